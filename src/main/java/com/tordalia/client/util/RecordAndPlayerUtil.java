/*
 * Records microphone audio into a timestamped AMR file on external storage, reports the recorder's
 * peak amplitude to a Handler while recording, and then stops and either sends the file through
 * the chat service adapter or discards the attempt. RecordVoice must run before stopAndSendRecord,
 * and both share mediaRecorder with the timer task under this instance's lock. Playback keeps one
 * MediaPlayer, which is replaced on each playRecord call and resets the chat list's speaker state
 * when a clip finishes.
 */
package com.tordalia.client.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.ui.chat.ChatListAdapter;
import com.tordalia.client.ui.chat.XMPPChatServiceAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAndPlayerUtil {
	
	/** 录音的文件 */
	private File mFileRecord;
	
	/**
	 * Wall-clock times in milliseconds; mRecordTime is end minus start, so a start at 1000 and an
	 * end at 3500 give 2500.
	 */
	private long mStartRecordTime;
	private long mEndRecordTime;
	public  long mRecordTime;
	
	private String mRecordFileName;
	
	/**播放语音所用的  mediaPlayer*/
	private MediaPlayer mediaPlayer;
	
	/**录制语音所用的  mediaRecorder*/
	private MediaRecorder mediaRecorder;
	private MyTimerTask myTask;
	private Timer timer;
	
	//音波高度
	private int mMaxAmplitude;

	private Context context;
	
	private Handler handler;
	public RecordAndPlayerUtil(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	
	//录音
	public void RecordVoice() {
		//开始录制声音
		try {
			// Without mounted storage no file or recorder is created, so on first use a later stop
			// finds mFileRecord null and returns false.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				mRecordFileName = Environment.getExternalStorageDirectory().getPath()+File.separator+ChatConfiguration.OFCHATRECORD;

				// The current time in milliseconds names the file, so each recording gets its own
				// file.
				mFileRecord = new File(mRecordFileName, System.currentTimeMillis() + ".amr");
				
				if (!mFileRecord.getParentFile().exists())
					mFileRecord.getParentFile().mkdirs();
				if (!mFileRecord.exists()) {
					mFileRecord.createNewFile();
				}

				// MediaRecorder needs source, format, encoder and output file set before prepare
				// and start; out-of-order calls throw IllegalStateException, which is caught
				// below.
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setOutputFile(mFileRecord.getPath());
				// The recorder stops itself after 60 s, but mRecordTime still counts until
				// stopAndSendRecord is called.
				mediaRecorder.setMaxDuration(1000*60);// 最大1分钟
				mediaRecorder.prepare();
				mediaRecorder.start();

				
				mStartRecordTime = System.currentTimeMillis();

				timer = new Timer();
				myTask = new MyTimerTask();
				// Samples the amplitude immediately and then every 200 ms.
				timer.schedule(myTask, 0, 200);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Returns true when nothing was sent: the clip was too short, sendOrNot was false, or stopping
	 * failed.
	 */
	public boolean  stopAndSendRecord(XMPPChatServiceAdapter xmppChatServiceAdapter,boolean sendOrNot) {
		//停止录制声音
		boolean isFailure = false;
		if (timer != null)  timer.cancel();
		
		mEndRecordTime = System.currentTimeMillis();
		
		mRecordTime = mEndRecordTime - mStartRecordTime;
		
		System.out.println("mRecordTime:"+mRecordTime);
		try {
			if (mFileRecord != null && mFileRecord.exists()) {
					// Shares the lock with MyTimerTask, so the task never reads a recorder
					// mid-release; the null it leaves makes the task return early.
					synchronized (this) {
					mediaRecorder.setOnErrorListener(null);
					mediaRecorder.setOnInfoListener(null);
					mediaRecorder.stop();
					mediaRecorder.reset();
					mediaRecorder.release();
					mediaRecorder = null;
					}
					// A 1500 ms clip with sendOrNot true is sent; an 800 ms clip shows the warning
					// toast and fails. Exactly 1000 ms fails without a toast.
					if(mRecordTime > 1000 && sendOrNot){
						xmppChatServiceAdapter.sendFile(mFileRecord.getPath());
					}else {
						if(mRecordTime<1000){
							Toast.makeText(context, R.string.warn_no_used_record, Toast.LENGTH_SHORT).show();
						}
						isFailure = true;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isFailure = true;
		}
		
		return isFailure;
	}
	
	
	private AnimationDrawable animationDrawable;
	/**
	 * 播放语音
	 */
	private ImageView playImageView;
	/**
	 * Releasing the previous player first means only one clip plays at a time.
	 */
	public void playRecord(String audioPath,ImageView playImageView){

		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioPath);
			mediaPlayer.prepare();
			mediaPlayer.start();
			this.playImageView = playImageView;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
			// When a clip ends, setting the adapter's playing index to -1 and refreshing the list
			// returns the speaker icon to its idle state.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					//喇叭重置
					ChatListAdapter.mVoicePlayingNum = -1;
					ChatListAdapter.listAdapter.notifyDataSetChanged();
					
					mp.stop();
					mp.release();
				   }
			   });
	}
	

	public void relealseMediaPlayer(){
		try{
			if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}catch(IllegalStateException e){
			e.fillInStackTrace();
		}
	}
	
	
	/**
	 * Runs on the Timer thread and posts each sample to the Handler as message 0, under the bundle
	 * key "maxAmplitude".
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			synchronized (RecordAndPlayerUtil.this) {
				if (mediaRecorder == null) return;
				mMaxAmplitude =  mediaRecorder.getMaxAmplitude();
			}
			Message msg=handler.obtainMessage();
			Bundle bundle=new Bundle();
			bundle.putInt("maxAmplitude",mMaxAmplitude);
			msg.setData(bundle);
			msg.what=0;
			handler.sendMessage(msg);
		}
	}

	
}
