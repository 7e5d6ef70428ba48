/*
 * Hosts two child pages in one container and switches between them with show and hide rather than
 * replace, so each page keeps its state while the other is visible. The child fragment manager
 * owns both pages and finds them by tag, which is what stops a second copy being added after the
 * fragment is recreated.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseFragment;

/**
 * "我的"页（MainTabActivity 的第四个标签）：上方两个标签切换个人信息（PersonInfoFragment：资料、
 * 余额、充值、账号设置）和我的车辆（MyCarInfoFragment，第一次切到时才创建）。两者都是本页的子页，
 * 宿主仍是 MainTabActivity。
 */
public class PersonCenterFragment extends BaseFragment {

	private static final String TAG_PERSON_INFO = "personInfo";
	private static final String TAG_MY_CAR = "myCar";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_person_center, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitles(getResources().getStringArray(R.array.tab_name)[3]);
		// After recreation the child manager restores the page under its tag, so adding only when
		// the tag is missing avoids stacking two info pages.
		if (getChildFragmentManager().findFragmentByTag(TAG_PERSON_INFO) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.person_center_content, new PersonInfoFragment(), TAG_PERSON_INFO).commit();
		}
		RadioGroup tabs = (RadioGroup) view.findViewById(R.id.person_center_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rb_my_car falls back to the info page.
				showPage(checkedId == R.id.rb_my_car ? TAG_MY_CAR : TAG_PERSON_INFO);
			}
		});
	}

	private void showPage(String tag) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment page = fm.findFragmentByTag(tag);
		if (page == null) {
			page = TAG_MY_CAR.equals(tag) ? new MyCarInfoFragment() : new PersonInfoFragment();
			ft.add(R.id.person_center_content, page, tag);
		} else {
			ft.show(page);
		}
		// Only two tags exist, so the other page is whichever one was not asked for; it is still
		// null if the car page was never opened.
		Fragment other = fm.findFragmentByTag(TAG_MY_CAR.equals(tag) ? TAG_PERSON_INFO : TAG_MY_CAR);
		if (other != null) {
			ft.hide(other);
		}
		ft.commit();
	}
}
