/*
 * Downloads an APK from the URL in its start intent into the cache folder and updates one
 * notification with the progress. On success it removes the notification and opens the package
 * installer on the file. On failure it shows the failure in the notification instead. It stops
 * itself in both cases.
 */
package com.jj.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import cn.jalvador.util.Util;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.util.NetUtil;
import com.wangjie.fragmenttabhost.Constants;

import java.io.File;

/**
 * Downloads the new version ("down_url") with its progress in a notification, then opens the
 * file for install.
 */
public class UpdateService extends Service {
	/**
	 * One id, so every progress update replaces the same notification.
	 */
	private static final int NOTIFY_ID = 1;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String appName = intent.getStringExtra("app_name");
		String downUrl = intent.getStringExtra("down_url");
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(appName).setContentText("正在下载...").setProgress(100, 0, false);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
		new File(Constants.CACHE_BBTFD).mkdirs();
		NetUtil.downloadFile(this, downUrl, Constants.CACHE_BBTFD + appName + ".apk", false, false,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// A total of 0 or less means the size is unknown, and skipping it avoids
						// dividing by zero. E.g. 2,500,000 of 10,000,000 bytes gives 25.
						if (total > 0) {
							mBuilder.setProgress(100, (int) (current * 100 / total), false);
							mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						mNotificationManager.cancel(NOTIFY_ID);
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(responseInfo.result),
								"application/vnd.android.package-archive");
						// Needed because the activity is started from a service, which has no task
						// of its own.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
						stopSelf();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Util.print("UpdateService--下载失败--" + msg);
						// A max of 0 removes the bar and leaves only the failure text.
						mBuilder.setContentText("下载失败").setProgress(0, 0, false);
						mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
						stopSelf();
					}
				});
		// After the process is killed the service is not recreated, so an unfinished download is
		// not resumed.
		return START_NOT_STICKY;
	}
}
