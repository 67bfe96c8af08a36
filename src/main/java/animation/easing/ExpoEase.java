/*
 * Exponential easing: 2 is raised to ten times the time fraction, offset so the curve runs from
 * about start to about start+change.
 */
package animation.easing;

/*
 * Expo动画, 表现为指数式效果.
 */
public class ExpoEase {
	public static float easeInExpo(float time, float start, float change, float duration) {
		// At time 0 the power is 2^-10, about 0.000977, which the 0.001 offset nearly cancels.
		return change * (float)(Math.pow(2.0D, (time / duration - 1.0F) * 10.0F) - 0.001D) + start;
	}

	public static float easeInOutExpo(float time, float start, float change, float duration) {
		float t = time / duration * 2.0F;
		return change * (float)(t < 1.0F ? Math.pow(2.0D, (t - 1.0F) * 10.0F) * 0.5D
				: (2.0D - Math.pow(2.0D, (t - 1.0F) * -10.0F)) * 0.5D) + start;
	}

	public static float easeOutExpo(float time, float start, float change, float duration) {
		return change * (float)(1.0D - Math.pow(2.0D, time / duration * -10.0F)) + start;
	}
}
