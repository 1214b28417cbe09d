/*
 * Adds no code to RentFragment: the two-argument constructor hands both strings up, and the empty
 * one serves recreation.
 */
package com.jalmelia.fragment;

import android.support.v4.app.Fragment;

/**
 * The cars grid of the menu: a RentFragment under its own class, so the menu switches to it from another grid.
 */
public class CarsFragment extends RentFragment {

	public CarsFragment() {
	}

	public CarsFragment(String b, String m) {
		super(b, m);
	}

	public static Fragment newInstance(String brandname, String munufrag) {
		return new CarsFragment(brandname, munufrag);
	}
}
