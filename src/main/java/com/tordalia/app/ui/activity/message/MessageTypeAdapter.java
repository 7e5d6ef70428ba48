/*
 * Shows every message category as a list row with an icon and a title, in one of two modes chosen
 * by setmIsSwitch. Toggle mode gives each row an on/off switch, and indicator mode shows an unread
 * badge instead. Flipping a toggle writes "1" or "0" straight into the category's shared
 * switchflag, and rows read that flag back when bound, so the enum constants hold the list's
 * state. Questionnaire rows (type 56) never show a switch.
 */
package com.tordalia.app.ui.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apai.benchiguanjia.R;

public class MessageTypeAdapter extends BaseAdapter {

    private LayoutInflater       mInflater;
    /**
     * Holds every enum constant, so flag and unread changes made through this list are seen by any
     * other user of the enum.
     */
    private DNAMessageType[]     messages    = DNAMessageType.values();
    /***
     * 提醒开关标识
     */
    private boolean              mIsSwitch   = false;

    public MessageTypeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    
    /**
     * @param mIsSwitch
     *            the mIsSwitch to set
     */
    public void setmIsSwitch(boolean mIsSwitch) {
        // Only stores the mode; rows change on the next getView, so the caller has to refresh the
        // list after setting it.
        this.mIsSwitch = mIsSwitch;
    }


    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public DNAMessageType getItem(int position) {
        return messages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.messagetypeitem, null);
            holder = new ViewHolder();
            holder.imageicon = (ImageView) convertView.findViewById(R.id.imageicon);
            holder.txt_title = (TextView) convertView.findViewById(R.id.msgtype_title);
            holder.btn_unread = (Button) convertView.findViewById(R.id.msgtype_num);
            holder.indicatorlayout = convertView.findViewById(R.id.indicatorlayout);
            holder.tb_toggle = (ToggleButton) convertView.findViewById(R.id.my_toogle);
            // The listener is attached once per inflated view and finds its row through the tag.
            // getView resets that tag on every bind, so a recycled view updates the right
            // category.
            holder.tb_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Integer pos = (Integer) buttonView.getTag();
                    DNAMessageType type = getItem(pos);
                    if (type != null)
                        type.setSwitchflag(isChecked ? "1" : "0");
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DNAMessageType type = getItem(position);
        
        /****
         * 问卷调查消息不显示开关
         */
        if (type.getType() == 56) {
            holder.tb_toggle.setVisibility(View.GONE);
        } else {
            holder.tb_toggle.setVisibility(View.VISIBLE);
        }
        // Net effect: in indicator mode no row shows a switch, and in toggle mode every row except
        // type 56 does.
        if (mIsSwitch) {
            holder.indicatorlayout.setVisibility(View.GONE);
            if (type.getType() != 56) {
                holder.tb_toggle.setVisibility(View.VISIBLE);
            }
        } else {
            holder.indicatorlayout.setVisibility(View.VISIBLE);
            /***
             * 问卷调查消息不显示开关
             */
            if (type.getType() != 56) {
                holder.tb_toggle.setVisibility(View.GONE);
            }
            // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7". Zero or less hides
            // the badge but keeps its space.
            if (type.getUnread() > 0) {
                holder.btn_unread.setVisibility(View.VISIBLE);
                String s = type.getUnread() > 99 ? "99+" : "" + type.getUnread();
                holder.btn_unread.setText(s);
            } else {
                holder.btn_unread.setVisibility(View.INVISIBLE);
            }
        }

        holder.imageicon.setImageResource(type.getDrawId());
        holder.txt_title.setText(type.getStringId());
        boolean flag = "1".equals(type.getSwitchflag()) ? true : false;
        // The tag must be set before setChecked. setChecked can fire the listener, which would
        // otherwise read the previous row's position and write this row's state into that
        // category.
        holder.tb_toggle.setTag(position);
        holder.tb_toggle.setChecked(flag);
        return convertView;
    }

    /**
     * Caches the child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public View        indicatorlayout;

        public ToggleButton tb_toggle;

        public ImageView    imageicon;

        public TextView     txt_title;

        public Button       btn_unread;

    }

}
