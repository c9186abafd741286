/*
 * Shows the details of one booked order and lets the user act on it. onCreate reads the order id
 * and the isPrivate flag from the intent, binds the views and starts loading. Loading is two
 * chained GET requests: first the timeline, then the order detail. The parsed Order is stored in
 * the shared field `order`, and setView switches each section on or off from the order state, the
 * usage flags and the payment fields. Clicks open other screens and pass the order along; cancel
 * and finish send a POST, set the AppShareData refresh flags and reload through initData, as
 * pull-to-refresh also does.
 */
package com.example.idachuappone.order.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.PayPromptlyPrivateActivity;
import com.example.idachuappone.cook.activity.TimeFragement;
import com.example.idachuappone.cook.entity.Recipe;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.OrderPriceItem;
import com.example.idachuappone.person.entity.OrderState;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 订单详情
 *
 *  @method_list
 *  initFragment			Fragment的初始化
 *  initView				初始化指定组件
 *  initData				初始化网络数据
 *  setView					设置首页组件
 *  setOrderYouHuiList		设置订单优惠列表
 *  setServiceAddressView	设置服务时间地点
 *  checkNetFinish			完成服务的网络请求
 *  onEventMainThread		根据发布的值判断是否要刷新
 *  checkNetClear			判断网络进行取消订单操作
 *
 */
@SuppressLint("NewApi")
public class MyOrderDetailTwoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Filled by the ViewUtils.inject call in onCreate, not by findViewById, so that call has to
	 * run before initView hides this view for private orders.
	 */
	@ViewInject(R.id.tv2) TextView tv2;
	private Button btn_back,btn_fuwuzhong_ok,btn_fuwuzhong_shicai,btn_fuwuzhong_shicai_detail,btn_comment,btn_pay_ok,btn_clear,btn_order_back_money,btn_order_back_money_ok,btn_all_time;
	private TextView tv_open_greed,tv_add_greed,tv_daimai,tv_pay_shiji_money,tv_pay_quan_money,tv_name,tv_user_name,tv_user_phone,tv_time1,tv_user_address,tv_cook_tuijian,tv_greed_name,tv_package;
	private TextView tv_cook_no_name,tv_meno,tv_beizhu,tv_pay_method,tv_order_state,tv_order_state_detail,tv_pay_type,tv_pay_money,tv_pay_title,tv_pay_title2;
	private LinearLayout ll_pay,ll_order_youhui_list,ll_fuwuzhong,ll_pay_method,ll_deal_price;
	private RelativeLayout rl_youhui_price,rl_deal_price;
	private Order order;
	/**
	 * Set to true once the user taps the expand link. setView then stops showing the link again on
	 * later refreshes.
	 */
	boolean is_tv_open_greed = false;
	private TextView deal_price,youhui_price;
	private ImageView img_greed,img_head1;
	/**
	 * Id from the intent extra "id". It is used in the timeline, detail and finish requests, while
	 * cancel uses order.getId() instead.
	 */
	private String orderid;
	/**
	 * Defaults to false when the extra is absent. It picks the layout variant, the pay screen and
	 * the timeline screen opened from this page.
	 */
	private boolean  isPrivate;
	private BitmapUtils bitmapUtils;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Timeline entries in the reverse of the server's order. It stays null until the first
	 * timeline request succeeds, and is passed to the full-timeline screen.
	 */
	private List<OrderState> orderStateliList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail_two);
		ViewUtils.inject(this);
		bitmapUtils = BitmapUtilHelper.createBitmapUtil(this);
		orderid = getIntent().getStringExtra("id");
		isPrivate = getIntent().getBooleanExtra("isPrivate",false);
			
		// Registered before any loading, so a "finish" event can reach onEventMainThread while the
		// page is open. onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// initView has to run before initData, because the request callbacks and setView use the
		// views and swipeRefreshLayout that it assigns.
		initView();
		initData();
		// Pull-to-refresh reruns the whole timeline-then-detail chain. The spinner is stopped by
		// setRefreshing(false) in the callbacks.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
	}
	
	/**
	 * Fragment的初始化实现
	 * @param time
	 */
	@SuppressLint("NewApi")
	private void initFragment(String time) {
		// TimeFragement reads these two arguments: the source tag and the remaining countdown,
		// passed as the raw downtime string.
		Bundle bundle = new Bundle();
		bundle.putString("src", "detaile");
		bundle.putString("time", time);
		TimeFragement timelFragement = new TimeFragement();
		timelFragement.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace rather than add, so a refresh of a still-unpaid order swaps in a new countdown
		// instead of stacking a second one in the container.
		transaction.replace(R.id.fragement_time, timelFragement);
		transaction.commit();//提交修改
	}


	/**
	 * 初始化指定组件
	 */
	private void initView() {
		img_greed = (ImageView) findViewById(R.id.img_greed);
		tv_open_greed = (TextView) findViewById(R.id.tv_open_greed);
		tv_open_greed.setOnClickListener(this);
		btn_fuwuzhong_shicai = (Button) findViewById(R.id.btn_fuwuzhong_shicai);
		btn_fuwuzhong_shicai.setOnClickListener(this);
		btn_fuwuzhong_shicai_detail = (Button) findViewById(R.id.btn_fuwuzhong_shicai_detail);
		btn_fuwuzhong_shicai_detail.setOnClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.color_two_main);
		youhui_price = (TextView) findViewById(R.id.youhui_price);
		rl_youhui_price =  (RelativeLayout) findViewById(R.id.rl_youhui_price);
		deal_price = (TextView) findViewById(R.id.deal_price);
		tv_add_greed = (TextView) findViewById(R.id.tv_add_greed);
		tv_cook_tuijian = (TextView) findViewById(R.id.tv_cook_tuijian);
		tv_greed_name = (TextView) findViewById(R.id.tv_greed_name);
		tv_daimai = (TextView) findViewById(R.id.tv_daimai);
		tv_pay_shiji_money = (TextView) findViewById(R.id.tv_pay_shiji_money);
		tv_pay_quan_money = (TextView) findViewById(R.id.tv_pay_quan_money);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_all_time = (Button) findViewById(R.id.btn_all_time);
		btn_all_time.setOnClickListener(this);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		img_head1 = (ImageView) findViewById(R.id.img_head1);
		tv_package  = (TextView) findViewById(R.id.tv_package);
		tv_name  = (TextView) findViewById(R.id.tv_name);
		tv_cook_no_name  = (TextView) findViewById(R.id.tv_cook_no_name);
		tv_time1  = (TextView) findViewById(R.id.tv_time1);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		btn_pay_ok = (Button) findViewById(R.id.btn_pay_ok);
		btn_pay_ok.setOnClickListener(this);
		ll_fuwuzhong = (LinearLayout) findViewById(R.id.ll_fuwuzhong);
		btn_fuwuzhong_ok = (Button) findViewById(R.id.btn_fuwuzhong_ok);
		btn_fuwuzhong_ok.setOnClickListener(this);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		ll_order_youhui_list = (LinearLayout) findViewById(R.id.ll_order_youhui_list);
		btn_order_back_money = (Button) findViewById(R.id.btn_order_back_money);
		btn_order_back_money.setOnClickListener(this);
		btn_order_back_money_ok = (Button) findViewById(R.id.btn_order_back_money_ok);
		btn_order_back_money_ok.setOnClickListener(this);
		tv_meno = (TextView) findViewById(R.id.tv_meno);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_order_state_detail = (TextView) findViewById(R.id.tv_order_state_detail);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		ll_pay_method = (LinearLayout) findViewById(R.id.ll_pay_method);
		tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
		tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
		tv_pay_title2 = (TextView) findViewById(R.id.tv_pay_title2);

		ll_deal_price = (LinearLayout) findViewById(R.id.ll_deal_price);
		rl_deal_price = (RelativeLayout) findViewById(R.id.rl_deal_price);
		
		
		// Private orders hide the dish, purchase and discount rows and use the other price row
		// instead.
		if (isPrivate) {
			ll_deal_price.setVisibility(View.GONE);
			rl_deal_price.setVisibility(View.VISIBLE);
			tv_daimai.setVisibility(View.GONE);
			tv_greed_name.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			rl_youhui_price.setVisibility(View.GONE);
		}
	}
	/**
	 * Hides the pay, in-service and comment actions at the start of each setView. A refresh after
	 * a state change then only shows what the new state enables.
	 */
	private void hideButton(){
		ll_pay.setVisibility(View.GONE);
		ll_fuwuzhong.setVisibility(View.GONE);
		btn_comment.setVisibility(View.GONE);
	}
	/**
	 * 初始化网络数据
	 */
	private void initData() {
		// Without a network the chain is not started, and only a toast is shown.
		if (!CheckUtil.checkNet(MyOrderDetailTwoActivity.this)) {
			MainToast.show(MyOrderDetailTwoActivity.this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
			return;
		}else{
			// The loading dialog shown here is dismissed in setView on success, or in the error
			// and failure branches of either request.
			showDialogLoading();
			// 先去获取时间轴 然后再获取订单详情
			getOrderTime();
		}
	}

	private void getOrderTime() {
		// First step of the chain. The timeline is fetched before the detail.
		NetUtil.get(MyOrderDetailTwoActivity.this, "https://www.homecook.example/api/bespeak/timeline/"+orderid,100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Unicode escapes in the body are unescaped before it is parsed as JSON.
				String json = NetUtil.unescapeUnicode(response.result);
				try{
					JSONObject json_all = new JSONObject(json);
					// Code 10000 means success. Any other code shows the server's "error" text and
					// stops the chain.
					if (json_all.getInt("code") == 10000) {					
						JSONArray jsonArray = json_all.getJSONArray("data");
						List<OrderState> orderStateliList1 = new ArrayList<OrderState>();
						for(int i =0;i<jsonArray.length();i++){
							OrderState orderState = new OrderState();
							orderState.parseJson(jsonArray.getJSONObject(i));
							orderStateliList1.add(orderState);
						}

						orderStateliList = new ArrayList<OrderState>();
						// Walks the parsed list backwards. For example, server entries [a, b, c]
						// become [c, b, a]. The field is assigned a new list, so a refresh
						// replaces the old one instead of appending to it.
						for(int i =orderStateliList1.size()-1;i >=0;i--){
							orderStateliList.add(orderStateliList1.get(i));
						}
						// The detail is requested only after the timeline succeeds, so the order
						// is never shown without a timeline list behind the "all time" button.
						getOrderDetail();
					}else {
						dismissDialogLoading();
						swipeRefreshLayout.setRefreshing(false);
						MainToast.show(MyOrderDetailTwoActivity.this, json_all.getString("error"), Toast.LENGTH_SHORT);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				swipeRefreshLayout.setRefreshing(false);
				MainToast.show(MyOrderDetailTwoActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		NetUtil.get(MyOrderDetailTwoActivity.this, "https://www.homecook.example/api/bespeak/view/"+orderid,100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try{
					JSONObject json_all = new JSONObject(NetUtil.unescapeUnicode(response.result));
					if (json_all.getInt("code") == 10000) {
						order = new Order();
						// parseJson returns the populated Order, and that return value is what is
						// kept.
						order = order.parseJson(json_all.getJSONObject("data"));
						// setView also dismisses the loading dialog.
						setView();
						//待支付且有倒计时、显示倒计时
						if (order.getState().equals("5") && Integer.parseInt(order.getDowntime()) > 0) {
							initFragment(order.getDowntime());
						}
						swipeRefreshLayout.setRefreshing(false);
					}else {
						dismissDialogLoading();
						swipeRefreshLayout.setRefreshing(false);
						// optString gives an empty string instead of throwing when the response
						// has no "error" key.
						MainToast.show(MyOrderDetailTwoActivity.this, json_all.optString("error"), Toast.LENGTH_SHORT);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				swipeRefreshLayout.setRefreshing(false);
				MainToast.show(MyOrderDetailTwoActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}
	/**
	 * 设置首页组件
	 */
	private void setView() {
		dismissDialogLoading();
		tv_order_state.setText(order.getStatus_text().getName()+"");
		tv_order_state_detail.setText(order.getStatus_text().getTitle()+"");
		// The address and service time are filled first. Then every action button is hidden, and
		// the state checks further down re-enable only the ones that apply.
		setServiceAddressView();
		hideButton();
		
		// Looks for the first price item whose item_id is "4" and shows its price as the
		// extra-dish label. break ignores any later matches.
		if (order.getPrice_item() != null && order.getPrice_item().size() > 0) {//显示加菜
			for (int i = 0; i < order.getPrice_item().size(); i++) {
				OrderPriceItem item = order.getPrice_item().get(i);
				if (item.getItem_id().equals("4")) {
					tv_add_greed.setVisibility(View.VISIBLE);
					tv_add_greed.setText("加菜/"+item.getPrice()+"元");
					break;
				}
			}
		}
		
		// Joins the recipe names, each followed by four spaces. For example, "A" and "B" give "A
		// B    ".
		if (order.getRecipes() != null && order.getRecipes().size() >0) {//显示推荐的菜
			String temp = "";
			for (int i = 0; i < order.getRecipes().size(); i++) {
				temp += order.getRecipes().get(i).getName()+"    ";
			}
			tv_greed_name.setText(temp);
			// The chef-recommendation hint is hidden once the chosen recipes reach the package's
			// recipe count. With a package of 4 recipes, 4 chosen hides it and 3 chosen shows it.
			if (order.getRecipes().size()>= order.getPackage_recipe_num()) {
				tv_cook_tuijian.setVisibility(View.GONE);
			}else {
				tv_cook_tuijian.setVisibility(View.VISIBLE);
			}
			tv_greed_name.setVisibility(View.VISIBLE);
			// Estimates the text width as non-space character count × 15sp in pixels and compares
			// it with 70% of the screen width. For example, 20 characters at 45px each give 900px,
			// which exceeds 756px on a 1080px screen, so the expand link appears.
			if (temp.replace(" ", "").length()*Utils.sp2px(this, 15) > (Utils.getScreenWidth(this)*0.7) 
					&& !is_tv_open_greed) {
				tv_open_greed.setVisibility(View.VISIBLE);
			}
		}else {
			//没有选菜的时候、代表 有可能是大厨推荐、自选、还是其他
			tv_greed_name.setVisibility(View.GONE);
			tv_cook_tuijian.setVisibility(View.VISIBLE);
		}
		// Private orders never show the recommendation hint, whatever the recipe branch above
		// decided.
		if (isPrivate) {
			tv_cook_tuijian.setVisibility(View.GONE);
		}
		
		//如果有大厨
		if (order.getKitchener() != null && order.getKitchener().getId() != null && !order.getKitchener().getId().equals("null")) {									
			// The avatar is cropped into a rounded bitmap with an 11dp radius once it loads. A
			// failed load leaves the view as it was.
			bitmapUtils.display(img_head1, order.getKitchener().getHead_small(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri,Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
					((ImageView) container).setImageBitmap(BitmapUtilHelper.getCroppedRoundBitmap(bitmap, Utils.dip2px(MyOrderDetailTwoActivity.this, 11)));
				}
				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				}
			});
		
			//如果有参与的菜品图片、则也显示下
			if (order.getKitchener().getRecipe()!= null && order.getKitchener().getRecipe().size() > 0) {
				// Shows the small image of the chef's first recipe.
				bitmapUtils.display(img_greed, order.getKitchener().getRecipe().get(0).getImg_small());
				img_greed.setVisibility(View.VISIBLE);
			}else {
				img_greed.setVisibility(View.GONE);
			}
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(order.getKitchener().getName());
			//点击大厨头像或名字进大厨详情
			img_head1.setOnClickListener(this);
			tv_name.setOnClickListener(this);
			}else {
				//现在支持无选大厨、可以让大厨自主安排菜品
				tv_cook_tuijian.setText("菜品厨师推荐或自主选择");
				tv_cook_no_name.setVisibility(View.VISIBLE);
		}
			// An ingredient value of 0 is labelled as ingredients bought on the user's behalf. Any
			// other value is labelled as self-provided.
			if (order.getIngredient() == 0) {//代买食材
				tv_daimai.setText("代买食材");
			}else {
				tv_daimai.setText("自备食材");
			}
			// The memo row appears only when the memo still has characters after spaces are
			// removed.
			if (order.getMemo() != null && order.getMemo().replace(" ", "").trim().length()>0 ) {//备注
				tv_meno.setVisibility(View.VISIBLE);
				tv_meno.setText(order.getMemo());
				tv_beizhu.setVisibility(View.VISIBLE);
			}
			// Each branch parses the state string again. States 1 and 2 add nothing. 3 offers the
			// comment button, 4 the refund buttons, 5 the pay row and 6 the in-service row. A
			// non-numeric state throws NumberFormatException here.
			if (Integer.parseInt(order.getState()) == 1 || Integer.parseInt(order.getState()) == 2) {//待接单
				
			}else if (Integer.parseInt(order.getState()) == 3) {/*待评论*/
				// Comment is offered only if a chef is assigned and is_commented parses to 0.
				if (order.getKitchener() != null && order.getKitchener().getId() != null && !order.getKitchener().getId().equals("null")&&order.getIs_commented() != null && Integer.parseInt(order.getIs_commented()) == 0 ) {
					btn_comment.setVisibility(View.VISIBLE);
				}
			}else if (Integer.parseInt(order.getState()) == 4) {//退款
				// Refund buttons appear only for the two online methods tested here. A
				// refund_status of "4" swaps in the completed-refund button.
				if (order.getPay_method().equals("alipay_pay") || order.getPay_method().equals("weixin_pay")) {
					btn_order_back_money.setVisibility(View.VISIBLE);
					if (order.getRefund_status().equals("4")) {
						btn_order_back_money.setVisibility(View.GONE);
						btn_order_back_money_ok.setVisibility(View.VISIBLE);
					}
				}
			}else if (Integer.parseInt(order.getState()) == 5) {//支付
				
					ll_pay.setVisibility(View.VISIBLE);
				
			}else if (Integer.parseInt(order.getState()) == 6) {//服务中
				ll_fuwuzhong.setVisibility(View.VISIBLE);
			}
			// Rebuilds the price-item list on each setView.
			setOrderYouHuiList();
			tv_pay_shiji_money.setText(ComUtil.FormatDistance(order.getPay_price()));//实付
			if (isPrivate) {
				// For private orders the total shown equals the amount paid.
				tv_pay_quan_money.setText(ComUtil.FormatDistance(order.getPay_price())+"元");//私人厨房、总价就是实付
			}else {
				// Public orders switch from the deal-price row to its alternative and show the
				// package price.
				ll_deal_price.setVisibility(View.GONE);
				rl_deal_price.setVisibility(View.VISIBLE);
				deal_price.setText(ComUtil.FormatDistance(order.getPackage_price())+"元");
			}
			tv_package.setText(order.getPackage_name()+"/"+order.getPackage_price()+"元");//套餐
			// The payment section appears only when pay_type is non-empty.
			if (!order.getPay_type().equals("")) {
				ll_pay_method.setVisibility(View.VISIBLE);
				//公厨显示
				if (!isPrivate) {
					//1 线下支付 2 线上支付
					if (order.getPay_status().equals("0")) {//0未支付 1已支付
						tv_pay_title2.setText("应付:");
					}else {
						tv_pay_title2.setText("实付:");
					}
					// pay_type "1" is offline payment. "2" is online payment, labelled with the
					// method. A method code not listed here leaves the text unchanged.
					if (order.getPay_type().equals("1")) {
						tv_pay_method.setText("线下支付(需当面付款给厨师)");
					}else if (order.getPay_type().equals("2")) {
					if (order.getPay_method().equals("")) {
						tv_pay_method.setText("线上支付");
					}else if (order.getPay_method().equals("weixin_pay")) {
						tv_pay_method.setText("线上支付(微信)");
					}else if (order.getPay_method().equals("alipay_pay")) {
						tv_pay_method.setText("线上支付(支付宝)");
					}else if (order.getPay_method().equals("balance_pay")) {
						tv_pay_method.setText("线上支付(会员余额)");
					}else if (order.getPay_method().equals("baidu_pay")) {
						tv_pay_method.setText("线上支付(百度钱包)");
					}
				}
				}else {
					// Private orders get the method text from pay_method alone, without checking
					// pay_type.
					if (order.getPay_method().equals("")) {
						tv_pay_method.setText("线上支付");
					}else if (order.getPay_method().equals("weixin_pay")) {
						tv_pay_method.setText("线上支付(微信)");
					}else if (order.getPay_method().equals("alipay_pay")) {
						tv_pay_method.setText("线上支付(支付宝)");
					}else if (order.getPay_method().equals("balance_pay")) {
						tv_pay_method.setText("线上支付(会员余额)");
					}else if (order.getPay_method().equals("baidu_pay")) {
						tv_pay_method.setText("线上支付(百度钱包)");
					}
					// An unpaid private order is always labelled as full payment, with the
					// due-amount title.
					if (order.getPay_status().equals("0")) {
						ll_deal_price.setVisibility(View.GONE);
						tv_pay_type.setText("全额");
						tv_pay_title2.setText("应付:");
					}else{
						tv_pay_title2.setText("实付:");
					// For paid orders, is_deposit "0" means full payment. Any other value shows
					// the deposit labels and skips the discount calculation.
					if (order.getIs_deposit().equals("0")) {//0全额 1定金
						tv_pay_type.setText("全额");
						tv_pay_title.setText("实付金额：");
						if (order.getPay_method().equals("balance_pay")) {
							// INVISIBLE rather than GONE, so the hidden discount text still takes
							// up its space in the layout.
							tv_pay_money.setVisibility(View.INVISIBLE);
						}else{
							// A ratio of exactly 1 means no discount. For example, pay 80 on
							// package 100 gives 0.8: the saving shown is 100 − 80 = 20 and the
							// discount text shows 10 × 0.8 = 8, both formatted through
							// ComUtil.FormatDistance.
							if (Float.parseFloat(order.getPay_price())/Float.parseFloat(order.getPackage_price()) == 1) { /*无折扣*/
								
							}else {
								rl_youhui_price.setVisibility(View.VISIBLE);
								youhui_price.setText(ComUtil.FormatDistance(Float.parseFloat(order.getPackage_price())-Float.parseFloat(order.getPay_price())+"")+"元");
								tv_pay_money.setText("(享受"+ComUtil.FormatDistance(10*Float.parseFloat(order.getPay_price())/Float.parseFloat(order.getPackage_price())+"")+"折)");
							}
						}
					}else{
						tv_pay_type.setText("订金(服务后线下支付另一半)");
						tv_pay_title2.setText("订金 :");
						tv_pay_title.setText("订金金额：");
					}
				}
			}
		}
			// The server's usage flags control the cancel, ingredient-detail and ingredient-list
			// buttons, separately from the state branches above.
			if (order.getUsage().getCancel() == 1) {//取消按钮
				btn_clear.setVisibility(View.VISIBLE);
			}else {
				btn_clear.setVisibility(View.GONE);
			}
			if (order.getUsage().getIngredient_detail() == 1) {//食材明细按钮
				btn_fuwuzhong_shicai_detail.setVisibility(View.VISIBLE);
			}else {
				btn_fuwuzhong_shicai_detail.setVisibility(View.GONE);
			}
			// The package price is written to deal_price here for both public and private orders.
			deal_price.setText(ComUtil.FormatDistance(order.getPackage_price())+"元");
			if (order.getUsage().getIs_ingredient() == 1) {//食材清单
				btn_fuwuzhong_shicai.setVisibility(View.VISIBLE);
				// When the ingredient-list button is present, the finish button switches to the
				// secondary background and text colour.
				btn_fuwuzhong_ok.setBackground(getResources().getDrawable(
						R.drawable.img_order_clear_two));
				btn_fuwuzhong_ok.setTextColor(getResources().getColor(
						R.color.color_two_lable_txt));
			}else {
				btn_fuwuzhong_shicai.setVisibility(View.GONE);
			}
	}
	private void setOrderYouHuiList() {
		// Clears the earlier rows first, so a refresh does not duplicate them.
		ll_order_youhui_list.removeAllViews();
		if (order.getPrice_item() != null && order.getPrice_item().size() > 0) {
			for (int i = 0; i < order.getPrice_item().size(); i++) {
				View view = LinearLayout.inflate(MyOrderDetailTwoActivity.this, R.layout.simple_order_detail_youhui_item, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView price = (TextView) view.findViewById(R.id.price);
				OrderPriceItem orderPriceItem = order.getPrice_item().get(i);
				name.setText(orderPriceItem.getItem_name()+"：");
				// A positive act shows the price with "+", and zero or negative shows "-". For
				// example, act 1 with price 30 gives "+" followed by the formatted 30 and "元".
				if (orderPriceItem.getAct() > 0) {
					price.setText("+"+ComUtil.FormatDistance(orderPriceItem.getPrice()+"")+"元");
				}else{
					price.setText("-"+ComUtil.FormatDistance(orderPriceItem.getPrice()+"")+"元");
				}
				ll_order_youhui_list.addView(view);
			}
		}
	}

	/**
	 * 设置服务时间地点
	 */
	private void setServiceAddressView() {
		tv_user_name.setText(order.getName());
		tv_user_phone.setText(order.getPhone());
		tv_time1.setText(ComUtil.FormatCalenderTime1(order.getDate()));//日期 时间
		// Area, community and door number are joined with no separator.
		tv_user_address.setText(order.getArea()+order.getCommunity()+order.getDoor_number());
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The back button reports RESULT_CANCELED to the caller, as the hardware back key
			// does.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_name:
		case R.id.img_head1:
			//套餐分类3为大厨到家套餐
			if (order.getPackage_type().equals("3") ) {
				Intent intent = new Intent();
				intent.putExtra("title", order.getKitchener().getName()+"");
				intent.putExtra("url", "https://www.homecook.example/document/view/62");
				intent.setClass(MyOrderDetailTwoActivity.this, WebViewActivity.class);
				startActivity(intent);
			}else {							
				// The chef detail page opens only if the chef's city matches AppShareData.city_id
				// and CookAction.isCookService returns null. Otherwise its returned message is
				// shown as a toast.
				if (order.getKitchener().getCity_id() == AppShareData.city_id) {
					CookAction action = new CookAction();
					String result = action.isCookService(order.getKitchener());
					if (result == null) {
						Intent intentCook = new Intent(MyOrderDetailTwoActivity.this,CookDetailActivity.class);
						intentCook.putExtra("id", order.getKitchener().getId());
						startActivity(intentCook);
					} else {
						MainToast.show(MyOrderDetailTwoActivity.this, result, Toast.LENGTH_SHORT);
					}
				}else {
					MainToast.show(MyOrderDetailTwoActivity.this, "本厨师与您不再同一个城市，请您预约其他厨师吧！", Toast.LENGTH_SHORT);
				}
			}	
			break;
		case R.id.btn_fuwuzhong_shicai_detail:
			Intent intent_shicai_detail = new Intent(MyOrderDetailTwoActivity.this, ImgChargeActivity.class);
			intent_shicai_detail.putExtra("order", order);
			// This flag opens ImgChargeActivity in its detail mode. The ingredient-list case below
			// opens the same screen without the flag.
			intent_shicai_detail.putExtra("is_shicai_detail", true);
			startActivity(intent_shicai_detail);
			break;
		case R.id.btn_fuwuzhong_shicai://食材清单
			Intent intent2 = new Intent();
			intent2.setClass(MyOrderDetailTwoActivity.this, ImgChargeActivity.class);
			intent2.putExtra("order", order);
			startActivity(intent2);
			break;
		case R.id.btn_clear://取消
			// The order is cancelled only from the positive button. The negative button just
			// closes the dialog.
			new AlertDialog.Builder(MyOrderDetailTwoActivity.this).setMessage("亲，您确定要取消订单吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkNetClear(order);
				}
			}).setNegativeButton("取消",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).create().show();
			break;
		case R.id.btn_pay_ok:
			// order stays null until the first detail load succeeds, so a tap before then does
			// nothing.
			if (order != null) {
				Intent intent1;
				if (!isPrivate) {
					intent1 = new Intent(MyOrderDetailTwoActivity.this, PayPromptlyActivity.class);
				}else {
					intent1 = new Intent(MyOrderDetailTwoActivity.this, PayPromptlyPrivateActivity.class);
				}
				// These extras tell the pay screen it is paying an existing order, identified by
				// its id.
				intent1.putExtra("isorder", true);
				intent1.putExtra("isprom", false);
				intent1.putExtra("orderid", order.getId());
				startActivity(intent1);
			}
			break;
		case R.id.btn_order_back_money:
		case R.id.btn_order_back_money_ok:
			// The refund and refund-completed buttons both open the same screen, with the order
			// attached.
			Intent intentBackMoney = new Intent(MyOrderDetailTwoActivity.this,OrderClearTimeActivity.class);
			intentBackMoney.putExtra("order", order);
			startActivity(intentBackMoney);
			break;
			
			case R.id.btn_fuwuzhong_ok:
				//判断网络、发送完成消息、确认订单完成
				checkNetFinish(orderid);
				break;
		case R.id.btn_comment:
			Intent intent1 = new Intent(MyOrderDetailTwoActivity.this, SubmitCommentActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("cookResult", order.getKitchener());
			bundle.putString("id", order.getId());
			bundle.putSerializable("order", order);
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
			case R.id.tv_open_greed:
				// Expands the dish names to several lines. The flag keeps the expand link hidden
				// on later refreshes.
				is_tv_open_greed = true;
				tv_greed_name.setSingleLine(false);
				tv_open_greed.setVisibility(View.GONE);
				break;
			case R.id.btn_all_time:
				// Records a page-view count under the key taken from the string resource.
				myApplication.pvAndUvCount(getString(R.string.PCds));
				Intent intentall;
				if (isPrivate) {
					intentall = new Intent(MyOrderDetailTwoActivity.this,MyOrderDetailTimeTwoPrivateActivity.class);
				}else {
					intentall = new Intent(MyOrderDetailTwoActivity.this,MyOrderDetailTimeTwoActivity.class);
				}
				Bundle bundleall=new Bundle();
				// ArrayList is Serializable, so the cast works once the timeline has loaded.
				// Before that, null is stored.
				bundleall.putSerializable("orderStateliList", (Serializable) orderStateliList);
				bundleall.putSerializable("order", order);
				intentall.putExtras(bundleall);
				startActivity(intentall);
				break;
		}
		
		
	}
	
	
	/**
	 * 完成服务的网络请求
	 * @param id
	 */
	private void checkNetFinish(String id){
		if (!CheckUtil.checkNet(MyOrderDetailTwoActivity.this)) {
			MainToast.show(MyOrderDetailTwoActivity.this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
		}else{
			// The id is sent as a form field of the POST.
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			NetUtil.post(MyOrderDetailTwoActivity.this, "https://www.homecook.example/api/bespeak/finish", map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String json = NetUtil.unescapeUnicode(arg0.result);
					try {
						JSONObject json_all = new JSONObject(json);
						if (json_all.getInt("code") == 10000) {
							// These shared flags signal other order screens that their lists need
							// reloading.
							AppShareData.isRefreshOrderAll = true;
							AppShareData.isRefreshOrderPay = true;
							AppShareData.isRefreshOrderComment = true;
							MainToast.show(MyOrderDetailTwoActivity.this, "欢迎下次使用", Toast.LENGTH_LONG);
        					// Reloads the full chain so the page shows the finished state.
        					initData();
						}else{
        					MainToast.show(MyOrderDetailTwoActivity.this, json_all.optString("error"), Toast.LENGTH_SHORT);
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}									
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					MainToast.show(MyOrderDetailTwoActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				}
			});
		}
		
	}
	
	/**
	 * 根据发布的值判断是否要刷新
	 * @param flag
	 */
	public void onEventMainThread(String flag) {
		// On a "finish" event the page marks the order as cancelled locally and hides the pay row,
		// without reloading from the server.
		if(flag.equals("finish"))
		{
			tv_order_state.setText("订单已取消");
			tv_order_state_detail.setText("已关闭订单");
			ll_pay.setVisibility(View.GONE);
		}
	}
	/**
	 * 判断网络进行取消订单操作
	 * @param order
	 */
	private void checkNetClear(final Order order){
		if (!CheckUtil.checkNet(MyOrderDetailTwoActivity.this)) {
			MainToast.show(MyOrderDetailTwoActivity.this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
		}else{
			Map<String, String> map = new HashMap<String, String>();
			// Cancel uses the loaded order's id, unlike finish, which uses orderid.
			map.put("id", order.getId());
			NetUtil.post(MyOrderDetailTwoActivity.this, "https://www.homecook.example/api/bespeak/cancel", map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String json = NetUtil.unescapeUnicode(arg0.result);
					try {
						JSONObject json_all = new JSONObject(json);
						if (json_all.getInt("code") == 10000) {
							// Cancel also sets isPersonFrag, on top of the three flags that finish
							// sets.
							AppShareData.isPersonFrag = true;
							AppShareData.isRefreshOrderAll = true;
							AppShareData.isRefreshOrderPay = true;
							AppShareData.isRefreshOrderComment = true;
							// The reload starts in the background while the cancellation
							// confirmation screen opens on top, with the order attached.
							initData();
							Intent intent = new Intent(MyOrderDetailTwoActivity.this, OrderClearOkActivity.class);
							intent.putExtra("order", order);
							startActivity(intent);
						}else{
        					MainToast.show(MyOrderDetailTwoActivity.this, json_all.optString("error"), Toast.LENGTH_SHORT);
						}								
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}					
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					MainToast.show(MyOrderDetailTwoActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				}
			});
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("订单详情页");
		MobclickAgent.onResume(this);
	}

   @Override
    protected void onPause() {
	   super.onPause();
	   // 友盟统计
	   MobclickAgent.onPageEnd("订单详情页");
	   MobclickAgent.onPause(this);
    }
   
   @Override
   protected void onDestroy() {
	   super.onDestroy();
		// Matches the registration in onCreate, so no further events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       // The back key behaves like the back button: it sets RESULT_CANCELED and finishes.
       // super.onKeyDown is still called afterwards.
       if (keyCode== KeyEvent.KEYCODE_BACK) {
  	       this.setResult(RESULT_CANCELED);
  	       finish();
       }
       return super.onKeyDown(keyCode, event);
   }
}
