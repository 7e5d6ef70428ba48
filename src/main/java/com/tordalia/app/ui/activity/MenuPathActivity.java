/*
 * Base activity for screens with a search bar under the title. After setting their layout,
 * subclasses call initArcMenu, which binds the search title and right button and widens the action
 * bar's right button. It also sends right-button taps to showSearch, which does nothing here and
 * which subclasses override.
 */
package com.tordalia.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class MenuPathActivity extends BaseActivtiy {
	public RelativeLayout searchbarview;// 搜索框布局
	public TextView search_title; // 搜索框文本
	public Button search_rigth_btn;// 搜索框右边的按钮
	public RelativeLayout search_rigth_btnl;// 搜索框右边按钮
	protected int rightActionbarWidth = 0; // 标题栏右侧按钮宽度
	protected void initArcMenu() {
		search_title = (TextView) findViewById(R.id.search_title);
		search_rigth_btn = (Button) findViewById(R.id.search_rigth_btn);
		search_rigth_btnl = (RelativeLayout) findViewById(R.id.search_rigth_btnl);
		// The width comes from a dimension resource, in pixels.
		rightActionbarWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_leftbtn_width_onlinebookinglist);
		// The cast requires the action bar's right button to sit in a RelativeLayout. Only the
		// width inside its existing params is changed.
		RelativeLayout.LayoutParams rightActionBarParam = (RelativeLayout.LayoutParams) mActionBar.getRightBtn().getLayoutParams();
		rightActionBarParam.width = rightActionbarWidth;
		search_rigth_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearch();
			}
		});
	}
	public void showSearch() {
		
	}
	/**
	 * searchbarview is not assigned in this class, so a subclass must set it before calling this.
	 */
	public void setHiddeSearchBar() {
		searchbarview.setVisibility(View.GONE);
	}

	/**
	 * The value becomes the view's width. The view's params must be LinearLayout.LayoutParams, or
	 * the cast throws.
	 */
	protected static void adjustViewRightMargin(View view, int rightMargin) {
		LinearLayout.LayoutParams rel = (LinearLayout.LayoutParams) view.getLayoutParams();
		rel.width = rightMargin;
		view.setLayoutParams(rel);
	}

}
