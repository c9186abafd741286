// Stand-in for antistatic.spinnerwheel (android-spinnerwheel), not served by any registry: makes a wheel's item views from a layout and the item texts.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	public static final int NO_RESOURCE = 0;
	protected Context context;
	private final int itemResourceId;
	private int itemTextResourceId;
	private Typeface textTypeface;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setTextTypeface(Typeface typeface) {
		textTypeface = typeface;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * Unlike the library, which returns null for an index outside the item count, this stub builds
	 * a view for any index.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		View text = itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
			((TextView) text).setTypeface(textTypeface);
		}
		return view;
	}
}
