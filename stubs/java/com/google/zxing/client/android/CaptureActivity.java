// Stand-in for ZXing's barcode scanner screen CaptureActivity (no camera here): a plain screen, built in
// code, where the code is typed into a text field; the button "确定" returns it as the scan result the way
// the callers read it (RESULT_OK, extra "SCAN_RESULT"). Back returns RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CaptureActivity extends Activity {
	public static final String SCAN_RESULT = "SCAN_RESULT";

	private EditText codeInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 32);

		TextView hint = new TextView(this);
		hint.setText("请输入条码内容");
		root.addView(hint);

		codeInput = new EditText(this);
		codeInput.setSingleLine(true);
		root.addView(codeInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnCode();
			}
		});
		root.addView(ok);

		setContentView(root);
	}

	private void returnCode() {
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入条码内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		// Only SCAN_RESULT is set; ZXing's own scanner also puts the barcode format in
		// SCAN_RESULT_FORMAT, which callers get as null here.
		result.putExtra(SCAN_RESULT, code);
		setResult(RESULT_OK, result);
		finish();
	}
}
