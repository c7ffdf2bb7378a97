/*
 * Records microphone audio to a given path with MediaRecorder and drives progress through a
 * Handler. startRecord prepares and starts the recorder, then posts a start message. The handler
 * sets isRecording, notifies the listener and runs a once-per-second loop that adds 1000 ms to
 * recordDuration and reports elapsed, remaining and total time. stopRecord runs when called
 * directly or when the max-duration info arrives. It stops and releases the recorder and posts a
 * stop message, which cancels pending ticks and notifies the listener.
 */
package com.quarevia.util.chat;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.media.MediaRecorder.OutputFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * 声音录制管理器
 * 
 */
@SuppressLint("HandlerLeak")
public class VoiceRecorder implements OnInfoListener,OnErrorListener{
	
	public static final String TAG = "VoiceRecorder";
	private boolean isRecording =false;
	private MediaRecorder recorder; 
	private VoiceRecordListener recordListener;
	
	/**
	 * Counted from handler ticks rather than read from the recorder, so it always moves in steps
	 * of 1000.
	 */
	private int recordDuration  = 0;//mill scond
	private int maxDuration  = 0;
	
	private static final int MSG_ACTION_START_RECORD = 2;
	private static final int MSG_ACTION_STOP_RECORD = 4;
	private static final int MSG_ACTION_UPDATE_TIME = 8;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * that thread must have one; the start, update and stop callbacks run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ACTION_START_RECORD: {
				isRecording = true;
				if(recordListener != null){
					recordListener.onStartRecord(VoiceRecorder.this);
				}
				// The first tick runs at once, so the listener first sees 1000 ms passed; with
				// maxDuration 60000 that is passTime 1000 and remindTime 59000.
				handler.sendEmptyMessage(MSG_ACTION_UPDATE_TIME);
				break;
			}

			case MSG_ACTION_STOP_RECORD: {
				isRecording = false;
				handler.removeMessages(MSG_ACTION_UPDATE_TIME);
				if(recordListener != null){
					recordListener.onStopRecord(VoiceRecorder.this);
				}
				break;
			}

			case MSG_ACTION_UPDATE_TIME: {
				recordDuration = recordDuration + 1000;
				if(recordListener != null){
					int remindTime = maxDuration - recordDuration;
					recordListener.onRecordUpdate(VoiceRecorder.this,recordDuration,remindTime,maxDuration);
				}
				
				// Stops rescheduling once isRecording is false; the stop message also removes any
				// tick already queued.
				if(isRecording){
					handler.sendEmptyMessageDelayed(MSG_ACTION_UPDATE_TIME, 1000);
				}
				break;
			}
			}
		};
	};

	/**
	 * 开始录制
	 */
	public void startRecord(String audioPath,int maxDuration){
		// isRecording becomes true only when the start message is handled, not during this call.
		if(!isRecording){
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(OutputFormat.DEFAULT);
			recorder.setAudioEncoder(AudioEncoder.DEFAULT);
			recorder.setOutputFile(audioPath);
			// For MediaRecorder, zero or a negative value means no limit; remindTime is then
			// reported as negative, e.g. 0 - 1000 = -1000 on the first tick.
			recorder.setMaxDuration(maxDuration);
			
			this.maxDuration = maxDuration;
			this.recordDuration = 0;
			
			recorder.setOnInfoListener(this);
			recorder.setOnErrorListener(this);
			try {
				recorder.prepare();
				recorder.start();
				handler.sendEmptyMessage(MSG_ACTION_START_RECORD);
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
				releaseAfterFailedStart();
			} catch (IOException ex) {
				ex.printStackTrace();
				releaseAfterFailedStart();
			}
		}
	}
	
	private void releaseAfterFailedStart(){
		recorder.release();
		recorder = null;
		if(recordListener != null){
			recordListener.onRecordError(this);
		}
	}
	
	/**
	 * 录制时长的秒数
	 * @return
	 */
	public int getRecordSecond(){
		// Whole seconds, e.g. 7000 ms gives 7; the count resets to 0 on the next startRecord.
		return recordDuration/1000;
	}
	
	public void setVoiceRecordListener(VoiceRecordListener recordListener) {
		this.recordListener = recordListener;
	}
	
	/**
	 * 结束录制
	 */
	public void stopRecord() {
		if(isRecording){
			try {
				// If any of these calls throws, the stop message is not posted and onStopRecord is
				// not called, but the finally block still clears isRecording and the recorder
				// reference.
				recorder.stop();
				recorder.reset();
				recorder.release();
				handler.sendEmptyMessage(MSG_ACTION_STOP_RECORD);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isRecording = false;
				recorder = null;
			}
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Other info codes are ignored.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			// This stops and releases the recorder, which also posts the stop message.
			stopRecord();
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Only logs and notifies; the recorder is not stopped or released here.
		Log.e(TAG, "onError:"+what);
		if(recordListener != null){
			recordListener.onRecordError(this);
		}
	}
	
	public interface VoiceRecordListener{
		
		public void onStartRecord(VoiceRecorder recorder); 
		
		/**
		 * @param recorder
		 * @param passTime  流失的事件
		 * @param remindTime 剩余时间
		 * @param totalTime	总时间
		 */
		public void onRecordUpdate(VoiceRecorder recorder,int passTime,int remindTime,int totalTime);
		
		public void onStopRecord(VoiceRecorder recorder);
		public void onRecordError(VoiceRecorder recorder);
	}
	
	/**
	 * Gives every callback an empty body, so a listener can override only the ones it needs.
	 */
	public static class VoiceRecordListenerAdapter implements VoiceRecordListener{

		@Override
		public void onStartRecord(VoiceRecorder recorder) {
		}

		@Override
		public void onRecordUpdate(VoiceRecorder recorder, int passTime,
				int remindTime, int totalTime) {
		}

		@Override
		public void onStopRecord(VoiceRecorder recorder) {
		}

		@Override
		public void onRecordError(VoiceRecorder recorder) {
		}
		
	}

}
