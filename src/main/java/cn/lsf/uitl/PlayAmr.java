package cn.lsf.uitl;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays one voice message at a time from its AMR bytes.
 */
public class PlayAmr {
	/** False while a clip plays; true once it is paused or has ended. */
	public static boolean isPause = true;
	private static MediaPlayer mPlayer;
	private static boolean mPausedByPause;
	private static File mFile;

	/** Stops the clip playing, writes the bytes to a temporary file and plays it. */
	public static void PlayVoice(Context context, byte[] data, MediaPlayer.OnCompletionListener listener) {
		release();
		try {
			File file = mFile = File.createTempFile("voice", ".amr", context.getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(file.getAbsolutePath());
			mPlayer.setOnCompletionListener(listener);
			mPlayer.prepare();
			mPlayer.start();
			isPause = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPausedByPause = true;
			isPause = true;
		}
	}

	/** Goes on with a clip that pause() stopped. */
	public static void resume() {
		if (mPlayer != null && mPausedByPause) {
			mPlayer.start();
			mPausedByPause = false;
			isPause = false;
		}
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mFile != null) {
			mFile.delete();
			mFile = null;
		}
		mPausedByPause = false;
	}
}
