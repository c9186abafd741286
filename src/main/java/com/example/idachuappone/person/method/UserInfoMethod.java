/*
 * Fetches the signed-in user's profile and balance from the shop API. getUserInfo checks the
 * response code and builds a UserInfo from the "data" object. getUserYuE passes the unescaped
 * balance body through without checking it. Each method reports the result through its own
 * one-shot callback interface.
 */
package com.example.idachuappone.person.method;

import android.content.Context;

import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMethod {
	public static void getUserInfo(Context context,final CallBack callBack){
		NetUtil.get(context, "https://www.shop.example/api/user/info", 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					int code = jsonObject.getInt("code");
					// Only code 10000 builds a UserInfo. Any other code, a parse error or a
					// missing "data" object ends in onFail.
					if(code==10000){
						UserInfo userInfo = new UserInfo();
						userInfo.parseJson(jsonObject.getJSONObject("data"));
						callBack.onSuccess(userInfo);
					}else{
						callBack.onFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFail();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				callBack.onFail();
			}
		});
	}

	public static void getUserYuE(Context context,final CallBackString callBackString){
		NetUtil.get(context, "https://www.shop.example/api/user/balance/total", 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// No code check is made here, so an error response is delivered through onSuccess,
				// and the caller must inspect it.
				callBackString.onSuccess(NetUtil.unescapeUnicode(responseInfo.result));
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				callBackString.onFail();
			}
		});
	}
	public interface CallBackString{
		public void onSuccess(String result);
		public void onFail();
	}
	/**
	 * Used by getUserInfo, while CallBackString carries the raw text for getUserYuE.
	 */
	public interface CallBack{
		public void onSuccess(UserInfo userInfo);
		public void onFail();
	}
}
