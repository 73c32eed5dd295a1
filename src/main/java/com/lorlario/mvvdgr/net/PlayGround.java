/*
 * A scene Group for one battle that keeps separate lists of enemies, enemy bullets and player
 * bullets, a player reference, and a DynamicSystem for the bullets' DynamicComponents. A bullet's
 * BulletBox type picks its list: 2 for enemy bullets and 1 for player bullets. addBullet, addEnemy
 * and setPlayer also add the actor to the scene. The "__" variants and the *FromContainer methods
 * change only the lists or the field, and leave scene membership and the DynamicSystem alone.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.DynamicSystem;

public class PlayGround extends Group {
	final Array<ComponentActor> enemies = new Array<>();
	final Array<ComponentActor> bulletsE = new Array<>(), //  enemy-bullets
			bulletsP = new Array<>(); // player-bullets
	final DynamicSystem ds = new DynamicSystem();
	final OrthographicCamera camera;
	ComponentActor player;

	public PlayGround(OrthographicCamera camera) {
		super();
		this.camera = camera;
	}

	/**
	 * Any other type throws before anything changes. The same bullet added twice is stored twice.
	 */
	public void addBullet(ComponentActor bullet) {
		Array<ComponentActor> container;
		switch (bullet.getComponentByType(BulletBox.class).getType()) {
			case 2:
				container = bulletsE;
				break;
			case 1:
				container = bulletsP;
				break;
			default:
				throw new RuntimeException("bullet type not set");
		}
		container.add(bullet);

		// A DynamicComponent is registered only if the bullet has one.
		DynamicComponent dc = bullet.getComponentByType(DynamicComponent.class);
		if (dc != null)
			ds.addComponent(dc);

		addActor(bullet);
	}

	public void addEnemy(ComponentActor en) {
		enemies.add(en);
		addActor(en);
	}

	/**
	 * Adds to the enemy list only, not to the scene. The identity check keeps the list free of
	 * duplicates.
	 */
	public void addEnemy__(ComponentActor en) {
		if (!enemies.contains(en, true))
			enemies.add(en);
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public DynamicSystem getDynamicSystem() {
		return ds;
	}


	public Array<ComponentActor> getEnemies() {
		return enemies;
	}

	public Array<ComponentActor> getEnemyBullets() {
		return bulletsE;
	}

	public ComponentActor getPlayer() {
		return player;
	}

	public Array<ComponentActor> getPlayerBullets() {
		return bulletsP;
	}

	/**
	 * remove bullet from the container of its type (enemy's or player's);
	 * its dynamic component is only removed if it was still stored there.
	 */
	void removeBullet(ComponentActor bullet) {
		Array<ComponentActor> container;
		switch (bullet.getComponentByType(BulletBox.class).getType()) {
			case 2:
				container = bulletsE;
				break;
			case 1:
				container = bulletsP;
				break;
			default:
				return;
		}
		// removeValue compares by identity and removes only the first match. Unlike addBullet, an
		// unknown type returns before the actor is detached.
		if (container.removeValue(bullet, true)) {
			DynamicComponent dc = bullet.getComponentByType(DynamicComponent.class);
			if (dc != null)
				ds.removeComponent(dc);
		}
		// The actor is detached from its parent even when it was not in the list.
		bullet.remove();
	}

	/**
	 * Changes only the list: the bullet stays in the scene and its DynamicComponent stays in ds.
	 * An unknown type throws.
	 */
	public void removeBulletFromContainer(ComponentActor bullet) {
		BulletBox box = bullet.getComponentByType(BulletBox.class);
		Array<ComponentActor> container;
		switch (box.getType()) {
			case 2:
				container = bulletsE;
				break;
			case 1:
				container = bulletsP;
				break;
			default:
				throw new RuntimeException("unknown bullet type =" + box.getType());
		}
		container.removeValue(bullet, true);
	}

	public void removeEnemy(ComponentActor enemy) {
		enemies.removeValue(enemy, true);
		// Detaches the actor as well; removeEnemyFromContainer below only edits the list.
		enemy.remove();
	}

	public void removeEnemyFromContainer(ComponentActor enemy) {
		enemies.removeValue(enemy, true);
	}

	public void setPlayer(ComponentActor player) {
		this.player = player;
		addActor(player);
	}

	public void setPlayer__(ComponentActor player) {
		this.player = player;
	}

	protected final Rectangle box1 = new Rectangle(), box2 = new Rectangle();
}
