/*
 * Holds the Box2D bodies of one stick figure, keyed by integer slot constants: head 1, body 2–4,
 * left leg 5–9, right leg 10–14, left arm 15–19 and right arm 20–24. It also keeps the point where
 * the figure was built, a type flag telling enemy from player, and the summed mass of all its
 * bodies. toName turns a slot number back into a readable label.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import java.util.HashMap;
import java.util.Map;

public class StickBoy {
	public static final int HEAD = 1;
	public static final int BODY0 = 2;
	public static final int BODY1 = 3;
	public static final int BODY2 = 4;
	public static final int BODY_N = 3;
	public static final int LEG_L0 = 5;
	public static final int LEG_L1 = 6;
	public static final int LEG_L2 = 7;
	public static final int LEG_L3 = 8;
	public static final int LEG_L4 = 9;
	public static final int LEG_R0 = 10;
	public static final int LEG_R1 = 11;
	public static final int LEG_R2 = 12;
	public static final int LEG_R3 = 13;
	public static final int LEG_R4 = 14;
	public static final int ARM_L0 = 15;
	public static final int ARM_L1 = 16;
	public static final int ARM_L2 = 17;
	public static final int ARM_L3 = 18;
	public static final int ARM_L4 = 19;
	public static final int ARM_R0 = 20;
	public static final int ARM_R1 = 21;
	public static final int ARM_R2 = 22;
	public static final int ARM_R3 = 23;
	public static final int ARM_R4 = 24;
	public static final int LEG_N = 5;
	public static final int ARM_N = 5;

	World world;
	final Map<Integer, Body> map = new HashMap<Integer, Body>();
	float x, y;
	/**
	 * 1 marks an enemy; initPlayer switches it to 2, after which isPlayer is true.
	 */
	private short stick_type = 1;
	float mass;

	public static String toName(int pos) {
		// Works by range: toName(7) gives "LEG_L2" and toName(22) gives "ARM_R2"; 0, negatives and
		// values above 24 give "UNKNOWN".
		if (pos == 1)
			return "HEAD";
		else if (pos >= 2 && pos < 5)
			return "BODY" + (pos - 2);
		else if (pos >= 5 && pos < 10)
			return "LEG_L" + (pos - 5);
		else if (pos >= 10 && pos < 15)
			return "LEG_R" + (pos - 10);
		else if (pos >= 15 && pos < 20)
			return "ARM_L" + (pos - 15);
		else if (pos >= 20 && pos < 25)
			return "ARM_R" + (pos - 20);
		return "UNKNOWN";
	}

	public StickBoy(World world) {
		this.world = world;
		// Mass stays 0 until updateMass runs.
		mass = 0;
	}

	public float getMass() {
		return mass;
	}

	public void initPlayer() {
		stick_type = 2;
	}

	public boolean isEnemy() {
		return stick_type == 1;
	}

	public boolean isPlayer() {
		return !isEnemy();
	}

	/**
	 * Recomputes the sum over the bodies in the map at call time, so bodies added afterwards are
	 * not counted until it is called again.
	 */
	public void updateMass() {
		mass = 0;
		for (Body v : map.values()) {
			mass += v.getMass();
		}
	}

}
