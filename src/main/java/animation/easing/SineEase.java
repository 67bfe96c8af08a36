/*
 * Sine easing maps the time fraction through part of a cosine or sine wave onto
 * start..start+change, computing in double and narrowing to float.
 */
package animation.easing;

/*
 * Sine动画, 表现为以正弦的动画.
 */
public class SineEase {
	public static float easeInSine(float time, float start, float change, float duration) {
		// At time 0, cos 0 = 1 cancels +change and gives start; at duration, cos(pi/2) = 0 gives
		// start+change.
		return (float)(-change * Math.cos(time / duration * 1.5707964F) + change + start);
	}	

	public static float easeInOutSine(float time, float start, float change, float duration) {
		return (float)(-0.5D * (double)change * (Math.cos(3.141592653589793D * (double)time / (double)duration) - 1.0D) + (double)start);
	}
	
	public static float easeOutSine(float time, float start, float change, float duration) {
		return (float)(change * Math.sin(time / duration * 1.5707964F) + start);
	}		
}
