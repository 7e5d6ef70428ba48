package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class AboutActivity extends BaseActivtiy {

	private TextView mVersion, mCopyRight_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_about);
		setTitles(getString(R.string.about));
		mVersion = (TextView) findViewById(R.id.shelp_version);

		mVersion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cxz_ic_launcher, 0, 0, 0);

		StringBuffer sb = new StringBuffer();
		// The version text is the localized label, then "V", then a version number written into
		// the code rather than read from the installed package.
		sb.append(getString(R.string.version)).append("V").append("2.0.8");

		mVersion.setText(sb.toString());

		mCopyRight_text = (TextView) findViewById(R.id.shelp_copyright_text);
		mCopyRight_text.setText(getString(R.string.copyright_text));

	}
}
