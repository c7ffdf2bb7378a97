/*
 * Plays one audio file at a time through a MediaPlayer and reports start, stop and error to an
 * optional listener. play stops and releases any current player before synchronously preparing a
 * new one. The player's completion callback routes into stop, so a finished clip releases the
 * player and fires onStopPlay just as a manual stop does.
 */
package com.quarevia.util.chat;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 声音播放管理器
 * 
 */
public class VoicePlayer implements OnErrorListener,OnCompletionListener{

	public static final String TAG = "VoicePlayer";
	private MediaPlayer  mediaPlayer;  
	private VoicePlayerListener playerListener;
 
	
	public void setPlayerListener(VoicePlayerListener playerListener) {
		this.playerListener = playerListener;
	}
	
	
	public void play(String voicePath){
		Log.d(TAG, "play: "+voicePath);
		if(voicePath != null){
			File audioFile = new File(voicePath);
			// A null path or a missing file returns silently, with no listener call.
			if(audioFile.exists()){
				try {
		            // Releases the previous player first; this fires onStopPlay for it when one
		            // existed.
		            stop();
		            mediaPlayer = new MediaPlayer();
		            
		            mediaPlayer.setLooping(false);
		            mediaPlayer.setDataSource(voicePath);
		            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放流类型

		            mediaPlayer.setOnCompletionListener(this);
		            mediaPlayer.setOnErrorListener(this);
		            // prepare blocks until the source is ready; calling start without it would
		            // throw IllegalStateException.
		            mediaPlayer.prepare();
		            mediaPlayer.start();
		            if(playerListener != null){
		            	playerListener.onStartPlay(this);
		            }
				} catch (IllegalStateException e) {
					e.printStackTrace();
					releaseAfterFailure();
				} catch (IOException e) {
					e.printStackTrace();
					releaseAfterFailure();
				}
			}
		}
	}
	
	/**
	 * Drops the half-set-up player and reports onErrorOccured in place of onStartPlay.
	 */
	private void releaseAfterFailure(){
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(playerListener != null){
			playerListener.onErrorOccured(this);
		}
	}

	public boolean isPlaying(){
		return mediaPlayer == null ? false :mediaPlayer.isPlaying();
	}

	
	/**
	 * 暂停播放
	 */
	public void pause(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
	}
	
	/**
	 * 结束播放
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mediaPlayer.release();
				mediaPlayer = null;

				if(playerListener != null){
					playerListener.onStopPlay(this);
				}
			}
		}
	}

	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(playerListener != null){
			playerListener.onErrorOccured(this);
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion; the player is left in place until stop or the next play.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		  stop();
	}

	public interface VoicePlayerListener{
		public void onStartPlay(VoicePlayer player);
		public void onStopPlay(VoicePlayer player);
		public void onErrorOccured(VoicePlayer player);
	}


}
