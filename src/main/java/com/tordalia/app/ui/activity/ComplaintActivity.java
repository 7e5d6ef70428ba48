/*
 * Collects a complaint about the car's dealer or feedback about the app itself, chosen by the
 * COMPLAINT intent extra ("1" means app feedback; any other value shows the sale/after-sale
 * complaint form). The options of the current category fill a grid through GridAdapter, and the
 * tapped position becomes a numeric feedId via backTag. On submit, the text is checked and posted
 * with netPost under the thread name "foursFeed" or "carFeed". uiSuccess matches that name to pick
 * its toast and then closes the screen. setRadioData must run before any submit, because it is
 * what sets tag and the first feedId.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyGridView;
import com.tordalia.app.ui.widget.RadioFrame;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComplaintActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
	/**
	 * Intent extra key; its value "0" or "1" picks both the title and which form is shown.
	 */
	public static String COMPLAINT = "Complaint";
	private static String FOURS_SERVE = "fours_serve";
	private static String CAR_APP = "fours_app";
	private RadioGroup feedObjectGroup;//投诉对象
	private RadioGroup feedTypeGroup;//投诉类型
	String tag;
	private TextView CarAppText;
	private EditText contentEdit;//投诉内容
	private Button submitBtn;//提交
	private boolean isSale;
	private boolean isCarApp;
	private List<HashMap<String, Object>> datas;  
	private GridAdapter adapter;      
	private MyGridView gridView;
	private String flag;
	/**
	 * Numeric feedback type sent as text in the request; set only by backTag.
	 */
	private int feedId;
	private TextView title;
	private ScrollView scrollView;
	private String[] fourS_after;
	private String[] fourS_sale;
	private String[] car_myApp;
	String param;
	private RadioFrame radioFrame;
	private View ll_view;

	private String TAG_AFTER = "fourS_after";
	private String TAG_SALE = "fourS_sale";
	private String TAG_MYAPP = "car_myApp";
	/** 上次选中的(即上次点击的)radio */
	private int mLastItme = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint);
		Intent intent = getIntent();
		flag = intent.getStringExtra(COMPLAINT); 
		if("0".equals(flag)){
			setTitles(getString(R.string.complaintSuggest));
		}else{
			setTitles(getString(R.string.useBack));
		}
		ll_view = findViewById(R.id.ll_view);
		fourS_after = getResources().getStringArray(R.array.fourS_after);
		fourS_sale = getResources().getStringArray(R.array.fourS_sale);
		car_myApp = getResources().getStringArray(R.array.car_myApp);
		gridView = (MyGridView) findViewById(R.id.gridview);
		datas = new ArrayList<HashMap<String, Object>>();
		adapter = new GridAdapter(ComplaintActivity.this,datas);
		// Tapping the already selected item does nothing. Otherwise feedId is recomputed from the
		// new position, the previous radio image is unchecked and the new one is checked.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				if (mLastItme != postion)  
				{					
					backTag(postion, tag);
					// Skips unchecking when no earlier selection is recorded (the -1 start value).
					if (mLastItme >= 0)  
					{  
						ChangeRadioImage(adapter, mLastItme,  false);  
						adapter.notify(mLastItme);
					}  
					mLastItme = postion;  
					ChangeRadioImage(adapter, mLastItme, true);  
					adapter.notify(mLastItme);
				}
			}
		});
		gridView.setAdapter(adapter); 
		// Must run after the adapter exists, because setRadioData inside it fills and refreshes
		// that adapter.
		findViewById();
	}
	private void findViewById(){
		title = (TextView) findViewById(R.id.title);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		String name;
        // With no default car the header shows an empty name instead of failing.
        if(MyApplication.getDefaultCar()==null){
        	name = "";
        }else{
        	name = MyApplication.getDefaultCar().authName ;
        }
		title.setText(name);
		feedObjectGroup = (RadioGroup) findViewById(R.id.feedObjectGroup);
		feedObjectGroup.setOnCheckedChangeListener(this);
		feedTypeGroup = (RadioGroup) findViewById(R.id.feedTypeGroup);
		feedTypeGroup.setOnCheckedChangeListener(this);
		CarAppText = (TextView) findViewById(R.id.CarAppText);
		//投诉类型默认选择为售后投诉
		setRadioData(fourS_after, 3, TAG_AFTER);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		submitBtn = (Button) findViewById(R.id.commitButton);
		submitBtn.setOnClickListener(this);
		//反馈应用本身
		if("1".equals(flag)){
			isCarApp = true;
			feedTypeGroup.setVisibility(View.GONE);
			CarAppText.setVisibility(View.VISIBLE);
			setRadioData(car_myApp, 2, TAG_MYAPP);
			ll_view.setVisibility(View.GONE);
		}else if("0".equals(flag)){
			isCarApp = false;
			feedTypeGroup.setVisibility(View.VISIBLE);
			CarAppText.setVisibility(View.GONE);
			if(isSale){
				isSale = true;
				setRadioData(fourS_sale, 3, TAG_SALE);
			}else{
				isSale = false;
				setRadioData(fourS_after, 3, TAG_AFTER);
			}
			ll_view.setVisibility(View.VISIBLE);
		}
		// The notice dialog appears for every flag value except "1", including values that are
		// neither "0" nor "1".
		if(!isCarApp){
			showDialog();
		}
	}
	private void showDialog(){
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.notice));
		dialog.setMessage(getString(R.string.noticeMessage));
		dialog.setNegativeButton(null);
		dialog.show();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the type group swaps the option list; changes in the object group are ignored here.
		if(group==feedTypeGroup){
			if(checkedId == R.id.saleRadio){
				setRadioData(fourS_sale, 3, TAG_SALE);
				isSale = true;
			}else{
				setRadioData(fourS_after, 3, TAG_AFTER);
				isSale = false;
			}
		}
	}
	
	//根据选中项和当前tag计算反馈类型id
	public void backTag(int selected, String tag){
		if(tag.equals(TAG_AFTER)){
			feedId = selected+101;
		}else if(tag.equals(TAG_SALE)){
			feedId = selected+1;
		}else if(tag.equals(TAG_MYAPP)){
			feedId = selected+1;
		}
	}

	@Override
	public void onClick(View v) {
		// Both checks use the trimmed text, but the request bodies send the untrimmed text. For
		// example, 120 letters plus spaces still pass.
		if(v.getId() == submitBtn.getId()){
			if(contentEdit.getText().toString().trim().equals("")){
				showToast(getString(R.string.notNullSuggest));
			}else if(contentEdit.getText().toString().trim().length() > 120){
				showToast(getString(R.string.lessThan120));
			}else{
				if(isCarApp){
					requestApp();
				} else {
					// A dealer complaint needs a default car, because request4S reads its ids.
					if(MyApplication.getDefaultCar()==null){
						showToast(getString(R.string.notInfoSubmit));
					}else{
						request4S();
					}
				}
				
			}
		}
	}

	public void request4S() {
		// Sends the car's authId when it is present and non-empty; otherwise a fixed literal id is
		// sent in its place.
		if(MyApplication.getDefaultCar().authId!=null&&!MyApplication.getDefaultCar().authId.equals("")){
			param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), feedId+"", MyApplication.getDefaultCar().authId, contentEdit.getText().toString());
		}else{
			param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), feedId+"", "dinacarrierD001", contentEdit.getText().toString());
		}
		// The thread name "foursFeed" is what uiSuccess uses to recognise this reply.
		netPost("foursFeed", param, null);
	}
	public void requestApp(){
		param = PackagePostData.gidAppSuggest(MyApplication.getPref().userId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), feedId+"", contentEdit.getText().toString());
		netPost("carFeed", param, null);
	}
	@Override
	public void uiSuccess(OFNetMessage ofNetMessage) {
		super.uiSuccess(ofNetMessage);
		String threadName = ofNetMessage.threadName;
		if("foursFeed".equals(threadName)){
			Toast.makeText(ComplaintActivity.this, "投诉建议提交成功，请您耐心等待处理结果！", Toast.LENGTH_SHORT).show();
		}else if("carFeed".equals(threadName)){
			Toast.makeText(ComplaintActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
			}
			finish();
	}
	/**
	 * 
	 * @param _testValue       选项值
	 * @param colume           列数
	 * @param tag              选项类别
	 */
	public void setRadioData(String[] _testValue, int colume,String tag) {
		this.tag = tag;
		mLastItme = 0;
		//获取第一个的返回值
		backTag(mLastItme, tag);
		testValue = new String[0];
		testValue = _testValue;
		adapter.setDataSource(R.drawable.person_unchecked, testValue);
		adapter.notify(mLastItme);
	}
	String[] testValue;
	/** 改变相应的单选按钮图片 */
	public void ChangeRadioImage(GridAdapter adapter, int position, boolean isOn)  
	{  
		// Each grid item is a map whose "itemRadioImg" entry holds the drawable id that shows the
		// checked or unchecked state.
		HashMap<String, Object> map = (HashMap) adapter.getItem(position);  
		if(isOn)
			map.put("itemRadioImg", R.drawable.person_checked); 
		else  
			map.put("itemRadioImg", R.drawable.person_unchecked);  
		adapter.notify(mLastItme);
	}  
}
