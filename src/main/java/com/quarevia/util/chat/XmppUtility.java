/*
 * Static helpers for a chat screen. They turn `[dh_N]` emotion codes into inline images, pick,
 * copy, decode, downscale and save bitmaps, and run Apache HttpClient GET requests with 30-second
 * timeouts. Every GET copies the cookies that the WebView `CookieManager` holds for its URL, so
 * these requests carry the same cookies as pages loaded in a WebView. Other helpers cover relative
 * chat timestamps, MD5 hex digests, query-string building, a confirm dialog and a network check.
 * No method keeps state between calls except the two shared static fields, the emotion pattern and
 * the date formatter.
 */
package com.quarevia.util.chat;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selrelio.app.XXApp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class XmppUtility {

	public static final String TAG = "XMPPUtility";
	/**
	 * Prefix for business-card links inside chat messages; `combineBizCardUrl` prepends it to an
	 * imid.
	 */
	public static final String CARD_SCHEMA = "card://";
	
	/**
	 * Matches an open bracket, "dh_", one or two digits and a close bracket, such as "[dh_7]" or
	 * "[dh_12]". Group 1 is the whole token, which is the key looked up in the face map.
	 */
	private static Pattern pattern = Pattern.compile("(\\[dh_[0-9]{1,2}\\])");
	/**
	 * A single formatter shared by `formatChatTime` and `formatDisplayTime` for timestamps 12
	 * hours old or older.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
	
	/**
	 * 获取聊天消息中，名片链接的地址
	 * 
	 * @param imid
	 * @return
	 */
	public static String combineBizCardUrl(String imid) {
		return CARD_SCHEMA + imid;
	}

	/**
	 * Inserts the code at the cursor, then re-renders the whole text so the new code and any
	 * earlier ones show as images. The selection is read again after the insert, so it already
	 * sits past the inserted key. `setText` resets the cursor, which is why that position is
	 * restored afterwards.
	 */
	public static void addEmotion(Context ctx, EditText edittext,String key) { 
		int start = edittext.getSelectionStart(); 
		edittext.getEditableText().insert(start, key); 
		start = edittext.getSelectionStart(); 
		edittext.setText(formatSmiles(edittext.getText(), ctx)); 
		edittext.setSelection(start); 
	} 
	
	//隐藏软键盘
	public static void hideSoftKeyboard(Context ctx,EditText editText) {
		editText.clearFocus();
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	} 
	
	//根据相册等返回的Intent,拿到原图所在的路径
	public static String queryPhotoPathByContentURI(Intent data, Context ctx) {
		// Stays null when the Intent carries no data string.
		String filePath = null;
		String dataStr = data.getDataString();
		if (dataStr != null) {
			if (URLUtil.isFileUrl(dataStr)) {
				filePath = Uri.decode(dataStr.replace("file://", ""));
			} else {
				Uri uri = data.getData();
				ContentResolver resolver = ctx.getContentResolver();
				Cursor cursor = resolver.query(uri, null, null, null, null);
				cursor.moveToFirst();
				try {
					// Reads the MediaStore DATA column for the content Uri. If the column is
					// absent or the cursor is empty, the exception path returns the raw Uri string
					// instead of a path.
					filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				} catch (Exception e) {
					//查询失败时返回原始的地址
					filePath = dataStr;
				} finally {
					cursor.close();
				}
			}
		}
		return filePath;
	}
	
	//复制文件
	public static boolean copyFileContent(File srcFile, File dstFile) {
		// True only once every byte has been copied and flushed. A failure while closing is only
		// logged and does not change the result.
		boolean isOK = false;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			byte[] buffer = new byte[1024 * 4];
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(dstFile);
			int readCount = -1;
			while ((readCount = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, readCount);
			}
			fos.flush();
			isOK = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isOK;
	}
	
	//将 Bitmap对象保存到指定的文件中。有透明通道时保存为PNG,否则保存为JPEG。
	public static boolean writeBitmapToFile(Bitmap bmp, File file) {
		boolean isOk = false;
		FileOutputStream fos = null;
		// Null arguments or a directory target skip the write and return false.
		if (bmp != null && file != null && !file.isDirectory()) {
			try {
				fos = new FileOutputStream(file);
				Bitmap.CompressFormat format = null;
				// A bitmap with an alpha channel is saved as PNG to keep transparency; otherwise
				// it is saved as JPEG. Quality 100 applies to JPEG.
				if (bmp.hasAlpha()) {
					format = Bitmap.CompressFormat.PNG;
				} else {
					format = Bitmap.CompressFormat.JPEG;
				}
				isOk = bmp.compress(format, 100, fos);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return isOk;
	}

	//将[dh_数字] 格式的字符串,转换成图片
	public static SpannableString formatSmiles(CharSequence s,Context ctx) {
		SpannableString spStr = null;  
		// Null or empty input yields an empty SpannableString, never null.
		if (s != null && s.length() != 0) {
			spStr = new SpannableString(s);  
			try{
				//提取所有的[dh_...]的位置
				Matcher matcher = pattern.matcher(spStr);
				while (matcher.find()) {
					String findStr = matcher.group(1); 
					Integer imgResId = XXApp.getInstance().getFaceMap().get(findStr);
					// Codes that match the pattern but have no drawable in the face map stay as
					// plain text.
					if (imgResId == null) {
						continue;
					}
					String lastStr = findStr.substring(4, findStr.length() - 1); 
					int start = matcher.start();
					int end = matcher.end();
					// Only the matched characters are covered, so the underlying text still holds
					// the code string. For "hi[dh_3]" the span covers indexes 2 to 8.
					spStr.setSpan(new ImageSpan(ctx, imgResId), start, end,Spannable.SPAN_POINT_MARK);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			spStr = new SpannableString("");
		}
		return spStr;
	}
	
	//根据路径path加载图片,并缩放到不超过指定的尺寸
	public static Bitmap loadBitmapByMaxSize(String path, int maxSize) {
		Bitmap bmp = null;
		if (path != null && path.length() != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions and decodes no pixels.
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(path, opts);
			int srcHeight = opts.outHeight;
			int srcWidth = opts.outWidth;
			if (srcHeight > 0 && srcWidth > 0) {
				float num;
				if (srcHeight > srcWidth) {
					// Integer division happens before conversion to float. For example, 3000 / 800
					// gives 3, so inSampleSize is 3 and a 3000-pixel side decodes to about 1000.
					// `maxSize` must be positive.
					num = srcHeight / maxSize;
				} else {
					num = srcWidth / maxSize;
				}
				// Images already within `maxSize`, where the ratio is 0 or 1, decode at full size.
				if (num <= 1) {
					num = 1;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = (int) num;
				opts.inDither = false;
				FileInputStream fis = null;
				try {
					File file = new File(path);
					fis = new FileInputStream(file);
					FileDescriptor fd = fis.getFD();
					bmp = BitmapFactory.decodeFileDescriptor(fd, null, opts);
					if (bmp != null) {
						// Subsampling only reduces by whole factors, so this exact scale keeps the
						// longer side at or below `maxSize`.
						bmp = scaleBitmapByMaxSize(bmp, maxSize);
					}
				} catch (Exception e) {
					Log.e(TAG, "load :" + path + e.getMessage());
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "load :" + path + e.getMessage());
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return bmp;
	}
	
	//将指定的 Bitmap进行缩放,使其宽度和高度都不大于指定的maxSize
	public static Bitmap scaleBitmapByMaxSize(Bitmap srcBmp, int maxSize) {
		Bitmap bmp = null;
		if (srcBmp != null) {
			int width = srcBmp.getWidth();
			int height = srcBmp.getHeight();
			// Scales by the longer side so the aspect ratio is kept. For 1600×1200 with maxSize
			// 800, the scale is 0.5, giving 800×600.
			int max = Math.max(width, height);
			if (max > maxSize) {
				float scale = maxSize / ((float) max);
				int dstWidth = (int) (width * scale);
				int dstHeight = (int) (height * scale);
				bmp = Bitmap.createScaledBitmap(srcBmp, dstWidth, dstHeight, false);
			} else {
				// Returns the same instance, not a copy, when no scaling is needed.
				bmp = srcBmp;
			}
		}
		return bmp;
	}
	
	public static Bitmap getImage(Context context, String imgPath) {
		InputStream is = null;
		Bitmap bmp = null;
		// A null or empty path returns null at once.
		if (imgPath == null || imgPath.length() == 0) {
			return bmp;
		}
		try {
			if (imgPath.startsWith("res://")) {
				bmp =  BitmapFactory.decodeStream(is);
			} else if (imgPath.startsWith("file://")) {
				imgPath = Uri.decode(imgPath.replace("file://", ""));
				bmp =  BitmapFactory.decodeFile(imgPath);
			} else if (imgPath.startsWith("widget/wgtRes/")) {
				try {
					is = context.getAssets().open(imgPath);
					if (is != null) {
						bmp =  BitmapFactory.decodeStream(is);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (imgPath.startsWith("/")) {
				bmp = BitmapFactory.decodeFile(imgPath);
			}
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			Log.i("imgdbg", "is:" + is);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			// The finally block closes the asset stream on every path, including after an
			// OutOfMemoryError.
			Log.i("imgdbg", "is:" + is);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i("imgdbg", "bitmap:" + bmp);
		return bmp;
	}
	
	//判断是否存在可用的网络接入
	public static boolean isNetworkAvailable(Context ctx) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			// False when no network is active or the active one is not yet connected.
			flag = networkinfo != null && networkinfo.isConnected();
		}
		return flag;
	}
	
	//根据实参安照MD5算法得到结果
	public static String getDigestCode(String msg) {
		String str = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// `getBytes()` uses the platform default charset, so non-ASCII input hashes according
			// to that charset.
			md.update(msg.getBytes());
			byte[] bytes = md.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < bytes.length; i++) {
				int temp = bytes[i];
				// Turns the signed byte into 0..255. For example, -1 becomes 255, which prints as
				// "ff".
				if (temp < 0) {
					temp += 256;
				}
				// Pads single hex digits, so 10 prints as "0a". The result is always 32 lowercase
				// hex characters.
				if (temp < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(temp));
			}
			str = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	//从网络下载图片
	public static Bitmap downloadImageFromNetwork(String downloadURL) {
		Bitmap bmp = null;
		InputStream is = null;
		HttpEntity entity = null;
		// Stays 0 in the final log if the request failed before any status line arrived.
		int rspCode = 0;
		HttpGet httpGet = null;
		try {
			httpGet = new HttpGet(downloadURL);
        	setCookieForHttpRequest(downloadURL, httpGet);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params,30 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			rspCode = httpResponse.getStatusLine().getStatusCode();
			// Only a 200 response is decoded; any other status returns null without reading the
			// body.
			if (rspCode == HttpStatus.SC_OK) {
				entity = httpResponse.getEntity();
				if (entity != null) {
					is = httpResponse.getEntity().getContent();
					bmp = BitmapFactory.decodeStream(is);
				}
			}
		} catch (Exception e) {
			if (httpGet != null) {
				// Aborting releases the connection after a failed request.
				httpGet.abort();
			}
			e.printStackTrace();
		} catch (final OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (entity != null) {
				try {
					// Consuming the entity releases the connection even when decoding stopped
					// early.
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i(TAG, "downloadImageFromNetwork()  rspCode:" + rspCode + "  bitmap:" + bmp+ "  URL:" + downloadURL);
		return bmp;
	}
	
	//将输入流转换为成byte数组，可指定每次读取数据时的缓存大小
	public static byte[] transStreamToBytes(InputStream is, int buffSize)  {
		byte[] bytes = null;
		if(is != null) {
			// A buffer size of zero or less throws IllegalArgumentException; a null stream returns
			// null.
			if(buffSize <= 0) {
				throw new IllegalArgumentException("buffSize can not less than zero.....");
			}
			bytes = null;
			byte[] buff = new byte[buffSize];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				int readCount = -1;
				while((readCount = is.read(buff)) != -1) {
					baos.write(buff, 0, readCount);
				}
				// Stays null if a read fails. The input stream is not closed here, so the caller
				// still owns it.
				bytes = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}
	
	//获取某文件的缩略图
	public static Bitmap getPictureThumbnail(int maxSize, String path) {
		Bitmap bmp = null;
		if (path != null && path.length() != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(path,  opts);
			int srcHeight = opts.outHeight;
			int srcWidth = opts.outWidth;
			if (srcHeight > 0 && srcWidth > 0) {
				float scale;
				if (srcHeight > srcWidth) {
					scale = srcHeight / maxSize;
				} else {
					scale = srcWidth / maxSize;
				}
				if (scale <= 1) {
					scale = 1;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = (int) scale;
				opts.inDither = false;
				// Unlike `loadBitmapByMaxSize`, this forces ARGB_8888 for the decoded thumbnail.
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				FileInputStream fis = null;
				try {
					File file = new File(path);
					fis = new FileInputStream(file);
					FileDescriptor fd = fis.getFD();
					bmp = BitmapFactory.decodeFileDescriptor(fd, null, opts);
					if (bmp != null) {
						int width = bmp.getWidth();
						int height = bmp.getHeight();
						int max = Math.max(width, height);
						if (max <= maxSize) {
							// Returning from inside the try still runs the finally block that
							// closes the stream, but it skips the debug log below.
							return bmp;
						} else {
							float num = maxSize / ((float) max);
							int dstWidth = (int) (width * num);
							int dstHeight = (int) (height * num);
							bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (bmp != null) {
					Log.d("DecodeBitmap--->", "maxSize:" + maxSize + "  width:"
							+ bmp.getWidth() + "  height:" + bmp.getHeight());
				}
			}
		}
		return bmp;
	}
	
	//格式化显示时间
	public static String formatChatTime(long time) {
		long currentTime = System.currentTimeMillis();
		// A time in the future gives a negative difference and an empty string.
		long difSecond = (currentTime - time) / 1000;
		String displayTime;
		if (difSecond < 0) {
			displayTime = "";
		} else if (difSecond < 60) {
			displayTime = difSecond + "秒前";
		} else if (difSecond < 60 * 60) {
			displayTime = (difSecond / 60) + "分钟前";
		} else if (difSecond < 60 * 60 * 12) {
			// Whole hours are truncated: 7500 seconds is 2 hours, shown as "2小时前".
			displayTime = (difSecond / (60 * 60)) + "小时前";
		} else {
			// From 12 hours on, shows month-day and time, such as "03-05 14:20:01".
			displayTime = format.format(new Date(time));
		}
		return displayTime;
	}	
	
	//显示一个对话框
	public static AlertDialog showConfirmDialog(Context ctx, 
												String title, 
						                        String msg, 
						                        boolean cancelable,
						                        String pName,
						                        DialogInterface.OnClickListener pListener,  
						                        String nName, 
						                        DialogInterface.OnClickListener nListener  
	                                           ) {  
		// Created and configured before being shown, and returned so the caller can dismiss it.
		AlertDialog dlg = new AlertDialog.Builder(ctx).create();  
		dlg.setTitle(title);  
		dlg.setMessage(msg);  
		dlg.setCancelable(cancelable);  
		if (pName != null) {
			// BUTTON1 and BUTTON2 are the positive and negative button slots. A null name leaves
			// that button out, even if a listener is given.
			dlg.setButton(AlertDialog.BUTTON1, pName, pListener);  
		}
		if (nName != null) {
			dlg.setButton(AlertDialog.BUTTON2, nName, nListener);
		}
		dlg.show();
		return dlg;  
	} 
	
	//发送GET请求到指定的URL上去
	public static String sendHttpRequestByGet(String requestURL) {
		String rspResult = null;
		//发送Http请求
		try {
			HttpGet httpGet = new HttpGet(requestURL);
			setCookieForHttpRequest(requestURL, httpGet);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			DefaultHttpClient httpClient = new DefaultHttpClient(params);
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			// Returns the body as text only for status 200. Any other status, or any exception,
			// returns null.
			if (statusCode == HttpStatus.SC_OK) {
				rspResult = EntityUtils.toString(response.getEntity());
			}
			Log.d(TAG, "requestHttpResultByGet(): rspCode= " + statusCode + "  result:" + rspResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspResult;
	}
	
	//格式化显示时间
	public static String formatDisplayTime(long time) {
		long currentTime = System.currentTimeMillis();
		long difSecond = (currentTime - time) / 1000;
		String displayTime;
		if (difSecond < 0) {
			displayTime = "";
		} else if (difSecond < 60) {
			displayTime = difSecond + "秒前";
		} else if (difSecond < 60 * 60) {
			displayTime = (difSecond / 60) + "分钟前";
		} else if (difSecond < 60 * 60 * 12) {
			displayTime = (difSecond / (60 * 60)) + "小时前";
		} else {
			displayTime = format.format(new Date(time));
		}
		return displayTime;
	}
	
	public static String getHeaderUrlByImid(String userId) {
		
		// Appends `userId` as given, with no URL encoding, to a fixed avatar endpoint.
		return ("http://203.0.113.10/9888quan/rpc/forum.php?mod=ajax&action=avatar" + "&im_username=" + userId) ;
	}

	/**
	 * Joins pairs as name=value separated by "&" in list order. For example, (a,1),(b,2) gives
	 * "a=1&b=2". Values are not URL-encoded, and a null or empty list returns "".
	 */
	public static String combineParams(ArrayList<BasicNameValuePair> params) {
		if (params == null || params.size() == 0) {
			return "";
		} else {
			StringBuffer sbf = new StringBuffer();
			int size = params.size();
			for (int i = 0; i < size; i++) {
				BasicNameValuePair pair = params.get(i);
				sbf.append(pair.getName()).append("=").append(pair.getValue());
				if(i + 1 < size) {
					sbf.append("&");
				}
			}
			return sbf.toString();
		}
	}
	
	//根据传进来的地址，将图像下载到本地
	public static boolean downloadImageToLocalFile(String urlStr, String path) {
		InputStream is = null;
		boolean isLoaded = false;
		FileOutputStream fos = null;
		try {
			HttpGet httpGet = new HttpGet(urlStr);
        	setCookieForHttpRequest(urlStr, httpGet);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			HttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				File file = new File(path);
				// Deletes any existing file first, so a non-200 response leaves no old file in
				// place only when the request fails after this point.
				if (file.exists()) {
					file.delete();
				}
				fos = new FileOutputStream(path);
				byte[] buff = new byte[4 * 1024];
				int readCount = -1;
				while((readCount = is.read(buff)) != -1) {
					fos.write(buff, 0, readCount);
				}
				// Set only after the whole body has been written, so true means a complete
				// download.
				isLoaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isLoaded;
	}
	
	//设置HttpRequestBase请求上的Cookie,既从本地取出cookie,增加到request请求上
	public static void setCookieForHttpRequest(String url, HttpRequestBase request) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Reads the cookies the WebView stored for this URL. When there are none, the request is
		// sent without a Cookie header.
		String cookie = cookieManager.getCookie(url);
		if(cookie != null) {
			request.setHeader("Cookie", cookie);
		}
	}
}
