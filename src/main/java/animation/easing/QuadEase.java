/*
 * Quadratic easing: the time fraction is squared for the in form, and -t*(t-2) is used for the out
 * form.
 */
package animation.easing;

/*
 * Quad动画, 表现为以二次方的动画.
 */
public class QuadEase {
	public static float easeInQuad(float time, float start, float change, float duration) {
		// time is reassigned to time/duration before the second operand is read, because Java
		// evaluates operands left to right.
		return change * (time /= duration) * time + start;
	}

	public static float easeInOutQuad(float time, float start, float change, float duration) {
		float t = time / (duration * 0.5F);
		float factor;
		if (t < 1.0F) {
			factor = change * 0.5F * t;
		} else {
			factor = -change * 0.5F;
			t -= 1.0F;
			// At the midpoint t becomes 0, so t = -1 and factor*t = change/2; at the end t = 1
			// gives -2, so factor*t = change.
			t = t * (t - 2.0F) - 1.0F;
		}
		return factor * t + start;
	}

	public static float easeOutQuad(float time, float start, float change, float duration) {
		return -change * (time /= duration) * (time - 2.0F) + start;
	}
}
