/*
 * Shows one text field of the SecondHandCarBean its host holds; the host activity must implement
 * SecondHandCarData or the cast in onActivityCreated throws ClassCastException. The text is read
 * only in onActivityCreated, so nothing here watches the bean for changes.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;

/**
 * 二手车详情的“车辆描述”页：卖家对这辆车的文字描述。车辆由宿主 activity 经 SecondHandCarData 提供。
 */
public class VehicleDescribeFragment extends BaseFragment {

	private TextView tv_describe;

	public static VehicleDescribeFragment newInstance() {
		return new VehicleDescribeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vehicledescribe, container, false);
		tv_describe = (TextView) v.findViewById(R.id.vehicledescribe);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SecondHandCarBean bean = ((SecondHandCarData) getActivity()).getSecondHandCarData();
		// 车辆还没取到时留空，取到后宿主刷新各页时再填
		if (bean != null && bean.detail != null) {
			// An empty description shows the R.string.nothing text instead of a blank; any other
			// description has surrounding whitespace trimmed before display.
			tv_describe.setText(CheckUtil.isStringEmpty(bean.detail.vehicleDesc) ? getString(R.string.nothing) : bean.detail.vehicleDesc.trim());
		}
	}
}
