// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a failed request (no connection or an error status).
package com.lidroid.xutils.exception;

import java.io.IOException;

public class HttpException extends IOException {
	public HttpException(String message) {
		super(message);
	}
}
