package com.example.idachuappone.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.PayPromptlyPrivateActivity;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.index.alipay.Result;
import com.example.idachuappone.order.adapter.IngAdapter;
import com.example.idachuappone.order.entity.IngResult;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.person.method.UserInfoMethod;
import com.example.idachuappone.ui.MyDialogZhifu;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgChargeActivity extends BaseActivity{
	@ViewInject(R.id.img_head1)
	ImageView img_head1;
	@ViewInject(R.id.img_star)
	ImageView img_star;
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.shanchang)
	TextView shanchang;
	
	@ViewInject(R.id.price)
	TextView price;
	@ViewInject(R.id.listView)
	MyListView listView;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	@ViewInject(R.id.pay_type)
	LinearLayout pay_type;
	@ViewInject(R.id.pay_type2)
	RelativeLayout pay_type2;
	
	Drawable drawable_n;
	Drawable drawable_y;
	@ViewInject(R.id.payType_weixin)
	TextView payType_weixin;
	@ViewInject(R.id.payType_zhifubao)
	TextView payType_zhifubao;
	@ViewInject(R.id.bt_zhifu)
	Button bt_zhifu;
	
	private IngResult ingResult;

	private Order order;
	private String id;
	private CusProSmallBgDialog cusProDialog;
	public static int code = -10000;

	private BitmapUtils bu;
	private boolean is_shicai_detail=false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ing_charge_view);
		bu=BitmapUtilHelper.createBitmapUtil(this);
		is_shicai_detail=this.getIntent().getBooleanExtra("is_shicai_detail", false);
		order = (Order) this.getIntent().getSerializableExtra("order");
		drawable_n = getResources().getDrawable(R.drawable.pay_n);
		drawable_y = getResources().getDrawable(R.drawable.pay_y);
		cusProDialog=new CusProSmallBgDialog(this);
		// setCompoundDrawables draws nothing without bounds, so both icons get their minimum size
		// here, once.
		drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(), drawable_n.getMinimumHeight());
		drawable_y.setBounds(0, 0, drawable_y.getMinimumWidth(), drawable_y.getMinimumHeight());
		// Views are injected after setContentView and before initCooker and setIng use them.
		ViewUtils.inject(this);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		initCooker(order);
		setIng(order.getId());
		// In view-only mode, the payment options and the pay button are hidden, and the title
		// becomes a fee list.
		if(is_shicai_detail){
			pay_type.setVisibility(View.GONE);
			bt_zhifu.setVisibility(View.GONE);
			tv_title.setText("费用清单");
		}

	}
	/**
	 * Switches to the second payment layout and defaults to WeChat.
	 */
	@OnClick(R.id.pays_wei)
	public void changePayType(View v){
		pay_type2.setVisibility(View.VISIBLE);
		pay_type.setVisibility(View.GONE);
		payType = 0;
	}
	
	@OnClick(R.id.back)
	public void back(View v){
		// Opens the main screen without finishing this activity.
		Intent intent = new Intent(this, MainTWo.class);
		startActivity(intent);
	}
	
	/**
	 * Marks WeChat as chosen and clears the Alipay mark.
	 */
	@OnClick(R.id.payType_weixin)
	public void weixin(View v){
		((TextView)v).setCompoundDrawables(drawable_y, null, null, null);
		payType_zhifubao.setCompoundDrawables(drawable_n, null, null, null);
		payType = 0;
	}
	/**
	 * Marks Alipay as chosen and clears the WeChat mark.
	 */
	@OnClick(R.id.payType_zhifubao)
	public void zhifubao(View v){
		((TextView)v).setCompoundDrawables(drawable_y, null, null, null);
		payType_weixin.setCompoundDrawables(drawable_n, null, null, null);
		payType = 1;
	}
	/**
	 * 0 is WeChat, 1 is Alipay and 2 is member balance. initMemberData switches non-members to 0
	 * and members to 2.
	 */
	private int payType = 2;
	@OnClick(R.id.bt_zhifu)
	public void zhifu(View v){
		switch (payType) {
		case 0:
			payWeixin();
			break;
		case 1:
			payWithAlipay();
			break;
		case 2:
			// Balance payment is skipped silently when ext_status is "1", and also when no
			// ingredient total was loaded or the total is 0.
			if(order.getExt_status().equals("1")){ //已支付食材费，则不扣费
				return;
			}
			if(ingResult != null && Double.parseDouble(ingResult.getTotal())>0) //原料费为0或未取到的，不扣
			{
				// member_money stays 0 until the balance request succeeds, so before that any
				// positive total opens the recharge dialog. For example, a balance of 50 against a
				// total of 68.5 also opens it.
				if(member_money<Double.parseDouble(ingResult.getTotal()))
				{
					final MyDialogZhifu dialogZhifu = new MyDialogZhifu(this, R.style.MyDialog);
					dialogZhifu.setCanceledOnTouchOutside(false);
					dialogZhifu.setCancelable(false);
					dialogZhifu.show();
					Button bt_chongzhi=(Button) dialogZhifu.findViewById(R.id.bt_chongzhi);
					bt_chongzhi.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(ImgChargeActivity.this,MemberTypeActivity.class);
							intent.putExtra("ispayprompty", true);
							// Request code 555 is matched in onActivityResult, which reloads
							// membership and balance only when the result is RESULT_OK.
							startActivityForResult(intent,555);
							dialogZhifu.cancel();
						}
					});
					Button bt_cancle=(Button) dialogZhifu.findViewById(R.id.bt_cancle);
					bt_cancle.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialogZhifu.cancel();
						}
					});
				
				}else{
					payMember();
				}
			}
			break;

		default:
			break;
		}
	}
	private void initCooker(Order order){
		//头像
        bu.display(img_head1, order.getKitchener().getHead_small(), new BitmapLoadCallBack<View>() {
        	
			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				
			}
			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap,
					BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				((ImageView)arg0).setImageBitmap(BitmapUtilHelper.getCroppedRoundBitmap(bitmap, Utils.dip2px(ImgChargeActivity.this, 37)));
			}
		});
        
		name.setText(order.getKitchener().getName());
		//星级评分
		double star=Double.valueOf(order.getKitchener().getStar());
		// Only scores strictly greater than a threshold move up a level. For example, 3.0 shows
		// icon_star03 and 3.1 shows icon_star04.
		if(star>4){
			img_star.setImageResource(R.drawable.icon_star05);
		}else if(star>3){
			img_star.setImageResource(R.drawable.icon_star04);
		}else if(star>2){
			img_star.setImageResource(R.drawable.icon_star03);
		}else if(star>1){
			img_star.setImageResource(R.drawable.icon_star02);
		}else{
			img_star.setImageResource(R.drawable.icon_star01);
		}
		//标签列表
		if(order.getKitchener().getTags()==null ||order.getKitchener().getTags().size()<=0){
			shanchang.setText("擅长家常菜");
		}else{
			// At most the first two tags are shown. The trailing "、" is cut off, so tags A, B and
			// C give "擅长 A、B". A null or empty list shows the default text.
			int size=2;
			if(order.getKitchener().getTags().size()<2){
				size=order.getKitchener().getTags().size();
			}
			String tag="";
			for(int i=0;i<size;i++){
				tag+=order.getKitchener().getTags().get(i).getName()+"、";
			}
			shanchang.setText("擅长 "+tag.substring(0, tag.length()-1));
		}
	}
	/**
	 * Filled only for members, once the balance loads.
	 */
	@ViewInject(R.id.person_yue)
	TextView person_yue;
	double member_money=0;
	/**
	 * Shows the progress dialog, then branches on membership. Members trigger a second request for
	 * the balance.
	 */
	private void initMemberData(){
		cusProDialog.show();
		UserInfoMethod.getUserInfo(ImgChargeActivity.this, new UserInfoMethod.CallBack() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				if(userInfo.getDegree()==0){   //不是会员
					payType = 0;
					pay_type2.setVisibility(View.VISIBLE);
					pay_type.setVisibility(View.GONE);
				}else{
					setYuE();
					payType = 2;
				}
				cusProDialog.dismiss();

			}
			
			@Override
			public void onFail() {
				cusProDialog.dismiss();
				MainToast.show(ImgChargeActivity.this, getResources().getString(R.string.netFail), 0);
			}
		});

	}
	private void setYuE(){
		cusProDialog.show();
		UserInfoMethod.getUserYuE(this, new UserInfoMethod.CallBackString() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// The balance is parsed from the string field "data".
					member_money=Double.valueOf(jsonObject.optString("data"));
					person_yue.setText("  会员余额支付(剩余"+ComUtil.FormatDistance(member_money+"")+"元)");
					cusProDialog.dismiss();
				} catch (Exception e) {
				}
				
			}
			@Override
			public void onFail() {
				cusProDialog.dismiss();
				MainToast.show(ImgChargeActivity.this, getResources().getString(R.string.netFail), 0);
			}
		});
	}
	private void setIng(String id) {
		String url = "https://www.cookservice.example/api/bespeak/ingredient/" + id;
		NetUtil.get(this, url, 100, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				cusProDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {
					JSONObject jsonObject = new JSONObject(NetUtil
							.unescapeUnicode(arg0.result));
					int code=jsonObject.getInt("code");
					// ingResult is assigned only when code is 10000. Otherwise it stays null and
					// balance payment does nothing. Member data is fetched only after the list
					// loads, and never in view-only mode.
					if(code==10000){
						ingResult=new IngResult();
						ingResult=ingResult.parseJson(jsonObject.getJSONObject("data"));
						IngAdapter adapter=new IngAdapter(ImgChargeActivity.this, ingResult.getItem());
						price.setText(ingResult.getTotal());
						listView.setAdapter(adapter);
						if(!is_shicai_detail) initMemberData();
					}
					cusProDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				MainToast.show(ImgChargeActivity.this, getResources().getString(R.string.netFail), 0);
			}
		});
	}
	 /**
     * 会员余额支付
     */
	private void payMember() {
		cusProDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", order.getId());
		// is_ingredient=1 is sent on the balance, Alipay and WeChat requests alike, so each one
		// pays this order's ingredient fee.
		map.put("is_ingredient", "1");
		NetUtil.post(this, "https://www.cookservice.example/api/bespeak/pay/balance", map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(NetUtil
							.unescapeUnicode(responseInfo.result));
					// A code of 10000 means success. It sets AppShareData.isPersonFrag before
					// opening the success page. Any other code shows the server's error text.
					if(jsonObject.getInt("code") == 10000){	//支付成功
						AppShareData.isPersonFrag = true;
						Intent intent = new Intent(ImgChargeActivity.this, ImgChargeOkActivity.class);
						intent.putExtra("orderid", order.getId());
						intent.putExtra("order", order);
						startActivity(intent);
					}else{
						MainToast.show(ImgChargeActivity.this, jsonObject.getString("error"), 0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(ImgChargeActivity.this, getResources().getString(R.string.app_error), 0);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				cusProDialog.dismiss();
				MainToast.show(ImgChargeActivity.this, getResources().getString(R.string.netFail), 0);
			}
		});
	}
	
	/**
     * 支付宝
     */
	private void payWithAlipay() {
		String url = "https://www.cookservice.example/api/bespeak/pay/prepay/alipay/" + order.getId()+"?is_ingredient=1";
		cusProDialog.show();
		NetUtil.get(this, url, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				cusProDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil
							.unescapeUnicodealipay(arg0.result));
					if(jsonObject.getInt("code") == 10000){
						payAlipayYes(jsonObject.optString("data"));
					}else{
						MainToast.show(ImgChargeActivity.this, jsonObject.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(ImgChargeActivity.this, "服务器忙", 0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				MainToast.show(ImgChargeActivity.this, getResources().getString(R.string.netFail), 0);
			}
		});
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread. The result
	 * reaches the UI through the handler.
	 */
	private void payAlipayYes(String info) {
		final String orderInfo = info;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ImgChargeActivity.this);
				// 调用支付接口
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				handler.sendMessage(msg);
			};
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	private static final int RQF_PAY = 290;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				// Result.isSucc reads the shared sResult, so sResult must be assigned first.
				Result.sResult = (String) msg.obj;
				boolean isSuc = Result.isSucc();
				if (isSuc) {
					Intent intent = new Intent(ImgChargeActivity.this, ImgChargeOkActivity.class);
					intent.putExtra("orderid", order.getId());
					intent.putExtra("order", order);
					startActivity(intent);
				} else {
					MainToast.show(ImgChargeActivity.this, "支付未成功", 0);
				}
				break;

			default:
				break;
			}
		};
	};
	private IWXAPI api;
	private void payWeixin(){
		String url = "https://www.cookservice.example/api/bespeak/pay/prepay/weixin/" + order.getId()+"?is_ingredient=1";
		cusProDialog.show();
		NetUtil.get(this, url, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				cusProDialog.dismiss();
				try {
					// 解析返回的json, 得到微信返回的字段, 调转到微信支付
					JSONObject jsonObject = new JSONObject(NetUtil
							.unescapeUnicode(arg0.result));
					int code = jsonObject.getInt("code");
					if (code == 10000) {
						GetPrepayIdResult result = new GetPrepayIdResult();
						// The response is unescaped and parsed a second time here, because
						// parseFrom takes the raw string rather than the JSONObject.
						result.parseFrom(NetUtil.unescapeUnicode(arg0.result));
						sendPayReq(result);
					}else{
						MainToast.show(ImgChargeActivity.this, jsonObject.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(ImgChargeActivity.this, "服务器忙", 0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				MainToast.show(ImgChargeActivity.this, getResources().getString(R.string.netFail), 0);
			}
		});
	}
	
	/**
	 * prepayId, nonceStr, timeStamp and sign come from the server response. appId and partnerId
	 * are fixed here.
	 */
	private void sendPayReq(GetPrepayIdResult result) {
		PayReq req = new PayReq();
		req.appId = "WX_APP_ID_PLACEHOLDER";
		req.partnerId = "WX_PARTNER_ID_PLACEHOLDER";
		req.prepayId = result.prepayId;
		// 微信返回的支付交易会话ID
		req.nonceStr = result.noncestr;// 随机字符串，不长于32位。推荐随机数生成算法
		req.timeStamp = result.timestamp; // 时间戳
		req.packageValue = "Sign=WXPay";// 商家根据财付通文档填写的数据和签名
		req.sign = result.sign;// 商家根据微信开放平台文档对数据做的签名
		api.sendReq(req);
	}
	
	private static enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}

	/**
	 * Holds the prepay fields from the server's "data" object, plus the server's errcode and
	 * errmsg.
	 */
	private static class GetPrepayIdResult {

		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

		public int errCode;
		public String errMsg;

		public String prepayId;
		public String sign;
		public String timestamp;
		public String noncestr;

		/**
		 * localRetCode ends as ERR_JSON when errcode or errmsg is missing, even after the data
		 * fields were filled. An empty or null content sets ERR_JSON without parsing.
		 */
		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			} else {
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
			}
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 555:
			if(resultCode==RESULT_OK){
				initMemberData();
			}
			break;
		}
	};
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause for the page to be
		// counted.
		MobclickAgent.onPageStart("食材费支付页"); // 统计页面
		MobclickAgent.onResume(this);
		// code is a shared static result slot: -10000 means no pending result, 0 means paid,
		// anything else means failed. All four classes' slots are reset before acting, so the next
		// resume does not replay the same result.
		if(code==0){
			code = -10000;
			PayPromptlyPrivateActivity.code = -10000;
			PayPromptlyActivity.code = -10000;
			MemberDetailActivity.code=-10000;
			Intent intent = new Intent(this, ImgChargeOkActivity.class);
			intent.putExtra("orderid", order.getId());
			intent.putExtra("order", order);
			startActivity(intent);
		}else{
			if(code==-10000){
				
			}else{
				code = -10000;
				PayPromptlyPrivateActivity.code = -10000;
				PayPromptlyActivity.code = -10000;
				MemberDetailActivity.code=-10000;
				MainToast.show(this, "支付未成功", 0);
			}
			
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("食材费支付页"); // 统计页面
		MobclickAgent.onPause(this);
	}
	
	
}
