// Stand-in for antistatic.spinnerwheel (android-spinnerwheel), not served by any registry: a wheel that holds its items and current item and tells its listeners; shows the visible items around the current one, a tap on an item turns the wheel to it.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		showItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * The animated flag is ignored here: the wheel jumps straight to the item, whereas
	 * android-spinnerwheel scrolls to it when animated is true.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		if (adapter == null)
			return;
		int first = Math.max(0, currentItem - visibleItems / 2);
		for (int i = first; i < Math.min(first + visibleItems, adapter.getItemsCount()); i++) {
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setSelected(i == currentItem);
			// Scroll listeners hear only taps in this stub; the library also reports drags and
			// flings to them.
			item.setOnClickListener(v -> {
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingStarted(this);
				setCurrentItem(index, true);
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingFinished(this);
			});
			addView(item);
		}
	}
}
