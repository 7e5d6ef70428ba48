/*
 * Searches chat users either by user name or by lpno, as picked in the radio group, and shows the
 * results in a paged list. The search button resets paging, clears the list and posts page 0, and
 * scrolling to the bottom posts the next page. Each successful response appends its users and
 * stores the server's pageNo and pages. uiFinish sets getNext, so only one request is in flight at
 * a time. Tapping a row opens that user's chat info.
 */
package com.tordalia.client.ui.activity;

import java.util.Iterator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatUserSearchBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.client.adapter.RosterSearchAdapter;
import com.tordalia.client.util.XMPPHelper;

public class ChatRosterSearchActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener ,AdapterView.OnItemClickListener{

	ListView mListview;
	MyFootView mFootView;
	RadioGroup vRadioGroup;
	EditText vEditTxt;
	ImageButton vImbtn;
	
	String mLpno;
	
	String mUsername;
	
	RosterSearchAdapter mAdapter;
	
	/**
	 * Zero-based index of the last requested or returned page.
	 */
	private int pageNo;
	
	/**
	 * Guards against overlapping requests: false while a request is pending, set back to true in
	 * uiFinish.
	 */
	private boolean getNext;
	private int pages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroster_search);
		setTitles(R.string.chat_add_roster);
		ensureView();
	}
	
	private void ensureView() {
		this.vRadioGroup = (RadioGroup) findView(R.id.roster_search_radiogroup);
		this.vEditTxt = (EditText) findView(R.id.roster_search_edittext);
		this.vImbtn = (ImageButton) findView(R.id.roster_search_btn);
		this.mListview = (ListView) findView(R.id.roster_searchlist);
		mAdapter = new RosterSearchAdapter(this);
		mFootView = new MyFootView(this);
		mFootView.showGetOverText("");
		// The footer is added as non-selectable, so item clicks only come from adapter rows and
		// positions match adapter items.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		vRadioGroup.setOnCheckedChangeListener(this);
		vImbtn.setOnClickListener(getImageBtnListener());
		mListview.setOnItemClickListener(this);
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page once the list is scrolled to the bottom
				if (totalItemCount == (firstVisibleItem + visibleItemCount) && pageNo < pages - 1 && getNext) {
					getNext = false;
					pageNo ++;
					postUserSearch(mLpno, mUsername, pageNo);
				}
				
			}
		});
		
	}

	
	private View.OnClickListener getImageBtnListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = vRadioGroup.getCheckedRadioButtonId();
				if(id == R.id.roster_name_search){
					mUsername = vEditTxt.getText().toString().trim();
					mLpno = "";
					if(TextUtils.isEmpty(mUsername)){
						Toast.makeText(ChatRosterSearchActivity.this, R.string.input_username, Toast.LENGTH_SHORT).show();
						return ;
					}
								
				} else if(id == R.id.roster_lpno_search){
					mLpno = vEditTxt.getText().toString().trim();
					mUsername = "";
					if(TextUtils.isEmpty(mLpno)){
						Toast.makeText(ChatRosterSearchActivity.this, R.string.input_lpno, Toast.LENGTH_SHORT).show();
						return ;
					}
				}
				// A new search always restarts at page 0 with an empty list. getNext stays false
				// until this request finishes, which blocks scroll loading meanwhile.
				pageNo = 0;
				getNext = false;
				mAdapter.clear();
				postUserSearch(mLpno,mUsername , pageNo);
				
			}
		};
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching search mode clears the field, since a name and an lpno are typed into the same
		// box.
		vEditTxt.setText("");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatUserSearchBean.User bean = mAdapter.getItem(position);
		XMPPHelper.startChartInfoActivity(this, bean.userName, bean.getCard());
	}
	
	private void postUserSearch(String lpno, String userName, int pageNo) {
		mFootView.showGetingProgress();
		String data = PackagePostData.userSearch(lpno, userName, pageNo);
		netPost("chat_userSearch", MyApplication.CHAT_URL, data, ChatUserSearchBean.class);
		hideKeyboard(vEditTxt);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		ChatUserSearchBean bean = (ChatUserSearchBean) msg.responsebean;
		// Server values overwrite the local paging state, so the scroll check uses the server's
		// page count.
		pageNo = bean.pageNo;
		pages = bean.pages;
		// The no-data text shows only when this page returned no users; users from earlier pages
		// stay in the list.
		if (bean.detail.users.size() > 0) {
			mFootView.showGetOverText("");
		}else {
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		for (Iterator<ChatUserSearchBean.User> iterator = bean.detail.users.iterator(); iterator.hasNext();) {
			ChatUserSearchBean.User car_bean = iterator.next();
			mAdapter.getData().add(car_bean);
		}

		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// An error response empties the list and shows the server's result note in the footer. A
		// failure, handled below, keeps the list and shows the error text.
		mAdapter.clear();
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		mFootView.showGetOverText(msg.errors);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		getNext = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
