/*
 * Shows a paged list of second-hand cars, filtered by year, brand, price and city. The three
 * filter rows are built from parallel string arrays. A click on a new filter, or a city chosen in
 * the dialog, resets paging to page 0 and calls getGrid. getGrid posts a request, and uiSuccess
 * appends the returned rows to the shared list behind the adapter. Later pages load from the
 * scroll listener when the footer comes into view. getNext is cleared before each request and
 * restored in uiFinish, so only one page request runs at a time.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.SecondHandCarAdapter;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.view.OFTabBarButton;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 车友二手车
 */
public class SecondHandCarActivity extends MenuPathActivity {
	DisplayImageOptions options;
	/**
	 * These hold the filter values sent with each list request. They stay null until a button in
	 * the matching group is clicked.
	 */
	String yearName, brandsId, priceName;

	private LinearLayout layout;
	MyFootView footview;
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * Rows from every page received so far are kept here. The adapter is built over this same
	 * list, so uiSuccess adds to it directly and then notifies the adapter.
	 */
	ArrayList<SecondHandCarBean.SecondHandCar> secondHandCarList = new ArrayList<SecondHandCarBean.SecondHandCar>();
	private SecondHandCarAdapter secondHandCarAdapter;
	private ListView secondHandCarListView;
	private RadioGroup rg_year, rg_brand, rg_price;
	/**
	 * Labels of the buttons last applied in each group. An empty string means no choice yet:
	 * onResume then pre-checks the first button, and the click handlers compare against it to
	 * ignore a repeat click.
	 */
	String tempYear = "", tempBrands = "", tempPrice = "";
	String cityId;
	/**
	 * This is the page index sent with each request. uiSuccess replaces it with the pageNo of the
	 * response.
	 */
	private int currentPage = 0;
	private final int rows = 10;
	/**
	 * Guards against overlapping page requests. It is set to false before a request starts and
	 * back to true in uiFinish.
	 */
	private boolean getNext = true;
	/**
	 * Total page count from the last response. It is 0 before any response, so the scroll listener
	 * loads nothing until the first page arrives.
	 */
	private int pages = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);
		initArcMenu();
		setTitles(R.string.secondcard_title);
		mActionBar.hideCar();

		search_title.setText(MyApplication.getPref().cityName);
		search_rigth_btn.setText(getString(R.string.selectcity));
		cityId = MyApplication.getPref().cityId;
		RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_rb.setMargins(10, 5, 10, 5);
		SlidingPanel slidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		slidingPanel.getContent().setVisibility(View.VISIBLE);
		rg_year = (RadioGroup) findViewById(R.id.rg_year);
		rg_brand = (RadioGroup) findViewById(R.id.rg_brand);
		rg_price = (RadioGroup) findViewById(R.id.rg_price);
		String[] year_entries = getResources().getStringArray(R.array.year_entries);
		String[] year_value = getResources().getStringArray(R.array.year_value);

		String[] brand_entries = getResources().getStringArray(R.array.brand_entries);
		String[] brand_value = getResources().getStringArray(R.array.brand_value);

		String[] price_entries = getResources().getStringArray(R.array.price_entries);
		String[] price_value = getResources().getStringArray(R.array.price_value);

		options = new DisplayImageOptions.Builder() //
				.showStubImage(R.drawable.defultcaricon) //
				.showImageForEmptyUri(R.drawable.defultcaricon) //
				.cacheInMemory().cacheOnDisc()//
				.bitmapConfig(Bitmap.Config.RGB_565) //
				.build();
		secondHandCarListView = (ListView) findViewById(R.id.listview);
		footview = new MyFootView(this);
		// The footer is added as non-selectable. It still counts in totalItemCount, so the list
		// end is reached only once the footer itself is visible.
		secondHandCarListView.addFooterView(footview, null, false);
		secondHandCarAdapter = new SecondHandCarAdapter(this, secondHandCarList);
		secondHandCarListView.setAdapter(secondHandCarAdapter);
		secondHandCarAdapter.setSecondHandCarItemListener(secondHandCarItemListener);
		footview.showGetingProgress();
		int count_year = year_entries.length;
		int count_brand = brand_entries.length;
		int count_price = price_entries.length;
		// Entries and values are parallel arrays: the label at index i pairs with the value at
		// index i. Each values array needs at least as many items as its entries array.
		for (int i = 0; i < count_year; i++) {
			rg_year.addView(insertYear(year_entries[i], year_value[i], i), params_rb);
		}
		for (int i = 0; i < count_brand; i++) {
			rg_brand.addView(insertBrand(brand_entries[i], brand_value[i]), params_rb);
		}
		for (int i = 0; i < count_price; i++) {
			rg_price.addView(insertPrice(price_entries[i], price_value[i]), params_rb);
		}

		secondHandCarListView.setClickable(false);
		secondHandCarListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (totalItemCount == (firstVisibleItem + visibleItemCount) && getNext) {
					// Example: with pages = 3, pages 1 and 2 are loaded in turn. At currentPage 2
					// the test 2 < 2 fails, so loading stops.
					if (currentPage < pages - 1) {
						// Cleared before the request, so the onScroll calls that keep firing while
						// the footer stays visible do not start a second request for the same
						// page.
						getNext = false;
						currentPage++;
						getGrid();
					}
				}
			}
		});
		// First load: page 0, all filters null, and the city taken from preferences.
		getGrid();
	}

	/**
	 * 延迟选中每个筛选组的第一项
	 */
	@Override
	public void onResume() {
		// Checking the first button of each group is delayed one second, and only touches groups
		// with no applied choice yet; it calls setChecked, not a click, so the click listeners do
		// not fire a reload here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				RadioButton button = (RadioButton) rg_year.getChildAt(0);
				if (TextUtils.isEmpty(tempYear)) button.setChecked(true);
				RadioButton button1 = (RadioButton) rg_brand.getChildAt(0);
				if (TextUtils.isEmpty(tempBrands)) button1.setChecked(true);
				RadioButton button2 = (RadioButton) rg_price.getChildAt(0);
				if (TextUtils.isEmpty(tempPrice)) button2.setChecked(true);
			}
		}, 1000);
		super.onResume();
	}

	public void getGrid() {
		// Page 0 means a first load or a changed filter or city, so the old rows are dropped
		// before the request. Higher pages append instead.
		if (currentPage == 0) {
			secondHandCarAdapter.clear();
			secondHandCarAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		String authId = "";
		// The default car's authId is used when it is present and non-empty; otherwise the
		// operatorDeptId from preferences is used.
		if (MyApplication.getDefaultCar() != null && !TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
			authId = MyApplication.getDefaultCar().authId;
		} else {
			authId = MyApplication.getPref().operatorDeptId;
		}
		String params = PackagePostData.getSecondhandVehicleList(yearName, brandsId, priceName, cityId, authId, rows, currentPage);
		// A pending request for other filters is cancelled, so its rows don't join the new list.
		cancelNet("getSecondhandVehicleList");
		netPost("getSecondhandVehicleList", params, SecondHandCarBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		SecondHandCarBean secondHandCarBean = (SecondHandCarBean) msg.responsebean;
		// The server's paging numbers overwrite the local ones, so the next scroll check compares
		// against them.
		currentPage = secondHandCarBean.pageNo;
		pages = secondHandCarBean.pages;
		ArrayList<SecondHandCarBean.SecondHandCar> resultlist = secondHandCarBean.detail.vehicleList;
		int count = resultlist.size();
		for (SecondHandCarBean.SecondHandCar temp : resultlist) {
			temp.picUrl = temp.picUrl;
			secondHandCarList.add(temp);
		}
		// The footer shows the getalldata string when this page had rows, and the fixed text when
		// it had none.
		if (count > 0) {
			footview.showGetOverText(getString(R.string.getalldata));
		} else {
			footview.showGetOverText("没有信息");
		}
		secondHandCarAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// The server's resultNote replaces the progress indicator in the footer.
		footview.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Re-enables scroll loading once the request has ended.
		getNext = true;
		super.uiFinish(msg);
	}

	SecondHandCarAdapter.SecondHandCarItemListener secondHandCarItemListener = new SecondHandCarAdapter.SecondHandCarItemListener() {

		@Override
		public void onClick(String id) {
			Intent intent = new Intent(SecondHandCarActivity.this, SecondHandCarDetailActivity.class);
			// The id is passed under "recUid", the key that SecondHandCarDetailActivity reads.
			intent.putExtra("recUid", id);
			startActivity(intent);
		}
	};

	/**
	 * Builds one year button. A click applies it only when its text differs from tempYear; it then
	 * resets paging to 0 and reloads, with getNext cleared so scrolling cannot add a page
	 * meanwhile.
	 */
	private View insertYear(String entries, final String value, int i) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(entries, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!tempYear.equals(radioButton.getText().toString())) {
					tempYear = radioButton.getText().toString();
					yearName = value;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});
		return radioButton;
	}

	/**
	 * Same flow as insertYear, but for the brand group: it writes tempBrands and brandsId.
	 */
	private View insertBrand(String entries, final String value) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(entries, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!tempBrands.equals(radioButton.getText().toString())) {
					tempBrands = radioButton.getText().toString();
					brandsId = value;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});
		return radioButton;
	}

	/**
	 * Same flow as insertYear, but for the price group: it writes tempPrice and priceName.
	 */
	private View insertPrice(String entries, final String value) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(entries, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!tempPrice.equals(radioButton.getText().toString())) {
					tempPrice = radioButton.getText().toString();
					priceName = value;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});
		return radioButton;
	}

	@Override
	public void showSearch() {
		// The dialog is created on the first call and reused afterwards. Picking a city sets
		// cityId, reloads from page 0 and shows the city name in the title.
		if (mDialog == null) {
			mDialog = new CityTreeFirstLetterListDialog(this, "");
			mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

				@Override
				public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
					cityId = info.cityId;
					currentPage = 0;
					getNext = false;
					getGrid();
					search_title.setText(info.cityName);
				}
			});
		}
		mDialog.show();
	}
}
