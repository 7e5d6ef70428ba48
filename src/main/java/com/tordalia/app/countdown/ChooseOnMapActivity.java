/*
 * Acts as an invisible relay between MapUtils and the location picker. On first creation it
 * forwards its own extras to ChatLocationShareActivity and waits for the result. When the picker
 * answers, it repacks the picked bundle into flat CHOISE_ extras for the original caller and
 * finishes, so the caller only ever sees this activity's result.
 */
package com.tordalia.app.countdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tordalia.client.ui.chat.ChatLocationShareActivity;

/**
 * The screen behind MapUtils.chooseOnMapPos. It shows nothing itself: it opens the location
 * picker and hands its answer (the extra "bundle" with "lat", "lng", "address") back as
 * CHOISE_LAT, CHOISE_LON and CHOISE_ADR.
 */
public class ChooseOnMapActivity extends Activity {

	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picker is started only on a fresh start: after re-creation it is already running and
		// its result still arrives, so starting it again would open a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, ChatLocationShareActivity.class);
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker may return no intent, so data is null-checked before the bundle is
		// read.
		Bundle picked = data == null ? null : data.getBundleExtra("bundle");
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && picked != null) {
			Intent result = new Intent();
			result.putExtra("CHOISE_ADR", picked.getString(ChatLocationShareActivity.ADDRESS));
			result.putExtra("CHOISE_LAT", picked.getDouble(ChatLocationShareActivity.LAT));
			result.putExtra("CHOISE_LON", picked.getDouble("lng"));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		// The activity finishes on every path, so it never stays on screen after the picker
		// closes.
		finish();
	}
}
