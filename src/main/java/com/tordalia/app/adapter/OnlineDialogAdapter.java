/*
 * Feeds booking-date rows into a list view, one row per DataListBean, showing its bookDate and
 * bookCount. Row 0 is styled as a header, with white text on the common color background. Later
 * rows alternate two background colors by parity. The text color then depends on whether the row
 * is selected and whether bookCount is "0", and selected rows also show the image. Row views are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.QueryBookCount;

import java.util.List;

public class OnlineDialogAdapter extends BaseAdapter {
    private Activity context;
    private List<QueryBookCount.DetailBean.DataListBean> carList;
    LayoutInflater inflater;

    public OnlineDialogAdapter(Activity _context, List<QueryBookCount.DetailBean.DataListBean> lists) {
        context = _context;
        inflater = LayoutInflater.from(context);
        carList = lists;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getItem or getView for a
        // position in that case.
        return carList == null ? 0 : carList.size();
    }

    @Override
    public QueryBookCount.DetailBean.DataListBean getItem(int position) {
        return carList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_online_date, null);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_online);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_time);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            // The tag carries the holder, so a recycled view reuses its looked-up children instead
            // of calling findViewById again.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QueryBookCount.DetailBean.DataListBean dataListBean = carList.get(position);
        // A null bean returns the view unbound, so a recycled view keeps whatever text and colors
        // it last showed.
        if (dataListBean == null)
            return convertView;
        if (position == 0) {
            //标题
            viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.tvCount.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.ll.setBackgroundColor(context.getResources().getColor(R.color.common_color));
        } else if (position > 0) {
            //li白色和黑色交替
            //文字颜色
            if (position % 2 == 0) {
                // 偶数

                viewHolder.ll.setBackgroundColor(context.getResources().getColor(R.color.online_black));
            } else {
                //奇数
                viewHolder.ll.setBackgroundColor(context.getResources().getColor(R.color.online_white));
            }
            // bookCount is compared with equals, so it must not be null. A count of "0" greys both
            // texts and any other count makes them black.
            if (carList.get(position).bookCount.equals("0")) {
                viewHolder.tvCount.setTextColor(context.getResources().getColor(R.color.gray));
                viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                viewHolder.tvCount.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.black));

            }
        }
        // This block runs after the position styling and overrides its text colors. For example,
        // at position 0 with select false and bookCount "5", the header's white text becomes black
        // on the common color background.
        if (dataListBean.select) {
            viewHolder.img.setVisibility(View.VISIBLE);
            // Only the time text takes the highlight color. The count text keeps the color set
            // above: white on the header, otherwise gray or black.
            viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_color));
        } else {
            viewHolder.img.setVisibility(View.GONE);
            if (carList.get(position).bookCount.equals("0")) {
                viewHolder.tvCount.setTextColor(context.getResources().getColor(R.color.gray));
                viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                viewHolder.tvCount.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.black));

            }
        }
        viewHolder.tvTime.setText(carList.get(position).bookDate);
        viewHolder.tvCount.setText(carList.get(position).bookCount);
        return convertView;
    }

    /**
     * Cached child views of one row, created once per inflated view.
     */
    class ViewHolder {

        LinearLayout ll;
        ImageView img;
        TextView tvTime;
        TextView tvCount;

    }
}
