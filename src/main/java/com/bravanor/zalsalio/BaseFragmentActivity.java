/*
 * Sets up the sliding side menu that every screen built on this class shares. It styles the menu
 * from dimension and drawable resources, gives it the left_main layout and puts a MenuFragment
 * into that layout's container; subclasses call super.onCreate first and then set their own
 * content view.
 */
package com.bravanor.zalsalio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.vellera.R;
import com.pmpro.slidingmenu.lib.SlidingMenu;
import com.pmpro.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jalmelia.fragment.MenuFragment;

public class BaseFragmentActivity extends SlidingFragmentActivity {

	protected SlidingMenu sm;
	protected Fragment leftFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Alden", "BaseFragmentActivity create");
		setTitle(R.string.app_name);

		sm = getSlidingMenu();
		sm.setMode(1);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(0);
		// set the Behind View
		setBehindContentView(R.layout.left_main);

		// The menu fragment is added only on a fresh start. After a restore the fragment manager
		// has already brought it back, so it is looked up by tag instead, which avoids a second
		// copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			leftFragment = new MenuFragment();
			t.replace(R.id.left_container, leftFragment,MenuFragment.TAG);
			t.commit();
		} else {
			leftFragment = this.getSupportFragmentManager()
					.findFragmentByTag(MenuFragment.TAG);
		}

	}
}
