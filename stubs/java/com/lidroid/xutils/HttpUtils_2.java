// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the app's second HttpUtils, used for uploads; same requests as HttpUtils.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {
}
