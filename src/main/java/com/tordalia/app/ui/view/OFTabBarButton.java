/*
 * Keeps RadioButton's checked state, so inside a RadioGroup only one tab at a time shows its
 * checked background.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * 标签栏按钮：不带单选圆点的 RadioButton，选中与未选中各用一张背景图。
 */
public class OFTabBarButton extends RadioButton {

	public OFTabBarButton(Context context) {
		super(context);
		// An empty StateListDrawable replaces the radio circle, so only the text and the
		// background show.
		setButtonDrawable(new StateListDrawable());
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	/**
	 * @param text 按钮文字
	 * @param normalDrawable 未选中时的背景
	 * @param checkedDrawable 选中时的背景
	 */
	public void setImageDrawables(String text, int normalDrawable, int checkedDrawable) {
		setText(text);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(checkedDrawable));
		// A StateListDrawable uses the first state that matches, so the empty catch-all must be
		// added after the checked state.
		bg.addState(new int[] {}, getResources().getDrawable(normalDrawable));
		setBackgroundDrawable(bg);
	}
}
