/*
 * Back easing curves that run past their endpoints before settling, built from a cubic in the time
 * fraction; each returns start plus a scaled offset.
 */
package animation.easing;

/*
 * Back动画, 表现为以一种后退（而不是到达）的使用一次性类似贝塞尔函数效果的函数方法运行动画, 值可能不在指定范围内.
 */
public class BackEase {
	public static float easeInOutBack(float time, float start, float change, float duration) {
		float t = time / (duration * 0.5F);
		float value;
		if (t < 1.0F) {
			// 3.5949094 is 1 plus the overshoot from the second branch, so both halves meet at
			// t=1, where each gives change/2.
			value = change * 0.5F * (t * t * (3.5949094F * t - 2.5949094F));
		} else {
			t -= 2.0F;
			float overshoot = (float)(1.70158F * 1.525D);
			value = change / 2.0F * (t * t * ((1.0F + overshoot) * t + overshoot) + 2.0F);
		}
		return value + start;
	}

	public static float easeInBack(float time, float start, float change, float duration) {
		float t = time / duration;
		// At t=0.5 this is 0.25*(1.35079-1.70158), about -0.088, so the value dips below start
		// before reaching start+change at t=1.
		return change * t * t * (2.70158F * t - 1.70158F) + start;
	}

	public static float easeOutBack(float time, float start, float change, float duration) {
		float t = time / duration - 1.0F;
		return change * (t * t * (2.70158F * t + 1.70158F) + 1.0F) + start;
	}
}
