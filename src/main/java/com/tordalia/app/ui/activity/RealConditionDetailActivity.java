/*
 * Fetches a detail table for the default car and fills a three-column list from it, with a header
 * row first. uiSuccess refills the adapter's data with one row more than the table has. It writes
 * the header from metaTitle into row 0 and each table row into the next position, then notifies
 * the list once. The centre column of every row is parsed as HTML.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RealConditionAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.RealTimeDetectHtmlBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RealConditionDetailActivity extends BaseActivtiy {
	TextView mErrorTextView;
	private ListView mListview;
	private RealConditionAdapter mAdapter;
	private RealTimeDetectHtmlBean bean;
	Timer mTimer;
	TimerTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition_list);
		setTitles(R.string.detailcondition);
		mTimer = new Timer(true);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new RealConditionAdapter(this);
		mListview.setAdapter(mAdapter);
		// Requests the data once on create, with the progress HUD while it loads.
		getRealDetect();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void startTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				getRealDetect();
			}
		};
		mTimer.schedule(mTask, 0, RealConditionAcitivity.Task_Period_Time);
	}

	/**
	 * With no default car, nothing is requested and no progress HUD is shown.
	 */
	private void getRealDetect() {
		CarInfo car = MyApplication.getDefaultCar();
		if (car != null) {
			showProgressHUD("", "realTimeDetect");
			String params = PackagePostData.realTimeDetect(car.objId);
			netPost("realTimeDetect", params, RealTimeDetectHtmlBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		bean = (RealTimeDetectHtmlBean) msg.responsebean;
		ArrayList titleList = bean.detail.metaTitle;
		ArrayList tableList = bean.detail.tableData;

		// Clears the adapter's list in place and then adds blank rows, so every setItem call below
		// has a row to write into. For example, 3 table rows give 4 items at positions 0 to 3.
		mAdapter.getData().clear();
		for (int i = 0; i < tableList.size() + 1; i++) {
			RealConditionAdapter.RealCondition info = mAdapter.new RealCondition();
			mAdapter.getData().add(info);
		}
		// metaTitle needs at least two entries: the first is plain text and the second is HTML.
		// The right header is always the fixed text 说明.
		mAdapter.setItemLeftText(0, titleList.get(0).toString());
		Spanned spt = Html.fromHtml(titleList.get(1).toString());
		mAdapter.setItemCenterText(0, spt);
		mAdapter.setItemRightText(0, "说明");
		// Each tableData entry is itself a list with at least three items: left text, HTML centre
		// text and right text.
		for (int i = 0; i < tableList.size(); i++) {
			ArrayList list = (ArrayList) tableList.get(i);
			initLeftTable(list, i);
			initCenterTable(list, i);
			initRightTable(list, i);
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Table index i lands at adapter position i + 1 because position 0 holds the header.
	 */
	public void initLeftTable(ArrayList list, int i) {
		mAdapter.setItemLeftText(i + 1, list.get(0).toString());
	}

	public void initCenterTable(ArrayList list, int i) {
		Spanned spt = Html.fromHtml(list.get(1).toString());
		mAdapter.setItemCenterText(i + 1, spt);
	}

	public void initRightTable(ArrayList list, int i) {
		mAdapter.setItemRightText(i + 1, list.get(2).toString());

	}

	@Override
	public void uiError(OFNetMessage msg) {
		Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();

	}

}
