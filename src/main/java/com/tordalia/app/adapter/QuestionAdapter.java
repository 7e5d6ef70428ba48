/*
 * Displays questionnaires with their push time and title, and marks each row as expired or ready
 * to begin. A row whose isValidity is "1" shows the expired label and hides both the begin button
 * and the isopen marker. Any other row shows the begin button, plus the isopen marker when isOpen
 * is "0". Tapping begin passes that row's Questionnaire to the listener set through
 * setOnBeginListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.GetQuestionnaireListBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    List<GetQuestionnaireListBean.Questionnaire> dataList = new ArrayList<GetQuestionnaireListBean.Questionnaire>();
    OnBeginListener onBeginListener;
    Context context;
    LayoutInflater inflater;

    public QuestionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged. Passing null makes
     * getCount throw.
     */
    public void setData(List<GetQuestionnaireListBean.Questionnaire> data) {
        this.dataList = data;
    }

    public List<GetQuestionnaireListBean.Questionnaire> getData() {
        return dataList;
    }

    /**
     * Clears the list in place, which also empties the caller's list if it was given through
     * setData. The view is then refreshed.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnBeginListener(OnBeginListener listener) {
        this.onBeginListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public GetQuestionnaireListBean.Questionnaire getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_for_question, null);
            holder.isopen = (ImageView) convertView.findViewById(R.id.isopen);
            holder.item_pushTime = (TextView) convertView.findViewById(R.id.item_pushTime);
            holder.item_questionnaireTitle = (TextView) convertView.findViewById(R.id.item_questionnaireTitle);
            holder.item_begin = (TextView) convertView.findViewById(R.id.item_begin);
            holder.item_xpired = (TextView) convertView.findViewById(R.id.item_xpired);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetQuestionnaireListBean.Questionnaire item = dataList.get(position);
        holder.item_pushTime.setText(item.pushTime);
        holder.item_questionnaireTitle.setText(item.questionnaireTitle);
        // isValidity and isOpen are compared with equals, so both must not be null.
        if (item.isValidity.equals("1")) {
            //过期
            holder.isopen.setVisibility(View.INVISIBLE);
            holder.item_xpired.setVisibility(View.VISIBLE);
            holder.item_begin.setVisibility(View.GONE);
        } else {   //没有过期
            holder.item_xpired.setVisibility(View.GONE);
            holder.item_begin.setVisibility(View.VISIBLE);
            if (item.isOpen.equals("0")) {  //没点开的
                holder.isopen.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the marker's space, so titles line up whether or not the marker
                // shows.
                holder.isopen.setVisibility(View.INVISIBLE);
            }
        }
        // The listener is rebound on every call so a recycled row captures its current item.
        // onBeginListener must be set first, since it is called without a null check.
        holder.item_begin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBeginListener.beginOnClick(item);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView isopen;
        TextView item_pushTime;
        TextView item_questionnaireTitle;
        TextView item_begin;
        TextView item_xpired;
    }

    public interface OnBeginListener {
        public void beginOnClick(GetQuestionnaireListBean.Questionnaire questionnaire);
    }
}
