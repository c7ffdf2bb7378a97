// Stand-in for the kankan wheel's FloatNumericWheelAdapter (an addition to the library in the app's
// copy): min..max counted in tenths, shown with one decimal, so (1, 400) gives "0.1" to "40.0" (the
// blood glucose picker in mmol/L, whose text is read back with Float.valueOf).
package kankan.wheel.widget;

public class FloatNumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public FloatNumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		int tenths = minValue + index;
		return tenths / 10 + "." + tenths % 10;
	}
}
