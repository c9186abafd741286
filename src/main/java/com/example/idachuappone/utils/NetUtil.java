package com.example.idachuappone.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求, 登录后每个请求都带上用户身份(Cookie).
 */
public class NetUtil {

	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	public static void get(Context context, String url, int cacheTime, RequestCallBack<String> callBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, createParams(context), callBack);
	}

	public static void post(Context context, String url, Map<String, String> map, RequestCallBack<String> callBack) {
		RequestParams params = createParams(context);
		// A null map sends a POST with no body parameters.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	// Cookie: auth=<URL编码的auth>; uid=<uid>; city_id=<城市id>
	private static RequestParams createParams(Context context) {
		RequestParams params = new RequestParams();
		PrefUtil prefUtil = PrefUtil.getInstance(context);
		// The Cookie is added only while a uid is stored. A missing auth is sent as the text null,
		// since String.valueOf turns null into "null". URL-encoding keeps a ';' or a space in the
		// auth from splitting the header.
		if (prefUtil.getUID() != null) {
			params.addHeader("Cookie", "auth=" + URLEncoder.encode(String.valueOf(prefUtil.getAuth()))
					+ "; uid=" + prefUtil.getUID() + "; city_id=" + AppShareData.city_id);
		}
		return params;
	}

	// \\uXXXX 转为字符
	public static String unescapeUnicode(String str) {
		return unescape(str, false);
	}

	// 支付宝订单串中的引号和反斜杠保持转义, 其余 \\uXXXX 转为字符
	public static String unescapeUnicodealipay(String str) {
		return unescape(str, true);
	}

	private static String unescape(String str, boolean keepQuote) {
		StringBuffer sb = new StringBuffer();
		Matcher m = UNICODE.matcher(str);
		while (m.find()) {
			char c = (char) Integer.parseInt(m.group(1), 16);
			// In the alipay form, an escape that decodes to a quote or a backslash is kept as its
			// six-character escape text. Every other escape becomes its character.
			String s = keepQuote && (c == '"' || c == '\\') ? m.group() : String.valueOf(c);
			// quoteReplacement keeps a decoded $ or backslash from being read by appendReplacement
			// as a group reference or an escape.
			m.appendReplacement(sb, Matcher.quoteReplacement(s));
		}
		// appendTail adds the text after the last match, so a string with no escapes comes back
		// unchanged.
		m.appendTail(sb);
		return sb.toString();
	}
}
