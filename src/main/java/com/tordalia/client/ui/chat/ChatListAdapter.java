/*
 * Binds rows of a chat-message cursor to list item views for a ChatActivity. Each row's from_me
 * flag and msgtype pick one of ten view types, which choose the layout inflated in newView and the
 * bind routine run in bindView; a ViewHolder stored as the view's tag carries the child views
 * between the two. bindView also decides whether to show the row's timestamp by peeking at the
 * previous row, and draws avatars from two cards loaded once in the constructor. Voice durations
 * and read flags are written back through the chat content provider, and each content change first
 * posts message code 2 to the supplied handler.
 */
package com.tordalia.client.ui.chat;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.CursorAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The lint warning is suppressed because getDateString builds its SimpleDateFormat without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class ChatListAdapter extends CursorAdapter {

	private Context				   mContext;
	private ChatActivity			   mChatActivity;
	/**
	 * getItemViewType only returns 1 through 10, all below this count, which the list's view
	 * recycling needs because each type must be less than getViewTypeCount().
	 */
	private static final int		   MSG_VIEW_TYPE_COUNT = 12;
	/**
	 * As getItemViewType assigns them, TO_ types mark rows received from the contact (from_me not
	 * 1) and FROM_ types mark rows this user sent.
	 */
	private static final int		   TO_MSG		   = 1;
	private static final int		   TO_PIC		   = 2;
	private static final int		   TO_VOICE		   = 3;
	private static final int		   TO_LOCATION	   = 4;
	private static final int		   FROM_MSG		   = 5;
	private static final int		   FROM_PIC		   = 6;
	private static final int		   FROM_VOICE	   = 7;
	private static final int		   FROM_LOCATION   = 8;
	private static final int		   TO_TRACE	       = 9;
	private static final int		   FROM_TRACE	   = 10;
	
	/**
	 * 2 * 60 * 1000 = 120,000 ms; a row dated less than this after the previous row hides its
	 * timestamp.
	 */
	private static final int		   TIME_DIC		   = 2 * 60 * 1000;																	   // 时间间隔
	/**
	 * Both cards are read once in the constructor and are not reloaded when the cursor content
	 * changes.
	 */
	private Card					   mIncomingCard;
	private Card					   mMyCard;
	private String					   mJID;																								  // 联系人
	private Handler					   handler;
	private DisplayImageOptions		   options, circleOptions;
	/**
	 * Static, so shared by every adapter instance; holds the cursor position whose voice row shows
	 * the playing animation.
	 */
	public static int				   mVoicePlayingNum;
	private MediaPlayer				   mediaPlayer;
	/**
	 * Points at the most recently constructed adapter.
	 */
	public static ChatListAdapter  listAdapter;

	/**
	 * Filled by holdView; fields whose IDs are absent from the inflated layout stay null, so each
	 * bind routine may only touch views its layout contains.
	 */
	public class ViewHolder {
		public ImageView			   image_icon, image_pic, image_fail, image_voice;	  // 用户图标/图片/图片发送失败/语音
		public TextView				   txt_msg, txt_time, txt_voice_time, txt_location;	  // 聊天内容/聊天时间戳/语音时间/位置
		public ProgressBar				   pb_pic;																	 // 图片发送进度条
	}

	/**
	 * The context must be a ChatActivity, because it is cast below and used for inflation and
	 * content resolver calls.
	 */
	public ChatListAdapter(Context context, Cursor c, String JID, int flags, Handler mHandler) {// 传递过来当前游标C,聊天用户JID，还有消息未读数
		super(context, c, true, JID, flags);
		listAdapter = this;
		mContext = context;
		mChatActivity = (ChatActivity) context;
		mJID = JID;
		handler = mHandler;
		// Pictures get rounded corners of radius 20; avatars are cropped to a circle and show the
		// default user image while loading or when the URI is null.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(20)).build();
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
		// getUserInfo reads mContext, so it must run after mContext is assigned above.
		mIncomingCard = getUserInfo(mJID); // 对方VCard
		mMyCard = MyCardManager.getInstance().getCard(mContext); //自己的VCard
	}

	@Override
	protected void onContentChanged() {
		// The handler is told before the superclass reacts to the change.
		handler.sendEmptyMessage(2);
		super.onContentChanged();
	}

	/** 将列表项初始化 */
	private void holdView(ViewHolder holder, View view) {
		// All nine IDs are looked up whatever the layout; findViewById returns null for the ones a
		// layout lacks.
		holder.image_icon = (ImageView) view.findViewById(R.id.chat_user_icon);
		holder.txt_time = (TextView) view.findViewById(R.id.chatting_time_tv);
		holder.txt_msg = (TextView) view.findViewById(R.id.chatting_msg_tx);
		holder.pb_pic = (ProgressBar) view.findViewById(R.id.chatting_pic_pb);
		holder.image_fail = (ImageView) view.findViewById(R.id.chatting_pic_fail);
		holder.image_pic = (ImageView) view.findViewById(R.id.chatting_pic_im);
		holder.image_voice = (ImageView) view.findViewById(R.id.chatting_voice_im);
		holder.txt_voice_time = (TextView) view.findViewById(R.id.chatting_voice_time);
		holder.txt_location = (TextView) view.findViewById(R.id.chatting_location_tx);
	}

	@Override
	public int getViewTypeCount() { // view类型个数，不同类型的聊天项需要加载不同的View
		return MSG_VIEW_TYPE_COUNT;
	}

	/**
	 * Reads the cursor at its current position without moving it. Example: from_me = 1 with
	 * msgtype 2 gives FROM_VOICE (7); from_me = 0 with an unknown msgtype such as 9 falls through
	 * to TO_MSG (1).
	 */
	private int getItemViewType(Cursor cursor) {
		boolean outgoing;
		int filetype;
		int msg_type = 0;
		if (cursor.getInt(cursor.getColumnIndex("from_me")) == 1) { // 判断聊天人员是自己还是对方
			outgoing = true;
		} else {
			outgoing = false;
		}
		filetype = cursor.getInt(cursor.getColumnIndex("msgtype")); // 取出文件类型，0：TEXT,1:PIC,2:VOICE,3:GPS,4:TRACE
		if (outgoing) {
			if (filetype == 1) {						// 自己发送 图片
				msg_type = FROM_PIC;
			} else if (filetype == 2) {                // 自己发送 声音
				msg_type = FROM_VOICE;
			} else if (filetype == 3) {                // 自己发送 GPS
				msg_type = FROM_LOCATION;
			}else if (filetype == 4) {
				msg_type = FROM_TRACE;
			}
			else                                   // 自己发送 文字
				msg_type = FROM_MSG;
		} else {
			if (filetype == 1) {						  // 对方发送 图片
				msg_type = TO_PIC;
			} else if (filetype == 2) {					  // 对方发送 声音
				msg_type = TO_VOICE;
			} else if (filetype == 3) {					  // 对方发送 GPS
				msg_type = TO_LOCATION;
			}
			else if (filetype == 4) {					  // 对方发送 Trace
				msg_type = TO_TRACE;
			} else {								   // 对方发送  文字
				msg_type = TO_MSG;
			}
		}
		return msg_type;
	}

	@Override
	public int getItemViewType(int position) { // 根据传递过来的游标的位置判断聊天消息是哪一种类型是发出去的还是收到的
		Cursor cursor = getCursor();
		// Moves the shared cursor to the requested row and leaves it there.
		cursor.moveToPosition(position);
		return getItemViewType(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Every branch of getItemViewType assigns one of the ten constants, so the default case is
		// not reached and view is not null below.
		int type = getItemViewType(cursor);
		View view = null;
		ViewHolder holder = new ViewHolder();
		switch (type) { // 根据不同类型加载不同的布局文件
		case TO_MSG:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_msg_to, null);
			break;
		case TO_PIC:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_pic_to, null);
			break;
		case TO_VOICE:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_voice_to, null);
			break;
		case TO_LOCATION:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_to, null);
			break;
		case FROM_MSG:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_msg_from, null);
			break;
		case FROM_PIC:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_pic_from, null);
			break;
		case FROM_VOICE:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_voice_from, null);
			break;
		case FROM_LOCATION:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_from, null);
			break;
		// Trace rows reuse the location layouts; bindTrace then replaces the location view's
		// background.
		case TO_TRACE:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_to, null);
			break;
		case FROM_TRACE:
			view = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_from, null);
			break;
		default:
			break;
		}
		holdView(holder, view);
		view.setTag(holder);
		return view;
	}

	/**
	 * Snapshot of one row's columns, taken before bindshowTime moves the cursor to the previous
	 * row.
	 */
	private class CursorData {
		int				fileType;
		String			filePath;
		int				_id;
		// 读取信息成功与否
		int				delivery_status;
		long			dateMilliseconds;
		String			date;
		// 是否为自己发送
		boolean			outgoing;
		String			message;
		String			JID;
		// 图片发送进度
		int				fileprogress;
		String messageWrapper;
		// 录音文件保存的时间
		String			voicetime;
	}

	private CursorData getCursorData(Cursor cursor) { // 根据游标更新实体CursorData里面的数据源
		CursorData data = new CursorData();
		data.fileType = cursor.getInt(cursor.getColumnIndex("msgtype"));
		data.filePath = cursor.getString(cursor.getColumnIndex("filepath"));
		data._id = cursor.getInt(cursor.getColumnIndex("_id"));
		// 读取信息成功与否
		data.delivery_status = cursor.getInt(cursor.getColumnIndex("read"));
		data.dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
		// Formatted as "yy-MM-dd HH:mm"; bindshowTime later drops the two-digit year and its dash.
		data.date = getDateString(data.dateMilliseconds);
		// 判断消息是否为自己发送
		data.outgoing = cursor.getInt(cursor.getColumnIndex("from_me")) == 1;
		data.message = cursor.getString(cursor.getColumnIndex("message"));
		data.JID = cursor.getString(cursor.getColumnIndex("jid"));
		// 图片发送进度
		data.fileprogress = cursor.getInt(cursor.getColumnIndex("fileprogress"));
		data.messageWrapper = cursor.getString(cursor.getColumnIndex("extrajson"));
		// 录音文件保存的时间
		data.voicetime = cursor.getString(cursor.getColumnIndex("extra1"));
		return data;
	}

	/** 文字类型的Item */
	private void bindChatMsgView(ViewHolder holder, CursorData data) {
		holder.txt_msg.setText(AndroidUtils.initContent(mContext, data.message));
	}

	/** 图片发送的进度条 */
	private void bindProgressView(ViewHolder holder, CursorData data) {
		// Negative progress shows the failure icon, 0 to 99 shows the progress bar (for example
		// 45), and 100 or more hides both.
		if (data.fileprogress < 0) {
			holder.image_fail.setVisibility(View.VISIBLE);
			holder.pb_pic.setVisibility(View.GONE);
		} else if (data.fileprogress >= 0 && data.fileprogress < 100) {
			holder.image_fail.setVisibility(View.GONE);
			holder.pb_pic.setVisibility(View.VISIBLE);
		} else {
			holder.image_fail.setVisibility(View.GONE);
			holder.pb_pic.setVisibility(View.GONE);
		}
	}

	/** 图片 */
	private void bindChatPicView(ViewHolder holder, CursorData data) {
		bindProgressView(holder, data);// 图片进度条显示
		if (TextUtils.isEmpty(data.filePath)) {
			holder.image_pic.setImageResource(R.drawable.appshareimage_icon);
		} else if (data.filePath.startsWith("http")) {
			ImageLoader.getInstance().displayImage(data.filePath, holder.image_pic, options);
		} else {
			ImageLoader.getInstance().displayImage("file://" + data.filePath, holder.image_pic, options);
		}
	}

	/** 声音类型 */
	private void bindChatVoiceView(ViewHolder holder, CursorData data, int position) {
		bindProgressView(holder, data);
		playLoaderTime(data, holder.txt_voice_time, data.filePath);
		// The else branch resets the background, so a recycled view that was animating shows the
		// static play icon again.
		if (position == mVoicePlayingNum) {
			holder.image_voice.setBackgroundResource(R.anim.chat_voice);
			AnimationDrawable animationDrawable = (AnimationDrawable) (holder.image_voice.getBackground());
			animationDrawable.start();
		} else {
			holder.image_voice.setBackgroundResource(R.drawable.ic_chat_audio_play);
		}
	}

	/**
	 * Uses the stored extra1 duration when it parses to a positive number; otherwise it measures
	 * the file with a throwaway MediaPlayer. A null extra1 makes parseInt throw
	 * NumberFormatException, which is caught and also leads to measuring.
	 */
	private void playLoaderTime(final CursorData data, final TextView textview, String filepath) {// 获取录音文件的时间
		try {
			String gefen;
			if (Integer.parseInt(data.voicetime) > 0) {
				// Example: stored "12" is shown as 12".
				gefen = data.voicetime + "\"";
				textview.setText(gefen);
				return;
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}

		// This local player is released on a playback error, after preparation, or when setup
		// throws, so each measurement owns and frees its own player.
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filepath);
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					return true;
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					String gefen;
					// Rounds milliseconds up by adding one whole second: 4,300 ms gives 4 + 1 = 5,
					// and exactly 3,000 ms gives 4. Results above 60 are capped at 60.
					int intTime = mediaPlayer.getDuration() / 1000 + 1;
					if (intTime > 60) {
						intTime = 60;
					}
					// Saving the value lets later binds of this row take the stored-duration path
					// instead of preparing the file again.
					saveVoiceTime(data._id, intTime);
					gefen = intTime + "\"";
					textview.setText(gefen);
					mediaPlayer.reset();
					mediaPlayer.release();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mediaPlayer.release();
		} catch (SecurityException e) {
			e.printStackTrace();
			mediaPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaPlayer.release();
		} catch (IOException e) {
			e.printStackTrace();
			mediaPlayer.release();
		}
	}

	private void saveVoiceTime(int id, int time) {
		// Targets the single row by appending its _id, for example .../chats/42.
		Uri rowuri = Uri.parse("content://" + ChatProvider.AUTHORITY + "/chats/" + id);
		ContentValues values = new ContentValues();
		values.put("extra1", time);
		mChatActivity.getContentResolver().update(rowuri, values, null, null);
	}

	/** 时间显示的view */
	private void bindshowTime(ViewHolder holder, final CursorData data, Cursor cursor) {
		// 显示的逻辑是，如果当前发送时间与上一条消息时间间隔超过一定时间（TIME_DIC）,则显示
		boolean needShow = true;
		// moveToPrevious moves the shared cursor back one row and returns false on the first row,
		// so the first message always shows its time. Example: previous row 90,000 ms earlier is
		// under 120,000, so the time is hidden; 180,000 ms earlier shows it.
		if (cursor.moveToPrevious()) { // 如果有上一条数据的情况
			long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));// 获取上一条数据该数据的时间
			if (data.dateMilliseconds - dateMilliseconds < TIME_DIC) { // 与上一条的时间间隔小于TIME_DIC就隐藏
				needShow = false;
			} else {
				needShow = true;
			}
		}
		if (needShow) {
			holder.txt_time.setVisibility(View.VISIBLE);
			// Strips the first three characters, the year and its dash, leaving "MM-dd HH:mm".
			holder.txt_time.setText(data.date.substring(3, data.date.length()));
		} else {
			holder.txt_time.setVisibility(View.GONE);
		}
	}

	public void bindLocation(ViewHolder holder, final CursorData data, int position) { //聊天gps
		String addressMessage = data.message;
		if (addressMessage != null) {
			holder.txt_location.setText(addressMessage);
		}
	}
	
	public void bindTrace(ViewHolder holder, final CursorData data, int position) { //聊天轨迹
		 
			// Trace rows set only the map background; the message text is not applied.
			holder.txt_location.setBackgroundResource(R.drawable.cxz_chat_chat_img_map);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Position, type and row data are read here because bindshowTime moves the cursor away
		// from this row.
		int position = cursor.getPosition();
		int type = getItemViewType(cursor); // item布局类型
		ViewHolder holder = (ViewHolder) view.getTag();
		CursorData data = getCursorData(cursor);
		bindshowTime(holder, data, cursor); // 显示时间的view_显示逻辑为自己定义
		switch (type) {
		case TO_MSG:
			bindChatMsgView(holder, data);
			break;
		case TO_PIC:
			bindChatPicView(holder, data);
			break;
		case TO_VOICE:
			bindChatVoiceView(holder, data, position);
			break;
		case TO_LOCATION:
			bindLocation(holder, data, position);
			break;
		case FROM_MSG:
			bindChatMsgView(holder, data);
			break;
		case FROM_PIC:
			bindChatPicView(holder, data);
			break;
		case FROM_VOICE:
			bindChatVoiceView(holder, data, position);
			break;
		case FROM_LOCATION:
			bindLocation(holder, data, position);
			break;
		case TO_TRACE:
			bindTrace(holder, data, position);
			break;
		case FROM_TRACE:
			bindTrace(holder, data, position);
			break;
		default:
			break;
		}
		if (data.outgoing) {
			// The avatar is the thumbnail of the card's first album entry; with no card or empty
			// album a null URI makes circleOptions show the default user image.
			if(mMyCard!=null&&mMyCard.getAlbum()!=null&&mMyCard.getAlbum().size()>0){
				 
				ImageLoader.getInstance().displayImage(mMyCard.getAlbum().get(0).thumbnail, holder.image_icon, circleOptions);
			}else{
				ImageLoader.getInstance().displayImage(null, holder.image_icon, circleOptions);
			}
		} else { // 对方的头像
			if(mIncomingCard!=null&&mIncomingCard.getAlbum()!=null&&mIncomingCard.getAlbum().size()>0){
			ImageLoader.getInstance().displayImage(mIncomingCard.getAlbum().get(0).thumbnail, holder.image_icon, circleOptions);
			}else {
				ImageLoader.getInstance().displayImage(null, holder.image_icon, circleOptions);
			}
		}
		// Incoming rows still marked 0 are updated to read as they are bound; each bind repeats
		// the update until the cursor holds read = 1.
		if (!data.outgoing && data.delivery_status == 0) { // 如果是别人发给自己并且read为0
			markAsRead(data._id); // 将数据库中read值更新成1
		}
	}

	private String getDateString(long milliSeconds) {
		// A new formatter per call, using the default locale and time zone.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yy-MM-dd HH:mm");
		Date date = new Date(milliSeconds);
		return dateFormater.format(date);
	}

	/** 标记为已读，把read字段更改为1 */
	private void markAsRead(int id) {
		Uri rowuri = Uri.parse("content://" + ChatProvider.AUTHORITY + "/chats/" + id);
		ContentValues values = new ContentValues();
		values.put("read", 1); // 表示标记为已阅读模式
		mChatActivity.getContentResolver().update(rowuri, values, null, null);
	}

	@Override
	public Filter getFilter() {
		// No filter is provided for this adapter.
		return null;
	}

	/** 对方VCard */
	public Card getUserInfo(String jid) {
		LocalRosterCursorAdapter rosterCursor = new LocalRosterCursorAdapter(mContext);
		LocalRoster localroster = rosterCursor.queryRosterCard(jid);
		Card card;
		if (localroster != null) {
			card = localroster.getCard();
		} else {
			VCardLocalAdapter vcardadapter = new VCardLocalAdapter(mContext);
			card = vcardadapter.getVCard(jid);
		}
		return card;
	}

}
