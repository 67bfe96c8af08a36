/*
 * Power easing controlled by two shared static settings. easeMode picks out (1), in (2) or in-out
 * (any other value), and easePower picks the exponent. The result is a 0-to-1 fraction; start and
 * change are not used.
 */
package animation.easing;

/*
 * Power动画, 表现为以指定的次方的动画.
 */
public class PowerEase {
	public static int easeMode = 1;
	public static int easePower = 3;

	public static float easeWithPower(float time, float start, float change, float duration) {
		float progress = time / duration;
		int mode = easeMode;
		float value;
		if (mode == 1) {
			value = 1.0F - progress;
		} else if (mode == 2) {
			value = progress;
		} else if (progress < 0.5) {
			value = progress * 2.0F;
		} else {
			value = (1.0F - progress) * 2.0F;
		}

		int power = easePower;
		// Power n raises the value to exponent n+1, and values outside 1 to 4 leave it linear. For
		// example, mode 1, power 3 and progress 0.5 give 1 - 0.5^4 = 0.9375.
		if (power == 1) {
			value *= value;
		} else if (power == 2) {
			value *= value * value;
		} else if (power == 3) {
			value *= value * value * value;
		} else if (power == 4) {
			value *= value * value * value * value;
		}

		if (mode == 1) {
			return 1.0F - value;
		} else if (mode == 2) {
			return value;
		} else {
			value /= 2.0F;
			if (progress < 0.5) {
				return value;
			}
			return 1.0F - value;
		}
	}
}
