/*
 * Bounce easing built on easeOutBounce, a chain of four parabolic arcs. easeInBounce reverses it
 * in time and value, and easeInOutBounce joins an in half and an out half at the midpoint.
 */
package animation.easing;

/*
 * Bounce动画, 表现为一种类似于回弹球的动画.
 */
public class BounceEase {
	public static float easeInBounce(float time, float start, float change, float duration) {
		// At time 0 the out curve is evaluated at full duration and gives change, so the result is
		// exactly start.
		return change - easeOutBounce(duration - time, 0.0F, change, duration) + start;
	}

	public static float easeInOutBounce(float time, float start, float change, float duration) {
		// At time = duration/2 the second branch runs with easeOutBounce(0) = 0, giving start +
		// change/2, the same value the first half approaches.
		return (double)time < (double)duration * 0.5D ? (float)(0.5D * (double)easeInBounce(time * 2.0F, 0.0F, change, duration) + (double)start) : (float)(0.5D * (double)easeOutBounce(2.0F * time - duration, 0.0F, change, duration) + 0.5D * (double)change + (double)start);
	}

	public static float easeOutBounce(float time, float start, float change, float duration) {
		double t = time / duration;
		double value;
		if (t < 0.36363636363636365D) {
			value = change * (7.5625D * t * t);
		} else if (t < 0.7272727272727273D) {
			double shifted = (float)(t - 0.5454545454545454D);
			value = change * (7.5625D * shifted * shifted + 0.75D);
		} else if (t < 0.9090909090909091D) {
			double shifted = (float)(t - 0.8181818181818182D);
			value = change * (7.5625D * shifted * shifted + 0.9375D);
		} else {
			double shifted = (float)(t - 0.9545454545454546D);
			// At t=1 the shift is about 0.04545, and 7.5625 times its square is 0.015625; added to
			// 0.984375 that makes 1, so the curve ends at start+change.
			value = change * (7.5625D * shifted * shifted + 0.984375D);
		}
		return (float)(value + start);
	}
}
