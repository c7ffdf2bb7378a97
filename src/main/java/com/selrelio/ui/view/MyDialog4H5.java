/*
 * Downloads an H5 package zip, checks it against an expected MD5 and installs it. Pressing next
 * calls download, whose callbacks post messages to the handler. Progress messages carry the
 * current and total byte counts, and a message with what set to 1 marks completion. On completion
 * the handler hashes the downloaded file and acts only when the hash equals md5. It then dismisses
 * the dialog, copies the bundled html5Test.zip asset to a temp folder, unzips it and then the
 * download into the H5 folder, deletes the download and records version_h5. Only the five-argument
 * constructor sets url, version_h5 and md5.
 */
package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.jalvador.util.CopyFile;
import cn.jalvador.util.MD5FileUtil;
import cn.jalvador.util.Util;
import cn.jalvador.util.ZipUtils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wangjie.fragmenttabhost.Constants;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyDialog4H5 extends Dialog implements View.OnClickListener {

	Context context;

	public Button btn_cancel;
	public Button btn_next; // 下一步
	String md5;
	String url;
	String version_h5;
	public RoundCornerProgressBar progress_one;
	int progress;

	public MyDialog4H5(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog4H5(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public MyDialog4H5(Context context,int theme,String url,String version_h5,String md5) {
		super(context,theme);
		this.context=context;
		this.url=url;
		this.version_h5=version_h5;
		this.md5=md5;

	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the dialog; the download callbacks reach the progress bar and the file work only through it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Progress is applied only while current is below total. A message of 512 of 1024 sets
			// progress 512 with max 1024. The completion message, whose arg fields default to 0,
			// and a final 1024 of 1024 both change nothing.
			if (msg.arg1 < msg.arg2) {
				progress_one.setProgress(msg.arg1);
				progress_one.setMax(msg.arg2);
			}
			if (msg.what == 1) {// 下载成功
				File zipFile=new File(Constants.DOWNLOAD_H5ZIP+"bbtfd_h5.zip");
				String md5_zipfile="";
				try {
					 md5_zipfile=MD5FileUtil.getFileMD5String(zipFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On a mismatch nothing is extracted or deleted and the stored version stays as it
				// was, so the zip remains in the download folder.
				if(md5_zipfile.equals(md5)){
					dismiss();
					//把H5demo拷贝到指定目录下
					copyAssets();
					//解压h5demo的zip文件
					ZipUtils.unzip(Constants.H5_TEMP+"copy_html5Test.zip", Constants.H5);

					// Extracted after the bundled demo archive, into the same H5 folder.
					ZipUtils.unzip(Constants.DOWNLOAD_H5ZIP+"bbtfd_h5.zip", Constants.H5);
					//删除缓存的zip文件
					File zipfileFile=new File(Constants.DOWNLOAD_H5ZIP+"bbtfd_h5.zip");
					if(zipfileFile.exists()){
						zipfileFile.delete();
					}
					// Saved last, so the recorded version advances only after both unzip calls
					// have returned.
					PreferenceUtils.setPrefString(context, "version_h5", version_h5);
				}
				
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_h5);
		btn_next = (Button) this.findViewById(R.id.btn_next);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		progress_one = (RoundCornerProgressBar) this.findViewById(R.id.progress_one);
		progress_one.setVisibility(View.VISIBLE);
		btn_next.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	
	/**
	 * Copies the asset html5Test.zip into the H5_TEMP folder as copy_html5Test.zip, which the
	 * handler then unzips. An IOException is only printed, so the unzip that follows still runs.
	 */
	private void copyAssets(){
		try {
			File copyFile=new File(Constants.H5_TEMP+"copy_html5Test.zip");
			InputStream is_assets=context.getAssets().open("html5Test.zip");
			CopyFile.copyFileFromResToPhone(copyFile.getParent(), copyFile.getName(), is_assets);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:

			download();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}



	/**
	 * Downloads url to a fixed file name in DOWNLOAD_H5ZIP. onSuccess and onLoading post to the
	 * handler, while failure and cancel only log, leaving the dialog open with its progress
	 * unchanged.
	 */
	private void download() {
		NetUtil.downloadFile(context, url, Constants.DOWNLOAD_H5ZIP+"bbtfd_h5.zip",
				true, true, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Util.print("下载---onFailure--" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						Util.print("下载---onSuccess");
						T.showShort(context, arg0.result.getPath());
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Util.print("下载---onLoading--total--" + total + "--current--"
								+ current + "--isUploading--" + isUploading);
						Message msg = handler.obtainMessage();
						// The byte counts are narrowed to int to fit the message's arg fields.
						msg.arg1 = (int) current;
						msg.arg2 = (int) total;
						handler.sendMessage(msg);
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onCancelled() {
						Util.print("下载--onCancelled--");
						super.onCancelled();
					}

					@Override
					public void onStart() {
						super.onStart();
						Util.print("下载--onStart--");
					}

				});
	}
}
