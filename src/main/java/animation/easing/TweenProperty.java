/*
 * Holds one named property's tween values. The argument's type decides which constructor sets
 * endValue or endIntValue, and every other value field stays zero.
 */
package animation.easing;

public class TweenProperty {
	public String propertyName;
	public float endValue;
	public float startValue;
	public int endIntValue;
	public float currentValue;

	public TweenProperty(String name, float value) {
		this.propertyName = name;
		this.endValue = value;
	}

	public TweenProperty(String name, int value) {
		this.propertyName = name;
		this.endIntValue = value;
	}	
}
