/*
 * A profile screen for one chat user, identified by the "jid" intent extra. It shows the user's
 * nickname, gender, signature, photo grid and vehicles. The Card comes from the transfer store,
 * then the local vCard table, and for roster members or a missing card from the roster entry,
 * which also supplies the note name. After the views are filled, the resulting card is written
 * back to the vCard table. The XMPP roster service is bound in onResume and unbound in onPause.
 * While bound it provides serviceAdapter, which is used to add the user to the roster and, in
 * onPause, to save an edited note name.
 */
package com.tordalia.client.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.adapter.FriendIconGridAdapter;
import com.tordalia.client.adapter.ShowVehicleListAdapter;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.client.ui.widget.ExtendListView;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CarFriendInfoActivity extends BaseActivtiy {
	/**
	 * Key under which a caller leaves the card in MyApplication's transfer store; when nothing is
	 * found there, the local vCard table is used.
	 */
	public static final String STRANGER_VCARD = "stargerVcard";
	private XMPPRosterServiceAdapter serviceAdapter;
	private ServiceConnection xmppServiceConnection;
	private Intent xmppServiceIntent;
	private VCardLocalAdapter mVcardDB;
	private LocalRosterCursorAdapter rosterCursor;
	private LocalRoster localRoster = null;
	private String mFriendJid, mNoteName,mNickName;
	private Card mFriendCard;
	private TextView vNickName;
	private TextView vSex;
	private TextView vSign;
	private TextView vCurrentCarName;
	private ImageView vCurrentCarMark;
	private ExtendListView vCarFriendListView;
	private EditText vNoteNameText;
	private ExtendGridView vFriendIconListView;
	private FriendIconGridAdapter listAdapter;
	private Button vSendMessage;
	private Button vAddFriend;
	private ArrayList<Card.Photo> albumUrlList;
	private List<Card.Vehicle> mVehicleList;
	private ShowVehicleListAdapter vehicleAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions  options;
	private RelativeLayout vNoteNameRelativeLayout;
	/**
	 * Set from the "judge" extra; when true the send-message button is hidden.
	 */
	private boolean mJudgeMark = false;
	private LinearLayout vCarFriendListLinear;
	private RelativeLayout vFriendCarShow;
	/**
	 * True only when a non-null jid is found in the local roster; it controls whether the note
	 * editor is shown and the add button is hidden.
	 */
	private boolean mFriendOrNOt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_friend_info);
		mFriendJid = getIntent().getStringExtra("jid");
		// Both extras must be set before launch; a missing "judge" extra defaults to false.
		mJudgeMark = getIntent().getBooleanExtra("judge", false);
		mFriendCard = (Card) MyApplication.getFromTransfer(STRANGER_VCARD);
		mVcardDB = new VCardLocalAdapter(this);
		if (mFriendCard == null) {
			mFriendCard = mVcardDB.getVCard(mFriendJid);
		}
		
		rosterCursor = new LocalRosterCursorAdapter(this);
		registerXMPPService();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory()
				.displayer(new RoundedBitmapDisplayer(0)).build();

		initView();
		initData();
		setListener();
		// Runs after initData, so a card replaced from the roster entry is the one written; the
		// card may be null here.
		saveVCard();
	}

	private void saveVCard() {
		mVcardDB.insert(mFriendJid, "", mFriendCard);
	}

	private void initView() {
		vFriendIconListView = (ExtendGridView) findViewById(R.id.car_friend_grid);
		vNickName = (TextView) findViewById(R.id.car_friend_nickname);
		vSex = (TextView) findViewById(R.id.car_friend_sex);
		vSign = (TextView) findViewById(R.id.car_friend_sign);
		vCurrentCarName = (TextView) findViewById(R.id.user_car_code);
		vCurrentCarMark = (ImageView) findViewById(R.id.user_car_mark);
		vSendMessage = (Button) findViewById(R.id.car_friend_send_message);
		vAddFriend = (Button) findViewById(R.id.car_friend_add_friends);
		vNoteNameRelativeLayout = (RelativeLayout) findViewById(R.id.modifty_note_name_relative);
		vNoteNameText = (EditText) findViewById(R.id.car_friend_notename);
		vFriendCarShow = (RelativeLayout) findViewById(R.id.friend_car_relative);
		vCarFriendListView = (ExtendListView) findViewById(R.id.car_friend_list);
		vCarFriendListLinear = (LinearLayout) findViewById(R.id.car_friend_list_linear);
	}

	private void initData() {
		if (mFriendJid != null) {
			// With a null jid this stays false, so the note editor is hidden and the add button
			// shown.
			mFriendOrNOt = LocalRosterCursorAdapter.hasContainRoster(getApplicationContext(), mFriendJid);
		}
		// The roster is also queried when no card was found, so a roster entry can still supply
		// one; a null result keeps the earlier values.
		if (mFriendOrNOt || mFriendCard == null) {
			localRoster = rosterCursor.queryRosterCard(mFriendJid);
			if (localRoster != null) {
				mFriendCard = localRoster.getCard();
				mNoteName = localRoster.getName();
			}
		}
		if (mJudgeMark) {
			vSendMessage.setVisibility(View.GONE);
		}
		if (mFriendOrNOt) {
			vNoteNameRelativeLayout.setVisibility(View.VISIBLE);
			vAddFriend.setVisibility(View.GONE);
			if (mNoteName != null) {
				vNoteNameText.setText(mNoteName);
			} else {
				vNoteNameText.setText("");
			}
		} else {
			vNoteNameRelativeLayout.setVisibility(View.GONE);
		}
		// Load-time note text, trimmed; onPause compares against it to decide whether the note
		// changed, e.g. "Tom" edited to "Tom " counts as unchanged.
		mNickName = vNoteNameText.getText().toString().trim();
		ChatConfiguration mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(CarFriendInfoActivity.this));
		
		// A substring test against the configured jabberID, true for the viewer's own profile,
		// hides all three actions; mFriendJid must be non-null here.
		if(mConfig.jabberID.contains(mFriendJid)){
			vNoteNameRelativeLayout.setVisibility(View.GONE);
			vSendMessage.setVisibility(View.GONE);
			vAddFriend.setVisibility(View.GONE);
		}
		if (mFriendCard != null) {
			if (mFriendCard.getNickName() != null && !"".equals(mFriendCard.getNickName())) {
				mActionBar.setTitles(mFriendCard.getNickName());
			} else {
				mActionBar.setTitles(AndroidUtils.cutJid(mFriendJid));
			}
			// The cast requires getAlbum to return an ArrayList (or null), otherwise a
			// ClassCastException is thrown.
			albumUrlList = (ArrayList<Card.Photo>) mFriendCard.getAlbum();
			listAdapter = new FriendIconGridAdapter(albumUrlList, getApplicationContext());
			vFriendIconListView.setAdapter(listAdapter);
			if (mFriendCard.getNickName() != null && !"".equals(mFriendCard.getNickName())) {
				vNickName.setText(mFriendCard.getNickName());
			} else {
				vNickName.setText(AndroidUtils.cutJid(mFriendJid));
			}

			// A null or unrecognised gender leaves the field blank.
			if (mFriendCard.getGender() != null && mFriendCard.getGender() == Card.FEMALE) {
				vSex.setText(getResources().getString(R.string.girl));
			} else if (mFriendCard.getGender() != null && mFriendCard.getGender() == Card.MALE) {
				vSex.setText(getResources().getString(R.string.boy));
			} else {
				vSex.setText("");
			}

			if (mFriendCard.getSignature() != null && !("").equals(mFriendCard.getSignature())) {
				vSign.setText(AndroidUtils.initContent(CarFriendInfoActivity.this, mFriendCard.getSignature()));
			} else {
				vSign.setText(R.string.nothing);
			}

			mVehicleList = mFriendCard.getVehicleList();
			if (mVehicleList != null && mVehicleList.size() > 0) {
				if ("" != mVehicleList.get(0).getLpno()) {
					vCurrentCarName.setText(mVehicleList.get(0).getLpno());
				}

				// Only the first vehicle is shown in the header, using the same base-URL-plus-path
				// join as elsewhere.
				imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + mVehicleList.get(0).getIconUrl(), vCurrentCarMark, options);
				// The extra list gets an adapter only when there are at least two vehicles; the
				// header click listener toggles it under the same condition.
				if (mVehicleList != null && mVehicleList.size() > 1) {
					vehicleAdapter = new ShowVehicleListAdapter(mVehicleList, CarFriendInfoActivity.this);
					vCarFriendListView.setAdapter(vehicleAdapter);
				}
			} else {
				vCurrentCarName.setText(R.string.no_bind_car);
				// A null URI makes the loader show the default logo from showImageForEmptyUri.
				imageLoader.displayImage(null, vCurrentCarMark, options);
			}
		} else {
			// Without a card, the grid is bound to a null list and the title is the shortened jid.
			listAdapter = new FriendIconGridAdapter(null, getApplicationContext());
			vFriendIconListView.setAdapter(listAdapter);
			mActionBar.setTitles(AndroidUtils.cutJid(mFriendJid));
		}
	}

	private void setListener() {
		setLeftBack();
		vSendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFriendCard != null) {
					Intent chatIntent = new Intent(getApplicationContext(), ChatActivity.class);
					// The chat screen receives the jid as the intent's data URI plus a display
					// name built from the jid and nickname.
					Uri userNameUri = Uri.parse(mFriendJid);
					chatIntent.setData(userNameUri);
					chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, XMPPHelper.getShowName(mFriendJid,mFriendCard.getNickName()));
					startActivity(chatIntent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_user_data), Toast.LENGTH_SHORT).show();
				}
			}
		});

		vAddFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFriendCard == null) {
					Toast.makeText(CarFriendInfoActivity.this, R.string.xmpp_neterror, Toast.LENGTH_SHORT).show();
				} else {
					// Users whose subscribe-auth flag is "1" get a dialog that asks for a
					// verification message; others get a simple confirm dialog.
					if (isAuth(mFriendCard)) {
						showAddRosterAuthDialog();
					} else {
						showAddRosterDialog();
					}
				}
			}
		});
		vFriendIconListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShowIconPicturesActivity.class);
				// Opens the picture viewer at the tapped position; a null album gives null and an
				// empty one a zero-length array, and both show a toast.
				String[] images = getStringsFromList(albumUrlList);
				if (images != null && images.length > 0) {
					intent.putExtra("show_pictures", images);
					intent.putExtra("show_position", position);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_big_picture, Toast.LENGTH_SHORT).show();
				}
			}
		});

		vFriendCarShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Two or more vehicles toggle the list, exactly one shows a toast, and none just
				// hides it.
				if (mVehicleList != null && mVehicleList.size() > 1) {
					if (vCarFriendListLinear.getVisibility() == View.VISIBLE) {
						vCarFriendListLinear.setVisibility(View.GONE);
					} else {
						vCarFriendListLinear.setVisibility(View.VISIBLE);
					}
				} else if (mVehicleList != null && mVehicleList.size() == 1) {
					Toast.makeText(getApplicationContext(), R.string.no_more_car, Toast.LENGTH_SHORT).show();
					vCarFriendListLinear.setVisibility(View.GONE);
				} else {
					vCarFriendListLinear.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Returns null for a null list, otherwise the photo URLs in list order, one per entry.
	 */
	public String[] getStringsFromList(ArrayList<Card.Photo> list) {
		String[] str = null;
		if (list != null) {
			str = new String[list.size()];
			int i = 0;
			for (Card.Photo photo : list) {
				str[i] = photo.url;
				i++;
			}
		}
		return str;
	}

	private void registerXMPPService() {
		xmppServiceIntent = new Intent(CarFriendInfoActivity.this, XMPPService.class);
		// Only builds the connection here; binding happens in onResume so it pairs with the unbind
		// in onPause.
		xmppServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "called onServiceDisconnected()");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");
				// serviceAdapter is null until this callback runs, and the add-friend and
				// note-saving paths depend on it.
				serviceAdapter = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
			}
		};
	}

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound; this
			// is caught and logged.
			unbindService(xmppServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		bindService(xmppServiceIntent, xmppServiceConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (vNoteNameText.getVisibility() == View.VISIBLE) {
			// The note is saved only if it changed and the service is connected; otherwise the
			// edit is discarded. This must run before unbinding below.
			if(!mNickName.equals(vNoteNameText.getText().toString().trim()) && serviceAdapter != null){
				serviceAdapter.setRosterName(mFriendJid, vNoteNameText.getText().toString().trim());
			}
		}
		unbindXMPPService();

	}

	@Override
	protected void onResume() {
		super.onResume();
		bindXMPPService();
	}

	/**
	 * 是否需要验证
	 */
	private boolean isAuth(Card card) {
		// A null card or any value other than "1" counts as not requiring verification.
		return card != null && "1".equals(card.getSubsceribeAuth());
	}

	private void showAddRosterDialog() {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.chat_add_roster);
		dialog.setMessage(getString(R.string.chat_add_roster_msg1, TextUtils.isEmpty(mFriendCard.getNickName()) ? mFriendJid : mFriendCard.getNickName()));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent with an empty verification message, directly from the click
				// handler.
				serviceAdapter.addRosterItem(mFriendJid, mFriendCard.getNickName(), "");
			}
		});
		dialog.show();
	}

	private void showAddRosterAuthDialog() {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.chat_add_roster);
		dialog.setCustomView(R.layout.chat_add_roster_auto);
		TextView txt = (TextView) dialog.getCustomView().findViewById(R.id.message_txt);
		txt.setText(getString(R.string.chat_add_roster_msg2, TextUtils.isEmpty(mFriendCard.getNickName()) ? mFriendJid : mFriendCard.getNickName()));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText et = (EditText) dialog.getCustomView().findViewById(R.id.message_auto_ex);
				String auths = et.getText().toString().trim();
				// Empty or whitespace-only input shows a toast and sends nothing.
				if (TextUtils.isEmpty(auths)) {
					Toast.makeText(CarFriendInfoActivity.this, R.string.no_input_roster_auth, Toast.LENGTH_SHORT).show();
				} else {
					addRoster(auths);
				}

			}
		});
		dialog.show();
	}

	/**
	 * 在后台线程中添加好友（附带验证信息）
	 */
	private void addRoster(final String auths) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// mFriendJid and the nickname are read when the thread runs, not when it is
				// created.
				serviceAdapter.addRosterItem(mFriendJid, mFriendCard.getNickName(), auths);
			}
		}).start();
	}
}
