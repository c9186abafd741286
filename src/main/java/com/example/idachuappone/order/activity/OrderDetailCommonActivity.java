/*
 * Shows one order, fetched by the id passed in the launching Intent, and lets the user act on it.
 * onCreate binds the views, then initData checks the network and calls getOrderDetail. That
 * request's success handler parses the response into the order field and calls setView, which
 * fills the state, address, product, price lines and bottom buttons. A pull-to-refresh, a
 * successful cancel and a successful finish all call initData again, so the screen is redrawn from
 * a fresh server copy. Several onClick branches read the order field, so they depend on a detail
 * fetch having succeeded.
 */
package com.example.idachuappone.order.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.TimeFragement;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.OrderPriceItem;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单通用模板详情
 */
@SuppressLint("NewApi")
public class OrderDetailCommonActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_back;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Image loader used only to show the product image in setOrderImgName.
	 */
	private BitmapUtils bu;
	private TextView tv_order_state;// 订单视图
	private TextView tv_order_state_detail;
	private TextView tv_user_name;// 服务地址视图
	private TextView tv_user_address;
	private TextView tv_meno;
	private TextView tv_bought;
	private ImageView img_greed;// 价格视图
	private TextView tv_common_name;
	private TextView tv_pay_method;
	private TextView deal_price;
	private LinearLayout ll_order_youhui_list;
	private TextView tv_pay_title2;// 实际付款
	private TextView tv_pay_shiji_money;
	private Button btn_fuwuzhong_shicai;
	private Button btn_fuwuzhong_shicai_detail;
	private Button btn_clear;
	private Button btn_pay_ok;
	private Button btn_fuwuzhong_ok;
	private Button btn_comment;
	private Button btn_order_back_money;
	private Button btn_order_back_money_ok; // 已经提交申请退款了
	/**
	 * Last order parsed from the detail response; null until the first fetch succeeds and replaced
	 * on each successful refresh.
	 */
	private Order order;
	/**
	 * Taken from the "id" Intent extra; it forms the detail request path and is the id sent by the
	 * finish request.
	 */
	private String orderid;
	/**
	 * Payment bar, made visible only for state 5.
	 */
	private LinearLayout ll_pay;
	/**
	 * In-service bar, made visible only for state 6.
	 */
	private LinearLayout ll_fuwuzhong;
	private Button btn_all_time;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_common);
		// Read before initData runs because getOrderDetail appends it to the request path; a
		// missing extra leaves it null.
		orderid = getIntent().getStringExtra("id");
		bu = BitmapUtilHelper.createBitmapUtil(this);
		ViewUtils.inject(this); // 通过注解注入View

		// initView must run before initData because the response handlers write into the views it
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		// 标题栏
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout
				.setColorSchemeResources(R.color.color_two_main);
		// Pull-to-refresh refetches through the same path as the first load, and the response
		// handlers stop the spinner.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		btn_all_time = (Button) findViewById(R.id.btn_all_time);
		btn_all_time.setOnClickListener(this);

		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_order_state_detail = (TextView) findViewById(R.id.tv_order_state_detail);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		tv_meno = (TextView) findViewById(R.id.tv_meno);
		tv_bought = (TextView) findViewById(R.id.tv_bought);

		img_greed = (ImageView) findViewById(R.id.img_greed);
		tv_common_name = (TextView) findViewById(R.id.tv_common_name);
		tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
		deal_price = (TextView) findViewById(R.id.deal_price);
		ll_order_youhui_list = (LinearLayout) findViewById(R.id.ll_order_youhui_list);
		// 二区
		tv_pay_title2 = (TextView) findViewById(R.id.tv_pay_title2);
		tv_pay_shiji_money = (TextView) findViewById(R.id.tv_pay_shiji_money);

		btn_fuwuzhong_shicai = (Button) findViewById(R.id.btn_fuwuzhong_shicai);
		btn_fuwuzhong_shicai.setOnClickListener(this);
		btn_fuwuzhong_shicai_detail = (Button) findViewById(R.id.btn_fuwuzhong_shicai_detail);
		btn_fuwuzhong_shicai_detail.setOnClickListener(this);

		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);

		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);// 待付款
		btn_pay_ok = (Button) findViewById(R.id.btn_pay_ok);
		btn_pay_ok.setOnClickListener(this);

		ll_fuwuzhong = (LinearLayout) findViewById(R.id.ll_fuwuzhong);
		btn_fuwuzhong_ok = (Button) findViewById(R.id.btn_fuwuzhong_ok);
		btn_fuwuzhong_ok.setOnClickListener(this);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		btn_order_back_money = (Button) findViewById(R.id.btn_order_back_money);
		btn_order_back_money.setOnClickListener(this);
		btn_order_back_money_ok = (Button) findViewById(R.id.btn_order_back_money_ok);
		btn_order_back_money_ok.setOnClickListener(this);
	}

	/**
	 * The loading dialog shown here is dismissed by getOrderDetail's success or failure handler.
	 */
	private void initData() {
		if (!CheckUtil.checkNet(this)) {
			MainToast.show(this,
					getResources().getString(R.string.txt_network),
					Toast.LENGTH_SHORT);
		} else {
			// 请求数据
			showDialogLoading();
			getOrderDetail();
		}
	}

	/**
	 * 订单详情请求服务器
	 */
	private void getOrderDetail() {
		String url = "https://www.service.example/api/bespeak/view/" + orderid;
		NetUtil.get(this, url, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					Log.e("cc", NetUtil.unescapeUnicode(responseInfo.result));
					// Code 10000 marks success; any other code shows the server's error text, or
					// an empty string when the key is absent, since optString returns "" for a
					// missing key.
					if (jsonObject.getInt("code") == 10000) {
						dismissDialogLoading();
						order = new Order();
						// The return value of parseJson becomes the order, so the freshly created
						// instance only serves to make the call.
						order = order.parseJson(jsonObject.getJSONObject("data"));

						setView();
						
						// 状态为5且剩余时间大于0时显示倒计时
						if (order.getState().equals("5")) {
							if (Integer.parseInt(order.getDowntime())>0) {
								initFragment(order.getDowntime());
							}
						}
						
						// The pull-to-refresh spinner is stopped only after the views are filled.
						swipeRefreshLayout.setRefreshing(false);
					} else {
						dismissDialogLoading();
						swipeRefreshLayout.setRefreshing(false);
						MainToast.show(OrderDetailCommonActivity.this,
								jsonObject.optString("error"),
								Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure clears both the loading dialog and the refresh spinner, then
				// shows a toast.
				dismissDialogLoading();
				swipeRefreshLayout.setRefreshing(false);
				MainToast.show(OrderDetailCommonActivity.this, getResources()
						.getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Fills each section from the order field in a fixed sequence and expects order and its nested
	 * objects to be non-null.
	 */
	private void setView() {// 设置视图
		// 设置订单状态
		setOrderStatus();
		// 设置订单信息
		setOrderInfo();
		// 订单名称
		setOrderImgName();
		// 订单价格并且优惠列表
		setOrderPay();
		// 订单底部按钮
		setOrderBtn();
	}

	private void setOrderStatus() {
		// Appending "" makes a null name display as the text "null" instead of passing null to
		// setText.
		tv_order_state.setText(order.getStatus_text().getName() + "");

		tv_order_state_detail.setText(order.getStatus_text().getTitle() + "");
	}

	private void setOrderInfo() {

		tv_user_name.setText(order.getInfomation().getUsername());
		tv_user_address.setText(order.getInfomation().getAddress());
		// The optional purchase and memo lines are hidden when null or empty, so no blank row
		// shows.
		if (order.getInfomation().getBought() != null
				&& order.getInfomation().getBought().length() > 0) {
			tv_bought.setVisibility(View.VISIBLE);
			tv_bought.setText(order.getInfomation().getBought());
		} else {
			tv_bought.setVisibility(View.GONE);
		}
		if (order.getInfomation().getMemo() != null
				&& order.getInfomation().getMemo().length() > 0) {
			tv_meno.setVisibility(View.VISIBLE);
			tv_meno.setText(order.getInfomation().getMemo());
		} else {
			tv_meno.setVisibility(View.GONE);
		}
	}

	private void setOrderImgName() {
		// The image is requested only when a URL is present; otherwise the view keeps whatever it
		// showed before.
		if (order.getProduct().getImg() != null
				&& order.getProduct().getImg().length() > 0) {
			bu.display(img_greed, order.getProduct().getImg());
		}
		tv_common_name.setText(order.getProduct().getName());
	}

	private void setOrderPay() {
		// Both amounts pass through ComUtil.FormatDistance; the deal price gets a yuan suffix and
		// the paid amount does not.
		tv_pay_shiji_money.setText(ComUtil.FormatDistance(order.getPay_price()));
		deal_price.setText(ComUtil.FormatDistance(order.getPackage_price()) + "元");
		
		// Defaults to online payment, then pay_type "1" switches to offline and pay_type "2"
		// refines the label by pay_method. For example, "2" with "alipay_pay" shows the Alipay
		// label, and an unrecognised method keeps the default text.
		tv_pay_method.setText("线上支付");
		if (order.getPay_type().equals("1")) {
			tv_pay_method.setText("线下支付(需当面付款给厨师)");
		}

		if (order.getPay_type().equals("2")) {
			if (order.getPay_method().equals("")) {
				tv_pay_method.setText("线上支付");
			} else if (order.getPay_method().equals("weixin_pay")) {
				tv_pay_method.setText("线上支付(微信)");
			} else if (order.getPay_method().equals("alipay_pay")) {
				tv_pay_method.setText("线上支付(支付宝)");
			} else if (order.getPay_method().equals("balance_pay")) {
				tv_pay_method.setText("线上支付(会员余额)");
			} else if (order.getPay_method().equals("baidu_pay")) {
				tv_pay_method.setText("线上支付(百度钱包)");
			}
		}
		
		// Any pay status other than "0" is treated as paid.
		if (order.getPay_status().equals("0")) {// 应付
			tv_pay_title2.setText("应付:");
		} else {// 实付
			tv_pay_title2.setText("实付:");
		}
		setOrderYouHuiList();
	}

	// 填入优惠数据
	private void setOrderYouHuiList() {
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		ll_order_youhui_list.removeAllViews();
		if (order.getPrice_item() != null && order.getPrice_item().size() > 0) {
			for (int i = 0; i < order.getPrice_item().size(); i++) {
				View v = View.inflate(this,
						R.layout.simple_order_detail_youhui_item, null);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView price = (TextView) v.findViewById(R.id.price);
				OrderPriceItem opi = order.getPrice_item().get(i);
				name.setText(opi.getItem_name() + "：");
				// A positive act is shown as a surcharge with "+" and zero or a negative value as
				// a deduction with "-"; for example, act 1 prefixes "+" and act 0 prefixes "-".
				if (opi.getAct() > 0) {
					price.setText("+"+ComUtil.FormatDistance(opi.getPrice() + "")+"元");
				} else {
					price.setText("-"+ComUtil.FormatDistance(opi.getPrice() + "")+"元");
				}
				ll_order_youhui_list.addView(v);
			}
		}
	}

	private void setOrderBtn() {
		ll_pay.setVisibility(View.GONE);// 先隐藏各状态的按钮栏，刷新后按新状态显示
		ll_fuwuzhong.setVisibility(View.GONE);
		btn_comment.setVisibility(View.GONE);
		// States 1 and 2 show none of the state-specific controls. The other branches map 3 to
		// completed, 4 to cancelled, 5 to awaiting payment and 6 to in service. The state is
		// parsed in each branch, so a non-numeric state throws NumberFormatException.
		if (Integer.parseInt(order.getState()) == 1||Integer.parseInt(order.getState()) == 2) {

		} else if (Integer.parseInt(order.getState()) == 3) {// 已完成

			// The comment button needs a kitchener whose id is present and is not the literal
			// string "null", and an is_commented value of 0.
			if (order.getKitchener() != null && order.getKitchener().getId()!=null && !order.getKitchener().getId().equals("null")) {
				if (order.getIs_commented() != null && Integer.parseInt(order.getIs_commented()) == 0) {
					btn_comment.setVisibility(View.VISIBLE);
				}
			}

		} else if (Integer.parseInt(order.getState()) == 4) {// 已经取消
			if (order.getPay_method().equals("alipay_pay")
					|| order.getPay_method().equals("weixin_pay")) {// 只有付款方式为支付宝或微信时可退款
				btn_order_back_money.setVisibility(View.VISIBLE);
				if (order.getRefund_status().equals("4")) {// 如果退款状态为已经申请退款
					btn_order_back_money.setVisibility(View.GONE);
					btn_order_back_money_ok.setVisibility(View.VISIBLE);
				}
			}
		} else if (Integer.parseInt(order.getState()) == 5) {// 显示付款栏
			ll_pay.setVisibility(View.VISIBLE);

		} else if (Integer.parseInt(order.getState()) == 6) {// 服务中
			ll_fuwuzhong.setVisibility(View.VISIBLE);

		}

		// The cancel, receipt-detail and receipt-upload flags come from the order's usage block
		// and apply whatever the state.
		if (order.getUsage().getCancel() == 1) {// 取消按钮
			btn_clear.setVisibility(View.VISIBLE);
		} else {
			btn_clear.setVisibility(View.GONE);
		}
		
		if (order.getUsage().getIngredient_detail() == 1) {// 进货凭证
			btn_fuwuzhong_shicai_detail.setVisibility(View.VISIBLE);
		} else {
			btn_fuwuzhong_shicai_detail.setVisibility(View.GONE);
		}

		deal_price.setText(ComUtil.FormatDistance(order.getPackage_price()) + "元");

		// When the upload button shows, the finish button is restyled with the secondary drawable
		// and text colour.
		if (order.getUsage().getIs_ingredient() == 1) {// 适配进货凭证
			btn_fuwuzhong_shicai.setVisibility(View.VISIBLE);
			btn_fuwuzhong_ok
					.setBackground(getResources().getDrawable(
							R.drawable.img_order_clear_two));
			btn_fuwuzhong_ok.setTextColor(getResources().getColor(
					R.color.color_two_lable_txt));
		} else {
			btn_fuwuzhong_shicai.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化倒计时
	 */
	@SuppressLint("NewApi")
	private void initFragment(String time) {
		// Passes TimeFragement its source tag and the remaining time, both as strings.
		Bundle data = new Bundle();
		data.putString("src", "detaile");
		data.putString("time", time);
		Fragment fragment = new TimeFragement();
		//为Fragment传参数.
		fragment.setArguments(data);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Uses replace rather than add, so a refresh that restarts the countdown leaves only one
		// timer in the container.
		transaction.replace(R.id.fragement_time, fragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back reports RESULT_CANCELED to a caller that started this screen for a result.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_fuwuzhong_shicai_detail:// 查看进货凭证
			Intent intent_shicai_detail = new Intent(this, ImgChargeActivity.class);
			intent_shicai_detail.putExtra("order", order);
			// The is_shicai_detail flag is what separates this branch from the upload button
			// below, which sends the same order without it.
			intent_shicai_detail.putExtra("is_shicai_detail",true);
			startActivity(intent_shicai_detail);					

			break;
		case R.id.btn_fuwuzhong_shicai:// 进货凭证
			Intent intent2 = new Intent();
			intent2.setClass(this, ImgChargeActivity.class);
			intent2.putExtra("order", order);
			startActivity(intent2);
			break;
		case R.id.btn_clear:// 取消订单
			new AlertDialog.Builder(this).setMessage("亲，您确定要取消订单吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancellation is requested only after the user confirms; the
									// negative button just closes the dialog.
									checkNetClear(order);
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							
						}
					})
					.create().show();
			break;
		case R.id.btn_pay_ok:
			if (order != null) {
				// Opens payment for this order with isorder true and isprom false, passing the
				// parsed order's id.
				Intent intent1 = new Intent(this, PayPromptlyActivity.class);
				intent1.putExtra("isorder", true);
				intent1.putExtra("isprom", false);
				intent1.putExtra("orderid", order.getId());
				startActivity(intent1);
			}
			break;
		case R.id.btn_fuwuzhong_ok:
			// Sends orderid from the Intent rather than the parsed order's id.
			checkNetFinish(orderid);
			break;
		case R.id.btn_comment:
			Intent intent1 = new Intent(this, SubmitCommentActivity.class);
			Bundle b = new Bundle();
			// The review screen receives the kitchener, the order id and the whole order.
			b.putSerializable("cookResult", order.getKitchener());
			b.putString("id", order.getId());
			b.putSerializable("order", order);
			intent1.putExtras(b);
			startActivity(intent1);
			break;
		case R.id.btn_all_time://点击查看完整的时间
			//统计页面
			myApplication.pvAndUvCount(getString(R.string.PCds));
			Intent intentall = new Intent(this, MyOrderDetailTimeTwoActivity.class);
			Bundle bundleall = new Bundle();
			bundleall.putSerializable("order", order);
			intentall.putExtras(bundleall);
			startActivity(intentall);
			break;
		}
	}

	/**
	 * 对应网络状态来取消订单
	 * @param order
	 */
	private void checkNetClear(final Order order) {
		if (!CheckUtil.checkNet(this)) {
			MainToast.show(this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// The id comes from the order passed in, which is the field as it stood when the
			// dialog was confirmed.
			map.put("id",order.getId());
			String url = "https://www.service.example/api/bespeak/cancel";
			NetUtil.post(this, url, map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
						if (jsonObject.getInt("code") == 10000) {
							// Sets the shared AppShareData refresh flags; cancelling also sets
							// isPersonFrag, which the finish request does not set.
							AppShareData.isPersonFrag = true;
							AppShareData.isRefreshOrderAll = true;
							AppShareData.isRefreshOrderPay = true;
							AppShareData.isRefreshOrderComment = true;
							// The refetch redraws this screen in its new state, while
							// OrderClearOkActivity opens on top with the order object as it was
							// before the cancel.
							initData();
							Intent intent = new Intent(OrderDetailCommonActivity.this, OrderClearOkActivity.class);
							intent.putExtra("order", order);
							startActivity(intent);
						} else {
							MainToast.show(OrderDetailCommonActivity.this,jsonObject.optString("error"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// No loading indicator is shown for this request, so failure only needs a
					// toast.
					MainToast.show(OrderDetailCommonActivity.this, getResources().getString(R.string.netFail),Toast.LENGTH_SHORT);
				}
			});
		}

	}

	/**
	 * 对应网络状态来设置完成订单
	 * @param id
	 */
	private void checkNetFinish(final String id) {
		if (!CheckUtil.checkNet(this)) {
			MainToast.show(this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id",id);
			String url = "https://www.service.example/api/bespeak/finish";
			NetUtil.post(this, url, map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(
								NetUtil.unescapeUnicode(responseInfo.result));
						// On success it shows a thank-you toast and refetches, so the screen moves
						// to whatever state the server now returns.
						if (jsonObject.getInt("code") == 10000) {
							AppShareData.isRefreshOrderAll = true;
							AppShareData.isRefreshOrderPay = true;
							AppShareData.isRefreshOrderComment = true;
							MainToast.show(OrderDetailCommonActivity.this,
									"欢迎下次使用",Toast.LENGTH_LONG);
							initData();
						} else {
							MainToast.show(OrderDetailCommonActivity.this,
									jsonObject.optString("error"),
									Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					MainToast.show(OrderDetailCommonActivity.this, getResources()
							.getString(R.string.netFail), Toast.LENGTH_SHORT);
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计，页面统计
		MobclickAgent.onPageStart("通用模版订单详情页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("通用模版订单详情页");
		MobclickAgent.onPause(this);

	}
}
