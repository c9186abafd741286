/*
 * Runs a phone-number plus SMS-code login screen. As the user types, the phone field is
 * reformatted to the 3-4-4 dashed form, and the two buttons are enabled only once it holds 13
 * characters. The code button posts to send_code; on success a worker thread counts down from 60
 * through the handler, and the doTimeCal flag, shared with the phone watcher and onDestroy, can
 * stop it early. The next button posts to check_code, stores uid and auth, then fetches the user
 * profile into PrefUtil and finishes with RESULT_OK. A dialog also offers the code by voice call.
 */
package com.example.idachuappone.person.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.CheckUtil;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * uid, auth and uphone are filled from a successful check_code reply and are written to
	 * PrefUtil again once the profile is loaded.
	 */
	private String auth;
	private String uid,uphone;
	private Button btn_back, btn_getSmsCode, btn_next;
	/**
	 * Becomes true after the first successful send and is never reset, so from then on leaving the
	 * screen asks for confirmation.
	 */
	private boolean smsCodeSent = false;
	/**
	 * Keeps the countdown thread's loop running; clearing it from the UI thread ends the loop
	 * before its 61 ticks are done.
	 */
	private boolean doTimeCal = false;
	private EditText edit_inputPhone, edit_inputSmsCode;
	/**
	 * Holds the digits-only phone number, with dashes removed, taken at the last button press.
	 */
	private String phone;
	private TextView tv_yuyin_phone;
	private UserInfo userInfo;
	private boolean isUpdateEditTextContent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		tv_yuyin_phone = (TextView) findViewById(R.id.tv_yuyin_phone);
		tv_yuyin_phone.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_yuyin_phone.setOnClickListener(this);

		btn_getSmsCode = (Button) findViewById(R.id.btn_getsmscode);
		btn_getSmsCode.setOnClickListener(this);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		edit_inputSmsCode = (EditText) findViewById(R.id.edit_inputSmsCode);
		// This watcher reads edit_inputPhone, which is assigned further down; that works because
		// text only changes after initView has returned.
		edit_inputSmsCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Thirteen characters means 11 digits plus the two dashes the phone watcher
				// inserts.
				if (edit_inputSmsCode.getText().toString().length() > 0
						&& edit_inputPhone.getText().toString().length() == 13) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}
			}
		});

		edit_inputPhone = (EditText) findViewById(R.id.edit_inputphone);
		edit_inputPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Rebuilds the text so a dash sits only at indexes 3 and 8, then sets it back.
				// setText fires this watcher again, but the rebuilt text then equals its input,
				// which stops the recursion.
				if (s == null || s.length() == 0)
					return;

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < s.length(); i++) {
					// A dash typed anywhere else is dropped. Dashes already at index 3 or 8 are
					// kept, so an existing formatted number passes through unchanged.
					if (i != 3 && i != 8 && s.charAt(i) == '-')
						continue;
					else {
						sb.append(s.charAt(i));
						// A dash goes in before the character that makes the buffer 4 or 9 long.
						// For example, typing "1381" gives "138-1", and "13812345678" ends up as
						// "138-1234-5678".
						if ((sb.length() == 4 || sb.length() == 9)
								&& sb.charAt(sb.length() - 1) != '-') {
							sb.insert(sb.length() - 1, '-');
						}
					}
				}
				// A trailing dash happens when the digit after it was deleted. For example,
				// deleting the "1" from "138-1" gives s="138-" with start=4, so the text becomes
				// "138" and the cursor goes to 3.
				if (sb.toString().endsWith("-")) {
					sb.replace(sb.length() - 1, sb.length(), "");
					int index = start - 1;
					edit_inputPhone.setText(sb.toString());
					edit_inputPhone.setSelection(index);
					return;
				}

				if (!sb.toString().equals(s.toString())) {
					// The cursor starts just after the edited character. It moves past a dash that
					// was inserted there when typing, or back over it when deleting; a single
					// deleted digit moves it back one.
					int index = start + 1;
					if (sb.charAt(start) == '-') {
						if (before == 0) {
							index++;
						} else {
							index--;
						}
					} else {
						if (before == 1) {
							index--;
						}
					}
					edit_inputPhone.setText(sb.toString());
					edit_inputPhone.setSelection(index);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit of the number resets the button label and clears doTimeCal, so a
				// running countdown stops and sends its final message.
				btn_getSmsCode.setText("请求验证码");
				doTimeCal = false;
				if (edit_inputSmsCode.getText().toString().length() > 0
						&& edit_inputPhone.getText().toString().length() == 13) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}
				// The code button stays disabled until the number is complete, whatever state the
				// countdown left it in.
				if (edit_inputPhone.getText().toString().length() == 13) {
					btn_getSmsCode.setEnabled(true);
				} else {
					btn_getSmsCode.setEnabled(false);
					doTimeCal = false;
				}
			}
		});
	}

	/**
	 * 验证码登录请求
	 */
	private void smsLogin(final String strPhone, String code) {
		// The login phone is saved on any HTTP success, before the server's code is checked.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", strPhone);
		map.put("code", code);
		NetUtil.post(this, "https://www.api-host.example/api/user/check_code", map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						AppShareData.isPersonFrag = true;
						/** 保存登录手机号 */
						PrefUtil.getInstance(LoginActivity.this).setLoginPhone(
								strPhone);
						parseRegResult(NetUtil.unescapeUnicode(responseInfo.result));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
						MainToast.show(LoginActivity.this, "登录失败，请重新操作", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 解析注册请求
	 */
	private void parseRegResult(String strJson) {
		// Code "10000" means success. In that case uid and auth are saved right away, and initData
		// finishes the login. Code 300 shows the server's error text.
		try {
			JSONObject object = new JSONObject(strJson);
			String regResult = object.optString("code");
			if ("10000".equals(regResult)) {
				AppShareData.isRefreshCityCook = true;
				uid = object.getJSONObject("data").getJSONObject("user")
						.getString("uid");
				auth = object.getJSONObject("data").getString("auth");
				uphone = object.getJSONObject("data").getJSONObject("user")
						.optString("phone");
				PrefUtil.getInstance(this).setUID(uid);
				PrefUtil.getInstance(this).setAuth(auth);
				initData();
			} else {
				if (Integer.parseInt(regResult) == 300) {
					dismissDialogLoading();
					MainToast.show(LoginActivity.this, object.optString("error"), Toast.LENGTH_SHORT);
				}
			}
		} catch (JSONException e) {
			dismissDialogLoading();
			MainToast.show(LoginActivity.this, "登录失败，请重新操作", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取用户信息
	 */
	private void initData() {
		// The loading dialog stays up from the button press until this profile request answers. It
		// is dismissed first in onSuccess and in onFailure.
		NetUtil.get(LoginActivity.this, "https://www.api-host.example/api/user/info",
				100, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							dismissDialogLoading();
							jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
							if (jsonObject.getInt("code") == 10000) {
								userInfo = new UserInfo();
								userInfo.parseJson(jsonObject.getJSONObject("data"));
								// With at least one saved address, the first one fills the
								// location prefs. Its phone is written after uphone, so the
								// address phone is the one kept.
								if (userInfo.getAddresses() != null
										&& userInfo.getAddresses().size() > 0) {
									PrefUtil prefUtil = PrefUtil
											.getInstance(LoginActivity.this);
									prefUtil.setUID(uid);
									prefUtil.setAuth(auth);
									prefUtil.setPhone(uphone);
									// Stored as "lng,lat". For example, lng 116.4 and lat 39.9
									// give "116.4,39.9".
									prefUtil.setFimallyLocateCoor(userInfo.getAddresses()
											.get(0).getLng()
											+ ","
											+ userInfo.getAddresses().get(0).getLat());
									prefUtil.setArea(userInfo.getAddresses().get(0).getArea());
									prefUtil.setXiaoQu(userInfo.getAddresses().get(0).getCommunity());
									prefUtil.setDoor(userInfo.getAddresses().get(0).getDoor_number());
									prefUtil.setName(userInfo.getAddresses().get(0).getName());
									prefUtil.setUserAddressId(userInfo.getAddresses().get(0).getId());
									prefUtil.setPhone(userInfo.getAddresses().get(0).getPhone());
									prefUtil.setHasDegree(userInfo.getHas_degree_1());
								} else {
									PrefUtil prefUtil = PrefUtil.getInstance(LoginActivity.this);
									prefUtil.setUID(uid);
									prefUtil.setAuth(auth);
									prefUtil.setPhone(uphone);
									prefUtil.setHasDegree(userInfo.getHas_degree_1());
								}
								// Sets the order refresh flags in AppShareData so order views
								// reload for the newly logged-in user.
								AppShareData.isRefreshOrderAll = true;
								AppShareData.isRefreshOrderPay = true;
								AppShareData.isRefreshOrderComment = true;
								MainToast.show(LoginActivity.this, "登录成功！",Toast.LENGTH_SHORT);
								setResult(RESULT_OK);
								finish();
							} else {
								MainToast.show(LoginActivity.this,
										jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialogLoading();
						MainToast.show(LoginActivity.this,getResources().getString(R.string.netFail),Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Parses the send_code reply. Only "10000" marks the code as sent and starts the countdown;
	 * code 300 shows the server's error instead.
	 */
	private void parseSmsCode(String s) {
		try {
			JSONObject obj = new JSONObject(s);
			String errCode = obj.optString("code");
			if ("10000".equals(errCode)) {
				dismissDialogLoading();
				MainToast.show(this, "验证码已发送至您手机，请注意查收", Toast.LENGTH_LONG);
				smsCodeSent = true;
				calTime();
			} else {
				if (Integer.parseInt(errCode) == 300) {
					dismissDialogLoading();
					MainToast.show(LoginActivity.this, obj.optString("error"), Toast.LENGTH_SHORT);
				}
			}
		} catch (JSONException e) {
			dismissDialogLoading();
			MainToast.show(this, "获取验证码失败，请重新操作", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The handler is created on the UI thread with the default constructor, so it runs there.
	 * Message 0 carries the seconds left in arg1; message 1 ends the countdown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btn_getSmsCode.setEnabled(true);
				btn_getSmsCode.setText("请求验证码");
				// After the countdown, the button is re-enabled only if the number is still
				// complete.
				if (edit_inputPhone.getText().toString().length() == 13) {
					btn_getSmsCode.setEnabled(true);
				} else {
					btn_getSmsCode.setEnabled(false);
				}
				break;
			case 0:
				int s = msg.arg1;
				btn_getSmsCode.setText(s + "s");
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop, so the worker thread ends within about a second instead of
		// updating a finished screen.
		doTimeCal = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			doJudgeBack();
			break;
		case R.id.btn_getsmscode:// 获取验证码
			// Both buttons strip the dashes before checking. For example, "138-1234-5678" becomes
			// "13812345678" for CheckUtil.isCellphone and for the request.
			phone = edit_inputPhone.getText().toString().replace("-", "").trim();
			if (phone == null || "".equals(phone)) {
				MainToast.show(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
				break;
			}

			if (!CheckUtil.isCellphone(phone)) {
				MainToast.show(this, "诶，手机号填错了呢~", Toast.LENGTH_SHORT);
				break;
			}

			if (!CheckUtil.checkNet(LoginActivity.this)) {
				MainToast.show(LoginActivity.this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
				break;
			}
			// The loading dialog shown here is dismissed by parseSmsCode or by the request's
			// onFailure.
			showDialogLoading();
			getSmsCode(phone);
			break;
		case R.id.btn_next:
			/** 1.判断手机号是否填写正确 */
			phone = edit_inputPhone.getText().toString().replace("-", "").trim();
			if (phone == null || "".equals(phone)) {
				MainToast.show(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
				break;
			}

			if (!CheckUtil.isCellphone(phone)) {
				MainToast.show(this, "诶，手机号填错了呢~", Toast.LENGTH_SHORT);
				break;
			}

			/** 2.判断验证码不为空 */
			String inputCode = edit_inputSmsCode.getText().toString().trim();
			// Only emptiness is checked here; the server judges whether the code is correct.
			if (inputCode == null || "".equals(inputCode)) {
				MainToast.show(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
				break;
			}

			/** 3.判断网络是否OK */
			if (!CheckUtil.checkNet(LoginActivity.this)) {
				MainToast.show(LoginActivity.this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
				break;
			}
			showDialogLoading();
			smsLogin(phone, inputCode);
			break;
		case R.id.tv_yuyin_phone:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The negative button does nothing but close the dialog. Only the positive button asks
			// for the voice call.
			builder.setTitle("语音验证")
					.setMessage(
							"\n验证码将以电话形式通知到您，来电号码以010开头，请注意接听。\n")
					.setNegativeButton("放弃", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("知道了", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendPhoneYuyin();
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
			break;
		}
	}

	/**
	 * 发送电话验证码
	 */
	private void sendPhoneYuyin() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the phone field as it stands, with dashes stripped, without the checks the buttons
		// apply.
		map.put("phone", edit_inputPhone.getText().toString().replace("-", "").trim());

		NetUtil.post(LoginActivity.this, "https://www.api-host.example/api/user/call_code",map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						String json = NetUtil
								.unescapeUnicode(responseInfo.result);
						try {
							jsonObject = new JSONObject(json);
							// The result is only reported by toast. Neither smsCodeSent nor the
							// countdown is touched.
							if (jsonObject.getInt("code") == 10000) {
								MainToast.show(LoginActivity.this, "电话验证码发送成功", Toast.LENGTH_SHORT);
							} else {
								MainToast
										.show(LoginActivity.this,
												jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialogLoading();
						MainToast.show(LoginActivity.this,
								"网络不给力，请稍后重试。", Toast.LENGTH_SHORT);
					}
				});
	}

	private void calTime() {
		// The flag is set before the thread starts, so the loop's first check passes.
		doTimeCal = true;
		btn_getSmsCode.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				// Counts from 60 down to 0, one message per second, so 61 labels are shown.
				// Message 1 is always sent after the loop, whether it ran out or was stopped.
				for (int i = 60; i >= 0 && doTimeCal; i--) {
					Message msg = handler.obtainMessage(0);
					msg.arg1 = i;
					handler.sendMessage(msg);
					SystemClock.sleep(1000);
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * 获取验证码
	 */
	private void getSmsCode(String strPhone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", strPhone);
		NetUtil.post(LoginActivity.this, "https://www.api-host.example/api/user/send_code", map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							parseSmsCode(NetUtil
									.unescapeUnicode(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialogLoading();
						MainToast.show(LoginActivity.this, "网络不给力，请稍后重试。", Toast.LENGTH_SHORT);
					}
				});
	}

	public void doJudgeBack() {
		// Once a code has been sent, leaving needs confirmation. The dialog cannot be cancelled,
		// so the user must pick one of its two buttons.
		if (smsCodeSent) {
			new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("稍等一下，验证码很快就到。确定要放弃登录吗？")
					.setPositiveButton("不等了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							})
					.setNegativeButton("再等等",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).setCancelable(false).show();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method always returns true, so every key event reaching the activity is treated as
		// handled, and Back only goes through doJudgeBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doJudgeBack();
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request 1 is passed on to this screen's caller and closes the login
		// screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same name, so the analytics library can pair the visit across
		// onResume and onPause.
		MobclickAgent.onPageStart("登录页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录页");
		MobclickAgent.onPause(this);
	}
}
