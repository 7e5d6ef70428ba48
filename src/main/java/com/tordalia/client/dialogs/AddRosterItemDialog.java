/*
 * Shows a dialog with a user field and a remark-name field, and sends a friend request when the
 * positive button is pressed. Input is trimmed, and an empty user stops with a toast before the
 * service adapter is called.
 */
package com.tordalia.client.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * Asks for a user name (or jid) and an optional remark name, then sends that user a friend
 * request.
 */
public class AddRosterItemDialog extends OFAlertDialog {

	private final CarNetMainActivity mMainActivity;
	private final XMPPRosterServiceAdapter mServiceAdapter;
	private final EditText mUserInput;
	private final EditText mAliasInput;

	public AddRosterItemDialog(CarNetMainActivity mainActivity, XMPPRosterServiceAdapter serviceAdapter) {
		super(mainActivity);
		mMainActivity = mainActivity;
		mServiceAdapter = serviceAdapter;
		setTitles(R.string.chat_add_roster);
		setCustomView(R.layout.chat_add_roster_item);
		// The views can only be found after setCustomView has inflated the layout, so this lookup
		// must stay after that call.
		mUserInput = (EditText) getCustomView().findViewById(R.id.add_roster_user);
		mAliasInput = (EditText) getCustomView().findViewById(R.id.add_roster_alias);
		setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRosterItem();
			}
		});
	}

	private void addRosterItem() {
		final String user = mUserInput.getText().toString().trim();
		// The remark name may be empty; it is passed on as it is.
		final String alias = mAliasInput.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			Toast.makeText(mMainActivity, R.string.input_username, Toast.LENGTH_SHORT).show();
			return;
		}
		// The request goes to the service adapter with an empty string as its third argument.
		mServiceAdapter.addRosterItem(user, alias, "");
	}
}
