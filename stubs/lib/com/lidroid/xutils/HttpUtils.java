// Stand-in for xUtils 2's HttpUtils: sends a request (GET, POST, PUT or DELETE) or downloads a file over
// HTTP or HTTPS with HttpURLConnection on its own thread, and reports to the RequestCallBack on the main
// thread. A status of 300 or more is a failure: an HttpException with the status and the body.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	/** Connect and read timeout, in milliseconds. */
	private final int timeout;

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	/** Nothing is cached here, so there is no expiry to set. */
	public void configDefaultHttpCacheExpiry(long defaultExpiry) {
	}

	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		request(method, url, params, null, callBack);
	}

	/** Writes the answer to target, whole each time: autoResume and autoRename are not acted on. */
	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		request(HttpMethod.GET, url, null, new File(target), callBack);
	}

	/** Percent-encodes (UTF-8) the characters outside ASCII, such as Chinese query values. */
	private static String encodeNonAscii(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : java.net.URLEncoder.encode(String.valueOf(c), "UTF-8"));
		}
		return sb.toString();
	}

	private <T> void request(final HttpMethod method, final String url, final RequestParams params,
			final File target, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(encodeNonAscii(url)).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method.name());
					if (params != null) {
						params.writeTo(conn);
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					boolean toFile = target != null && code < 300;
					if (toFile && target.getParentFile() != null) {
						target.getParentFile().mkdirs();
					}
					OutputStream out = toFile ? new FileOutputStream(target) : new ByteArrayOutputStream();
					if (in != null) {
						copy(in, out, conn.getContentLength(), main, callBack);
					}
					out.close();
					conn.disconnect();
					if (code >= 300) {
						String body = ((ByteArrayOutputStream) out).toString("UTF-8");
						fail(main, callBack, new HttpException(code, body), body);
						return;
					}
					@SuppressWarnings("unchecked")
					final T result = (T) (toFile ? target : ((ByteArrayOutputStream) out).toString("UTF-8"));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (IOException e) {
					fail(main, callBack, new HttpException(0, e.toString()), e.toString());
				}
			}
		}.start();
	}

	private static void copy(InputStream in, OutputStream out, final long total, Handler main,
			final RequestCallBack<?> callBack) throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
			current += n;
			final long done = current;
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, done, false);
				}
			});
		}
		in.close();
	}

	private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error,
			final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
