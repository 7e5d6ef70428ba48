/*
 * Shows one page of POI search results as a list with previous and next buttons. onCreate reads
 * the first page of JSON and the search parameters from the intent and parses them. The page
 * buttons post "POISearchDistance" for a neighbouring page with the same coordinates and type.
 * uiSuccess stores each reply and parses it the same way. parsePoiList refills the adapter's list
 * and sets the buttons and footer from the zero-based page number and the page count. The map
 * button finishes this screen and opens the map with the current results, so switching views keeps
 * the last loaded page.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.PoiSearchAdapter;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//poi检索列表界面
public class PoiSearchListActivity extends BaseActivtiy implements View.OnClickListener {

	private ListView poiList;
	private PoiSearchAdapter adapter;

	private String latitudeString;
	private String longitudeString;
	/**
	 * Zero-based page of the last parsed result; onClick requests this value minus or plus one.
	 */
	private int mPoiPageNo;
	
	private Button beforebtn;
	private Button afterbtn;
	
	private TextView pageinfo;
	private String title;
	/**
	 * Raw JSON of the last page, replaced on each reply so the map button passes the current page.
	 */
	private String results;
	/**
	 * Type "201" also makes rows open the rental screen.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchlist);
		
		beforebtn=(Button) findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);
		afterbtn=(Button) findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);
		pageinfo=(TextView)findViewById(R.id.pageinfo);
		
		Intent intent = getIntent();
		 results = intent.getStringExtra("results");
		title = intent.getStringExtra("title");
		longitudeString = intent.getStringExtra("longitudeString");
		latitudeString = intent.getStringExtra("latitudeString");
		type = intent.getStringExtra("type");
		poiList = (ListView) findViewById(R.id.poi_list);
		adapter = new PoiSearchAdapter(this);
		adapter.setCallClickListener(new PoiSearchAdapter.callClickListener() {
			@Override
			public void callClickListener(View v) {

			}
		});
		poiList.setAdapter(adapter);
		// Only for type "201" does tapping a row open RentCarActivity with that row's poiId; other
		// types have no row action.
		if ("201".equals(type)) {
			poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String poiId = adapter.getData().get(arg2).poiId;
					Intent intent = new Intent(PoiSearchListActivity.this, RentCarActivity.class);
					intent.putExtra("poiId", poiId);
					startActivity(intent);
				}
			});
		}
		setTitles(title);
		setRightBtn(R.string.map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing first means the list and map screens replace each other instead of
				// stacking up.
				finish();
				Intent intent = new Intent(PoiSearchListActivity.this, PoiSearchMapActivity.class);
				intent.putExtra("results", results);
				intent.putExtra("title", title);
				intent.putExtra("longitudeString", longitudeString);
				intent.putExtra("latitudeString", latitudeString);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
			ResultJson json = ResultJsonHelp.unpackResult(results);
			parsePoiList(json);
	}
	public synchronized void parsePoiList(ResultJson r) {

		// The adapter's own list is changed in place. Clearing and notifying first means a parse
		// failure still shows an empty list, not the old page.
		ArrayList<PoiInfo> date = adapter.getData();
		date.clear();
		adapter.notifyDataSetChanged();
		try {
			int mPoiSearchTotal = r.pages;
			this.mPoiPageNo = r.pageNo;
			JSONArray content_list = r.detail.getJSONArray("POIArray");
			int count = content_list.length();
			
			
			// A page count of 0 hides both buttons, shows the no-data text and leaves the list
			// empty.
			if(mPoiSearchTotal==0){
				beforebtn.setVisibility(View.INVISIBLE);
				afterbtn.setVisibility(View.INVISIBLE);
				pageinfo.setText(R.string.no_data);
			}else{
				// Pages are zero-based. With 3 pages and pageNo 2, previous is shown, next is
				// hidden, and the footer is formatted with 3 and 3.
				if(mPoiPageNo==0){
					beforebtn.setVisibility(View.INVISIBLE);
				}else{
					beforebtn.setVisibility(View.VISIBLE);
				}
				if(mPoiPageNo==mPoiSearchTotal-1){
					afterbtn.setVisibility(View.INVISIBLE);
				}else{
					afterbtn.setVisibility(View.VISIBLE);
				}
				String s=String.format(getString(R.string.poifootpageinfo),mPoiPageNo+1,mPoiSearchTotal);
				pageinfo.setText(s);
				
				// Any missing required key throws. The rows added before it stay and are shown by
				// the notify in the catch.
				for (int i = 0; i < count; i++) {
					JSONObject temp = content_list.getJSONObject(i);
					String id = temp.getString("poiId");
					String name = temp.getString("name");
					
					String longitude = temp.getString("longitude");
					String latitude = temp.getString("latitude");
					String address = temp.getString("address");
					String phone = temp.getString("telephone");
					String desc = temp.optString("categoryDesc");
					// The distance is shown as the raw value plus the R.string.mile suffix.
					String distance = temp.getString("distance")+getString(R.string.mile);
					String pic = temp.getString("logoPic");
					String type = temp.getString("category");
					PoiInfo poiInfo = new PoiInfo(id, name, longitude, latitude, title, phone, address, desc, distance,
							pic, type);
					date.add(poiInfo);
				}

				adapter.notifyDataSetChanged();
				// Each new page is scrolled back to the top.
				poiList.setSelection(0);

				
			}

		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}
	
	private void getPoiSearchList(String pageno) {
		showProgressHUD("", "POISearchDistance");
		netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, type, pageno), null);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Every reply is parsed as a POI page, since POISearchDistance is the only request this
		// screen posts.
		results = msg.results;
		ResultJson json = ResultJsonHelp.unpackResult(msg.results);
		parsePoiList(json);
	}
	@Override
	public void onClick(View v) {
		if(v==beforebtn){
			// The buttons are visible only when that neighbouring page exists, so the page number
			// stays within 0 to pages-1.
			getPoiSearchList(""+(mPoiPageNo-1));
		}else if(v==afterbtn){
			getPoiSearchList(""+(mPoiPageNo+1));
		}
		
	}
}
