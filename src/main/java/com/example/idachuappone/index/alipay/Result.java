/*
 * Checks the stored payment result string for the success status.
 */
package com.example.idachuappone.index.alipay;

/**
 * 支付宝支付结果, 形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {
	public static String sResult;

	// resultStatus 为 9000 时支付成功
	public static boolean isSucc() {
		if (sResult == null) return false;
		// The first resultStatus part decides: "resultStatus={6001};memo={}" gives false.
		for (String part : sResult.split(";")) {
			if (part.startsWith("resultStatus=")) return part.equals("resultStatus={9000}");
		}
		return false;
	}
}
