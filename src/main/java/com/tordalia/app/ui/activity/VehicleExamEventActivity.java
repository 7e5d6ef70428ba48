/*
 * Shows the current fault summary for the default car as five category rows (power, chassis, body,
 * signal, other), each carrying a fault count. Views are set up only when a default car exists:
 * rows first appear with zero counts, then the exam-event request replaces them with real counts.
 * Error and failure callbacks put the zero-count rows back. Tapping a row passes that category's
 * list to the detail screen through MyApplication's transfer store. Picking another car in the
 * action bar reloads both the fault events and the latest score, and the score drives the title
 * text and the share button.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleExamListAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class VehicleExamEventActivity extends BaseActivtiy implements IActionBarCarItem {
	/**
	 * Each row stores one of these tags, and the click handler matches on it to choose which
	 * category list to open.
	 */
	private static final String TAB_BODY = "body", TAB_POWER = "power", TAB_GENERICNETWORK = "genericNetwork", TAB_CHASSIS = "chassis", TAB_OTHER = "other";
	private Button shareBtn;
	/**
	 * Starts as "--" and is later replaced by the intent extra or by the getLastVehicleExamV1
	 * response; parseScore turns "--" into -1.
	 */
	String mScore = "--";
	/**
	 * An empty objId means no car, which blocks both network requests and the fault-history
	 * button.
	 */
	String objId = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_checkexam);
		setTitles(R.string.current_fault_title);
		mActionBar.showCar(this);
		setRightBtn(R.string.fault_his_title, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(objId)) {
					Toast.makeText(VehicleExamEventActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
				} else {
					startActivity(new Intent(VehicleExamEventActivity.this, FaultHistoryListActivity.class));
				}
			}
		});
		if (MyApplication.getDefaultCar() == null) {
			objId = "";
		} else {
			objId = MyApplication.getDefaultCar().objId;
			// The extra may be missing; parseScore catches the NumberFormatException that
			// Integer.parseInt throws on null and returns -1.
			mScore = getIntent().getStringExtra("scoreValue");
			txt_titlenote = (TextView) findViewById(R.id.checkexamnote);
			tv_explain = (TextView) findViewById(R.id.explain);
			// Every space in the configured detail text becomes a line break, so each
			// space-separated segment shows on its own line.
			tv_explain.setText(MyApplication.getInitPref().moreExamDetail.replace(" ", "\n"));
			shareBtn = (Button) findViewById(R.id.share_btn);
			shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String title = "#南京奔驰管家-晒车况指数#";

					// A capture of this activity's view is shared as the image alongside the text.
					File localFileStream = AndroidUtils.DrawCacheView(VehicleExamEventActivity.this);
					String stringShare = "";
					// Every int lands in exactly one band. For example, 85 gives the first
					// message, 70 the second, and 60 or -1 the third.
					int scoreValue = parseScore(mScore);
					if (scoreValue>=80) {
						stringShare = "我的车况指数达到了" + scoreValue + "，牛不，你的呢，不会不及格吧，可要注意车辆安全哟！";
					} else if (scoreValue > 60 && scoreValue < 80) {
						stringShare = "我的车况指数怎么只有" + scoreValue + "咧，平时保养不够么，你的不会不及格吧，赶快来晒晒！";
					} else if (scoreValue <= 60) {
						stringShare = "晕了，我的车况指数竟然只有" + scoreValue + "，看来要找时间去把车子好好检查下了，你也赶快来测测，行车安全最重要";
					}
					AndroidUtils.ShareSDK(VehicleExamEventActivity.this, title, localFileStream, title + stringShare);
				}
			});
			systemManageList = (ListView) findViewById(R.id.listview);
			vehicleExamListAdapter = new VehicleExamListAdapter(systemManageList.getContext());
			systemManageList.setAdapter(vehicleExamListAdapter);
			systemManageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings("rawtypes")
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Looking a row up by position works because rows are keyed 0 to 4 in
					// insertion order, using data.size() as each new key.
					VehicleExamManageListRow row = (VehicleExamManageListRow) vehicleExamListAdapter.getDataMap().get(position);
					Intent intent = new Intent();
					if (row.tag.equals(TAB_POWER)) {
						// A null or empty category shows a toast and returns without opening the
						// detail screen.
						if (getSize(powerList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, "暂无动力系统故障", Toast.LENGTH_SHORT).show();
							return;
						}
						intent.putExtra("title", "动力系统当前故障");
						// The list goes through the application's transfer store under the key
						// "list" rather than as an intent extra.
						MyApplication.putToTransfer("list", powerList);
					} else if (row.tag.equals(TAB_CHASSIS)) {
						if (getSize(chassisList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, "暂无底盘系统故障", Toast.LENGTH_SHORT).show();
							return;
						}
						intent.putExtra("title", "底盘系统当前故障");
						MyApplication.putToTransfer("list", chassisList);
					} else if (row.tag.equals(TAB_BODY)) {
						if (getSize(bodyList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, "暂无车身系统故障 ", Toast.LENGTH_SHORT).show();
							return;
						}
						intent.putExtra("title", "车身系统当前故障");
						MyApplication.putToTransfer("list", bodyList);
					} else if (row.tag.equals(TAB_GENERICNETWORK)) {
						if (getSize(genericNetworkList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, "暂无信号系统故障", Toast.LENGTH_SHORT).show();
							return;
						}
						intent.putExtra("title", "信号系统当前故障");
						MyApplication.putToTransfer("list", genericNetworkList);
					} else if (row.tag.equals(TAB_OTHER)) {
						if (getSize(otherList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, "暂无其他事项故障", Toast.LENGTH_SHORT).show();
							return;
						}
						// The detail screen shows its scale and after-sales call only for this title.
						intent.putExtra("title", "其他事项");
						intent.putExtra("mobile", MyApplication.getDefaultCar().servicePhone);
						MyApplication.putToTransfer("list", otherList);
					}
					intent.setClass(VehicleExamEventActivity.this, VehicleExamDetailActivity.class);
					startActivity(intent);

				}
			});
			// The order matters: setScoreText needs txt_titlenote and shareBtn assigned above, and
			// the placeholder rows are added before the request so the list has content while it
			// loads.
			setScoreText();
			initSystemManageList();
			getVehicleExamEvent();
		}
	}
	
	/**
	 * Returns the parsed int, or -1 for anything non-numeric. For example, "72" gives 72 and "--"
	 * gives -1.
	 */
	public int parseScore(String scores) {
		int s = -1;
		try {
			s = Integer.parseInt(scores);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Fills the title with the car's plate name and the score, using "--" when mScore is empty.
	 * Sharing is enabled only for a score above 0, so "0" and "--" (-1) both disable it.
	 */
	public void setScoreText() {
		String name;
		if (MyApplication.getDefaultCar() == null) {
			name = "";
		} else {
			name = MyApplication.getDefaultCar().getLpnoName();
		}
		String titlenote = String.format(getString(R.string.check_detail_title), name, AndroidUtils.isStringEmpty(mScore) ? "--" : mScore);
		txt_titlenote.setText(titlenote);
		int scoreValue = parseScore(mScore);
		if(scoreValue<=0){
			shareBtn.setEnabled(false);
		}else{
			shareBtn.setEnabled(true);
		}
	}
	
	/**
	 * Treats a null list as size 0, because category lists stay null until a successful response
	 * sets them.
	 */
	public int getSize(@SuppressWarnings("rawtypes") ArrayList list){
		int i = 0;
		if (list == null) {
			i = 0;
		}else{
			i = list.size();
		}
		return i;
	}

	/**
	 * 获取车况检测详情
	 */
	private void getVehicleExamEvent() {
		// Uses the same string for the progress tag and the thread name, and uiSuccess dispatches
		// on that thread name.
		if (!TextUtils.isEmpty(objId)) {
			showProgressHUD("", "getVehicleExamEvent");
			String params = PackagePostData.getVehicleExamEvent(objId);
			netPost("getVehicleExamEvent", params, VehicleExamBean.class);
		}
	}
	
	/**
	 * Unlike getVehicleExamEvent, this request shows no progress HUD; its response updates mScore.
	 */
	private void getLastVehicleExam() {
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.getLastVehicleExamV1(objId);
			netPost("getLastVehicleExamV1", params, GetLastVehicleExamV1Bean.class);
		}
	}

	/**
	 * One summary row. Count is the number of faults in the category, and tag links the row back
	 * to its list.
	 */
	public class VehicleExamManageListRow {
		public String name;

		public String tag;
		public int imageId;
		public int count;

		public VehicleExamManageListRow(String name, String tag, int imageId, int count) {
			this.name = name;
			this.tag = tag;
			this.imageId = imageId;
			this.count = count;
		}
	}

	private VehicleExamListAdapter vehicleExamListAdapter;
	
	
	private ListView systemManageList;
	TextView tv_explain;
	TextView txt_titlenote;
	/**
	 * These lists are assigned in uiSuccess and reused by the row click handler.
	 */
	ArrayList<VehicleExamBean.VehicleExam> powerList;
	ArrayList<VehicleExamBean.VehicleExam> chassisList;
	ArrayList<VehicleExamBean.VehicleExam> bodyList;
	ArrayList<VehicleExamBean.VehicleExam> genericNetworkList;
	ArrayList<VehicleExamBean.VehicleExam> otherList;
	ArrayList<VehicleExamBean.VehicleExam> hisTroubleCodeList;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// msg.threadName is the first argument passed to netPost, which tells the two responses
		// apart.
		if ("getVehicleExamEvent".equals(msg.threadName)) {
			VehicleExamBean vehicleExamBean = (VehicleExamBean) msg.responsebean;
			vehicleExamListAdapter.clear();
			// Rows are appended in the same fixed order as initSystemManageList, so positions stay
			// the same between placeholder and real data.
			if (vehicleExamBean.result == 0) {
				powerList = vehicleExamBean.detail.power;
				parseArray(powerList, "动力系统", TAB_POWER, R.drawable.condition_power);
				chassisList = vehicleExamBean.detail.chassis;
				parseArray(chassisList, "底盘系统", TAB_CHASSIS, R.drawable.condition_chasis);
				bodyList = vehicleExamBean.detail.body;
				parseArray(bodyList, "车身系统", TAB_BODY, R.drawable.condition_body);
				genericNetworkList = vehicleExamBean.detail.genericNetwork;
				parseArray(genericNetworkList, "信号系统", TAB_GENERICNETWORK, R.drawable.condition_signal);
				otherList = vehicleExamBean.detail.other;
				// Other items are shown without a parameter value
				if (otherList!=null) {
					for (VehicleExamBean.VehicleExam vehicleExam : otherList) {
						vehicleExam.paramValue = "";
					}
				}
				parseArray(otherList, "其他事项", TAB_OTHER, R.drawable.condition_others);
				vehicleExamListAdapter.notifyDataSetChanged();
			}
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean)msg.responsebean;
			// Only examResultType "1" supplies a real score; any other type shows
			// HomePageActivity.NODATA instead.
			if("1".equals(bean.detail.examResultType)){
				mScore = bean.detail.examScore;
			}
			else{
				mScore = HomePageActivity.NODATA;
			}
			setScoreText();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Shows the server's resultNote and resets the rows to zero counts; the category list
		// fields keep whatever the last successful response set.
		Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		initSystemManageList();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
		initSystemManageList();
	}

	/**
	 * Adds one row whose count is the list size, or 0 for null. Its key is the current map size,
	 * so the third call after a clear gets key 2.
	 */
	private void parseArray(ArrayList<VehicleExamBean.VehicleExam> list, String title, String tab, int image) {
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		Map<Integer, Object> data = vehicleExamListAdapter.getDataMap();
		VehicleExamManageListRow sr = new VehicleExamManageListRow(title, tab, image, count);
		data.put(data.size(), sr);
	}

	private void initSystemManageList() {
		// The map reference is taken before clear() and then refilled with five zero-count rows
		// keyed 0 to 4.
		Map<Integer, Object> data = vehicleExamListAdapter.getDataMap();
		vehicleExamListAdapter.clear();
		vehicleExamListAdapter.notifyDataSetChanged();
		VehicleExamManageListRow sr1 = new VehicleExamManageListRow("动力系统", TAB_POWER, R.drawable.condition_power, 0);
		data.put(data.size(), sr1);

		VehicleExamManageListRow sr2 = new VehicleExamManageListRow("底盘系统", TAB_CHASSIS, R.drawable.condition_chasis, 0);
		data.put(data.size(), sr2);

		VehicleExamManageListRow sr3 = new VehicleExamManageListRow("车身系统", TAB_BODY, R.drawable.condition_body, 0);
		data.put(data.size(), sr3);

		VehicleExamManageListRow sr4 = new VehicleExamManageListRow("信号系统", TAB_GENERICNETWORK, R.drawable.condition_signal, 0);
		data.put(data.size(), sr4);

		VehicleExamManageListRow sr6 = new VehicleExamManageListRow("其他事项", TAB_OTHER, R.drawable.condition_others, 0);
		data.put(data.size(), sr6);

		vehicleExamListAdapter.notifyDataSetChanged();
	}

	/**
	 * Only this screen's objId changes here. Both the event list and the latest score are
	 * requested again for the chosen car.
	 */
	@Override
	public void actionCarItem(CarInfo car) {
		objId = car.objId;
		getVehicleExamEvent();
		getLastVehicleExam();
	}

}
