/*
 * Renders a three-column table of RealCondition rows in a list whose rows cannot be selected.
 * Callers fill the list through getData() and change cells with the setItem*Text methods. Row 0 is
 * a header that shows the right text view. The other rows show a button instead, and its click
 * opens an OFAlertDialog with the RealConditionConstants.explain entry at the row's position minus
 * one. Top, middle or bottom background drawables are chosen by position.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.RealConditionConstants;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

public class RealConditionAdapter extends BaseAdapter {
    private ArrayList<RealCondition> data = new ArrayList<RealCondition>();
    private LayoutInflater inflater;
    private Context mContext;

    public RealConditionAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public ArrayList<RealCondition> getData() {
        return data;
    }

    /**
     * Out-of-range positions are ignored silently. None of these setters notifies the list, so
     * callers must refresh it to see the change.
     */
    public void setItemLeftText(int position, String text) {
        if (position >= 0 && position < getCount()) {
            RealCondition info = getItem(position);
            info.lefts = text;
        }
    }

    public void setItemCenterText(int position, Spanned spt) {
        if (position >= 0 && position < getCount()) {
            RealCondition info = getItem(position);
            info.center = spt;
        }
    }

    public void setItemRightText(int position, String text) {
        if (position >= 0 && position < getCount()) {
            RealCondition info = getItem(position);
            info.right = text;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RealCondition getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false makes every row non-clickable as a list item. The button inside still
        // receives its own clicks.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.realconditiondetail, null);
            holder.lefttxt = (TextView) convertView.findViewById(R.id.cell_left_text);
            holder.centertxt = (TextView) convertView.findViewById(R.id.cell_center_text);
            holder.righttxt = (TextView) convertView.findViewById(R.id.cell_right_text);
            holder.rightbtn = (ImageButton) convertView.findViewById(R.id.cell_right_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 is checked first, so a one-row list styles its only row as the header and not as
        // the last row.
        if (position == 0) {
            holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tr);
            holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);
            holder.righttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);

            holder.righttxt.setVisibility(View.VISIBLE);
            // Paddings are set in pixels on every bind because recycled views may carry the values
            // of another branch.
            holder.righttxt.setPadding(0, 0, 10, 0);
            holder.rightbtn.setVisibility(View.GONE);
        } else if (position == data.size() - 1) {
            holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_br);
            holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);
            holder.rightbtn.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);
            holder.righttxt.setVisibility(View.GONE);
            holder.rightbtn.setVisibility(View.VISIBLE);
        } else {
            holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_cr);
            holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);
            holder.rightbtn.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);
            holder.righttxt.setVisibility(View.GONE);
            holder.rightbtn.setVisibility(View.VISIBLE);
        }

        holder.lefttxt.setPadding(10, 0, 0, 0);
        holder.centertxt.setPadding(0, 0, 10, 0);
        holder.rightbtn.setPadding(0, 0, 10, 0);

        RealCondition info = getItem(position);
        holder.lefttxt.setText(info.lefts);
        holder.centertxt.setText(info.center);
        holder.rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Row 1 maps to explain[0]. With n rows, the buttons on rows 1 to n-1 read
                // explain[0] to explain[n-2], so explain needs at least n-1 entries.
                showDownDialog(position - 1);
            }
        });
        return convertView;

    }

    private class ViewHolder {
        TextView lefttxt;
        TextView centertxt;
        TextView righttxt;
        ImageButton rightbtn;
    }

    /**
     * RealCondition is an inner, non-static class, so each instance must be created through an
     * adapter instance, as in adapter.new RealCondition().
     */
    public class RealCondition {
        public String lefts = "";
        public Spanned center;
        public String right = "";
        public int headId;
        public String titles;
    }

    /**
     * The dialog shows the explanation text at the given index of RealConditionConstants.explain,
     * with a null negative-button argument.
     */
    private void showDownDialog(int position) {
        final OFAlertDialog dialog = new OFAlertDialog(mContext);
        dialog.setTitles("说明");
        dialog.setMessage(RealConditionConstants.explain[position]);
        dialog.setNegativeButton(null);
        dialog.show();
    }
}
