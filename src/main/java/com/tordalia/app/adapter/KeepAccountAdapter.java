/*
 * Shows expense records in a list with sticky headers that groups the rows by day. getView fills
 * each row with the cost, shown with a minus sign, and with an icon and a name found through three
 * parallel resource arrays. getHeaderId turns each record's handleDate into milliseconds at that
 * date's start, so rows with the same date share a header. getHeaderView labels that header with
 * the day of the month and the weekday. removeItem deletes one record and refreshes the list.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.activity.KeepAccountsActivity.KeepAccountsInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class KeepAccountAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private ArrayList<KeepAccountsInfo> data = new ArrayList<KeepAccountsInfo>();
    private LayoutInflater inflater;
    private Context mContext;
    private SimpleDateFormat mFormater;

    public KeepAccountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        // The pattern must match the format of handleDate. getHeaderId parses with it, and
        // getHeaderView splits the same string on dashes.
        mFormater = new SimpleDateFormat("yyyy-MM-dd");
    }

    public ArrayList<KeepAccountsInfo> getData() {
        return data;
    }

    /**
     * The position must be within the list. The change notification makes the list and its headers
     * redraw.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public KeepAccountsInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KeepAccountsInfo keepAccountsInfo = getItem(position);

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.keep_account_content, null);
            holder.keep_item = (TextView) convertView.findViewById(R.id.keep_typeName);
            holder.iv_account = (ImageView) convertView.findViewById(R.id.iv_account);
            holder.keep_cost = (TextView) convertView.findViewById(R.id.keep_cost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cost is always shown as spending, with a minus sign in front.
        holder.keep_cost.setText("-" + keepAccountsInfo.cost);
        // Sets the row's icon and type name from the record's type.
        setData(keepAccountsInfo.type, holder.iv_account, holder.keep_item);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView txt_title = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.header_listitem, null);
            txt_title = (TextView) convertView.findViewById(R.id.maintainguide_name);
            convertView.setTag(txt_title);
        } else {
            txt_title = (TextView) convertView.getTag();
        }
        final KeepAccountsInfo keepAccountsInfo = getItem(position);
        // handleDate is split on "-", and the third part is the day of the month. A value with
        // fewer than three parts throws here.
        String day = keepAccountsInfo.handleDate.split("-")[2];
        txt_title.setText(day + "日--" + TimeUtil.getDayOfWeekByDate(keepAccountsInfo.handleDate));
        return convertView;
    }
    
    @Override
    public long getHeaderId(int position) {
        final KeepAccountsInfo keepAccountsInfo = getItem(position);
        long time = 0;
        // Equal date strings parse to the same midnight value, which groups their rows under one
        // header. If parsing fails, the id falls back to 0, so every unparsable record shares a
        // single header.
        try {
            time = mFormater.parse(keepAccountsInfo.handleDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Searches accountIds for the type, then uses the matching index i to read the drawable from
     * account_drawableId and the name from accountName. The three arrays must stay the same length
     * and order. If nothing matches, the views keep what they held before.
     */
    public void setData(String type, ImageView iv, TextView tv) {
        String[] accountIds = mContext.getResources().getStringArray(R.array.accountId);
        for (int i = 0; i < accountIds.length; i++) {
            if (type.equals(accountIds[i])) {
                int d = mContext.getResources().obtainTypedArray(R.array.account_drawableId).getResourceId(i, 0);
                iv.setBackgroundResource(d);
                String name = mContext.getResources().getStringArray(R.array.accountName)[i];
                tv.setText(name);
            }

        }
    }


    class ViewHolder {
        TextView keep_item;
        TextView keep_cost;
        ImageView iv_account;
        LinearLayout maintain_content;
    }

}
