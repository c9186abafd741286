/*
 * Exposes two static string identifiers, read without creating an instance.
 */
package com.example.idachuappone.index.weixinpay;

/**
 * 微信支付的常量
 * 
 */
public class Constants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";
}
