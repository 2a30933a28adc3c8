package getTag;

import java.util.List;

/**
 * The items of a WheelView, taken from a list; each is shown as its toString().
 */
public class ListWheelAdapter<T> {

    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
