/*
 * Lets a logged-in user claim a coupon with one GET request; a user with no stored UID is sent to
 * LoginActivity first. A successful login comes back through onActivityResult with request code 1
 * and starts the claim. A response code of 10000 marks the coupon as claimed in PrefUtil; any
 * other code shows the server's error text. Both the result dialog's button and the skip button
 * set the claimed flag before opening MainTWo.
 */
package com.example.idachuappone.index.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录领券
 */
public class LingQuanActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ling_quan);
		ViewUtils.inject(this);
	}
	
	@OnClick(R.id.btn_liangquan)
	private void lingQuan(View v) {
		// 判断如果未登录的话，先跳转登录
		if(PrefUtil.getInstance(this).getUID()!=null) {
			liangquan();
		}else {
			Intent intent = new Intent(this,
					LoginActivity.class);
			// Request code 1 links the login result to onActivityResult, which claims the coupon
			// only on RESULT_OK.
			startActivityForResult(intent, 1);
		}
	}
	
	private void liangquan() {
		showDialogLoading();
		NetUtil.get(this, "http://www.coupon-host.example/api/coupon/get_yybcoupon", 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading dialog is dismissed before parsing, so it closes even when the reply
				// is not valid JSON. In that case the JSONException is only logged and no dialog
				// appears.
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (10000==jsonObject.getInt("code")) {
						PrefUtil.getInstance(LingQuanActivity.this).setLingQuan(true);
						showDialog("领取成功！请到个人中心－优惠券查看");
					}else {
						// If the reply has no "error" field, getString throws a JSONException,
						// which is only logged.
						showDialog(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				// A network failure leaves the claimed flag unset and stays on this screen, so the
				// user can press the button again.
				MainToast.show(LingQuanActivity.this, getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}
	private void showDialog(String msg) {
		// The dialog cannot be cancelled, so it closes only through its button. That button sets
		// the claimed flag, even after an error message, and opens MainTWo.
		new AlertDialog.Builder(this).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PrefUtil.getInstance(LingQuanActivity.this).setLingQuan(true);
						startActivity(new Intent(LingQuanActivity.this,MainTWo.class));
					}
				}).create().show();
	}
	
	@OnClick(R.id.btn_tiaoguo)
	private void tiaoGuo(View v) {
		// Skipping also sets the claimed flag, the same as a successful claim.
		PrefUtil.getInstance(this).setLingQuan(true);
		startActivity(new Intent(this,MainTWo.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			liangquan();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登录领券活动页");		// 手动跳转页面时，页面名关键字
		MobclickAgent.onResume(this);		// 用于计时页面持续时间
	};
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录领券活动页");		// 保持 CategoryName 和 页面名称一致
		MobclickAgent.onPause(this);		// 用于计时页面持续时间
	};
}
