/*
 * Shows a fixed layout in a translucent, centered dialog that leaves the screen behind undimmed
 * and uses the AlertDialogAnimationZoom window animations.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.apai.benchiguanjia.R;

public class PickedMeDialog extends Dialog {

	public PickedMeDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.pickedme_dialog);
		Window w = getWindow(); // 得到对话框
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 去掉遮罩
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.gravity = Gravity.CENTER; // 设置重力
		// Changes to the fetched attributes take effect only once they are set back on the window.
		w.setAttributes(wl);
		w.setWindowAnimations(R.style.AlertDialogAnimationZoom);
	}
	
}
