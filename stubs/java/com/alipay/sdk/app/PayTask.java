// Stand-in for the Alipay SDK (com.alipay.sdk), not served by any registry: nothing is paid; pay answers "cancelled by the user" (resultStatus 6001)
// unless a test's own code sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return answer;
	}
}
