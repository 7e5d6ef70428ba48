/*
 * Shows the images in icons as swipeable full-screen help pages, one HelpFragment per image, with
 * a finish button on the last page only. The per-user "2.0.8_" preference is set to 0 as soon as
 * the screen opens. Pressing the finish button returns RESULT_OK to the caller and closes the
 * screen. The Back key never closes this screen alone: it needs two presses within two seconds,
 * and then it exits the whole app.
 */
package com.tordalia.app.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;

public class MainHelpPagerActivity extends BaseActivtiy {
	MainPagerHelpAdapter mAdapter;
	ViewPager mViewpager;
	private boolean doubleBackToExit = false;
	
	/**
	 * Order of this array sets the page order and getCount uses its length, so adding an image
	 * adds a page and moves the finish button to the new last page.
	 */
	public Integer[] icons = {
            R.drawable.cxz_help_01,
            R.drawable.cxz_help_02,
            R.drawable.cxz_help_03
        };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pager_help);
		// Clearing the flag here, before any page is seen, means it is reset even if the user
		// leaves before the last page.
		setFirstRunCancel();
		mViewpager = (ViewPager) findViewById(R.id.pager);
		MainPagerHelpAdapter mAdapter = new MainPagerHelpAdapter(getSupportFragmentManager());
		mViewpager.setAdapter(mAdapter);
	}

	private void setFirstRunCancel() {
		SharedPreferences sharep = UserPrefenrence.getSharedPreferences(MainHelpPagerActivity.this);
		SharedPreferences.Editor editor = sharep.edit();
		editor.putInt("2.0.8_" + MyApplication.getPref().username, 0);
		editor.commit();
	}

	public static class HelpFragment extends Fragment {
		/**
		 * Fields are also stored in the arguments, so they survive the
		 * fragment being recreated by the system.
		 */
		private int imageId;
		private boolean isLastFragment = false;
		Button btn_over;

		public static HelpFragment newInstance(int resId, boolean isLast) {
			HelpFragment fragment = new HelpFragment();

			// The values are set on the fields and also in the arguments; onCreateView reloads
			// them from the arguments, so a fragment rebuilt by the system keeps its image and
			// button.
			fragment.imageId = resId;
			fragment.isLastFragment = isLast;
			Bundle args = new Bundle();
			args.putInt("imageId", resId);
			args.putBoolean("isLastFragment", isLast);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (getArguments() != null) {
				imageId = getArguments().getInt("imageId");
				isLastFragment = getArguments().getBoolean("isLastFragment");
			}
			View v = inflater.inflate(R.layout.pager_help_item, container, false);
			btn_over = (Button) v.findViewById(R.id.btn_help);
			if (isLastFragment) {
				btn_over.setVisibility(View.VISIBLE);
			} else {
				btn_over.setVisibility(View.GONE);
			}
			btn_over.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// RESULT_OK is what tells the starting activity that the help was completed.
					getActivity().setResult(RESULT_OK);
					getActivity().finish();
				}
			});
			// The help image is drawn as the background of the whole page view.
			v.setBackgroundResource(imageId);
			return v;
		}
	}

	class MainPagerHelpAdapter extends FragmentPagerAdapter {

		public MainPagerHelpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public HelpFragment getItem(int position) {

			// With three icons, only position 2 is the last page and gets the visible button.
			if (position == icons.length - 1) {
				return HelpFragment.newInstance(icons[position], true);
			}
			return HelpFragment.newInstance(icons[position], false);
		}

		@Override
		public int getCount() {
			return icons.length;
		}

	}

	@Override
	public void onBackPressed() {
		// First press sets the flag and shows a toast; a second press within 2000 ms exits the
		// app, otherwise the delayed runnable clears the flag and the next press starts over.
		if (doubleBackToExit) {
			ActivityStack.getActivityManager().AppExit();
		} else {
			doubleBackToExit = true;
			Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExit = false;
				}
			}, 2000);
		}

	}

}
