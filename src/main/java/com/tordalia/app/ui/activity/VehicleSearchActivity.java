/*
 * Searches public vehicles by plate number, alias, picked city or the stored city name, and pages
 * the results into a list. On open, reset runs a city-name search (mode 3) for the preference
 * city. The search button instead reads the radio group, validates with check and runs doSearch
 * from page 0. Every request uses the tag "searchVehicle". uiSuccess, uiError and uiFailure take
 * the reply, append or clear rows, update the footer and turn scroll paging back on through
 * dispatchScroll and getNext. Scrolling to the bottom or tapping the footer's retry button asks
 * for another page in the mode held in changSearchStyle.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleSearchAdapter;
import com.tordalia.app.bean.SearchVehicleListBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.client.ui.activity.SingleCarForChatMapActivity;

public class VehicleSearchActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup changSearch;
	private Button btnSearch, reTry,textcity;
	private MyEditText keyWordEt;
	
	private ListView searchResult;
	private VehicleSearchAdapter mAdapter;
	/**
	 * Active search mode: 0 plate number, 1 alias, 2 city id from the picker dialog, 3 city name.
	 * Paging and retry both branch on it.
	 */
	private int changSearchStyle;
	private LinearLayout cityLayout;
	private MyFootView mFootView;
	/**
	 * City id chosen in the dialog, which doSearch sends in place of the typed text for mode 2. It
	 * stays empty until a city is picked.
	 */
	private String curcityId= "";
	/**
	 * City name from preferences, shortened by reset and used as the keyword for every mode 3
	 * request.
	 */
	private String resultName = "";
	private CityTreeFirstLetterListDialog citylistDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_search);
		setTitles(R.string.search_vehicle_title);

		resultName = MyApplication.getPref().cityName;

		mFootView = new MyFootView(this);
		reTry = mFootView.getRefreshButton();
		reTry.setOnClickListener(this);

		changSearch = (RadioGroup) findViewById(R.id.rg_changsearch);
		changSearch.setOnCheckedChangeListener(this);

		btnSearch = (Button) findViewById(R.id.searchquickbtn);
		btnSearch.setOnClickListener(this);

		keyWordEt = (MyEditText) findViewById(R.id.searchquicktext);
		keyWordEt.setHint(R.string.search_vehicle_edit_hint);

		cityLayout = (LinearLayout) findViewById(R.id.citylayout);
		textcity = (Button) findViewById(R.id.text_city);
		textcity.setOnClickListener(this);

		searchResult = (ListView) findViewById(R.id.searchquickList);
		// The footer is added as not selectable, so it fires no item clicks. It still counts in
		// the list's total item count.
		searchResult.addFooterView(mFootView, null, false);
		mAdapter = new VehicleSearchAdapter(this);
		searchResult.setAdapter(mAdapter);
		searchResult.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchVehicleListBean.SearchRes res = mAdapter.getItem(position);
				VehicleListBean.Vehicle v = new VehicleListBean.Vehicle();
				v.licensePlateNo =   res.lpno;
				v.ownerName = res.driverName;
				v.latitude =res.latitude;
				v.longitude = res.longitude;
				v.vehicleId = res.objId;
				v.userName = res.userName;
				v.logoPath = res.picture;
				// The vehicle is handed over through the application's transfer store under
				// "show_car", not as an intent extra.
				MyApplication.putToTransfer("show_car", v);
				startActivity(new Intent(VehicleSearchActivity.this, SingleCarForChatMapActivity.class));
			}
		});
		searchResult.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// dispatchScroll is false from creation until the first reply, so onScroll
				// requests nothing before then.
				if (dispatchScroll) {
					// This fires when the last row, the footer included, is visible and pages
					// remain. For example, first 10, visible 5, total 15, pageNo 0 and pages 3
					// asks for page 1.
					if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1) {
						 
						// getNext lets only one page request out per reply, and all three reply
						// handlers set it back to true.
						if (getNext) {
							getNext = false;
							if(changSearchStyle ==3){
								doSearchName(3, resultName, pageNo + 1);
							}else {
								doSearch(changSearchStyle, keyWordEt.getText().toString(), pageNo + 1);
							}
						}
					}
				}
			}
		});
		reset();
		initDialog();
	}

	private void initDialog() {
		citylistDialog = new CityTreeFirstLetterListDialog(VehicleSearchActivity.this, "");
		citylistDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

			@Override
			public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo item) {
				curcityId = item.cityId;
				keyWordEt.setText(item.cityName);
				textcity.setText(item.cityName);
			}
		});
	}

	private void reset() {
		keyWordEt.setText("");
		keyWordEt.clearComposingText();
		changSearchStyle = 3;
		// Cuts the name at the first "市", so "X市" becomes "X". An index of 0 or -1 leaves the name
		// as it is.
		int cityIndex = resultName.indexOf("市");
		if(cityIndex>0){
			resultName = resultName.substring(0,cityIndex);
		}
		// The adapter is cleared after the request is posted, and uiSuccess clears it again for
		// page 0.
		doSearchName(3, resultName, 0);
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * style is not read; the condition is always cityName.
	 */
	private void doSearchName(int style, String keyWord, int pageNo) {
		String condition = "cityName";
		// cancelNet and netPost share the tag "searchVehicle" with the other search path below.
		cancelNet("searchVehicle");
		mFootView.showGetingProgress();
		netPost("searchVehicle", PackagePostData.searchPublicVehicle(condition, keyWord , pageNo), SearchVehicleListBean.class);
	}

	private void doSearch(int style, String keyWord, int pageNo) {
		String condition;
		switch (style) {
		case 0:
			condition = "lpno";
			break;
		case 1:
			condition = "idName";
			break;
		// Mode 2 and any other value search by city id. The typed keyword is replaced by
		// curcityId, which is empty until a city is picked.
		default:
			condition = "cityId";
			keyWord = curcityId;
			break;
		}
		cancelNet("searchVehicle");
		mFootView.showGetingProgress();
		netPost("searchVehicle", PackagePostData.searchPublicVehicle(condition, keyWord, pageNo), SearchVehicleListBean.class);
	}

	private boolean check() {
		// In mode 2 the text field is hidden, but the city dialog writes the city name into it. An
		// empty field therefore means no city was picked, and a short toast (duration 0) asks for
		// one.
		if (changSearchStyle == 2) {
			if ("".equals(keyWordEt.getText().trim())) {
				Toast.makeText(VehicleSearchActivity.this, R.string.search_vehicle_city_hint, 0).show();
				return false;
			}
		} else {
			// In modes 0 and 1, blank input only clears and focuses the field, with no message.
			if ("".equals(keyWordEt.getText().trim())) {
				keyWordEt.setText("");
				keyWordEt.requestFocus();
				return false;

			} else {
				return true;
			}
		}
		return true;
	}

	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && view.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		// Retry requests the page that failed for the active mode. Paging by scroll stays off until
		// that response comes in.
		if (v.equals(reTry)) {
			// With rows loaded, the failed request was the next page, so pageNo 1 retries page 2.
			// An empty list retries page 0.
			int retryPage = mAdapter.getData().isEmpty() ? 0 : pageNo + 1;
			if (changSearchStyle == 3) {
				doSearchName(3, resultName, retryPage);
			} else {
				doSearch(changSearchStyle, keyWordEt.getText().toString(), retryPage);
			}
			dispatchScroll = false;
		} else if (v.equals(btnSearch)) {
			if (changSearch.getCheckedRadioButtonId() == R.id.rb_vehicleNo) {
				changSearchStyle = 0;
			} else if (changSearch.getCheckedRadioButtonId() == R.id.rb_vehicleAlias) {
				changSearchStyle = 1;
			} else {
				changSearchStyle = 2;
			}
			if (check()) {
				// Paging stays off until page 0 of the new search arrives, so scrolling cannot
				// request a page of the old search.
				dispatchScroll = false;
				hideSoftKeyboard(keyWordEt);
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				doSearch(changSearchStyle, keyWordEt.getText().toString(), 0);
			}
		}else if (v.equals(textcity)) {
			citylistDialog.show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		keyWordEt.setText("");
		textcity.setText(R.string.search_vehicle_city_hint);
		if (checkedId == R.id.rb_vehicleNo) {
			cityLayout.setVisibility(View.GONE);
			keyWordEt.setVisibility(View.VISIBLE);
			changSearchStyle = 0;
		} else if (checkedId == R.id.rb_vehicleAlias) {
			cityLayout.setVisibility(View.GONE);
			keyWordEt.setVisibility(View.VISIBLE);
			changSearchStyle = 1;
		} else {
			keyWordEt.setVisibility(View.GONE);
			cityLayout.setVisibility(View.VISIBLE);
			changSearchStyle = 2;
		}
	}

	/**
	 * pageNo and pages come from the last successful reply. pages is the total page count, so the
	 * last page is pages - 1.
	 */
	private int pageNo = 0;
	private int pages = 0;
	private boolean getNext = true;
	private boolean dispatchScroll;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		SearchVehicleListBean fListbean = (SearchVehicleListBean) msg.responsebean;
		pageNo = fListbean.pageNo;
		pages = fListbean.pages;
		// Page 0 replaces the list, and later pages append to it.
		if (pageNo == 0) {
			mAdapter.clear();
		}
		for (SearchVehicleListBean.SearchRes res : fListbean.detail.objList) {
			mAdapter.getData().add(res);
		}
		// On the last page the footer says all data is loaded; for example, pageNo 2 with pages 3
		// matches. An empty page that is not last shows no data, as with pageNo 0 and pages 0.
		// Otherwise the footer keeps the progress set by the request.
		if (pageNo + 1 == pages) {
			mFootView.showGetOverText(getString(R.string.getalldata));
		} else if (fListbean.detail.objList.isEmpty()) {
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		mAdapter.notifyDataSetChanged();
		getNext = true;
		dispatchScroll = true;
	}

	@Override
	public void uiError(OFNetMessage msg) {
		dispatchScroll = true;
		// The server's result note goes into the footer, while uiFailure below shows the retry
		// button with the errors.
		mFootView.showGetOverText(msg.responsebean.resultNote);
		getNext = true;
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		dispatchScroll = true;
		getNext = true;
		mFootView.showRefreshButton(msg.errors);
	}

}
