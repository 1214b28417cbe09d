/*
 * Stand-in for the wheel picker library's text adapter: it inflates the item layout, and the
 * app's adapters fill in the text themselves.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private final int itemResource;

	/**
	 * itemTextResource is ignored; the library looks up that text view in each item and sets
	 * getItemText there.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		return cachedView != null ? cachedView
				: LayoutInflater.from(context).inflate(itemResource, parent, false);
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
