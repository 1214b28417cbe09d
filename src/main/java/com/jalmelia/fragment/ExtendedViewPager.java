/*
 * Adds nothing to ViewPager; its two-argument constructor is the one layout inflation calls.
 */
package com.jalmelia.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The promotions pager.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
