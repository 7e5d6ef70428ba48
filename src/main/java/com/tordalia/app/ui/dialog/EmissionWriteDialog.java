/*
 * Shows the custom_emissions layout as a centred dialog with the translucent theme, no dimming
 * behind it and a zoom window animation; it has no other behaviour.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.apai.benchiguanjia.R;

public class EmissionWriteDialog extends Dialog {

	public EmissionWriteDialog(final Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.custom_emissions);

		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.gravity = Gravity.CENTER;
		w.setAttributes(wl);
		w.setWindowAnimations(R.style.AlertDialogAnimationZoom);
	}
}
