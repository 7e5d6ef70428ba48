/*
 * A radio button used as a tab bar entry, drawing a left icon that switches between two drawables
 * by checked state and a centred white label.
 */
package com.tordalia.client.ui.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RadioButton;

import com.apai.benchiguanjia.R;

public class TabBarButton extends RadioButton {

	Context context;
	/**
	 * Passed to setTextSize(float), which takes scaled pixels.
	 */
	private static int TEXTSIZE = 15;

	public TabBarButton(Context context) {
		super(context);
		this.context = context;
	}

	public void setImageDrawables(String label, int iconIdnormal, int iconIdpress) {
		Resources resource = getResources();
		Drawable normalDrawable = resource.getDrawable(iconIdnormal);
		Drawable pressDrawable = resource.getDrawable(iconIdpress);
		StateListDrawable drawables = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the focused combinations
		// come before the plain checked and unchecked ones; checked shows the pressed icon and
		// unchecked shows the normal one.
		drawables.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, pressDrawable);
		drawables.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, normalDrawable);
		drawables.addState(new int[] { android.R.attr.state_checked }, pressDrawable);
		drawables.addState(new int[] { -android.R.attr.state_checked }, normalDrawable);

		// The radio circle is replaced by a transparent drawable so that only the compound icon
		// shows.
		setButtonDrawable(android.R.color.transparent);
		setCompoundDrawablesWithIntrinsicBounds(drawables, null, null, null);
		setGravity(Gravity.CENTER);
		setPadding((int) getResources().getDimension(R.dimen.chat_tab_padleft), 0, 0, 0);
		setText(label);
		setTextColor(Color.WHITE);
		setTextSize(TEXTSIZE);
	}
}
