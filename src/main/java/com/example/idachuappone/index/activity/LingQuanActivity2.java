/*
 * Claims a coupon for a phone number the user types in, posting it to an endpoint chosen by the
 * app's UMENG_CHANNEL meta-data. onCreate injects the views before the channel check, because that
 * check sets the image on img_bg. A reply with code 10000 stores the claimed flag and shows
 * dialogMsg; any other code shows the server's error text. The result dialog's button and the skip
 * button both set the flag and open MainTWo.
 */
package com.example.idachuappone.index.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.utils.AppUtils;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机领券活动
 */
public class LingQuanActivity2 extends BaseActivity{

	@ViewInject(R.id.et_phone)
	EditText et_phone ;
	
	@ViewInject(R.id.img_bg)
	ImageView img_bg;
	
	/**
	 * These defaults match the first channel branch. A channel other than the two checked keeps
	 * this message and path, and the layout's own image.
	 */
	private String dialogMsg = "恭喜您成功领取年夜饭优惠券，请注册登录后在个人中心－优惠券查看";
	
	private String path = "https://www.coupon-host.example/api/coupon/get_360coupon";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ling_quan2);
		ViewUtils.inject(this);
		
		//渠道判断
		if("360market".equals(AppUtils.getMetaData(LingQuanActivity2.this, "UMENG_CHANNEL"))) {
			path = "https://www.coupon-host.example/api/coupon/get_360coupon";
			dialogMsg = "恭喜您成功领取年夜饭优惠券，请注册登录后在个人中心－优惠券查看";
			img_bg.setImageResource(R.drawable.lingquan360);
		}else if ("leshangdianmarket".equals(AppUtils.getMetaData(LingQuanActivity2.this, "UMENG_CHANNEL"))) {
			path = "https://www.coupon-host.example/api/coupon/get_lenovocoupon";
			dialogMsg = "恭喜您获得好味道优惠券礼包，请注册登陆后在个人中心－优惠券查看";
			img_bg.setImageResource(R.drawable.lingquanlsd);
		}
	}
	
	@OnClick(R.id.btn_liangquan)
	private void lingQuan(View v) {
		liangquan();
	}
	
	private void liangquan() {
		String phone = et_phone.getText().toString().trim();
		// Empty or all-blank input (trim turns "   " into "") shows a toast and sends no request.
		if(phone==null||"".equals(phone)) {
			MainToast.show(LingQuanActivity2.this, "请输入手机号", Toast.LENGTH_SHORT);
			return;
		}
		showDialogLoading();
		Map<String, String> params = new HashMap<String, String>();
		// The number is sent as the form field "phone".
		params.put("phone", et_phone.getText().toString().trim());
		NetUtil.post(this, path, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// As in the login-based flow, 10000 is the success code. The flag is stored
					// here and again when the dialog button is pressed.
					if (10000==jsonObject.getInt("code")) {
						PrefUtil.getInstance(LingQuanActivity2.this).setLingQuan(true);
						showDialog(dialogMsg);
					}else {
						// On any other code the server's "error" text is shown. If that field is
						// missing, the JSONException is only logged.
						showDialog(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				// A network failure sets no flag and keeps the entered number, so the user can
				// retry.
				MainToast.show(LingQuanActivity2.this, getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}
	private void showDialog(String msg) {
		// The dialog cannot be cancelled; its only button sets the claimed flag and opens MainTWo.
		new AlertDialog.Builder(this).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PrefUtil.getInstance(LingQuanActivity2.this).setLingQuan(true);
						startActivity(new Intent(LingQuanActivity2.this,MainTWo.class));
					}
				}).create().show();
	}
	
	@OnClick(R.id.btn_tiaoguo)
	private void tiaoGuo(View v) {
		// Skipping sets the same claimed flag without contacting the server.
		PrefUtil.getInstance(this).setLingQuan(true);
		startActivity(new Intent(this,MainTWo.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The retry reads the phone field again, so it only sends a request if the field still
		// holds a number.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			liangquan();
		}
	}

	protected void onResume() {
		super.onResume();
		// This page name must match the one given to onPageEnd in onPause, so the analytics can
		// pair the two calls.
		MobclickAgent.onPageStart("输入手机号领券活动页");		// 手动跳转页面时，页面名关键字
		MobclickAgent.onResume(this);		// 用于计时页面持续时间
	};
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("输入手机号领券活动页");		// 保持 CategoryName 和 页面名称一致
		MobclickAgent.onPause(this);		// 用于计时页面持续时间
	};
}
