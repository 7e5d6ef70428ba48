/*
 * Lets the user look up another user or vehicle by phone number or plate and send a chosen entry a
 * pickMeUp request carrying this user's coordinates and address. On start it reads the position
 * from LocManager and posts pickMeUpList for page 0; the search button posts searchUserOrVeh with
 * the field picked by the radio group. Both replies fill the same adapter and set currentPage and
 * pages, which the scroll listener reads to request the next search page at the end of the list.
 * getNext is cleared before that request and set again in uiFinish, so a second page request can't
 * start while one is pending. Picking a point in MyLocationMapActivity replaces the address and
 * coordinates sent later.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.PickedMeViewAdapter;
import com.tordalia.app.bean.SearchUserOrVehBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class PickedMeActivity extends BaseActivtiy implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private MyEditText searchEdit;
	private ImageButton searchBtn;
	private RadioGroup radioGroup;
	private TextView addressText;
	private ListView searchquickList;
	private String mobilePhone;
	private String carNum;
	protected MyFootView mFootView;
	/**
	 * Set in onCheckedChanged; the search click reads the radio group directly instead.
	 */
	public int checkedId;
	/**
	 * Zero-based, and overwritten from each reply's pageNo.
	 */
	private int currentPage = 0;
	private boolean getNext = true;
	/**
	 * Total page count from the last reply; while it is 0 the scroll listener never requests a
	 * page.
	 */
	private int pages = 0;
	private String address;
	private PickedMeViewAdapter pickedMeViewAdapter;
	/**
	 * Kept as text because they are only handed to PackagePostData.
	 */
	private String longtitude, latitude; // 经纬度
	private String receivedUsreId;
	private ImageButton locationBtn;

	/**
	 * Request code for both map launches; onActivityResult acts only on results carrying it.
	 */
	private static final int RCODE = 0;

	private LinearLayout ll_location;
	/**
	 * Blocks scroll paging until the first search reply arrives; the pickMeUpList reply does not
	 * clear it.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickedme_dialog);
		setTitles(getString(R.string.pickedme));
		setRightBtn(R.string.clear, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanPickMeUp();
			}
		});
		receivedUsreId = MyApplication.getPref().userId;

		searchEdit = (MyEditText) findViewById(R.id.searchquicktext);
		searchBtn = (ImageButton) findViewById(R.id.searchquickbtn);
		locationBtn = (ImageButton) findViewById(R.id.location);
		searchBtn.setOnClickListener(this);

		locationBtn.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.rg_changsearch);
		radioGroup.setOnCheckedChangeListener(this);

		addressText = (TextView) findViewById(R.id.address);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);
		searchquickList = (ListView) findViewById(R.id.searchquickList);
		pickedMeViewAdapter = new PickedMeViewAdapter(this);
		mFootView = new MyFootView(this);
		searchquickList.addFooterView(mFootView, null, false);
		searchquickList.setAdapter(pickedMeViewAdapter);
		pickedMeViewAdapter.setListItemClickListener(listItemClickListener);

		// 滚动到底部自加载
		searchquickList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires once the last visible row is the last item, footer included; with pages =
				// 3, currentPage 1 passes 1 < 2 and loads page 2, while at currentPage 2 the check
				// 2 < 2 stops paging.
				if (totalItemCount == (firstVisibleItem + visibleItemCount) && !isFirst) {
					if (getNext && currentPage < pages - 1) {
						getNext = false;
						currentPage++;
						searchUserVeh();
					}
				}
			}
		});

		// The starting coordinates and address are LocManager's current values, shown before any
		// map pick.
		LocManager loc = LocManager.getInstance();
		latitude = String.valueOf(loc.getMyLatitude());
		longtitude = String.valueOf(loc.getMyLongitude());
		address = loc.getAddress();
		addressText.setText(address);
		pickMeUpList();
	}

	PickedMeViewAdapter.ListItemClickListener listItemClickListener = new PickedMeViewAdapter.ListItemClickListener() {

		@Override
		public void onClick(String userId, String vehicleId) {
			// The sender id is the signed-in user's id read in onCreate.
			pickMeUp(receivedUsreId, userId, vehicleId); // 人ID和车ID
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(ll_location)) {
			Intent intent = new Intent(PickedMeActivity.this, MyLocationMapActivity.class);
			startActivityForResult(intent, RCODE);
		} else if (v.equals(searchBtn)) {// 点击搜索按钮
			// A new search starts at page 0, which tells searchUserVeh to empty the list first.
			currentPage = 0;// 初始化当前页
			int checkId = radioGroup.getCheckedRadioButtonId();
			// An empty query only gets a toast and is not sent.
			if (!getValue(checkId)) {
				return;
			}
			searchUserVeh();
			hideKeyboard();
		} else if (v.equals(locationBtn)) {
			Intent intent = new Intent(PickedMeActivity.this, MyLocationMapActivity.class);
			startActivityForResult(intent, RCODE);
		}
	}

	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when no view has focus; the catch lets that case end without
			// hiding anything.
			imm.hideSoftInputFromWindow(PickedMeActivity.this.getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

	public void pickMeUpList() {
		String param = PackagePostData.pickMeUpList(receivedUsreId, currentPage);
		netPost("pickMeUpList", param, SearchUserOrVehBean.class);
	}

	public void searchUserVeh() {
		showProgressHUD("正在查询", "searchUserOrVeh");
		// Page 0 empties the list before the request so old rows vanish at once; later pages only
		// append.
		if (currentPage == 0) {
			pickedMeViewAdapter.getData().clear();
			pickedMeViewAdapter.notifyDataSetChanged();
		}
		// getValue has left exactly one of mobilePhone and carNum non-empty.
		String param = PackagePostData.searchUserOrVeh(mobilePhone, carNum, currentPage);
		netPost("searchUserOrVeh", param, SearchUserOrVehBean.class);
	}

	public void cleanPickMeUp() {
		String param = PackagePostData.cleanPickMeUp(receivedUsreId);
		netPost("cleanPickMeUp", param, OFBaseBean.class);
	}

	public void pickMeUp(String receivedUsreId, String userId, String vehicleId) {
		netPost("pickMeUp", PackagePostData.pickMeUp(receivedUsreId, longtitude, latitude, userId, vehicleId, address), OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("pickMeUp".equals(msg.threadName)) {
			OFBaseBean of = msg.responsebean;
			// Only result 0 shows the toast; any other result shows nothing here.
			if (of.result == 0) {
				Toast.makeText(PickedMeActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
			}
		} else if ("searchUserOrVeh".equals(msg.threadName)) {
			dissmisProgressHUD();
			isFirst = false;
			SearchUserOrVehBean searchUserOrVehBean = (SearchUserOrVehBean) msg.responsebean;
			// The server's page number and count replace the values the scroll listener advanced.
			currentPage = searchUserOrVehBean.pageNo;
			pages = searchUserOrVehBean.pages;
			if (currentPage == 0) {
				pickedMeViewAdapter.getData().clear();
			}
			ArrayList<SearchUserOrVehBean.DataBean> dataList = searchUserOrVehBean.detail.dataList;// 获取车辆信息
			for (SearchUserOrVehBean.DataBean dataBean : dataList) {
				pickedMeViewAdapter.getData().add(dataBean);
			}
			// With pages = 3, pageNo 2 is the last page because 2 + 1 == 3, and pageNo 0 or 1
			// means more remain. With pages 0 and an empty list the footer says so and the method
			// returns before the adapter is refreshed.
			if (currentPage + 1 == pages) {
				mFootView.showGetOverText(getString(R.string.getalldata));
			} else if (currentPage + 1 < pages) {
				mFootView.showGetOverText(getString(R.string.nowgetting));
			} else if (dataList.isEmpty()) {
				mFootView.showGetOverText("没有信息");
				return;
			}
			pickedMeViewAdapter.notifyDataSetChanged();
			// Hides the title bar's right image button once search results are shown.
			mActionBar.setRightImageBtnGone();
		} else if ("cleanPickMeUp".equals(msg.threadName)) {
			OFBaseBean of_Bean = msg.responsebean;
			if (of_Bean.result == 0) {
				Toast.makeText(PickedMeActivity.this, "历史记录删除成功", Toast.LENGTH_SHORT).show();
			}
			// The list is emptied whatever result code came back.
			pickedMeViewAdapter.getData().clear();
			pickedMeViewAdapter.notifyDataSetChanged();
		} else if ("pickMeUpList".equals(msg.threadName)) {
			// Handled like a search reply, except the progress HUD and isFirst are left alone, so
			// scroll paging stays off after this load.
			SearchUserOrVehBean searchUserOrVehBean = (SearchUserOrVehBean) msg.responsebean;
			currentPage = searchUserOrVehBean.pageNo;
			pages = searchUserOrVehBean.pages;
			if (currentPage == 0) {
				pickedMeViewAdapter.getData().clear();
			}
			ArrayList<SearchUserOrVehBean.DataBean> dataList = searchUserOrVehBean.detail.dataList;// 获取车辆信息
			for (SearchUserOrVehBean.DataBean dataBean : dataList) {
				pickedMeViewAdapter.getData().add(dataBean);
			}
			if (currentPage + 1 == pages) {
				mFootView.showGetOverText(getString(R.string.getalldata));
			} else if (currentPage + 1 < pages) {
				mFootView.showGetOverText(getString(R.string.nowgetting));
			} else if (dataList.isEmpty()) {
				mFootView.showGetOverText("没有信息");
				return;
			}
			pickedMeViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Any request's error shows its resultNote in the footer.
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Runs after every request ends, letting the scroll listener request a page again before
		// the base class does its own finish handling.
		getNext = true;
		super.uiFinish(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Only a first-page failure offers a retry; later pages show the error.
		if (currentPage == 0) {
			mFootView.showRefreshButton(msg.errors);
		} else {
			mFootView.showGetOverText(msg.errors);
		}
	}

	/**
	 * Inflates the pickedmefootview layout against the list as parent without attaching it, then
	 * adds it as a footer with dividers drawn.
	 */
	public void addFooterView() {
		Context context = searchquickList.getContext();
		View footerContainerView = LayoutInflater.from(context).inflate(R.layout.pickedmefootview, searchquickList, false);
		View mapButton = footerContainerView.findViewById(R.id.tv_clear);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// 添加到列表底部
		searchquickList.addFooterView(footerContainerView);
		// 再次允许显示ListView的底部分割线
		searchquickList.setFooterDividersEnabled(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clears the query and resets paging, so the next scroll can't request a page of the
		// previous search.
		searchEdit.setText("");
		currentPage = 0;
		pages = 0;
		// Switching search type drops the old results.
		pickedMeViewAdapter.getData().clear();
		pickedMeViewAdapter.notifyDataSetChanged();
		PickedMeActivity.this.checkedId = checkedId;
	}

	/**
	 * Returns false with a toast when the field is empty; otherwise it stores the text in the
	 * field named by the checked button and blanks the other one. Any button but mobilephone
	 * counts as a plate search.
	 */
	public boolean getValue(int checkedId) {
		if (checkedId == R.id.mobilephone) {
			this.mobilePhone = searchEdit.getText().toString();
			carNum = "";
			if (AndroidUtils.isStringEmpty(mobilePhone)) {
				Toast.makeText(this, "查询条件不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			mobilePhone = "";
			this.carNum = searchEdit.getText().toString();
			if (AndroidUtils.isStringEmpty(carNum)) {
				Toast.makeText(this, "查询条件不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with a bundle under "bundle" changes the location; cancelling keeps the
		// previous address and coordinates.
		if (requestCode == RCODE) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				if (bundle != null) {
					address = bundle.getString("mAddress");
					// The picked point is GCJ-02, like the LocManager position, and is sent as it
					// is with pickMeUp (the driver navigates to it with coord_type=gcj02).
					latitude = String.valueOf(bundle.getDouble("latitude"));
					longtitude = String.valueOf(bundle.getDouble("longitude"));
					addressText.setText(address);
				}
			}
		}
	}
}
