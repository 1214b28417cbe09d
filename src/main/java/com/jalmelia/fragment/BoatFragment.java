/*
 * Adds no code to RentFragment: the two-argument constructor passes both strings straight up, and
 * the empty one lets the system recreate it.
 */
package com.jalmelia.fragment;

import android.support.v4.app.Fragment;

/**
 * The boats grid of the menu: a RentFragment under its own class, so the menu switches to it from another grid.
 */
public class BoatFragment extends RentFragment {

	public BoatFragment() {
	}

	public BoatFragment(String b, String m) {
		super(b, m);
	}

	public static Fragment newInstance(String brandname, String munufrag) {
		return new BoatFragment(brandname, munufrag);
	}
}
