/*
 * Fetches orders over HTTP and reports through SetOrderList: a parsed list plus the response text
 * when the reply's code is 10000, and a null list otherwise. onFail is called when the request
 * itself fails. The response goes through NetUtil.unescapeUnicode before parsing and before being
 * handed on.
 */
package com.example.idachuappone.person.method;

import android.content.Context;

import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMethod {
	
	
	public static void getOrderList(Context context,String path,final SetOrderList setOrderList){
		NetUtil.get(context, path, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					// A missing code, or a missing data or result key under code 10000, throws
					// JSONException and ends in the catch below.
					int code  = jsonObject.getInt("code");
					if(code==10000){
						List<Order>orders;
						orders = new ArrayList<Order>();
						JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("result");
						for(int i=0;i<jsonArray.length();i++){
							Order order = new Order();
							orders.add(order.parseJson(jsonArray.getJSONObject(i)));
						}
						setOrderList.onSuccess(orders,NetUtil.unescapeUnicode(responseInfo.result));
					}else{
						// Callers tell this case from a parse error by the second argument, which
						// here holds the text but is an empty string in the catch.
						setOrderList.onSuccess(null,NetUtil.unescapeUnicode(responseInfo.result));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setOrderList.onSuccess(null,"");
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				setOrderList.onFail();
			}
		});
	}
	public interface SetOrderList{
		public void onSuccess(List<Order>orders,String json);
		public void onFail();
	}
	public interface SetOrder{
		public void onSuccess(String json);
		public void onFail();
	}
}
