/*
 * A shared base activity that adds itself to ActivityStack, creates a NetWorkHelp bound to itself,
 * and builds image display options for subclasses. The netPost, netGet and HUD methods forward to
 * that helper, whose results come back through the NetWorkHelpInterf callbacks here, where errors
 * and failures become toasts and finish dismisses the progress HUD. setContentView finds the
 * OFActionBar by id and installs a back button when one is present; every action-bar setter is a
 * no-op without it. onResume re-applies the default car when the action bar reports a change, and
 * onKeyUp forwards keys of tab pages to a MainActivity parent.
 */
package com.tordalia.app.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.ui.activity.MainActivity;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.fours.FourStoreActivityGroup;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.OFActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

public class BaseActivtiy extends FragmentActivity implements NetWorkHelpInterf {

	/**
	 * Holds the simple name of the runtime subclass, so each subclass logs under its own name.
	 */
	public String TAG =  getClass().getSimpleName();
	
	public OFActionBar mActionBar;

	/**
	 * Set by setLeftMenu or setRightMenu; onKeyUp uses it to send keys to a MainActivity parent.
	 */
	private boolean isTab;

	/**
	 * Created in onCreate and released in onDestroy, so the network and HUD methods work only
	 * between those calls.
	 */
	NetWorkHelp mNetHelp;
	
	/**
	 * Both the loading image and the empty-URI image are the default car logo, and loaded images
	 * are cached in memory and on disk.
	 */
	public DisplayImageOptions options;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with finishActivity in onDestroy.
		ActivityStack.getActivityManager().addActivity(this);
		mNetHelp = new NetWorkHelp(this, this);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The car icon is set for IActionBarCarItem activities. A flagged car change is passed to
		// the action bar's car item only when a default car exists, but the flag is cleared either
		// way.
		if (mActionBar != null) {
			if (this instanceof IActionBarCarItem) {
				mActionBar.setCarBtnIcon();
			}
			if (mActionBar.isCarHasChange()) {
				if (MyApplication.getDefaultCar() != null)
					mActionBar.getIAcitonBarCarItem().actionCarItem(MyApplication.getDefaultCar());
				
				mActionBar.setCarHasChange(false);
			}
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Resetting the flag here means onResume reacts only to a change flagged after this
		// activity was last paused.
		if (mActionBar!=null) {
			mActionBar.setCarHasChange(false);
		}
		
	}

	@Override
	protected void onDestroy() {
		// The helper is released before the activity leaves the stack and before super.onDestroy.
		mNetHelp.onDestroy();
		ActivityStack.getActivityManager().finishActivity(this);
		super.onDestroy();
	}

	public void cancelNet(String threadName) {
		mNetHelp.cancelwhichNet(threadName);
	}

	public void showProgressHUD(int ids, String threadName) {
		mNetHelp.showProgressHUD(getResources().getText(ids).toString(), threadName);
	}

	public void showProgressHUD(String string, String threadName) {
		mNetHelp.showProgressHUD(string, threadName);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	public void netPost(String threadName, String netContent, Class<?> cls) {
		mNetHelp.netPost(threadName, netContent, cls);
	}

	public void netPost(String threadName, String urlPath, String netContent, Class<?> cls) {
		mNetHelp.netPost(threadName, urlPath, netContent, cls);
	}

	/**
	 * Same as the four-argument form, with MyApplication.APP_URL as the URL.
	 */
	public void netPost(String threadName, String netContent, Class<?> cls, Object arg) {
		mNetHelp.netPost(threadName, MyApplication.APP_URL, netContent, cls, arg);
	}

	public void netPost(String threadName, String urlPath, String netContent, Class<?> cls, OFNetWorkThread.NetProcessor netProcessor) {
		mNetHelp.netPost(threadName, urlPath, netContent, cls, netProcessor);
	}

	public void netPost(String threadName, String urlPath, String netContent, Class<?> cls, Object arg) {
		mNetHelp.netPost(threadName, urlPath, netContent, cls, arg);
	}

	public void netPost(String flag, String threadName, String urlPath, String netContent, Class<?> cls, Object arg) {
		mNetHelp.netPost(flag, threadName, urlPath, netContent, cls, arg);
	}

	public void netGet(String threadName, String url, Class<?> cl) {
		mNetHelp.netGet(threadName, url, cl);
	}
	

	/**
	 * The action bar is looked up only after the layout is inflated, so setters called before
	 * setContentView find no bar and do nothing.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		mActionBar = (OFActionBar) findViewById(R.id.actionbar);

		if (mActionBar != null) {
			setLeftBack();
			mActionBar.showCar(null);
		}
	}

	public void setTitles(int ids) {
		if (mActionBar != null)
			mActionBar.setTitles(ids);
	}

	public void setTitles(String title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	public void setLeftBack() {
		setLeftBtn(R.drawable.cxz_common_navi_button_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Replaces the default back button with a menu button that toggles a MainActivity parent;
	 * other parents ignore the click.
	 */
	public void setLeftMenu() {
		isTab = true;
		setLeftBtn(R.drawable.cxz_common_navi_button_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParent() instanceof MainActivity) {
					MainActivity main = (MainActivity) getParent();
					main.toggle();
				}
			}
		});
	}

	/**
	 * Toggles whichever of the two activity groups is the parent; any other parent ignores the
	 * click.
	 */
	public void setRightMenu() {
		isTab = true;
		setRightImageBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParent() instanceof FourStoreActivityGroup) {
					FourStoreActivityGroup main = (FourStoreActivityGroup) getParent();
					main.toggle();
				}else if (getParent() instanceof BoxActivityGroup) {
					BoxActivityGroup main = (BoxActivityGroup) getParent();
					main.toggle();
				}
			}
		});
		
	}


	public void setLeftBtn(int ids, View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setLeftBtn(ids, l);
	}

	public void setRightImageBtn(View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setRightImageBtn(l);
	}

	public void setRightImageBtn(int resId, View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setRightImageBtn(resId, l);
	}

	public void setRightBtn(int ids, View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setRightBtn(ids, l);
	}

	public void setRightBtn(String str, View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setRightBtn(str, l);
	}

	public void setRightBtn(String str, View.OnClickListener l, float size, int color) {
		if (mActionBar != null)
			mActionBar.setRightBtn(str, l, size, color);
	}

	public void setRightBtn(String str, View.OnClickListener l, float size, int color, int IdBackground) {
		if (mActionBar != null)
			mActionBar.setRightBtn(str, l, size, color, IdBackground);
	}

	/**
	 * Empty default for subclasses to override; uiSuccess below is the same.
	 */
	@Override
	public void InterruptNet(String threadName) {

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

	}

	/**
	 * Tab pages inside MainActivity hand the key to the parent and report it consumed; every other
	 * case uses the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (isTab && getParent() instanceof MainActivity) {
			MainActivity main = (MainActivity) getParent();
			main.onKeyUp(keyCode, event);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Prefers the parsed bean's result note and falls back to the raw JSON's note when no bean was
	 * parsed.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		if (msg.responsebean != null)
			Toast.makeText(BaseActivtiy.this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(BaseActivtiy.this, msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Toast.makeText(BaseActivtiy.this, msg.errors, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		dissmisProgressHUD();
	}
	
	/**
	 * Posts to the UI thread, so worker threads can call it.
	 */
	public void showToast(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CToast.getInstance().show(BaseActivtiy.this, content);
			}
		});
	}
	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
	 * the result is assigned.
	 */
	protected <E extends View> E findView(int id) {
		return (E) findViewById(id);
	}
	
	/**
	 * A NullPointerException, such as from a null view, is swallowed and the keyboard is simply
	 * left as it is.
	 */
	public void hideKeyboard(final View v) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {
		}
	}

}
