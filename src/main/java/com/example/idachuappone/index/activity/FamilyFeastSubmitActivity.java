/*
 * Collects a family-feast booking (date and hour, delivery address, diner count, whether
 * ingredients are supplied, and a memo) and posts it to the server. The address is preloaded from
 * saved preferences or picked in another screen and returned through onActivityResult. The time
 * comes from a date-hour dialog built once in onCreate. submit() checks login, address, time and
 * diner count in that order before sending. A touch-dispatch hook hides the soft keyboard when the
 * user taps outside the focused text box.
 */
package com.example.idachuappone.index.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.dialog.DialogDateHours;
import com.example.idachuappone.index.entity.DateTime;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.entity.Addresses;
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

public class FamilyFeastSubmitActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	
	
	private Button btn_submit;
	private RadioGroup rg_isfood;
	private Button btn_back;
	
	private LinearLayout ll_time,ll_time_gone,ll_time_visible;
    private TextView tv_day,tv_year_mon_day,tv_hour_min;
    private Dialog dialogTime;
    
    private LinearLayout ll_address,ll_address_gone,ll_address_visible;
    private TextView tv_user_name,tv_user_phone,tv_user_address;
    private Addresses addresses;
    
    private LinearLayout ll_number,ll_number_gone;
    private EditText et_number;
    private TextView tv_desc;
    private EditText et_desc;
    
    /**
     * Sent as the ingredient flag; stays 0 until the radio group reports a change.
     */
    private int ingredient = 0;
    private int people_num;
    private int index_address;
    /**
     * Request code for the address picker (255), kept apart from the 0x16 code used for login.
     */
    private int addressRequestCode = 0xFF;
    /**
     * Stays null until the time dialog's OK callback fills it, and submit() refuses to send while
     * it is null.
     */
    private String detailTimeFormat;
    /**
     * A single progress dialog, shown in the request's onStart and dismissed in both onSuccess and
     * onFailure.
     */
    private CusProSmallBgDialog cusProDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_feast_submit);
		
		cusProDialog = new CusProSmallBgDialog(this);
		// Only builds the dialog here; its callback touches views found in initView, which is safe
		// because the callback fires only on a later user tap.
		initDateTime(this);
		initView();
	}

	private void initView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		rg_isfood = (RadioGroup) findViewById(R.id.rg_isfood);
		rg_isfood.setOnCheckedChangeListener(this);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(this);
		ll_time_gone = (LinearLayout) findViewById(R.id.ll_time_gone);
		ll_time_visible = (LinearLayout) findViewById(R.id.ll_time_visible);
		
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_year_mon_day = (TextView) findViewById(R.id.tv_year_mon_day);
		tv_hour_min = (TextView) findViewById(R.id.tv_hour_min);
		
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_address_gone = (LinearLayout) findViewById(R.id.ll_address_gone);
		ll_address_visible = (LinearLayout) findViewById(R.id.ll_address_visible);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		// Must run after the three address TextViews are looked up, because setAddress writes into
		// them.
		initAddress();
		
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		ll_number.setOnClickListener(this);
		ll_number_gone = (LinearLayout) findViewById(R.id.ll_number_gone);
		et_number = (EditText) findViewById(R.id.et_number);
		// Hides the placeholder row while the count box has focus and shows it again when focus
		// leaves.
		et_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					ll_number_gone.setVisibility(View.GONE);
				}else{
					ll_number_gone.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		et_desc = (EditText) findViewById(R.id.et_desc);
		et_desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					tv_desc.setVisibility(View.GONE);
				}else{
					tv_desc.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 初始化地址
	 */
	private void initAddress(){
		PrefUtil prefUtil = PrefUtil.getInstance(FamilyFeastSubmitActivity.this);
		// An address counts as saved only when the stored community value is non-empty. Otherwise
		// addresses keeps its previous value, which is null on first load, and submit() will stop.
		if(prefUtil.getXiaoQu()!=null&&prefUtil.getXiaoQu().length()>0){
			ll_address_gone.setVisibility(View.GONE);
			ll_address_visible.setVisibility(View.VISIBLE);
			
			//保存地址
			addresses = new Addresses("","",prefUtil.getName(),prefUtil.getPhone(),
						prefUtil.getArea(),prefUtil.getXiaoQu(),prefUtil.getDoor(),"","");
			setAddress(addresses);
		}else{
			ll_address_gone.setVisibility(View.VISIBLE);
			ll_address_visible.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示地址的信息
	 * @param addresses
	 */
	private void setAddress(Addresses addresses){
		tv_user_name.setText(addresses.getName());
		tv_user_phone.setText(addresses.getPhone());
		// Community and door number are joined with no separator.
		tv_user_address.setText(addresses.getCommunity()+addresses.getDoor_number());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_false:
			// The "false" button sends 1 and the "true" button sends 0.
			ingredient = 1;
			break;
		case R.id.rbtn_true:
			ingredient = 0;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
				
			case R.id.ll_address:
				 	// Without a stored user id the login screen opens. A RESULT_OK from it reloads
				 	// the address in onActivityResult.
				 	if(PrefUtil.getInstance(FamilyFeastSubmitActivity.this).getUID()==null){
				 		MainToast.show(FamilyFeastSubmitActivity.this, "您还没有登录，请先登录。。", Toast.LENGTH_SHORT);
						startActivityForResult(new Intent(FamilyFeastSubmitActivity.this, LoginActivity.class), 0x16);
						return;
					}
					// A saved address id means there is a list to choose from. The current
					// selection's id is passed so the list can mark it.
					if(PrefUtil.getInstance(FamilyFeastSubmitActivity.this).getUserAddressId()!=null &&
							PrefUtil.getInstance(FamilyFeastSubmitActivity.this).getUserAddressId().length()>0){
						Intent intent = new Intent(FamilyFeastSubmitActivity.this, CookAddressListPersonActivity.class);
						intent.putExtra("ACTIVITY_NAME_TOP", "PrompTwoCookActivity");
						if(addresses!=null)
							intent.putExtra("userAddressId", addresses.getId());
						startActivityForResult(intent,addressRequestCode);
					}else{
						// Started without a result, so an address added here reaches this screen
						// only through preferences on a later initAddress call.
						Intent intent = new Intent(FamilyFeastSubmitActivity.this, AddAddressActivity.class);
						startActivity(intent);
					}
				break;
				
			case R.id.ll_time:
				dialogTime.show();
				break;
			case R.id.ll_number:
				// Tapping the row moves focus into the count box, which also hides the row's
				// placeholder through the focus listener.
				et_number.requestFocus();
				break;
			case R.id.btn_submit:
				submit();
				break;
			default:
				break;
			}
	}

	/**
	 * 提交家宴预订, 客服专员稍后联系
	 */
	private void submit() {
		// The checks run in the order login, address, time, count, and the first one that fails
		// shows a toast and returns.
		if (PrefUtil.getInstance(this).getUID() == null) {
			MainToast.show(this, "您还没有登录，请先登录。。", Toast.LENGTH_SHORT);
			startActivityForResult(new Intent(this, LoginActivity.class), 0x16);
			return;
		}
		if (addresses == null) {
			MainToast.show(this, "请您完善地址信息", Toast.LENGTH_SHORT);
			return;
		}
		if (detailTimeFormat == null) {
			MainToast.show(this, "请您选择时间", Toast.LENGTH_SHORT);
			return;
		}
		// Only a non-empty run of digits is parsed. For example "12" gives 12, while "", "abc" or
		// "-3" give 0, which the next check rejects.
		people_num = et_number.getText().toString().trim().matches("\\d+") ? Integer.parseInt(et_number.getText().toString().trim()) : 0;
		if (people_num <= 0) {
			MainToast.show(this, "请输入用餐人数", Toast.LENGTH_SHORT);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("date", detailTimeFormat);
		map.put("people_num", String.valueOf(people_num));
		map.put("ingredient", String.valueOf(ingredient));
		map.put("area", addresses.getArea());
		map.put("community", addresses.getCommunity());
		map.put("door_number", addresses.getDoor_number());
		map.put("name", addresses.getName());
		map.put("phone", addresses.getPhone());
		// The memo is sent as typed, without trimming, and may be empty.
		map.put("memo", et_desc.getText().toString());
		NetUtil.post(this, "https://www.homechef.example/api/feature/bespeak", map, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				cusProDialog.setMsg("提交订单中...");
				cusProDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					// A code of 10000 opens the confirmation screen with ispackage set to true.
					// Any other code shows the server's "error" text.
					if (jsonObject.getInt("code") == 10000) {
						Intent intent = new Intent(FamilyFeastSubmitActivity.this, HotPrompOkActivity.class);
						intent.putExtra("ispackage", true);
						startActivity(intent);
					} else {
						MainToast.show(FamilyFeastSubmitActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				cusProDialog.dismiss();
				MainToast.show(FamilyFeastSubmitActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==addressRequestCode && resultCode==RESULT_OK){
			// The picker returns a Serializable "address" that replaces the current one and
			// refreshes the labels.
			addresses = (Addresses) data.getExtras().getSerializable("address");
			setAddress(addresses);
			index_address = data.getExtras().getInt("index_address");
		}
		// After a successful login, the address is reread from preferences, which may now hold the
		// user's saved address.
		if(requestCode==0x16 && resultCode==RESULT_OK){
			initAddress();
		}
	}
	
	private void initDateTime(Context context){
		dialogTime = new DialogDateHours(context).showDateHours(this,
				new DialogDateHours.CallBack() {

					@Override
					public void btnOk(DateTime dateTime, int hourindex, String min) {
						// Combines the dialog's year text with the chosen hour entry and minute.
						// For example, a year text of Y, an hour entry of "18" and a minute of
						// "30" give "Y 18:30". This string is sent as "date".
						String date = dateTime.getYear()+" "+dateTime.getList().get(hourindex)+":"+min;
						Log.e("aaaaaaa", date);
						detailTimeFormat = date;
						ll_time_gone.setVisibility(View.GONE);
						ll_time_visible.setVisibility(View.VISIBLE);
						// The day label is shown only when the dialog supplies a non-empty day
						// text.
						if(dateTime.getDay()!=null && dateTime.getDay().length()>0){
							tv_day.setVisibility(View.VISIBLE);
							tv_day.setText(dateTime.getDay());
						}else{
							tv_day.setVisibility(View.GONE);
						}
						tv_year_mon_day.setText(dateTime.getYear());
						tv_hour_min.setText(dateTime.getList().get(hourindex)+":"+min);
						dialogTime.dismiss();
					}
				}
		);
	}
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checks only on ACTION_DOWN, and always passes the event on afterwards so normal touch
		// handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
	}
	
	private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText that holds focus can trigger hiding, so taps made while another view
        // has focus are ignored.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict. With left 20 and width 300, right is 320, and a tap at x
            // equal to 320 counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
	
	private void hideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // Makes the count row able to take focus.
            ll_number.setFocusable(true);
            ll_number.setFocusableInTouchMode(true);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page-start and resume calls here are paired with the page-end and pause calls in onPause
		// for the analytics page timing.
		MobclickAgent.onPageStart("家宴预订页");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("家宴预订页");
		MobclickAgent.onPause(this);
	}
	
}
