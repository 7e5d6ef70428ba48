/*
 * A single static factory builds, configures and shows the dialog in one step. The constructor is
 * private, so show is the only way to obtain one. The layout is made in code: a rounded
 * translucent black box with a ProgressBar over an optional white label, on a transparent window
 * centred on screen.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的等待框：转圈加可选的文字。可取消时按返回键取消并回调 OnCancelListener。
 */
public class OFProgressHUD extends Dialog {

	private OFProgressHUD(Context context) {
		super(context);
	}

	/**
	 * @param title      显示的文字，空则只转圈
	 * @param threadName 对应的请求名，作窗口标题以便区分，不显示给用户
	 */
	public static OFProgressHUD show(Context context, String title, String threadName, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		OFProgressHUD hud = new OFProgressHUD(context);
		// Requested before setContentView below, as window features must be.
		hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, truncated: 32 at density 2. Half of it separates the label from the
		// spinner.
		int pad = (int) (16 * density);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(0xCC, 0, 0, 0));
		bg.setCornerRadius(10 * density);
		box.setBackground(bg);
		box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(0, pad / 2, 0, 0);
		text.setText(title);
		text.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		hud.setContentView(box);
		hud.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		hud.getWindow().setGravity(Gravity.CENTER);
		if (threadName != null) {
			// The title is never drawn, because the title feature was removed above.
			hud.getWindow().setTitle(threadName);
		}
		hud.setCancelable(cancelable);
		// Touches outside never cancel, even when cancelable is true. Only the back key can
		// cancel.
		hud.setCanceledOnTouchOutside(false);
		// A null listener is accepted, and cancelling then just closes the dialog.
		hud.setOnCancelListener(cancelListener);
		hud.show();
		return hud;
	}
}
