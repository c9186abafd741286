/*
 * Shows one hot event fetched by id from the server, lists its items, and lets the user open an
 * item, call support, or share the event. onCreate wires the views first, then initData sends the
 * request; on success hotService is filled and setDataView copies it into the header views and the
 * item adapter. Until that response is parsed hotService stays null, so the share actions do
 * nothing. Share results come back through paListener, which forwards them as message codes to
 * handler, which shows the toasts.
 */
package com.example.idachuappone.index.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.IDialog;
import com.example.idachuappone.index.adapter.AdapterHotItem;
import com.example.idachuappone.index.entity.HotService;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class HotDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btn_back;
	private Button btn_hot_phone;
	private Button btn_share;
	private MyListView mlv_main;
	private AdapterHotItem adapterHotItem;
	private BitmapUtils bu;
	private String id;
	private HotService hotService;
	private TextView tv_name;
	private TextView tv_slogan;
	private ImageView img_head;
	private LinearLayout ll_lv_last;
	private TextView tv_service_flow;
	private TextView tv_kefu_dianhua;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_detail);
		// ShareSDK is initialised here so that the ShareSDK.getPlatform calls in onClick find it
		// ready.
		ShareSDK.initSDK(this);
		bu = BitmapUtilHelper.createBitmapUtil(this);
		// The id comes from the launching intent and is appended to the request path in initData.
		id = getIntent().getStringExtra("id");
		Log.e("id", id);
		initView();
		initData();
	}
	private void initData() {
		showDialogLoading();
		NetUtil.get(HotDetailActivity.this, "http://www.homefeast.example/api/party/info/"+id, 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				// The raw body goes through NetUtil's unescape helper before it is parsed as JSON.
				String jsonStr = NetUtil.unescapeUnicodealipay(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					// Only code 10000 builds hotService; any other code shows the server's error
					// text and leaves hotService null.
					if (code == 10000) {
						hotService = new HotService();
						hotService.parseJson(jsonObject.getJSONObject("data"));
						setDataView();
					} else {
						MainToast.show(HotDetailActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				dismissDialogLoading();
				MainToast.show(HotDetailActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}
	private void setDataView() {
		tv_name.setText(hotService.getName());
		tv_slogan.setText(hotService.getSlogan());
		bu.display(img_head, hotService.getHead());
		// The section is made visible only once data exists.
		ll_lv_last.setVisibility(View.VISIBLE);
		initAdapter();
		tv_service_flow.setText(hotService.getDescription());
	}
	private void initAdapter() {
		adapterHotItem.setList(hotService.getItems());
		adapterHotItem.notifyDataSetChanged();
	}
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		btn_hot_phone = (Button) findViewById(R.id.btn_hot_phone);
		btn_hot_phone.setOnClickListener(this);
		
		mlv_main = (MyListView) findViewById(R.id.mlv_main);
		adapterHotItem = new AdapterHotItem(this);
		mlv_main.setAdapter(adapterHotItem);
		mlv_main.setFocusable(false);
		mlv_main.setOnItemClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_slogan = (TextView) findViewById(R.id.tv_slogan);
		img_head = (ImageView) findViewById(R.id.img_head);
		ll_lv_last = (LinearLayout) findViewById(R.id.ll_lv_last);
		tv_service_flow = (TextView) findViewById(R.id.tv_service_flow);
		tv_kefu_dianhua = (TextView) findViewById(R.id.tv_kefu_dianhua);
		// The phone number is read from AppShareData once, at view setup, so a later change to it
		// is not shown here.
		tv_kefu_dianhua.setText("美味家客服："+AppShareData.cityPhone);
	}
	@Override
	public void onClick(View v) {
		// A single handler serves the top bar buttons and the share dialog rows, because
		// createBottomShareDialog registers this activity as the rows' listener.
		switch (v.getId()) {
		case R.id.btn_back:
			// Each top bar action is counted through pvAndUvCount with a string resource key
			// before it runs.
			myApplication.pvAndUvCount(getString(R.string.PAHx));
			finish();
			break;
		case R.id.btn_share:
			myApplication.pvAndUvCount(getString(R.string.PAHs));
			// Each tap builds a new dialog and overwrites dialogShare, so the dismiss and share
			// cases below act on the latest one.
			dialogShare = createBottomShareDialog();
			dialogShare.show();
			break;
		case R.id.btn_hot_phone:
			myApplication.pvAndUvCount(getString(R.string.PAHca));
			IDialog iDialog = new IDialog();
			Dialog phoneDialog = iDialog.showPhone(this);
			phoneDialog.show();
			break;
			
		case R.id.ll_dismiss:
		case R.id.txt_share_sel_cancel:
			dialogShare.dismiss();
			break;
			//微信
		case R.id.lLayout_share_to_weixin:
			dialogShare.dismiss();
			// The guard covers a request that is still pending or that failed, both of which leave
			// hotService null.
			if (hotService != null) {
				SinaWeibo.ShareParams spweixin = new SinaWeibo.ShareParams();
				spweixin.setTitle("美味家"+hotService.getName()+"火热预订中");
				spweixin.setText("一场私人家宴，让你远离那些纷杂的餐厅。只需来美味家轻松预约，星级厨师、专业服务全部统统上门。");
				// The share image is taken from the event's first item.
				spweixin.setImageUrl((hotService.getItems().get(0).getFirst_img()));
				spweixin.setUrl("http://www.homefeast.example/party/info/"+hotService.getId());
				spweixin.setShareType(Platform.SHARE_WEBPAGE);
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				weixin.setPlatformActionListener(paListener);
				weixin.share(spweixin);
			}
			break;
		case R.id.lLayout_share_to_wxpy:
			dialogShare.dismiss();
			if (hotService != null) {
				// For moments the whole promotional sentence goes in the title and no separate
				// text is set.
				SinaWeibo.ShareParams spweixinf = new SinaWeibo.ShareParams();
				spweixinf.setTitle("一场私人家宴，让你远离那些纷杂的餐厅。只需来美味家轻松预约，星级厨师、专业服务全部统统上门。");
				spweixinf.setImageUrl((hotService.getItems().get(0).getFirst_img()));
				spweixinf.setUrl("http://www.homefeast.example/party/info/"+hotService.getId());
				spweixinf.setShareType(Platform.SHARE_WEBPAGE);
				Platform weixinf = ShareSDK.getPlatform(WechatMoments.NAME);
				weixinf.setPlatformActionListener(paListener);
				weixinf.share(spweixinf);
			}
			
			break;	
			//QQ
		case R.id.lLayout_share_to_qq:
			dialogShare.dismiss();
			if (hotService != null) {
				SinaWeibo.ShareParams sp1 = new SinaWeibo.ShareParams();
				sp1.setTitle("美味家"+hotService.getName()+"火热预订中");
				sp1.setTitleUrl("http://www.homefeast.example/party/info/"+hotService.getId());
				sp1.setText("一场私人家宴，让你远离那些纷杂的餐厅。只需来美味家轻松预约，星级厨师、专业服务全部统统上门。");
				sp1.setImageUrl(hotService.getItems().get(0).getFirst_img());
				sp1.setSite(getString(R.string.app_name));
				sp1.setSiteUrl("http://www.homefeast.example/party/info/"+hotService.getId());
				Platform qzone = ShareSDK.getPlatform (QZone.NAME);
				qzone.setPlatformActionListener(paListener);
				qzone.share(sp1);
			}
			
			break;
			//新浪微博
		case R.id.lLayout_share_to_sina:
			dialogShare.dismiss();
			if (hotService != null) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText("一场私人家宴，让你远离那些纷杂的餐厅。只需来美味家轻松预约，星级厨师、专业服务全部统统上门。http://www.homefeast.example/party/info/"+hotService.getId()+"  @美味家");
				sp.setImageUrl((hotService.getItems().get(0).getFirst_img()));
				Platform weibo = ShareSDK.getPlatform (SinaWeibo.NAME);
				weibo.setPlatformActionListener(paListener);
				weibo.share(sp);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * position is used twice: with 1 added it is the analytics suffix, so the first row logs the
	 * key followed by "1", and unchanged it picks that item's id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		myApplication.pvAndUvCount(getString(R.string.PAH)+(position+1));
		Intent intent = new Intent(this, HotDetailGreedActivity.class);
		intent.putExtra("id", hotService.getItems().get(position).getId());
		// The whole event goes along with the item id, because the next screen needs its name,
		// dates and booking window.
		intent.putExtra("hotService", hotService);
		startActivity(intent);
	}
	/**
	 * Builds the share sheet: it inflates the layout, starts its slide-in animation, routes every
	 * row to onClick and pins the window to the bottom left.
	 */
	private Dialog createBottomShareDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.view_bottom_dialog_share,
				null);
		// The minimum size is set to the display size so the content, with its tap-to-dismiss
		// area, covers the whole screen.
		v.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		v.setMinimumHeight(getWindowManager().getDefaultDisplay().getHeight());
		LinearLayout ll_anim = (LinearLayout) v.findViewById(R.id.ll_anim);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.dialog_share_content_in);
		ll_anim.startAnimation(anim);
		LinearLayout ll_dismiss = (LinearLayout)v.findViewById(R.id.ll_dismiss);
		ll_dismiss.setOnClickListener(this);
		LinearLayout lLayout_share_to_qq = (LinearLayout) v.findViewById(R.id.lLayout_share_to_qq);
		lLayout_share_to_qq.setOnClickListener(this);
		LinearLayout lLayout_share_to_sina = (LinearLayout) v.findViewById(R.id.lLayout_share_to_sina);
		lLayout_share_to_sina.setOnClickListener(this);
		LinearLayout lLayout_share_to_weixin = (LinearLayout) v.findViewById(R.id.lLayout_share_to_weixin);
		lLayout_share_to_weixin.setOnClickListener(this);
		LinearLayout lLayout_share_to_wxpy = (LinearLayout) v.findViewById(R.id.lLayout_share_to_wxpy);
		lLayout_share_to_wxpy.setOnClickListener(this);
		TextView txt_share_sel_cancel = (TextView)v.findViewById(R.id.txt_share_sel_cancel);
		txt_share_sel_cancel.setOnClickListener(this);
		
		Dialog prgDialog = new Dialog(this, R.style.cusBottomDialog);
		prgDialog.setContentView(v);
		// Touching outside does not cancel the dialog; closing goes through ll_dismiss or the
		// cancel text, both handled in onClick.
		prgDialog.setCanceledOnTouchOutside(false);
		//获取window
		Window dialogWindow = prgDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		//Gravity - 设置左下
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		//将属性设置给窗体
		dialogWindow.setAttributes(lp);
		
		return prgDialog;
	}
	/**
	 * Each share outcome becomes a distinct message code sent to handler, so no UI work is done
	 * inside the callback itself.
	 */
	private PlatformActionListener paListener = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(111);
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(1111);
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(11111);
		}
	};
	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * whatever thread the share callbacks use. Codes that have no case show nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				MainToast.show(HotDetailActivity.this, "分享失败", Toast.LENGTH_SHORT);
				break;
			case 11111:
				MainToast.show(HotDetailActivity.this, "分享取消", Toast.LENGTH_SHORT);
				break;

			}
		}
	};
	/**
	 * dialogShare is null until the share button is first pressed; the dialog's rows can only be
	 * clicked after that, so it is set by then.
	 */
	private Dialog dialogShare;
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng session calls are paired with the one in onPause so that time on this screen
		// is tracked.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
