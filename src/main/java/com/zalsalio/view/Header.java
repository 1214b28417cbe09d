/*
 * Wraps an activity's title-bar views and routes their clicks: the menu button toggles
 * MainActivity's sliding menu, and the next button calls the static OptionListener if one is set.
 * The constructor finds only the menu, next and back buttons. The title, option toggle, popup and
 * pause views stay null until their setters run, so the methods that use them need those setters
 * called first. The show and hide methods switch which of the toggle, next and back buttons are
 * visible.
 */
package com.zalsalio.view;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellera.R;
import com.bravanor.zalsalio.MainActivity;

public class Header implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView tvTitle;
	private ImageView imvMenu, imvPause, imvMark, imvEnd,imbNext,iheader_imv_backkn;
	private ToggleButton tgOption;
	/**
	 * Static, so every Header shares it and the last listener set wins.
	 */
	protected static OptionListener optionListener;
	private PopupWindow popupWindow;
	private Activity activity;

	public Header(Activity activity) {
		this.activity = activity;
		imvMenu = (ImageView) activity.findViewById(R.id.header_imv_menu);
		imbNext = (ImageView) activity.findViewById(R.id.header_imv_nextkk);
		iheader_imv_backkn= (ImageView) activity.findViewById(R.id.header_imv_backkn);

		imvMenu.setOnClickListener(this);
		imbNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_imv_menu:
			((MainActivity) activity).toggle();
			break;
		case R.id.header_imv_nextkk:
			if (optionListener != null)
				optionListener.onNext();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// No id has a case, so a checked change does nothing.
		switch (buttonView.getId()) {
		default:
			break;
		}
	}

	private void dismissPopup() {
		popupWindow.dismiss();
		tgOption.setChecked(false);
	}

	public void hideOption() {
		tgOption.setVisibility(View.GONE);
		imbNext.setVisibility(View.GONE);
	}

	public void showOptionExam() {
		tgOption.setVisibility(View.VISIBLE);
		imbNext.setVisibility(View.GONE);
	}
	/**
	 * Shows the back button and hides the option toggle; the next button keeps its current
	 * visibility.
	 */
	public void showbackButton() {
		
		iheader_imv_backkn.setVisibility(View.VISIBLE);
		tgOption.setVisibility(View.GONE);
	}
	/**
	 * Has the same effect as showOptionExam.
	 */
	public void showOptionExampmp() {
		tgOption.setVisibility(View.VISIBLE);
		imbNext.setVisibility(View.GONE);
	}
	/**
	 * Has the same effect as showOptionExam.
	 */
	public void showOptionExamminipmp() {
		tgOption.setVisibility(View.VISIBLE);
		imbNext.setVisibility(View.GONE);
	}

	public void showOptionNext() {
		tgOption.setVisibility(View.GONE);
		imbNext.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the static listener, so it also applies to next clicks on any other Header.
	 */
	public void setOptionListener(OptionListener listener) {
		optionListener = listener;
	}

	public interface OptionListener {
		public void onPause();

		public void onMark();

		public void onEnd();

		public void onNext();
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
	
	public ImageView getIheader_imv_backkn() {
		return iheader_imv_backkn;
	}

	public void setIheader_imv_backkn(ImageView iheader_imv_backkn) {
		this.iheader_imv_backkn = iheader_imv_backkn;
	}

	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	public ImageView getImvMenu() {
		return imvMenu;
	}

	public void setImvMenu(ImageView imvMenu) {
		this.imvMenu = imvMenu;
	}

	public ToggleButton getTgOption() {
		return tgOption;
	}

	public void setTgOption(ToggleButton tgOption) {
		this.tgOption = tgOption;
	}

	public ImageView getImvPause() {
		return imvPause;
	}

	public void setImvPause(ImageView imvPause) {
		this.imvPause = imvPause;
	}

	public ImageView getImvMark() {
		return imvMark;
	}

	public void setImvMark(ImageView imvMark) {
		this.imvMark = imvMark;
	}

	public ImageView getImvEnd() {
		return imvEnd;
	}

	public void setImvEnd(ImageView imvEnd) {
		this.imvEnd = imvEnd;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Needs setImvPause first, because the constructor never finds the pause view.
	 */
	public void hidepause() {
		imvPause.setVisibility(View.GONE);
	}
	
	public void showback() {
		iheader_imv_backkn.setVisibility(View.VISIBLE);
	}
}
