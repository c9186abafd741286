/*
 * Shows a booked order's payment screen, lets the user pick a payment channel and coupon, and
 * submits the payment. onCreate reads the launch extras and sends the user to login if no auth
 * token is stored. checkNet then loads the order and member-type data, and setOrder fills the
 * screen through initData and initMemberData. Each channel tap sets payType and recomputes the
 * shown price with getPayMoney; btn_ok posts the chosen method through updateOrder, whose success
 * starts the matching channel call. On success the screen either returns RESULT_OK with
 * "issuccess" when isweb is set, or opens HotPrompOkActivity.
 */
package com.example.idachuappone.cook.activity;

import android.annotation.SuppressLint;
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

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.index.action.IndexTwoAction;
import com.example.idachuappone.index.activity.HotPrompOkActivity;
import com.example.idachuappone.index.activity.YouHuiMaActivity;
import com.example.idachuappone.index.alipay.Result;
import com.example.idachuappone.order.activity.ImgChargeActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.person.entity.MemberTypee;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.OrderPriceItem;
import com.example.idachuappone.person.entity.QuanResults;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.person.method.UserInfoMethod;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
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

/* 支付大厨页面 */
public class PayPromptlyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Apart from img_head1, these are selection markers for the payment rows. ImgPayType switches
	 * one of them, or img_baidu or img_zhaohang, to the selected icon.
	 */
	private ImageView img_head1, img_xianxia, img_alipay, img_weixin,
			img_yes_member;
	private Button btn_ok, btn_back;
	private Order order;
	private TextView tv_package1, tv_time1, tv_pay_money, tv_youhui_name,
			tv_meno, tv_name, tv_service_for, tv_tags_greed, tv_user_name,
			tv_user_phone, tv_user_address, tv_member_money,tv_daimai;   //代买食材
	private LinearLayout ll_weixin, ll_alipay, ll_xianxia, ll_quan_xuan,
			ll_meno, ll_order, ll_yes_member, ll_no_member,
			ll_member_money_no;
	private TextView tv_weixin_youhui;
	/**
	 * True for every online channel. Only the offline row sets it false, and that alone sends
	 * btn_ok to the offline branch, which posts pay_type "1" instead of calling updateOrder.
	 */
	private boolean isXianShang = true;
	/**
	 * Channel codes are 0 WeChat, 1 Alipay, 2 member balance, 3 Baidu and 6 zhaohang. These differ
	 * from the paytype codes getPayMoney takes, so each branch passes its own value; for example
	 * payType 0 asks getPayMoney for paytype 1.
	 */
	private int payType = 0;// 默认0 微信支付
	private TextView tv_quan_xuan_top, tv_quan_xuan_bottom;
	private ImageView img_youhui_tiao_jian;
	private BitmapUtils bu;
	/**
	 * When isprom is set, initData hides ll_cook_yes and shows ll_cook_no.
	 */
	private LinearLayout ll_cook_yes, ll_cook_no;
	private boolean isprom; // 1为大厨料理的支付
	private String orderid,coupon_id;
	private static final int RQF_PAY = 290;
	private boolean isUpdate = true; // 判断什么时候更新订单数据
	private String topPage="";
	/**
	 * Member balance, -1 until setYuE parses it. While it is -1 it is below any price, so the
	 * balance row cannot be chosen and tapping it opens the recharge page.
	 */
	public double member_money=-1;

	private int memberType; // 会员等级

	/**
	 * From the "isorder" extra. When set, back closes the screen instead of opening MainTWo.
	 */
	private boolean isOrder;
	private boolean isweb;
	/**
	 * Coupon returned by the coupon page, null until request 333 delivers one. getPayMoney falls
	 * back to the order's attached coupon when this is null or has zero discount.
	 */
	private QuanResults quanResults;
	/**
	 * Position of the picked coupon, sent back to the coupon page on the next visit; it is -1
	 * before any pick.
	 */
	private int index_item=-1; // 优惠券页面选中的项
	
	/**
	 * Receives the Alipay result that payAlipayYes posts from its worker thread. Because the
	 * handler is created on the main thread, handleMessage can touch views and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY: {
				Result.sResult = (String) msg.obj;
				// Result.isSucc reads the static Result.sResult, so sResult must be assigned
				// first.
				boolean isSuccess = Result.isSucc();
				if (isSuccess) {// 成功
					if(isweb){
						Intent data = new Intent();
						data.putExtra("issuccess", true);
						setResult(RESULT_OK, data);
						finish();
					}else{
						// Resetting the shared code to -10000 makes onResume ignore it when this
						// screen comes back to the front.
						code=-10000;
						Intent ll = new Intent(PayPromptlyActivity.this,HotPrompOkActivity.class);
						ll.putExtra("orderid", orderid);
						ll.putExtra("ispackage", true);
						ll.putExtra("order", order);
						ll.putExtra("isXianShang", isXianShang);
						startActivity(ll);
					}
				} else { // 失败
					MainToast.show(PayPromptlyActivity.this, "支付未成功", 0);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private IWXAPI api;

	/**
	 * The member, Alipay and WeChat requests use this dialog; the other requests use
	 * showDialogLoading.
	 */
	private CusProSmallBgDialog cusProDialog;

	/**
	 * The extras must be read before initView, because initView uses isprom, isOrder and isweb to
	 * show or hide rows. ViewUtils.inject must also run first, since initView touches the injected
	 * ll_baoxian_visibility. The WeChat app is registered on api here, before any sendPayReq can
	 * run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_promptly_two);
		ViewUtils.inject(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		topPage=getIntent().getStringExtra("topPage");
		isprom = getIntent().getBooleanExtra("isprom", false);
		isOrder=getIntent().getBooleanExtra("isorder", false);
		isweb=getIntent().getBooleanExtra("isweb", false);
		orderid = getIntent().getStringExtra("orderid");
		 cusProDialog = new CusProSmallBgDialog(this);
		bu = BitmapUtilHelper.createBitmapUtil(this);
		initView();
		if (PrefUtil.getInstance(PayPromptlyActivity.this).getAuth() == null
				|| PrefUtil.getInstance(PayPromptlyActivity.this).getAuth()
						.length() == 0) {
			// Request 11111 brings the login result to onActivityResult. Success there loads the
			// data and cancel closes this screen.
			startActivityForResult(new Intent(this, LoginActivity.class),11111);
		} else {
			checkNet();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}	
	

	/**
	 * The order and the member-type hint load only when the network check passes. Otherwise only a
	 * toast is shown and order stays null, so onClick ignores every tap except back.
	 */
	private void checkNet() {
		if (!CheckUtil.checkNet(this)) {
			MainToast.show(this, getResources().getString(R.string.txt_network), 0);
		} else {
			setOrder(orderid);
			getPresentMax();
		}
	}

	
	@ViewInject(R.id.tv_present_max)
	TextView tv_present_max;
	private LinearLayout ll_zhaohang;
	private ImageView img_zhaohang;
	private LinearLayout ll_baidu;
	private ImageView img_baidu;
	private TextView tv_member_open_youhui;
	private TextView tv_alipay_youhui;
	private TextView tv_baidu_youhui;
	private TextView tv_xianxia_youhui;
	private TextView tv_member_youhui;
	@ViewInject(R.id.ll_baoxian_visibility)
	private LinearLayout ll_baoxian_visibility;

	/**
	 * Fetches the member types and shows the first entry's present_max. An empty list or a code
	 * other than 10000 leaves tv_present_max unchanged, and request failures are ignored.
	 */
	private void getPresentMax() {
		NetUtil.get(this, "https://www.cookservice.example/api/user/member/list",
				100, new RequestCallBack<String>() {

				
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject j = new JSONObject(NetUtil
									.unescapeUnicode(responseInfo.result));
							if (j.getInt("code") == 10000) {
								List<MemberTypee> listmeMemberTypees=new ArrayList<MemberTypee>();
								JSONArray a = j.getJSONArray("data");
								for (int i = 0; i < a.length(); i++) { // 遍历JSONArray
									JSONObject oj = a.getJSONObject(i);
									MemberTypee memberTypee=new MemberTypee();
									memberTypee.parseJson(oj);
									listmeMemberTypees.add(memberTypee);
								}
								if (listmeMemberTypees!=null&&listmeMemberTypees.size()>0) {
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
	
	
	
	/**
	 * Puts a TimeFragement into fragement_time with src "pay" and the order's downtime. Because it
	 * uses replace, a later reload through checkNet swaps out the old countdown instead of adding
	 * a second one.
	 */
	@SuppressLint("NewApi")
	private void initFragment(String time) {
		Bundle bundle = new Bundle();
		bundle.putString("src", "pay");
		bundle.putString("time", time);

		TimeFragement timelFragement = new TimeFragement();
		timelFragement.setArguments(bundle);

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragement_time, timelFragement);
		transaction.commit();
	}

	/**
	 * Asks for the number of valid coupons for the loaded order and needs order to be set, since
	 * the URL uses its id. total is compared as a string: "0" gives the no-coupon text and any
	 * other value, such as "3", gives the count text.
	 */
	private void getQuanShu() {
		if (!CheckUtil.checkNet(PayPromptlyActivity.this)) {
			MainToast.show(PayPromptlyActivity.this, getResources().getString(R.string.txt_network), 0);
		} else {
			NetUtil.get(this, "https://www.cookservice.example/api/bespeak/coupon/valid/"
					+ order.getId(), 100, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					String json = NetUtil.unescapeUnicode(responseInfo.result);
					try {
						JSONObject j = new JSONObject(json);
						if (j.getInt("code") == 10000) {
							JSONObject obj = j.getJSONObject("data");
							String size = obj.getString("total");
							if(!size.equals("0")){
							tv_youhui_name.setText("你有" + size + "张可用优惠券");
							}else{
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
	


	private void setOrder(String id) {
		NetUtil.get(this, "https://www.cookservice.example/api/bespeak/view/"
				+ id, 100, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opened here is closed in this callback only on error. On
				// success it stays up until initMemberData's callbacks dismiss it.
				showDialogLoading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					JSONObject j = new JSONObject(NetUtil
							.unescapeUnicode(responseInfo.result));
					if (j.getInt("code") == 10000) {
						order = new Order();
						// The return value of parseJson replaces order, so the screen works with
						// whatever object parseJson returns.
						order = order.parseJson(j.getJSONObject("data"));
						
						// Each award entry with non-empty text shows its label on the matching row
						// in the server's color. That color must be a string Color.parseColor
						// accepts, such as #RRGGBB.
						if (order.getAward()!=null&&order.getAward().getWeixin()!=null&&order.getAward().getWeixin().getText().length()>0) {
							tv_weixin_youhui.setVisibility(View.VISIBLE);
							tv_weixin_youhui.setText(order.getAward().getWeixin().getText());
							tv_weixin_youhui.setTextColor(Color.parseColor(order.getAward().getWeixin().getColor()));
						}
						if (order.getAward()!=null&&order.getAward().getAlipay()!=null&&order.getAward().getAlipay().getText().length()>0) {
							tv_alipay_youhui.setVisibility(View.VISIBLE);
							tv_alipay_youhui.setText(order.getAward().getAlipay().getText());
							tv_alipay_youhui.setTextColor(Color.parseColor(order.getAward().getAlipay().getColor()));
						}
						if (order.getAward()!=null&&order.getAward().getBaidu()!=null&&order.getAward().getBaidu().getText().length()>0) {
							tv_baidu_youhui.setVisibility(View.VISIBLE);
							tv_baidu_youhui.setText(order.getAward().getBaidu().getText());
							tv_baidu_youhui.setTextColor(Color.parseColor(order.getAward().getBaidu().getColor()));
						}
						if (order.getAward()!=null&&order.getAward().getBalance()!=null&&order.getAward().getBalance().getText().length()>0) {
							tv_member_youhui.setVisibility(View.VISIBLE);
							tv_member_youhui.setText(order.getAward().getBalance().getText());
							tv_member_youhui.setTextColor(Color.parseColor(order.getAward().getBalance().getColor()));
						}
						if (order.getAward()!=null&&order.getAward().getOffline()!=null&&order.getAward().getOffline().getText().length()>0) {
							tv_xianxia_youhui.setVisibility(View.VISIBLE);
							tv_xianxia_youhui.setText(order.getAward().getOffline().getText());
							tv_xianxia_youhui.setTextColor(Color.parseColor(order.getAward().getOffline().getColor()));
						}
						if (order.getAward()!=null&&order.getAward().getBalance_no()!=null&&order.getAward().getBalance_no().getText().length()>0) {
							tv_member_open_youhui.setVisibility(View.VISIBLE);
							tv_member_open_youhui.setText(order.getAward().getBalance_no().getText());
							tv_member_open_youhui.setTextColor(Color.parseColor(order.getAward().getBalance_no().getColor()));
						}
						// initData fills the order details and coupon state. initMemberData then
						// picks the default channel once membership is known.
						initData(); // 初始化数据
						initMemberData(); // 初始化会员数据
						// The countdown appears only for status "5" with a positive downtime, such
						// as "900". A downtime of "0" leaves fragement_time empty.
						if (order.getStatus().equals("5")) {
							if(Integer.parseInt( order.getDowntime())>0){
							initFragment(order.getDowntime());
							}
						}
					} else {
						dismissDialogLoading();
						MainToast.show(PayPromptlyActivity.this, j.optString("error"), 0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyActivity.this, getResources()
						.getString(R.string.netFail), 0);
			}

		});

	}

	/**
	 * Fills the order details that do not depend on membership. If pay_type is non-zero and the
	 * order already carries a coupon with an id, that coupon becomes coupon_id and its saving is
	 * shown; otherwise the valid-coupon count is fetched. The usage flags hide the offline row and
	 * the coupon picker when they are 0.
	 */
	private void initData() {

		// 判断是否有优惠券
		if (Integer.parseInt(order.getPay_type()) != 0) {
			if (order.getQuanResults() != null
					&& order.getQuanResults().getId() != null) {
				coupon_id = order.getQuanResults().getId();
				tv_youhui_name.setText("省"+order.getQuanResults().getDiscount()+"元"+"("+order.getQuanResults().getCoupon().getName()+")");
			} else {
				getQuanShu();
			}
			// 消费金额
			tv_pay_money.setText(ComUtil.FormatDistance(order.getPay_price()));
		} else {
			// 消费金额
			tv_pay_money.setText(ComUtil.FormatDistance(order.getPay_price()));
			getQuanShu();
		}

		// 判读是否是大厨料理
		if (isprom) {
			ll_cook_yes.setVisibility(View.GONE);
			ll_cook_no.setVisibility(View.VISIBLE);
		}
		// 食材与套餐名称
		if (order.getIngredient()==0) {
			// An ingredient value of 0 picks the first label; any other value picks the second.
			tv_daimai.setText("代买食材");
		}else {
			tv_daimai.setText("自备食材");
		}
		tv_package1.setText(order.getPackage_name() + "/" + order.getPackage_price() + "元");
		tv_time1.setText(ComUtil.FormatCalenderTime1(order.getDate()));
		// Spaces are removed before the length check, so a memo made only of spaces hides the memo
		// row.
		if (order.getMemo() != null
				&& order.getMemo().replace(" ", "").trim().length() > 0) {
			ll_meno.setVisibility(View.VISIBLE);
			tv_meno.setText(order.getMemo());
		} else {
			ll_meno.setVisibility(View.GONE);
		}

		setServiceAddressView(); // 设置服务地址等信息

		// 判断是否支持线下支付
		if(order.getUsage().getOffline()==0){
			ll_xianxia.setVisibility(View.GONE);
		}else{
			ll_xianxia.setVisibility(View.VISIBLE);
		}
		
		// 判断是否有优惠劵
		if(order.getUsage().getCoupon()==0){
			tv_quan_xuan_top.setVisibility(View.GONE);
			tv_quan_xuan_bottom.setVisibility(View.GONE);
			ll_quan_xuan.setVisibility(View.GONE);
		}else{
			tv_quan_xuan_top.setVisibility(View.VISIBLE);
			tv_quan_xuan_bottom.setVisibility(View.VISIBLE);
			ll_quan_xuan.setVisibility(View.VISIBLE);
		} 
	}

	// 设置服务地址等信息
	private void setServiceAddressView() {
		// The address is area, community and door number joined with no separator between them.
		tv_user_name.setText(order.getName());
		tv_user_phone.setText(order.getPhone());
		tv_user_address.setText(order.getArea() + order.getCommunity()
				+ order.getDoor_number());
	}

	private void initView() {
		tv_alipay_youhui = (TextView) findViewById(R.id.tv_alipay_youhui);
		tv_baidu_youhui = (TextView) findViewById(R.id.tv_baidu_youhui);
		tv_member_youhui = (TextView) findViewById(R.id.tv_member_youhui);
		tv_xianxia_youhui = (TextView) findViewById(R.id.tv_xianxia_youhui);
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
		ll_xianxia = (LinearLayout) findViewById(R.id.ll_xianxia); // 线下
		ll_xianxia.setOnClickListener(this);

		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin); // 微信
		ll_weixin.setOnClickListener(this);
		
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay); // 支付宝
		ll_alipay.setOnClickListener(this);

		
		
		img_xianxia = (ImageView) findViewById(R.id.img_xianxia);

		ll_baidu = (LinearLayout) findViewById(R.id.ll_baidu); // 百度
		ll_baidu.setOnClickListener(this);
		img_baidu = (ImageView) findViewById(R.id.img_baidu);
		ll_zhaohang = (LinearLayout) findViewById(R.id.ll_zhaohang); //招行
		ll_zhaohang.setOnClickListener(this);
		img_zhaohang = (ImageView) findViewById(R.id.img_zhaohang);
		
		img_alipay = (ImageView) findViewById(R.id.img_alipay);
		img_weixin = (ImageView) findViewById(R.id.img_weixin);


		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		ll_quan_xuan = (LinearLayout) findViewById(R.id.ll_quan_xuan);
		tv_quan_xuan_top = (TextView) findViewById(R.id.tv_quan_xuan_top);
		tv_quan_xuan_bottom = (TextView) findViewById(R.id.tv_quan_xuan_bottom);
		ll_quan_xuan.setOnClickListener(this);

		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_youhui_name = (TextView) findViewById(R.id.tv_youhui_name);
		img_youhui_tiao_jian = (ImageView) findViewById(R.id.img_youhui_tiao_jian);

		ll_meno = (LinearLayout) findViewById(R.id.ll_meno);
		tv_meno = (TextView) findViewById(R.id.tv_meno);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);

		// ll_order shows only for isprom without isorder, and isweb hides it in every case. The
		// insurance row is made visible only in the else branch, so the isprom-without-isorder
		// case keeps the layout's own visibility.
		if (isprom && !isOrder) {
			ll_order.setVisibility(View.VISIBLE);
		} else {
			ll_order.setVisibility(View.GONE);
			ll_baoxian_visibility.setVisibility(View.VISIBLE);
		}
		
		if(isweb){
			ll_order.setVisibility(View.GONE);
		}

		initMemberView(); // 初始化会员的View
	}

	/**
	 * Binds the member rows. Both tappable rows go through onClick, where ll_yes_member pays by
	 * balance or opens recharge, and ll_no_member opens the membership page.
	 */
	private void initMemberView() {
		ll_yes_member = (LinearLayout) findViewById(R.id.ll_yes_member);
		ll_yes_member.setOnClickListener(this);

		img_yes_member = (ImageView) findViewById(R.id.img_yes_member);

		ll_member_money_no = (LinearLayout) findViewById(R.id.ll_member_money_no);
		tv_member_money = (TextView) findViewById(R.id.tv_member_money);

		ll_no_member = (LinearLayout) findViewById(R.id.ll_no_member);
		ll_no_member.setOnClickListener(this);
	}

	/**
	 * Checks membership to choose the default channel. Degree 0 dismisses loading and shows the
	 * join row; any other degree stores memberType and hands off to setYuE, which dismisses
	 * loading once the balance arrives. This also runs again after a request-555 result.
	 */
	private void initMemberData() {
		// 判断是否是会员
		UserInfoMethod.getUserInfo(PayPromptlyActivity.this,
				new UserInfoMethod.CallBack() {

					@Override
					public void onSuccess(UserInfo u) {
						if (u.getDegree() == 0) { // 不是会员
							dismissDialogLoading();
							ll_no_member.setVisibility(View.VISIBLE);
							ll_yes_member.setVisibility(View.GONE);
							// performClick goes through onClick, so payType, isXianShang, the
							// icon, the price and the page-view counters are set just as a real
							// WeChat tap would set them.
							ll_weixin.performClick();//调出支付框
						} else { // 是会员，选择是否使用会员充值
							memberType = u.getDegree();
							ll_no_member.setVisibility(View.GONE);
							ll_yes_member.setVisibility(View.VISIBLE);
							setYuE();
						}
					}

					@Override
					public void onFail() {
						dismissDialogLoading();
						MainToast.show(PayPromptlyActivity.this, getResources()
								.getString(R.string.netFail), 0);
					}
				});
	}

	/**
	 * 显示余额
	 */
	private void setYuE() {
		// 获取用户的余额
		UserInfoMethod.getUserYuE(PayPromptlyActivity.this,
				new UserInfoMethod.CallBackString() {

					@Override
					public void onSuccess(String result) {
						try {
							dismissDialogLoading();
							JSONObject j = new JSONObject(result);
							// data is parsed as a number and shown in brackets after the yuan
							// sign.
							member_money = Double.valueOf(j.optString("data")); // 会员余额
							tv_member_money.setText("(￥"
									+ ComUtil.FormatDistance(member_money + "")
									+ ")");
							
							// The balance is compared with the price before any channel award
							// (paytype -1), so only the coupon counts. Example: an order of 100
							// with a 20 coupon gives 80, and a balance of 80 is not below it, so
							// balance payment is preselected. A balance of 79.99 falls back to
							// WeChat with the WeChat price.
							if (member_money < Double.valueOf(getPayMoney(order, quanResults, -1))) {
								img_yes_member.setVisibility(View.GONE);
								ll_member_money_no.setVisibility(View.VISIBLE);
								payType = 0;
								ImgPayType(img_weixin);
								tv_pay_money.setText(getPayMoney(order, quanResults, 1));
								
							} else {
								img_yes_member.setVisibility(View.VISIBLE);
								ll_member_money_no.setVisibility(View.GONE);
								payType = 2;
								ImgPayType(img_yes_member);
								tv_pay_money.setText(getPayMoney(order, quanResults, 0));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						dismissDialogLoading();
						MainToast.show(PayPromptlyActivity.this, getResources()
								.getString(R.string.netFail), 0);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Every tap except back is ignored until order has loaded, because every other branch
		// reads order. Channel rows only record the choice, mark its icon and show its price;
		// nothing is charged until btn_ok.
		if (order == null && v.getId() != R.id.btn_back) {
			return;
		}
		switch (v.getId()) {
		// Back closes the screen when it was opened from a web page or from the order list.
		// Otherwise it opens MainTWo with "isgoorder" and does not call finish.
		case R.id.btn_back:
			if(isweb){
				finish();
			}else{
			if (isOrder) { // 来自于我的订单
				finish();
			} else {
				Intent i = new Intent(PayPromptlyActivity.this, MainTWo.class);
				i.putExtra("isgoorder", true);
				startActivity(i);
			}
			}
			break;
		case R.id.ll_weixin: // 微信
			// Page-view counts are sent only when topPage equals one of two resource strings;
			// other entry pages record nothing.
			if(getString(R.string.PAQe).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PAQew));
			}
			if(getString(R.string.PBlddse).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PBlddsew));
			}
			isXianShang = true; // 线上
			ImgPayType(img_weixin);
			btn_ok.setText("立即支付");
			payType = 0; // 微信
			
			tv_pay_money.setText(getPayMoney(order, quanResults, 1));
			break;
			
		case R.id.ll_alipay: // 支付宝
			if(getString(R.string.PAQe).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PAQea));
			}
			if(getString(R.string.PBlddse).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PBlddsea));
			}
			isXianShang = true; // 线上
			ImgPayType(img_alipay);
			btn_ok.setText("立即支付");
			payType = 1; // 支付宝
			tv_pay_money.setText(getPayMoney(order, quanResults, 2));
			break;
			
		case R.id.ll_baidu: // 百度
			isXianShang = true; // 线上
			ImgPayType(img_baidu);
			btn_ok.setText("立即支付");
			payType = 3; // 百度
			tv_pay_money.setText(getPayMoney(order, quanResults, 3));
			break;
		case R.id.ll_zhaohang: // 招行
			isXianShang = true; // 线上
			ImgPayType(img_zhaohang);
			btn_ok.setText("立即支付");
			payType = 6; // 招行
			
			tv_pay_money.setText(getPayMoney(order, quanResults, 6));
			break;
			
		case R.id.btn_ok: // 确定
			// For online payment, status 5 first tells the server the chosen method through
			// updateOrder. Any other status skips payment and opens the success page directly.
			if (isXianShang) { // 线上支付
				if (Integer.parseInt( order.getStatus()) == 5) {
					if (payType == 0) { // 微信支付
						updateOrder("1");
					} else if (payType == 1) { // 支付宝支付
						updateOrder("2");
					} else if (payType == 2) { // 会员支付
						updateOrder("3");
					}else if (payType == 3) { // 百度支付
						updateOrder("4");
					}else if (payType == 6) { // 招行支付
						updateOrder("6");
					} 
				} else {
					Intent ll = new Intent(PayPromptlyActivity.this,
							HotPrompOkActivity.class);
					ll.putExtra("orderid", orderid);
					ll.putExtra("order", order);
					ll.putExtra("ispackage", true);
					ll.putExtra("isXianShang", isXianShang);
					startActivity(ll);
				}
			} else { // 线下支付
				 // Offline payment posts pay_type "1" with the current coupon. On code 10000 it
				 // ends the same way as a paid order.
				 Map<String, String> params = new HashMap<String, String>();
				 params.put("id", order.getId());
				 params.put("pay_type", "1");
				 // coupon_id is still null when no coupon was adopted or picked; it goes into the
				 // map as it is.
				 params.put("coupon_id", coupon_id);
				 showDialogLoading();
					NetUtil.post(PayPromptlyActivity.this, "https://www.cookservice.example/api/bespeak/pay/set_type", params,
							new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						try {
							JSONObject j = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
							if (j.getInt("code") == 10000) {
								if(isweb){
									Intent data = new Intent();
									data.putExtra("issuccess", true);
									setResult(RESULT_OK, data);
									finish();
								}else{
								Intent ll = new Intent(PayPromptlyActivity.this,HotPrompOkActivity.class);
								ll.putExtra("orderid", orderid);
								ll.putExtra("ispackage", true);
								ll.putExtra("order", order);
								ll.putExtra("isXianShang", isXianShang);
								startActivity(ll);
								}
							} else {
								MainToast.show(PayPromptlyActivity.this, j.optString("error"), 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
						MainToast.show(PayPromptlyActivity.this, getResources().getString(R.string.netFail), 0);
					}
				});
			}
			break;

		// Opens the coupon picker with request 333 and the last picked position. onActivityResult
		// applies the coupon that comes back.
		case R.id.ll_quan_xuan:
			if(getString(R.string.PAQe).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PAQed));
			}
			if(getString(R.string.PBlddse).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PBlddsed));
			}
			Intent intent = new Intent(PayPromptlyActivity.this,
					YouHuiMaActivity.class);
			intent.putExtra("order_id", order.getId());
			intent.putExtra("index_item", index_item);
			startActivityForResult(intent, 333);
			break;
		case R.id.ll_yes_member: // 会员
			if(getString(R.string.PAQe).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PAQev));
			}
			if(getString(R.string.PBlddse).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PBlddsev));
			}
			// Balance payment is taken only when member_money is strictly above the price with the
			// balance award applied. Example: a balance of 50 against a price of 50 opens the
			// recharge page with request 555 instead.
			String pay_money=getPayMoney(order, quanResults, 0);
			if (member_money>Double.valueOf(pay_money)) {
				isXianShang = true; // 线上
				ImgPayType(img_yes_member);
				btn_ok.setText("立即支付");
				payType = 2; // 会员
				tv_pay_money.setText(getPayMoney(order, quanResults, 0));
			} else {
				Intent ll = new Intent(PayPromptlyActivity.this,
						MemberTypeActivity.class);
				ll.putExtra("ispayprompty", true);
				ll.putExtra("isMemberRecharege", true);
				startActivityForResult(ll, 555);
			}

			break;
		case R.id.ll_no_member: // 成为会员
			if(getString(R.string.PAQe).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PAQet));
			}
			if(getString(R.string.PBlddse).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PBlddset));
			}
			Intent il = new Intent(PayPromptlyActivity.this,
					MemberTypeActivity.class);
			il.putExtra("ispayprompty", true);
			startActivityForResult(il, 555);
			break;
		// The offline row leaves payType as it was and sets isXianShang false, which sends btn_ok
		// to the offline branch. The button label changes to the submit wording.
		case R.id.ll_xianxia:
			if(getString(R.string.PAQe).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PAQeo));
			}
			if(getString(R.string.PBlddse).equals(topPage)){
				myApplication.pvAndUvCount(getString(R.string.PBlddseo));
			}
			tv_pay_money.setText(getPayMoney(order, quanResults, 4));
			ImgPayType(img_xianxia);
			isXianShang = false;
			btn_ok.setText("立即提交");
			break;
		default:
			break;
		}
	}
	
	// 获取金额 paytype:0 余额支付, 1 微信支付, 2 支付宝支付, 3 百度支付, 4 线下支付, 6 招行支付, 其他值不计支付方式优惠
	public String getPayMoney(Order order,QuanResults quanResults,int paytype) {
		
		// Starts from pay_price, adds each price item whose act is above 0 and subtracts the
		// others, skipping item_id 2. It then takes off the coupon discount and the award for the
		// given paytype, floors the result at 0 and formats it with ComUtil.FormatDistance.
		// Example: pay_price 100, an item of 10 with act 1, an item of 5 with act 0, a coupon of
		// 20 and a WeChat award of 3 with paytype 1 give 100+10-5-20-3 = 82.
		double order_money=Double.valueOf(order.getPay_price());
		if (order.getPrice_item()!=null&&order.getPrice_item().size()>0) {
			for (int i = 0; i < order.getPrice_item().size(); i++) {
				OrderPriceItem orderPriceItem=order.getPrice_item().get(i);
				if (Integer.valueOf(orderPriceItem.getItem_id())==2) {
					continue;
				}
				if (orderPriceItem.getAct()>0) {
					order_money+=Double.valueOf(orderPriceItem.getPrice());
				}else {
					order_money-=Double.valueOf(orderPriceItem.getPrice());
				}
			}
 		}
		double quan_price=0;
		if (quanResults!=null) {
			quan_price=Double.valueOf( quanResults.getDiscount());
		}
		// If no coupon was picked, or the picked one has zero discount, the coupon attached to the
		// order is used, so the order's own coupon still counts until another one is chosen.
		if (quan_price==0) {
			if (order.getQuanResults()!=null&&order.getQuanResults().getCoupon()!=null) {
				quan_price=Double.valueOf( order.getQuanResults().getCoupon().getDiscount());
			}
		}
		// Award prices are whole numbers here. Paytype -1, or any code not listed, keeps this at
		// 0; setYuE and onActivityResult rely on that to price without a channel award.
		int source_price=0;
		
		if (paytype ==0) { //所选择的支付方式支持活动
			if (order.getAward()!=null && order.getAward().getBalance()!=null) {
				source_price=order.getAward().getBalance().getPrice();
			}
		}else if(paytype ==1) {
			if (order.getAward()!=null && order.getAward().getWeixin()!=null) {
				source_price=order.getAward().getWeixin().getPrice();
			}
		}else if(paytype ==2) {
			if (order.getAward()!=null && order.getAward().getAlipay()!=null) {
				source_price=order.getAward().getAlipay().getPrice();
			}
		}else if(paytype ==3) {
			if (order.getAward()!=null && order.getAward().getBaidu()!=null) {
				source_price=order.getAward().getBaidu().getPrice();
				}
		}else if(paytype ==4) {
			if (order.getAward()!=null && order.getAward().getOffline()!=null) {
				source_price=order.getAward().getOffline().getPrice();
			}
		}else if(paytype ==6) {
			if (order.getAward()!=null && order.getAward().getZhaohang()!=null) {
				source_price=order.getAward().getZhaohang().getPrice();
			}
		}
		double pay_money=order_money-quan_price-source_price;
		// A discount bigger than the remaining amount, such as 30 off 25, shows 0 instead of -5.
		if (pay_money<=0) {
			pay_money=0;
		}
		return ComUtil.FormatDistance(pay_money+"");
	}

	/**
	 * Resets all six payment icons to unselected and then marks the one passed in, so at most one
	 * shows as selected.
	 */
	private void ImgPayType(ImageView img) {
		img_yes_member.setImageResource(R.drawable.icon_select);
		img_weixin.setImageResource(R.drawable.icon_select);
		img_zhaohang.setImageResource(R.drawable.icon_select);
		img_xianxia.setImageResource(R.drawable.icon_select);
		img_alipay.setImageResource(R.drawable.icon_select);
		img_baidu.setImageResource(R.drawable.icon_select);
		img.setImageResource(R.drawable.icon_select_p);

	}

	/**
	 * 会员支付
	 */
	private void payMember() {
		// Charges the order from the member balance with one POST by orderid. On code 10000 it
		// sets AppShareData.isPersonFrag before opening the success page; a server error shows the
		// error text.
		cusProDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderid);

		NetUtil.post(PayPromptlyActivity.this, "https://www.cookservice.example/api/bespeak/pay/balance",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						cusProDialog.dismiss();
						try {
							JSONObject j = new JSONObject(
									NetUtil.unescapeUnicode(responseInfo.result));
							if (j.getInt("code") == 10000) {
								if(isweb){
									Intent data = new Intent();
									data.putExtra("issuccess", true);
									setResult(RESULT_OK, data);
									finish();
								}else{
								AppShareData.isPersonFrag = true;
								Intent ll = new Intent(PayPromptlyActivity.this,
										HotPrompOkActivity.class);
								ll.putExtra("orderid", orderid);
								ll.putExtra("ispackage", true);
								ll.putExtra("order", order);
								ll.putExtra("isXianShang", isXianShang);
								startActivity(ll);
								}
							} else {
								MainToast.show(PayPromptlyActivity.this, j.getString("error"), 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MainToast.show(PayPromptlyActivity.this,
									getResources().getString(R.string.app_error),
									0);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						cusProDialog.dismiss();
						MainToast.show(PayPromptlyActivity.this, getResources()
								.getString(R.string.netFail), 0);
					}

				});

	}

	/**
	 * 百度支付
	 */
	private void payBaidu() {
		// Requests the Baidu prepay data for the order and passes the data string to realPay. This
		// response is parsed without unescapeUnicode.
		showDialogLoading();
		
		NetUtil.get(this, "https://www.cookservice.example/api/bespeak/pay/prepay/baidu/"
				+ order.getId(), 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				
				try {
					JSONObject j = new JSONObject(responseInfo.result);
					if (j.getInt("code") == 10000) {
						realPay(j.optString("data")); // 开始支付
					} else {
						MainToast.show(PayPromptlyActivity.this, j.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyActivity.this, getResources()
						.getString(R.string.netFail), 0);
			}
		});

	}
	
	
	/**
	 * Starts the Baidu SDK payment with an empty map of extra parameters. The callback passes the
	 * status to handlepayResult and answers false to the SDK's hide-loading query.
	 */
	private void realPay(String orderInfo) {
		
		//订单支付
		Map<String, String> bfaParams = new HashMap<String, String>();
		final PayCallBack cb = new PayCallBack() {
			@Override
			public void onPayResult(int statusCode, String payDesc) {
				handlepayResult(statusCode, payDesc);
			}
			@Override
			public boolean isHideLoadingDialog() {
				return false;
			}
		};
		
		BaiduPay.getInstance().doPay(this, orderInfo, cb, bfaParams);
	}

	// 处理支付的结果
	private void handlepayResult(int statusCode, String payDesc) {
		// Only status 0 is handled. Any other status returns without action and leaves the user on
		// this screen to choose again.
		switch (statusCode) {
			case 0:// success
				
				
				if(isweb){
					Intent data = new Intent();
					data.putExtra("issuccess", true);
					setResult(RESULT_OK, data);
					finish();
				}else{
				code=-10000;
				Intent ll = new Intent(PayPromptlyActivity.this,
						HotPrompOkActivity.class);
				ll.putExtra("orderid", orderid);
				ll.putExtra("ispackage", true);
				ll.putExtra("order", order);
				ll.putExtra("isXianShang", isXianShang);
				startActivity(ll);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Gets the zhaohang prepay data for the order, logs it and passes it to realPayZhaohang.
	 */
	private void payZhaohang() {
		showDialogLoading();
		NetUtil.get(this, "https://www.cookservice.example/api/bespeak/pay/prepay/cmb/"+ order.getId(), 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject j = new JSONObject(responseInfo.result);
					if (j.getInt("code") == 10000) {
						Log.i("招行", j.getString("data").toString());
						realPayZhaohang(j.optString("data")); // 开始支付
					} else {
						MainToast.show(PayPromptlyActivity.this, j.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(PayPromptlyActivity.this, getResources()
						.getString(R.string.netFail), 0);
			}
		});
	}
	
	private void realPayZhaohang(final  String orderInfo) {
		// Runs IndexTwoAction.activityGoOther on a new thread with the application context and the
		// prepay string. Nothing is reported back here, so the outcome reaches this screen only
		// through code in onResume, which updateOrder has set to 100.
		new Thread() {
			public void run() {
				 IndexTwoAction indexTwoAction=new IndexTwoAction();
				 indexTwoAction.activityGoOther(getApplicationContext(), orderInfo);
			}
		}.start();
	}
	
	// 获取支付宝签名
	private void payWithAlipay() {

		// Alipay prepay: the data string goes straight to payAlipayYes, and this response is
		// decoded with unescapeUnicodealipay.
		String url ="https://www.cookservice.example/api/bespeak/pay/prepay/alipay/"+ order.getId();

		cusProDialog.show();
		NetUtil.get(this, url, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				try {
					JSONObject j = new JSONObject(NetUtil.unescapeUnicodealipay(responseInfo.result));
					if (j.getInt("code") == 10000) {
						payAlipayYes(j.optString("data"));
					} else {
						MainToast.show(PayPromptlyActivity.this, j.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				MainToast.show(PayPromptlyActivity.this, getResources()
					.getString(R.string.netFail), 0);
			}
		});
	}

	// 调用支付宝支付
	private void payAlipayYes(final String info) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
		// string returns to the main thread through handler as message RQF_PAY.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask aliPay = new PayTask(PayPromptlyActivity.this);
				// 调用支付接口
				String result = aliPay.pay(info);
				Message msg = handler.obtainMessage(RQF_PAY);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 微信支付
	private void payWeixin() {
		// WeChat prepay: on code 10000 the same text is parsed again into GetPrepayIdResult to
		// fill the request fields. A JSON error shows a busy toast.
		String url ="https://www.cookservice.example/api/bespeak/pay/prepay/weixin/"+ order.getId();

		cusProDialog.show();
		NetUtil.get(this, url, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				try {
					JSONObject j = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					if (j.getInt("code") == 10000) {
						GetPrepayIdResult res = new GetPrepayIdResult();
						res.parseFrom(NetUtil.unescapeUnicode(responseInfo.result));
						sendPayReq(res);
					} else {
						MainToast.show(PayPromptlyActivity.this, j.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(PayPromptlyActivity.this, "服务器忙", 0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				MainToast.show(PayPromptlyActivity.this, getResources()
						.getString(R.string.netFail), 0);
			}
		});
	}

	// 调用微信支付
	private void sendPayReq(GetPrepayIdResult res) {
		// Builds the WeChat request from the prepay fields, with the fixed package value
		// "Sign=WXPay". No callback is given here, so the outcome is read from code in onResume.
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = res.prepayId;
		req.nonceStr = res.noncestr;
		req.timeStamp = res.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = res.sign;
		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		api.sendReq(req);
	}

	private enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}

	/**
	 * Holds the fields parseFrom takes from the prepay response. localRetCode starts as ERR_OTHER
	 * and ends as ERR_OK only when data existed and both errcode and errmsg were read.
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
		 * Null or empty content gives ERR_JSON at once. If errcode or errmsg is missing, the read
		 * throws after the data fields are filled, so the object can hold a prepay id while
		 * localRetCode is ERR_JSON.
		 */
		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			} else {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("data")) {
						this.prepayId = json.getJSONObject("data").getString(
								"prepayid");
						this.sign = json.getJSONObject("data").getString("sign");
						this.noncestr = json.getJSONObject("data").getString(
								"noncestr");
						this.timestamp = json.getJSONObject("data").getString(
								"timestamp");
						this.localRetCode = LocalRetCode.ERR_OK;
					} else {
						this.localRetCode = LocalRetCode.ERR_JSON;
					}
					this.errCode = json.getInt("errcode");
					this.errMsg = json.getString("errmsg");
					return;
				} catch (Exception e) {
					this.localRetCode = LocalRetCode.ERR_JSON;
				}
			}
		}
	}

	/**
	 * Shared across instances and read in onResume. -10000 means nothing is pending, 0 is taken as
	 * a finished payment, and any other value as an unfinished one.
	 */
	public static int code=-10000;
	/**
	 * 更新订单
	 */
	private void updateOrder(final String pay_method) {
		// Posts the chosen pay_method with pay_type "2" and the current coupon_id. On code 10000
		// the returned order's status decides the next step: 5 starts the channel for the current
		// payType, and any other status runs the success path directly.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", order.getId());
		params.put("pay_type", "2"); // 多钟支付方式
		params.put("coupon_id", coupon_id);
		params.put("pay_method", pay_method); // 支付方式, 1微信 2支付宝, 3会员余额, 4百度, 6招行
	
		NetUtil.post(PayPromptlyActivity.this, "https://www.cookservice.example/api/bespeak/pay/set_type", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showDialogLoading();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						try {
							JSONObject j = new JSONObject(
									NetUtil.unescapeUnicode(responseInfo.result));
							if (j.getInt("code") == 10000) {
								isUpdate = false;
								// code is set to 100 only for methods "1", "4" and "6", the
								// WeChat, Baidu and zhaohang payments. Alipay and balance results
								// arrive through handler and payMember instead.
								if(!"3".equals(pay_method) && !"2".equals(pay_method))
									code=100;
								Order order1 = new Order();
								order1.parseJson(j.getJSONObject("data"));
								// order1 is used only for its status; the screen's order field is
								// left unchanged.
								if (Integer.parseInt(order1.getStatus()) == 5) {
									if (payType == 0) { // 微信支付
										payWeixin();
									} else if (payType == 1) { // 支付宝支付
										payWithAlipay();
									} else if (payType == 2) { // 会员支付
										payMember();
									}else if (payType == 3) { // 百度支付
										payBaidu();
									}else if (payType == 6) { // 招行支付
										payZhaohang();
									}
								} else {
									if(isweb){
										Intent data = new Intent();
										data.putExtra("issuccess", true);
										setResult(RESULT_OK, data);
										finish();
									}else{
									code=-10000;
									Intent ll = new Intent(
											PayPromptlyActivity.this,
											HotPrompOkActivity.class);
									ll.putExtra("orderid", orderid);
									ll.putExtra("order", order);
									ll.putExtra("ispackage", true);
									ll.putExtra("isXianShang", isXianShang);
									startActivity(ll);
									}
								}
							} else {
								MainToast.show(PayPromptlyActivity.this, j.optString("error"), 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
						MainToast.show(PayPromptlyActivity.this,getResources().getString(R.string.netFail), 1);
					}
				});

	}
	
	/**
	 * Request 11111 is the login started in onCreate: OK loads the page and cancel closes it.
	 * Request 555 rechecks membership and balance after a purchase or recharge. Request 333
	 * applies the picked coupon.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11111) {
			if (resultCode == RESULT_OK) { 
				checkNet();
			}
			if (resultCode == RESULT_CANCELED) { // 取消 
				finish();
			}
		}
		if (requestCode == 555) { // 会员充值
			if (resultCode == RESULT_OK) {
				initMemberData();
			}
		}
		if (requestCode == 333) { // 优惠券页面返回
			if (resultCode == RESULT_OK) {
				  quanResults = (QuanResults) data.getExtras().getSerializable(
						"quanResults");
				 index_item=data.getExtras().getInt("index");
				 // A non-null coupon becomes coupon_id. For online payment it reruns setYuE's
				 // balance-versus-price choice with the new discount; for offline it taps the
				 // offline row again to refresh the price.
				 if (quanResults!=null) {
					coupon_id=quanResults.getId();
					if (isXianShang) {
						double d=Double.valueOf(getPayMoney(order, quanResults, -1));
						if (member_money<d) {
							img_yes_member.setVisibility(View.GONE);
							ll_member_money_no.setVisibility(View.VISIBLE);
							payType = 0;
							ImgPayType(img_weixin);
							 tv_pay_money.setText(getPayMoney(order, quanResults, 1));
						} else {
							img_yes_member.setVisibility(View.VISIBLE);
							ll_member_money_no.setVisibility(View.GONE);
							payType = 2;
							ImgPayType(img_yes_member);
							 tv_pay_money.setText(getPayMoney(order, quanResults, 0));
						}
					}else {
						ll_xianxia.performClick();
					}
					tv_youhui_name.setText("省"+quanResults.getDiscount()+"元"+"("+quanResults.getCoupon().getName()+")");
				}else {
					// With no coupon returned, the current payType is mapped to getPayMoney's
					// codes (0 to 1, 1 to 2, 2 to 0, 3 and 6 unchanged) to refresh the price.
					// coupon_id is then cleared and the valid-coupon count is fetched again.
					if(isXianShang){
						tv_pay_money.setText(getPayMoney(order, quanResults, payType == 0 ? 1 : payType == 1 ? 2 : payType == 2 ? 0 : payType));
						}else {
							ll_xianxia.performClick();
						}
					coupon_id="";
					getQuanShu();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Mirrors btn_back. It returns true for every key, so no key event, the back key included,
		// reaches the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isweb){
				finish();
			}else{
			if (isOrder) { // 来自于我的订单
				finish();
			} else {
				Intent i = new Intent(PayPromptlyActivity.this, MainTWo.class);
				i.putExtra("isgoorder", true);
				startActivity(i);
			}
			}
			
		}
		
		return true;
	}
	
	/**
	 * Checks the shared code on each return to this screen. A value of 0 resets it and the
	 * same-named codes of MemberDetailActivity, PayPromptlyPrivateActivity and ImgChargeActivity,
	 * then ends as a paid order. Any other non-default value, such as 100 after leaving for
	 * WeChat, resets them the same way, reports the payment as not done and reloads through
	 * checkNet.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("小套餐支付页");
		MobclickAgent.onResume(this);
		if (code==0) {
			code=-10000;
			MemberDetailActivity.code=-10000;
			PayPromptlyPrivateActivity.code=-10000;
			ImgChargeActivity.code=-10000;
			if(isweb){
				Intent data = new Intent();
				data.putExtra("issuccess", true);
				setResult(RESULT_OK, data);
				finish();
			}else{
			Intent ll = new Intent(PayPromptlyActivity.this,HotPrompOkActivity.class);
			ll.putExtra("orderid", orderid);
			ll.putExtra("ispackage", true);
			ll.putExtra("order", order);
			ll.putExtra("isXianShang", isXianShang);
			startActivity(ll);
			}
		}else if( code!=-10000){
			code=-10000;
			MemberDetailActivity.code=-10000;
			PayPromptlyPrivateActivity.code=-10000;
			ImgChargeActivity.code=-10000;
			MainToast.show(this, "支付未成功", 0);
			checkNet();
		}
		
	}
	
	/**
	 * Ends the analytics page that onResume started, under the same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("小套餐支付页");
		MobclickAgent.onPause(this);
	}
	
	@OnClick(R.id.ll_baoxian_visibility)
	private void llBaoXian(View v){
		if(getString(R.string.PAQe).equals(topPage)){
			myApplication.pvAndUvCount(getString(R.string.PAQes));
		}
		if(getString(R.string.PBlddse).equals(topPage)){
			myApplication.pvAndUvCount(getString(R.string.PBlddses));
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", "https://www.cookservice.example/insurance");
		startActivity(intent);
	}
	
	
}
