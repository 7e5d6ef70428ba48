/*
 * Shows the messages of one type, given by the "msgType" extra, as a list that grows one page at a
 * time. Each request goes out through netPost under a thread name. The uiSuccess callback routes
 * the response by that name to append a page, open the pick-up map, drop one row or empty the
 * list. The getNext flag stays false from the moment a page is requested until uiFinish runs, so
 * scrolling cannot stack page requests. Fields such as mItem, recdId and vechid carry values from
 * a user action over to the response that arrives later.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.bean.PickMeUpDetailBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivtiy {

    ListView                     mListview;
    MessageAdapter               mAdapter;
    MyFootView                   mFootView;
    /**
     * Starts false and is set true only in uiFinish, so onScroll cannot ask for a page before the
     * first request has finished.
     */
    private boolean              getNext;
    /**
     * Zero-based page index sent to the server; it starts at 0 for the first request and is
     * replaced by the server's value on each page response.
     */
    private int                  pageNo;
    private int                  pages;
    /**
     * Row whose delete request is pending; the deleteMsgList response removes this instance from
     * the adapter.
     */
    MsgListPageBean.MsgItem      mItem;
    String                       msgType;
    /**
     * Message type whose rows, when tapped, fetch pick-up details and open the map screen.
     */
    public static final int      PICKEDMEREMID = 23;
    /**
     * Set when a pick-up row is tapped and passed into the map intent once the detail response
     * arrives.
     */
    private String recdId;
    private String vechid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagetypelist);
        msgType = getIntent().getStringExtra("msgType");
        initTitle();
        setRightBtn(R.string.deleteall, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final OFAlertDialog dialog = new OFAlertDialog(MessageListActivity.this);
                dialog.setTitles(R.string.notice);
                dialog.setMessage(R.string.isclearmessage);
                dialog.setPositiveButton("确定");
                dialog.setNegativeButton("取消");
                dialog.setPositiveButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cleanAllMsg();
                    }
                });
                dialog.show();
            }
        });

        mListview = (ListView) findViewById(R.id.listView1);
        mAdapter = new MessageAdapter(this);

        mFootView = new MyFootView(this);
        mListview.addFooterView(mFootView, null, false);
        mListview.setAdapter(mAdapter);

        // msgType must hold a decimal integer here, because a missing or non-numeric extra makes
        // this parse throw NumberFormatException.
        if(PICKEDMEREMID == Integer.parseInt(msgType)){
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MsgListPageBean.MsgItem msgItem = mAdapter.getItem(position);
                    vechid = msgItem.objId;
                    pickMeUpDetail(msgItem.relationId);
                }
            });
        }
        
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, footer included, is visible, a later page exists and no
                // request is pending; with pages = 3 it loads pages 1 and 2 after page 0, then
                // stops because 2 < 2 is false.
                if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
                    // Clearing the flag before pageNo++ keeps repeated onScroll calls during the
                    // fetch from sending the same page twice.
                    getNext = false;
                    pageNo++;
                    getMsgList();
                }

            }
        });

        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                final MsgListPageBean.MsgItem item = (MsgListPageBean.MsgItem) parent.getAdapter().getItem(position);
                final OFAlertDialog dialog = new OFAlertDialog(MessageListActivity.this);
                dialog.setTitles(R.string.notice);
                dialog.setMessage(R.string.deletemessage);
                dialog.setPositiveButton("确定");
                dialog.setNegativeButton("取消");
                dialog.setPositiveButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only one pending delete is tracked, so a second delete confirmed before
                        // the first response overwrites mItem.
                        mItem = item;
                        deleteMsgList(item.recUid);
                    }
                });
                dialog.show();
                return true;
            }
        });
        // First request, sent with pageNo still at its default 0.
        getMsgList();
    }

    private void initTitle() {
        // Falls back to 0 when msgType does not parse, so the title lookup still gets a number.
        int type = 0;
        try {
            type = Integer.parseInt(msgType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int titleid = DNAMessageType.getTypeString(type);
        setTitles(titleid);
        // Zeroes this type's entry in the application-wide messageCounts map, keyed by the msgType
        // string, on every create and new intent.
        MyApplication.messageCounts.put(msgType, 0);
        MyApplication.getMessageAllCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent stores the new intent, so getIntent() below reads the extra from the intent
        // that reopened the activity.
        setIntent(intent);
        // Only the title and the count follow the new type; the adapter data and pageNo stay as
        // they were.
        msgType = getIntent().getStringExtra("msgType");
        initTitle();
    }

    /** 请求查询列表 */
    private void getMsgList() {
        // The footer shows progress until a response replaces it with text or removes it.
        mFootView.showGetingProgress();
        netPost("msgListPage", PackagePostData.msgListPage(msgType, pageNo), MsgListPageBean.class);
    }

    /** 请求接人详情 */
    private void pickMeUpDetail(String recdId) {
        this.recdId = recdId;
        String params = PackagePostData.pickMeUpDetail(recdId);
        netPost("pickMeUpDetail", params, PickMeUpDetailBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("msgListPage".equals(msg.threadName)) {
            MsgListPageBean bean = (MsgListPageBean) msg.responsebean;
            // Taking the server's paging values keeps the onScroll check in line with what the
            // server reports.
            pageNo = bean.pageNo;
            pages = bean.pages;
            // Items are appended, so the list holds every page fetched so far.
            for (MsgListPageBean.MsgItem msgItem : bean.detail.msgList) {
                mAdapter.getData().add(msgItem);
            }
            // A non-empty page removes the footer, and an empty page leaves it showing the no-data
            // text.
            if(bean.detail.msgList.size()>0){
                mListview.removeFooterView(mFootView);
            }else{
                mFootView.showGetOverText(getString(R.string.no_data));
            }
            mAdapter.notifyDataSetChanged();
        } else if ("pickMeUpDetail".equals(msg.threadName)) {
        	PickMeUpDetailBean pickMeUpDetailBean = (PickMeUpDetailBean)msg.responsebean;
        	// Builds the map screen's intent from the detail bean's start and end coordinates and
        	// the recdId and vechid saved when the row was tapped.
        	Intent intent = new Intent(this, PickedMeLocationMapActivity.class);
			intent.putExtra("title", getString(R.string.pickedme_msg));
			intent.putExtra("where", "where");
			intent.putExtra("recdId", recdId);
			intent.putExtra("vechid", vechid);
			intent.putExtra("toLon", pickMeUpDetailBean.detail.toLon);
			intent.putExtra("toLat", pickMeUpDetailBean.detail.toLat);
			intent.putExtra("fromLon", pickMeUpDetailBean.detail.fromLon);
			intent.putExtra("fromLat", pickMeUpDetailBean.detail.fromLat);
			startActivity(intent);
        } else if ("deleteMsgList".equals(msg.threadName)) {
            Toast.makeText(MessageListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            // ArrayList.remove(Object) finds the row through equals, and mItem is the same
            // instance taken from the adapter.
            mAdapter.removeItem(mItem);
        } else if ("cleanAllMsg".equals(msg.threadName)) {
            Toast.makeText(MessageListActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
            // The local list is emptied only after the server confirms the clear.
            mAdapter.clear();
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Server-side errors show the bean's resultNote in the footer.
        mFootView.showGetOverText(msg.responsebean.resultNote);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // Transport failures show msg.errors in the footer instead.
        mFootView.showGetOverText(msg.errors);
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        // Any finished request, delete and clear included, sets getNext again and so re-opens
        // paging.
        getNext = true;
    }

    /**
     * Holds every fetched item in arrival order; getItemId returns the position, so ids are not
     * stable across removals.
     */
    class MessageAdapter extends BaseAdapter {

        ArrayList<MsgListPageBean.MsgItem> data = new ArrayList<MsgListPageBean.MsgItem>();
        LayoutInflater inflater;

        public MessageAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        public ArrayList<MsgListPageBean.MsgItem> getData() {
            return data;
        }

        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        public void removeItem(MsgListPageBean.MsgItem item) {
            data.remove(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public MsgListPageBean.MsgItem getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Inflates a row only when none is recycled, caching its two TextViews in a ViewHolder
            // tag so that reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.messagelistitem, null);
                holder = new ViewHolder();
                holder.detail = (TextView) convertView.findViewById(R.id.txt_detail);
                holder.localtime = (TextView) convertView.findViewById(R.id.localtime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MsgListPageBean.MsgItem item = data.get(position);
            holder.detail.setText(item.msg);
            holder.localtime.setText(item.time);

            return convertView;
        }
    }

    /**
     * Cached text views of one recycled row: the message body and its time.
     */
    class ViewHolder {
        TextView detail;
        TextView localtime;
    };

    /**
	 * 使用百度地图标注请求人位置
	 * 
	 * @param orglat
	 *            纬度
	 * @param orglng
	 *            经度
	 */
	protected void IntentBaiDuNaviPickedMe(double orglat, double orglng) {
		// Intent.getIntent parses the intent URI for the map app; a parse error or a missing app
		// (startActivity throws) lands in the catch block, which shows a toast and opens a web
		// page instead.
		try {
			Intent intent = Intent
					.getIntent("intent://map/marker?location=" + orglat + "," + orglng
							+ "&title=请求人位置&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent); // 启动调用
		} catch (Exception e) {
			Toast.makeText(MessageListActivity.this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}
	}

    /**
     * The request builder takes a list of ids, so the single id is wrapped in a one-element list.
     */
    private void deleteMsgList(String recUid) {
        List<String> recUidList = new ArrayList<String>();
        recUidList.add(recUid);
        netPost("deleteMsgList", PackagePostData.deleteMsgList(recUidList), OFBaseBean.class);
    }

    private void cleanAllMsg() {
        // Asks the server to delete every message of the current msgType; the adapter is emptied
        // only in the success callback.
        netPost("cleanAllMsg", PackagePostData.cleanAllMsg(msgType), OFBaseBean.class);
    }
}
