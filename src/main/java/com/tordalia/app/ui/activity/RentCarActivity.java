/*
 * Shows a paged list of rental vehicles for one city and opens a detail screen for the tapped
 * vehicle. Pages load one at a time: page 0 at start, after a city change, or from the footer's
 * retry button; the next page loads when the list is scrolled to its end. getNext gates loading so
 * only one page request runs at a time. It is cleared before a request and set again in uiFinish,
 * while uiError and uiFailure cap pages so paging stops. uiSuccess copies each server item into a
 * RentInfo that the adapter draws.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RentVehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RentCarActivity extends MenuPathActivity {
    ListView mListview;
    MyFootView mFootView;
    RentCarAdapter mAdapter;
    /**
     * Zero-based page last received; pages is the total the server reported, and both come from
     * each response.
     */
    int pageNo;
    int pages;
    String cityId;
    String poiId;
    /**
     * Scroll loading is allowed only while this is true; it is cleared when a page request starts
     * and set again in uiFinish.
     */
    boolean getNext = true;
    CityTreeFirstLetterListDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentpager);
        initArcMenu();
        setTitles(R.string.carrental);
        // The title and the first city come from the saved preferences until the user picks
        // another city.
        search_title.setText(MyApplication.getPref().cityName);
        search_rigth_btn.setText(getString(R.string.selectcity));
        cityId=MyApplication.getPref().cityId;
        
        mListview = (ListView) findViewById(R.id.listview);
        mFootView = new MyFootView(this);
        // The footer's retry button asks again for the current pageNo.
        mFootView.getRefreshButton().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getRentVehicleList(pageNo);
            }
        });
        // The footer is not selectable, and because it comes after the data rows, the click
        // positions still match the adapter's indices.
        mListview.addFooterView(mFootView, null, false);
        mAdapter = new RentCarAdapter(this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RentInfo data = mAdapter.getItem(position);
                Intent intent = new Intent(RentCarActivity.this, RentCarDetailActivity.class);
                intent.putExtra("title", data.productName);
                intent.putExtra("recUid", data.recUid);
                startActivity(intent);
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the list is scrolled to the bottom
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    // With pages = 3, pageNo 0 loads page 1 and pageNo 1 loads page 2; at pageNo 2
                    // the test 2 < 2 fails and loading stops.
                    if (pageNo < pages - 1 && getNext) {
                        getNext = false;
                        pageNo++;
                        getRentVehicleList(pageNo);
                    }
                }

            }
        });
        
        // A poiId extra limits the list to that department and takes priority in
        // getRentVehicleList.
        poiId = getIntent().getStringExtra("poiId");
        
        getRentVehicleList(0);
    }

    private void getRentVehicleList(int pageno) {
        // Page 0 means a fresh list, so old rows are removed before the request is sent.
        if (pageno == 0) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
        mFootView.showGetingProgress();
        String deptId;
        // The department is chosen in this order: the poiId extra, then the default car's authId
        // if set, then the operator department from preferences.
        if (AndroidUtils.isStringEmpty(poiId)) {
            if (MyApplication.getDefaultCar()!=null&&!TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
                deptId = MyApplication.getDefaultCar().authId;
            }else {
                deptId = MyApplication.getPref().operatorDeptId;
            }
        } else {
            deptId = poiId;
        }
        
		netPost("vehicleRentList",PackagePostData.vehicleRentList(cityId, deptId, pageno), RentVehicleListBean.class);
    }

    
    public void uiSuccess(OFNetMessage netMessage) {
        RentVehicleListBean beans = (RentVehicleListBean) netMessage.responsebean;
        ArrayList<RentVehicleListBean.Info> resultList = beans.detail.vehicleList;
        // The paging state is taken from the response, not from the number that was asked for.
        pageNo = beans.pageNo;
        pages = beans.pages;
        int len = resultList.size();
        // An empty page shows the no-data text; otherwise the footer reports that everything has
        // loaded.
        if (len > 0) {
            mFootView.showGetOverText(getString(R.string.getalldata));
        } else {
            mFootView.showGetOverText(getString(R.string.no_data));
        }
        for (int i = 0; i < len; i++) {
            RentVehicleListBean.Info temp = resultList.get(i);
            RentInfo info = new RentInfo();
            info.recUid = temp.recUid;
            info.picUrl = temp.picUrl;
            info.productName = temp.productName;
            info.dailyRentPrice = temp.dailyRentPrice;
            info.color = temp.color;
            info.deptName = temp.deptName;
            // A displacement that already holds "T" is kept as is, e.g. "1.4T"; any other value
            // gets "L" appended, so "2.0" becomes "2.0L".
            info.engineDisplacement= temp.engineDisplacement.contains("T")?temp.engineDisplacement:(temp.engineDisplacement+"L");
            mAdapter.getData().add(info);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void uiError(OFNetMessage netMessage) {
        // resultNote of the response is shown in the footer as the error text.
        mFootView.showGetOverText(netMessage.responsebean.resultNote);
        // Paging stops at the page that did not come, so no later page is asked for past it.
        pages = pageNo;
    }

    public void uiFailure(OFNetMessage netMessage) {
        mFootView.showGetOverText(netMessage.errors);
        // With pageNo 1, pages becomes 1, so the scroll test 1 < 0 fails; the footer's retry
        // button can still request the page again.
        pages = pageNo;
    }

    /**
     * Sets getNext again so the next scroll to the bottom may load a page.
     */
    public void uiFinish(OFNetMessage netMessage) {
        super.uiFinish(netMessage);
        getNext=true;
    }

    /**
     * The fields the list rows need, copied from each server item.
     */
    private class RentInfo {
        String recUid;
        String picUrl;
        String productName;
        String dailyRentPrice;
        String color;
        String deptName;
        String engineDisplacement;
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView imageview;
        TextView txtname;
        TextView txtprice;
        TextView txtcolor;
        TextView txtoutput;
        TextView txtshopaddress;
    }

    private class RentCarAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<RentInfo> data = new ArrayList<RentInfo>();

        private ArrayList<RentInfo> getData() {
            return data;
        }

        private RentCarAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RentInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The default car image is shown while loading and when the URL is empty; images are
         * cached in memory and on disc.
         */
        final DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_car)
                .showImageForEmptyUri(R.drawable.default_car).cacheInMemory().cacheOnDisc().build();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when the list has none to recycle.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rentitem, null);
                viewHolder = new ViewHolder();
                viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
                viewHolder.txtname = (TextView) convertView.findViewById(R.id.txt_seriesname);
                viewHolder.txtprice = (TextView) convertView.findViewById(R.id.txt_price);
                viewHolder.txtcolor = (TextView) convertView.findViewById(R.id.txt_color);
                viewHolder.txtoutput = (TextView) convertView.findViewById(R.id.txt_output);
                viewHolder.txtshopaddress = (TextView) convertView.findViewById(R.id.txt_shopaddress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RentInfo data = getItem(position);
            ImageLoader.getInstance().displayImage(data.picUrl, viewHolder.imageview, options);
            viewHolder.txtname.setText(data.productName);
            // The price text is built as the rent label, then the daily price, then the per-day
            // unit.
            viewHolder.txtprice.setText(getString(R.string.rent) + data.dailyRentPrice + getString(R.string.yuanoneday));
            viewHolder.txtcolor.setText(data.color);
            viewHolder.txtoutput.setText(data.engineDisplacement);
            viewHolder.txtshopaddress.setText(data.deptName);
            return convertView;
        }
    }

    /**
     * The city dialog is created on the first call and reused afterwards.
     */
    public void showSearch() {
        if (mDialog == null) {
            mDialog = new CityTreeFirstLetterListDialog(this,"");
            mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {
                
                @Override
                public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
                    pageNo=0;
                    // Blocks scroll loading while page 0 for the new city is loading; uiFinish
                    // sets it again.
                    getNext = false;
                    cityId = info.cityId;
                    search_title.setText(info.cityName);
                    getRentVehicleList(pageNo);
                }
            });
        }
        mDialog.show();
    }
}
