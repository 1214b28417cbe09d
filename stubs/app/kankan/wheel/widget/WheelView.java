/*
 * Stand-in for the wheel picker library: a small working wheel. It shows the adapter's item
 * views around the current one, the current one in the middle, and a vertical drag moves the
 * current item by whole rows.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private Drawable foreground;
	private GradientDrawable topShadow, bottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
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
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Out-of-range indexes are clamped here. The library's non-cyclic wheel ignores them
		// instead and tells its change listeners of each real change.
		currentItem = Math.max(0, Math.min(index, count - 1));
		showItems();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	// Rows above the first item and below the last stay empty, so the current item keeps the middle.
	private void showItems() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			boolean inRange = i >= 0 && i < adapter.getItemsCount();
			View item = adapter.getItem(inRange ? i : 0, null, this);
			item.setVisibility(inRange ? View.VISIBLE : View.INVISIBLE);
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			int rowHeight = getChildAt(0).getHeight();
			int rows = rowHeight == 0 ? 0 : (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int row = getHeight() / Math.max(visibleItems, 1);
		int middle = visibleItems / 2 * row;
		if (foreground != null) {
			foreground.setBounds(0, middle, getWidth(), middle + row);
			foreground.draw(canvas);
		}
		if (topShadow != null) {
			topShadow.setBounds(0, 0, getWidth(), row);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - row, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
