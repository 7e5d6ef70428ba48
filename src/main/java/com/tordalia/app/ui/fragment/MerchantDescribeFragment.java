/*
 * Shows a dealer's name, description, address, phone number and type on a second-hand car screen.
 * The host activity must implement SecondHandCarData; when it returns a car, the fragment requests
 * the dealer details by that car's deptId and source, and uiSuccess copies the reply into the text
 * views or shows the server's note when the result is not 0.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.bean.ServiceDeptDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;

public class MerchantDescribeFragment extends BaseFragment {

    private TextView tv_title;
    private TextView tv_addr;
    private TextView tv_phone;
    private TextView tv_type;
    private TextView tv_merchantdescribe;

    private SecondHandCarData secondHandCarData;
    private SecondHandCarBean secondHandCarBean;

    public static MerchantDescribeFragment newInstance() {
        MerchantDescribeFragment f = new MerchantDescribeFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.merchantdescribe, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, not through this fragment's own view, so the
        // ids are resolved anywhere in the host's view hierarchy.
        tv_title = (TextView) getActivity().findViewById(R.id.title);
        tv_merchantdescribe = (TextView) getActivity().findViewById(R.id.merchantdescribe);
        tv_addr = (TextView) getActivity().findViewById(R.id.addr);
        tv_phone = (TextView) getActivity().findViewById(R.id.phone);
        tv_type = (TextView) getActivity().findViewById(R.id.type);
        // A host that does not implement SecondHandCarData throws ClassCastException here.
        secondHandCarData = (SecondHandCarData) getActivity();
        secondHandCarBean = secondHandCarData.getSecondHandCarData();
        // Without car data no request is sent and the views keep their layout text.
        if (null != secondHandCarBean) {
            getServiceDeptDetail();
        }
    }

    public void getServiceDeptDetail() {
        showProgressHUD("", "serviceDeptDetail");
        String params = PackagePostData.serviceDeptDetail(secondHandCarBean.detail.deptId, secondHandCarBean.detail.source);
        netPost("serviceDeptDetail", params, ServiceDeptDetailBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        ServiceDeptDetailBean serviceDeptDetailBean = (ServiceDeptDetailBean) msg.responsebean;
        // A result of 0 means success; any other value shows the server's resultNote instead.
        if (serviceDeptDetailBean.result == 0) {
            tv_title.setText(serviceDeptDetailBean.detail.deptName);
            tv_merchantdescribe.setText(serviceDeptDetailBean.detail.note);
            tv_addr.setText(serviceDeptDetailBean.detail.address);
            tv_phone.setText(serviceDeptDetailBean.detail.contactPhone);
            tv_type.setText(serviceDeptDetailBean.detail.type);
        } else {
            Toast.makeText(getActivity(), serviceDeptDetailBean.resultNote, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // On error the toast shows the resultNote carried in the message's response bean.
        Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
    }
}
