/*
 * Shows the same pages as MainHelpPagerActivity, but Back simply closes this screen.
 */
package com.tordalia.app.ui.activity;

/**
 * 帮助（引导页）：设置页的"帮助"打开，与首次使用的帮助页相同的图片页，最后一页的按钮关闭本页；
 * 返回键直接回到设置页（首次使用的帮助页按两次返回才退出应用）。
 */
public class GuideActivity extends MainHelpPagerActivity {

	@Override
	public void onBackPressed() {
		finish();
	}
}
