/*
 * Shows a city picker grouped under sticky province headers, backed by a city-list JSON cached in
 * the app's private files. The constructor builds the views and starts loading. With no cache file
 * it fetches the full list. With a cache file it first asks a version endpoint for the server's
 * lastModify, then either refetches or parses the cached file. Both paths parse into data through
 * pausePeccCity and then call the OnGetPeccCityFinish callback, which has to be set before a load
 * completes. Tapping a city passes it to the item listener and dismisses; getPeccCityInfo looks a
 * city up by its code.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeccCityListDialog extends Dialog {
    /**
     * Flat city list in server order; the cities of one province sit next to each other, which the
     * sticky header ids rely on.
     */
    private ArrayList<PeccCityListInfo> data = new ArrayList<PeccCityListInfo>();
    Context context;
    TextView mTitle;
    StickyListHeadersListView mListview;
    StoreAdapter mAdapter;
    ProgressBar mProbar;
    /**
     * The same name is used for the File path under getFilesDir and for
     * openFileOutput/openFileInput, so all three refer to one private file.
     */
    String peccFileName = "pecc.json";
    /**
     * Created lazily in getPeccCityList and reused afterwards.
     */
    File peccFile;
    private OnGetPeccCityFinish onGetPeccCityFinish;

    public PeccCityListDialog(Context context) {
        super(context, R.style.ThemeTranslucentDialog);
        this.context = context;
        setContentView(R.layout.dialog_pecc_citylist);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.dialogtitle);
        mTitle.setText(R.string.selectcity_title);
        mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
        mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);

        mAdapter = new StoreAdapter();
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PeccCityListInfo info = mAdapter.getItem(position);
                if (itemListener != null) {
                    itemListener.onItemClick(info);
                }
                dismiss();
            }
        });
        // Loading starts at construction; show reloads only if data is still empty.
        getPeccCityList();// 在setContentView之后，才能通过findViewById获取相应控件对象
    }

    private onItemOnclickListener itemListener;

    public void setItemClickListener(onItemOnclickListener listener) {
        itemListener = listener;
    }

    public void setOnGetPeccCityFinish(OnGetPeccCityFinish onGetPeccCityFinish) {
        this.onGetPeccCityFinish = onGetPeccCityFinish;
    }

    /**
     * 显示时若城市列表为空，则重新请求城市列表
     */
    @Override
    public void show() {
        // Retries when an earlier load left no cities, for example after a failure toast or an
        // empty response.
        if (data.size() <= 0) {
            getPeccCityList();
        }
        super.show();
    }

    /**
     * @category 获取城市列表时，判断本地文件中是否已存在
     */
    private void getPeccCityList() {
        String peccFilePath = context.getFilesDir().getPath() + "/" + peccFileName;
        if (peccFile == null) {
            peccFile = new File(peccFilePath);
        }
        // Existence of the file is the only check here; whether the cache is fresh is decided by
        // doUpPeccCityList.
        if (!peccFile.exists()) {
            doGetPeccCityList();
        } else {
            doUpPeccCityList();
        }
    }

    /**
     * @category 请求获取城市列表，并进行本地化保存。
     */
    private void doGetPeccCityList() {
        // The spinner stays visible until one of the two callbacks hides it.
        mProbar.setVisibility(View.VISIBLE);
        OFNetWorkThread net = new OFNetWorkThread("peccquery", new OFNetHandler() {

            @Override
            public void onSuccess(OFNetMessage msg) {
                mProbar.setVisibility(View.INVISIBLE);
                // An empty response leaves data, the stored timestamp and the cache file
                // untouched, and the finish callback is not called.
                if (TextUtils.isEmpty(msg.results)) {
                    Toast.makeText(context, R.string.nodatacity, Toast.LENGTH_SHORT).show();
                } else {
                    pausePeccCity(msg.results);
                    // Runs right after parsing, before the timestamp and the cache file are saved.
                    onGetPeccCityFinish.onFinish();
                    // 记录最后修改时间
                    try {
                        JSONObject jObject = new JSONObject(msg.results);
                        // doUpPeccCityList later compares against the value stored here. If the
                        // response lacks lastModify, the JSONException skips the save, but the
                        // file is still written below.
                        String peccLastModify = jObject.getString("lastModify");
                        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(context);
                        SharedPreferences.Editor editor = sharepre.edit();
                        editor.putString("lastModify", peccLastModify);
                        editor.commit();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    // 本地保存文件，供下次请求更新
                    if (!peccFile.exists()) {
                        try {
                            peccFile.createNewFile();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    Writer fw = null;
                    try {
                        // MODE_PRIVATE replaces any older cache, so the file holds the latest full
                        // response.
                        fw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(peccFileName, Context.MODE_PRIVATE)));
                        fw.write(msg.results);
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Closes again only if the writer was created, since the failure may have
                        // come from openFileOutput itself.
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(OFNetMessage msg) {
                mProbar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
                // A failed fetch closes the dialog; the next show retries if data is still empty.
                dismiss();
            }
        });
        // Both requests send the same appCode; only paramName and the URL differ.
        String params = "appCode=BenChiGuanJia&paramName=city";
        net.get(MyApplication.peccquery_url, null, params);
    }

    /**
     * @category 获取接口列表的最后修改时间，和本地记录的最后修改时间进行比较。 未更新时则使用本地，否则重新请求
     */
    private void doUpPeccCityList() {
        mProbar.setVisibility(View.VISIBLE);
        OFNetWorkThread net = new OFNetWorkThread("peccquery_up", new OFNetHandler() {

            @Override
            public void onSuccess(OFNetMessage msg) {
                mProbar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jObject = new JSONObject(msg.results);
                    // 1.判断接口提供的数据最后更新时间
                    String lastModify = jObject.getString("lastModify");
                    String nowModify = UserPrefenrence.getSharedPreferences(context).getString("lastModify", "");
                    // With no stored timestamp the cache's age is unknown, so the full list is
                    // fetched again.
                    if ("".equals(nowModify)) {
                        doGetPeccCityList();
                    } else {
                        // A true result triggers a refetch; otherwise the cached file is parsed.
                        if (TimeUtil.compareTime(lastModify, nowModify, "yyyy-MM-dd HH:mm:ss")) {// true表示lastModify时间晚于nowModify
                            doGetPeccCityList();
                        } else {
                            getLocalPeccCityList();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed version response is only logged: the spinner is already hidden,
                    // neither list path runs, and data stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OFNetMessage msg) {
                mProbar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        String params = "appCode=BenChiGuanJia&paramName=version";
        net.get(MyApplication.peccquery_update_url, null, params);

    }

    /**
     * @category 解析城市列表数据并刷新列表
     */
    private void pausePeccCity(String results) { // 接口返回的是json方式的数据
        try {
            // Cleared first, so each parse replaces the list instead of appending to it.
            data.clear();
            JSONObject object = new JSONObject(results);
            JSONArray provinces = object.getJSONArray("provinces");
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject eachProvince = provinces.getJSONObject(i);
                String eachProvinceName = eachProvince.getString("provinceName");
                JSONArray eachProvinceCitys = eachProvince.getJSONArray("cities");

                for (int y = 0; y < eachProvinceCitys.length(); y++) {
                    PeccCityListInfo cityInfo = new PeccCityListInfo();
                    JSONObject eachCity = eachProvinceCitys.getJSONObject(y);
                    // provinceId is the province's array index; for example, every city in the
                    // third province gets 2, which getHeaderId uses to group rows.
                    cityInfo.provinceId = i;
                    cityInfo.provinceName = eachProvinceName;
                    cityInfo.cityName = eachCity.getString("cityName");
                    cityInfo.cityCode = eachCity.getString("code");
                    cityInfo.cityId = eachCity.getString("cityId");
                    cityInfo.ein = eachCity.getInt("ein");
                    cityInfo.vin = eachCity.getInt("vin");
                    // provider is optional. The other keys are required, and a missing one throws
                    // and ends the parse at that city.
                    if (eachCity.has("provider")) {
                        cityInfo.provider = eachCity.getString("provider");
                    }
                    data.add(cityInfo);
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse error keeps the cities added before it failed, and the adapter is notified
            // of them.
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @category 使用本地的城市列表
     */
    private void getLocalPeccCityList() {
        try {
            InputStream is = context.openFileInput(peccFileName);
            // The buffer is sized from available() and filled by a single read call.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String peccCitys = EncodingUtils.getString(buffer, "UTF-8");
            pausePeccCity(peccCitys);
            onGetPeccCityFinish.onFinish();
        } catch (Exception e) {
            // Any failure, such as a missing file, is only logged, and the finish callback is not
            // called. Parse errors are handled inside pausePeccCity, so onFinish still runs after
            // them.
            e.printStackTrace();
        }
    }

    public interface onItemOnclickListener {
        void onItemClick(PeccCityListInfo info);
    }

    /**
     * @return PeccCityListInfo对象
     * @category 根据城市代码查找对应的城市信息
     */
    public PeccCityListInfo getPeccCityInfo(String key/* 城市代码 */) {
        PeccCityListInfo info = null;
        // Linear scan that returns the first city whose code equals key, or null when data is
        // empty or no code matches.
        for (int i = 0; i < data.size(); i++) {
            PeccCityListInfo item = data.get(i);
            if (item.cityCode.equals(key)) {
                info = item;
                break;
            }
        }
        return info;
    }

    public interface OnGetPeccCityFinish {
        void onFinish();
    }

    /**
     * Reads the dialog's data list directly, so notifyDataSetChanged must follow every change to
     * it.
     */
    private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private LayoutInflater inflater;

        public StoreAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public PeccCityListInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paramViewGroup) {
            TextView name;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_pecc_citylistitem, null);
                name = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(name);
            } else {
                name = (TextView) convertView.getTag();
            }
            PeccCityListInfo info = getItem(position);
            name.setText(info.cityName);
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView txt_title;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
                txt_title = (TextView) convertView.findViewById(R.id.headtext);
                convertView.setTag(txt_title);
            } else {
                txt_title = (TextView) convertView.getTag();
            }
            // The header shows the province name of the row at this position.
            PeccCityListInfo info = getItem(position);
            txt_title.setText(info.provinceName);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the province index, so neighbouring cities of one province share a
            // header; for example, index 2 gives id 2.
            long l;
            PeccCityListInfo info = getItem(position);
            try {
                int headid = info.provinceId;
                l = (long) headid;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                l = 0;
            }
            return l;
        }
    }

}
