package com.example.idachuappone.person.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.CookSearchBreedActivity;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.PrompTwoCookActivity;
import com.example.idachuappone.index.activity.FamilyFeastActivity;
import com.example.idachuappone.index.activity.FamilyFeastDetailActivity;
import com.example.idachuappone.index.activity.HotListActivity;
import com.example.idachuappone.order.activity.MyOrderDetailTwoActivity;
import com.example.idachuappone.ui.ProgressWebView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.CheckVersionUpdate;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Request code for LoginActivity, started from login(). A RESULT_OK return makes
	 * onActivityResult call login() again, which pushes the new token into the page.
	 */
	private static final int LOGINREQUEST = 0xff;
	/**
	 * Request code for PayPromptlyActivity, started from pay(). The result is turned into a call
	 * to idachuappsuccess() or idachuappfail() in the page.
	 */
	private static final int PAYREQUEST = 0xfff;
	private Button btn_share;
	private Button btn_close;
	private Button btn_back;
	private Dialog dialogShare;
	private TextView tv_title;
	private ProgressWebView webView;
	/**
	 * url starts as the intent extra and is replaced by each link loaded through
	 * shouldOverrideUrlLoading, and by setShareData with the share link. title, desc and imgUrl
	 * hold the values last chosen for sharing.
	 */
	private String toppage, url, title, desc, imgUrl;
	private boolean ispayok = false;
	/**
	 * Limits the automatic login push in onPageFinished to the first qualifying page of this
	 * activity.
	 */
	boolean loginPending = true;

	/**
	 * Written from the JavaScript bridge (showdoc and showwx) and read by onClick and
	 * getNetShareData when share data is built.
	 */
	private String doctitle, docdesc, wxtitle, wxlink, wximgurl, wxdesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ShareSDK is initialised before any share action. initView needs a "url" extra with a
		// host, because it parses that host and loads the page.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		ShareSDK.initSDK(this);
		toppage = getIntent().getStringExtra("toppage");
		url = getIntent().getStringExtra("url");
		initView();
	}

	/**
	 * Posts the current url to the share endpoint. On code 10000 the server's title is preferred,
	 * and the document title and description captured by showdoc are the fallback; the dialog is
	 * then built and shown. Other codes show the server's "error" text. A network failure does
	 * nothing, so the share tap gets no visible response.
	 */
	private void getNetShareData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);
		NetUtil.post(this, "https://www.cookapp.example/api/common/share", map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json = JSON.parseObject(responseInfo.result);
						if (10000 == json.getInteger("code").intValue()) {
							String nettitle = json.getJSONObject("data")
									.getString("title");
							String netdesc = json.getJSONObject("data")
									.getString("description");
							imgUrl = json.getJSONObject("data").getString(
									"imgUrl");
							// Example: a server title of "" falls back to doctitle, but imgUrl
							// still comes from the server.
							if (nettitle != null && nettitle.length() > 0) {
								setShareData(nettitle, netdesc, url, imgUrl);
							} else {
								setShareData(doctitle, docdesc, url, imgUrl);
							}
							dialogShare = createBottomShareDialog();
							// The response may arrive after the user has left, and showing a
							// dialog for a finishing activity would fail.
							if (!WebViewActivity.this.isFinishing()) {
								dialogShare.show();
							}
						} else {
							MainToast.show(WebViewActivity.this,
									json.getString("error"), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		webView = (ProgressWebView) findViewById(R.id.webView1);
		WebSettings websettings = webView.getSettings();
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		websettings.setJavaScriptEnabled(true);// 启用JS

		// Appends " idachu/" and the app version to the default User-Agent, so loaded pages can
		// read the app version from each request.
		String user_agent = websettings.getUserAgentString();
		CheckVersionUpdate checkVersionUpdate = new CheckVersionUpdate();
		websettings.setUserAgentString(user_agent + " idachu/"
				+ checkVersionUpdate.getVersion(this));

		// 使得网页在webView中进行显示，而不是打开手机浏览器
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Both calls ask the page to pass values back through idachuapp. On a page without
				// wxData, or without the bridge, the script throws inside the page and nothing is
				// stored.
				view.loadUrl("javascript:window.idachuapp.showwx(wxData.title,wxData.desc,wxData.link,wxData.imgUrl)");
				// 防止取不到title情况
				view.loadUrl("javascript:window.idachuapp.showdoc(document.title,document.getElementsByName('description')[0].getAttribute('content'))");
				// The token is pushed automatically only on hosts ending in ".example", only when
				// a stored auth exists, and only once because loginPending is cleared.
				if (Uri.parse(url).getHost() != null
						&& Uri.parse(url).getHost().endsWith(".example")
						&& PrefUtil.getInstance(WebViewActivity.this).getAuth() != null
						&& PrefUtil.getInstance(WebViewActivity.this).getAuth()
								.length() > 0) {
					if (loginPending) {
						new WebJsInterface().login();
						loginPending = false;
					}
				}
			};

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri1 = Uri.parse(url);
				// 招行键盘先处理，已处理则拦截
				CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(
						WebViewActivity.this);
				// HandleUrlCall returns true when the keyboard helper has consumed the URL. In
				// that case the URL is dropped here.
				if (!kbFunc.HandleUrlCall(webView, url)) {
					if (url != null
							&& url.contains("idachu://user/bespeak?id")) {
						ispayok = true;
						String[] parts = url.split("=");
						Log.e("什么东西", parts[1]);
						Intent intent = new Intent(getApplicationContext(),
								MyOrderDetailTwoActivity.class);
						intent.putExtra("id", parts[1]);
						// Request code 10000 is checked in onActivityResult: if the order detail
						// is cancelled, the user is sent to MainTWo and this activity finishes.
						startActivityForResult(intent, 10000);
					} else if (url != null
							&& url.contains("idachu://bespeak/list")) {
						Intent intent = new Intent(WebViewActivity.this,
								MainTWo.class);
						intent.putExtra("isgoorder", true);
						startActivity(intent);
					} else if (url != null && url.contains("idachu://bespeak")) {
						// idachu://bespeak 我的预约
						Intent intent = new Intent(WebViewActivity.this,
								PrompTwoCookActivity.class);
						startActivity(intent);
					} else if ((url != null)
							&& (url.contains("idachu://feature/info"))) {
						// idachu://feature/info?id=${id}
						Intent intent = new Intent(WebViewActivity.this,
								FamilyFeastDetailActivity.class);
						// 拿到key和val
						Uri uri = Uri.parse(url);
						String id = uri.getQueryParameter("id");
						intent.putExtra("id", id);
						startActivity(intent);
					} else if ((url != null) && (url.contains("idachu://feature"))) {
						// idachu://feature 更多家宴
						Intent intent = new Intent(WebViewActivity.this,
								FamilyFeastActivity.class);
						startActivity(intent);
					} else if ((url != null)
							&& (url.contains("idachu://party/info"))) {
						// idachu://party/info?id=${id}
						Intent intent = new Intent(WebViewActivity.this,
								HotListActivity.class);
						Uri uri = Uri.parse(url);
						String id = uri.getQueryParameter("id");
						intent.putExtra("id", id);
						startActivity(intent);
					} else if ((url != null)
							&& (url.contains("idachu://member/list"))) {
						// idachu://member/list 进入全部会员列表
						Intent intent = new Intent(WebViewActivity.this,
								MemberTypeActivity.class);
						startActivity(intent);
					} else if ((url != null)
							&& (url.contains("idachu://member/info"))) {
						// idachu://member/info?id=${id}【这个id是会员id】进入会员详情
						Intent intent = new Intent(WebViewActivity.this,
								MemberDetailActivity.class);
						Uri uri = Uri.parse(url);
						String id = uri.getQueryParameter("id");
						intent.putExtra("id", id);
						startActivity(intent);
					} else if ((url != null)
							&& (url.contains("idachu://kitchener/info"))) {
						// idachu://kitchener/info?id=${id} 进入阿姨详情
						Intent intent = new Intent(WebViewActivity.this,
								CookDetailActivity.class);
						Uri uri = Uri.parse(url);
						String id = uri.getQueryParameter("id");
						intent.putExtra("id", id);
						startActivity(intent);
					} else if ((url != null)
							&& (url.contains("idachu://kitchener/search"))) {
						// idachu://kitchener/search?tag=${tag}，没有tag时传空字符串

						Intent intent = new Intent(WebViewActivity.this,
								CookSearchBreedActivity.class);
						Uri uri = Uri.parse(url);
						String tag = "";
						if (uri.getQueryParameter("tag") != null) {
							tag = uri.getQueryParameter("tag");
						}
						intent.putExtra("title", tag);
						startActivity(intent);
					} else if (url != null && (url.contains("tel:"))) {
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
					} else if (url != null && uri1.getHost() != null
							&& uri1.getHost().endsWith(".example")) {
						// 自家页面（后台的各个域名）才注册JS接口
						WebViewActivity.this.url = url;
						webView.addJavascriptInterface(new WebJsInterface(),
								"idachuapp");
						view.loadUrl(url);

					} else if (url != null
							&& (url.contains("http://") || url
									.contains("https://"))) {
						WebViewActivity.this.url = url;
						// Removing the bridge means pages on other hosts cannot reach the
						// idachuapp methods.
						webView.removeJavascriptInterface("idachuapp");
						view.loadUrl(url);
					} else {
						// Any other scheme goes to the system. If no app handles it, the exception
						// is swallowed and the link is ignored.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
							startActivity(intent);
						} catch (Exception e) {
						}
						return true;
					}
					return true;
				} else {
					return true;
				}
			}
		});

		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Close ends the activity whatever history the WebView holds.
				finish();
			}
		});
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts a page view only when the page was opened from the PDchef entry.
				if (getString(R.string.PDchef).equals(toppage)) {
					myApplication.pvAndUvCount(getString(R.string.PDchefx));
				}
				// Walks back through WebView history and reveals the close button so the user can
				// still leave in one tap. After ispayok is set, history is skipped.
				if (webView.canGoBack() && !ispayok) {
					btn_close.setVisibility(View.VISIBLE);
					webView.goBack();
				} else {
					if (ispayok) {
						Intent intent = new Intent(getApplicationContext(),
								MainTWo.class);
						startActivity(intent);
					}
					finish();
				}
			}
		});
		Uri uri1 = Uri.parse(url);
		// The first page gets the bridge only on an own host. A url with no host makes getHost()
		// return null, and this line then throws.
		if (uri1.getHost().endsWith(".example")) {
			webView.addJavascriptInterface(new WebJsInterface(), "idachuapp");
		}
		// Cookies are wiped before the first load, and again in onStop. Errors from
		// CookieSyncManager setup are ignored.
		try {
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
		}
		webView.loadUrl(url);
	}

	/**
	 * 供网页JS调用的接口，注册名为"idachuapp"
	 */
	public class WebJsInterface {

		/**
		 * 支付订单回调
		 * 
		 * @param id
		 */
		@JavascriptInterface
		public void pay(String id) {
			// JavaScript may call this after the user has left, so no screen is started for a
			// finishing activity.
			if (!WebViewActivity.this.isFinishing()) {
				// 调用页面
				Intent intent = new Intent(WebViewActivity.this,
						PayPromptlyActivity.class);
				intent.putExtra("orderid", id);
				// The isweb flag is passed to the payment screen, and the result comes back
				// through PAYREQUEST.
				intent.putExtra("isweb", true);
				startActivityForResult(intent, PAYREQUEST);
			}
		}

		/***
		 * 登录回调
		 */
		@JavascriptInterface
		public void login() {
			// With a stored token, the token and city are passed to the page's idachuapplogin.
			// Without one, LoginActivity opens and a successful login calls this method again.
			if (PrefUtil.getInstance(WebViewActivity.this).getAuth() != null
					&& PrefUtil.getInstance(WebViewActivity.this).getAuth()
							.length() > 0) {
				// Bridge methods called from page script run off the main thread, so the WebView
				// is touched only from a Runnable posted to handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!WebViewActivity.this.isFinishing()) {
							// URL编码auth
							String encodedAuth = URLEncoder
									.encode(PrefUtil.getInstance(
											WebViewActivity.this).getAuth());
							// URL-encoding keeps the token from breaking the single-quoted script
							// string or the "; " separator. Example: auth "a b" and city 3 give
							// idachuapplogin('auth=a+b; city_id=3').
							webView.loadUrl("javascript:idachuapplogin('auth="
									+ encodedAuth + "; city_id="
									+ AppShareData.city_id + "')");
						}
					}
				});
			} else {
				startActivityForResult(new Intent(WebViewActivity.this,
						LoginActivity.class), LOGINREQUEST);
			}

		}

		@JavascriptInterface
		public void showwx(String wxtitle, String wxdesc, String wxlink,
				String wximgurl) {
			// A non-empty wxtitle makes the share button use these values directly, with no server
			// request.
			WebViewActivity.this.wxtitle = wxtitle;
			WebViewActivity.this.wxdesc = wxdesc;
			WebViewActivity.this.wxlink = wxlink;
			WebViewActivity.this.wximgurl = wximgurl;
		}

		@JavascriptInterface
		public void showdoc(String doctitle, String docdesc) {
			// These values are only a fallback, used by getNetShareData when the server returns no
			// title.
			WebViewActivity.this.doctitle = doctitle;
			WebViewActivity.this.docdesc = docdesc;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login does nothing, so the page keeps whatever state it had.
		if (requestCode == LOGINREQUEST && resultCode == RESULT_OK) {
			new WebJsInterface().login();
		}
		if (requestCode == PAYREQUEST && resultCode == RESULT_OK) {
			// For PAYREQUEST with RESULT_OK, data must be non-null; a missing extra counts as
			// failure.
			final boolean issuccess = data.getBooleanExtra("issuccess", false);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (issuccess) {
						webView.loadUrl("javascript:idachuappsuccess()");
					} else {
						webView.loadUrl("javascript:idachuappfail()");
					}
				}
			});
		}
		// Matches the order-detail launch made from shouldOverrideUrlLoading.
		if (requestCode == 10000 && resultCode == RESULT_CANCELED) {
			Intent intent = new Intent(this, MainTWo.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session, which onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	/***
	 * 返回键：网页可后退则后退，否则关闭页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same back rules as btn_back, without the page-view count. false is returned for
		// every key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack() && !ispayok) {
				btn_close.setVisibility(View.VISIBLE);
				webView.goBack();
			} else {
				if (ispayok) {
					startActivity(new Intent(this, MainTWo.class));
				}
				finish();
			}
		}
		return false;
	}

	private void setShareData(String stitle, String sdesc, String slink,
			String simgurl) {
		// An empty title keeps the previous one, which may still be null. desc falls back to
		// title. Example: ("Dinner", "", link, img) gives title "Dinner" and desc "Dinner". url is
		// always replaced by slink.
		if (stitle != null && stitle.length() > 0) {
			title = stitle;
		}
		if (sdesc != null && sdesc.length() > 0) {
			desc = sdesc;
		} else {
			desc =title;
		}
		url = slink;
		imgUrl = simgurl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// Counts a share tap only for pages opened from the PDchef entry.
			if (getString(R.string.PDchef).equals(toppage)) {
				myApplication.pvAndUvCount(getString(R.string.PDchefs));
			}
			// Page-supplied wxData wins. Otherwise the share text comes from the server, with the
			// document fallback.
			if (wxtitle != null && wxtitle.length() > 0) {
				setShareData(wxtitle, wxdesc, wxlink, wximgurl);
				dialogShare = createBottomShareDialog();
				dialogShare.show();
			} else {
				getNetShareData();
			}
			break;
		case R.id.ll_dismiss:
			// ll_dismiss and txt_share_sel_cancel come from the share dialog, and dialogShare was
			// set when it was shown.
			dialogShare.dismiss();
			break;
		case R.id.txt_share_sel_cancel:
			dialogShare.dismiss();
			break;
		case R.id.lLayout_share_to_weixin:
			dialogShare.dismiss();
			// Each target builds its own params. When there is no image URL, the launcher icon is
			// sent as image data instead.
			SinaWeibo.ShareParams spweixin = new SinaWeibo.ShareParams();
			if (imgUrl != null && imgUrl.length() > 0) {
				spweixin.setTitle(title);
				spweixin.setText(desc);
				spweixin.setImageUrl(imgUrl);
			} else {
				spweixin.setTitle(title);
				spweixin.setText(title);
				spweixin.setImageData(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_launcher));
			}
			spweixin.setUrl(url);
			spweixin.setShareType(Platform.SHARE_WEBPAGE);
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			weixin.setPlatformActionListener(paListener);
			weixin.share(spweixin);
			break;
		case R.id.lLayout_share_to_wxpy:
			dialogShare.dismiss();
			// This target sets no text, only title, image and link.
			SinaWeibo.ShareParams spweixinf = new SinaWeibo.ShareParams();
			if (imgUrl != null && imgUrl.length() > 0) {
				spweixinf.setTitle(title);
				spweixinf.setImageUrl(imgUrl);
			} else {
				spweixinf.setTitle(title);
				spweixinf.setImageData(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_launcher));
			}
			spweixinf.setUrl(url);
			spweixinf.setShareType(Platform.SHARE_WEBPAGE);
			Platform weixinf = ShareSDK.getPlatform(WechatMoments.NAME);
			weixinf.setPlatformActionListener(paListener);
			weixinf.share(spweixinf);
			break;
		case R.id.lLayout_share_to_qq:
			dialogShare.dismiss();
			SinaWeibo.ShareParams sp1 = new SinaWeibo.ShareParams();
			if (imgUrl != null && imgUrl.length() > 0) {
				sp1.setTitle(title);
				sp1.setText(desc);
				sp1.setImageUrl(imgUrl);
			} else {
				// Without an image this target uses a fixed title and puts the page title in the
				// text.
				sp1.setTitle("好味道");
				sp1.setText(title);
				sp1.setImageData(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher));
			}
			// This target also gets the app name as site, and the page link as both site URL and
			// title URL.
			sp1.setSite(getString(R.string.app_name));
			sp1.setSiteUrl(url);
			sp1.setTitleUrl(url);
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(paListener);
			qzone.share(sp1);
			break;
		case R.id.lLayout_share_to_sina:
			dialogShare.dismiss();
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// Weibo gets only text and an image. The page link is not set here.
			sp.setText(title + "  @好味道");
			if (imgUrl != null && imgUrl.length() > 0) {
				sp.setImageUrl(imgUrl);
			} else {
				sp.setImageData(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher));
			}
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(paListener);
			weibo.share(sp);
			break;
		default:
			break;
		}

	}

	/**
	 * Turns share callbacks into toasts: 111 shows the failure toast and 11111 the cancel toast.
	 * Any other what value, including 1111 from onComplete, shows nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				MainToast.show(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT);
				break;
			case 11111:
				MainToast.show(WebViewActivity.this, "分享取消", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	private PlatformActionListener paListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// Posting to handler moves the toast onto the main thread, whichever thread ShareSDK
			// reports on.
			handler.sendEmptyMessage(111);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			handler.sendEmptyMessage(1111);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(11111);
		}
	};

	private Dialog createBottomShareDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflates the bottom share sheet and sets its minimum size to the full screen. Each
		// target's clicks go to this activity's onClick, which reads title, desc, url and imgUrl.
		View v = inflater.inflate(R.layout.view_bottom_dialog_share, null);
		// 给View对象设置宽、高。否则无效果
		v.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		v.setMinimumHeight(getWindowManager().getDefaultDisplay().getHeight());

		LinearLayout ll_anim = (LinearLayout) v.findViewById(R.id.ll_anim);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.dialog_share_content_in);
		// Only the content block slides in; the full-screen backdrop appears at once.
		ll_anim.startAnimation(animation);

		LinearLayout ll_dismiss = (LinearLayout) v
				.findViewById(R.id.ll_dismiss);
		ll_dismiss.setOnClickListener(this);

		LinearLayout lLayout_share_to_qq = (LinearLayout) v
				.findViewById(R.id.lLayout_share_to_qq);
		lLayout_share_to_qq.setOnClickListener(this);

		LinearLayout lLayout_share_to_sina = (LinearLayout) v
				.findViewById(R.id.lLayout_share_to_sina);
		lLayout_share_to_sina.setOnClickListener(this);

		LinearLayout lLayout_share_to_weixin = (LinearLayout) v
				.findViewById(R.id.lLayout_share_to_weixin);
		lLayout_share_to_weixin.setOnClickListener(this);

		LinearLayout lLayout_share_to_wxpy = (LinearLayout) v
				.findViewById(R.id.lLayout_share_to_wxpy);
		lLayout_share_to_wxpy.setOnClickListener(this);

		TextView txt_share_sel_cancel = (TextView) v
				.findViewById(R.id.txt_share_sel_cancel);
		txt_share_sel_cancel.setOnClickListener(this);

		// 根据View对象创建Dialog，并设置属性
		Dialog dialog = new Dialog(this, R.style.cusBottomDialog);
		dialog.setContentView(v);
		// Outside touches do not dismiss the sheet. The ll_dismiss area and the cancel text close
		// it through onClick.
		dialog.setCanceledOnTouchOutside(false);// 点击外部不消失
		Window dialogWindow = dialog.getWindow();
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Pins the window to the bottom-left corner with zero offsets.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		return dialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears cookies every time the activity stops, so a page resumed later runs without them
		// until it is loaded again.
		CookieManager.getInstance().removeAllCookie();
	}
}
