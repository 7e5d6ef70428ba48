package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetMsgRemindBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.activity.message.MessageTypeAdapter;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.IActionBarCarItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every DNAMessageType with its unread count. In switch mode it lets the user toggle the
 * push flag for each service on the selected car, and saves only the flags that changed.
 */
public class MessageTypeActivity extends BaseActivtiy implements IActionBarCarItem {
    private MessageTypeAdapter mAdapter;
    private ListView           mListView;

    private boolean            mIsSwitch = false;
    /**
     * These are the enum constants themselves, so setting unread counts and switch flags changes
     * state shared by every user of DNAMessageType.
     */
    private DNAMessageType[]   typeDatas = DNAMessageType.values();
    public static String       AttributeName = "IS_SEND_MSG";
    /**
     * Holds the flags as the server reported them, in the same order as typeDatas. They are
     * compared against to find changes and copied back to undo edits.
     */
    private String[]           mSwitchStates = new String[typeDatas.length];
    public CarInfo 						curCarInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagetypelist);
        setTitles(R.string.messagealert);
        curCarInfo = MyApplication.getDefaultCar();
        mListView = (ListView) findViewById(R.id.listView1);

        mAdapter = new MessageTypeAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DNAMessageType type = mAdapter.getItem(position);
                // Type 56 opens the question list instead of the message list.
                if (type.getType() == 56) {
                    Intent intent = new Intent(MessageTypeActivity.this, QuestionListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MessageTypeActivity.this, MessageListActivity.class);
                    intent.putExtra("msgType", String.valueOf(type.getType()));
                    startActivity(intent);
                }
            }
        });
        mMsgReciver = new MyMsgReciver();
        registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
        setRightBtn(R.string.switchflag, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.getDefaultCar() == null) {
                    Toast.makeText(MessageTypeActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
                } else {
                    String existsContract = MyApplication.getDefaultCar().existsContract;
                    if("0".equals(existsContract)){
                        Toast.makeText(MessageTypeActivity.this, R.string.not_addservice_msg, Toast.LENGTH_SHORT).show();
                    }else{
                        // The first press loads the current flags and enters edit mode. The second
                        // press saves and leaves edit mode.
                        if (mIsSwitch) {
                            mActionBar.setRightBtn(R.string.switchflag);
                            mActionBar.showCar(null);
                            switchMsgRemind();
                            mIsSwitch = false;
                        } else {
                            getMsgRemind();
                            mActionBar.setRightBtn(R.string.switchsave);
                            mActionBar.showCar(MessageTypeActivity.this);
                            mIsSwitch = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActionBar.showCar(null);
        mActionBar.setRightBtn(R.string.switchflag);
        freshData();
    }

    @Override
    protected void onDestroy() {
        if (mMsgReciver != null) {
            unregisterReceiver(mMsgReciver);
        }
        super.onDestroy();
    };

    private void freshData() {
        int unread;
        for (DNAMessageType type : typeDatas) {
            unread = 0;
            if (MyApplication.messageCounts.get(String.valueOf(type.getType())) != null) {
                unread = MyApplication.messageCounts.get(String.valueOf(type.getType()));
            }
            type.setUnread(unread);
        }
        mAdapter.setmIsSwitch(false);
        mAdapter.notifyDataSetChanged();
    }

    private void getMsgRemind() {
        if (curCarInfo != null) {
            showProgressHUD("", "getMsgRemind");
            String params = PackagePostData.getMsgRemind(curCarInfo.objId);
            netPost("getMsgRemind", params, GetMsgRemindBean.class);
        }
    }

    /**
     * Despite its name, this returns true when nothing has changed. switchMsgRemind depends on
     * that meaning.
     */
    private boolean switchHasChange() {
        String[] flags = new String[typeDatas.length];
        for (int i = 0; i < typeDatas.length; i++) {
            DNAMessageType type = typeDatas[i];
            flags[i] = type.getSwitchflag();
        }

        return Arrays.equals(mSwitchStates, flags);
    }

    private void switchMsgRemind() {
        if (curCarInfo != null) {
            // Nothing has changed, so the adapter just leaves edit mode and no request is sent.
            if (switchHasChange()) {
                mAdapter.setmIsSwitch(false);
                mAdapter.notifyDataSetChanged();
            } else {
                JSONArray serviceAttrList = new JSONArray();
                try {
                    JSONObject jobj;
                    for (int i = 0; i < typeDatas.length; i++) {
                        DNAMessageType type = typeDatas[i];
                        // Only the services whose flag differs from the server state are sent.
                        if (!type.getSwitchflag().equals(mSwitchStates[i])) {
                            jobj = new JSONObject();
                            jobj.put("serviceId", type.getServiceId());
                            // 只修改IS_SEND_MSG这个属性
                            jobj.put("attributeName", AttributeName);
                            jobj.put("attributeValue", type.getSwitchflag());
                            serviceAttrList.put(jobj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showProgressHUD("", "switchMsgRemind");
                String param = PackagePostData.switchMsgRemind(curCarInfo.objId, serviceAttrList);
                // A null bean class is passed, so this reply is parsed into no specific response
                // type.
                netPost("switchMsgRemind", param, null);
            }
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("getMsgRemind".equals(msg.threadName)) {
            GetMsgRemindBean bean = (GetMsgRemindBean) msg.responsebean;
            ArrayList<GetMsgRemindBean.ServiceAttr> attrs = bean.detail.serviceAttrList;
            if("0".equals(bean.detail.existsContract)){
                Toast.makeText(this, R.string.not_addservice_msg, Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < typeDatas.length; i++) {
                DNAMessageType type = typeDatas[i];
                // A service missing from the reply defaults to "0". An attribute whose serviceId
                // is not a number is skipped.
                type.setSwitchflag("0");
                for (GetMsgRemindBean.ServiceAttr attr : attrs) {
                    try {
                        int serviceId = Integer.parseInt(attr.serviceId);
                        if (type.getServiceId() == serviceId) {
                            type.setSwitchflag(attr.attributeValue);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // This snapshot is the baseline used later by switchHasChange and resetSwitch.
                mSwitchStates[i] = type.getSwitchflag();
            }
            mAdapter.setmIsSwitch(true);
            mAdapter.notifyDataSetChanged();

        } else if ("switchMsgRemind".equals(msg.threadName)) {
            Toast.makeText(getBaseContext(), R.string.set_sucess, Toast.LENGTH_LONG).show();
            mAdapter.setmIsSwitch(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        if ("switchMsgRemind".equals(msg.threadName)) {
            // When saving fails, the flags are put back to the last server state so the screen
            // does not show switches that were never saved.
            resetSwitch();
        }
        super.uiError(msg);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        if ("switchMsgRemind".equals(msg.threadName)) {
            resetSwitch();
        }
        super.uiFailure(msg);
    }

    private void resetSwitch() {
        for (int i = 0; i < typeDatas.length; i++) {
            DNAMessageType type = typeDatas[i];
            type.setSwitchflag(mSwitchStates[i]);
        }
        mAdapter.setmIsSwitch(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void actionCarItem(CarInfo car) {
        // Picking another car in the action bar reloads the flags for that car.
        curCarInfo = car;
        getMsgRemind();
    }

    private class MyMsgReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                freshData();
            }
        }
    }

    MyMsgReciver mMsgReciver;
	@Override
	public void onPause() {
		super.onPause();
	}
}
