/*
 * Loads a maintenance guide for the default car and shows it as a sectioned list. onCreate finds
 * the ListView and sends a getMaintainGuide request. uiSuccess turns each guide entry into a
 * section whose rows are MaintainGuideInfo objects, one per item string. Each row carries the
 * section name, the item, the section index and an item number. Sections go into the adapter
 * field, an anonymous SectionedAdapter whose header shows the caption, and the list gets that
 * adapter once all sections are added. Error and failure callbacks do nothing.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MaintainGuideListItemAdapter;
import com.tordalia.app.bean.MaintainGuideBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.SectionedAdapter;

import java.util.ArrayList;

public class MaintainGuideActvity extends BaseActivtiy {
	private ListView maintainGuideListView;
	private MaintainGuideListItemAdapter maintainGuideListItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintainguide_list);
		setTitles(R.string.guide_title);
		maintainGuideListView = (ListView) findViewById(R.id.listview);
		getMaintainGuide();
	}

	public void getMaintainGuide() {
		showProgressHUD("", "getMaintainGuide");
		// Without a default car, both authId and productId are sent as empty strings.
		String authId = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().authId;
		String params = PackagePostData.getMaintainGuide(authId,
				MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().productId : "");
		netPost("getMaintainGuide", params, MaintainGuideBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		MaintainGuideBean activityInfoBean = (MaintainGuideBean) msg.responsebean;
		ArrayList<MaintainGuideBean.MaintainGuide> resultlist = activityInfoBean.detail.guideList;
		// A null guideList leaves the list without an adapter.
		if (resultlist != null) {
			int count = 0;
			int tempCount = 0;
			// itemNumber is a 1-based item number within the current section; count is the section
			// index.
			int itemNumber = 1;
			for (MaintainGuideBean.MaintainGuide maintainGuide : resultlist) {
				// Each section gets its own row list, wrapped in its own
				// MaintainGuideListItemAdapter.
				ArrayList<MaintainGuideInfo> maintainGuideCarList = new ArrayList<MaintainGuideInfo>();
				for (String item : maintainGuide.item) {
					MaintainGuideInfo maintainGuideInfo = new MaintainGuideInfo();
					maintainGuideInfo.name = maintainGuide.name;
					maintainGuideInfo.item = item;
					maintainGuideInfo.headerCount = count;
					maintainGuideInfo.itemCount = itemNumber;
					tempCount = count;
					itemNumber++;
					maintainGuideCarList.add(maintainGuideInfo);
				}
				// count is always incremented here; itemNumber is reset to 1 unless the section was
				// empty right after an earlier section, e.g. sections with 2 and 3 items give
				// numbers 1,2 then 1,2,3.
				if (tempCount != ++count) {
					itemNumber = 1;
				}
				adapter.addSection(maintainGuide.name, new MaintainGuideListItemAdapter(this, maintainGuideCarList));
			}
			// Set after the loop, so the list receives every section at once. Sections are
			// appended to the adapter field, which nothing here empties.
			maintainGuideListView.setAdapter(adapter);

		}
	}

	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	/**
	 * Row model for one guide item. headerCount holds the section index and itemCount the item
	 * number set in uiSuccess.
	 */
	public class MaintainGuideInfo {
		public String name;
		public String item;
		public int headerCount;
		public int itemCount;
	}

	/**
	 * Each header view is inflated fresh, so convertView is never reused. The caption passed in is
	 * the section name given to addSection.
	 */
	SectionedAdapter adapter = new SectionedAdapter() {
		@Override
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.maintainguide_listitem, null);
			holder.headerText = (TextView) convertView.findViewById(R.id.maintainguide_name);
			holder.headerText.setText(caption);
			return convertView;
		}
	};

	/**
	 * remember our components to avoid accessing them all the time
	 */
	class ViewHolder {
		TextView headerText;
	}
}
