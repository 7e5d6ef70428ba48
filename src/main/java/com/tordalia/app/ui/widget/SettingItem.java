/*
 * Builds a settings row from the setting_item layout with a title text and a version text; the
 * title is filled once from XML attributes, and both texts can be replaced later through setters.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

public class SettingItem extends LinearLayout {

	private TextView titleText;
	private TextView versionText;

	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true places the layout's views inside this LinearLayout, so findViewById
		// below finds them.
		LayoutInflater.from(context).inflate(R.layout.setting_item, this, true);
		titleText = (TextView) findViewById(R.id.title);
		versionText = (TextView) findViewById(R.id.version);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
		// first attribute of SettingItemView holds the title text
		String text = (String) typedArray.getText(0);
		titleText.setText(text);

		// Returns the TypedArray for reuse; it must not be read after this.
		typedArray.recycle();
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setVersion(String text) {
		versionText.setText(text);
	}
}
