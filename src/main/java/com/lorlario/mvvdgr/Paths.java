/*
 * Concrete paths that map a time t to a position in x and y and a heading in radians in z. The
 * heading comes from atan2 of the velocity or tangent at t. Each at writes into the vector passed
 * in and returns it. xyr0 gives the start point and its heading without moving the PathHelper
 * clock, and resetOrigin moves only the first point.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.math.Vector3;

public class Paths {
	/**
	 * A single scratch vector shared by every v3 caller, so a result must be read or copied before
	 * the next call overwrites it.
	 */
	private static final Vector3 V3__ = new Vector3();
	public static Vector3 v3() {
		return V3__;
	}

	public static class I extends PathHelper {
		float x0, y0;
		public I(float x, float y) {
			x0 = x;
			y0 = y;
		}
				
		@Override
		public Vector3 at(float t, Vector3 xyr) {
			// Stays at the origin for any t, with heading 0.
			xyr.x = x0;
			xyr.y = y0;
			xyr.z = 0;
			return xyr;
		}
		
		@Override
		public void resetOrigin(float x, float y) {
			x0 = x;
			y0 = y;
		}
	}

	public static class Line extends PathHelper {
		float x0, y0;
		float speedx, speedy;
		float rad;
		public Line(float x0, float y0, float speedx, float speedy) {
			this.x0 = x0;
			this.y0 = y0;
			this.speedx = speedx;
			this.speedy = speedy;
			this.rad = (float)Math.atan2(speedy, speedx);
		}
		/**
		 * The speed is chosen so the path reaches (x1, y1) at t = duration: going from (0, 0) to
		 * (10, 20) over 2 gives (5, 10). A duration of 0 yields infinite or NaN speeds.
		 */
		public Line(float x0, float y0, float x1, float y1, float duration) {
			float vx = x1-x0;
			float vy = y1-y0;
			vx /= duration;
			vy /= duration;
			
			this.x0 = x0;
			this.y0 = y0;
			this.speedx = vx;
			this.speedy = vy;
			this.rad = (float) Math.atan2(vy, vx);
		}

		@Override
		public Vector3 at(float t, Vector3 p) {
			if(p == null) return null;
			// Not clamped: the point keeps moving past any duration.
			p.x = x0 + t*speedx;
			p.y = y0 + t*speedy;
			p.z = rad;
			return p;
		}
		
		@Override
		public void resetOrigin(float x, float y) {
			x0 = x;
			y0 = y;
		}
		
		@Override
		public Vector3 xyr0(Vector3 xyr) {
			xyr.x = x0;
			xyr.y = y0;
			xyr.z = rad;
			return xyr;
		}
	}
	public static class BezierQuad extends PathHelper {
		float x0, x1, x2;
		float y0, y1, y2;
		float duration;
		public BezierQuad(float x0, float y0,
				float x1, float y1,
				float x2, float y2,
				float duration) {
			this.x0 = x0;
			this.x1 = x1;
			this.x2 = x2;
			this.y0 = y0;
			this.y1 = y1;
			this.y2 = y2;
			this.duration = duration;
			
		}
		
		@Override
		public Vector3 at(float t, Vector3 p) {
			float q = t/duration;
			// Clamping q holds the point at (x2, y2) once t passes duration. At t = duration/2 the
			// three points are weighted 0.25, 0.5 and 0.25.
			if(q > 1f) q = 1f;
			float c = 1f - q;
			float x = c * c * x0 + 2f * c * q * x1 + q * q * x2;
			float y = c * c * y0 + 2f * c * q * y1 + q * q * y2;
			p.x = x; p.y = y;
			// direction of the tangent (derivative without its constant factor)
			float rx = x1 - x0; rx = (x2 - x1) * q + rx * c;
			float ry = y1 - y0; ry = (y2 - y1) * q + ry * c;
			p.z = (float)Math.atan2(ry, rx);
			return p;
		}
		
		@Override
		public void resetOrigin(float x, float y) {
			x0 = x;
			y0 = y;
		}

		@Override
		public Vector3 xyr0(Vector3 xyr) {
			xyr.x = x0;
			xyr.y = y0;
			xyr.z = (float)Math.atan2(y1-y0, x1-x0);
			return xyr;
		}
	}

	/**
	 * No constructor is declared, so the package-private points and duration keep Java's default
	 * zero until they are assigned.
	 */
	public static class BezierCubic extends PathHelper {
		float x0, x1, x2, x3;
		float y0, y1, y2, y3;
		float duration;
		
		@Override
		public Vector3 at(float t, Vector3 p) {
            float px = t / duration;
            if(px > 1) px = 1f;
            float npx = 1 - px;
            // These are the Bernstein weights: (1-p) cubed, 3(1-p) squared times p, 3(1-p) times p
            // squared, and p cubed. At p = 0.5 they are 0.125, 0.375, 0.375 and 0.125.
            float npx2 = npx*npx;
            float npx3 = npx2*npx;
            float npx2px = npx2*3*px;
            float pxpx = px*px;
            float npxpx2 = npx*3*pxpx;
            float pxpxpx = pxpx*px;
            p.x = x0 * npx3 + x1 * npx2px
             + x2 * npxpx2 + x3 * pxpxpx;
            p.y = y0 * npx3 + y1 * npx2px
                    + y2 * npxpx2 + y3 * pxpxpx;
            // direction of the tangent (derivative without its constant factor)
            float d = (px - pxpx) * 2;
            float rx = (x3 - x2) * pxpx
            + ((x2 - x1) * d + (x1 - x0) * npx2);
            float ry = (y3 - y2) * pxpx
            + ((y2 - y1) * d + (y1 - y0) * npx2);
            
            p.z = (float) Math.atan2(ry, rx);
            return p;
            
		}
		
		@Override
		public void resetOrigin(float x, float y) {
			x0 = x;
			y0 = y;
		}
		
		@Override
		public Vector3 xyr0(Vector3 xyr) {
			xyr.x = x0;
			xyr.y = y0;
			xyr.z = (float) Math.atan2(y1 -  y0, x1 - x0);
			return xyr;
		}
	}
	
	public static class ParaCurve extends PathHelper {
		protected float x0, y0;
		/** initial velocity x**/
		protected float vx0;
		/** initial velocity y**/
		protected float vy0;
		protected float Gx, Gy;
		/**
		 * degree0 is in degrees and is converted to radians, and gravity acts on y only. For
		 * example, v0 = 10 at 0 degrees gives velocity (10, 0).
		 */
		public ParaCurve(float x0, float y0, float v0, float degree0, float G) {
			this.x0 = x0;
			this.y0 = y0;
			double rad = degree0 * Math.PI/180d;
			double cosrad = Math.cos(rad);
			double sinrad = Math.sin(rad);
			vx0 = (float)(v0 * cosrad);
			vy0 = (float)(v0 * sinrad);
			Gx = 0;
			Gy = G;
		}
		
		public ParaCurve (float x0, float y0, float vx, float vy, float gx, float gy) {
			this.x0 = x0;
			this.y0 = y0;
			vx0 = vx;
			vy0 = vy;
			this.Gx = gx;
			this.Gy = gy;
		}
		
		@Override
		public final Vector3 at(float t, Vector3 p) {
			if(p == null) return null;
			float t2 = t*t;
			// Constant-acceleration motion. With y0 = 0, vy0 = 10, Gy = -10 and t = 1, y is 10 - 5
			// = 5 and vy is 0, so a positive vx gives heading 0.
			p.x = x0 + vx0 * t + 0.5f * Gx * t2;
			p.y = y0 + vy0 * t + 0.5f * Gy * t2;
			float vx = vx0 + Gx * t;
			float vy = vy0 + Gy * t;
			float rad = (float) Math.atan2(vy, vx);
			p.z = rad;
			return p;
		}
		
		@Override
		public void resetOrigin(float x, float y) {
			x0 = x;
			y0 = y;
		}
		
		@Override
		public final Vector3 xyr0(Vector3 xyr) {
			xyr.x = x0;
			xyr.y = y0;
			xyr.z = (float) Math.atan2(vy0, vx0);
			return xyr;
		}
	}
}
