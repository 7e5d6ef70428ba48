/*
 * Builder collects texts and listeners, and create builds a fresh dialog on each call: it sets the
 * layout, fills the title and message and wires both buttons. A button with a listener does not
 * dismiss the box by itself, so the listener must call dismiss on the dialog it receives when the
 * box should close.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

/**
 * 标题、正文加确定/取消两个按钮的提示框，由 Builder 组装；按钮回调自己决定是否 dismiss。
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * true by default, so the cancel button stays hidden unless setNegativeButtonVisible is
		 * called with false.
		 */
		private boolean negativeGone = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * @param gone true 时不显示取消按钮
		 */
		public Builder setNegativeButtonVisible(String text, DialogInterface.OnClickListener listener, boolean gone) {
			this.negativeText = text;
			this.negativeListener = listener;
			this.negativeGone = gone;
			return this;
		}

		public CustomAlertDialog create() {
			// The click handlers read the listener fields when clicked, so a listener changed on
			// the builder after create still reaches this dialog's buttons; the texts are fixed
			// here.
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			dialog.setContentView(R.layout.custom_alert_dialog);
			((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);

			Button positive = (Button) dialog.findViewById(R.id.custom_dialog_positive);
			positive.setText(positiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (positiveListener != null) {
						// The listener receives this dialog, which is how it can dismiss it.
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			});

			Button negative = (Button) dialog.findViewById(R.id.custom_dialog_negative);
			// A null text hides the button as well, even when gone is false.
			if (negativeGone || negativeText == null) {
				negative.setVisibility(View.GONE);
			} else {
				negative.setText(negativeText);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeListener != null) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			}
			return dialog;
		}
	}
}
