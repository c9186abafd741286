/*
 * Shows the result screen after an order is submitted or paid, then sends the user back to the
 * main screen or on to an order detail screen. onCreate copies the intent extras into fields
 * before initView runs, because initView uses ispackage, isXianShang and orderid to pick the
 * button and status texts. It also fetches the user's info and, when at least one address comes
 * back, stores the first address in PrefUtil and sets AppShareData.isRefreshCityCook. The back
 * button, the hardware back key and a cancelled return from a detail screen all open MainTWo,
 * adding isgoorder=true when ispackage is set.
 */
package com.example.idachuappone.index.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.IDialog;
import com.example.idachuappone.order.activity.MyOrderDetailTwoActivity;
import com.example.idachuappone.order.activity.OrderDetailCommonActivity;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.person.method.UserInfoMethod;
import com.example.idachuappone.person.method.UserInfoMethod.CallBack;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.PrefUtil;
import com.umeng.analytics.MobclickAgent;

public class HotPrompOkActivity extends BaseActivity implements
		OnClickListener {
	private Button btn_back;
	private Button btn_see_order;
	/**
	 * Comes from the intent extra. When true, the screen shows the package texts and every route
	 * back to MainTWo adds isgoorder=true.
	 */
	private boolean ispackage;
	private boolean isXianShang;
	/**
	 * Null when the intent carries no order id. In that case the see-order button opens MainTWo
	 * instead of a detail screen.
	 */
	private String orderid;
	/**
	 * Read in onClick only when orderid is non-null, to choose the detail screen by its package
	 * type.
	 */
	private Order order;
	private boolean isPrivate;
	private TextView tv_status, tv_content1,tv_content2,tv_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_promp_ok);
		ispackage = getIntent().getBooleanExtra("ispackage", false);
		isXianShang = getIntent().getBooleanExtra("isXianShang", false);
		orderid = getIntent().getStringExtra("orderid");
		order = (Order) getIntent().getSerializableExtra("order");
		isPrivate = getIntent().getBooleanExtra("isPrivate", false);
		initView();
		UserInfoMethod.getUserInfo(this, new CallBack() {

			@Override
			public void onSuccess(UserInfo info) {
				// Only the first address is used. A null or empty list leaves the stored address
				// and the refresh flag as they were.
				if (info.getAddresses() != null && info.getAddresses().size() > 0) {
					AppShareData.isRefreshCityCook = true;
					PrefUtil util =PrefUtil.getInstance(HotPrompOkActivity.this);
					// Stored as longitude, a comma, then latitude; for example 116.4 and 39.9 give
					// "116.4,39.9".
					util.setFimallyLocateCoor(info.getAddresses().get(0).getLng()
								+ "," + info.getAddresses().get(0).getLat());
					util.setArea(info.getAddresses().get(0).getArea());
					util.setXiaoQu(info.getAddresses().get(0).getCommunity());
					util.setDoor(info.getAddresses().get(0).getDoor_number());
					util.setName(info.getAddresses().get(0).getName());
					util.setUserAddressId(info.getAddresses().get(0).getId());
					util.setPhone(info.getAddresses().get(0).getPhone());
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	private void initView() {
		btn_see_order = (Button) findViewById(R.id.btn_see_order);
		btn_see_order.setOnClickListener(this);
		// The see-order button's label depends only on whether an order id was passed.
		if (orderid == null) {
			btn_see_order.setText("\u8fd4\u56de\u9996\u9875");
		}else{
			btn_see_order.setText("\u67e5\u770b\u8ba2\u5355");
		}
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
		// Without ispackage, the layout's own status texts and back label stay unchanged.
		if (ispackage) {
			btn_back.setText("\u8ba2\u5355");
			// The two branches differ only in the status line; both set the same two content
			// lines.
			if (isXianShang) {
				tv_status.setText("\u8ba2\u5355\u652f\u4ed8\u6210\u529f");
				tv_content1.setText("\u5ba2\u670d\u4e13\u5458\u7a0d\u540e\u4f1a\u8054\u7cfb\u60a8\uff0c\u8bf7\u7559\u610f");
				tv_content2.setText("\u82e520:00\u4e4b\u540e\u4e0b\u5355\uff0c\u5ba2\u670d\u7b2c\u4e8c\u59299:00\u540e\u8054\u7cfb\u60a8");
				
				
			}else{
				tv_status.setText("\u8ba2\u5355\u63d0\u4ea4\u6210\u529f");
				tv_content1.setText("\u5ba2\u670d\u4e13\u5458\u7a0d\u540e\u4f1a\u8054\u7cfb\u60a8\uff0c\u8bf7\u7559\u610f");
				tv_content2.setText("\u82e520:00\u4e4b\u540e\u4e0b\u5355\uff0c\u5ba2\u670d\u7b2c\u4e8c\u59299:00\u540e\u8054\u7cfb\u60a8");
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (ispackage) {
				Intent intent = new Intent(this, MainTWo.class);
				intent.putExtra("isgoorder", true);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, MainTWo.class));
			}
			break;
		case R.id.tv_phone:
			IDialog iDialog = new IDialog();
			Dialog phoneDialog = iDialog.showPhone(this);
			phoneDialog.show();
			break;
		case R.id.btn_see_order:
			if (orderid == null) {
				startActivity(new Intent(this, MainTWo.class));
			}else{
				// Package types "1" and "3" open MyOrderDetailTwoActivity, which also gets
				// isPrivate. Every other type opens OrderDetailCommonActivity. Both use request
				// code 111, which onActivityResult checks.
				if (order.getPackage_type().equals("1")
						|| order.getPackage_type().equals("3")) {
					Intent intent = new Intent(HotPrompOkActivity.this,
							MyOrderDetailTwoActivity.class);
					intent.putExtra("id", orderid);
					intent.putExtra("isPrivate", isPrivate);
					startActivityForResult(intent, 111);
				} else {
					Intent intent = new Intent(HotPrompOkActivity.this,
							OrderDetailCommonActivity.class);
					intent.putExtra("id", orderid);
					startActivityForResult(intent, 111);
				}
			}
			
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled return from a detail screen opened here redirects to MainTWo. RESULT_OK
		// or any other code leaves this screen showing.
		if (requestCode == 111 && resultCode == RESULT_CANCELED) {
			if (ispackage) {
				Intent intent = new Intent(this, MainTWo.class);
				intent.putExtra("isgoorder", true);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, MainTWo.class));
			}
		}
	}
		/**
		 * Returns true for every key, so no key reaches the default handling. The back key
		 * therefore opens MainTWo without finishing this activity.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (ispackage) {
					Intent intent = new Intent(this, MainTWo.class);
					intent.putExtra("isgoorder", true);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, MainTWo.class));
				}
			}
			return true;
		}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name given to onPageStart must match the one given to onPageEnd in onPause, so
		// the analytics can pair the two calls.
		MobclickAgent.onPageStart("\u652f\u4ed8\u6210\u529f\u9875");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u652f\u4ed8\u6210\u529f\u9875");
		MobclickAgent.onPause(this);
	}

}
