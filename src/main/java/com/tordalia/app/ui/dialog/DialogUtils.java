/*
 * Builds CustomAlertDialog instances with a message and positive and negative buttons, but does
 * not show them; callers must call show() on the returned dialog. The first overload fixes the
 * title to 提示 ("notice"), and the second takes the title as a parameter. Both attach a dismiss
 * listener that does nothing.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	public static CustomAlertDialog showCustomAlertDialog(String content, String posi, String nega,
			DialogInterface.OnClickListener posiClick, DialogInterface.OnClickListener negaClick, Context context) {
		CustomAlertDialog.Builder customDialog = new CustomAlertDialog.Builder(context);
		customDialog.setTitle("提示");
		customDialog.setMessage(content);
		customDialog.setNegativeButtonVisible(nega, negaClick, false);
		customDialog.setPositiveButton(posi, posiClick);

		CustomAlertDialog dialog = customDialog.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		return dialog;
	}
	
	public static CustomAlertDialog showCustomAlertDialog(String title, String content, String posi, String nega,
			DialogInterface.OnClickListener posiClick, DialogInterface.OnClickListener negaClick, Context context){
		CustomAlertDialog.Builder customDialog = new CustomAlertDialog.Builder(context);
		customDialog.setTitle(title);
		customDialog.setMessage(content);
		customDialog.setNegativeButtonVisible(nega, negaClick, false);
		customDialog.setPositiveButton(posi, posiClick);

		CustomAlertDialog dialog = customDialog.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		return dialog;
	}
	
}
