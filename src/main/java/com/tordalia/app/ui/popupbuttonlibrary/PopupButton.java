/*
 * The button is its own click listener, so a caller that sets another OnClickListener replaces the
 * toggle; with no popup view set, clicks do nothing.
 */
package com.tordalia.app.ui.popupbuttonlibrary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 下拉筛选按钮：点击时在按钮下方弹出 setPopupView 给出的视图，再点一次或点外面即收起。
 */
public class PopupButton extends Button implements View.OnClickListener {

	private PopupWindow mPopupWindow;

	public PopupButton(Context context) {
		this(context, null);
	}

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setPopupView(View view) {
		// Focusable, so the back key dismisses it; full width, with the height wrapped to the
		// content.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so that, together with setOutsideTouchable, a touch
		// outside the popup dismisses it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void hidePopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (mPopupWindow == null) {
			return;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAsDropDown(this);
		}
	}
}
