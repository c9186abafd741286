/*
 * Shows one saved address passed in through the intent, and offers two actions on it: edit and set
 * as default. Edit opens UpdateAddressActivity for a result. When that result comes back as
 * RESULT_OK, this screen raises the shared refresh flags and then does one of two things: it
 * closes if the editor reports a delete, or it refetches the address by id and redraws it.
 * Set-default posts the id, and on success copies the address into PrefUtil, raises refresh flags
 * in AppShareData and closes. The address field is replaced after a refetch, so later edits and
 * set-default calls work on the fresh data.
 */
package com.example.idachuappone.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_name, tv_phone, tv_address_xiaoqu, tv_address_dizi;
	private Button btn_back, btn_index, btn_set_default;
	
	private CusProSmallBgDialog dialog;
	private Addresses address;
	/**
	 * Position read from the intent; initView hides the set-default button when it is 0 and shows
	 * it for any other value, e.g. 0 gives GONE and 3 gives VISIBLE.
	 */
	private int position;
	/**
	 * Defaults to false when the extra is absent; when true, a successful set-default also raises
	 * AppShareData.isRefreshCityCook.
	 */
	private boolean isperson;
	/**
	 * Request code for the editor; onActivityResult only reacts when the returned code equals this
	 * value.
	 */
	private int updateRequest = 0xff;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		dialog = new CusProSmallBgDialog(this);
		// The caller must supply extras holding a serializable "address", because setData reads
		// its fields right away.
		address = (Addresses) getIntent().getExtras().getSerializable("address");
		position = getIntent().getExtras().getInt("position");
		isperson = getIntent().getExtras().getBoolean("isperson", false);
		// initView must run before setData, since setData writes into the TextViews that initView
		// looks up, and initView reads position, which is set above.
		initView();
		setData(address);
	}
	
	/**
	 * Copies the four displayed fields from the given address; it is used both at creation and
	 * after a successful refetch.
	 */
	private void setData(Addresses address){
		tv_name.setText(address.getName());
		tv_phone.setText(address.getPhone());
		tv_address_xiaoqu.setText(address.getCommunity());
		tv_address_dizi.setText(address.getDoor_number());
	}
	
	private void initView(){
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address_xiaoqu = (TextView) findViewById(R.id.tv_address_xiaoqu);
		tv_address_dizi = (TextView) findViewById(R.id.tv_address_dizi);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_index = (Button) findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);
		btn_set_default = (Button) findViewById(R.id.btn_set_default);
		btn_set_default.setOnClickListener(this);
		
		if (position == 0) {
			btn_set_default.setVisibility(View.GONE);
		}else {
			btn_set_default.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_index://修改
			Intent intent = new Intent(SelectAddressActivity.this, UpdateAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", address);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			// The current address and position are forwarded so the editor can prefill its form.
			startActivityForResult(intent, updateRequest);
			break;
		case R.id.btn_set_default://设置默认地址
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("id", address.getId());
			// Only the address id is posted; all the other fields already stored on the server are
			// left untouched.
			NetUtil.post(this, "https://www.shop-host.example/api/user/address/default", maps, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					dialog.setMsg("设置默认服务地址中...");
					dialog.show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.dismiss();
					try {
						// The response is unescaped before parsing, and any code other than 10000
						// shows the server's error text and returns, so the screen stays open.
						JSONObject obj = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
						if (obj.getInt("code") != 10000) {
							MainToast.show(SelectAddressActivity.this, obj.getString("error"), Toast.LENGTH_SHORT);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						MainToast.show(SelectAddressActivity.this, getString(R.string.app_error), Toast.LENGTH_SHORT);
						return;
					}
					MainToast.show(SelectAddressActivity.this, "默认地址设置成功", Toast.LENGTH_SHORT);
					
					// Coordinates are stored as "lng,lat", e.g. lng 116.3 and lat 39.9 become
					// "116.3,39.9".
					PrefUtil prefUtil = PrefUtil.getInstance(SelectAddressActivity.this);
					prefUtil.setFimallyLocateCoor(address.getLng() + "," + address.getLat());
					prefUtil.setArea(address.getArea());
					prefUtil.setXiaoQu(address.getCommunity());
					prefUtil.setDoor(address.getDoor_number());
					prefUtil.setName(address.getName());
					prefUtil.setUserAddressId(address.getId());
					prefUtil.setPhone(address.getPhone());
					if(isperson){
						AppShareData.isRefreshCityCook = true;
					}
					
					// Both refresh flags are set before finish so other screens reload their
					// address lists.
					AppShareData.isRefreshAddress = true;
					AppShareData.isRefreshAddressChoose = true;
					finish();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					MainToast.show(SelectAddressActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				}
			});
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press in the editor finishes without setResult, which returns RESULT_CANCELED, so
		// nothing is refreshed in that case.
		if(requestCode == updateRequest && resultCode == RESULT_OK){
			AppShareData.isRefreshAddress = true;
			AppShareData.isRefreshAddressChoose = true;
			// The null check is needed because a successful edit calls setResult with no intent,
			// while a delete returns an intent with isdelete true.
			if (data != null && data.getBooleanExtra("isdelete", false)) {
				finish();
			} else {
				updateAddress();
			}
		}
	}

	private void updateAddress(){
		NetUtil.get(this, "https://www.shop-host.example/api/user/address/info/" + address.getId(), 100, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.setMsg("加载中...");
				dialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				String str = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject obj = new JSONObject(str);
					// Only code 10000 replaces the address field and redraws; any other code keeps
					// the old address and shows the server error.
					if(obj.getInt("code") == 10000){
						Addresses newAddress = new Addresses();
						newAddress.parseJson(obj.getJSONObject("data"));
						address = newAddress;
						setData(address);
					}else{
						MainToast.show(SelectAddressActivity.this, obj.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// Parse failures are only logged, leaving the displayed data unchanged.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MainToast.show(SelectAddressActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
