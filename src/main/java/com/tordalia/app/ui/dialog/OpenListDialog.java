/*
 * Abstract base for a dialog that picks one item from a list. onCreate inflates the titled list
 * layout, adds a non-clickable footer as a loading placeholder and binds StoreAdapter to the
 * shared data list. It then calls getListInfo, which subclasses override to fill data. Tapping a
 * row hands its ListInfo to the registered listener, if any, and dismisses the dialog.
 * SelectLoginUserDialog, for example, removes mFootView and notifies mAdapter once it has filled
 * data.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public abstract class OpenListDialog extends Dialog {
    /**
     * Backing list for StoreAdapter; it is package-private so that subclasses can fill it inside
     * getListInfo.
     */
    ArrayList<ListInfo> data = new ArrayList<ListInfo>();
    Context context;
    TextView mTitle;
    ListView mListview;
    MyFootView mFootView;
    StoreAdapter mAdapter;
    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays null
     * when onCreate passes it to the title view.
     */
    String title;

    public OpenListDialog(Context context) {
        super(context);
        this.context = context;
    }

    public OpenListDialog(Context context, String title) {
        // Only this constructor applies the translucent dialog theme.
        super(context, R.style.ThemeTranslucentDialog);
        this.context = context;
        this.title = title;
    }

    private onItemOnclickListener itemListener;

    public void setItemClickListener(onItemOnclickListener listener) {
        itemListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.dialogtitle);
        mTitle.setText(title);

        mListview = (ListView) findViewById(R.id.listview);
        mFootView = new MyFootView(context);// 添加footview，，数据联网后remove
        // Passing false as isSelectable keeps the footer from producing item clicks.
        mListview.addFooterView(mFootView, null, false);
        mAdapter = new StoreAdapter();
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes data directly, because the footer comes after every row and
                // cannot be selected.
                ListInfo info = mAdapter.getItem(position);
                if (itemListener != null) {
                    itemListener.onItemClick(info);
                }
                dismiss();
            }
        });
        // Runs last so that overrides can use mListview, mFootView and mAdapter, which are only
        // assigned above.
        getListInfo();// 在setContentView之后，才能通过findViewById获取相应控件对象
    }


    public String getParentId() {
        return null;
    }

    /**
     * The default does nothing, which leaves data empty and the footer in place.
     */
    public void getListInfo() {

    }

    /**
     * This is a non-static inner class, so ListInfo objects are created through a dialog instance,
     * as subclasses do inside getListInfo.
     */
    public class ListInfo {
        public String id;
        public String name;
        public String provinceId;
    }


    public interface onItemOnclickListener {
        void onItemClick(ListInfo info);
    }

    public class StoreAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public StoreAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ListInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView name;
            // A recycled row keeps its TextView in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_listitem, null);
                name = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(name);
            } else {
                name = (TextView) convertView.getTag();
            }
            ListInfo info = getItem(position);
            name.setText(info.name);
            return convertView;
        }
    }
}
