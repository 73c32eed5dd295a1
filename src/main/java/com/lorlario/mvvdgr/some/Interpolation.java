/*
 * Rate functions of a time t. ConstSpeed returns a fixed value for every t, and PowSpeed returns
 * an exponential curve. Starter multiplies the result by the frame delta to fill its bucket.
 */
package com.lorlario.mvvdgr.some;

public abstract class Interpolation {

    public abstract float call(float t);

    //===================================

    public static class ConstSpeed extends Interpolation{

        float speed;

        public ConstSpeed(float speed){
            this.speed = speed;
        }

        @Override
        public float call(float t) {
            return speed;
        }
    }

    public static class PowSpeed extends Interpolation{

        float amplitude, base, rate, shift, offset;

        public PowSpeed(float amplitude, float base, float rate, float shift, float offset){
            this.amplitude = amplitude;
            this.base = base;
            this.rate = rate;
            this.shift = shift;
            this.offset = offset;
        }

        @Override
        public float call(float t) {
            // For example, amplitude 1, base 2, rate 1, shift 0 and offset 0 at t = 3 give 2^3 =
            // 8.
            return amplitude * ((float)Math.pow(base, rate * (t+shift))) + offset;
        }
    }
}
