/*
 * Four linear interpolations with identical bodies, each moving from start to start+change in
 * proportion to time.
 */
package animation.easing;

/*
 * Linear动画, 表现为一种线性的无特运动.
 */
public class LinearEase {
	public static float linear(float time, float start, float change, float duration) {
		// Example: time 250, start 10, change 100 and duration 1000 give 10+25 = 35. A zero
		// duration gives an infinite or NaN float, not an exception.
		return start + change * time / duration;
	}

	public static float linearIn(float time, float start, float change, float duration) {
		return start + change * time / duration;
	}

	public static float linearInOut(float time, float start, float change, float duration) {
		return start + change * time / duration;
	}

	public static float linearOut(float time, float start, float change, float duration) {
		return start + change * time / duration;
	}
}
