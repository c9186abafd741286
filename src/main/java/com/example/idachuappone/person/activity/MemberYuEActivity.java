/*
 * Shows the member's balance and routes to the balance history or to recharging. onCreate reads
 * isbalance_pay, wires the buttons, then fetches the balance through UserInfoMethod.getUserYuE.
 * The raw "data" string is stored in yue and shown formatted after a yuan sign. Back, from the
 * button or the hardware key, depends on the flag. When the flag is set it starts MainTWo with
 * isgoperson set; otherwise it returns yue as the "yue" extra with RESULT_OK and closes. Recharge
 * opens MemberTypeActivity in recharge mode.
 */
package com.example.idachuappone.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.person.method.UserInfoMethod;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员余额
 */
public class MemberYuEActivity extends BaseActivity implements OnClickListener {

	private TextView tv_member_yue;

	private Button btn_index, btn_add_money, btn_back;

	
	/**
	 * Set from the launching intent; it decides where the back button and the back key go.
	 */
	private boolean isbalance_pay = false;//是否是余额付款
	
	/**
	 * Stays null until the fetch succeeds, so leaving before then returns a null "yue" extra.
	 */
	private String yue ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_yu_e);
		
		isbalance_pay = getIntent().getBooleanExtra("isbalance_pay", false);

		initView();
		
		// Runs after initView because the success callback writes into tv_member_yue.
		initData();
	}

	private void initData() {
		// The dialog is shown before the network check, so the offline branch must dismiss it
		// straight away.
		showDialogLoading();

		if (!CheckUtil.checkNet(this)) {
			dismissDialogLoading();
			MainToast.show(
					this,
					getResources().getString(R.string.txt_network),
					Toast.LENGTH_SHORT);
		} else {
			
			// 获取余额
			UserInfoMethod.getUserYuE(this, new UserInfoMethod.CallBackString() {
				
				@Override
				public void onSuccess(String result) {
					dismissDialogLoading();
					
					try {
						JSONObject jo = new JSONObject(result);
						// optString does not throw for a missing key; only a body that is not JSON
						// reaches the catch, which logs it and leaves the text unchanged.
						yue = jo.optString("data");
						tv_member_yue.setText("￥"+ ComUtil.FormatDistance(yue));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFail() {
					dismissDialogLoading();
					
					MainToast.show(
							MemberYuEActivity.this,
							getResources().getString(R.string.netFail),
							Toast.LENGTH_SHORT);
				}
			});
		}
	}

	private void initView() {

		btn_index = (Button) findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);

		btn_add_money = (Button) findViewById(R.id.btn_add_money);
		btn_add_money.setOnClickListener(this);

		tv_member_yue = (TextView) findViewById(R.id.tv_member_yue);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if(isbalance_pay){
				//返回主界面的个人页
				Intent intent = new Intent(MemberYuEActivity.this, MainTWo.class);
				// Tells MainTWo to open on its personal page.
				intent.putExtra("isgoperson", true);
				startActivity(intent);
			}else{
				Intent intent1 = new Intent();
				intent1.putExtra("yue", yue);
				setResult(RESULT_OK,intent1);
				finish();
			}
			break;
		case R.id.btn_index:
			startActivity(new Intent(MemberYuEActivity.this,
					MemberYuEDetailActivity.class));
			break;
		case R.id.btn_add_money:
			// 充值
			Intent intent = new Intent(MemberYuEActivity.this,
					MemberTypeActivity.class);
			// Makes the list screen title itself for recharge and label each tier's button 充值.
			intent.putExtra("isMemberRecharege", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same two paths as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isbalance_pay){
				//返回主界面的个人页
				Intent intent = new Intent(MemberYuEActivity.this, MainTWo.class);
				intent.putExtra("isgoperson", true);
				startActivity(intent);
			}else{
				Intent intent1 = new Intent();
				intent1.putExtra("yue", yue);
				setResult(RESULT_OK,intent1);
				finish();
			}
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("会员余额页");// 统计页面
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("会员余额页");
		MobclickAgent.onPause(this);
	}
}
