/*
 * Builds a check-mark text cell in code, taking its box from the current theme.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.CheckedTextView;

/**
 * 多选宫格里的一格：一段标题加一个勾选框，由 GridView 的多选模式勾选或取消。
 */
public class CheckView extends CheckedTextView {

	public CheckView(Context context) {
		super(context);
		// Reads the theme's multiple-choice indicator once; recycle hands the TypedArray back
		// after use.
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.listChoiceIndicatorMultiple });
		setCheckMarkDrawable(a.getDrawable(0));
		a.recycle();
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	public void setTitle(String title) {
		setText(title);
	}
}
