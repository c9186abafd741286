/*
 * Collects a new address and sends it to the server. The community field is filled by
 * AddressSearchListActivity, started for result with request code 555, which also supplies lat and
 * lng; the other fields are typed. The add button checks the four fields in screen order and
 * reports the first empty one, then addAddress sends them through AddressMethod with the progress
 * dialog. On success the returned address is written to PrefUtil as the current one and handed
 * back to the caller in the "address" extra.
 */
package com.example.idachuappone.person.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.person.method.AddressMethod;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增地址, 成功后为默认地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_index, btn_back;
	private TextView et_address_xiaoqu;// 小区
	private EditText et_address_dizi, et_name, et_phone;
	private CusProSmallBgDialog cusProDialog;
	/**
	 * They start empty and stay empty unless a community was picked in the search screen; they are
	 * sent as they stand.
	 */
	private String lat = "", lng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		cusProDialog = new CusProSmallBgDialog(this);
		// Cancelling the progress dialog, e.g. with the back key, also dismisses it.
		cusProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cusProDialog.dismiss();
			}
		});
		initView();
	}

	private void initView() {
		btn_index = (Button) findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		et_address_xiaoqu = (TextView) findViewById(R.id.et_address_xiaoqu);
		et_address_xiaoqu.setOnClickListener(this);
		et_address_dizi = (EditText) findViewById(R.id.et_address_dizi);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.et_address_xiaoqu:
			startActivityForResult(new Intent(this, AddressSearchListActivity.class), 555);
			break;
		case R.id.btn_index:
			// Every check trims, so a field holding only spaces counts as empty; only the first
			// failing field is reported.
			if (et_address_xiaoqu.getText().toString().trim().length() == 0) {
				MainToast.show(this, "请选择小区地址", Toast.LENGTH_SHORT);
			} else if (et_address_dizi.getText().toString().trim().length() == 0) {
				MainToast.show(this, "请补充详情地址", Toast.LENGTH_SHORT);
			} else if (et_name.getText().toString().trim().length() == 0) {
				MainToast.show(this, "请填写姓名", Toast.LENGTH_SHORT);
			} else if (et_phone.getText().toString().trim().length() == 0) {
				MainToast.show(this, "请填写手机号码", Toast.LENGTH_SHORT);
			} else {
				addAddress();
			}
			break;
		}
	}

	private void addAddress() {
		cusProDialog.setMsg("添加地址中...");
		cusProDialog.show();
		// The fields are sent as typed, without trimming, although the checks above looked at
		// trimmed text.
		Addresses addresses = new Addresses("", "", et_name.getText().toString(), et_phone.getText().toString(), "",
				et_address_xiaoqu.getText().toString(), et_address_dizi.getText().toString(), lat, lng);
		AddressMethod.addAddress(this, addresses, cusProDialog, new AddressMethod.SetAddress() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(result));
					// Only code 10000 saves the address; other codes show the server's "error"
					// text and JSON that fails to parse shows the generic app error, and in both
					// cases the screen stays open.
					if (jsonObject.getInt("code") == 10000) {
						Addresses newAddress = new Addresses();
						newAddress.parseJson(jsonObject.getJSONObject("data"));
						PrefUtil prefUtil = PrefUtil.getInstance(AddAddressActivity.this);
						// The coordinate is stored longitude first, e.g. lng 116.4 and lat 39.9
						// give "116.4,39.9", and it is read from the server's answer rather than
						// from the picker's values.
						prefUtil.setFimallyLocateCoor(newAddress.getLng() + "," + newAddress.getLat());
						prefUtil.setArea(newAddress.getArea());
						prefUtil.setXiaoQu(newAddress.getCommunity());
						prefUtil.setDoor(newAddress.getDoor_number());
						prefUtil.setName(newAddress.getName());
						prefUtil.setUserAddressId(newAddress.getId());
						prefUtil.setPhone(newAddress.getPhone());
						MainToast.show(AddAddressActivity.this, "地址添加成功", Toast.LENGTH_SHORT);
						Intent intent = new Intent();
						intent.putExtra("address", newAddress);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						MainToast.show(AddAddressActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					MainToast.show(AddAddressActivity.this, getString(R.string.app_error), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFail() {
				MainToast.show(AddAddressActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the community search is used; a cancelled search keeps the
		// previous community and coordinates.
		if (requestCode == 555 && resultCode == RESULT_OK) {// 地址搜索
			et_address_xiaoqu.setText(data.getStringExtra("addressname"));
			lat = data.getStringExtra("lat");
			lng = data.getStringExtra("lng");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause so the analytics library
		// records the time spent on this page.
		MobclickAgent.onPageStart("地址添加页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地址添加页");
		MobclickAgent.onPause(this);
	}
}
