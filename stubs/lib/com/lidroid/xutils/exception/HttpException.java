// Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status as its code (0 when no
// answer came) and the answer's body (or the I/O error) as its message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
