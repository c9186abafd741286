/*
 * Collects what is needed to book one private-service item and submits the booking. The item,
 * bookable work days and a selected date come from the intent. The address comes from saved
 * preferences or from the address list, login or add-address screens, the time from the dialog
 * callback into detailTimeFormat, and the memo from MessageActivity; the submit branch reads all
 * of these. A successful submit opens the payment screen with the new order id, and getDiscount
 * can refresh discountValue and rebuild the dialog.
 */
package com.example.idachuappone.index.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.MessageActivity;
import com.example.idachuappone.cook.activity.PayPromptlyPrivateActivity;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.dialog.DialogServiceDateHours;
import com.example.idachuappone.index.entity.HotServiceItemDetail;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPrompActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_back, btn_submit;
	private LinearLayout ll_time, ll_address, ll_time_gone, ll_time_visible,
			ll_address_gone, ll_address_visible;
	private TextView tv_desc, tv_desc_ok, tv_user_name, tv_user_phone,
			tv_user_address, tv_name, tv_desc_top, tv_price, tv_day,
			tv_year_mon_day, tv_hour_min;
	private Addresses addresses;
	/**
	 * Request codes for startActivityForResult: 15 for the address list and 0xff (255) for login.
	 * The memo screen uses the literal 888, and onActivityResult tells them apart by these values.
	 */
	private int addressRequestCode = 15, loginRequest = 0xff;
	private Dialog dialogTime;
	private List<WorkDay> dates;
	private BitmapUtils bu;
	/**
	 * selected picks the dialog's starting day. detailTimeFormat stays null until the user
	 * confirms a time, and submit refuses to go on while it is null or blank.
	 */
	private String selected, detailTimeFormat;
	/**
	 * True when no saved address was found, so onResume re-reads preferences after the user comes
	 * back from adding one.
	 */
	private boolean isNoAddress;
/**
 * Written only by getDiscount and passed to the payment screen as is, so it is null unless that
 * request has succeeded.
 */
private String discountValue;
	private ImageView img;
	private CusProSmallBgDialog cusProDialog;
	private HotServiceItemDetail hotServiceItemDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_promp);

		cusProDialog = new CusProSmallBgDialog(HotPrompActivity.this);

		bu = BitmapUtilHelper.createBitmapUtil(HotPrompActivity.this);

		hotServiceItemDetail = (HotServiceItemDetail) getIntent()
				.getSerializableExtra("hotServiceItemDetail");
		dates = (List<WorkDay>) getIntent().getSerializableExtra("dates");
		selected = getIntent().getStringExtra("selected");

		initView();
		initDateTime(this);
		setDataView();
	}

	private void setDataView() {
		// 名称
		tv_name.setText(hotServiceItemDetail.getName());
		// 人数
		tv_desc_top.setText(hotServiceItemDetail.getPeople_num());
		// 价格
		tv_price.setText(hotServiceItemDetail.getPrice());

		bu.display(img, hotServiceItemDetail.getFirst_img());
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		img = (ImageView) findViewById(R.id.img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc_top = (TextView) findViewById(R.id.tv_desc_top);
		tv_price = (TextView) findViewById(R.id.tv_price);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		// 日期，时间
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(this);
		ll_time_gone = (LinearLayout) findViewById(R.id.ll_time_gone);
		ll_time_visible = (LinearLayout) findViewById(R.id.ll_time_visible);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_year_mon_day = (TextView) findViewById(R.id.tv_year_mon_day);
		tv_hour_min = (TextView) findViewById(R.id.tv_hour_min);

		// 地址
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_address_gone = (LinearLayout) findViewById(R.id.ll_address_gone);
		ll_address_visible = (LinearLayout) findViewById(R.id.ll_address_visible);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		initAddress();

		// 备注
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setOnClickListener(this);
		tv_desc_ok = (TextView) findViewById(R.id.tv_desc_ok);
		tv_desc_ok.setOnClickListener(this);
	}

	private void initAddress() {
		PrefUtil prefUtil = PrefUtil.getInstance(HotPrompActivity.this);
		// A saved address is recognised by a non-empty getXiaoQu value in preferences. Otherwise
		// the empty-address prompt is shown and addresses stays as it was, which is null on a
		// first load.
		if (prefUtil.getXiaoQu() != null && prefUtil.getXiaoQu().length() > 0) {
			isNoAddress = false;
			ll_address_gone.setVisibility(View.GONE);
			ll_address_visible.setVisibility(View.VISIBLE);

			addresses = new Addresses(prefUtil.getUserAddressId(), "",
					prefUtil.getName(), prefUtil.getPhone(), prefUtil.getArea(), prefUtil.getXiaoQu(),
					prefUtil.getDoor(), "", "");

			setAddress(addresses);

		} else {
			isNoAddress = true;
			ll_address_gone.setVisibility(View.VISIBLE);
			ll_address_visible.setVisibility(View.GONE);
		}
	}

	private void setAddress(Addresses addresses) {
		tv_user_name.setText(addresses.getName());
		tv_user_phone.setText(addresses.getPhone());
		tv_user_address.setText(addresses.getCommunity()
				+ addresses.getDoor_number());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_address:
			// 如果没登录
			if (PrefUtil.getInstance(HotPrompActivity.this).getUID() == null) {
				MainToast.show(HotPrompActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				Intent loginIntent = new Intent(HotPrompActivity.this, LoginActivity.class);
				startActivityForResult(loginIntent, loginRequest);
			} else {
				// 有没有地址
				if (PrefUtil.getInstance(HotPrompActivity.this).getUserAddressId() != null
						&& PrefUtil
								.getInstance(HotPrompActivity.this)
								.getUserAddressId().length() > 0) {
					// With a saved address id, the user picks from the address list and the
					// current address id is passed along; the chosen address comes back as the
					// address extra handled in onActivityResult.
					Intent intent = new Intent(HotPrompActivity.this,
							CookAddressListPersonActivity.class);
					intent.putExtra("ACTIVITY_NAME_TOP",
							"PrompTwoCookActivity");
					if (addresses != null)
						intent.putExtra("userAddressId", addresses.getId());

					startActivityForResult(intent, addressRequestCode);

				} else {
					// With no saved address id, the add screen is started without expecting a
					// result; onResume re-reads preferences whenever isNoAddress is set.
					Intent intent = new Intent(HotPrompActivity.this,
							AddAddressActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_time:
			dialogTime.show();
			break;

		case R.id.tv_desc:
		case R.id.tv_desc_ok:
			Intent intentMessage = new Intent(HotPrompActivity.this,
					MessageActivity.class);
			// The current memo text is sent so the memo screen can start from it, and request 888
			// brings the edited text back.
			intentMessage.putExtra("content", tv_desc_ok.getText().toString());
			startActivityForResult(intentMessage, 888);
			break;
		case R.id.btn_submit:

			// 如果没登录
			if (PrefUtil.getInstance(HotPrompActivity.this).getUID() == null) {
				MainToast.show(HotPrompActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				Intent loginIntent = new Intent(HotPrompActivity.this, LoginActivity.class);
				startActivityForResult(loginIntent, loginRequest);
			} else {
				// 地址验证
				if (addresses == null) {
					MainToast.show(HotPrompActivity.this, "请您完善地址信息", Toast.LENGTH_SHORT);
					break;
				}
				// 验证时间
				if (detailTimeFormat == null
						|| detailTimeFormat.trim().length() <= 0) {
					MainToast.show(HotPrompActivity.this, "请您选择时间", Toast.LENGTH_SHORT);
					break;
				}
				// The checks above stop at the first missing piece: login, then address, then
				// time. The button is disabled from here to block a second submission while the
				// request runs, and is re-enabled only on a server error code or a network
				// failure.
				btn_submit.setEnabled(false);
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", detailTimeFormat);
				// package_type is fixed at 3, and package joins the item id and price with a dash:
				// id 12 and price 300 give 12-300.
				map.put("package_type", "3");
				map.put("package", hotServiceItemDetail.getId() + "-"
						+ hotServiceItemDetail.getPrice());
				map.put("area", addresses.getArea());
				map.put("community", addresses.getCommunity());
				map.put("door_number", addresses.getDoor_number());
				map.put("name", addresses.getName());
				map.put("phone", addresses.getPhone());
				map.put("ver", "2");
				map.put("memo", tv_desc_ok.getText().toString());
				map.put("app", "2");

				String url = "https://www.cookshop.example/api/bespeak/save";
				NetUtil.post(HotPrompActivity.this, url, map,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								cusProDialog.setMsg("提交订单中...");
								cusProDialog.show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								cusProDialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											NetUtil.unescapeUnicode(responseInfo.result));
									int code = jsonObject.getInt("code");
									if (code == 10000) {
										Intent intent = new Intent(
												HotPrompActivity.this,
												PayPromptlyPrivateActivity.class);
										// On success the button stays disabled. The payment screen
										// receives isorder false, discountValue, and the order id
										// parsed from the data object.
										intent.putExtra("isorder", false);
										intent.putExtra("discountValue", discountValue);
										Order order = new Order();
										intent.putExtra("orderid", order
												.parseJson(
														jsonObject
																.getJSONObject("data"))
												.getId());
										startActivity(intent);
									} else {
										MainToast.show(HotPrompActivity.this,
												jsonObject.getString("error"),
												Toast.LENGTH_SHORT);
										btn_submit.setEnabled(true);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								btn_submit.setEnabled(true);
								cusProDialog.dismiss();
								MainToast.show(HotPrompActivity.this,
										getResources().getString(
												R.string.netFail), Toast.LENGTH_SHORT);
							}

						});
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == addressRequestCode && resultCode == RESULT_OK
				&& data != null && data.getExtras() != null) {
			// Only a non-null address extra replaces the current address; a cancelled or empty
			// result leaves it unchanged.
			if (data.getExtras().getSerializable("address") != null) {
				addresses = (Addresses) data.getExtras().getSerializable(
						"address");
				setAddress(addresses);
			}
		}

		if (requestCode == loginRequest && resultCode == RESULT_OK) {
			initAddress();
		}

		// An empty returned memo clears the stored text and shows the placeholder again; a
		// non-empty one hides the placeholder and shows the text.
		if (requestCode == 888 && resultCode == RESULT_OK) {
			String str = data.getStringExtra("message");
			if (str != null && str.length() > 0) {
				tv_desc.setVisibility(View.GONE);
				tv_desc_ok.setText(str);
			} else {
				tv_desc.setVisibility(View.VISIBLE);
				tv_desc_ok.setText("");
			}
		}
	}

	/**
	 * 初始化起时间
	 * 
	 * @param context
	 */
	private void initDateTime(Context context) {
		// Falls back to the first day when no entry's date contains selected; otherwise the first
		// match wins, so matches at entries 2 and 4 give index 2.
		int index = 0;
		for (int i = 0; i < dates.size(); i++) {
			if (dates.get(i).getDate().contains(selected)) {
				index = i;
				break;
			}
		}

		dialogTime = new DialogServiceDateHours(context).showDateHours(
				HotPrompActivity.this, new DialogServiceDateHours.CallBack() {
					@Override
					public void btnOk(WorkDay date, int hourindex, String min) {
						String yyyyMmDd = date.getDate();
						String hh = date.getHh()[hourindex];

						String time = date.getDate() + " "
								+ date.getHh()[hourindex] + ":" + min;
						detailTimeFormat = time;

						ll_time_gone.setVisibility(View.GONE);
						ll_time_visible.setVisibility(View.VISIBLE);
						tv_day.setVisibility(View.GONE);

						tv_year_mon_day.setText(yyyyMmDd);
						tv_hour_min.setText(hh + ":" + min);

						dialogTime.dismiss();
					}
				}, dates, index);
	}

	/**
	 * Fetches the single-service discount. On success it also rebuilds the time dialog and
	 * refreshes the item summary; on failure it only closes the loading dialog.
	 */
	public void getDiscount() {
		showDialogLoading();
		String url = "https://www.cookshop.example/api/common/bespeak";
		NetUtil.get(HotPrompActivity.this, url, 100,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						String json = NetUtil.unescapeUnicode(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("code");
							if (code == 10000) {
								discountValue = jsonObject.getJSONObject("data")
										.getJSONObject("party").getString("single_discount");
								
								initDateTime(HotPrompActivity.this);
								setDataView();
							} else {
								MainToast.show(HotPrompActivity.this,
										jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialogLoading();
					}
				});

	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("私人定制预订页");
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-checks preferences only while no address was found, so an address already picked from
		// the list is not overwritten.
		if (isNoAddress)
			initAddress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私人定制预订页");
		MobclickAgent.onPause(this);
	}
}
