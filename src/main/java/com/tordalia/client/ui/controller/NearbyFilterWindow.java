/*
 * Shows a full-screen popup under an anchor view with two radio groups, gender and search
 * condition, and keeps the last confirmed index of each. The confirm button copies the checked
 * buttons into those indices, tells the ConfirmListener whether either one changed, then closes
 * the window unless the dismiss listener takes over. show() re-checks the stored indices first, so
 * choices that were never confirmed are dropped each time the window opens.
 */
package com.tordalia.client.ui.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.apai.benchiguanjia.R;

public class NearbyFilterWindow {
	/**
	 * Returning true means the listener handles closing itself, so the window skips its own
	 * dismiss call; returning false, or having no listener, lets the window dismiss itself.
	 */
	public interface OnWindowDismissListener {
		/** 返回false代表使用disMiss */
		public boolean onWindowDismiss();
	}

	public interface ConfirmListener {
		/** 如果没改变条件，就没这个必要重新去请求 */
		public void confirm(boolean isChanged);
	}

	/**
	 * These indices are shared by both radio arrays: ALL, BRAND, MODEL and OTHERS are 0 to 3 in
	 * conditionGroup, while MALE and FELMALE reuse 1 and 2 in genderGroup.
	 */
	public static final int ALL = 0;
	public static final int BRAND = ALL + 1;
	public static final int MODEL = BRAND + 1;
	public static final int OTHERS = MODEL + 1;
	public static final int MALE = BRAND;
	public static final int FELMALE = MODEL;
	private PopupWindow mWindow;
	private View mAnchor;
	private ConfirmListener confirmListener;
	private OnWindowDismissListener onWindowDismissListener;
	private RadioButton[] genderGroup = new RadioButton[3];
	private RadioButton[] conditionGroup = new RadioButton[4];
	/**
	 * These hold the last confirmed indices and start at 0 (ALL), so the first show checks the two
	 * "all" buttons.
	 */
	private int gender;
	private int condition;

	private NearbyFilterWindow(View contentView, Activity act, int viewId) {
		mAnchor = act.findViewById(viewId);
		mWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		genderGroup[ALL] = (RadioButton) contentView.findViewById(R.id.allGenderBtn);
		genderGroup[BRAND] = (RadioButton) contentView.findViewById(R.id.maleBtn);
		genderGroup[MODEL] = (RadioButton) contentView.findViewById(R.id.femaleBtn);
		conditionGroup[ALL] = (RadioButton) contentView.findViewById(R.id.allConditionBtn);
		conditionGroup[BRAND] = (RadioButton) contentView.findViewById(R.id.sameBrandBtn);
		conditionGroup[MODEL] = (RadioButton) contentView.findViewById(R.id.sameModelBtn);
		conditionGroup[OTHERS] = (RadioButton) contentView.findViewById(R.id.otherConditionBtn);

		Button confirmBtn = (Button) contentView.findViewById(R.id.confirmBtn);
		initRadioChecked();
		// A tap on the content view itself follows the same dismiss rule as the confirm button.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onWindowDismissListener == null || !onWindowDismissListener.onWindowDismiss()) {
					mWindow.dismiss();
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChanged = false;
				// The first checked button in each group sets the index. If no button in a group
				// is checked, the stored value stays unchanged.
				for (int i = 0; i < genderGroup.length; i++) {
					if (genderGroup[i].isChecked()) {
						if (gender != i) {
							isChanged = true;
							gender = i;
						}
						break;
					}
				}
				for (int i = 0; i < conditionGroup.length; i++) {
					if (conditionGroup[i].isChecked()) {
						if (condition != i) {
							isChanged = true;
							condition = i;
						}
						break;
					}
				}
				// The listener runs after both indices are updated, so getGender and getCondition
				// already return the new values inside confirm().
				if (confirmListener != null) {
					confirmListener.confirm(isChanged);
				}
				if (onWindowDismissListener == null || !onWindowDismissListener.onWindowDismiss()) {
					mWindow.dismiss();
				}
			}
		});
	}

	private void initRadioChecked() {
		genderGroup[gender].setChecked(true);
		conditionGroup[condition].setChecked(true);
	}

	public static NearbyFilterWindow create(Activity act, int viewId) {
		View popContentView = LayoutInflater.from(act).inflate(R.layout.chat_pop_filter_window, null);
		NearbyFilterWindow nfw = new NearbyFilterWindow(popContentView, act, viewId);

		return nfw;
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	public void show() {
		// Checks are reset before showing. For example, if the user picks male and then closes
		// without confirming, gender stays 0 and "all" is checked again next time.
		initRadioChecked();
		mWindow.showAsDropDown(mAnchor);
	}

	public int getGender() {
		return gender;
	}

	public int getCondition() {
		return condition;
	}

	public ConfirmListener getConfirmListener() {
		return confirmListener;
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public OnWindowDismissListener getOnWindowDismissListener() {
		return onWindowDismissListener;
	}

	public void setOnWindowDismissListener(OnWindowDismissListener onWindowDismissListener) {
		this.onWindowDismissListener = onWindowDismissListener;
	}
}
