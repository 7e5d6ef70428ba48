/*
 * Shows the configuration sheet of one car style. The car arrives as the Parcelable extra "car",
 * and onCreate requests its detail by car.iD. uiSuccess passes the JSON detail object to parseDic.
 * parseDic reads the group and field layout from a raw plist resource and fills each field from
 * the JSON into adapter rows. It also records in findLinesArr the first row of each group, which
 * the onClick methods use to jump the sticky list to that group. The right button opens the
 * purchase calculator with the dealer price, or the recommended price when no dealer price is set.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.VehilceStyleDetailAdapter;
import com.tordalia.app.info.Car;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.PlistHandler;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleStyleDetailActivity extends BaseActivtiy {

	Car car;

	VehilceStyleDetailAdapter mAdapter;

	/**
	 * Start row of each plist group in the list, indexed by group order, with room for 13 groups.
	 */
	int[] findLinesArr = new int[13];
	/**
	 * Row count of the previous group, added to find the next start. It begins at 1 because groups
	 * 0 and 1 each give a single row.
	 */
	private int lastFindLines = 1;

	StickyListHeadersListView mListview;
	private SlidingPanel mSlidingPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyledetail);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		mSlidingPanel.setOpen(true, false);
		car = getIntent().getParcelableExtra("car");
		setTitles(car.name);
		mActionBar.hideCar();
		setRightBtn(R.string.buycarcalculate, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleStyleDetailActivity.this, BuyCarCalculateActivity.class);
				// An empty or null merchantPrice falls back to reCommondPrice.
				intent.putExtra("CarReferPrice", TextUtils.isEmpty(car.merchantPrice) ? car.reCommondPrice : car.merchantPrice);
				startActivity(intent);
			}
		});

		mListview = (StickyListHeadersListView) findViewById(R.id.stickystylelist);
		mAdapter = new VehilceStyleDetailAdapter(this);
		mListview.setAdapter(mAdapter);

		getStyleDetail();
	}

	private void getStyleDetail() {
		showProgressHUD("", "vehicleStyleDetail");
		// No bean class is given, so uiSuccess reads the raw JSON from msg.rjson.
		netPost("vehicleStyleDetail", PackagePostData.vehicleStyleDetail(car.iD), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		parseDic(msg.rjson.detail);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	private void parseDic(JSONObject root) {
		// Rows are rebuilt from scratch on each call.
		mAdapter.getData().clear();
		try {
			VehilceStyleDetailAdapter.StyleDetailInfo info;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			PlistHandler handler = new PlistHandler();
			InputStream is = getResources().openRawResource(R.raw.newcarparam);
			parser.parse(is, handler);
			is.close();
			// Each entry is one group with "Name", "GroupID" and "Fields", where Fields is a list
			// of maps with "Key", "Title" and "Units".
			ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) handler.getArrayResult();
			Map<String, Object> map;
			for (int i = 0; i < list.size(); i++) {
				map = list.get(i);
				// Start rows add up: group 0 at 0, group 1 at 1, group 2 at 2, and if group 2 has
				// 8 fields, group 3 at 10. A group past index 12 throws, and the outer catch ends
				// parsing with the rows built so far.
				if (i == 0) {
					findLinesArr[i] = 0;
				} else {
					findLinesArr[i] = findLinesArr[i - 1] + lastFindLines;
				}

				String headString = (String) map.get("Name");
				String GroupID = (String) map.get("GroupID");
				ArrayList<Map<String, String>> Fields = (ArrayList<Map<String, String>>) map.get("Fields");
				// Groups 0 and 1 leave lastFindLines at 1 because each adds one row. It is set
				// after this group's start is stored, so it moves the start of the next group.
				if (!(i == 0 || i == 1)) {
					lastFindLines = Fields.size();
				}
				// GroupID picks the row type: 0 gives colour swatches, 1 the size block, and any
				// other value one row per field.
				int headID = Integer.parseInt(GroupID);
				if (headID == 0) {
					JSONArray CarColorList = root.getJSONArray("CarColorList");
					// With no colours, no row is added for this group.
					if (CarColorList.length() > 0) {
						info = mAdapter.new StyleDetailInfo();
						info.headID = headID;
						info.headtitle = headString;
						info.carcolors = new ArrayList<VehilceStyleDetailAdapter.Colorinfo>();
						for (int j = 0; j < CarColorList.length(); j++) {
							JSONObject temp = CarColorList.getJSONObject(j);
							VehilceStyleDetailAdapter.Colorinfo cinfo = mAdapter.new Colorinfo();
							cinfo.ID = temp.getString("ID");
							cinfo.Name = temp.getString("Name");
							cinfo.RGB = temp.getString("RGB");
							cinfo.Url = temp.getString("Url");
							info.carcolors.add(cinfo);
						}
						mAdapter.getData().add(info);
					}
				} else if (headID == 1) {
					VehilceStyleDetailAdapter.CarSizeInfo carInfo = mAdapter.new CarSizeInfo();
					// A missing key throws inside the small try and leaves the field null, so the
					// next line shows the "nothing" text. Present values get " mm", so "4850"
					// becomes "4850 mm", except the two corner fields, which get no unit.
					try{carInfo.OutSet_Length = root.getString("OutSet_Length");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_Length = TextUtils.isEmpty(carInfo.OutSet_Length) ? getString(R.string.nothing) : carInfo.OutSet_Length+" mm";
					try{carInfo.OutSet_Height = root.getString("OutSet_Height");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_Height = TextUtils.isEmpty(carInfo.OutSet_Height) ? getString(R.string.nothing) : carInfo.OutSet_Height +" mm";
					try{carInfo.OutSet_Width = root.getString("OutSet_Width");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_Width = TextUtils.isEmpty(carInfo.OutSet_Width) ? getString(R.string.nothing) : carInfo.OutSet_Width +" mm";
					try{carInfo.OutSet_WheelBase = root.getString("OutSet_WheelBase");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_WheelBase = TextUtils.isEmpty(carInfo.OutSet_WheelBase) ? getString(R.string.nothing) : carInfo.OutSet_WheelBase +" mm";
					try{carInfo.OutSet_FrontTread = root.getString("OutSet_FrontTread");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_FrontTread = TextUtils.isEmpty(carInfo.OutSet_FrontTread) ? getString(R.string.nothing) : carInfo.OutSet_FrontTread +" mm";
					try{carInfo.OutSet_BackTread = root.getString("OutSet_BackTread");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_BackTread = TextUtils.isEmpty(carInfo.OutSet_BackTread) ? getString(R.string.nothing) : carInfo.OutSet_BackTread +" mm";
					try{carInfo.OutSet_NearCorner = root.getString("OutSet_NearCorner");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_NearCorner = TextUtils.isEmpty(carInfo.OutSet_NearCorner) ? getString(R.string.nothing) : carInfo.OutSet_NearCorner;
					try{carInfo.OutSet_AwayCorner = root.getString("OutSet_AwayCorner");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_AwayCorner = TextUtils.isEmpty(carInfo.OutSet_AwayCorner) ? getString(R.string.nothing) : carInfo.OutSet_AwayCorner;
					try{carInfo.OutSet_MinGapFromEarth = root.getString("OutSet_MinGapFromEarth");}catch (Exception e){e.printStackTrace();}
					carInfo.OutSet_MinGapFromEarth = TextUtils.isEmpty(carInfo.OutSet_MinGapFromEarth) ? getString(R.string.nothing) : carInfo.OutSet_MinGapFromEarth +" mm";
					info = mAdapter.new StyleDetailInfo();
					info.headID = headID;
					info.headtitle = headString;
					info.carSizesinfo = carInfo;
					mAdapter.getData().add(info);
				} else {
					for (int j = 0; j < Fields.size(); j++) {
						Map<String, String> fieldmaps = Fields.get(j);
						info = mAdapter.new StyleDetailInfo();
						info.headID = headID;
						info.headtitle = headString;
						String key = fieldmaps.get("Key");
						info.keytxt = fieldmaps.get("Title");
						String Units = fieldmaps.get("Units");

						String values = "";
						try {
							// Comma-separated keys are joined with no separator, so "A,B" with
							// values "2.0" and "T" gives "2.0T". The array is empty only when the
							// key is nothing but commas, and then the whole key is looked up.
							String[] keys = key.split(",");
							if (keys.length > 0) {
								for (String tempkey : keys) {
									values += root.getString(tempkey);
								}
							} else {
								values = root.getString(key);
							}
							// Units follow after two spaces, except for Engine_ExhaustForFloat
							// when its value contains "T".
							if (!TextUtils.isEmpty(values)&&!TextUtils.isEmpty(Units)) {
								if ("Engine_ExhaustForFloat".equals(key)) {
									if (!root.getString(key).contains("T")) {
										values = values + "  " + Units;
									}
								} else {
									values = values + "  " + Units;
								}
								// The price row shows the car's own price in place of the JSON
								// value: the merchant price under the dealer-price title, or else
								// the recommended price. This runs only when the JSON value and
								// the units are both non-empty.
								if ("CarReferPrice".equals(key)) {
									if (TextUtils.isEmpty(car.merchantPrice)) {
										values = car.reCommondPrice + "  " + Units;
									} else {
										info.keytxt = getString(R.string.dealerprice);
										values = car.merchantPrice + "  " + Units;
									}
								}
							}

						} catch (Exception e) {
							// A missing key stops here with what was joined so far. For "A,B" with
							// only A present, A's value is kept without units.
							e.printStackTrace();
						}
						// Empty values, from a missing key or an empty JSON string, show the
						// "nothing" text.
						if(TextUtils.isEmpty(values)){
							values = getString(R.string.nothing);
						}
						info.valuetxt = values;
						mAdapter.getData().add(info);
					}

				}
				// The adapter is refreshed once per group.
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of these handlers jumps the list to the first row of one plist group, by group index
	 * from 0 to 12.
	 */
	public void onClickBodyColor(View view) {
		mListview.setSelection(findLinesArr[0]);
	}

	public void onClickBodyStructure(View view) {
		mListview.setSelection(findLinesArr[4]);
	}

	public void onClickExternalConfiguration(View view) {
		mListview.setSelection(findLinesArr[8]);
	}

	public void onClickSecurityConfiguration(View view) {
		mListview.setSelection(findLinesArr[12]);
	}

	public void onClickBasicDimen(View view) {
		mListview.setSelection(findLinesArr[1]);
	}

	public void onClickInternalDimen(View view) {
		mListview.setSelection(findLinesArr[5]);
	}

	public void onClickInterior(View view) {
		mListview.setSelection(findLinesArr[9]);
	}

	public void onClickBasicInfo(View view) {
		mListview.setSelection(findLinesArr[2]);
	}

	public void onClickEngine(View view) {
		mListview.setSelection(findLinesArr[6]);
	}

	public void onClickAudioAir(View view) {
		mListview.setSelection(findLinesArr[10]);
	}

	public void onClickBasicPerformance(View view) {
		mListview.setSelection(findLinesArr[3]);
	}

	public void onClickChassisManipulation(View view) {
		mListview.setSelection(findLinesArr[7]);
	}

	public void onClickConvenienceFeatures(View view) {
		mListview.setSelection(findLinesArr[11]);
	}
}
