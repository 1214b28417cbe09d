/*
 * Stand-in for the sliding menu library: a small working menu that lies behind the content and
 * shows when the content slides aside. Only the members the app calls; no dragging.
 */
package com.pmpro.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface ChangeLayerListener {
		void onDo();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private ChangeLayerListener changeLayerListener;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind);
		addView(above);
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu);
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content);
	}

	private boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	/** The menu opens on the left; the content keeps this much of its width in view. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * In the library this opens the separate right-hand menu set by setSecondaryMenu; here it
	 * shows the single left menu.
	 */
	public void showSecondaryMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		setMenuShowing(!isMenuShowing());
	}

	private void setMenuShowing(boolean showing) {
		behind.setVisibility(showing ? View.VISIBLE : View.GONE);
		above.setTranslationX(showing ? getWidth() - behindOffset : 0);
		if (changeLayerListener != null) {
			changeLayerListener.onDo();
		}
	}

	public void setChangeLayerListener(ChangeLayerListener listener) {
		changeLayerListener = listener;
	}

	// The menu always opens on the left, without shadow, fade or touch dragging: these settings
	// have no effect on a plain show and hide.
	public void setMode(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}
}
