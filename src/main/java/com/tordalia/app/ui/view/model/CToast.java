/*
 * A lazily created singleton that keeps one Toast built on the application context; callers get it
 * through getInstance and call show.
 */
package com.tordalia.app.ui.view.model;

import android.content.Context;
import android.widget.Toast;

/**
 * One reusable toast: a new text replaces the one still showing instead of queueing behind it.
 */
public class CToast {

	private static CToast instance;

	private Toast mToast;
	private Context mContext;

	private CToast() {
	}

	public static synchronized CToast getInstance() {
		if (instance == null) {
			instance = new CToast();
		}
		return instance;
	}

	public void show(Context context, String text) {
		Context app = context.getApplicationContext();
		// Rebuilds only on the first call or when the application context differs; otherwise the
		// current toast's text is swapped and it is shown again.
		if (mToast == null || mContext != app) {
			mContext = app;
			mToast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
