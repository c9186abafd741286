// Stand-in for the Baidu wallet SDK (com.baidu.paysdk), not served by any registry: nothing is paid; doPay calls back "cancelled" (statusCode 2) on the main thread.
package com.baidu.paysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduPay {
	private static final BaiduPay INSTANCE = new BaiduPay();

	public static BaiduPay getInstance() {
		return INSTANCE;
	}

	public void doPay(Context context, String orderInfo, final PayCallBack callBack, Map<String, String> params) {
		new Handler(Looper.getMainLooper()).post(() -> callBack.onPayResult(2, "支付取消"));
	}
}
