/*
 * Shows the details of one membership tier and lets the user buy it with WeChat Pay or Alipay.
 * onCreate builds the views, then gets the tier in one of two ways: it fetches the tier from the
 * server by "id", or it takes a serialized MemberTypee from the intent. setDataView then fills the
 * header and card image, and initData hands the privilege list to MyAdapter. Tapping buy starts
 * one of two flows, chosen by payType. The Alipay flow ends in the handler. The WeChat flow ends
 * in onResume, which reads the static code that other payment screens share. Both success paths
 * set hasDegree to 1 and then either return RESULT_OK or open MainTWo.
 */
package com.example.idachuappone.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.PayPromptlyPrivateActivity;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.index.alipay.Result;
import com.example.idachuappone.order.activity.ImgChargeActivity;
import com.example.idachuappone.person.entity.MemberTypee;
import com.example.idachuappone.person.entity.MemberYouHui;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员详情页面
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private Button btn_back;
	private MyListView mlv_main;
	private MyAdapter myAdapter;
	private LinearLayout ll_foot;
	private LinearLayout ll_weixin, ll_alipay;
	private ImageView img_weixin, img_alipay;
	/**
	 * Selected payment method: 0 is WeChat and 1 is Alipay. It starts at WeChat and changes only
	 * when the user taps the ll_weixin or ll_alipay row.
	 */
	private int payType = 0;
	private MemberTypee memberTypee;
	private Button btn_ok;
	private LinearLayout ll_member_on_off;
	private ImageView img_member_kapian, img_member_on_off;
	private TextView tv_member_xieyi;
	private boolean ispayprompty;
	/**
	 * Whether the privilege list is expanded. It only matters when the tier has more than four
	 * privileges, and each tap on ll_member_on_off flips it.
	 */
	private boolean is_open_close = false;
	private List<MemberYouHui> lists;
	private TextView tv_youhui_price;
	/**
	 * Tier degree parsed from memberTypee, used as the path segment of both recharge requests.
	 */
	private int memberType;
	private static final int RQF_PAY = 290;
	private CusProSmallBgDialog cusProDialog;
	private BitmapUtils bu;
	private String id;
	private String toppage;
	/**
	 * Shared WeChat payment status. onResume treats 0 as a finished payment, -10000 as nothing
	 * pending, and any other value as a failed payment. That includes the 100 that payWeixin sets
	 * before sending the request.
	 */
	public static int code = -10000;
	@ViewInject(R.id.tv_label)
	TextView tv_label;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		ViewUtils.inject(this);
		// 创建API对象
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		toppage = getIntent().getStringExtra("toppage");
		bu = BitmapUtilHelper.createBitmapUtil(this);
		cusProDialog = new CusProSmallBgDialog(this);
		ispayprompty = getIntent().getBooleanExtra("ispayprompty", false);
		id = getIntent().getStringExtra("id");
		initView();
		// A non-empty id other than zero means the tier must be fetched; for example "5" fetches
		// tier 5. A null, empty or "0" id uses the serialized extra instead.
		if (id != null && id.length() > 0 && Integer.parseInt(id) != 0) {
			getMemberTypee();
		} else {
			memberTypee = (MemberTypee) getIntent().getSerializableExtra("memberTypee");
			memberType = Integer.parseInt(memberTypee.getDegree());
			setDataView();
		}

	}

	/**
	 * Without a network connection this only shows a toast, so memberTypee stays null and both the
	 * list and onResume's button check are skipped.
	 */
	private void getMemberTypee() {
		if (!CheckUtil.checkNet(this)) {
			MainToast.show(this, this.getResources().getString(R.string.txt_network), 0);
			return;
		}
		NetUtil.get(this, "https://www.app-host.example/api/user/member/view/" + id, 100, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				MainToast.show(MemberDetailActivity.this, MemberDetailActivity.this.getResources().getString(R.string.netFail), 0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					// Only 10000 counts as success; any other code shows the server's "error"
					// text.
					if (jsonObject.getInt("code") == 10000) {
						JSONObject object = jsonObject.getJSONObject("data");
						MemberTypee memberTypeetemp = new MemberTypee();
						memberTypeetemp.parseJson(object);
						memberTypee = memberTypeetemp;
						memberType = Integer.parseInt(memberTypee.getDegree());
						setDataView();
						// If the user already has a degree, a degree-1 tier cannot be bought
						// again. This repeats onResume's check because the response usually
						// arrives after onResume has run.
						if (PrefUtil.getInstance(MemberDetailActivity.this).getHasDegree() != 0) {
							if (Integer.parseInt(memberTypee.getDegree()) == 1) {
								btn_ok.setEnabled(false);
								btn_ok.setText("每人仅可购买一次");
								btn_ok.setBackgroundColor(Color.parseColor("#cccccc"));
							}
						}
					} else {
						MainToast.show(MemberDetailActivity.this, jsonObject.getString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(MemberDetailActivity.this, MemberDetailActivity.this.getResources().getString(R.string.app_error), 0);
				}
			}

		});

	}

	/**
	 * Needs initView to have run first, since it writes into the views and the adapter created
	 * there.
	 */
	private void setDataView() {
		tv_title.setText(memberTypee.getName() + "详情");
		tv_label.setText(memberTypee.getLabel());
		bu.display(img_member_kapian, memberTypee.getImg3());
		// The expand toggle appears only for more than four privileges: five shows it, four hides
		// it.
		if (memberTypee.getPrivilege() != null && memberTypee.getPrivilege().size() > 4) {
			ll_member_on_off.setVisibility(View.VISIBLE);
		} else {
			ll_member_on_off.setVisibility(View.GONE);
		}
		initData();
	}

	/**
	 * Rebuilds lists from scratch and swaps it into the adapter. It runs on first display and
	 * again on every toggle tap, picking the builder by the same more-than-four rule.
	 */
	private void initData() {
		if (memberTypee.getPrivilege() != null && memberTypee.getPrivilege().size() > 4) {
			initDatayes(is_open_close);
		} else {
			initDatano();
		}
		myAdapter.setList(lists);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Expanded copies every privilege; collapsed copies the first min(4, size). With seven
	 * privileges, for example, collapsed shows 4 rows and expanded shows 7.
	 */
	private void initDatayes(boolean isopen) {
		lists = new ArrayList<MemberYouHui>();
		if (memberTypee.getPrivilege() != null) {
			int size = 4;
			if (isopen) {// 展开
				for (int i = 0; i < memberTypee.getPrivilege().size(); i++) {
					lists.add(memberTypee.getPrivilege().get(i));
				}
			} else {
				if (memberTypee.getPrivilege().size() < 4) {
					size = memberTypee.getPrivilege().size();
				}
				for (int i = 0; i < size; i++) {
					lists.add(memberTypee.getPrivilege().get(i));
				}
			}
		}
	}

	/**
	 * Copies every privilege, because short lists have no collapsed form.
	 */
	private void initDatano() {
		lists = new ArrayList<MemberYouHui>();
		if (memberTypee.getPrivilege() != null) {
			for (int i = 0; i < memberTypee.getPrivilege().size(); i++) {
				lists.add(memberTypee.getPrivilege().get(i));
			}
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(this);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(this);
		img_weixin = (ImageView) findViewById(R.id.img_weixin);
		img_alipay = (ImageView) findViewById(R.id.img_alipay);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		ll_foot = (LinearLayout) findViewById(R.id.ll_foot);

		mlv_main = (MyListView) findViewById(R.id.mlv_main);
		myAdapter = new MyAdapter(this);
		mlv_main.setAdapter(myAdapter);

		ll_member_on_off = (LinearLayout) findViewById(R.id.ll_member_on_off);
		ll_member_on_off.setOnClickListener(this);
		img_member_kapian = (ImageView) findViewById(R.id.img_member_kapian);
		img_member_on_off = (ImageView) findViewById(R.id.img_member_on_off);

		tv_youhui_price = (TextView) findViewById(R.id.tv_youhui_price);

		tv_member_xieyi = (TextView) findViewById(R.id.tv_member_xieyi);
		tv_member_xieyi.setOnClickListener(this);
	}

	/**
	 * Adapter over the privilege list that initData supplies. A null list reports zero rows, so
	 * the view can be bound before any data arrives.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<MemberYouHui> list;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void setList(List<MemberYouHui> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(context, R.layout.simple_member_type_item, null);
				holder.img_member_youhui = (ImageView) convertView.findViewById(R.id.img_member_youhui);
				holder.img_member_youhui_other = (ImageView) convertView.findViewById(R.id.img_member_youhui_other);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_member_youhui_content);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_member_youhui_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MemberYouHui memberYouHui = list.get(position);
			holder.tv_title.setText(memberYouHui.getTitle());
			holder.tv_content.setText(memberYouHui.getDescription());
			// The first two rows show their image in img_member_youhui; every later row uses
			// img_member_youhui_other, and the unused view is hidden.
			if (position == 1 || position == 0) {
				holder.img_member_youhui_other.setVisibility(View.GONE);
				holder.img_member_youhui.setVisibility(View.VISIBLE);
				// The tag remembers the image URL last loaded into this recycled view, so
				// scrolling back to the same row does not reload the image.
				if (holder.img_member_youhui.getTag() == null || !holder.img_member_youhui.getTag().toString().equals(memberYouHui.getImg())) {
					bu.display(holder.img_member_youhui, memberYouHui.getImg());
					holder.img_member_youhui.setTag(memberYouHui.getImg());
				}
			} else {
				holder.img_member_youhui.setVisibility(View.GONE);
				holder.img_member_youhui_other.setVisibility(View.VISIBLE);
				if (holder.img_member_youhui_other.getTag() == null || !holder.img_member_youhui_other.getTag().toString().equals(memberYouHui.getImg())) {
					bu.display(holder.img_member_youhui_other, memberYouHui.getImg());
					holder.img_member_youhui_other.setTag(memberYouHui.getImg());
				}
			}
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView img_member_youhui, img_member_youhui_other;
		TextView tv_title, tv_content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			myApplication.pvAndUvCount(toppage + "x");
			finish();
			break;
		case R.id.ll_weixin:// 微信
			ImgPayType(img_weixin);
			payType = 0;
			break;
		case R.id.ll_alipay:// 支付宝
			ImgPayType(img_alipay);
			payType = 1;
			break;
		case R.id.btn_ok:// 购买
			// A missing UID means nobody is logged in, so the purchase stops and the login screen
			// opens instead.
			if (PrefUtil.getInstance(MemberDetailActivity.this).getUID() == null) {
				MainToast.show(MemberDetailActivity.this, "请先登录", 0);
				startActivity(new Intent(MemberDetailActivity.this, LoginActivity.class));
				return;
			}
			// Any payType other than 0 or 1 does nothing, but only those two values are ever
			// assigned.
			if (payType == 0) {
				payWeixin();
			} else if (payType == 1) {
				payWithAlipay();
			}
			break;
		case R.id.ll_member_on_off:// 展开关闭
			// Each branch flips the flag, swaps the arrow icon and rebuilds the list through
			// initData.
			if (is_open_close) {
				is_open_close = false;
				img_member_on_off.setImageResource(R.drawable.img_member_close);
				initData();
			} else {
				is_open_close = true;
				img_member_on_off.setImageResource(R.drawable.img_member_open);
				initData();
			}
			break;
		case R.id.tv_member_xieyi:
			myApplication.pvAndUvCount(toppage + "a");
			Intent intent = new Intent();
			intent.putExtra("title", "爱大厨会员协议");
			intent.putExtra("url", "https://www.app-host.example/document/view/40");
			intent.setClass(this, WebViewActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets both icons to unselected before marking the tapped one, so only one method ever looks
	 * chosen.
	 */
	private void ImgPayType(ImageView img) {
		img_weixin.setImageResource(R.drawable.icon_select);
		img_alipay.setImageResource(R.drawable.icon_select);
		img.setImageResource(R.drawable.icon_select_p);
	}

	/**
	 * 支付宝
	 */
	private void payWithAlipay() {
		// The progress dialog stays up until either callback dismisses it.
		cusProDialog.show();
		// Asks the server for an Alipay order for this tier's degree.
		NetUtil.get(this, "https://www.app-host.example/api/user/recharge/" + memberType + "/alipay", 100, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				MainToast.show(MemberDetailActivity.this, MemberDetailActivity.this.getResources().getString(R.string.netFail), 0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				try {
					// Uses the Alipay-specific unescape helper. A JSON parse error here is only
					// printed, with no toast.
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicodealipay(responseInfo.result));
					if (jsonObject.getInt("code") == 10000) {
						// The "data" string is the order info that PayTask.pay expects.
						payAlipayYes(jsonObject.optString("data"));
					} else {
						MainToast.show(MemberDetailActivity.this, jsonObject.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result string
	 * is posted to the main-thread handler as an RQF_PAY message.
	 */
	private void payAlipayYes(final String info) {
		Thread thread = new Thread() {
			public void run() {
				// 构造PayTask 对象
				PayTask aliPay = new PayTask(MemberDetailActivity.this);
				// 调用支付接口
				String result = aliPay.pay(info);
				Message msg = handler.obtainMessage(RQF_PAY);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private void payWeixin() {
		cusProDialog.show();
		// Asks the server for a WeChat prepay order for this tier's degree.
		NetUtil.get(this, "https://www.app-host.example/api/user/recharge/" + memberType + "/weixin", 100, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cusProDialog.dismiss();
				MainToast.show(MemberDetailActivity.this, MemberDetailActivity.this.getResources().getString(R.string.netFail), 0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cusProDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					if (jsonObject.getInt("code") == 10000) {
						// Prepay fields are parsed from the raw response body, not from the
						// unescaped copy checked above.
						GetPrepayIdResult resultunifiedorder = new GetPrepayIdResult();
						resultunifiedorder.parseFrom(responseInfo.result);
						// Marks a WeChat payment as pending. If code is still 100 when the
						// activity resumes, onResume reports that the payment did not succeed.
						code = 100;
						sendPayReq(resultunifiedorder);
					} else {
						MainToast.show(MemberDetailActivity.this, jsonObject.optString("error"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(MemberDetailActivity.this, MemberDetailActivity.this.getResources().getString(R.string.app_error), 0);
				}
			}

		});
	}

	/**
	 * Builds the PayReq from the server's prepay id, nonce, timestamp and signature, with the
	 * fixed package value. It hands the request to the WeChat app through the IWXAPI registered in
	 * onCreate.
	 */
	private void sendPayReq(GetPrepayIdResult resultunifiedorder) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = resultunifiedorder.prepayId;
		req.nonceStr = resultunifiedorder.noncestr;
		req.timeStamp = resultunifiedorder.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = resultunifiedorder.sign;
		api.sendReq(req);
	}

	/**
	 * Outcome categories that GetPrepayIdResult.parseFrom records in localRetCode.
	 */
	private enum LocalRetCode {
		/** 请求成功 */
		ERR_OK,
		/** 请求失败 */
		ERR_HTTP,
		/** JSON解析失败 */
		ERR_JSON,
		/** 其他错误 */
		ERR_OTHER
	}

	private static class GetPrepayIdResult {
		private static final String TAG = "MicroMsg.SDKSample.PayActivity.GetPrepayIdResult";

		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
		public int errCode;
		public String errMsg;
		public String prepayId;

		public String noncestr;
		public String timestamp;
		public String sign;

		/**
		 * Null or empty content marks ERR_JSON. A "data" object fills the four prepay fields and
		 * marks ERR_OK. If "errcode" or "errmsg" is then missing, the exception resets the code to
		 * ERR_JSON, but the prepay fields keep their values.
		 */
		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			}
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("data")) {// 有返回预支付订单号
					prepayId = json.getJSONObject("data").getString("prepayid");
					sign = json.getJSONObject("data").getString("sign");
					noncestr = json.getJSONObject("data").getString("noncestr");
					timestamp = json.getJSONObject("data").getString("timestamp");
					localRetCode = LocalRetCode.ERR_OK;
				} else {// 没有返回预支付订单号
					localRetCode = LocalRetCode.ERR_JSON;
				}
				errCode = json.getInt("errcode");
				errMsg = json.getString("errmsg");
			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}

	/**
	 * Runs on the main thread, so it can touch views and start activities after the background
	 * Alipay call.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY: {
				// Result.isSucc reads the static Result.sResult, so the string must be stored
				// there first.
				Result.sResult = (String) msg.obj;
				// 枚举支付结果
				boolean isPaySucceed = Result.isSucc();
				if (isPaySucceed) {// 成功
					MainToast.show(MemberDetailActivity.this, "充值成功", 0);
					// Recording the degree makes onResume disable buying a degree-1 tier again.
					PrefUtil.getInstance(MemberDetailActivity.this).setHasDegree(1);
					AppShareData.isPersonFrag = true;
					// When opened from a payment prompt, it reports RESULT_OK back to that screen
					// and closes; otherwise it opens MainTWo.
					if (ispayprompty) {
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						startActivity(new Intent(MemberDetailActivity.this, MainTWo.class));
					}
				} else {
					MainToast.show(MemberDetailActivity.this, "支付未成功", 0);
				}
				break;
			}
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("会员详情页");
		MobclickAgent.onResume(this);
		// Code 0 means the WeChat payment completed while this screen was in the background. It
		// gets the same success handling as the Alipay handler.
		if (code == 0) {
			MainToast.show(MemberDetailActivity.this, "充值成功", 0);
			PrefUtil.getInstance(MemberDetailActivity.this).setHasDegree(1);
			AppShareData.isPersonFrag = true;
			code = -10000;
			// Resets the code on the three other payment screens as well, so none of them reports
			// this outcome a second time.
			PayPromptlyActivity.code = -10000;
			PayPromptlyPrivateActivity.code = -10000;
			ImgChargeActivity.code = -10000;
			if (ispayprompty) {
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				startActivity(new Intent(MemberDetailActivity.this, MainTWo.class));
			}
		} else if (code != -10000) {
			MainToast.show(MemberDetailActivity.this, "支付未成功", 0);
			code = -10000;
			PayPromptlyActivity.code = -10000;
			PayPromptlyPrivateActivity.code = -10000;
			ImgChargeActivity.code = -10000;
		}
		// memberTypee is still null while the first fetch is pending; getMemberTypee then runs the
		// same check.
		if (memberTypee != null) {
			if (PrefUtil.getInstance(MemberDetailActivity.this).getHasDegree() != 0) {
				if (Integer.parseInt(memberTypee.getDegree()) == 1) {
					btn_ok.setEnabled(false);
					btn_ok.setText("每人仅可购买一次");
					btn_ok.setBackgroundColor(Color.parseColor("#cccccc"));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session that onResume started.
		MobclickAgent.onPageEnd("会员详情页");
		MobclickAgent.onPause(this);

	}

}
