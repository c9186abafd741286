/*
 * Shows the payment screen for one private booking order and carries the payment out through the
 * channel the user picks. onCreate reads the order id from the intent, and setOrder loads the
 * order, fills the award labels and summary, then hands off to initMemberData and setYuE, which
 * preselect either the member balance or WeChat. Each tap on a channel row updates payType, the
 * check marks and the shown price through getPayMoney. btn_ok first records the choice with
 * updateOrder and only then starts the matching provider call. Results end in HotPrompOkActivity,
 * reached either straight from a callback or, for flows that leave the app, through the static
 * code read in onResume.
 */
package com.example.idachuappone.cook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.index.action.IndexTwoAction;
import com.example.idachuappone.index.activity.HotPrompOkActivity;
import com.example.idachuappone.index.activity.YouHuiMaActivity;
import com.example.idachuappone.index.alipay.Result;
import com.example.idachuappone.order.activity.ImgChargeActivity;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.person.entity.MemberTypee;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.QuanResults;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.person.method.UserInfoMethod;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPromptlyPrivateActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_alipay;
	private LinearLayout ll_weixin;
	private Button btn_back;
	private TextView tv_name;
	private TextView tv_package1;
	private TextView tv_time1;
	private ImageView img_head1;
	private ImageView img_weixin;
	private ImageView img_alipay;
	private LinearLayout ll_cook_yes;
	private LinearLayout ll_cook_no;
	private TextView tv_daimai;
	private TextView tv_service_for;
	private TextView tv_tags_greed;
	private TextView tv_user_name;
	private TextView tv_user_phone;
	private TextView tv_user_address;
	private Button btn_ok;
	private IWXAPI api;
	/**
	 * Order loaded by setOrder; it stays null until that request succeeds, which is why onClick
	 * ignores most taps before then.
	 */
	private Order order;
	private BitmapUtils bu;
	private String orderid;
	private LinearLayout ll_xianxia;
	private ImageView img_xianxia;
	private boolean isXianShang = true;// 是否是线上支付
	private int payType = 0;// 0微信1支付宝2余额3百度6招行
	private LinearLayout ll_quan_xuan;
	private TextView tv_pay_money;
	private TextView tv_youhui_name;
	private ImageView img_youhui_tiao_jian;
	/**
	 * Coupon returned by the picker; null until one is picked, and then getPayMoney falls back to
	 * the coupon already stored on the order.
	 */
	private QuanResults quanResults;
	private boolean isUpdate = true;
	/**
	 * Id of the coupon bound to this payment, sent with every set_type request; set from the
	 * order's coupon in initData, from the picker result in onActivityResult, and reset to an
	 * empty string when the picker returns no coupon.
	 */
	private String coupon_id;
	/**
	 * Position last picked in the coupon list, passed back to YouHuiMaActivity when it is
	 * reopened; -1 until a coupon has been chosen.
	 */
	private int index_item = -1;
	private LinearLayout ll_member_money_no;
	private TextView tv_member_money;
	/**
	 * True when the intent carries "isorder"; then back simply finishes and the ll_order block is
	 * hidden, otherwise back opens MainTWo with "isgoorder".
	 */
	private boolean isOrder;
	private TextView tv_member_xieyi;
	private LinearLayout ll_meno;
	private TextView tv_meno;
	private LinearLayout ll_yes_member;
	private ImageView img_yes_member;
	private int memberType;
	private LinearLayout ll_no_member;
	/**
	 * Bound by ViewUtils.inject in onCreate, unlike the other views, which initView looks up by
	 * hand; filled by getPresentMax.
	 */
	@ViewInject(R.id.tv_present_max)
	TextView tv_present_max;
	/**
	 * The order of steps matters: the layout must be set before ViewUtils.inject and initView look
	 * up views, and orderid and isOrder must be read before checkNet starts the requests that use
	 * them. The WeChat API object is registered here because sendPayReq later sends through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_promptly_private);
		ViewUtils.inject(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		isOrder = getIntent().getBooleanExtra("isorder", false);
		orderid = getIntent().getStringExtra("orderid");
		bu = BitmapUtilHelper.createBitmapUtil(this);
		initView();
		checkNet();
	}

	/**
	 * Puts a TimeFragement into the fragement_time container, passing "pay" as src and the order's
	 * downtime string as time; replace swaps out any fragment already there, so a second call does
	 * not stack two countdowns.
	 */
	@SuppressLint("NewApi")
	private void initFragment(String time) {
		Bundle bundle = new Bundle();
		bundle.putString("src", "pay");
		bundle.putString("time", time);
		TimeFragement timelFragement = new TimeFragement();
		timelFragement.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fragement_time, timelFragement);
		transaction.commit();
	}

	/**
	 * With no network only a toast is shown and nothing loads, so order stays null and onClick
	 * keeps ignoring payment taps; otherwise it starts the order request and the member list
	 * request without waiting for either.
	 */
	private void checkNet() {
		if (!CheckUtil.checkNet(this)) {
			MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.txt_network),Toast.LENGTH_SHORT);
		} else {
			getDiscount();
			getPresentMax();
		}
	}
	
	private void getPresentMax() {
		// Fetches the member type list and shows the present_max text of the first entry only; a
		// non-success code, an empty list, a parse error or a failed request all leave
		// tv_present_max as it was.
		NetUtil.get(PayPromptlyPrivateActivity.this, "https://www.app-host.example/api/user/member/list", 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Every request in this class treats code 10000 as success and anything else
					// as a server-side error.
					if (jsonObject.getInt("code") == 10000) {
						List<MemberTypee> listmeMemberTypees = new ArrayList<MemberTypee>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							MemberTypee memberTypee = new MemberTypee();
							memberTypee.parseJson(object);
							listmeMemberTypees.add(memberTypee);
						}
						if (listmeMemberTypees != null && listmeMemberTypees.size() > 0) {
							tv_present_max.setText(listmeMemberTypees.get(0).getPresent_max());
							tv_present_max.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/** 获取订单详情 **/
	private void setOrder(String id) {
		// The loading dialog opened in onStart is not closed on success here; it stays up until
		// initMemberData or setYuE closes it, so the price and default channel appear together. On
		// a non-success code or a network failure it is closed at once with a toast.
		NetUtil.get(PayPromptlyPrivateActivity.this, "https://www.app-host.example/api/bespeak/view/" + id, 100, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialogLoading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("code") == 10000) {
						order = new Order();
						order = order.parseJson(jsonObject.getJSONObject("data"));
						// Each award entry shows its label only when the entry exists and has
						// non-empty text; its color string goes to Color.parseColor, so it must be
						// a format that method accepts, such as "#FF6600", or the call throws.
						if (order.getAward() != null && order.getAward().getWeixin() != null && order.getAward().getWeixin().getText().length() > 0) {
							tv_weixin_youhui.setVisibility(View.VISIBLE);
							tv_weixin_youhui.setText(order.getAward().getWeixin().getText());
							tv_weixin_youhui.setTextColor(Color.parseColor(order.getAward().getWeixin().getColor()));
						}
						if (order.getAward() != null && order.getAward().getAlipay() != null && order.getAward().getAlipay().getText().length() > 0) {
							tv_alipay_youhui.setVisibility(View.VISIBLE);
							tv_alipay_youhui.setText(order.getAward().getAlipay().getText());
							tv_alipay_youhui.setTextColor(Color.parseColor(order.getAward().getAlipay().getColor()));
						}
						if (order.getAward() != null && order.getAward().getBaidu() != null && order.getAward().getBaidu().getText().length() > 0) {
							tv_baidu_youhui.setVisibility(View.VISIBLE);
							tv_baidu_youhui.setText(order.getAward().getBaidu().getText());
							tv_baidu_youhui.setTextColor(Color.parseColor(order.getAward().getBaidu().getColor()));
						}
						if(order.getAward()!=null&&order.getAward().getBalance()!=null&&order.getAward().getBalance().getText().length()>0){
							tv_member_youhui.setVisibility(View.VISIBLE);
							tv_member_youhui.setText(order.getAward().getBalance().getText());
							tv_member_youhui.setTextColor(Color.parseColor(order.getAward().getBalance().getColor()));
						}
						if(order.getAward()!=null&&order.getAward().getOffline()!=null&&order.getAward().getOffline().getText().length()>0){
							tv_xianxia_youhui.setVisibility(View.VISIBLE);
							tv_xianxia_youhui.setText(order.getAward().getOffline().getText());
							tv_xianxia_youhui.setTextColor(Color.parseColor(order.getAward().getOffline().getColor()));
						}
						if(order.getAward()!=null&&order.getAward().getBalance_no()!=null&&order.getAward().getBalance_no().getText().length()>0){
							tv_member_open_youhui.setVisibility(View.VISIBLE);
							tv_member_open_youhui.setText(order.getAward().getBalance_no().getText());
							tv_member_open_youhui.setTextColor(Color.parseColor(order.getAward().getBalance_no().getColor()));
						}
						// initData fills the summary first; initMemberData then picks the default
						// channel, and it needs order already set because setYuE prices it.
						initData();
						initMemberData();
						// The countdown appears only for status "5" with a positive downtime;
						// downtime must be a plain integer string, so "900" shows it while "0"
						// skips it.
						if (order.getStatus().equals("5") && Integer.parseInt(order.getDowntime()) > 0) {
							initFragment(order.getDowntime());
						}
					} else {
						dismissDialogLoading();
						MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	private TextView tv_weixin_youhui;
	private TextView tv_alipay_youhui;
	private TextView tv_baidu_youhui;
	private TextView tv_member_youhui;
	private LinearLayout ll_order;
	private LinearLayout ll_baidu;
	private ImageView img_baidu;
	private TextView tv_xianxia_youhui;
	public double member_money;
	private TextView tv_member_open_youhui;
	private LinearLayout ll_zhaohang;
	private ImageView img_zhaohang;

	/**
	 * A pay_type other than 0 means a payment type was already set on the order; if the order also
	 * carries a coupon, that coupon is reused and described as "省<discount>元(<name>)", otherwise
	 * the number of usable coupons is fetched. With pay_type 0 the count is always fetched. The
	 * amount shown here is the server's pay_price, later replaced by the local getPayMoney result
	 * once a channel is chosen.
	 */
	private void initData() {
		if (Integer.parseInt(order.getPay_type()) != 0) {
			if (order.getQuanResults() != null && order.getQuanResults().getId() != null) {
				coupon_id = order.getQuanResults().getId();
				tv_youhui_name.setText("省" + order.getQuanResults().getDiscount() + "元" + "(" + order.getQuanResults().getCoupon().getName() + ")");
			} else {
				getQuanShu();
			}
			tv_pay_money.setText(ComUtil.FormatDistance(order.getPay_price()));
		} else {
			tv_pay_money.setText(ComUtil.FormatDistance(order.getPay_price()));
			getQuanShu();
		}
		// Ingredient 0 selects the bought-for-you text; any other value selects the self-supplied
		// text.
		if (order.getIngredient() == 0) {
			tv_daimai.setText("代买食材");
		} else {
			tv_daimai.setText("自备食材");
		}
		tv_package1.setText(order.getPackage_name() + "/" + order.getPackage_price() + "元");
		tv_time1.setText(ComUtil.FormatCalenderTime1(order.getDate()));
		// A memo made only of spaces counts as empty, so " " hides the memo row.
		if (order.getMemo() != null && order.getMemo().replace(" ", "").trim().length() > 0) {
			ll_meno.setVisibility(View.VISIBLE);
			tv_meno.setText(order.getMemo());
		} else {
			ll_meno.setVisibility(View.GONE);
		}
		setServiceAddressView();
	}

	/**
	 * The address line joins area, community and door number with no separator between them.
	 */
	private void setServiceAddressView() {
		tv_user_name.setText(order.getName());
		tv_user_phone.setText(order.getPhone());
		tv_user_address.setText(order.getArea() + order.getCommunity() + order.getDoor_number());

	}

	/**
	 * Registers this activity as the click listener for every pay row, back, confirm, the coupon
	 * picker and the agreement link, so all of these taps go through onClick; initMemberView then
	 * wires the two member rows.
	 */
	private void initView() {
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		tv_baidu_youhui = (TextView) findViewById(R.id.tv_baidu_youhui);
		tv_member_youhui = (TextView) findViewById(R.id.tv_member_youhui);
		tv_xianxia_youhui = (TextView) findViewById(R.id.tv_xianxia_youhui);
		tv_alipay_youhui = (TextView) findViewById(R.id.tv_alipay_youhui);
		tv_weixin_youhui = (TextView) findViewById(R.id.tv_weixin_youhui);
		tv_member_open_youhui = (TextView) findViewById(R.id.tv_member_open_youhui);
		tv_daimai = (TextView) findViewById(R.id.tv_daimai);
		tv_service_for = (TextView) findViewById(R.id.tv_service_for);
		tv_tags_greed = (TextView) findViewById(R.id.tv_tags_greed);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		ll_cook_yes = (LinearLayout) findViewById(R.id.ll_cook_yes);
		ll_cook_no = (LinearLayout) findViewById(R.id.ll_cook_no);
		img_head1 = (ImageView) findViewById(R.id.img_head1);
		tv_package1 = (TextView) findViewById(R.id.tv_package1);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_xianxia = (LinearLayout) findViewById(R.id.ll_xianxia);
		ll_xianxia.setOnClickListener(this);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(this);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(this);
		img_xianxia = (ImageView) findViewById(R.id.img_xianxia);
		ll_baidu = (LinearLayout) findViewById(R.id.ll_baidu);
		ll_baidu.setOnClickListener(this);
		img_baidu = (ImageView) findViewById(R.id.img_baidu);
		ll_zhaohang = (LinearLayout) findViewById(R.id.ll_zhaohang);
		ll_zhaohang.setOnClickListener(this);
		img_zhaohang = (ImageView) findViewById(R.id.img_zhaohang);
		img_alipay = (ImageView) findViewById(R.id.img_alipay);
		img_weixin = (ImageView) findViewById(R.id.img_weixin);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		ll_quan_xuan = (LinearLayout) findViewById(R.id.ll_quan_xuan);
		ll_quan_xuan.setOnClickListener(this);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_youhui_name = (TextView) findViewById(R.id.tv_youhui_name);
		img_youhui_tiao_jian = (ImageView) findViewById(R.id.img_youhui_tiao_jian);
		tv_member_xieyi = (TextView) findViewById(R.id.tv_member_xieyi);
		tv_member_xieyi.setOnClickListener(this);
		ll_meno = (LinearLayout) findViewById(R.id.ll_meno);
		tv_meno = (TextView) findViewById(R.id.tv_meno);
		initMemberView();
	}

	/** 初始化remberView **/
	private void initMemberView() {
		ll_yes_member = (LinearLayout) findViewById(R.id.ll_yes_member);
		ll_yes_member.setOnClickListener(this);
		img_yes_member = (ImageView) findViewById(R.id.img_yes_member);
		ll_member_money_no = (LinearLayout) findViewById(R.id.ll_member_money_no);
		tv_member_money = (TextView) findViewById(R.id.tv_member_money);
		ll_no_member = (LinearLayout) findViewById(R.id.ll_no_member);
		ll_no_member.setOnClickListener(this);
	}

	/** 查询用户信息 **/
	private void initMemberData() {
		// Degree 0 is handled as a non-member: the open-membership row shows and a simulated tap
		// on the WeChat row selects WeChat and its price. Any other degree shows the balance row
		// and calls setYuE, which keeps the loading dialog up until the balance arrives. Called
		// again from onActivityResult after the membership or recharge screen returns RESULT_OK.
		UserInfoMethod.getUserInfo(PayPromptlyPrivateActivity.this, new UserInfoMethod.CallBack() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo.getDegree() == 0) {
					dismissDialogLoading();
					ll_no_member.setVisibility(View.VISIBLE);
					ll_yes_member.setVisibility(View.GONE);
					ll_weixin.performClick();
				} else {
					memberType = userInfo.getDegree();
					ll_no_member.setVisibility(View.GONE);
					ll_yes_member.setVisibility(View.VISIBLE);
					setYuE();
				}
			}

			@Override
			public void onFail() {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	private void setYuE() {
		// The balance is compared with the price without any channel award (getPayMoney index -1),
		// then the shown price uses the award of the selected channel. Example: package 200,
		// coupon 20, balance 150 gives 150 < 180, so WeChat (payType 0) is selected, the balance
		// check mark is hidden and the low-balance row shows. A "data" value that is not a number
		// makes Double.valueOf throw NumberFormatException, which the JSONException catch does not
		// cover.
		UserInfoMethod.getUserYuE(PayPromptlyPrivateActivity.this, new UserInfoMethod.CallBackString() {

			@Override
			public void onSuccess(String result) {
				try {
					dismissDialogLoading();
					JSONObject jsonObject = new JSONObject(result);
					member_money = Double.valueOf(jsonObject.optString("data"));
					tv_member_money.setText("(￥" + ComUtil.FormatDistance(member_money + "") + ")");
					double payMoney = Double.valueOf(getPayMoney(order, quanResults, -1));
					if (member_money < payMoney) {
						img_yes_member.setVisibility(View.GONE);
						ll_member_money_no.setVisibility(View.VISIBLE);
						// payType uses this activity's codes, while getPayMoney takes its own
						// index: WeChat is payType 0 but index 1, and the balance is payType 2 but
						// index 0.
						payType = 0;
						ImgPayType(img_weixin);
						tv_pay_money.setText(getPayMoney(order, quanResults,1));	
					} else {
						img_yes_member.setVisibility(View.VISIBLE);
						ll_member_money_no.setVisibility(View.GONE);
						payType = 2;
						ImgPayType(img_yes_member);
						tv_pay_money.setText(getPayMoney(order, quanResults,0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Until order has loaded only back and the agreement link respond; other taps return early
	 * because every other branch reads order. Each pay row sets isXianShang, payType, the check
	 * mark, the button text and the price together, so these stay consistent.
	 */
	@Override
	public void onClick(View v) {
		if (order == null && v.getId() != R.id.btn_back && v.getId() != R.id.tv_member_xieyi) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			if (isOrder) {
				finish();
			} else {
				Intent intent = new Intent(PayPromptlyPrivateActivity.this, MainTWo.class);
				intent.putExtra("isgoorder", true);
				startActivity(intent);
			}
			break;
		case R.id.ll_weixin:
			isXianShang = true;
			ImgPayType(img_weixin);
			btn_ok.setText("立即支付");
			payType = 0;
			tv_pay_money.setText(getPayMoney(order, quanResults, 1));
			break;
		// For an online choice on an order in status 5, the choice is first saved through
		// updateOrder, with payType mapped to the server's pay_method (0→"1", 1→"2", 2→"3", 3→"4",
		// 6→"6"), and the provider starts only after the server confirms. Any other status skips
		// payment and opens the result screen directly. A payType outside these values makes no
		// request.
		case R.id.btn_ok:
			if (isXianShang) {
				if (Integer.parseInt(order.getStatus()) == 5) {
					if (payType == 0) {// 微信
						updateOrder("1");
					} else if (payType == 1) {// 支付宝
						updateOrder("2");
					} else if (payType == 2) {// 余额
						updateOrder("3");
					}else if(payType == 3){
						updateOrder("4");
					}else if(payType == 6){
						updateOrder("6");
					}
				} else {
					Intent intent = new Intent(PayPromptlyPrivateActivity.this, HotPrompOkActivity.class);
					intent.putExtra("orderid", orderid);
					intent.putExtra("order", order);
					intent.putExtra("ispackage", true);
					intent.putExtra("isXianShang", isXianShang);
					intent.putExtra("isPrivate", true);
					startActivity(intent);
				}
			} else {
				// Offline payment posts pay_type "1" with no pay_method and opens the result
				// screen on success; nothing is paid inside the app.
				Map<String, String> map = new HashMap<String,String>();
				map.put("id", order.getId());
				map.put("pay_type", "1");
				map.put("coupon_id", coupon_id);
				showDialogLoading();
				NetUtil.post(PayPromptlyPrivateActivity.this, "https://www.app-host.example/api/bespeak/pay/set_type",map , new RequestCallBack<String>(){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						try {
							String json = NetUtil.unescapeUnicode(responseInfo.result);
							JSONObject jsonObject = new JSONObject(json);
							if(jsonObject.getInt("code")==10000){// 成功
								Intent intent = new Intent(PayPromptlyPrivateActivity.this, HotPrompOkActivity.class);
								intent.putExtra("order", order);
								intent.putExtra("orderid", orderid);
								intent.putExtra("isPrivate", true);
								intent.putExtra("ispackage", true);
								intent.putExtra("isXianShang", isXianShang);
								startActivity(intent);
							}else{
								MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
						MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
					
				});
			}
			break;
		case R.id.ll_alipay:
			isXianShang = true;
			ImgPayType(img_alipay);
			btn_ok.setText("立即支付");
			payType = 1;
			tv_pay_money.setText(getPayMoney(order, quanResults, 2));
			break;
		case R.id.tv_member_xieyi:
			Intent intent = new Intent();
			intent.putExtra("title", "美食家私人订制协议");
			intent.putExtra("url", "https://www.app-host.example/document/view/59");
			intent.setClass(PayPromptlyPrivateActivity.this, WebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_quan_xuan:
			// The coupon picker is opened with request code 333 and the last picked index;
			// onActivityResult applies whatever it returns.
			Intent intent1 = new Intent(PayPromptlyPrivateActivity.this, YouHuiMaActivity.class);
			intent1.putExtra("order_id", order.getId());
			intent1.putExtra("index_item", index_item);
			startActivityForResult(intent1, 333);
			break;
		case R.id.ll_yes_member:
			//优惠券代码里面处理
			String payMoney = getPayMoney(order, quanResults,0);
			if(member_money>Double.valueOf(payMoney)){
				isXianShang = true;
				ImgPayType(img_yes_member);
				btn_ok.setText("立即支付");
				payType = 2;
				tv_pay_money.setText(getPayMoney(order, quanResults,0));		
			}else{//跳转到充值页面
				Intent intent2 = new Intent(PayPromptlyPrivateActivity.this,MemberTypeActivity.class);
				intent2.putExtra("ispayprompty", true);
				intent2.putExtra("isMemberRecharege", true);
				startActivityForResult(intent2, 555);
			}
			break;
		case R.id.ll_baidu:
			isXianShang = true;
			ImgPayType(img_baidu);
			btn_ok.setText("立即支付");
			payType = 3;
			tv_pay_money.setText(getPayMoney(order, quanResults, 3));
			break;
		case R.id.ll_zhaohang:
			isXianShang = true;
			ImgPayType(img_zhaohang);
			btn_ok.setText("立即支付");
			payType = 6;
			tv_pay_money.setText(getPayMoney(order, quanResults, 6));
			break;
		case R.id.ll_xianxia:
			// Offline selection sets isXianShang false, so btn_ok takes the pay_type "1" branch;
			// payType keeps its last value and that branch does not read it.
			tv_pay_money.setText(getPayMoney(order, quanResults, 4));
			ImgPayType(img_xianxia);
			isXianShang = false;
			btn_ok.setText("立即提交");
			break;
		case R.id.ll_no_member:
			// Opens the membership screen with request 555; on RESULT_OK the member data and
			// default channel reload.
			Intent intent2 = new Intent(PayPromptlyPrivateActivity.this,MemberTypeActivity.class);
			intent2.putExtra("ispayprompty", true);
			startActivityForResult(intent2, 555);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Computes package price minus coupon discount minus the award of one channel, clamped at 0
	 * and formatted by ComUtil.FormatDistance. The index is its own: 0 balance, 1 WeChat, 2
	 * Alipay, 3 Baidu, 4 offline, 6 zhaohang, and any other value such as -1 adds no award.
	 * Example: package 300, coupon 20 and WeChat award 5 give 275 for index 1.
	 */
	public String getPayMoney(Order order, QuanResults quanResults,int paytype) {
		double orderPrice = Double.valueOf(order.getPackage_price());
		double quanPrice = 0;
		if (quanResults != null) {
			quanPrice = Double.valueOf(quanResults.getDiscount());
		}
		// The passed coupon wins; only when its discount is 0 or none was passed does the coupon
		// stored on the order apply.
		if (quanPrice == 0 && order.getQuanResults() != null && order.getQuanResults().getCoupon() != null) {
			quanPrice = Double.valueOf(order.getQuanResults().getCoupon().getDiscount());
		}
		int payTypePrice = 0;
		if(paytype==0){
			if(order.getAward()!=null&&order.getAward().getBalance()!=null){
				payTypePrice = order.getAward().getBalance().getPrice();
			}
		}else if(paytype==1){
			if(order.getAward()!=null&&order.getAward().getWeixin()!=null){
				payTypePrice = order.getAward().getWeixin().getPrice();
			}
		}else if(paytype==2){
			if(order.getAward()!=null&&order.getAward().getAlipay()!=null){
				payTypePrice = order.getAward().getAlipay().getPrice();
			}
		}else if(paytype==3){
			if(order.getAward()!=null&&order.getAward().getBaidu()!=null){
				payTypePrice = order.getAward().getBaidu().getPrice();
			}
		}else if(paytype==4){
			if(order.getAward()!=null&&order.getAward().getOffline()!=null){
				payTypePrice = order.getAward().getOffline().getPrice();
			}
		}else if(paytype==6){
			if(order.getAward()!=null&&order.getAward().getZhaohang()!=null){
				payTypePrice = order.getAward().getZhaohang().getPrice();
			}
		}
		// Awards are whole integers while the other parts are doubles; a coupon larger than the
		// price, giving say -10, ends as 0.0.
		double payMoney = orderPrice - quanPrice - payTypePrice;
		if (payMoney <= 0) {
			payMoney = 0.0;
		}
		return ComUtil.FormatDistance(payMoney + "");
	}


	/**
	 * Resets all six check marks to unselected and then marks only the given one, so exactly one
	 * appears selected after each call.
	 */
	private void ImgPayType(ImageView img) {
		img_yes_member.setImageResource(R.drawable.icon_select);
		img_zhaohang.setImageResource(R.drawable.icon_select);
		img_weixin.setImageResource(R.drawable.icon_select);
		img_xianxia.setImageResource(R.drawable.icon_select);
		img_alipay.setImageResource(R.drawable.icon_select);
		img_baidu.setImageResource(R.drawable.icon_select);
		img.setImageResource(R.drawable.icon_select_p);
	}

	/**
	 * Pays from the member balance, sending only the order id; on success it sets
	 * AppShareData.isPersonFrag and opens the result screen, while a server error text or a parse
	 * failure shows as a toast.
	 */
	private void payMember() {
		showDialogLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", orderid);
		NetUtil.post(PayPromptlyPrivateActivity.this, "https://www.app-host.example/api/bespeak/pay/balance", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					if (jsonObject.getInt("code") == 10000) {
						AppShareData.isPersonFrag = true;
						Intent intent = new Intent(PayPromptlyPrivateActivity.this, HotPrompOkActivity.class);
						intent.putExtra("order", order);
						intent.putExtra("isPrivate", true);
						intent.putExtra("orderid", orderid);
						intent.putExtra("ispackage", true);
						intent.putExtra("isXianShang", isXianShang);
						startActivity(intent);
					} else {
						MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.app_error), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	private void payWithAlipay() {
		// Fetches the signed Alipay order string for this order, decoded with
		// unescapeUnicodealipay rather than unescapeUnicode, and hands its "data" field to
		// payAlipayYes.
		String path = "https://www.app-host.example/api/bespeak/pay/prepay/alipay/" + order.getId();
		showDialogLoading();
		NetUtil.get(PayPromptlyPrivateActivity.this, path, 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicodealipay(responseInfo.result));
					if (jsonObject.getInt("code") == 10000) {// 成功
						payAlipayYes(jsonObject.optString("data"));
					} else {
						MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(PayPromptlyPrivateActivity.this, "服务器忙", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	// 支付宝
	private static final int RQF_PAY = 290;
	/**
	 * Created while the activity is constructed, on the main thread, so handleMessage runs there
	 * and may start activities; it takes the Alipay result string under RQF_PAY and stores it in
	 * the static Result.sResult that Result.isSucc then reads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY: {
				Result.sResult = ((String) msg.obj);
				boolean isSucc = Result.isSucc();
				if (isSucc) {
					// Resets the shared code so the following onResume does not report this
					// payment a second time.
					PayPromptlyPrivateActivity.code = -10000;
					Intent intent = new Intent(PayPromptlyPrivateActivity.this, HotPrompOkActivity.class);
					intent.putExtra("orderid", orderid);
					intent.putExtra("order", order);
					intent.putExtra("ispackage", true);
					intent.putExtra("isPrivate", true);
					intent.putExtra("isXianShang", isXianShang);
					startActivity(intent);
				} else {
					MainToast.show(PayPromptlyPrivateActivity.this, "支付未成功", Toast.LENGTH_SHORT);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the result string
	 * returns to the main thread through handler as message RQF_PAY.
	 */
	private void payAlipayYes(final String info) {
		Thread payThread = new Thread() {
			@Override
			public void run() {
				PayTask aliPay = new PayTask(PayPromptlyPrivateActivity.this);
				String result = aliPay.pay(info);
				Message msg = handler.obtainMessage(RQF_PAY);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		payThread.start();
	}

	/** 百度支付 **/
	private void payBaidu() {
		// Same pattern for Baidu: fetch the prepared order info for this order, parsed without
		// unicode unescaping, and pass "data" to realPay; a parse error is only logged.
		showDialogLoading();
		NetUtil.get(PayPromptlyPrivateActivity.this, "https://www.app-host.example/api/bespeak/pay/prepay/baidu/" + order.getId(), 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("code") == 10000) {// 成功
						realPay(jsonObject.optString("data"));
					} else {
						MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * 支付到招行
	 */
	private void payZhaohang() {
		showDialogLoading();
		// Fetches the zhaohang order info and passes "data" to realPayZhaohang; as with Baidu, the
		// response is parsed without unescaping and parse errors are only logged.
		NetUtil.get(PayPromptlyPrivateActivity.this, "https://www.app-host.example/api/bespeak/pay/prepay/cmb/" + order.getId(), 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("code") == 10000) {// 成功
						realPayZhaohang(jsonObject.optString("data"));
					} else {
						MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});

	}


	// 实际支付,招行
	private void realPayZhaohang(final String orderInfo) {
		// Runs IndexTwoAction.activityGoOther on a new thread with the application context; no
		// result callback comes back here, so the outcome rests on the shared code read in
		// onResume, which updateOrder set to 100 before this call.
		Thread payThread = new Thread() {
			@Override
			public void run() {
				IndexTwoAction indexTwoAction = new IndexTwoAction();
				indexTwoAction.activityGoOther(getApplicationContext(), orderInfo);
			}
		};
		payThread.start();
	}
	
	private void realPay(String orderInfo) {
		Map<String, String> map = new HashMap<String, String>();
		// Starts the Baidu payment with an empty extra map; onPayResult forwards its state code to
		// handlepayResult, and returning false from isHideLoadingDialog keeps the SDK's own
		// loading dialog.
		BaiduPay.getInstance().doPay(this, orderInfo, new PayCallBack() {
		    // 支付结果通知
		    public void onPayResult(int stateCode, String payDesc) {
		        // stateCode==0 表示支付成功
		        handlepayResult(stateCode, payDesc);
		    }
		    // 是否隐藏加载框
		    public boolean isHideLoadingDialog() {
		        return false;
		    }
		}, map);
	}

	
	
	/**
	 * 处理支付结果
	 */
	private void handlepayResult(int stateCode, String payDesc) {
		// State 0 resets the shared code and opens the result screen; every other state does
		// nothing here, leaving code as updateOrder set it for onResume to handle.
		switch (stateCode) {
		case 0:
			code = -10000;
			Intent intent = new Intent(PayPromptlyPrivateActivity.this, HotPrompOkActivity.class);
			intent.putExtra("orderid", orderid);
			intent.putExtra("order", order);
			intent.putExtra("ispackage", true);
			intent.putExtra("isPrivate", true);
			intent.putExtra("isXianShang", isXianShang);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	// 微信
	private void payWeixin() {
		// Fetches the prepay fields for this order; on success the same response text is parsed
		// again by GetPrepayIdResult and sent as a PayReq.
		String path = "https://www.app-host.example/api/bespeak/pay/prepay/weixin/" + order.getId();
		Log.e("微信支付", path);
		showDialogLoading();
		NetUtil.get(PayPromptlyPrivateActivity.this, path, 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					if (jsonObject.getInt("code") == 10000) {// 成功
						GetPrepayIdResult result = new GetPrepayIdResult();
						result.parseFrom(NetUtil.unescapeUnicode(responseInfo.result));
						sendPayReq(result);
					} else {
						MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(PayPromptlyPrivateActivity.this, "服务器忙", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	// 修改订单
	private void updateOrder(final String pay_method) {
		// Posts pay_type "2" for online payment together with the coupon and pay_method, opening
		// the loading dialog in onStart. On success the returned order decides: status 5 starts
		// the provider for the current payType, any other status means nothing is left to pay here
		// and the result screen opens.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", order.getId());
		map.put("pay_type", "2");
		map.put("coupon_id", coupon_id);
		map.put("pay_method", pay_method);

		NetUtil.post(PayPromptlyPrivateActivity.this, "https://www.app-host.example/api/bespeak/pay/set_type", map, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialogLoading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					if (jsonObject.getInt("code") == 10000) {
						isUpdate = false;
						// For pay_method values other than "3" (balance) and "2" (Alipay), code is
						// set to 100; onResume reports any value other than 0 or -10000 as a
						// failed payment, so these flows count as failed until code is set to 0 or
						// -10000. Balance and Alipay report through their own callbacks instead.
						if(!"3".equals(pay_method) && !"2".equals(pay_method)){
							code = 100;
						}
						Order orderback = new Order();
						orderback.parseJson(jsonObject.getJSONObject("data"));
						// The status comes from the order the server returned, not from the
						// locally loaded one.
						if (Integer.parseInt(orderback.getStatus()) == 5) {
							if (payType == 0) {
								payWeixin();
							} else if (payType == 1) {
								payWithAlipay();
							} else if (payType == 2) {
								payMember();
							}else if(payType == 3){
								payBaidu();
							}else if(payType == 6){
								payZhaohang();
							}
						} else {
							// Resets the shared code because no provider flow is started.
							code = -10000;
							Intent intent = new Intent(PayPromptlyPrivateActivity.this, HotPrompOkActivity.class);
							intent.putExtra("order", order);
							intent.putExtra("orderid", orderid);
							intent.putExtra("ispackage", true);
							intent.putExtra("isXianShang", isXianShang);
							startActivity(intent);
						}
					} else {
						MainToast.show(PayPromptlyPrivateActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_LONG);
			}
		});

	}

	/**
	 * Request 555 (membership or recharge) reloads the member data and default channel. Request
	 * 333 (coupon picker) reads the coupon and its list index; data must be non-null with
	 * RESULT_OK, since getExtras is called on it directly.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 555 && resultCode == Activity.RESULT_OK){
			initMemberData();
		}
		if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
			quanResults = (QuanResults) data.getExtras().getSerializable("quanResults");
			index_item = data.getExtras().getInt("index");
			if (quanResults != null) {
				coupon_id = quanResults.getId();
				// With a coupon and an online choice, the default channel is picked again as in
				// setYuE: balance if it covers the price without award, otherwise WeChat, so a new
				// coupon replaces a manual Alipay or Baidu choice. Offline re-taps the offline row
				// to reprice.
				if (isXianShang) {
					double payMoney = Double.valueOf(getPayMoney(order, quanResults,-1));
					if (member_money < payMoney) {
						img_yes_member.setVisibility(View.GONE);
						ll_member_money_no.setVisibility(View.VISIBLE);
						payType = 0;
						ImgPayType(img_weixin);
						tv_pay_money.setText(getPayMoney(order, quanResults,1));
					} else {
						img_yes_member.setVisibility(View.VISIBLE);
						ll_member_money_no.setVisibility(View.GONE);
						payType = 2;
						ImgPayType(img_yes_member);
						tv_pay_money.setText(getPayMoney(order, quanResults,0));
					}
				} else {
					ll_xianxia.performClick();
				}
				tv_youhui_name.setText("省" + quanResults.getDiscount() + "元" + "(" + quanResults.getCoupon().getName() + ")");
			} else {
				if (isXianShang) {
					// Maps the activity's payType onto getPayMoney's index: 0→1, 1→2, 2→0, while 3
					// and 6 pass through unchanged; Alipay (1), for example, is priced with index
					// 2.
					tv_pay_money.setText(getPayMoney(order, quanResults, payType == 0 ? 1 : payType == 1 ? 2 : payType == 2 ? 0 : payType));
				} else {
					ll_xianxia.performClick();
				}
				// Clearing the coupon empties coupon_id and refetches the coupon count, so the
				// label no longer names a coupon.
				coupon_id = "";
				getQuanShu();
			}
		}

	}

	/**
	 * Shows how many valid coupons the order has, reading "total" as a string; exactly "0" shows
	 * the none message. A failed request or parse error leaves the label unchanged.
	 */
	private void getQuanShu() {
		if (!CheckUtil.checkNet(PayPromptlyPrivateActivity.this)) {
			MainToast.show(PayPromptlyPrivateActivity.this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
		} else {
			NetUtil.get(this, "https://www.app-host.example/api/bespeak/coupon/valid/" + order.getId(), 100, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = NetUtil.unescapeUnicode(responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.getInt("code") == 10000) {
							String size = jsonObject.getJSONObject("data").getString("total");
							if (!size.equals("0")) {
								tv_youhui_name.setText("你有" + size + "张可用优惠券");
							} else {
								tv_youhui_name.setText("没有可用优惠券");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}
	/**
	 * Back behaves like btn_back; the method returns true for every key, so no key event reaches
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOrder) {
				finish();
			} else {
				Intent intent = new Intent(PayPromptlyPrivateActivity.this, MainTWo.class);
				intent.putExtra("isgoorder", true);
				startActivity(intent);
			}
		}
		return true;
	}

	/**
	 * Builds the WeChat PayReq from the fixed app and partner ids plus the prepay id, nonce,
	 * timestamp and sign from the server, with the fixed "Sign=WXPay" package value, and sends it
	 * through the api registered in onCreate.
	 */
	private void sendPayReq(GetPrepayIdResult result) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = result.prepayId;
		req.nonceStr = result.noncestr;
		req.timeStamp = result.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = result.sign;
		api.sendReq(req);
	}

	/**
	 * Static result marker shared with MemberDetailActivity, PayPromptlyActivity and
	 * ImgChargeActivity: -10000 means idle, updateOrder sets 100 before WeChat, Baidu or zhaohang,
	 * and onResume reads 0 as success.
	 */
	public static int code = -10000;

	/**
	 * Reads the shared code whenever the screen returns: 0 opens the result screen, and any value
	 * other than -10000 shows the failure toast. Both branches first reset this code and the three
	 * other activities' codes to -10000, so one result is reported once. The analytics page start
	 * here pairs with the end in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("私人定制支付页");
		MobclickAgent.onResume(this);
		if (code == 0) {
			code = -10000;
			MemberDetailActivity.code = -10000;
			PayPromptlyActivity.code = -10000;
			ImgChargeActivity.code = -10000;
			Intent intent = new Intent(PayPromptlyPrivateActivity.this, HotPrompOkActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("isPrivate", true);
			intent.putExtra("orderid", orderid);
			intent.putExtra("ispackage", true);
			intent.putExtra("isXianShang", isXianShang);
			startActivity(intent);
		} else if (code != -10000) {
			code = -10000;
			MemberDetailActivity.code = -10000;
			PayPromptlyActivity.code = -10000;
			ImgChargeActivity.code = -10000;
			MainToast.show(PayPromptlyPrivateActivity.this, "支付未成功", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私人定制支付页");
		MobclickAgent.onPause(this);
	}

	/** 享受过的折扣 **/
	public void getDiscount() {
		initDiscount();
	}

	/** 优惠券 **/
	public void initDiscount() {
		// Hides ll_order when opened from an order, then loads the order by the id read in
		// onCreate.
		if (isOrder) {
			ll_order.setVisibility(View.GONE);
		}
		setOrder(orderid);
	}
	/**
	 * Bound to del_line by ViewUtils.inject in onCreate; opens the insurance page in
	 * WebViewActivity.
	 */
	@OnClick(R.id.del_line)
	private void llBaoXian(View v) {
		Intent intent = new Intent(PayPromptlyPrivateActivity.this ,WebViewActivity.class);
		intent.putExtra("url", "https://www.app-host.example/insurance");
		startActivity(intent);
	}
	// 微信
	private static enum LocalRetCode {
		/**
		 * Outcome of GetPrepayIdResult.parseFrom: ERR_OK once the data fields are read, ERR_JSON
		 * on missing data, empty input or a parse error, and ERR_OTHER before parsing.
		 */
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}

	/**
	 * Holds the WeChat prepay fields read from a server response; localRetCode starts as ERR_OTHER
	 * until parseFrom runs.
	 */
	private static class GetPrepayIdResult {

		public String prepayId;
		public String sign;
		public String noncestr;
		public String timestamp;
		public int errCode;
		public String errMsg;
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

		/**
		 * Reads prepayid, sign, noncestr and timestamp from "data", then errcode and errmsg from
		 * the top level. If either of those two is missing, the thrown exception sets localRetCode
		 * to ERR_JSON even though the data fields are already filled; null or empty input also
		 * gives ERR_JSON.
		 */
		public void parseFrom(String content) {
			if (null != content && content.length() > 0) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("data")) {
						this.prepayId = json.getJSONObject("data").getString("prepayid");
						this.sign = json.getJSONObject("data").getString("sign");
						this.noncestr = json.getJSONObject("data").getString("noncestr");
						this.timestamp = json.getJSONObject("data").getString("timestamp");
						this.localRetCode = LocalRetCode.ERR_OK;
					} else {
						this.localRetCode = LocalRetCode.ERR_JSON;
					}
					this.errCode = json.getInt("errcode");
					this.errMsg = json.getString("errmsg");
				} catch (Exception e) {
					this.localRetCode = LocalRetCode.ERR_JSON;
				}
			} else {
				this.localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}


}
