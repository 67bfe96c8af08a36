/*
 * Elastic easing multiplies a sine wave by a power of two, which grows toward the end for the in
 * form and decays from the start for the out form. Each method returns the exact endpoints at time
 * 0 and at the end. Each uses a default period when period is 0, then picks a phase shift and a
 * wave size before evaluating.
 */
package animation.easing;

/*
 * Elastic动画, 表现为一种被拉伸的弹性动画.
 */
public class ElasticEase {
	public static float easeInElastic(float time, float start, float change, float duration, float amplitude, float period) {
		// At time 0 the formula only comes close to start, because its 2^-10 factor is small but
		// not zero, so the endpoint is returned directly.
		if (time == 0.0F) {
			return start;
		}
		float t = time / duration;
		if (t == 1.0F) {
			return start + change;
		}
		if (period == 0.0F) {
			period = (float)(duration * 0.3D);
		}

		float shift;
		if (!(amplitude >= 0.0F) && (!(change > 0.0F) || !(amplitude < change)) && (!(change < 0.0F) || !(amplitude < -change))) {
			shift = (float)((period / 6.2831855F) * Math.asin(change / amplitude));
			change = amplitude;
		} else {
			// Any non-negative amplitude lands here. The wave then has size change and a
			// quarter-period shift, so at t=1 the sine is sin(-pi/2) = -1 and the result is
			// start+change.
			shift = period / 4.0F;
		}

		t -= 1.0F;
		return (float)(-(change * Math.pow(2.0D, 10.0F * t) * Math.sin((t * duration - shift) * 6.2831855F / period)) + start);
	}
	
	public static float easeInOutElastic(float time, float start, float change, float duration, float amplitude, float period) {
		if (time == 0.0F) {
			return start;
		}
		float t = (float)(time / (duration * 0.5D));
		if (t == 2.0F) {
			return start + change;
		}
		if (period == 0.0F) {
			period = (float)(duration * 0.44999999999999996D);
		}

		float shift;
		if (!(amplitude >= 0.0F) && (!(change > 0.0F) || !(amplitude < change)) && (!(change < 0.0F) || !(amplitude < -change))) {
			shift = (float)((period / 6.2831855F) * Math.asin(change / amplitude));
		} else {
			shift = period / 4.0F;
			amplitude = change;
		}

		double value;
		// At the midpoint t=1 takes the second branch with t=0; with a quarter-period shift that
		// gives change/2 + start.
		if (t < 1.0F) {
			t -= 1.0F;
			value = amplitude * Math.pow(2.0D, 10.0F * t) * Math.sin((t * duration - shift) * 6.2831855F / period) * -0.5D;
		} else {
			t -= 1.0F;
			value = amplitude * Math.pow(2.0D, -10.0F * t) * Math.sin((t * duration - shift) * 6.2831855F / period) * 0.5D + change;
		}
		return (float)(value + start);
	}	

	public static float easeOutElastic(float time, float start, float change, float duration, float amplitude, float period) {
		if (time == 0.0F) {
			return start;
		}
		float t = time / duration;
		if (t == 1.0F) {
			return start + change;
		}
		if (period == 0.0F) {
			period = (float)(duration * 0.3D);
		}

		float shift;
		if (!(amplitude >= 0.0F) && (!(change > 0.0F) || !(amplitude < change)) && (!(change < 0.0F) || !(amplitude < -change))) {
			shift = (float)((period / 6.2831855F) * Math.asin(change / amplitude));
		} else {
			shift = period / 4.0F;
			amplitude = change;
		}

		// Near t=0 the power factor is 1 and the sine with a quarter-period shift is -1, so the
		// value starts near start and then decays toward start+change.
		return (float)(amplitude * Math.pow(2.0D, -10.0F * t) * Math.sin((t * duration - shift) * 6.2831855F / period) + change + start);
	}
}
