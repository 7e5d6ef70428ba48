/*
 * Lists questionnaires page by page in a pull-to-refresh list, ten per page, filtered by the
 * isValidity argument given to newInstance. That argument is read in onActivityCreated, before
 * onStart loads page 0. Each list request carries it back through msg.object, so every returned
 * item is stamped with it. Tapping a row that is not marked "1", or pressing the adapter's begin
 * button, requests that questionnaire's URL. For a non-empty URL, the item is marked open, up to
 * three pending alarm broadcasts tied to its push time are cancelled, and QuestionDetailActivity
 * opens with the URL.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.QuestionAdapter;
import com.tordalia.app.adapter.QuestionAdapter.OnBeginListener;
import com.tordalia.app.bean.GetQuestionnaireListBean;
import com.tordalia.app.bean.GetQuestionnaireListBean.Questionnaire;
import com.tordalia.app.bean.GetQuestionnaireUrlBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.service.AlarmNotificationBroadcastReceiver;
import com.tordalia.app.ui.activity.QuestionDetailActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.app.ui.view.PullListVeiwContainer.RefreshDataListener;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuestionListFragment extends BaseFragment {
	QuestionAdapter		 adapter;
	private PullListVeiwContainer			mPullContainer;
	ListView							listView;
	String	 isValidity;
    private PendingIntent mAlarmIntent;
    /**
     * Formats the suffix of the alarm data URI; sdf below gives the request code, and both are
     * taken from the same reminder time.
     */
    SimpleDateFormat dataFromat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Day of month plus time of day, at most 31235959, so its parseInt result always fits in an
	 * int; for example, day 05 at 09:30:00 gives 05093000, which is request code 5093000.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("ddHHmmss");

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Use this instead of the constructor: isValidity travels in the arguments, so it survives
	 * when the fragment is recreated.
	 */
	public static QuestionListFragment newInstance(String isValidity) {
		QuestionListFragment fragment = new QuestionListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("isValidity", isValidity);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Reloads the first page and scrolls to the top; it needs listView, which onCreateView sets.
	 */
	public void initData(){
			getQuestionnaireList(0, isValidity);
			listView.setSelection(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_for_question_list, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isValidity = getArguments().getString("isValidity");
	}

	private void initView(View view){
		mPullContainer = (PullListVeiwContainer) view.findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new RefreshDataListener() {
			@Override
			public void getCurrentPageData(int page) {
				// Later pages reuse the filter read in onActivityCreated.
				getQuestionnaireList(page, isValidity);
			}
		});

		listView = mPullContainer.getListView();
		 adapter = new QuestionAdapter(getActivity());
		listView.setAdapter(adapter);
		
		adapter.setOnBeginListener(new OnBeginListener() {
			@Override
			public void beginOnClick(Questionnaire questionnaire) {
				// The begin button does not make the expiry check that a row tap makes.
				getQuestionnaireUrl(questionnaire.quesRecordId,questionnaire);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Questionnaire item = (Questionnaire) parent.getAdapter().getItem(position);
				// "1" was stamped from the list filter and means expired here, so the row only
				// shows an expiry toast and no URL is requested.
				if(item.isValidity.equals("1")){
				
					Toast.makeText(getActivity(), "已过期",Toast.LENGTH_SHORT).show();
				}else{
					getQuestionnaireUrl(item.quesRecordId,item);
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the list reloads from page 0, and the adapter is cleared when
		// that reply arrives.
		getQuestionnaireList(0, isValidity);

	}

	private void getQuestionnaireList(int pageNo,String isValidity) {
		String data = PackagePostData.getQuestionnaireList(pageNo, 10,isValidity);
		showProgressHUD("", "getQuestionnaireList");
		// The filter is passed as the message object, so uiSuccess uses the value this page was
		// loaded with even if the field has changed since.
		netPost("getQuestionnaireList", data, GetQuestionnaireListBean.class,isValidity);
	}
	
	private void getQuestionnaireUrl(String quesRecordId,Questionnaire questionnaire){
		String data = PackagePostData.getQuestionnaireUrl(quesRecordId);
		showProgressHUD("", "getQuestionnaireUrl");
		netPost("getQuestionnaireUrl", data, GetQuestionnaireUrlBean.class,questionnaire);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		
		if ("getQuestionnaireList".equals(msg.threadName)) {
			String isValidity=(String) msg.object;
			GetQuestionnaireListBean goodNewBean = (GetQuestionnaireListBean) msg.responsebean;
			// The page count goes to the container so it can tell whether more pages exist.
			mPullContainer.setPages(goodNewBean.pages);
			
			int pageNo = goodNewBean.pageNo;
			// Page 0 replaces the data; any other page is appended.
			if (pageNo == 0) {
				adapter.clear();
			}
			
			// An empty page shows the no-more label but keeps the items already loaded.
			if (goodNewBean.detail.questionnaireList == null || goodNewBean.detail.questionnaireList.size() == 0) {
				mPullContainer.showEmpty(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more));
			} else {
				for (Questionnaire item : goodNewBean.detail.questionnaireList) {
					item.isValidity = isValidity;
					adapter.getData().add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}else if(("getQuestionnaireUrl".equals(msg.threadName))){
			GetQuestionnaireUrlBean questionnireUrlBean = (GetQuestionnaireUrlBean) msg.responsebean;
			if (!AndroidUtils.isStringEmpty(questionnireUrlBean.detail.questionnaireUrl)) {
				Questionnaire questionnaire= (Questionnaire) msg.object;
				List<Questionnaire> list = adapter.getData();
				for(Questionnaire questionnaire1 : list){
					// Every loaded item with the same record id is marked open, not just the
					// tapped one.
					if(questionnaire1.quesRecordId.equals(questionnaire.quesRecordId)){
						questionnaire1.isOpen = "1";
					}
				}
				adapter.notifyDataSetChanged();

                AlarmManager alarmMgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                 Intent intent = new Intent(getActivity(), AlarmNotificationBroadcastReceiver.class);              //创建定时器的广播和Intent
                Date date = TimeUtil.formatTimeToDate(questionnaire.pushTime, "yyyy-MM-dd HH:mm:ss");  //将字符串的日期格式化成Date
                Calendar c = Calendar.getInstance();             //创建一个日历
                c.setTime(date);      //给日历设置格式化后的时间
                // Checks three reminders, at push time plus 3, 5 and 7 days, because each add
                // builds on the previous one. Each PendingIntent is looked up with the data URI
                // and request code built from that reminder time. FLAG_NO_CREATE returns null
                // instead of creating a new one, so only ones that already exist get cancelled.
                c.add(Calendar.DAY_OF_MONTH,3);
                intent.setData(Uri.parse("content://calendar/calendar_alerts/" + dataFromat.format(c.getTime())));
                mAlarmIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(sdf.format(c.getTime())), intent, PendingIntent.FLAG_NO_CREATE);
                                                 // /获取已存在的PendingIntent
                 if (mAlarmIntent != null) {  //若存在相同的，则取消
                     mAlarmIntent.cancel();
                     
                 }
                c.add(Calendar.DAY_OF_MONTH,2);
                intent.setData(Uri.parse("content://calendar/calendar_alerts/" + dataFromat.format(c.getTime())));
                mAlarmIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(sdf.format(c.getTime())), intent, PendingIntent.FLAG_NO_CREATE);
                 if (mAlarmIntent != null) {  //若存在相同的，则取消
                     mAlarmIntent.cancel();
                     
                 }
                c.add(Calendar.DAY_OF_MONTH,2);
                intent.setData(Uri.parse("content://calendar/calendar_alerts/" + dataFromat.format(c.getTime())));
                mAlarmIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(sdf.format(c.getTime())), intent, PendingIntent.FLAG_NO_CREATE);
                 if (mAlarmIntent != null) {  //若存在相同的，则取消
                     mAlarmIntent.cancel();
                     
                 }
                
				// The detail screen opens only when the URL is non-empty; with an empty URL the
				// list is unchanged and nothing opens.
				Intent  intentQ =  new Intent(getActivity(), QuestionDetailActivity.class);
				intentQ.putExtra("questionnaireUrl", questionnireUrlBean.detail.questionnaireUrl);
				startActivity(intentQ);
			}
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Runs after every request, URL fetches included, so the pull indicator is always reset.
		mPullContainer.onRefreshComplete();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
