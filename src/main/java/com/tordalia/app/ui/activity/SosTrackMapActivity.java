/*
 * Asks once for the rescue dynamics of the default car and draws them: a mark at the rescue
 * position, the rescue vehicle's track as a path, a mark at its last point, and a text line with
 * who comes, when and the phone. The type from the extra, 1 when it is absent, goes into the
 * request; without a default car nothing is requested and the map stays empty.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BasePoiMapActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已派出救援的动态：救援位置、救援车辆的行驶轨迹和当前位置，谁来、预计何时到达。
 * extra "resuceType"：1 一键救援，2 一键出险（InsureSOSMapActivity）；车辆为默认车辆。
 */
public class SosTrackMapActivity extends BasePoiMapActivity {
	private TextView infoText;
	private int resuceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sostrackmap);
		initMap();
		setAnimated(true);
		setTitles(R.string.sos_track_title);
		infoText = (TextView) findViewById(R.id.txt_rescueinfo);
		resuceType = getIntent().getIntExtra("resuceType", 1);
		if (MyApplication.getDefaultCar() != null) {
			showProgressHUD("", "resuceDynamicInfo");
			netPost("resuceDynamicInfo", PackagePostData.resuceDynamicInfo(resuceType, MyApplication.getDefaultCar().objId), null);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("resuceDynamicInfo".equals(msg.threadName)) {
			ResultJson r = ResultJsonHelp.unpackResult(msg.results);
			try {
				// getDouble and getJSONArray throw on missing keys; the catch keeps a partial
				// answer from closing the screen, and marks added before the failure stay in
				// markLayer without being drawn.
				showRescue(r.detail);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 救援位置记在 "0"，救援车辆的当前位置（轨迹最后一点）记在 "1"，轨迹画成线。 */
	private void showRescue(JSONObject detail) throws Exception {
		// Cleared first so that a repeated answer replaces the marks instead of adding to them.
		clear(markLayer);
		String orgName = detail.optString("orgName");
		String phone = detail.optString("phone");
		infoText.setText(String.format(getString(R.string.sos_track_info), orgName, detail.optString("arriveTime")) + "  " + phone);

		Mark sos = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca), detail.getDouble("userLatitude"), detail.getDouble("userLongitude"));
		POI sosPoi = new POI();
		sosPoi.name = getString(R.string.rescueposition);
		sosPoi.address = detail.optString("address");
		sos.setData(sosPoi);
		markLayer.addPoi("0", sos);

		MarkLayer trackLayer = new MarkLayer();
		JSONArray track = detail.getJSONArray("trackList");
		for (int i = 0; i < track.length(); i++) {
			JSONObject p = track.getJSONObject(i);
			trackLayer.addPath(new MarkLayer.PathPoint(p.getDouble("latitude"), p.getDouble("longitude"), 0));
		}
		// With an empty track no vehicle mark and no path are drawn; only the rescue position is
		// shown and fitted.
		if (track.length() > 0) {
			JSONObject last = track.getJSONObject(track.length() - 1);
			Mark car = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), last.getDouble("latitude"), last.getDouble("longitude"));
			POI carPoi = new POI();
			carPoi.name = getString(R.string.sos_track_rescuer) + " " + orgName;
			carPoi.phone = phone;
			carPoi.address = last.optString("time");
			// The address slot carries the time of the last track point.
			car.setData(carPoi);
			markLayer.addPoi("1", car);
			// The first point gives the start time and the last the end time, so the list is read
			// as running from oldest to newest.
			trackLayer.setStartTime(track.getJSONObject(0).optString("time"));
			trackLayer.setEndTime(last.optString("time"));
			printPath(trackLayer);
		}
		printMarkLayer(markLayer);
		// Runs after all marks are added, so the view fits both the rescue position and the
		// vehicle.
		adjustMapBy(markLayer);
	}
}
