/*
 * Lists member rights for the logged-in operator's store. initView adds a header view to the
 * ListView, attaches a MemberItemAdapter built on the datas list, then getMemberInfo sends the
 * getMemberRights request using the preference's operatorDeptId. When uiSuccess sees that thread
 * name and a reply with a detail, it appends the reply's list to datas and notifies the adapter.
 * Error and failure are passed to the base class.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MemberItemAdapter;
import com.tordalia.app.bean.GetMemberRights;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.List;

public class MemberPowerActivity extends BaseActivtiy{

  private ListView listView;
  private View headView;
  private MemberItemAdapter adapter;
  private List<GetMemberRights.DetailBean.ListBean> datas;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_power);
    initView();
  }

  private void initView() {
    setTitles("会员权益");
    listView = (ListView) findViewById(R.id.lv_member);
    headView = getLayoutInflater().inflate(R.layout.layout_member_head, null);
    // The header is added before setAdapter, which ListView required on older Android releases.
    listView.addHeaderView(headView);
    datas = new ArrayList<>();
    // datas is handed to the adapter here and later filled in place by uiSuccess.
    adapter = new MemberItemAdapter(this, datas);
    listView.setAdapter(adapter);

    getMemberInfo();
  }

  public void getMemberInfo(){
    String storeId=MyApplication.getPref().operatorDeptId;
    String param= PackagePostData.getMemberRights(storeId);
    netPost("getMemberRights",param,GetMemberRights.class);
    // The HUD tag matches the request name getMemberRights.
    showProgressHUD("正在查询会员权益","getMemberRights");

  }

  @Override
  public void uiSuccess(OFNetMessage msg) {
    super.uiSuccess(msg);
    String threadName = msg.threadName;
    if("getMemberRights".equals(threadName)){
      GetMemberRights getMemberRights= (GetMemberRights) msg.responsebean;
      if(getMemberRights!=null&&getMemberRights.detail!=null){
        // Rows are appended, not replaced, so a second reply would add its rows again.
        datas.addAll(getMemberRights.detail.list);
        adapter.notifyDataSetChanged();
      }


    }
  }

  @Override
  public void uiError(OFNetMessage msg) {
    super.uiError(msg);
  }

  @Override
  public void uiFailure(OFNetMessage msg) {
    super.uiFailure(msg);
  }
}
