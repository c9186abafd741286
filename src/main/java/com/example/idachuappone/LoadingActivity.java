/*
 * Shows the splash screen at launch and decides which screen follows: the guide page after an
 * install or upgrade, a screen picked from the launch link, a target from pending push data, or
 * the main screen after a delay. onCreate stores the device id, checks the saved version and
 * routes launch links. onResume then either handles the static push data or starts two background
 * threads: a one-second wait that fetches the welcome config, and a five-second auto-jump. The
 * config response is cached, parsed into the shared static welcome object, may raise an update
 * dialog, and triggers the flash image load. Boolean fields shared by the timer threads and the
 * click handler stop later paths from navigating once one path has done so.
 */
package com.example.idachuappone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.CookSearchBreedActivity;
import com.example.idachuappone.cook.activity.PrompTwoCookActivity;
import com.example.idachuappone.dialog.VersionUpdateDialog;
import com.example.idachuappone.index.action.IndexTwoAction;
import com.example.idachuappone.index.action.WelcomeDto;
import com.example.idachuappone.index.activity.FamilyFeastActivity;
import com.example.idachuappone.index.activity.FamilyFeastDetailActivity;
import com.example.idachuappone.index.activity.HotListActivity;
import com.example.idachuappone.index.activity.LingQuanActivity2;
import com.example.idachuappone.index.dao.WelcomeDao;
import com.example.idachuappone.index.dao.impl.WelcomeDaoImpl;
import com.example.idachuappone.index.entity.InitData;
import com.example.idachuappone.index.entity.Welcome;
import com.example.idachuappone.index.entity.WelcomeUri;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.utils.AppUtils;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckVersionUpdate;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏页.
 * @包名: com.example.idachuappone.
 * @类名: LoadingActivity.java.
 * @作用: 程序启动的第一个页面.
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Shared welcome configuration; onCreate replaces it with an empty Welcome, and a successful
	 * config response overwrites it.
	 */
	public static Welcome welcome;
	/**
	 * 待处理的推送数据, 在onResume中处理后清空.
	 */
	public static String data = null;
	
	private CheckVersionUpdate checkVersionUpdate;
	private BitmapUtils bitmapUtils;
	
	private ImageView img_yujiazai;
	private Button btn_tiaoguo;
	/**
	 * isUpdateDialog blocks the five-second jump while an update dialog was raised and prevents a
	 * second dialog; isBtnTiaoGuo records that the skip button already navigated, so both timers
	 * stand down.
	 */
	private boolean isUpdateDialog = false,isBtnTiaoGuo = false;
	
	private String urlData= "";
	/**
	 * flag turns false once a launch link has opened a screen, so neither timer navigates;
	 * isloading and istiao record which timer navigated first so the other one does nothing.
	 */
	private boolean flag = true,isloading = false,istiao = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		
		PrefUtil.getInstance(this).setDevid(tm.getDeviceId());
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		welcome = new Welcome();
		checkVersionUpdate = new CheckVersionUpdate();
		 img_yujiazai = (ImageView) findViewById(R.id.img_yujiazai);
		 btn_tiaoguo = (Button) findViewById(R.id.btn_tiaoguo);
		 btn_tiaoguo.setOnClickListener(this);
		bitmapUtils = BitmapUtilHelper.createBitmapUtil(this);
		
		// 新版本版本
		int versionCode = AppUtils.getVersion(this);
		int savedVersionCode = PrefUtil.getInstance(this).getVersion();
		// 如果保存的版本号小于当前版本号,说明用户更新或者第一次使用,进入引导页
		if (savedVersionCode < versionCode) {
			try {
				PrefUtil.getInstance(this).setIsAddressIndexDialog(true);
				Intent intent = new Intent(this, FristActivity.class);
				intent.putExtra("version", versionCode);
				startActivity(intent);
			} catch (Exception e) {
			} finally {
				// finish sits in finally so the splash closes even when starting the guide page
				// throws.
				finish();
			}
		} 
		
		isServiceOpen();
	}

	/**
	 * Parses push JSON. An object under "uri" becomes a WelcomeUri with isurl24 false; if "uri" is
	 * not an object, getJSONObject throws and its string is used as a plain url with isurl24 true.
	 * Example: {"uri":"x","title":"t"} gives url "x", title "t", isurl24 true. Parse errors are
	 * only printed.
	 */
	public void getTui(String data){
		try {
			String title = "",url = "";
			WelcomeUri wellUrl = null;
			JSONObject jobj = new JSONObject(data);
			
			boolean isurl24 = true;
			if(jobj.has("uri")){
				isurl24 = false;
				try{
					wellUrl = new WelcomeUri();
					wellUrl.parseJson(jobj.getJSONObject("uri"));
				}catch(Exception e){
					isurl24 = true;
					url = jobj.optString("uri");
				}
			}
			
			if(jobj.has("title")){
				title = jobj.optString("title");
			}
			// Navigates only when the structured uri has a non-empty url or the plain url is
			// non-empty; otherwise it falls back to the normal splash flow and clears the pending
			// data.
			if((wellUrl != null && wellUrl.getUrl() != null && wellUrl.getUrl().length()>0) || url.length() > 0){
				IndexTwoAction indexTwoAction = new IndexTwoAction();
				indexTwoAction.activityGoUriorUrl(this, wellUrl, url, title, isurl24);
			}else{
				loadingShanPing();
				tiao();
				LoadingActivity.data = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 闪屏页延时1秒后获取配置.
	 */
	private void loadingShanPing(){
		// The finally block makes the config request run even if the sleep is interrupted.
		new Thread(){
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}finally{
					//获取配置.
					initWelcomeData();
				}
				
			};
		}.start();
	}
	
	/**
	 * 延时2秒后进入主页(未点跳过、未跳转过时).
	 */
	private void loading(){
		// Navigates after two seconds unless a launch link already navigated, the five-second
		// timer fired first, or skip was pressed; it sets isloading so the five-second timer stays
		// quiet. Destination: main screen when getLingQuan is true; otherwise LingQuanActivity2
		// for two specific channel metadata values, and the main screen for any other channel.
		new Thread(){
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}finally{
					if(flag && !istiao && !isBtnTiaoGuo){
					isloading = true;
					if(PrefUtil.getInstance(LoadingActivity.this).getLingQuan()){
						startActivity(new Intent(LoadingActivity.this, MainTWo.class));
					}else{
						if("360market".equals(AppUtils.getMetaData(LoadingActivity.this, "UMENG_CHANNEL"))){
							startActivity(new Intent(LoadingActivity.this, LingQuanActivity2.class));
						}else if("leshangdianmarket".equals(AppUtils.getMetaData(LoadingActivity.this, "UMENG_CHANNEL"))){
							startActivity(new Intent(LoadingActivity.this, LingQuanActivity2.class));
						}else{
							startActivity(new Intent(LoadingActivity.this, MainTWo.class));
						}
					}
				    }
					}
			};
		}.start();
	}

	/**
	 * 延时5秒后自动跳转(无更新对话框、未点跳过、未跳转过时).
	 */
	private void tiao(){
		new Thread(){
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}finally{
					
					// Besides the checks in loading, this also waits on isUpdateDialog, so once an
					// update dialog was raised only the loading started by its dismissal can
					// navigate. It runs five seconds after onResume, while loading starts only
					// after the one-second wait, the request and two more seconds.
					if(flag && !isUpdateDialog && !isBtnTiaoGuo && !isloading){
						istiao = true;
					if(PrefUtil.getInstance(LoadingActivity.this).getLingQuan()){
						startActivity(new Intent(LoadingActivity.this, MainTWo.class));
					}else{
						if("360market".equals(AppUtils.getMetaData(LoadingActivity.this, "UMENG_CHANNEL"))){
							startActivity(new Intent(LoadingActivity.this, LingQuanActivity2.class));
						}else if("leshangdianmarket".equals(AppUtils.getMetaData(LoadingActivity.this, "UMENG_CHANNEL"))){
							startActivity(new Intent(LoadingActivity.this, LingQuanActivity2.class));
						}else{
							startActivity(new Intent(LoadingActivity.this, MainTWo.class));
						}
					}
				    }
					}
					
					
			};
		}.start();
	}
	
	/**
	 * The skip button navigates at once using the same destination rule as the timers and sets
	 * isBtnTiaoGuo so neither timer navigates later.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_tiaoguo:
			isBtnTiaoGuo = true;
			if(PrefUtil.getInstance(LoadingActivity.this).getLingQuan()){
				startActivity(new Intent(LoadingActivity.this, MainTWo.class));
			}else{
				if("360market".equals(AppUtils.getMetaData(LoadingActivity.this, "UMENG_CHANNEL"))){
					startActivity(new Intent(LoadingActivity.this, LingQuanActivity2.class));
				}else if("leshangdianmarket".equals(AppUtils.getMetaData(LoadingActivity.this, "UMENG_CHANNEL"))){
					startActivity(new Intent(LoadingActivity.this, LingQuanActivity2.class));
				}else{
					startActivity(new Intent(LoadingActivity.this, MainTWo.class));
				}
			}
			
			break;
		}
	}
	
	private void initWelcomeData() {
		// Failures are ignored, so loading never starts; the five-second timer still moves on.
		NetUtil.get(this, "http://www.kitchen-app.example/api/welcome",
				100, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw response is cached before unescaping.
						setDataCache(responseInfo.result);
						String welcomeJson = NetUtil.unescapeUnicode(responseInfo.result);
						WelcomeDto welcomeDto = new WelcomeDto();
						try {
							welcome = welcomeDto.getWelcome(LoadingActivity.this,welcomeJson);
							Calendar c = Calendar.getInstance();
							int day = c.get(Calendar.DAY_OF_MONTH);
							// Compares today's day of month with the stored value. Example: day 15
							// and stored 15 runs loading directly; stored 0 checks the version and
							// stores 0 again. If no dialog is raised there, loading is not started
							// and the five-second timer navigates.
							if(day!=PrefUtil.getInstance(LoadingActivity.this).getMainVersion()){
								isCheckVersion();
								PrefUtil.getInstance(LoadingActivity.this).setMainVersion(0);
							}else{
								loading();
							}
							
							// The flash image is requested on both branches.
							showLoadingYe();
						} catch (Exception e) {
							MainToast.show(LoadingActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT);
						}

					}
				});
	}
	
	
	private void showLoadingYe(){
		// Expects code 10000 and a data array; only its first entry is used as the image URL, and
		// any other code shows the response's error text as a toast.
		NetUtil.get(this, "http://www.kitchen-app.example/api/welcome/flash", 100,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
						
						String datas=NetUtil.unescapeUnicode(responseInfo.result);
							
							JSONObject jobj = new JSONObject(datas);
							if(jobj.getInt("code") == 10000){
								JSONArray jsonarray = jobj.getJSONArray("data");
								if(jsonarray.length() > 0){
									String urlImg = jsonarray.getString(0);
									if(urlImg!=null && urlImg.length()>0){
										
										// A disk-cached file is decoded directly; otherwise
										// BitmapUtils loads the URL into the view. The skip button
										// becomes visible in both cases, only once an image URL
										// exists.
										File pathBitmap = bitmapUtils.getBitmapFileFromDiskCache(urlImg);
									    if( pathBitmap != null){
									    	Bitmap bm = BitmapFactory.decodeFile(pathBitmap.getPath());
									    	img_yujiazai.setImageBitmap(bm);
									    	if (bm.isRecycled()) {
									    		bm.recycle();
									    	}
									    	btn_tiaoguo.setVisibility(View.VISIBLE);
									    }else{
									    	 bitmapUtils.display(img_yujiazai, urlImg);
											 btn_tiaoguo.setVisibility(View.VISIBLE);
									    }
									}
								}
							}else{
								MainToast.show(LoadingActivity.this, jobj.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
						e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					
		});
	}
	
	/**
	 * 版本更新. 
	 */
	private void isCheckVersion(){
		// Needs a version in welcome and raises the dialog when either check is true.
		// isUpdateDialog is set before showing so the five-second jump stands down, and dismissing
		// the dialog starts the two-second loading timer.
		if (!isUpdateDialog && welcome.getVersion() != null) {
			boolean isYesUpdate = checkVersionUpdate.isYesUpdate(LoadingActivity.this, welcome.getVersion());
			boolean isUpdate = checkVersionUpdate.isUpdate(LoadingActivity.this, welcome.getVersion());
				if(isYesUpdate || isUpdate){
					isUpdateDialog = true;
					VersionUpdateDialog dialogFragment = new VersionUpdateDialog();
					dialogFragment.setCallBackDismiss(new VersionUpdateDialog.CallBackDismiss() {
						@Override
						public void dialogDismiss() {
							loading();
						}
					});
					Bundle bundle = new Bundle();
					bundle.putSerializable("version", welcome.getVersion());
					dialogFragment.setArguments(bundle);
					dialogFragment.show(fm, "versionupdate");
				}
		}
	}
	
	/**
	 * 存闪屏页数据. 
	 */
	private void setDataCache(String data) {

		// Stores the raw response under the name "maindata": the existing row is updated,
		// otherwise a new one is added.
		InitData initdata = initdataCache();
		if (initdata != null) {
			WelcomeDao welcomeDao = new WelcomeDaoImpl(
					this);
			welcomeDao.update(new InitData("maindata", data));
		} else {
			WelcomeDao welcomeDao = new WelcomeDaoImpl(
					this);
			welcomeDao.add(new InitData("maindata", data));
		}

	}
	
	/**
	 * Reads the "maindata" row; setDataCache treats a null result as no row yet.
	 */
	private InitData initdataCache() {

		InitData initdata;
		WelcomeDao welcomeDao = new WelcomeDaoImpl(
				this);
		initdata = welcomeDao.selectByName("maindata");

		return initdata;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计.
		MobclickAgent.onPageStart("闪屏页");
		MobclickAgent.onResume(this);
		
		Log.e("eeee", data+"");
		// Push data is consumed and cleared so a later resume does not replay it; each resume
		// without push data starts a new pair of timer threads.
		if(data != null && data.length()!=0){	
			getTui(data);
			data = null;
		}else{
			loadingShanPing();
			tiao();
			data = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("闪屏页");
		MobclickAgent.onPause(this);
	}
	
	// 闪屏页屏蔽返回键, 音量等按键照常.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back swallows it; every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 根据启动链接跳转到对应页面. 
	 */
	private void isServiceOpen(){
		
		// Matching uses substrings of the launch data string. The bespeak list link is checked
		// before the generic bespeak match, and feature info before generic feature; the other
		// checks are independent, so a string matching several starts several stacks. Each match
		// clears flag and starts the main screen beneath the target so back returns to it. Ids
		// come from the "id" query parameter, and the search title defaults to "" when "tag" is
		// absent.
		urlData = getIntent().getDataString();
		if(urlData!=null && urlData.contains("homechef://bespeak/list")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, MainTWo.class);
			intent2.putExtra("isgoorder", true);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}else if(urlData!=null && urlData.contains("bespeak")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, PrompTwoCookActivity.class);
			intent2.putExtra("flag", "bespeak");
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}
		
		if(urlData!=null && urlData.contains("homechef://feature/info")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, FamilyFeastDetailActivity.class);
			Uri uri = Uri.parse(urlData);
			String id = uri.getQueryParameter("id");
			intent2.putExtra("id", id);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		 }
		
		else if(urlData!=null && urlData.contains("homechef://feature")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, FamilyFeastActivity.class);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}
		
		if(urlData!=null && urlData.contains("homechef://party/info")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, HotListActivity.class);
			Uri uri = Uri.parse(urlData);
			String id = uri.getQueryParameter("id");
			intent2.putExtra("id", id);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}
		
		if(urlData!=null && urlData.contains("homechef://member/list")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, MemberTypeActivity.class);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}
		
		if(urlData!=null && urlData.contains("homechef://member/info")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, MemberDetailActivity.class);
			Uri uri = Uri.parse(urlData);
			String id = uri.getQueryParameter("id");
			intent2.putExtra("id", id);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}
		
		if(urlData!=null && urlData.contains("homechef://kitchener/info")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, CookDetailActivity.class);
			Uri uri = Uri.parse(urlData);
			String id = uri.getQueryParameter("id");
			intent2.putExtra("id", id);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}
		
		if(urlData!=null && urlData.contains("homechef://kitchener/search")){
			flag = false;
			Intent intent1 = new Intent(this, MainTWo.class);
			Intent intent2 = new Intent(this, CookSearchBreedActivity.class);
			Uri uri = Uri.parse(urlData);
			String title = "";
			if(uri.getQueryParameter("tag") != null){
				title = uri.getQueryParameter("tag");
			}
			intent2.putExtra("title", title);
			Intent[] iIntents = new Intent[] { intent1, intent2 };
			startActivities(iIntents);
		}
	}
}
