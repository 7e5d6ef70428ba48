/*
 * Base fragment that gives subclasses network requests, a progress HUD, an optional action bar and
 * result routing for nested fragments. Request calls go to a NetWorkHelp built in onAttach with
 * this fragment as its callback target. The callbacks uiSuccess, uiError, uiFailure and uiFinish
 * therefore arrive here, and subclasses override them. uiFinish closes the HUD after each request,
 * and onDestroy cancels the requests still running. startActivityForResult and onActivityResult
 * work as a pair: a nested fragment starts the activity through its top-level ancestor, which
 * hands the result back.
 */
package com.tordalia.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.OFActionBar;

public class BaseFragment extends Fragment implements NetWorkHelpInterf {

	/**
	 * Holds the simple name of the runtime subclass, not of BaseFragment.
	 */
	public String TAG = getClass().getSimpleName();
	public OFActionBar mActionBar;

	/**
	 * Created in onAttach; every network and HUD method below dereferences it, so none of them may
	 * be called before the fragment is attached.
	 */
	NetWorkHelp mNetHelp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mNetHelp = new NetWorkHelp(activity, this);
	}

	// Nested fragment that started an activity through the top-level fragment and awaits its result
	private Fragment childFrag;

	/**
	 * Walks up to the outermost fragment and starts the activity from it, recording this fragment
	 * there when that ancestor is a BaseFragment. Example: with C inside B inside A, the loop ends
	 * at A and A.childFrag becomes C. A's own call then goes to super because A has no parent.
	 * Only one pending child is kept per ancestor, so a second nested request made before the
	 * first result arrives replaces it.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getParentFragment() == null)
			super.startActivityForResult(intent, requestCode);
		else {
			Fragment pf = this;
			while (pf.getParentFragment() != null) {
				pf = pf.getParentFragment();
			}
			if (pf == this)
				super.startActivityForResult(intent, requestCode);
			else {
				if (pf instanceof BaseFragment) {
					((BaseFragment) pf).childFrag = this;
				}
				pf.startActivityForResult(intent, requestCode);
			}
		}
	}

	/**
	 * A recorded child gets the result whatever its requestCode. It is then cleared so that later
	 * results reach this fragment's own handling again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (childFrag == null) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			childFrag.onActivityResult(requestCode, resultCode, data);
			childFrag = null;
		}
	}

	public void cancelNet(String threadName) {
		mNetHelp.cancelwhichNet(threadName);
	}

	public void showProgressHUD(int titleResid, final String threadName) {
		mNetHelp.showProgressHUD(getResources().getText(titleResid).toString(), threadName);
	}

	public void showProgressHUD(String titleResid, final String threadName) {
		mNetHelp.showProgressHUD(titleResid, threadName);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	/**
	 * The second argument reaches NetWorkHelp as the command string and is posted to
	 * MyApplication.APP_URL with no flag.
	 */
	public void netPost(String netName, String url, Class<?> beanTypet) {
		mNetHelp.netPost(netName, url, beanTypet);
	}

	public void netPost(String netName, String url, String urlString, Class<?> beanType) {
		mNetHelp.netPost(netName, url, urlString, beanType);
	}

	/**
	 * Posts urlString to MyApplication.APP_URL with a flag and no processor.
	 */
	public void netPost(String netName, String urlString, Class<?> beanTypet, Object flag) {
		mNetHelp.netPost(netName, MyApplication.APP_URL, urlString, beanTypet, flag);
	}

	public void netPost(String netName, String url, String urlString, Class<?> beanType, OFNetWorkThread.NetProcessor processor) {
		mNetHelp.netPost(netName, url, urlString, beanType, processor);
	}

	public void netPost(String netName, String url, String urlString, Class<?> beanTypet, Object flag) {
		mNetHelp.netPost(netName, url, urlString, beanTypet, flag);
	}

	public void netPost(String netName, String url, String urlString, Class<?> beanTypet, Object flag, OFNetWorkThread.NetProcessor processor) {
		mNetHelp.netPost(netName, url, urlString, beanTypet, flag, processor);
	}

	public void netGet(String netName, String url, Object flag) {
		// The flag reaches the callbacks in msg.object; with no bean type the reply comes as text.
		mNetHelp.netGet(netName, url, null, flag);
	}

	public void netGet(String netName, String url, Class<?> beanType) {
		mNetHelp.netGet(netName, url, beanType);
	}

	// 关键， 以下方法可以在子类中实现， 也可以置空。
	@Override
	public void uiSuccess(final OFNetMessage msg) {

	}

	/**
	 * Cancels this fragment's running requests before the fragment itself is torn down.
	 */
	@Override
	public void onDestroy() {
		mNetHelp.onDestroy();
		super.onDestroy();
	}

	/**
	 * NetWorkHelp calls this for any nonzero result code. It shows the result note of the parsed
	 * bean, or of the raw JSON when no bean was parsed.
	 */
	@Override
	public void uiError(final OFNetMessage msg) {
		if (msg.responsebean != null) {
			Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(getActivity(), msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(final OFNetMessage msg) {
		// 此处可以根据msg.threadName来判断是哪条线程的错误信息
		Toast.makeText(getActivity(), msg.errors, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs once per finished request, and there is only one HUD, so the first request to finish
	 * closes it even while others sharing it are still running.
	 */
	@Override
	public void uiFinish(final OFNetMessage msg) {
		dissmisProgressHUD();
	}

	@Override
	public void InterruptNet(String threadName) {

	}

	/**
	 * A missing activity or no focused view raises NullPointerException, which is caught, so the
	 * call then does nothing.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

	public void gotoEdit() {
	}

	/**
	 * The return type is inferred at the call site; a view of another type throws
	 * ClassCastException there.
	 */
	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(View v, int viewId) {
		return (E) v.findViewById(viewId);
	}

	/**
	 * The action bar is looked up by R.id.actionbar in this fragment's own view. Layouts without
	 * it leave mActionBar null, and every title and button setter below then does nothing.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mActionBar = (OFActionBar) getView().findViewById(R.id.actionbar);
		if (mActionBar != null) {
			mActionBar.showCar(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void setTitles(int resid) {
		if (mActionBar != null)
			mActionBar.setTitles(resid);
	}

	public void setTitles(String title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	public void setLeftBtn(int resId, final View.OnClickListener listener) {
		if (mActionBar != null)
			mActionBar.setLeftBtn(resId, listener);
	}

	public void setRightImageBtn(final View.OnClickListener listener) {
		if (mActionBar != null)
			mActionBar.setRightImageBtn(listener);
	}

	public void setRightImageBtn(int drawable, final View.OnClickListener listener) {
		if (mActionBar != null)
			mActionBar.setRightImageBtn(drawable, listener);
	}

	public void setRightBtn(int resId, final View.OnClickListener listener) {
		if (mActionBar != null)
			mActionBar.setRightBtn(resId, listener);
	}

	public void setRightBtnGone() {
		if (mActionBar != null)
			mActionBar.setRightImageBtnGone();
	}

	public void setRightBtn(String valus, final View.OnClickListener listener) {
		if (mActionBar != null)
			mActionBar.setRightBtn(valus, listener);
	}

	/**
	 * Posts to the UI thread so that worker threads may call it; getActivity() is read both here
	 * and again when the runnable runs.
	 */
	public void showToast(final String content) {

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CToast.getInstance().show(getActivity(), content);
			}
		});
	}

}
