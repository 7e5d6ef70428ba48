/*
 * Shows the default car's rescue state, lets the user ask for rescue and lists nearby rescue
 * points. onCreate fires "resuceOrgList" for the points and, only when a default car exists,
 * "vehicleRescueDetail" for the state; uiSuccess tells the answers apart by thread name. The
 * status field carries the last known state between uiSuccess, the status text's click handler and
 * the button visibility, while results keeps the raw list answer for the map screen. After a
 * successful "reportRescue" the state is fetched again, so the button and text switch without
 * reopening the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleDangerDetailBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 救援（首页“救援”、报警消息）：默认车辆的救援状态和一键救援，附近的救援点（可拨打电话），
 * 右上角“地图”在 SosListMapActivity 上显示车辆位置和各救援点；救援派出后点状态查看救援动态。
 */
public class SosPositionListActivity extends BaseActivtiy {
	private CarInfo curCarInfo;
	private Button rescueBtn;
	private TextView statusText;
	private TextView emptyText;
	private SosAdapter adapter;
	/** 救援点列表的原始应答，交给地图页解析。 */
	private String results;
	/**
	 * Starts at 2, the value for which uiSuccess shows the rescue button, and stays there when
	 * there is no default car, since then no detail is ever requested.
	 */
	private int status = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_position_list);
		setTitles(R.string.sos_title);
		setRightBtn(R.string.map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap();
			}
		});
		curCarInfo = MyApplication.getDefaultCar();
		rescueBtn = (Button) findViewById(R.id.btn_callrescue);
		statusText = (TextView) findViewById(R.id.txt_rescuestatus);
		emptyText = (TextView) findViewById(R.id.txt_empty);
		adapter = new SosAdapter();
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		rescueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callRescue();
			}
		});
		statusText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only state 1 opens the track screen; with state 2 the text is hidden, and for
				// other states the text does nothing on click.
				if (status == 1) {
					Intent intent = new Intent(SosPositionListActivity.this, SosTrackMapActivity.class);
					intent.putExtra("resuceType", 1);
					startActivity(intent);
				}
			}
		});
		// Without a default car the list is asked for with an empty object id, and the dept id
		// falls back to the operator's dept from the preferences; it also falls back when the car
		// has no authId.
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		String deptId = curCarInfo == null || AndroidUtils.isStringEmpty(curCarInfo.authId) ? MyApplication.getPref().operatorDeptId : curCarInfo.authId;
		showProgressHUD("", "resuceOrgList");
		netPost("resuceOrgList", PackagePostData.resuceOrgList(objId, deptId), null);
		getRescueDetail();
	}

	private void getRescueDetail() {
		if (curCarInfo != null) {
			netPost("vehicleRescueDetail", PackagePostData.vehicleRescueDetail(curCarInfo.objId), VehicleDangerDetailBean.class);
		}
	}

	/**
	 * The request needs a car, so without one the confirm button leads to adding a car instead; in
	 * both cases nothing is sent until the user confirms.
	 */
	private void callRescue() {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		if (curCarInfo == null) {
			dialog.setMessage(R.string.sosnovehicle);
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SosPositionListActivity.this, CarAddActivity.class));
				}
			});
		} else {
			dialog.setMessage(R.string.sos_call_rescue_confirm);
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressHUD("", "reportRescue");
					netPost("reportRescue", PackagePostData.reportRescue(curCarInfo.objId), null);
				}
			});
		}
		dialog.show();
	}

	/** 车辆有位置时以车辆为求助点，否则用本人位置。 */
	private void openMap() {
		Intent intent = new Intent(this, SosListMapActivity.class);
		intent.putExtra("results", results);
		// A latitude of 0 is taken as no known position: the car's position is preferred, then the
		// device's, and when neither has one the map gets no coordinates, only the list in
		// results.
		double lat = 0, lng = 0;
		if (curCarInfo != null && curCarInfo.latitude != 0) {
			lat = curCarInfo.latitude;
			lng = curCarInfo.longitude;
			// The car branch sends its plate and rescue phone as name and phone; the device branch
			// sends an address instead.
			intent.putExtra("sosname", curCarInfo.lpno);
			intent.putExtra("sostele", curCarInfo.rescuePhone);
		} else if (LocManager.getInstance() != null && LocManager.getInstance().getMyLatitude() != 0) {
			lat = LocManager.getInstance().getMyLatitude();
			lng = LocManager.getInstance().getMyLongitude();
			intent.putExtra("sosname", getString(R.string.sos_my_position));
			intent.putExtra("sosaddress", LocManager.getInstance().getAddress());
		}
		if (lat != 0) {
			intent.putExtra("soslatitude", String.valueOf(lat));
			intent.putExtra("soslongitude", String.valueOf(lng));
		}
		startActivity(intent);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("resuceOrgList".equals(msg.threadName)) {
			// Kept before parsing, so the map screen gets the raw answer even when parsing here
			// fails.
			results = msg.results;
			adapter.data.clear();
			// A failure stops the loop, so only the items read before it stay in the list; the
			// adapter is refreshed and the empty label set either way.
			try {
				ResultJson r = ResultJsonHelp.unpackResult(results);
				JSONArray list = r.detail.getJSONArray("resuceOrgList");
				for (int i = 0; i < list.length(); i++) {
					adapter.data.add(list.getJSONObject(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			emptyText.setVisibility(adapter.data.isEmpty() ? View.VISIBLE : View.GONE);
		} else if ("vehicleRescueDetail".equals(msg.threadName)) {
			VehicleDangerDetailBean.Detail detail = ((VehicleDangerDetailBean) msg.responsebean).detail;
			// Stored for the status text's click handler. For example, status 1 hides the button
			// and shows the insurepush text with dangerTime filled in, while status 2 brings the
			// button back.
			status = detail.status;
			if (status == 2) {
				rescueBtn.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
			} else {
				rescueBtn.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(String.format(getString(status == 1 ? R.string.insurepush : R.string.insurepushno), detail.dangerTime));
			}
		} else if ("reportRescue".equals(msg.threadName)) {
			Toast.makeText(this, R.string.sos_rescue_sent, Toast.LENGTH_SHORT).show();
			// Reloads the state so the button gives way to the status text once the server reports
			// the rescue.
			getRescueDetail();
		}
	}

	/**
	 * Holds the rescue points as raw JSON objects read with optString, so a missing field shows as
	 * empty text.
	 */
	private class SosAdapter extends BaseAdapter {
		final List<JSONObject> data = new ArrayList<JSONObject>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field, the call button's visibility and its listener are
			// set again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(SosPositionListActivity.this).inflate(R.layout.sos_position_item, parent, false);
			}
			final JSONObject org = getItem(position);
			((TextView) convertView.findViewById(R.id.sos_name)).setText(org.optString("orgName"));
			((TextView) convertView.findViewById(R.id.sos_address)).setText(getString(R.string.address) + org.optString("orgAddress"));
			((TextView) convertView.findViewById(R.id.sos_desc)).setText(org.optString("desc"));
			View call = convertView.findViewById(R.id.sos_call);
			// INVISIBLE rather than GONE keeps the row layout unchanged when a point has no phone.
			call.setVisibility(AndroidUtils.isStringEmpty(org.optString("phone")) ? View.INVISIBLE : View.VISIBLE);
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phone is read at click time from this row's own JSON object, captured as
					// final, so a recycled row dials the number of the point it now shows.
					AndroidUtils.startDial(SosPositionListActivity.this, org.optString("phone"));
				}
			});
			return convertView;
		}
	}
}
