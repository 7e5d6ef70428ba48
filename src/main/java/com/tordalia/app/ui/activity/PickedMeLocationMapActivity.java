/*
 * Shows the map screen for answering a pick-up request. onCreate hides the role button, the
 * pick-me button and the sliding panel, decodes the marker bitmap and shows the go/don't-go dialog
 * at once. onResume reads the request id, vehicle id and both coordinate pairs from the intent on
 * every resume, then redraws the destination marker and moves the camera. Either dialog button
 * posts an "echoPickMeUp" reply: "2" when going and "3" when declining. Going also starts
 * navigation from the from/to fields that onResume filled.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

//接人位置地图
public class PickedMeLocationMapActivity extends BasePoiMapActivity {
	/**
	 * Decoded once in onCreate and reused for the destination marker on every resume.
	 */
	private Bitmap bm;
	private SlidingPanel mSlidingPanel;
	/**
	 * The four coordinates are parsed in onResume from string extras, and an empty extra becomes
	 * 0.
	 */
	double fromLng;
	double fromLat;
	double toLng;
	double toLat;
	/**
	 * Sent back with the echoPickMeUp reply so the reply matches the request.
	 */
	String recdId;
	/**
	 * When null or empty, the default car's objId is sent instead.
	 */
	String vechid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
		findView(R.id.btn_pickedme).setVisibility(View.INVISIBLE);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
		// onResume runs before the user can tap a button, so the fields the buttons read are
		// already set.
		showDialog();
	}

	@Override
	protected View initPopView() {
		return LayoutInflater.from(this).inflate(R.layout.poup_pecc_vehicle, null);
	}

	public void showDialog() {
		// 询问是否去接对方，并回复接人请求
		final OFAlertDialog deleteDialog = new OFAlertDialog(this);
		deleteDialog.setTitles(R.string.remind);
		deleteDialog.setMessage("确定去接TA吗？");
		deleteDialog.setPositiveButton("去");
		deleteDialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确定去
				pickMeInit("2",vechid!=null&&!vechid.equals("")?vechid:MyApplication.getDefaultCar().objId);
				// Navigation starts right after the post, without waiting for its reply.
				IntentBaiDuNaviPickedMe(fromLat, fromLng, toLat, toLng);
			}

		});
		deleteDialog.setNegativeButton("不去");
		deleteDialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickMeInit("3",vechid!=null&&!vechid.equals("")?vechid:MyApplication.getDefaultCar().objId);
			}
		});
		deleteDialog.show();
	}
	
	// 去接客请进行发送指令
	public void pickMeInit(String stats,String vechid) {
		// The HUD uses the same name as the request it waits for.
		showProgressHUD(getString(R.string.hud_getmycar), "echoPickMeUp");
		String params = PackagePostData.echoPickMeUp(recdId, stats, vechid);
		netPost("echoPickMeUp", params, null);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("echoPickMeUp".equals(msg.threadName)) {
		}
	}
	@Override
	protected void onPrepareInfoWindow(Mark mark) {
		TextView poup_where = (TextView) popupController.findViewById(R.id.poup_where);
		// Expects the mark's data to be the address string.
		String address = (String) mark.getData(); 
		poup_where.setText(address);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		setTitles(intent.getStringExtra("title"));
		recdId = intent.getStringExtra("recdId");
		vechid = intent.getStringExtra("vechid");
		// An empty extra is read as "0". For example, fromLon "" gives 0.0 and "116.4" gives
		// 116.4.
		fromLng = Double.valueOf((intent.getStringExtra("fromLon").equals("")?"0":intent.getStringExtra("fromLon")));
		fromLat = Double.valueOf((intent.getStringExtra("fromLat").equals("")?"0":intent.getStringExtra("fromLat")));
		toLng = Double.valueOf((intent.getStringExtra("toLon").equals("")?"0":intent.getStringExtra("toLon")));
		toLat = Double.valueOf((intent.getStringExtra("toLat").equals("")?"0":intent.getStringExtra("toLat")));

		// The marker is added even when the destination is 0, before the camera check below. The
		// one drawn at an earlier resume is removed first.
		clear(markLayer);
		Mark mark = Mark.create(bm, toLat, toLng);
		// The key "0" is the only marker this screen adds.
		markLayer.addPoi("0", mark);
		printMarkLayer(markLayer);
		// Both values must be non-zero. A destination with only one zero coordinate still falls
		// back to the user's own position.
		if (toLat != 0 && toLng != 0) {
			changeCamera(toLat, toLng);
		} else {
			changeCameraToMyPosition();
		}
	}

}
