/*
 * Lays out an icon above a title and keeps its own checked flag. A GridView in choice mode calls
 * setChecked. The flag feeds the drawable state, and the StateListDrawable background darkens when
 * it is set.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 单选宫格里的一格：图标在上、名称在下；被 GridView 选中时背景加深。
 */
public class CheckableView extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/**
	 * The only checked state the view keeps; the drawable state is rebuilt from it.
	 */
	private boolean mChecked;
	private ImageView mIcon;
	private TextView mTitle;

	public CheckableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mIcon = new ImageView(context);
		addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		StateListDrawable bg = new StateListDrawable();
		// Order matters. A StateListDrawable uses the first set that matches, and the empty set
		// matches every state, so it must come last or the checked shade would never show.
		bg.addState(CHECKED_STATE_SET, new ColorDrawable(0x33000000));
		bg.addState(new int[] {}, new ColorDrawable(0));
		setBackgroundDrawable(bg);
	}

	public void setIcon(Drawable drawable) {
		mIcon.setImageDrawable(drawable);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Refreshing only on a real change avoids rebuilding the drawable state when the grid sets
		// the same value again.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room for state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
