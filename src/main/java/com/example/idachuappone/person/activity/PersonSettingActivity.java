/*
 * Builds the settings screen of the personal centre, where each row's tap is routed through one
 * click switch to an address list, sharing, a store page, a version download, cache clearing,
 * help, about, or logout. The version row and the share dialog both read a static welcome object
 * held by LoadingActivity. When that object or its share content is missing, they fetch the
 * welcome API first and store the result back there. Cache clearing deletes files on a worker
 * thread and reports back through a Handler message, with a flag that blocks a second run until
 * the first finishes. A login redirect remembers which row was tapped so the tap can be replayed
 * once login returns successfully.
 */
package com.example.idachuappone.person.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.ShareDialog;
import com.example.idachuappone.index.action.WelcomeDto;
import com.example.idachuappone.index.entity.ShareContent;
import com.example.idachuappone.index.entity.Welcome;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.CheckVersionUpdate;
import com.example.idachuappone.utils.FileUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-设置页
 */
@SuppressLint("HandlerLeak")
public class PersonSettingActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back;
	private RelativeLayout rl_often_address;
	private RelativeLayout rl_share;
	private RelativeLayout rl_comment_pro;
	private RelativeLayout rl_help;
	private RelativeLayout rl_about_my;
	private RelativeLayout rl_new_version;
	private LinearLayout ll_update_yes;
	private TextView tv_update_yes;
	private TextView tv_update_no;
	private RelativeLayout rl_clear_cache; // 清理缓存
	private TextView tv_img_cache_num; // 清理缓存文字
	private RelativeLayout rl_out_login;// 退出登录
	/**
	 * Request code for the login screen; onActivityResult only reacts when the returned code
	 * matches this value.
	 */
	private int loginRequest = 15;
	/**
	 * Row that was tapped while logged out; it is clicked again after a successful login. Only the
	 * address row sets it.
	 */
	private RelativeLayout nowRL;
	/**
	 * Content for the share dialog, taken from the cached welcome object, freshly fetched, or
	 * filled with built-in defaults when the fetch fails.
	 */
	private ShareContent shareContent;
	private CheckVersionUpdate checkVersionUpdate;
	/**
	 * True from the moment the user confirms clearing until the handler receives the finish
	 * message; while true, taps on the clear-cache row are ignored.
	 */
	private boolean isClearing = false;
	private ImageView img_more_arr_clearPicCache;
	private ProgressBar pb_more_clearPicCache;
	private TextView txt_more_cacheSize;

	/**
	 * Order matters here: the views must be bound by initView before setVersionData and
	 * setFileNumData write to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_setting);
		ShareSDK.initSDK(this);
		checkVersionUpdate = new CheckVersionUpdate();
		initView();
		setVersionData();
		setFileNumData();
	}

	/**
	 * Shows either the newer version label or the up-to-date text, depending on the cached
	 * welcome's version info. If no version info is cached yet, it fetches it and then calls
	 * itself again.
	 */
	private void setVersionData() {
		if (LoadingActivity.welcome != null && LoadingActivity.welcome.getVersion() != null) {
			rl_new_version.setEnabled(true);
			// isYesUpdate and isUpdate lead to the same display, so either check being true shows
			// the version name and keeps the row clickable.
			if (checkVersionUpdate.isYesUpdate(this, LoadingActivity.welcome.getVersion())) {
				rl_new_version.setOnClickListener(this);
				ll_update_yes.setVisibility(View.VISIBLE);
				tv_update_no.setVisibility(View.GONE);
				tv_update_yes.setText("V." + LoadingActivity.welcome.getVersion().getVersion());
			} else {
				if (checkVersionUpdate.isUpdate(this, LoadingActivity.welcome.getVersion())) {
					rl_new_version.setOnClickListener(this);
					ll_update_yes.setVisibility(View.VISIBLE);
					tv_update_no.setVisibility(View.GONE);
					tv_update_yes.setText("V." + LoadingActivity.welcome.getVersion().getVersion());
				} else {
					// With no newer version, the row is disabled so it cannot start a download.
					rl_new_version.setEnabled(false);
					ll_update_yes.setVisibility(View.GONE);
					tv_update_no.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// The request has no onStart override, so no loading dialog is shown. A failed request
			// leaves the row as laid out, with no message.
			NetUtil.get(this, "https://www.cookhire.example/api/welcome", 100,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = NetUtil.unescapeUnicode(responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(json);
								Welcome welcome = new Welcome();
								welcome.parseJson(jsonObject.getJSONObject("data"));
								// The parsed welcome is cached globally so other screens and the
								// next call can use it. Any parse error is only printed and leaves
								// the cache untouched.
								LoadingActivity.welcome = welcome;
								setVersionData();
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
	 * Shows the total size of the cache directory, for example a formatted size such as "2.3M"
	 * when files exist. The label is cleared when the size is zero or reading the directory
	 * throws.
	 */
	private void setFileNumData() {
		try {
			long fileSize = FileUtil.getFileSize(FileUtil.getCacheDir());
			if (fileSize > 0) {
				tv_img_cache_num.setText(FileUtil.FormetFileSize(fileSize));
			} else {
				tv_img_cache_num.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_img_cache_num.setText("");
		}
	}

	/**
	 * Binds every row and attaches this activity as the single click listener, so all taps arrive
	 * in onClick.
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		rl_often_address = (RelativeLayout) findViewById(R.id.rl_often_address);
		rl_often_address.setOnClickListener(this);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_help.setOnClickListener(this);
		rl_about_my = (RelativeLayout) findViewById(R.id.rl_about_my);
		rl_about_my.setOnClickListener(this);
		rl_comment_pro = (RelativeLayout) findViewById(R.id.rl_comment_pro);
		rl_comment_pro.setOnClickListener(this);
		// The version row gets a listener even before the version is known, which is why onClick
		// checks again for a null welcome or version.
		rl_new_version = (RelativeLayout) findViewById(R.id.rl_new_version);
		rl_new_version.setOnClickListener(this);
		ll_update_yes = (LinearLayout) findViewById(R.id.ll_update_yes);
		tv_update_no = (TextView) findViewById(R.id.tv_update_no);
		tv_update_yes = (TextView) findViewById(R.id.tv_update_yes);

		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_clear_cache.setOnClickListener(this);
		tv_img_cache_num = (TextView) findViewById(R.id.tv_img_cache_num);
		rl_out_login = (RelativeLayout) findViewById(R.id.rl_out_login);
		rl_out_login.setOnClickListener(this);
		img_more_arr_clearPicCache = (ImageView) findViewById(R.id.img_more_arr_clearPicCache);
		pb_more_clearPicCache = (ProgressBar) findViewById(R.id.pb_more_clearPicCache);
		txt_more_cacheSize = (TextView) findViewById(R.id.txt_more_cacheSize);
	}

	/**
	 * Most branches first log a page-view event through myApplication and then act on the row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			myApplication.pvAndUvCount(getString(R.string.PDsetx));
			finish();
			break;
		case R.id.rl_often_address:
			myApplication.pvAndUvCount(getString(R.string.PDsetm));
			// A null UID means the user is not logged in. The row is remembered and login starts;
			// onActivityResult replays the click after login succeeds.
			if (PrefUtil.getInstance(this).getUID() == null) {
				nowRL = rl_often_address;
				showLogin();
				return;
			}
			Intent intent = new Intent(PersonSettingActivity.this, CookAddressListPersonActivity.class);
			intent.putExtra("ACTIVITY_NAME_TOP", "PersonSettingActivity");
			intent.putExtra("userAddressId", PrefUtil.getInstance(this).getUserAddressId());
			startActivity(intent);
			break;
		case R.id.rl_share:
			myApplication.pvAndUvCount(getString(R.string.PDsets));
			// Uses cached share content when the welcome object has it. Otherwise it fetches the
			// welcome data and shows the dialog from the callback, returning early so the dialog
			// is not built twice.
			shareContent = LoadingActivity.welcome != null ? LoadingActivity.welcome.getShare() : null;
			if (shareContent == null) {
				NetUtil.get(this, "https://www.cookhire.example/api/welcome", 100,
						new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showDialogLoading();
					}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dismissDialogLoading();
								String json = NetUtil.unescapeUnicode(responseInfo.result);
								WelcomeDto welcomeDto = new WelcomeDto();
								try {
									// If the parsed welcome has no share content, the getters
									// throw, and the catch shows the exception message as a toast
									// instead of a dialog.
									LoadingActivity.welcome = welcomeDto.getWelcome(PersonSettingActivity.this, json);
									shareContent = LoadingActivity.welcome.getShare();
									ShareDialog shareDialog = new ShareDialog();
									Bundle bundle = new Bundle();
									bundle.putString("title", shareContent.getTitle());
									bundle.putString("content", shareContent.getContent());
									bundle.putString("image", shareContent.getImg());
									bundle.putString("url", shareContent.getUrl());
									shareDialog.setArguments(bundle);
									shareDialog.show(fm, "sharedialog");
								} catch (Exception e) {
									MainToast.show(PersonSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								dismissDialogLoading();
								// On network failure a fixed title, text, image and link are used,
								// so sharing still works offline.
								shareContent = new ShareContent("http://www.cookhire.example/kitchener/recommend", "不想做饭，请个大厨吧", "呼叫专业级大厨上门烹饪，四菜69元，六菜99元，覆盖北京五环内。快来下载吧~", "http://www.cookhire.example/icon/images/share.png?ver=2a6d26df");
								ShareDialog shareDialog = new ShareDialog();
								Bundle bundle = new Bundle();
								bundle.putString("title", shareContent.getTitle());
								bundle.putString("content", shareContent.getContent());
								bundle.putString("image", shareContent.getImg());
								bundle.putString("url", shareContent.getUrl());
								shareDialog.setArguments(bundle);
								shareDialog.show(fm, "sharedialog");
							}
						});
				return;
			}
			// Every path builds the same four bundle keys, title, content, image and url, which
			// ShareDialog reads as its arguments.
			ShareDialog shareDialog = new ShareDialog();
			Bundle bundle = new Bundle();
			bundle.putString("title", shareContent.getTitle());
			bundle.putString("content", shareContent.getContent());
			bundle.putString("image", shareContent.getImg());
			bundle.putString("url", shareContent.getUrl());
			shareDialog.setArguments(bundle);
			shareDialog.show(fm, "sharedialog");
			break;
		case R.id.rl_comment_pro:
			try {
				// Opens the app's store page; the catch covers devices without a market app that
				// can handle the intent.
				Uri uri = Uri.parse("market://details?id=com.example.idachuappone");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (Exception e1) {
				MainToast.show(PersonSettingActivity.this, "没有找到应用市场", Toast.LENGTH_SHORT);
			}
			break;

		case R.id.rl_new_version:// 打开新版本下载地址
			// Guards against taps before the version info is loaded. Without it, getAndroid()
			// would be called on null.
			if (LoadingActivity.welcome == null || LoadingActivity.welcome.getVersion() == null) {
				break;
			}
			Intent intenturi = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(LoadingActivity.welcome.getVersion().getAndroid());
			intenturi.setData(content_url);
			startActivity(intenturi);
			break;

		case R.id.rl_clear_cache:
			// 清除图片缓存数据
			if (FileUtil.SDCardExist() && !isClearing) {
				new AlertDialog.Builder(PersonSettingActivity.this).setMessage("是否清除缓存？").setPositiveButton("清除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The progress spinner replaces the arrow and the label changes
								// before the background delete starts; the handler restores all
								// three.
								isClearing = true;
								pb_more_clearPicCache.setVisibility(View.VISIBLE);
								img_more_arr_clearPicCache.setVisibility(View.GONE);
								txt_more_cacheSize.setText("正在清理...");
								clearCache();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						}).show();
			}
			break;

		case R.id.rl_help:
			myApplication.pvAndUvCount(getString(R.string.PDseth));
			Intent intentWeb = new Intent(PersonSettingActivity.this, WebViewActivity.class);
			intentWeb.putExtra("url", "https://www.cookhire.example/document/view/70");
			startActivity(intentWeb);
			break;

		case R.id.rl_about_my:
			myApplication.pvAndUvCount(getString(R.string.PDseta));
			startActivity(new Intent(PersonSettingActivity.this, AboutActivity.class));
			break;

		case R.id.rl_out_login:// 退出登录
			myApplication.pvAndUvCount(getString(R.string.PDseto));
			// Logout only runs after the user confirms; cancelling does nothing.
			new AlertDialog.Builder(PersonSettingActivity.this).setMessage("确定退出此帐号")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							loginOut();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					}).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * <pre>
	 * @Title: showLogin
	 * @Description: 前往登录
	 * @return void 
	 * </pre>
	 */
	public void showLogin() {
		MainToast.show(PersonSettingActivity.this, "请先登录", Toast.LENGTH_SHORT);
		// Opened for result so that onActivityResult can resume the pending action.
		startActivityForResult(new Intent(PersonSettingActivity.this, LoginActivity.class), loginRequest);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread, and
	 * the worker thread can signal it to update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
			    pb_more_clearPicCache.setVisibility(View.GONE);
			    img_more_arr_clearPicCache.setVisibility(View.VISIBLE);
				// Resets the guard so the user can clear again, then re-reads the directory size
				// so the label reflects what is left.
				isClearing = false;
				txt_more_cacheSize.setText("清理缓存");
				MainToast.show(PersonSettingActivity.this, "清理成功", Toast.LENGTH_SHORT);
				setFileNumData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * File deletion runs off the UI thread. Message 11 is the only signal of completion, and it is
	 * sent even if deletion removed nothing.
	 */
	private void clearCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtil.delAllFile(FileUtil.getCacheDir());
				handler.sendEmptyMessage(11);
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replays the remembered row tap only after a successful login, for example the address
		// row then opens the address list with the new UID.
		if (requestCode == loginRequest && resultCode == RESULT_OK && nowRL != null) {
			nowRL.performClick();
		}
	}

	/**
	 * <pre>
	 * @Title: loginOut
	 * @Description: 注销登录
	 * @return void 
	 * </pre>
	 */
	private void loginOut() {
		// Calls the logout API and clears all locally stored login and address data only when the
		// server confirms.
		NetUtil.get(this, "https://www.cookhire.example/api/user/logout", 100,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showDialogLoading("正在注销用户");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						dismissDialogLoading();
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("code");
							// 10000 is the server's success code. Any other code shows the
							// server's error text and keeps the user logged in.
							if (10000 == code) {

								// 设置登录信息为null（退出成功）
								PrefUtil.getInstance(PersonSettingActivity.this).setUID(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setAuth(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setMa(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setFimallyLocateCoor(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setArea(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setXiaoQu(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setDoor(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setName(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setUserAddressId(null);
								PrefUtil.getInstance(PersonSettingActivity.this).setPhone(null);

								// 重置个人优惠记录
								PrefUtil.getInstance(PersonSettingActivity.this).setYouhuiPersonDianId("0");
								// 清除是否有优惠码记录
								PrefUtil.getInstance(PersonSettingActivity.this).setHasDegree(0);

								// Static flags shared across the app are raised before finishing,
								// so screens that read them can tell that logout happened.
								AppShareData.isPersonFrag = true;
								AppShareData.isClearData = true;
								AppShareData.isRefreshCityCook = true;
								rl_out_login.setVisibility(View.GONE);
								finish();
							} else {
								MainToast.show(PersonSettingActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							// A response that is not valid JSON is only printed; the loading
							// dialog is already dismissed, and no message is shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network failure keeps the user logged in and shows the generic
						// network-failure text.
						dismissDialogLoading();
						MainToast.show(PersonSettingActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
	}

	/************************** 友盟统计 *****************************/
	@Override
	protected void onResume() {
		super.onResume();

		/* 统计 */
		MobclickAgent.onPageStart("个人中心－设置页");
		MobclickAgent.onResume(this);

		// Checked on every resume, so the logout row appears after returning from a successful
		// login and stays hidden for a null or empty UID.
		if (PrefUtil.getInstance(this).getUID() != null && PrefUtil.getInstance(this).getUID().length() > 0) {
			rl_out_login.setVisibility(View.VISIBLE);
		} else {
			rl_out_login.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page and session tracking end here, paired with the start calls in onResume.
		MobclickAgent.onPageEnd("个人中心－设置页");
		MobclickAgent.onPause(this);
	}
	/************************** 友盟统计 *****************************/
}
