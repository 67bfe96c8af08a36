/*
 * Cubic easing: time becomes a fraction of duration and is cubed, so motion speeds up at the
 * start, slows at the end, or does both around the midpoint.
 */
package animation.easing;

/*
 * Cubic动画, 表现为以三次方的动画.
 */
public class CubicEase {
	public static float easeInCubic(float time, float start, float change, float duration) {
		float t = time / duration;
		return change * t * t * t + start;
	}

	public static float easeInOutCubic(float time, float start, float change, float duration) {
		float t = (float)(time / (duration * 0.5D));
		double value;
		if (t < 1.0F) {
			value = change * 0.5D * t * t * t;
		} else {
			// Shifting t into [-1,0] makes t^3+2 run from 1 to 2; at the midpoint this gives
			// change/2, matching the first branch.
			t -= 2.0F;
			value = change * 0.5D * (t * t * t + 2.0F);
		}
		return (float)(value + start);
	}

	public static float easeOutCubic(float time, float start, float change, float duration) {
		float t = time / duration - 1.0F;
		return change * (t * t * t + 1.0F) + start;
	}
}
