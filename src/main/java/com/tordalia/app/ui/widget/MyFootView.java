/*
 * Footer with a progress spinner, three status texts and two buttons. Each show method leaves one
 * state visible and hides the rest: loading (spinner and "fetching" text), finished (result text),
 * failed (failure text and refresh button), or the other button alone. Callers fetch the two
 * buttons to attach their own click handlers.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

/**
 * Both constructors inflate the children and look up the fields used by the show methods; the
 * one-argument constructor is the XML one without attributes, as RelativeLayout's own is.
 */
public class MyFootView extends RelativeLayout {

	private ProgressBar progressBar;
	private TextView tv_geting;
	private TextView tv_getFailure;
	private TextView tv_getOver;
	private Button btnRefresh;
	private Button btnOther;

	public MyFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs before the lookups because the children exist only after this inflation.
		setContentView(R.layout.footview_pg);
		progressBar = (ProgressBar) this.findViewById(R.id.pb_wait);
		tv_geting = (TextView) this.findViewById(R.id.tv_geting);
		tv_getFailure = (TextView) this.findViewById(R.id.tv_failure);
		tv_getOver = (TextView) this.findViewById(R.id.tv_getover);
		btnRefresh = (Button) this.findViewById(R.id.btn_refresh);
		btnOther = (Button) this.findViewById(R.id.btnOther);
	}

	public MyFootView(Context context) {
		this(context, null);
	}
	
	public Button getRefreshButton(){
		return btnRefresh;
	}
	
	public Button getOtherButton(){
		return btnOther;
	}
	
	/**
	 * The loading text is reset to a fixed string each time, whatever was set before.
	 */
	public void showGetingProgress(){
		progressBar.setVisibility(View.VISIBLE);
		tv_geting.setVisibility(View.VISIBLE);
		tv_geting.setText("正在获取...");
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		btnOther.setVisibility(View.GONE);
	}
	
	public void showGetOverText(String result){
		progressBar.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.VISIBLE);
		tv_getOver.setText(result);
		btnOther.setVisibility(View.GONE);
	}
	
	/**
	 * The failure text and refresh button are shown together, so the user sees the reason next to
	 * the retry.
	 */
	public void showRefreshButton(String result) {
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.VISIBLE);
		tv_getFailure.setText(result);
		btnRefresh.setVisibility(View.VISIBLE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		btnOther.setVisibility(View.GONE);
	}
	
	public void showOtherButton() {
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		btnOther.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Inflated without a parent, so the root gets fresh MATCH_PARENT params before being added;
	 * each call adds another child.
	 */
	public void setContentView(int rId){
		View v = LayoutInflater.from(getContext()).inflate(rId, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		this.addView(v);
	}
	
	/**
	 * A zero shadow radius removes the text shadow, and all three texts turn white.
	 */
	public void setColorWhite(){
		tv_geting.setTextColor(Color.WHITE);
		tv_geting.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getOver.setTextColor(Color.WHITE);
		tv_getOver.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getFailure.setTextColor(Color.WHITE);
		tv_getFailure.setShadowLayer(0, 0, 0, Color.BLACK);
	}
}
