/*
 * Starts the place picker on behalf of any activity through ChooseOnMapActivity. The caller
 * supplies the request code and optional extras.
 */
package com.tordalia.app.countdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user pick a place on the map. The picked place comes back to the caller's
 * onActivityResult with the extras CHOISE_ADR (String), CHOISE_LAT and CHOISE_LON (double).
 */
public class MapUtils {

	/**
	 * @param extras
	 *            put on the picker's intent when not null
	 */
	public static void chooseOnMapPos(Activity activity, int requestCode, Bundle extras) {
		Intent intent = new Intent(activity, ChooseOnMapActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The answer reaches activity.onActivityResult under this requestCode once
		// ChooseOnMapActivity finishes, with RESULT_CANCELED if nothing was picked.
		activity.startActivityForResult(intent, requestCode);
	}
}
