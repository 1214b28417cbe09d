/*
 * Hosts the main screen and swaps content fragments in the main_fragment container, and other
 * classes can do the same through its static methods. onCreate sets the static header and fragment
 * manager and then shows MianCategory for the countyId from the starting intent; the static
 * methods depend on that having run. Each navigation tags the new fragment with its class name and
 * records it in currentTag, which back handling uses to remove the current screen.
 */
package com.bravanor.zalsalio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.vellera.R;
import com.pmpro.slidingmenu.lib.SlidingMenu;
import com.zalsalio.view.Header;

public class MainActivity extends BaseFragmentActivity {

	public static FragmentManager fm;
	public static FragmentTransaction ft;
	public static String currentTag;
	public static Header header;
	String countyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initHeader();
		initFragment();

		// When the sliding menu changes layer, any open header popup is closed and the option
		// toggle is unchecked. The catch also covers a header whose popup or toggle was never set,
		// since Header leaves both null until their setters run.
		getSlidingMenu().setChangeLayerListener(new SlidingMenu.ChangeLayerListener() {

			@Override
			public void onDo() {
				try {
					if (header.getPopupWindow().isShowing()) {
						header.getPopupWindow().dismiss();
						header.getTgOption().setChecked(false);
					}
				} catch (Exception ex) {

				}

			}
		});

	}
	
	
	@Override
	public void onBackPressed() {
		for (int entry = 0; entry < fm.getBackStackEntryCount(); entry++) {
			Log.d("Alden", fm.getBackStackEntryCount() + " "+fm.getBackStackEntryAt(entry).getName());
		}

		// With nothing to pop this is the root screen, so back asks to exit. popBackStack is
		// queued rather than run at once, so removeCurrentFragment still counts the popped entry.
		if (fm.getBackStackEntryCount() == 0) 
			ShowExitDialog();
		else {
			fm.popBackStack();
			removeCurrentFragment();
		}
	}
	

	private void initHeader() {
		header = new Header(this);
	}

	private void initFragment() {
		// Requires the starting intent to carry extras holding countyId; the id is handed on to
		// MianCategory.
		countyId=getIntent().getExtras().getString("countyId");
		
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		  MianCategory fragment = new MianCategory();
		// After a restore the fragment manager has already brought back the shown screen.
		Fragment shown = fm.findFragmentById(R.id.main_fragment);
		if (shown == null)
			ft.add(R.id.main_fragment, MianCategory.newInstance(countyId), MianCategory.TAG).commit();

		currentTag = shown == null ? MianCategory.TAG : shown.getTag();
		
		Log.d("Alden", "currentTag "+currentTag);
		

	}

	/**
	 * Starts a fresh navigation: it clears the whole back stack, then replaces the container
	 * without adding an entry, so back from the new screen reaches the exit dialog. Nothing
	 * happens if a fragment of the same class is already visible.
	 */
	public static void goToFragment(Fragment fragment) {
		Fragment tmp = fm.findFragmentByTag(fragment.getClass().getName());
		if (tmp == null || !tmp.isVisible()) {
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ft = fm.beginTransaction();
			ft.replace(R.id.main_fragment, fragment, fragment.getClass()
					.getName());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
			currentTag = fragment.getClass().getName();
		}
	}

	/**
	 * Works like goToFragment but keeps the back stack and adds an entry, so back returns to the
	 * previous screen.
	 */
	public static void goToFragmentWithBackStack(Fragment fragment) {
		Fragment tmp = fm.findFragmentByTag(fragment.getClass().getName());
		if (tmp == null || !tmp.isVisible()) {
			ft = fm.beginTransaction();
			ft.replace(R.id.main_fragment, fragment, fragment.getClass()
					.getName());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
			currentTag = fragment.getClass().getName();
		}
	}

	/**
	 * Takes the same steps as goToFragmentWithBackStack.
	 */
	public static void goToFragmentWithBackStackReview(Fragment fragment) {
		Fragment tmp = fm.findFragmentByTag(fragment.getClass().getName());
		if (tmp == null || !tmp.isVisible()) {
			ft = fm.beginTransaction();
			ft.replace(R.id.main_fragment, fragment, fragment.getClass()
					.getName());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
			currentTag = fragment.getClass().getName();
		}
	}

	public void removeCurrentFragment() {
		if (fm.getBackStackEntryCount() != 0) {
			Fragment currentFrag = fm.findFragmentByTag(MainActivity.currentTag);
			if (currentFrag != null) {
				ft = fm.beginTransaction();
				ft.remove(currentFrag);
				ft.commit();
			}
		}
	}

	/**
	 * Navigates without a back stack entry and then slides the menu closed to show the content.
	 */
	public void switchContent(Fragment fragment) {

		goToFragment(fragment);
		getSlidingMenu().showContent();

	}

	/**
	 * Requires setTvTitle to have been called on the header, because Header's constructor leaves
	 * the title view unset.
	 */
	public static void setTitle(String title) {
		header.getTvTitle().setText(title);
	}

	public static Header getHeader() {
		return header;
	}

	public static void setHeader(Header header) {
		MainActivity.header = header;
	}

	@SuppressLint("NewApi")
	private void ShowExitDialog() {
		AlertDialog.Builder alert = null;
		// The themed constructor exists from API 11 on; older systems get the default dialog.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
		} else {
			alert = new AlertDialog.Builder(this);
		}
		alert.setMessage(R.string.do_you_want_exit);
		// The dialog can't be cancelled, so the user must pick yes or no. Yes opens the home
		// screen, finishes this activity and ends the process.
		alert.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								MainActivity.this.finish();
								System.exit(0);

							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();

							}
						});

		AlertDialog alertDialog = alert.create();

		// show alert
		alertDialog.show();
	}

}
