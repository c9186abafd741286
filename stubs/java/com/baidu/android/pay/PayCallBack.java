// Stand-in for the Baidu wallet SDK (com.baidu.android.pay), not served by any registry: told how a payment ended (statusCode 0 is paid).
package com.baidu.android.pay;

public interface PayCallBack {
	void onPayResult(int statusCode, String payDesc);

	boolean isHideLoadingDialog();
}
