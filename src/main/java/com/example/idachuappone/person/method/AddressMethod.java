/*
 * Wraps the user-address endpoints and a geocoding lookup as static calls that each send one HTTP
 * request through NetUtil and report back through the SetAddress callback. Only setAddress reads
 * the response itself: it checks the code and then copies the chosen address into PrefUtil. The
 * add, edit, list and geocoding calls hand the raw response body to the caller to parse. The
 * dialog calls (setAddress and getAddressList show it; updateAddress and addAddress only dismiss
 * it) close it before any callback runs, so the callback can safely open new UI.
 */
package com.example.idachuappone.person.method;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.example.idachuappone.R;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressMethod {
	
	/**
	 * Marks the address as the default on the server by sending only its id. On success it mirrors
	 * every field locally, so later reads of PrefUtil see the new default without another request.
	 */
	public static void setAddress(final Context context,final Addresses addresses,final CusProSmallBgDialog cusProDialog,final SetAddress setAddress){
		cusProDialog.setMsg("设置地址中...");
		cusProDialog.show();
		Map<String,String>map = new HashMap<String, String>();
		map.put("id", addresses.getId());
		NetUtil.post(context, "https://www.shop.example/api/user/address/default", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				Log.e("a",NetUtil.unescapeUnicode(responseInfo.result));
				// The body is unescaped before parsing, so any escaped non-ASCII text in "error"
				// reaches the toast readable.
				String json = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code= jsonObject.getInt("code");
					// 10000 is the server's success code
					if(code==10000){
						// Coordinates are stored as one "lng,lat" string, for example lng "116.4"
						// and lat "39.9" give "116.4,39.9".
						PrefUtil.getInstance(context).setFimallyLocateCoor(addresses.getLng()+","+addresses.getLat());
						PrefUtil.getInstance(context).setArea(addresses.getArea());
						PrefUtil.getInstance(context).setXiaoQu(addresses.getCommunity());
						PrefUtil.getInstance(context).setDoor(addresses.getDoor_number());
						PrefUtil.getInstance(context).setPhone(addresses.getPhone());
						PrefUtil.getInstance(context).setName(addresses.getName());
						PrefUtil.getInstance(context).setUserAddressId(addresses.getId());
						// Succeeds with an empty string because the data has already been saved to
						// preferences.
						setAddress.onSuccess("");
					} else {
						// A non-success code shows the server's own "error" message. If that key
						// is missing, getString throws, and the catch below still calls onFail.
						MainToast.show(context, jsonObject.getString("error"), Toast.LENGTH_SHORT);
						setAddress.onFail();
					}
					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					MainToast.show(context, "暂无数据", Toast.LENGTH_SHORT);
					setAddress.onFail();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				// The network-failure toast uses the app's netFail string resource instead of any
				// server text.
				MainToast.show(context, context.getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				setAddress.onFail();
			}
		});
	}
	
	/**
	 * Sends the full address, id included, to the edit endpoint. It does not show cusProDialog but
	 * does dismiss it, and it passes the body on as received, without unescaping.
	 */
	public static void updateAddress(final Context context,final Addresses addresses,final CusProSmallBgDialog cusProDialog,final SetAddress setAddress){
		Map<String,String>map = new HashMap<String, String>();
		map.put("id", addresses.getId());
		map.put("area", addresses.getArea());
		map.put("community", addresses.getCommunity());
		map.put("door_number",addresses.getDoor_number());
		map.put("name", addresses.getName());
		map.put("phone", addresses.getPhone());
		map.put("lng",addresses.getLng());
		map.put("lat", addresses.getLat());
		
		NetUtil.post(context, "https://www.shop.example/api/user/address/edit", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				setAddress.onSuccess(responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				setAddress.onFail();
			}
		});
	}
	/**
	 * Same fields as updateAddress but without an id, posted to the add endpoint.
	 */
	public static void addAddress(final Context context, final Addresses addresses,
			final CusProSmallBgDialog cusProDialog, final SetAddress setAddress) {
		Map<String,String>map = new HashMap<String, String>();
		map.put("area", addresses.getArea());
		map.put("community", addresses.getCommunity());
		map.put("door_number",addresses.getDoor_number());
		map.put("name", addresses.getName());
		map.put("phone", addresses.getPhone());
		map.put("lng",addresses.getLng());
		map.put("lat", addresses.getLat());
		NetUtil.post(context, "https://www.shop.example/api/user/address/add", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				setAddress.onSuccess(responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				setAddress.onFail();
			}
		});
	}
	/**
	 * Fetches the user info endpoint, which is the same URL UserInfoMethod.getUserInfo reads, and
	 * returns the body unparsed.
	 */
	public static void getAddressList(final Context context,
			final CusProSmallBgDialog cusProDialog, final SetAddress setAddress) {
		cusProDialog.setMsg("载入中...");
		cusProDialog.show();
		NetUtil.get(context, "https://www.shop.example/api/user/info",100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				setAddress.onSuccess(responseInfo.result);
				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				setAddress.onFail();
			}
		});
	}

	/**
	 * Geocodes a free-text address by placing addressname directly into the query string. No
	 * dialog is involved, and the JSON comes back as received.
	 */
	public static void getLocation(final Context context, String addressname, final SetAddress setAddress) {
		NetUtil.get(context, "https://api.map.baidu.com/geocoder/v2/?address=" + addressname
				+ "&output=json&ak=YOUR_BAIDU_AK", 100,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				setAddress.onSuccess(responseInfo.result);
				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				setAddress.onFail();
			}
		});
	}
	/**
	 * The shared callback for every method in this class. onSuccess receives either the raw body
	 * or, from setAddress, an empty string.
	 */
	public interface SetAddress{
		public void onSuccess(String result);
		public void onFail();
	}
}
