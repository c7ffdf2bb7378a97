// Stand-in for xUtils 2's RequestCallBack: what HttpUtils calls on the main thread as a request starts,
// reads its answer, succeeds or fails.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** total is -1 when the answer gives no length. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** Nothing here cancels a request, so this is never called. */
	public void onCancelled() {
	}
}
