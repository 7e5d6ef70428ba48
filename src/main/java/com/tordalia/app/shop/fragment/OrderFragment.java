/*
 * Shows the user's goods orders for one status filter as a pull-to-refresh paged list, and lets
 * each row pay, cancel, delete, open a refund screen or call for after-sales help. Every server
 * request goes through netPost with a thread name, and uiSuccess and uiFinish pick their branch by
 * comparing that name, so the names used by the request methods must match those branches. Paying
 * takes two steps: the pay button saves transId and acid in fields and asks the server to validate
 * the order, and only a "vaildOrder" reply with result 0 calls startPay with the saved fields. A
 * reply for page 0 replaces the adapter's rows, and a reply for a later page appends to them.
 */
package com.tordalia.app.shop.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.shop.activity.OrderInformationActivity;
import com.tordalia.app.shop.activity.RefundDetailActivity;
import com.tordalia.app.shop.bean.MyGoodsOrdersBean;
import com.tordalia.app.shop.bean.MyGoodsOrdersBean.Order;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.app.ui.view.PullListVeiwContainer.RefreshDataListener;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List fragment whose rows come from OrderAdapter; network replies arrive through the uiSuccess
 * and uiFinish overrides of BaseFragment.
 */
public class OrderFragment extends BaseFragment {
    private String status = "";
    private PullListVeiwContainer mPullContainer;
    private ListView listView;
    private View emptyView;
    OrderAdapter orderAdapter;
    /**
     * Blocks repeated taps on any row's pay button while a validation request is pending; the pay
     * click sets it, and uiFinish clears it when the "vaildOrder" request ends.
     */
    private boolean isBuying = false;
    /**
     * transId and acid hold the values of the order whose pay button was tapped last, and
     * uiSuccess reads them when validation succeeds; if the tapped order has no transId they keep
     * their earlier values.
     */
    private String transId;
    private String acid;

    /**
     * Stores the filter under the "status" argument key, which onActivityCreated reads back into
     * mStatus; arguments set this way are kept when Android re-creates the fragment.
     */
    public static OrderFragment newInstance(String status) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests page 0 again and scrolls the list back to its first row.
     */
    public void initData() {
        myGoodsOrders(0);
        listView.setSelection(0);
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_for_order, container, false);
        initView(view);
        return view;
    }

    /**
     * Status filter sent with every order-list request; onActivityCreated fills it from the
     * arguments, so any request made before that sends "".
     */
    String mStatus = "";

    /**
     * Also called by the pull container with the page it wants loaded; the pageNo echoed in the
     * reply, not this argument, decides in uiSuccess whether the list is cleared first.
     */
    public void myGoodsOrders(int pageNo) {// 获取我的全部订单信息
        String params = PackagePostData.myGoodsOrders(mStatus, pageNo);

        showProgressHUD("", "myGoodsOrders");

        netPost("myGoodsOrders", params, MyGoodsOrdersBean.class);
    }

    /**
     * Called from the confirm button of the cancel dialog; on success uiSuccess shows a toast and
     * reloads page 0 so the row shows its new status.
     */
    public void cancelOrder(String orderId) {// 取消订单

        String params = PackagePostData.cancelOrder(orderId);

        showProgressHUD("", "cancelOrder");

        netPost("cancelOrder", params, OFBaseBean.class);
    }

    /**
     * Called from both delete dialogs; on success uiSuccess reloads page 0, which drops the
     * deleted row from the list.
     */
    public void delOrder(String orderId) {// 删除订单

        String params = PackagePostData.delOrder(orderId);

        showProgressHUD("", "delOrder");

        netPost("delOrder", params, OFBaseBean.class);
    }

    /**
     * Hooks the pull container to myGoodsOrders for refresh and paging, and sets up the adapter
     * and row clicks; emptyView is only inflated here and is attached to the list when an empty
     * page arrives.
     */
    private void initView(View view) {
        mPullContainer = (PullListVeiwContainer) view.findViewById(R.id.pullContainer);
        mPullContainer.setRefreshDataListener(new RefreshDataListener() {

            @Override
            public void getCurrentPageData(int pageNo) {
                myGoodsOrders(pageNo);
            }
        });
        listView = mPullContainer.getListView();
        listView.setDivider(null);
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_order_view, null, false);
        orderAdapter = new OrderAdapter(getActivity());

        listView.setAdapter(orderAdapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the Order from the adapter at the tapped position; request code 101 is the
                // one onActivityResult checks to reload the list when the detail screen returns
                // RESULT_OK.
                Order bean = (Order) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), OrderInformationActivity.class);
                intent.putExtra("orderId", bean.orderId);
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The filter is read here and not in onCreate; the fragment lifecycle runs
        // onActivityCreated before onStart, so the first request in onStart already sends it.
        mStatus = getArguments().getString("status");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so the list is fetched from page 0 again
        // after returning from the refund or login screens.
        myGoodsOrders(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The thread-name checks are separate ifs, not else-ifs; each reply matches only the branch
     * whose name it was posted with.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("myGoodsOrders".equals(msg.threadName)) {
            MyGoodsOrdersBean bean = (MyGoodsOrdersBean) msg.responsebean;
            // Passes the page count from the reply to the container, which handles paging when the
            // user pulls for more.
            mPullContainer.setPages(bean.pages);
            int pageNo = bean.pageNo;
            // Only a page-0 reply clears the rows. For example, after page 0 shows ten orders, a
            // reply for page 1 adds its orders after those ten.
            if (pageNo == 0) {
                orderAdapter.clear();
            }
            if (bean.detail.list == null || bean.detail.list.size() == 0) {
                // ListView shows the empty view only while the adapter has no rows, so an empty
                // later page leaves the earlier rows on screen.
                listView.setEmptyView(emptyView);
            } else {
                for (Order item : bean.detail.list) {
                    orderAdapter.getData().add(item);
                }
            }
            orderAdapter.notifyDataSetChanged();
        }
        if ("vaildOrder".equals(msg.threadName)) {
            OFBaseBean bean = msg.responsebean;
            // Only result 0 goes on to payment; any other result ends here, and uiFinish still
            // clears isBuying.
            if (bean.result == 0) {
                startPay(getActivity(), transId, acid);
            }
        }
        if ("cancelOrder".equals(msg.threadName)) {
            // A toast is shown and page 0 is reloaded, so the cancelled order appears with its new
            // status.
            Toast.makeText(getActivity(), "取消成功！", Toast.LENGTH_LONG).show();
            myGoodsOrders(0);
        }
        if ("delOrder".equals(msg.threadName)) {
            Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_LONG).show();
            myGoodsOrders(0);
        }
    }

    /**
     * Holds the rows in a plain list; uiSuccess adds to getData() directly and then calls
     * notifyDataSetChanged, so the list is always changed together with a refresh of the view.
     */
    class OrderAdapter extends BaseAdapter {
        List<Order> data = new ArrayList<Order>();
        Context context;
        LayoutInflater inflater;
        private DisplayImageOptions displayImageOptions;

        public OrderAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.default_imageloader, R.drawable.default_imageloader);
        }

        /**
         * Replaces the list reference without notifying the view; the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setData(List<Order> data) {
            this.data = data;
        }

        public List<Order> getData() {
            return data;
        }

        /**
         * Empties the rows and refreshes at once, so the ListView never reads positions that no
         * longer exist.
         */
        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Order getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the rows are cleared or
            // reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows use a holder: findViewById runs only when a new row is inflated, and the holder
            // is stored as the view's tag for reuse. Because a recycled row still carries the
            // previous order's data, every text, image, listener and panel visibility below is set
            // again for each position.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.order_list_item, null);

                // 商家名称
                viewHolder.merchant_name = (TextView) convertView.findViewById(R.id.merchant_name);
                // 订单状态
                viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);
                // 下单日期
                viewHolder.merchant_time = (TextView) convertView.findViewById(R.id.merchant_time);
                // 商品图片
                viewHolder.goods_picture = (ImageView) convertView.findViewById(R.id.goods_picture);
                // 商品名称
                viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
                // 商品价格
                viewHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
                // 商品使用有效期
                viewHolder.use_time = (TextView) convertView.findViewById(R.id.use_time);
                // 未付款布局
                viewHolder.no_payment_rl = (RelativeLayout) convertView.findViewById(R.id.no_payment_rl);
                // 立即付款
                viewHolder.payment = (Button) convertView.findViewById(R.id.payment);
                // 取消订单
                viewHolder.cancel_of_order = (Button) convertView.findViewById(R.id.cancel_of_order);
                // 待消费
                viewHolder.to_be_consumed = (RelativeLayout) convertView.findViewById(R.id.to_be_consumed);
                // 退款
                viewHolder.refund = (Button) convertView.findViewById(R.id.refund);
                // 已关闭
                viewHolder.already_closed = (RelativeLayout) convertView.findViewById(R.id.already_closed);
                // 删除订单
                viewHolder.delete_order = (Button) convertView.findViewById(R.id.delete_order);
                // 已完成
                viewHolder.has_been_completed = (RelativeLayout) convertView.findViewById(R.id.has_been_completed);
                // 申请售后
                viewHolder.application_for_after_sales = (Button) convertView.findViewById(R.id.application_for_after_sales);
                // 已完成中的删除订单
                viewHolder.delete_order_completed = (Button) convertView.findViewById(R.id.delete_order_completed);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Order order = getItem(position);
            viewHolder.merchant_name.setText(order.merchantName);
            viewHolder.merchant_time.setText(order.createdAt);
            // The status label comes from getStatusInfo, which maps the status code to text from
            // the stored configuration.
            viewHolder.order_status.setText(getStatusInfo(order.status));
            // The placeholder options built in the constructor are used while the image loads and
            // when it fails.
            ImageLoader.getInstance().displayImage(order.goodsImg, viewHolder.goods_picture, displayImageOptions);
            viewHolder.goods_name.setText(order.goodsName);

            // The integer part is shown at 21dp and the rest keeps the layout size. For example,
            // "128.50" gives "￥128.50", the integer part "128" has length 3, and the span covers
            // characters 1 to 4, which skips the leading "￥". "80" has no '.', so all of it is the integer part.
            String price = "￥" + order.orderMoney;
            int dotIndex = order.orderMoney.indexOf(".");
            String integerPart = dotIndex < 0 ? order.orderMoney : order.orderMoney.substring(0, dotIndex);
            int lengh = integerPart.length();
            SpannableString smp = new SpannableString(price);
            smp.setSpan(new AbsoluteSizeSpan(21, true), 1, lengh + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.goods_price.setText(smp);
            // Joins the start and end of the validity period into one label, with the start first.
            viewHolder.use_time.setText("有效期：" + order.useBeginTime + "至" + order.useEndTime);

            // 去支付
            viewHolder.payment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isBuying) {
                        isBuying = true;
                        // Validation is requested by orderId, while transId and subcpId are kept
                        // for startPay when the reply comes back through uiSuccess.
                        if (order.orderId != null) {
                            vaildOrder(order.orderId);
                        }
                        if (order.transId != null) {
                            transId = order.transId;
                            acid = order.subcpId;
                        }
                    }
                }
            });

            // 待消费的申请退款
            viewHolder.refund.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the refund screen with the order id under "orderId" and the amount
                    // text under "price"; nothing happens for an order with no id.
                    if (order.orderId != null) {
                        Intent intent = new Intent(context, RefundDetailActivity.class);
                        intent.putExtra("orderId", order.orderId);
                        intent.putExtra("price", order.orderMoney);
                        startActivity(intent);
                    }
                }
            });

            // 取消订单
            viewHolder.cancel_of_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap builds a new confirm dialog whose positive button sends the cancel
                    // request; the negative button only closes the dialog.
                    final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
                    ofAlertDialog.setTitles("提示");
                    ofAlertDialog.setMessage("确定取消订单？");
                    ofAlertDialog.setPositiveButton(R.string.define, new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelOrder(order.orderId);
                        }
                    });
                    ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ofAlertDialog.isShowing()) {
                                ofAlertDialog.dismiss();
                            }
                        }
                    });
                    if (!ofAlertDialog.isShowing()) {
                        ofAlertDialog.show();
                    }
                }
            });

            // 已关闭的删除订单
            viewHolder.delete_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same confirm flow as cancel, but the positive button sends delOrder for this
                    // row's order.
                    final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
                    ofAlertDialog.setTitles("提示");
                    ofAlertDialog.setMessage("确定删除订单？");
                    ofAlertDialog.setPositiveButton(R.string.define, new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            delOrder(order.orderId);
                        }
                    });
                    ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ofAlertDialog.isShowing()) {
                                ofAlertDialog.dismiss();
                            }
                        }
                    });
                    if (!ofAlertDialog.isShowing()) {
                        ofAlertDialog.show();
                    }
                }
            });

            // 完成的删除订单
            viewHolder.delete_order_completed.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same delete confirm flow, wired to the button inside the completed panel.
                    final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
                    ofAlertDialog.setTitles("提示");
                    ofAlertDialog.setMessage("确定删除订单？");
                    ofAlertDialog.setPositiveButton(R.string.define, new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            delOrder(order.orderId);
                        }
                    });
                    ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ofAlertDialog.isShowing()) {
                                ofAlertDialog.dismiss();
                            }
                        }
                    });
                    if (!ofAlertDialog.isShowing()) {
                        ofAlertDialog.show();
                    }
                }
            });

            // 完成的申请售后
            viewHolder.application_for_after_sales.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new two-item list dialog is built on every tap: item 0 dials the
                    // merchant's number, and any other item dials the fixed number below.
                    AlertDialog dialog = null;
                    if (dialog == null) {
                        dialog = new Builder(context).setItems(new String[] { "联系商家", "联系客服" }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // When the order has no merchant number, choosing item 0
                                    // closes the dialog without dialing.
                                    if (!AndroidUtils.isStringEmpty(order.merchantTel)) {
                                        AndroidUtils.startDial(context, order.merchantTel);
                                    }
                                } else {
                                    AndroidUtils.startDial(context, "4000000000");
                                }
                            }
                        }).create();
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });

            // 订单状态的处理
            if (order.status.equals("100")) { // 未付款
                // Each branch sets all four action panels because the row may be recycled; for
                // statuses "100", "101", the closed group and "200", exactly one panel ends up
                // visible.
                viewHolder.no_payment_rl.setVisibility(View.VISIBLE);
                viewHolder.to_be_consumed.setVisibility(View.GONE);
                viewHolder.already_closed.setVisibility(View.GONE);
                viewHolder.has_been_completed.setVisibility(View.GONE);
            } else if (order.status.equals("101")) { // 待消费
                viewHolder.no_payment_rl.setVisibility(View.GONE);
                viewHolder.to_be_consumed.setVisibility(View.VISIBLE);
                viewHolder.already_closed.setVisibility(View.GONE);
                viewHolder.has_been_completed.setVisibility(View.GONE);
            } else if (order.status.equals("201") || order.status.equals("202") || order.status.equals("203") || order.status.equals("204") || order.status.equals("3")) { // 已关闭
                viewHolder.no_payment_rl.setVisibility(View.GONE);
                viewHolder.to_be_consumed.setVisibility(View.GONE);
                viewHolder.already_closed.setVisibility(View.VISIBLE);
                viewHolder.has_been_completed.setVisibility(View.GONE);
            } else if (order.status.equals("200")) { // 已完成
                viewHolder.no_payment_rl.setVisibility(View.GONE);
                viewHolder.to_be_consumed.setVisibility(View.GONE);
                viewHolder.already_closed.setVisibility(View.GONE);
                viewHolder.has_been_completed.setVisibility(View.VISIBLE);
            } else if (order.status.equals("103")) {
                viewHolder.no_payment_rl.setVisibility(View.GONE);
                viewHolder.to_be_consumed.setVisibility(View.GONE);
                viewHolder.already_closed.setVisibility(View.GONE);
                viewHolder.has_been_completed.setVisibility(View.GONE);
            } else {
                viewHolder.no_payment_rl.setVisibility(View.GONE);
                viewHolder.to_be_consumed.setVisibility(View.GONE);
                viewHolder.already_closed.setVisibility(View.GONE);
                viewHolder.has_been_completed.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Parses the JSON array from the initial preferences on every call and compares each
         * element's "value" with status, keeping the "desc" of the last match. For example,
         * [{"value":"100","desc":"A"}] with "100" gives "A". It returns "" when nothing matches or
         * when parsing throws.
         */
        private String getStatusInfo(String status) {// 订单状态的描述
            String json = MyApplication.getInitPref().goods_order_status;
            JSONArray datalsit;
            String desc = "";
            try {
                datalsit = new JSONArray(json);
                for (int i = 0; i < datalsit.length(); i++) {
                    JSONObject data = (JSONObject) datalsit.get(i);
                    String value = data.getString("value");
                    if (value.equals(status)) {
                        desc = data.getString("desc");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return desc;
        }

        /**
         * Caches the row's views; the panels are the RelativeLayouts toggled by status, and the
         * buttons get new listeners on every bind.
         */
        class ViewHolder {
            TextView merchant_name;// 商家名称
            TextView order_status;// 订单状态
            TextView merchant_time;// 下单日期
            ImageView goods_picture;// 商品图片
            TextView goods_name;// 商品名称
            TextView goods_price;// 商品价格
            TextView use_time;// 商品使用有效期
            RelativeLayout no_payment_rl;// 未付款布局
            Button payment;// 立即付款
            Button cancel_of_order;// 取消订单
            RelativeLayout to_be_consumed;// 待消费
            Button refund;// 退款
            RelativeLayout already_closed;// 已关闭
            Button delete_order; // 删除订单
            RelativeLayout has_been_completed;// 已完成
            Button application_for_after_sales;// 已完成中的申请售后
            Button delete_order_completed;// 已完成中的删除订单
        }
    }

    /**
     * The reply is handled in two places: uiSuccess starts payment when result is 0, and uiFinish
     * clears isBuying whatever the outcome.
     */
    private void vaildOrder(String orderId) {// 验证订单状态
        String params = PackagePostData.vaildOrder(orderId);
        showProgressHUD("", "vaildOrder");
        netPost("vaildOrder", params, OFBaseBean.class);
    }

    /**
     * Builds the key=value string passed to FenteNix.startPay from the transaction id and the app
     * id.
     */
    private String getTransdata(String transid) {
        // For transid "T1" the string starts "transid=T1&appid=", followed by the constant app id.
        String transdata = "transid=" + transid + "&appid=YOUR_FENTENIX_APP_ID";
        return transdata;
    }

    /**
     * Compares only language codes. For example, a default locale of English with a resources
     * locale of Chinese makes the default Simplified Chinese; when both languages already match,
     * nothing changes. Only the JVM default locale is set, not the resources configuration.
     */
    private void resetLocal(Activity context) {
        Locale localDefault = Locale.getDefault();
        Locale resLocale = context.getResources().getConfiguration().locale;
        if (!localDefault.getLanguage().equals(resLocale.getLanguage())) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        }
    }

    // 支付方法
    private void startPay(final Activity activity, final String transid, final String acid) {// 跳转爱贝进行收费的逻辑
        // 判断是否是测试账号，如果是测试账号，则需要重新登录非测试账号使用
        if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
            // For demo accounts the user is sent to the login screen and the pay SDK is never
            // called, so no payment result callback runs.
            Toast.makeText(getActivity(), R.string.demoname_account, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The locale is adjusted before the SDK starts, so the SDK sees the updated default
            // locale.
            resetLocal(activity);
            String transdata = getTransdata(transid);// 获取订单信息
            FenteNix.startPay(activity, transdata, acid, new IPayResultCallback() {
                @Override
                public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                    // Result codes 0, 2, 3 and 4 reload page 0 so the order's new status shows;
                    // codes 0 and 4 also show a toast. Any other code only shows the SDK's
                    // resultInfo, and the list is not reloaded.
                    switch (resultCode) {
                    case 0:
                        Toast.makeText(activity, "支付成功", 1).show();
                        myGoodsOrders(0);
                        break;
                    case 2:
                        myGoodsOrders(0);
                        break;
                    case 3:
                        myGoodsOrders(0);
                        break;
                    case 4:
                        Toast.makeText(activity, "成功下单", 1).show();// 已下单
                        myGoodsOrders(0);
                        break;
                    default:
                        Toast.makeText(activity, resultInfo, 1).show();
                        break;
                    }
                }
            });
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        // uiFinish runs for every request; only the validation request clears isBuying, so the pay
        // button works again whether validation succeeded or failed.
        if ("vaildOrder".equals(msg.threadName)) {
            isBuying = false;
        }
        // Ends the pull-to-refresh indicator after every request, including cancel, delete and
        // validation.
        mPullContainer.onRefreshComplete();
        super.uiFinish(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening the order detail screen from a row tap.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            myGoodsOrders(0);
        }
    }
}
