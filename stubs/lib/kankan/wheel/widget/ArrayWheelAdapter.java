// Stand-in for the kankan wheel's ArrayWheelAdapter: the items of an array, as text.
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}
}
