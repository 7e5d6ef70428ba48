/*
 * Lists the vehicle models of one brand and lets the user pick one. The constructor builds the
 * list with a loading footer and posts a request right away. On success, each returned series
 * becomes a ProductInfo, the footer is removed and the adapter refreshed. A nonzero result or a
 * network failure shows a toast and closes the dialog. The operator ids sent with the request come
 * from the constructor when both are given, otherwise from the default car and the preferences.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class ProductListDialog extends Dialog {
    private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();
    Context context;
    TextView mTitle;
    ListView mListview;
    BrandAdapter mAdapter;
    MyFootView mFootView;
    String brandId;
    String carrierId;
    String carrierDeptId;

    public ProductListDialog(Context context, String brandId, String carrierId, String carrierDeptId) {
        super(context, R.style.ThemeTranslucentDialog);
        this.context = context;
        this.brandId = brandId;
        this.carrierId = carrierId;
        this.carrierDeptId = carrierDeptId;
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.dialogtitle);
        mTitle.setText("请选择车型");

        mListview = (ListView) findViewById(R.id.listview);
        mFootView = new MyFootView(context);// 添加footview，，数据联网后remove
        // The footer cannot be selected, so row positions index data directly.
        mListview.addFooterView(mFootView, null, false);
        mAdapter = new BrandAdapter();
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfo info = mAdapter.getItem(position);
                if (itemListener != null) {
                    itemListener.onItemClick(info);
                }
                dismiss();
            }
        });

        // The request starts during construction; the item listener, set afterwards, is only
        // needed once a row is tapped.
        getBrandlist();

    }

    private onItemOnclickListener itemListener;

    public void setItemClickListener(onItemOnclickListener listener) {
        itemListener = listener;
    }

    // 请求车型列表
    private void getBrandlist() {
        String vspId;
        String authId;
        // Both ids must be non-empty to be used; if only one is given, both are replaced by the
        // fallbacks below.
        if (!TextUtils.isEmpty(carrierId) && !TextUtils.isEmpty(carrierDeptId)) {
            vspId = carrierId;
            authId = carrierDeptId;
        } else {
            // vspId falls back in two steps. It takes the default car's vspId, or operatorCorpId
            // from the preferences when there is no default car or its vspId is an empty string. A
            // null vspId on the car is passed on unchanged, because "".equals(null) is false.
            if (MyApplication.getDefaultCar()==null) {
                vspId = MyApplication.getPref().operatorCorpId;
            }else {
                vspId = MyApplication.getDefaultCar().vspId;
            }
            if ("".equals(vspId)) {
                vspId = MyApplication.getPref().operatorCorpId;
            }
            // authId follows the same rule, using the car's authId and the preference
            // operatorDeptId.
            if (MyApplication.getDefaultCar()!=null) {
                authId = MyApplication.getDefaultCar().authId;
            }else {
                authId = MyApplication.getPref().operatorDeptId;
            }
            if ("".equals(authId)) {
                authId = MyApplication.getPref().operatorDeptId;
            }
        }
        String params = PackagePostData.vehicleProductInfoV3(brandId, vspId,
                authId);

        // A new ThreadGroup named after this class is created for each request.
        ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());

        OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "vehicleProductInfoV2", new OFNetHandler() {

            @Override
            public void onSuccess(OFNetMessage msg) {
                // A result of 0 marks success; any other value shows resultNote and closes the
                // dialog.
                if (msg.responsebean.result == 0) {
                    // Cleared before refilling, so the list shows only this response.
                    data.clear();

                    // The cast relies on the bean class passed to post below.
                    VehicleProductInfoV2Bean beans = (VehicleProductInfoV2Bean) msg.responsebean;
                    ArrayList<VehicleProductInfoV2Bean.SeriesInfo> productList = beans.detail.dataList;
                    for (VehicleProductInfoV2Bean.SeriesInfo seriesInfo : productList) {
                        ProductInfo info = new ProductInfo();
                        info.productId = seriesInfo.id;
                        info.productName = seriesInfo.name;
                        // displacementList is kept as-is and is not shown in the row.
                        info.displacementList = seriesInfo.displacementList;// 排量
                        data.add(info);
                    }
                    // The footer is removed only on success; on failure the dialog closes with the
                    // footer still attached.
                    mListview.removeFooterView(mFootView);// remove  MyFootView
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, msg.responsebean.resultNote, 0).show();
                    dismiss();
                }
            }

            @Override
            public void onFailure(OFNetMessage msg) {
                Toast.makeText(context, msg.errors, 0).show();
                dismiss();
            }
        });
        // VehicleProductInfoV2Bean.class is the type the success callback casts responsebean to.
        net.post(MyApplication.APP_URL, VehicleProductInfoV2Bean.class, params, null);
    
    }

    public interface onItemOnclickListener {
        void onItemClick(ProductInfo info);
    }

    /**
     * This is a non-static inner class, so ProductInfo objects are created through a dialog
     * instance.
     */
    public class ProductInfo {
        public String productName;
        public String productId;
        public String displacementList;
    }
    private class BrandAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BrandAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ProductInfo getItem(int position) {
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
                convertView = inflater.inflate(R.layout.dialog_listitem, null);
                name = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(name);
            } else {
                name = (TextView) convertView.getTag();
            }
            ProductInfo info = getItem(position);
            name.setText(info.productName);
            return convertView;
        }
    }

}
