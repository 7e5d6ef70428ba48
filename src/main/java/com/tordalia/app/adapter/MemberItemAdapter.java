/*
 * Lists member-rights entries, each with a title and a detail text. The detail text is passed
 * through Utils.isNumberNO together with the activity, and the result is shown in a text view that
 * uses LinkMovementMethod, so links in it respond to taps. Row views are reused through a holder
 * kept in the view's tag.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.GetMemberRights;
import com.tordalia.app.utils.Utils;

import java.util.List;

public class MemberItemAdapter extends BaseAdapter {
    private Activity context;
    private List<GetMemberRights.DetailBean.ListBean> carList;
    LayoutInflater inflater;

    /**
     * The list is stored by reference, so changes made to it later show up after the adapter is
     * notified.
     */
    public MemberItemAdapter(Activity _context, List<GetMemberRights.DetailBean.ListBean> lists) {
        this.context = _context;
        inflater = LayoutInflater.from(context);
        carList = lists;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of a crash.
        return carList == null ? 0 : carList.size();
    }

    @Override
    public GetMemberRights.DetailBean.ListBean getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_member_details, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_time);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_member_title);
            viewHolder.tvDetails = (TextView) convertView.findViewById(R.id.tv_member_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetMemberRights.DetailBean.ListBean dataListBean = carList.get(position);
        // A null entry leaves the recycled row's text as it was.
        if (dataListBean != null) {
            viewHolder.tvTitle.setText(carList.get(position).title);
            viewHolder.tvDetails.setFocusable(false);
            viewHolder.tvDetails.setLongClickable(false);
            // LinkMovementMethod lets clickable spans in the text returned by isNumberNO respond
            // to taps.
            viewHolder.tvDetails.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.tvDetails.setText(Utils.isNumberNO(carList.get(position).content,context));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tvTitle;
        TextView tvDetails;
    }
}
