/*
 * Lets the user edit or delete one address passed in by the caller. The form is prefilled from
 * that address. Tapping the community field opens AddressSearchListActivity, which returns a new
 * community name and coordinates. Save checks that four fields are non-empty, then posts the
 * edited fields plus sex; on success it overwrites the stored default in PrefUtil if the returned
 * address is the default, sets RESULT_OK and finishes. Delete asks for confirmation, posts the id,
 * and returns RESULT_OK with isdelete true. The fields et_quyu, lat, lng and sex carry values that
 * are not shown in the form from prefill or search through to the save request.
 */
package com.example.idachuappone.person.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑和删除地址
 */
public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_index, btn_back;
	private TextView et_address_xiaoqu, tv_delete_top, tv_delete, tv_delete_bottom;// 小区
	private EditText et_address_dizi, et_name, et_phone;
	private RadioGroup rg_sex;
	private RadioButton rbtn_female, rbtn_male;

	private CusProSmallBgDialog cusProDialog;
	/**
	 * These hold the area and coordinates sent on save; they start from the old address in
	 * initData and are replaced by onActivityResult after a community search.
	 */
	private String et_quyu, lat = "", lng = "", addressDingweiname;
	private Addresses addresses;// 编辑时传过来的老地址数据
	private int sex = 1; // 修改成功后地址的性别，默认为先生（1为先生，2为女士）
	private int position; // 此地址在总地址中的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_update_address);
		cusProDialog = new CusProSmallBgDialog(this);
		// Cancelling the progress dialog, for example with a back press, only dismisses it; any
		// request still running is not stopped.
		cusProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cusProDialog.dismiss();
			}
		});
		addresses = (Addresses) getIntent().getExtras().getSerializable("address");
		position = getIntent().getExtras().getInt("position");

		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("修改地址");

		btn_index = (Button) findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		et_address_xiaoqu = (TextView) findViewById(R.id.et_address_xiaoqu);
		et_address_xiaoqu.setOnClickListener(this);

		et_address_dizi = (EditText) findViewById(R.id.et_address_dizi);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);

		// 删除
		tv_delete_top = (TextView) findViewById(R.id.tv_delete_top);// 上分割线
		tv_delete = (TextView) findViewById(R.id.tv_delete);// 删除按钮
		tv_delete.setOnClickListener(this);
		tv_delete_bottom = (TextView) findViewById(R.id.tv_delete_bottom);// 下分割线
		tv_delete_top.setVisibility(View.VISIBLE);
		tv_delete.setVisibility(View.VISIBLE);
		tv_delete_bottom.setVisibility(View.VISIBLE);

		// 性别
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rbtn_female = (RadioButton) findViewById(R.id.rbtn_female);
		rbtn_male = (RadioButton) findViewById(R.id.rbtn_male);
		// Any value other than 2, including a missing sex, selects male and sets sex to 1.
		if (addresses.getSex() == 2) {// 女士
			sex = 2;
			rbtn_female.setChecked(true);
		} else { // 男士或未接取到性别
			sex = 1;
			rbtn_male.setChecked(true);
		}
		// The listener is attached after the initial check is set, so it does not fire during
		// setup; from then on it keeps sex in step with the selected radio button.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbtn_male) {
					sex = 1;
				} else if (checkedId == R.id.rbtn_female) {
					sex = 2;
				}
			}
		});

		// initData runs last because it writes into the views looked up above.
		initData();
	}

	private void initData() {
		et_address_xiaoqu.setText(addresses.getCommunity());
		et_address_dizi.setText(addresses.getDoor_number());
		et_name.setText(addresses.getName());
		et_phone.setText(addresses.getPhone());
		et_quyu = addresses.getArea();
		lat = addresses.getLat();
		lng = addresses.getLng();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_index:
			// 处理网络回调start>>>>>
			if (et_address_xiaoqu.getText().toString().trim().length() == 0) {
				MainToast.show(UpdateAddressActivity.this, "请选择小区地址", Toast.LENGTH_SHORT);
			} else if (et_address_dizi.getText().toString().trim().length() == 0) {
				MainToast.show(UpdateAddressActivity.this, "请补充详情地址", Toast.LENGTH_SHORT);
			} else if (et_name.getText().toString().trim().length() == 0) {
				MainToast.show(UpdateAddressActivity.this, "请填写姓名", Toast.LENGTH_SHORT);
			} else if (et_phone.getText().toString().trim().length() == 0) {
				MainToast.show(UpdateAddressActivity.this, "请填写手机号码", Toast.LENGTH_SHORT);
			} else {
				cusProDialog.setMsg("修改地址中...");
				cusProDialog.show();
				// This local Addresses shadows the field, so the field keeps the original data;
				// only the id is taken from it, and the other values come from the form and the
				// hidden fields.
				Addresses addresses =new Addresses(this.addresses.getId(),"", et_name.getText().toString(), et_phone
						.getText().toString(), et_quyu, et_address_xiaoqu.getText().toString(),
						et_address_dizi.getText().toString(), lat, lng);
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("id", addresses.getId());
				maps.put("area", addresses.getArea());
				maps.put("community", addresses.getCommunity());
				maps.put("door_number", addresses.getDoor_number());
				maps.put("name", addresses.getName());
				maps.put("phone", addresses.getPhone());
				maps.put("lng", addresses.getLng());
				maps.put("lat", addresses.getLat());
				// Sex is sent as the string "1" or "2".
				maps.put("sex", sex+"");
				NetUtil.post(this, "https://www.shop-host.example/api/user/address/edit", maps, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						cusProDialog.dismiss();
						try {
							// Code 10000 parses the returned data and finishes; code 300 shows the
							// server error. Any other code only dismisses the dialog and leaves
							// the form open.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getInt("code") == 10000) {
								MainToast.show(UpdateAddressActivity.this, "地址修改成功",Toast.LENGTH_SHORT);
								
								Addresses newAddress = new Addresses();
								newAddress.parseJson(jsonObject.getJSONObject("data"));
								// When the server reports the edited address as the default ("1"),
								// the stored default fields in PrefUtil are overwritten so they
								// match the edit.
								if(newAddress.getIs_default().equals("1")){//如果修改的是默认地址
									PrefUtil prefUtil = PrefUtil.getInstance(UpdateAddressActivity.this);
									prefUtil.setFimallyLocateCoor(newAddress.getLng() + "," + newAddress.getLat());
									prefUtil.setArea(newAddress.getArea());
									prefUtil.setXiaoQu(newAddress.getCommunity());
									prefUtil.setDoor(newAddress.getDoor_number());
									prefUtil.setName(newAddress.getName());
									prefUtil.setUserAddressId(newAddress.getId());
									prefUtil.setPhone(newAddress.getPhone());
								}
								
								// RESULT_OK is returned without an intent, which tells
								// SelectAddressActivity to refetch the address rather than close.
								setResult(RESULT_OK);
								finish();
							}else if(jsonObject.getInt("code") == 300){
								MainToast.show(UpdateAddressActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MainToast.show(UpdateAddressActivity.this, "暂无数据", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						cusProDialog.dismiss();
						MainToast.show(UpdateAddressActivity.this,
								getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
			}
			// <<<<<end处理网络回调
			break;
		// 小区地址
		case R.id.et_address_xiaoqu:
			// Request code 555 must match the check in onActivityResult.
			startActivityForResult(new Intent(UpdateAddressActivity.this, AddressSearchListActivity.class), 555);
			break;
		case R.id.tv_delete:
			deleteAddress();
			break;
		}
	}

	/**
	 * 删除地址
	 */
	private void deleteAddress() {
		// The delete request is sent only from the positive button; the negative button just
		// closes the dialog.
		new AlertDialog.Builder(UpdateAddressActivity.this).setMessage("您确定要删除这条历史地址吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("id", addresses.getId());
				NetUtil.post(UpdateAddressActivity.this, "https://www.shop-host.example/api/user/address/delete", maps, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// This request uses the loading helpers from BaseActivity rather than
						// cusProDialog.
						showDialogLoading("删除地址中...");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						String str = NetUtil.unescapeUnicode(responseInfo.result);
						try {
							JSONObject obj = new JSONObject(str);
							if(obj.getInt("code") == 10000){
								AppShareData.isRefreshAddressChoose = true;
								// The isdelete extra makes SelectAddressActivity finish instead of
								// refetching an address that no longer exists.
								setResult(RESULT_OK, new Intent().putExtra("isdelete", true));
								finish();
							} else {
								MainToast.show(UpdateAddressActivity.this, obj.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MainToast.show(UpdateAddressActivity.this, getString(R.string.app_error), Toast.LENGTH_SHORT);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialogLoading();
						MainToast.show(UpdateAddressActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new community clears the area and replaces the coordinates, so the next save sends an
		// empty area together with the coordinates from the search.
		if( requestCode == 555 && resultCode == RESULT_OK){//地址搜索
			et_address_xiaoqu.setText(data.getStringExtra("addressname"));
			et_quyu = "";
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to onPageStart here matches the one passed to onPageEnd in onPause,
		// so the page is tracked between the two calls.
		MobclickAgent.onPageStart("地址修改页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地址修改页");
		MobclickAgent.onPause(this);
	}

}
