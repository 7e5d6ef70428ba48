/*
 * Runs one conversation. The peer's messages for the signed-in user are read from ChatProvider
 * into a paged list, and text, files, locations and traces are sent through an
 * XMPPChatServiceAdapter once the bound XMPPService connects. Until that connection arrives
 * mServiceAdapter is null, so every send path checks it first. Voice playback state is shared with
 * ChatListAdapter through its static mVoicePlayingNum and mirrored in mCurrentPosition. The
 * Handler carries recording levels and list-position updates back to the views. Picking,
 * capturing, locating and choosing a trace go out as activity requests, and their results come
 * back in onActivityResult.
 */
package com.tordalia.client.ui.chat;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.aidl.IXMPPChatService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.ShowIconPicturesActivity;
import com.tordalia.client.ui.widget.ChatIconGridView;
import com.tordalia.client.util.IconName;
import com.tordalia.client.util.RecordAndPlayerUtil;
import com.tordalia.client.util.XMPPHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The chat with one user: intent data = the user's jid, extra INTENT_EXTRA_USERNAME = the name
 * in the title. Shows the last PAGE messages (older ones load when the list is pulled to its
 * top) and sends text with emoji, pictures (album or camera), voice (hold to talk), a location
 * (ChatLocationShareActivity) and a driving trace (CarHistoryListActivity).
 */
@SuppressLint("SimpleDateFormat")
public class ChatActivity extends BaseActivtiy implements View.OnClickListener {

	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName() + ".username";
	/** The columns ChatListAdapter reads. */
	public static final String[] PROJECTION_FROM = ChatConstants.getRequiredColumns();
	/** Where camera pictures are saved. */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Rows shown at first and added by each pull to the top.
	 */
	private static final int PAGE = 10;
	/**
	 * Emoji per pager page; EmojiPagerAdapter uses it both to count pages and to map a tapped cell
	 * back to its icon.
	 */
	private static final int ICONS_PER_PAGE = 20;
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_LOCATION = 3;
	private static final int REQUEST_TRACE = 4;
	/**
	 * Names the trace request so uiSuccess can pick out its reply from other requests.
	 */
	private static final String THREAD_TRACE = "segTrackPressData";

	/** List position of the voice message being played, -1 for none (CursorAdapter keeps it when pages load). */
	public int mCurrentPosition = -1;

	private String mWithJabberID;
	private String mUserName;
	private ListView vChatList;
	private EditText vInput;
	private Button vSend;
	private Button vVoice;
	private TextView vRecordHint;
	private ViewPager vEmojiPager;
	private View vMorePanel;
	private Cursor mCursor;
	private ChatListAdapter mAdapter;
	/** rows above the shown window, as in the adapter */
	private int mLeavingCount;
	/**
	 * Adapter row count just before an older page loads; the handler reads it to keep the view
	 * still.
	 */
	private int mRowsBeforeLoad;
	private XMPPChatServiceAdapter mServiceAdapter;
	private ServiceConnection mServiceConnection;
	private RecordAndPlayerUtil mRecordUtil;
	/**
	 * Target file handed to the camera; it is set before the capture starts and checked for
	 * existence when the result comes back.
	 */
	private File mCameraFile;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // recording level
				// Scales the amplitude to a bar count: 16384 gives 16384*5/32768 = 2, so 3 bars
				// show; the min keeps the substring within the 6 characters.
				int level = msg.getData().getInt("maxAmplitude") * 5 / 32768;
				vRecordHint.setText(getString(R.string.chat_voice_recording) + " " + "||||||".substring(0, Math.min(5, level) + 1));
				break;
			case 1: // older page loaded: keep the rows shown before in place
				// Example: 10 rows before the load and 20 after selects row 10, the first of the
				// rows that were shown before.
				vChatList.setSelection(mAdapter.getCount() - mRowsBeforeLoad);
				break;
			case 2: // messages changed: show the newest
				// Posted so the selection runs after the list has taken in the changed data, not
				// against the old count.
				vChatList.post(new Runnable() {
					@Override
					public void run() {
						vChatList.setSelection(mAdapter.getCount() - 1);
					}
				});
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		// The peer's jid comes from the intent data string; it filters the query and addresses
		// every send.
		mWithJabberID = XMPPHelper.getJid(getIntent().getDataString());
		mUserName = getIntent().getStringExtra(INTENT_EXTRA_USERNAME);
		if (TextUtils.isEmpty(mUserName)) {
			mUserName = XMPPHelper.getShowName(mWithJabberID, null);
		}
		setTitles(mUserName);
		// The playing index is static on ChatListAdapter, so it is reset here to keep a previous
		// chat's value from marking a row in this one.
		ChatListAdapter.mVoicePlayingNum = -1;
		mRecordUtil = new RecordAndPlayerUtil(mHandler, this);
		initList();
		initInput();
		bindXMPPService();
	}

	private void initList() {
		vChatList = (ListView) findViewById(R.id.chat_list);
		ChatConfiguration config = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// Only messages with this peer for the signed-in user, in ascending _ID order, so the
		// newest is the last row.
		mCursor = getContentResolver().query(ChatProvider.CONTENT_URI, PROJECTION_FROM,
				ChatConstants.JID + " = ? AND " + ChatConstants.USER + " = ?", new String[] { mWithJabberID, config.userName },
				ChatConstants._ID + " ASC");
		// Rows above the first page: 25 messages give 15, and 10 or fewer give 0.
		mLeavingCount = Math.max(0, mCursor.getCount() - PAGE);
		mAdapter = new ChatListAdapter(this, mCursor, mWithJabberID, mLeavingCount, mHandler);
		vChatList.setAdapter(mAdapter);
		vChatList.setSelection(mAdapter.getCount() - 1);
		vChatList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Waits until scrolling stops with the top row visible before loading, rather than
				// loading during the scroll.
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
					loadOlderMessages();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		vChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMessageClick(view, position);
			}
		});
	}

	/** Shows PAGE more of the older messages above the ones shown. */
	private void loadOlderMessages() {
		// Nothing is left above: with 25 messages the count goes 15, 5, then 0, after which pulls
		// do nothing.
		if (mLeavingCount <= 0) {
			return;
		}
		// Taken before the adapter changes, so handler message 1 can restore the position.
		mRowsBeforeLoad = mAdapter.getCount();
		mAdapter.setDataSource(this, mWithJabberID, mHandler, mCursor.getCount(), ChatListAdapter.mVoicePlayingNum);
		mLeavingCount = Math.max(0, mLeavingCount - PAGE);
	}

	private void onMessageClick(View view, int position) {
		Cursor c = (Cursor) mAdapter.getItem(position);
		// A null item means there is no row to read, so the click is ignored.
		if (c == null) {
			return;
		}
		int msgtype = c.getInt(c.getColumnIndex(ChatConstants.MSGTYPE));
		String filepath = c.getString(c.getColumnIndex(ChatConstants.FILEPATH));
		MessageWrapper wrapper = MessageWrapper.fromJson(c.getString(c.getColumnIndex(ChatConstants.EXTRAJSON)));
		switch (msgtype) {
		case ChatConstants.TYPE_PICTURE:
			if (!TextUtils.isEmpty(filepath)) {
				Intent intent = new Intent(this, ShowIconPicturesActivity.class);
				intent.putExtra(ShowIconPicturesActivity.EXTRA_PICTURES,
						new String[] { filepath.startsWith("http") ? filepath : "file://" + filepath });
				intent.putExtra(ShowIconPicturesActivity.EXTRA_POSITION, 0);
				startActivity(intent);
			}
			break;
		case ChatConstants.TYPE_VOICE:
			// A second tap on the playing row stops it; any other voice row with a file starts
			// playing and takes the marker. A row without a file leaves the marker as it was.
			if (ChatListAdapter.mVoicePlayingNum == position) {
				mRecordUtil.relealseMediaPlayer();
				ChatListAdapter.mVoicePlayingNum = -1;
			} else if (!TextUtils.isEmpty(filepath)) {
				mRecordUtil.playRecord(filepath, (ImageView) view.findViewById(R.id.chatting_voice_im));
				ChatListAdapter.mVoicePlayingNum = position;
			}
			// mCurrentPosition mirrors the static marker, and the refresh lets rows redraw with
			// the new marker.
			mCurrentPosition = ChatListAdapter.mVoicePlayingNum;
			mAdapter.notifyDataSetChanged();
			break;
		case ChatConstants.TYPE_LOCATION:
			if (wrapper != null) {
				Intent intent = new Intent(this, ChatLocationShareActivity.class);
				intent.putExtra(ChatLocationShareActivity.LAT, wrapper.getLat());
				intent.putExtra(ChatLocationShareActivity.LON, wrapper.getLon());
				intent.putExtra(ChatLocationShareActivity.ADDRESS, wrapper.getMessage());
				startActivity(intent);
			}
			break;
		case ChatConstants.TYPE_TRACE:
			if (wrapper != null) {
				// Uses the same thread name the reply is matched on in uiSuccess, which casts
				// msg.object back to MessageWrapper.
				showProgressHUD("", THREAD_TRACE);
				netPost(THREAD_TRACE, PackagePostData.segTrackPressData(wrapper.getRecUid(), wrapper.getVechileObjId(),
						wrapper.getStartTime(), wrapper.getEndTime()), null, wrapper);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Only the trace reply is handled here; the raw results go to the map screen as json, with
		// the vehicle id taken from the wrapper.
		if (THREAD_TRACE.equals(msg.threadName)) {
			MessageWrapper trace = (MessageWrapper) msg.object;
			Intent intent = new Intent(this, RoadRecodeMapActivity.class);
			intent.putExtra("json", msg.results);
			intent.putExtra("title", ChatConstants.getFileTypeString(ChatConstants.TYPE_TRACE));
			intent.putExtra("objId", trace.getVechileObjId());
			startActivity(intent);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initInput() {
		vInput = (EditText) findViewById(R.id.chat_input);
		vSend = (Button) findViewById(R.id.chat_send_btn);
		vVoice = (Button) findViewById(R.id.chat_voice_btn);
		vRecordHint = (TextView) findViewById(R.id.chat_record_hint);
		vEmojiPager = (ViewPager) findViewById(R.id.chat_emoji_pager);
		vMorePanel = findViewById(R.id.chat_more_panel);
		vSend.setOnClickListener(this);
		findViewById(R.id.chat_voice_mode_btn).setOnClickListener(this);
		findViewById(R.id.chat_emoji_btn).setOnClickListener(this);
		findViewById(R.id.chat_more_btn).setOnClickListener(this);
		findViewById(R.id.chat_pic_btn).setOnClickListener(this);
		findViewById(R.id.chat_camera_btn).setOnClickListener(this);
		findViewById(R.id.chat_location_btn).setOnClickListener(this);
		findViewById(R.id.chat_trace_btn).setOnClickListener(this);
		vInput.setOnClickListener(this);
		vEmojiPager.setAdapter(new EmojiPagerAdapter());
		vVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Consuming the down event is what makes the view receive the later up or cancel
				// events of the same touch.
				case MotionEvent.ACTION_DOWN:
					vVoice.setText(R.string.chat_voice_release);
					vRecordHint.setText(R.string.chat_voice_recording);
					vRecordHint.setVisibility(View.VISIBLE);
					mRecordUtil.RecordVoice();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// released outside the button (slid away) cancels the recording
					boolean send = event.getAction() == MotionEvent.ACTION_UP && event.getY() >= 0 && event.getY() <= v.getHeight()
							&& mServiceAdapter != null;
					mRecordUtil.stopAndSendRecord(mServiceAdapter, send);
					vVoice.setText(R.string.chat_voice_press);
					vRecordHint.setVisibility(View.GONE);
					return true;
				default:
					return true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chat_send_btn) {
			sendText();
		} else if (id == R.id.chat_voice_mode_btn) {
			// Toggles between hold-to-talk and typing; the text field and send button hide
			// together when voice mode is on.
			boolean toVoice = vVoice.getVisibility() != View.VISIBLE;
			vVoice.setVisibility(toVoice ? View.VISIBLE : View.GONE);
			vInput.setVisibility(toVoice ? View.GONE : View.VISIBLE);
			vSend.setVisibility(toVoice ? View.GONE : View.VISIBLE);
			hidePanels();
		} else if (id == R.id.chat_emoji_btn) {
			// Read before hidePanels, which hides both panels, so a second tap closes the panel
			// instead of reopening it.
			boolean show = vEmojiPager.getVisibility() != View.VISIBLE;
			hidePanels();
			vEmojiPager.setVisibility(show ? View.VISIBLE : View.GONE);
		} else if (id == R.id.chat_more_btn) {
			boolean show = vMorePanel.getVisibility() != View.VISIBLE;
			hidePanels();
			vMorePanel.setVisibility(show ? View.VISIBLE : View.GONE);
		} else if (id == R.id.chat_input) {
			// Tapping the text field closes both panels but, unlike hidePanels, leaves the
			// keyboard.
			vEmojiPager.setVisibility(View.GONE);
			vMorePanel.setVisibility(View.GONE);
		} else if (id == R.id.chat_pic_btn) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICTURE);
		} else if (id == R.id.chat_camera_btn) {
			// Created first so the camera has a folder to write into; the file name is IMG_
			// followed by the date and time to the second.
			PHOTO_DIR.mkdirs();
			mCameraFile = new File(PHOTO_DIR, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if (id == R.id.chat_location_btn) {
			startActivityForResult(new Intent(this, ChatLocationShareActivity.class), REQUEST_LOCATION);
		} else if (id == R.id.chat_trace_btn) {
			Intent intent = new Intent(this, CarHistoryListActivity.class);
			intent.putExtra("ChatActivity", "ChatActivity");
			startActivityForResult(intent, REQUEST_TRACE);
		}
	}

	private void hidePanels() {
		vEmojiPager.setVisibility(View.GONE);
		vMorePanel.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Also drops the soft keyboard so no panel shares the screen with it.
		imm.hideSoftInputFromWindow(vInput.getWindowToken(), 0);
	}

	private void sendText() {
		String text = vInput.getText().toString();
		// Blank or whitespace-only text sends nothing and stays in the field.
		if (text.trim().length() == 0) {
			return;
		}
		if (mServiceAdapter == null) {
			Toast.makeText(this, R.string.xmpp_neterror, Toast.LENGTH_SHORT).show();
			return;
		}
		// The field is cleared right after the text is handed off; a failed remote send is only
		// logged in the adapter, so the text is gone either way.
		mServiceAdapter.sendMessage(text);
		vInput.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled request, or a result that arrives before the service connects, is dropped
		// without a message.
		if (resultCode != RESULT_OK || mServiceAdapter == null) {
			return;
		}
		hidePanels();
		switch (requestCode) {
		case REQUEST_PICTURE:
			String path = data == null ? null : getPicturePath(data.getData());
			if (path != null) {
				mServiceAdapter.sendFile(path);
			}
			break;
		case REQUEST_CAMERA:
			if (mCameraFile != null && mCameraFile.exists()) {
				mServiceAdapter.sendFile(mCameraFile.getAbsolutePath());
			}
			break;
		case REQUEST_LOCATION:
			Bundle b = data == null ? null : data.getBundleExtra("bundle");
			if (b != null) {
				// The chooser returns its values in the "bundle" extra: latitude under LAT,
				// longitude under "lng" and the address under ADDRESS.
				mServiceAdapter.sendLocation(b.getDouble(ChatLocationShareActivity.LAT), b.getDouble("lng"),
						b.getString(ChatLocationShareActivity.ADDRESS));
			}
			break;
		case REQUEST_TRACE:
			MessageWrapper trace = data == null ? null : (MessageWrapper) data.getParcelableExtra("messageWrapper");
			if (trace != null) {
				mServiceAdapter.sendTrace(trace);
			}
			break;
		default:
			break;
		}
	}

	/** The file path of a picked picture: the media store's DATA column, or the path of a file URI. */
	private String getPicturePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file URI already holds the path; any other URI is looked up in the media store.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// The result is null when the query returns no cursor or no row; a returned cursor is
			// always closed.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	private void bindXMPPService() {
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// mServiceAdapter stays null until here and goes back to null on disconnect, which
				// is why the send paths test it.
				mServiceAdapter = new XMPPChatServiceAdapter(IXMPPChatService.Stub.asInterface(service), mWithJabberID);
				// onResume skips clearing while unbound, so the first clear after opening happens
				// here.
				mServiceAdapter.clearNotifications();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mServiceAdapter = null;
			}
		};
		Intent intent = new Intent(this, XMPPService.class);
		intent.setAction(XMPPService.ACTION_CHAT);
		// BIND_AUTO_CREATE starts XMPPService if it is not running.
		bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mServiceAdapter != null) {
			mServiceAdapter.clearNotifications();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops when the screen leaves the foreground, and both markers reset so no row
		// shows as playing on return.
		mRecordUtil.relealseMediaPlayer();
		ChatListAdapter.mVoicePlayingNum = -1;
		mCurrentPosition = -1;
	}

	@Override
	protected void onDestroy() {
		try {
			// Unbinding when no binding exists throws IllegalArgumentException, which is ignored
			// here.
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			// not bound
		}
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}

	/** The emoji pages: ICONS_PER_PAGE icons each; a tap puts the icon's [name] at the cursor. */
	private class EmojiPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Rounds up so a partial last page counts: 45 icons give (45+19)/20 = 3 pages.
			return (IconName.iconList.size() + ICONS_PER_PAGE - 1) / ICONS_PER_PAGE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int page) {
			ChatIconGridView grid = new ChatIconGridView(ChatActivity.this, null, page);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Turns the page and cell into a list index (page 2, cell 4 is icon 44) and
					// inserts that icon's table name in brackets.
					String name = IconName.iconIDTable.get(IconName.iconList.get(page * ICONS_PER_PAGE + position));
					// getSelectionStart is -1 when the field has no selection, so the insert falls
					// back to the start.
					int start = Math.max(vInput.getSelectionStart(), 0);
					vInput.getText().insert(start, AndroidUtils.initContent(ChatActivity.this, "[" + name + "]"));
				}
			});
			container.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
