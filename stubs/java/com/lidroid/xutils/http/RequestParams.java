// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the headers, body and file parts of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	public final List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
	public final List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
	public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	public void setHeader(String name, String value) {
		headers.removeIf(h -> h.getName().equalsIgnoreCase(name));
		addHeader(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}
}
