/*
 * Turns fault records into rows of a timeline list by reusing the business-history row inflater
 * and filling the rows with fault data. The adapter builds a FaultHisListItemInflater, which loads
 * two format patterns from resources once. For each row it writes the formatted code, an icon
 * picked from the code's first letter and the formatted message. It then loads the report times of
 * the previous, current and next items into the inherited lastTime, curTime and nextTime calendars
 * before calling filldateLine.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.FaultListBean;

public class FaultHisListAdapter extends AbstractPathLikeListAdapter<FaultListBean.Fault> {
    
    public FaultHisListAdapter(Context context, int iconLeftWidth) {
        super(context, iconLeftWidth, R.layout.fault_history_item);
    }

    @Override
    ItemInflater initItemInflater(Context context) {
        // The inflater keeps this adapter so fillThreeTime can look up neighbouring items and the
        // item count.
        return new FaultHisListItemInflater(context, this);
    }
    
    public static class FaultHisListItemInflater extends BusinessHisListAdapter.BusinessHisListItemInflater {
        
        private String codePattern;
        private String descPattern;

        public FaultHisListItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
            super(context, adapter);
            
            // The patterns are read once per inflater and passed to String.format for every row,
            // so each must hold a single placeholder that accepts a string.
            codePattern = context.getResources().getText(R.string.fault_his_code_pattern).toString();
            descPattern = context.getResources().getText(R.string.fault_his_desc_pattern).toString();
        }

        /**
         * Adds no views to the holder beyond those the parent inflater already binds.
         */
        protected void initOtherHolder(BusinessHisListAdapter.BusinessHisListItem item, View convertView) {
        }

        protected void fillTimeLineData(int position, Object holder, BusinessHisListAdapter.BusinessHisListItem bHisItem) {
            FaultListBean.Fault fault = (FaultListBean.Fault) holder;
            
            bHisItem.topicView.setText(String.format(codePattern, fault.tcCode));
            bHisItem.stausView.setImageResource(changeCodeIcon(fault.tcCode));
            bHisItem.contentView.setText(String.format(descPattern, fault.tcMsg));
            
            // The three calendars are filled before filldateLine is called, so the date line for
            // this row is drawn from this row's neighbours.
            fillThreeTime(position);
            filldateLine(bHisItem, fault.getTcReportTime());
        }
        
        /**
         * Position 0 has no previous item, so lastTime is cleared, and the last position has no
         * next item, so nextTime is cleared. For example, with 3 items, position 2 sets lastTime
         * from item 1 and clears nextTime.
         */
        protected void fillThreeTime(int position) {
            FaultHisListAdapter curAdapter = (FaultHisListAdapter) mAdapter;
            if(position == 0) {
                lastTime = null;
            } else {
                lastTime.setTime(curAdapter.getItem(position-1).getTcReportTime());
            }
            if(position + 1 == curAdapter.getCount()) {
                nextTime = null;
            } else {
                nextTime.setTime(curAdapter.getItem(position+1).getTcReportTime());
            }
            
            curTime.setTime(curAdapter.getItem(position).getTcReportTime());
        }
        
        /**
         * Chooses the icon from the first letter of the code: P gives power, B body, C chassis and
         * U signal, and anything else gives the others icon. For example, a code starting with "C"
         * gets the chassis icon. The code must not be null.
         */
        private int changeCodeIcon(String code) {
            return code.startsWith("P") ? R.drawable.cxz_condition_index_history_icon_power : 
                    code.startsWith("B") ? R.drawable.cxz_condition_index_history_icon_car_body :
                        code.startsWith("C") ? R.drawable.cxz_condition_index_history_icon_car_chasis :
                            code.startsWith("U") ? R.drawable.cxz_condition_index_history_icon_signal :
                                R.drawable.cxz_condition_index_history_icon_others;
        }
    }

}
