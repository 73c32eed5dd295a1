/*
 * Turns a sequence of rate curves into discrete events: update(dt) adds dt times the active
 * curve's value to an accumulator, and take() fires once that reaches 1 and at least the minimal
 * interval has passed since the last fire, then zeroes both. Curves run in the order added; one
 * with positive duration hands over to the next when its local time reaches that duration, while a
 * non-positive duration never ends. A remaining count of -1 is unlimited; a positive count stops
 * both calls once it hits zero.
 */
package com.lorlario.mvvdgr.some;

import java.util.ArrayList;
import java.util.List;

public class Starter2 {
	public interface MathFunc {
		public float value(float x);

		public float duration();
	}

	public static class ConstSpeed implements MathFunc {
		float speed;
		float duration_;

		public ConstSpeed(float speed, float duration) {
			this.speed = speed;
			duration_ = duration;
		}

		@Override
		public float value(float x) {
			return speed;
		}

		@Override
		public float duration() {
			return duration_;
		};
	}

	public static class PowerSpeed implements MathFunc {
		float duration_;
		float scale;
		float base;
		float offset;
		float bias;
		float rate;

		public PowerSpeed(float duration, float amp, float max, float T, float mid, float normalized) {
			duration_ = duration;
			scale = amp;
			base = max;
			rate = T;
			offset = mid;
			bias = normalized;
		}

		@Override
		public float value(float t) {
			// Exponential curve scale * base^(rate * (t + offset)) + bias; with scale 1, base 2,
			// rate 1, offset 0 and bias 0, t = 3 gives 8.
			return scale * (float) Math.pow(base, rate * (t + offset)) + bias;

		}

		@Override
		public float duration() {
			return duration_;
		}

	};

	public static class TimeLine implements MathFunc {
		float duration_;
		int[] timelines;

		public TimeLine(int... tl) {
			timelines = tl;
		}

		@Override
		public float value(float x) {
			return 0;
		}

		@Override
		public float duration() {
			return duration_;
		}
	};

	List<MathFunc> funcs;
	private int counter;
	private float time;
	private float acc_bucket;
	private float minimal_interval;
	private float mini_elapsed;

	public Starter2() {
		this(-1);
	}

	public Starter2(int initial) {
		funcs = new ArrayList<>();
		// Zero or negative means no limit, stored as -1.
		remain = (initial <= 0 ? -1 : initial);
		counter = 0;
		index = 0;
		time = 0;
		acc_bucket = 0.0f;
		minimal_interval = 0;
		mini_elapsed = 0.0f;
	}

	public Starter2 addMathFunc(MathFunc... f) {
		for (MathFunc mp : f) {
			funcs.add(mp);
		}
		return this;
	}

	public int getCounter() {
		return counter;
	}

	public int getInitialSize() {
		// Remaining plus already taken: 3 remaining after 2 takes gives 5.
		return remain == -1 ? -1 : remain + counter;
	}

	public int getRemain() {
		return remain;
	}

	public Starter2 reset() {
		remain = -1;
		counter = 0;
		index = 0;
		time = 0;
		acc_bucket = 0;
		minimal_interval = 0.0f;
		mini_elapsed = 0.0f;
		funcs.clear();
		return this;
	}

	private int remain;

	public Starter2 setBucket(int n) {
		remain = (n <= 0 ? -1 : n);
		return this;
	}

	public Starter2 setMinimalInterval(float interval) {
		minimal_interval = interval;
		return this;
	}

	public boolean take() {
		if (remain == 0)
			return false;
		// The accumulator is zeroed rather than reduced by 1, so any excess above 1 is dropped.
		if (acc_bucket >= 1.0f && mini_elapsed >= minimal_interval) {
			counter++;
			remain = (remain > 0 ? remain - 1 : remain);
			acc_bucket = 0;
			mini_elapsed = 0.0f;
			return true;
		}
		return false;
	}

	int index;

	public void update(float dt) {
		if (remain == 0 || index >= funcs.size())
			return;
		MathFunc funci = funcs.get(index);
		time += dt;
		mini_elapsed += dt;
		// time is local to the current curve; ConstSpeed(2, 1) with dt 0.1 adds 0.2 per update and
		// reaches 1 after about five updates.
		acc_bucket += dt * funci.value(time);
		float duration = funci.duration();
		if (duration > 0 && time >= duration) {
			time = 0;
			index += 1;
		}
	}
}
