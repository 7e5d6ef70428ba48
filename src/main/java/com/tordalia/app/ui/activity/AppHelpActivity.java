/*
 * Reuses HelpServiceActivity's web screen and only changes the title and the URL, which points at
 * a bundled asset page chosen by an extra.
 */
package com.tordalia.app.ui.activity;

import com.apai.benchiguanjia.R;

/**
 * 填写说明：应用自带的帮助页（assets/html/apphelp_{requested_page_key}.html），
 * 添加、编辑车辆时的"说明"打开（requested_page_key = "1"，车辆信息的填写说明）。
 */
public class AppHelpActivity extends HelpServiceActivity {

	@Override
	protected String getPageTitle() {
		return getString(R.string.app_help_title);
	}

	@Override
	protected String getPageUrl() {
		String key = getIntent().getStringExtra("requested_page_key");
		// A missing key falls back to page 1; for example, key "2" loads apphelp_2.html.
		return "file:///android_asset/html/apphelp_" + (key == null ? "1" : key) + ".html";
	}
}
