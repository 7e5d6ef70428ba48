/*
 * Builds a dialog that the user cannot cancel and that has no title bar; its view holds a list and
 * a commit button. Callers fill the list through getListView and register a Commit callback.
 * Pressing the button runs that callback, if one is set, and then dismisses the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

/**车主服务中，预约车服务弹窗提示
 */
public class OnlineBookingDialog extends Dialog {

	private ListView lvOnlie;
	private TextView btnCommit;
	private Commit commitListener;
	
	public void setBtnCommit(Commit commitListener){
		this.commitListener = commitListener;
	}
	
	public OnlineBookingDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	public OnlineBookingDialog(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// Back presses and outside taps are ignored, so the commit button is how the dialog closes
		// itself.
		setCancelable(false);
	    // requestWindowFeature has to come before setContentView below, or the framework throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    View view = LayoutInflater.from(context).inflate(R.layout.dialog_online, null);
	    lvOnlie = (ListView) view.findViewById(R.id.lv_online);
	    btnCommit = (TextView) view.findViewById(R.id.btn_commit);
	    btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; with none set, the button only dismisses the dialog.
				if (commitListener!=null) {
					commitListener.click();
				}
				dismiss();
			}
		});
	    setContentView(view);
	}
	
	public ListView getListView(){
		return lvOnlie;
	}
	
	public interface Commit{
		public void click();
	}
	
}
