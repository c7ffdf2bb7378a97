// Stand-in for xUtils 2's ResponseInfo: carries a successful request's result (the body as a String,
// or the downloaded File).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
