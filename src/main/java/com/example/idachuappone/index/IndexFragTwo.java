/*
 * Home screen fragment that finds the device's city, loads the main index JSON for it and fills
 * the banner carousel, two icon buttons, hot list and notice bar. On create it either loads cached
 * or bundled JSON when offline, or starts the Baidu location client. The location listener
 * resolves the city through setCityid, which stores the city globals in AppShareData and then
 * calls getIndexData. That request caches the response, renders it through initData and
 * setViewData, and then fetches notices. The fields cityname, citynameDingwei and welcome, and the
 * flags hasTopInfo and isfirst, are shared across these callbacks. onResume uses those flags to
 * refetch after a fallback load or a city change.
 */
package com.example.idachuappone.index;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.adapter.IndexImgTopPagerAdapter;
import com.example.idachuappone.adapter.MGVAdapter;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.entity.Set;
import com.example.idachuappone.index.action.IndexTwoAction;
import com.example.idachuappone.index.action.WelcomeDto;
import com.example.idachuappone.index.activity.SearchCityActivity;
import com.example.idachuappone.index.activity.ServiceShuoMingActivity;
import com.example.idachuappone.index.dao.WelcomeDao;
import com.example.idachuappone.index.dao.impl.WelcomeDaoImpl;
import com.example.idachuappone.index.entity.InitData;
import com.example.idachuappone.index.entity.MyEvents;
import com.example.idachuappone.index.entity.Notice;
import com.example.idachuappone.index.entity.Welcome;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.ui.AutoScrollViewPager;
import com.example.idachuappone.ui.MarqueeTextView;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.FileUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the city label, city arrow, notice bar and notice close icon, and item clicks
 * on the hot list.
 */
public class IndexFragTwo extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Shown only on the online path while locating; dismissed when the index request finishes
	 * either way, or when location falls back to the default city.
	 */
	private Dialog dialogLoading;
	
	private TextView tv_city_name;
	private ScrollView scrollView1;
	private MyListView mlv_main;
	private MGVAdapter mgvAdapter;
	private ImageView img_address_jian,img_first_icon,img_second_icon;
	private TextView tv_first_title,tv_second_title;
	
	private AutoScrollViewPager asvp_imgtop;
	private ArrayList<ImageView> portImg;
	private LinearLayout ll_top_dian;
	/**
	 * Index into portImg of the dot currently highlighted, kept in the range 0 to imgList.size()-1
	 * by the modulo in onPageSelected.
	 */
	private int preSelImgIndex = 0;
	
	private RelativeLayout ll_notice;
	private MarqueeTextView tv_notice_desc;
	private ImageView index_notice_close;
	/**
	 * Replaced on each successful notice fetch; the click handlers read element 0, matching
	 * showNoticeDialog(0).
	 */
	private List<Notice> listNotices;
	
	private Welcome welcome;
	private WelcomeDto welcomeDto;
	private ArrayList<String> imgList ;
	
	//定位
	public LocationClient mLocationClient = null; 
	/**
	 * Registered in initLocation; its callbacks drive the whole online loading path.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Stored as "longitude,latitude", for example lon 116.4 and lat 39.9 give "116.4,39.9".
	 */
	private String paramCoordinate;
	private double locLat;
	private double locLon;
	/**
	 * Set true only when the index request succeeds. Together with isfirst, it lets onResume retry
	 * after a cache or bundled-data fallback.
	 */
	private boolean hasTopInfo = false;
	/**
	 * Cleared once any load attempt completes, so onResume never refetches while the first
	 * location-driven load is still pending.
	 */
	private boolean isfirst = true;
	/**
	 * Counts location callbacks without a GPS or network fix; the third one triggers the
	 * default-city fallback.
	 */
	private int baiduCount ;
	
	/**
	 * Default city used until location or the city picker supplies one; overwritten with the
	 * server's spelling in setCityid.
	 */
	private String cityname = "北京";
	private String citynameDingwei = "无法定位当前城市";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is needed for onEventMainThread to receive banner events; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		dialogLoading = ComUtil.createCusProgressSmallBlackBgDialog(getActivity());
		
		welcome = new Welcome();
		welcomeDto = new WelcomeDto();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_two, null);
		// Injection binds the @OnClick methods below to their views in this layout.
		ViewUtils.inject(this, view);
		
		initView(view);
		checkNet();
		return view;
	}

	private void initView(View view) {
		scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
		mlv_main = (MyListView) view.findViewById(R.id.mlv_main);
		mlv_main.setFocusable(false);
		mgvAdapter = new MGVAdapter(getActivity(), R.layout.simple_index_mgv_item);
		
		img_second_icon = (ImageView) view.findViewById(R.id.img_second_icon);
		img_first_icon = (ImageView) view.findViewById(R.id.img_first_icon);
		tv_first_title = (TextView) view.findViewById(R.id.tv_first_title);
		tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);

		mlv_main.setAdapter(mgvAdapter);
		mlv_main.setOnItemClickListener(this);
		
		tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
		tv_city_name.setOnClickListener(this);
		img_address_jian = (ImageView) view.findViewById(R.id.img_address_jian);
		img_address_jian.setOnClickListener(this);
		
		ll_top_dian = (LinearLayout) view.findViewById(R.id.ll_top_dian);
		asvp_imgtop = (AutoScrollViewPager) view.findViewById(R.id.asvp_imgtop);
		
		ll_notice = (RelativeLayout) view.findViewById(R.id.ll_notice);
		tv_notice_desc = (MarqueeTextView) view.findViewById(R.id.tv_notice_desc);
		index_notice_close = (ImageView) view.findViewById(R.id.index_notice_close);
		index_notice_close.setOnClickListener(this);
	}
	
	private void checkNet() {
		// Offline: prefer the last cached server response, else the JSON bundled in raw resources.
		// Clearing isfirst lets onResume try the network later, because hasTopInfo stays false.
		if (!CheckUtil.checkNet(getActivity()) ) { 
			//加载缓存
			InitData initData = initdataCache();
			if (initData!=null) {
				initData(NetUtil.unescapeUnicode(initData.getInit()));
			}else {
				InputStream is = getResources().openRawResource(R.raw.initmaindata);
				initData(NetUtil.unescapeUnicode(FileUtil.getString(is)));
			}
			isfirst = false;
		}else {
			// Online: no data is shown yet; the location listener starts the chain that ends in
			// getIndexData.
			dialogLoading.show();
			initLocation();
		}
	}
	
	//百度定位
		private void initLocation() {
			// 定位SDK
			mLocationClient = new LocationClient(getActivity().getApplicationContext());
			// 设置定位监听
			mLocationClient.registerLocationListener(myListener);
			// 设置定位参数
			mLocationClient.setLocOption(setOptionMap());
			// 开始定位
			mLocationClient.start();
	 }
		
	/**
	 * The 1000 ms scan span makes the client call the listener repeatedly until stop() is called.
	 * Address info is requested because the listener reads getCity().
	 */
	private LocationClientOption setOptionMap() {
			// 参数配置
			LocationClientOption locationClientOption = new LocationClientOption();
			// 高精度模式
			locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// 参数为：gcj02:国测局加密经纬度坐标，bd09ll:百度加密经纬度坐标
			locationClientOption.setCoorType("gcj02");
			// 定位请求间隔1000毫秒
			locationClientOption.setScanSpan(1000);
			// 是否返回地址信息
			locationClientOption.setIsNeedAddress(true);
			// Requests all address fields, which includes the city name the listener needs.
			locationClientOption.setAddrType("all");
			// 设置是否开启Gps
			locationClientOption.setOpenGps(true);
			return locationClientOption;
	}

		
	/**
	 * Fetches the index JSON for the current city globals, with a 100 argument passed through to
	 * NetUtil.get.
	 */
	private void getIndexData() {
		NetUtil.get(getActivity(), "http://www.appserver.example/api/welcome", 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialogLoading.dismiss();
				// Success marks the data as fresh so onResume will not refetch it.
				hasTopInfo = true;
				isfirst = false;
				String json = responseInfo.result;
				// The raw response is cached before unescaping, which is why every cache reader
				// unescapes again.
				setDataCache(json);
				initData(NetUtil.unescapeUnicode(json));
				// Notices are requested only after a successful index load, never on the fallback
				// paths.
				showNoticeData();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialogLoading.dismiss();
				// Same fallback order as the offline path; hasTopInfo stays false so the next
				// onResume retries the request.
				InitData initData = initdataCache();
				if (initData!=null) {
					initData(NetUtil.unescapeUnicode(initData.getInit()));
				}else {
					InputStream is = getResources().openRawResource(R.raw.initmaindata);
					initData(NetUtil.unescapeUnicode(FileUtil.getString(is)));
				}
				isfirst = false;
			}
		});
	}
	
	/**
	 * Upserts the single cache row named "maindata": it updates the row when one exists and adds
	 * it otherwise, so there is never more than one.
	 */
	private void setDataCache(String data) {
		InitData initData = initdataCache();
		if (initData!= null ) {
			WelcomeDao welcomeDao = new WelcomeDaoImpl(getActivity());
			welcomeDao.update(new InitData("maindata", data));
		}else {
			WelcomeDao welcomeDao = new WelcomeDaoImpl(getActivity());
			welcomeDao.add(new InitData("maindata", data));
		}
	}
	
	/**
	 * Returns the cached row, or null when nothing has been cached yet.
	 */
	private InitData initdataCache() {
		WelcomeDao welcomeDao = new WelcomeDaoImpl(getActivity());
		InitData initData = welcomeDao.selectByName("maindata");
		return initData;
	}

	/**
	 * Requires code 10000 to rebuild listNotices and show the first notice; any other code toasts
	 * the server's error text. Parse exceptions are only printed, and network failure is ignored,
	 * so the notice bar keeps its previous state.
	 */
	private void showNoticeData() {
		NetUtil.get(getActivity(), "http://www.appserver.example/api/welcome/common", 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = NetUtil.unescapeUnicodealipay(responseInfo.result);
		          try {
		        	  JSONObject jsonObject = new JSONObject(json);
		        	  int code = jsonObject.getInt("code");
		        	  if (code == 10000) {
		        		  listNotices = new ArrayList<Notice>();
		        		  JSONArray array = jsonObject.getJSONObject("data").getJSONArray("notice");
		        		  for (int i = 0; i < array.length(); i++) {
		        			  	Notice notice = new Notice();
								listNotices.add(notice.parseJson(array.getJSONObject(i)));
						  }
		        		//显示公告
		        		  showNoticeDialog(0);
		        	  }else {
		        		  MainToast.show(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
		        	  }
		          } catch (Exception e) {
		        	  e.printStackTrace();
		          };
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {				
			}
		});
	}
	
	/**
	 * Hides the bar when there are no notices or when the description is blank after removing
	 * spaces. An index past the end changes nothing.
	 */
	private void showNoticeDialog(int index) {
	  	if (listNotices!=null&&listNotices.size()>0) {
	  		if (index< listNotices.size()) {
	  			if (listNotices.get(index).getDescription().replace(" ", "").length()==0) {
					ll_notice.setVisibility(View.GONE);
				}else{
	  				ll_notice.setVisibility(View.VISIBLE);
	  				tv_notice_desc.setText(listNotices.get(index).getDescription());
	  				// The bar becomes clickable only when the notice has a uri or a non-empty url;
	  				// otherwise no listener is attached by this call.
	  				if (listNotices.get(index).getUri()!=null
	  						||(listNotices.get(index).getUrl()!=null&&listNotices.get(index).getUrl().length()>0)) {
	  					ll_notice.setOnClickListener(this);
	  				}
	  				Calendar cal = Calendar.getInstance();//使用日历类
	  				int day = cal.get(Calendar.DAY_OF_MONTH);

	  				//当天已关闭的公告不再显示
	  				String notice = PrefUtil.getInstance(getActivity()).getNoticeId("notice"+AppShareData.city_id);
	  				if (notice!=null) {
	  					// Splits on the first dash: text before it is the notice id, text after it
	  					// is the day.
	  					String noticeid = notice.substring(0, notice.indexOf("-"));
	  					String noticeday = notice.substring(notice.indexOf("-")+1);
	  					if (noticeid.equals(listNotices.get(index).getId())) {
		  					if (String.valueOf(day).equals(noticeday)){
		  						// Overrides the VISIBLE set above, so a notice closed today stays
		  						// hidden.
		  						ll_notice.setVisibility(View.GONE);
							}
						}
					}
	  			}
			}
	  		  
		}else {
			ll_notice.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the user's profile and copies the first saved address into preferences, or clears the
	 * address fields when none exist. Name and phone are left unchanged when no address exists.
	 * Code 300 toasts the server error; other codes and failures are ignored.
	 */
	public void  initDefaultAddress() {
		NetUtil.get(getActivity(), "https://www.appserver.example/api/user/info", 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					if (code == 10000) {
						UserInfo userInfo = new UserInfo();
						userInfo.parseJson(jsonObject.getJSONObject("data"));
						if (userInfo.getAddresses()!=null&&userInfo.getAddresses().size()>0) {
							PrefUtil prefUtil = PrefUtil.getInstance(getActivity());
							// Stored as "lng,lat", the same order the location listener uses for
							// paramCoordinate.
							prefUtil.setFimallyLocateCoor(userInfo.getAddresses().get(0).getLng()+","+userInfo.getAddresses().get(0).getLat());
							prefUtil.setArea(userInfo.getAddresses().get(0).getArea());
							prefUtil.setXiaoQu(userInfo.getAddresses().get(0).getCommunity());
							prefUtil.setDoor(userInfo.getAddresses().get(0).getDoor_number());
							prefUtil.setName(userInfo.getAddresses().get(0).getName());
							prefUtil.setUserAddressId(userInfo.getAddresses().get(0).getId());
							prefUtil.setPhone(userInfo.getAddresses().get(0).getPhone());
						}else {
							PrefUtil prefUtil = PrefUtil.getInstance(getActivity());
							prefUtil.setFimallyLocateCoor(null);
							prefUtil.setArea(null);
							prefUtil.setXiaoQu(null);
							prefUtil.setDoor(null);
							prefUtil.setUserAddressId(null);
						}
					}else if (code == 300) {
						MainToast.show(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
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
	 * Parses through WelcomeDto and publishes the result to LoadingActivity.welcome before
	 * rendering. Any exception is swallowed, so malformed JSON leaves the views as they were.
	 */
	private void initData(String json) {
		try {
			welcome = welcomeDto.getWelcome(getActivity(), json);
			LoadingActivity.welcome = welcome;
			setViewData();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the first two button entries whenever the list is non-empty, so the data is expected
	 * to hold at least two. Icon bitmaps load on a separate thread.
	 */
	private void setViewData() throws IOException {
		tv_city_name.setText(cityname);
		if (welcome.getButtons()!=null&&welcome.getButtons().size()>0) {
			tv_first_title.setText(welcome.getButtons().get(0).getTitle());
			tv_second_title.setText(welcome.getButtons().get(1).getTitle());
			new Thread(networkTask).start();
		}
		if (welcome.getFirst()!=null) {
			// A uid of 0 in the response clears the locally stored login and address state.
			if (welcome.getUid()==0) {
				loginLocalService();
			}
			mgvAdapter.updateViewData(welcome.getHot(),true);
			//顶部数据
			initTopData();
			//小圆点
			initCirclePoint();
		}
	}
	
	/**
	 * Wipes stored identity, auth and address preferences and resets the degree flag. The two
	 * AppShareData flags are left set for other screens to read.
	 */
	private void loginLocalService() {
		PrefUtil.getInstance(getActivity()).setUID(null);
		PrefUtil.getInstance(getActivity()).setAuth(null);
		PrefUtil.getInstance(getActivity()).setMa(null);
		PrefUtil.getInstance(getActivity()).setFimallyLocateCoor(null);
		PrefUtil.getInstance(getActivity()).setArea(null);
		PrefUtil.getInstance(getActivity()).setXiaoQu(null);
		PrefUtil.getInstance(getActivity()).setDoor(null);
		PrefUtil.getInstance(getActivity()).setName(null);
		PrefUtil.getInstance(getActivity()).setUserAddressId(null);
		PrefUtil.getInstance(getActivity()).setPhone(null);
		PrefUtil.getInstance(getActivity()).setHasDegree(0);
		
		AppShareData.isPersonFrag = true;
		AppShareData.isClearData = true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
		// The analytics key is a string resource plus the 1-based position, for example position 0
		// gives suffix 1.
		myApplication.pvAndUvCount(getString(R.string.PAco)+(position+1));
		IndexTwoAction indexTwoAction = new IndexTwoAction();
		indexTwoAction.activityGoHot(getActivity(), welcome.getHot().get(position));
	}

	private void initTopData() {
		// Returns early when there are no banner items, leaving imgList and the dots from any
		// earlier call.
		if (welcome.getTop()== null||welcome.getTop().size()==0) return;
		imgList  = new ArrayList<String>();
		for (int i = 0; i < welcome.getTop().size(); i++) {
			imgList.add(welcome.getTop().get(i).getImg());
		}
		
		// Reset so onPageSelected un-highlights dot 0, the one initCirclePoint highlights.
		preSelImgIndex = 0;
		asvp_imgtop.setInterval(5000L); // 轮播间隔5000毫秒
		asvp_imgtop.setAdapter(new IndexImgTopPagerAdapter(getActivity(), imgList).setInfiniteLoop(true));
		asvp_imgtop.startAutoScroll();
		// Starts far into the infinite-loop adapter so the user can swipe backwards. With 3 images
		// it starts at item 30, and 30 % 3 = 0 maps to the first image.
		asvp_imgtop.setCurrentItem(imgList.size() * 10);

		asvp_imgtop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Maps the adapter position back to a real image index. For example position 31
				// with 3 images selects dot 1.
				int selectItems = position % imgList.size();
				portImg.get(preSelImgIndex).setImageResource(R.drawable.icon_slide);
				portImg.get(selectItems).setImageResource(
						R.drawable.icon_slide_p);
				preSelImgIndex = selectItems;
			}

		});
	}
	
	/**
	 * Rebuilds one 24x24 px dot per banner image, using the index as each view id, and highlights
	 * dot 0. portImg is read by the page listener in initTopData.
	 */
	private void initCirclePoint() {
		ll_top_dian.removeAllViews();
		if (imgList == null || imgList.size() <= 0)
			return;
		portImg = new ArrayList<ImageView>();

		for (int i = 0; i < imgList.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setId(i);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			dot.setLayoutParams(new LinearLayout.LayoutParams(
					24, 24));
			dot.setPadding(5, 5, 5, 5);
			dot.setImageResource(R.drawable.icon_slide);
			portImg.add(dot);
			ll_top_dian.addView(dot);
		}

		portImg.get(0).setImageResource(R.drawable.icon_slide_p);
	}

	/**
	 * Created with the fragment on the main thread, so handleMessage runs on the UI thread and may
	 * touch the icon views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both bitmaps are scaled to the first icon view's size, and only after layout has
			// given it a width; before that they are shown unscaled.
			if (img_first_icon.getWidth() > 0) firstIconBitmap = Bitmap.createScaledBitmap(firstIconBitmap, img_first_icon.getWidth(), img_first_icon.getHeight(), true);
			if (img_first_icon.getWidth() > 0) secondIconBitmap =  Bitmap.createScaledBitmap(secondIconBitmap, img_first_icon.getWidth(), img_first_icon.getHeight(), true);
			img_first_icon.setImageBitmap(firstIconBitmap);
			img_second_icon.setImageBitmap(secondIconBitmap);
		}
	};
	Bitmap firstIconBitmap = null;
	Bitmap secondIconBitmap = null;
	/**
	 * Runs on a plain background thread started from setViewData. It downloads each button's icon
	 * URL and decodes the stream into a bitmap.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < welcome.getButtons().size(); i++) {
				URL myFileUrl = null;
				Bitmap bitmap = null;

					try {
						// A malformed URL leaves myFileUrl null, so the download is skipped and
						// that bitmap stays null.
						myFileUrl = new URL(welcome.getButtons().get(i).getIcon());
					} catch (MalformedURLException e) {
						Log.e("第一个", e.toString());
						e.printStackTrace();
					}

					if (myFileUrl != null) try {
						HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();

					} catch (IOException e) {
						e.printStackTrace();
					};
				// Index 0 fills the first icon; every later index writes the second, so the last
				// one wins.
				if (i==0) {
					firstIconBitmap = bitmap;
				}else {
					secondIconBitmap = bitmap;
				}
			}
			// 图标下载完成后通知主线程
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", "请求结果");
			msg.setData(data);
			// The UI is notified only when both icons decoded. If either fails, the icons stay
			// unset and no message is sent.
			if (firstIconBitmap!=null&&secondIconBitmap!=null) {
				handler.sendMessage(msg);
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city_name:
		case R.id.img_address_jian:
			//选择当前城市
			myApplication.pvAndUvCount(getString(R.string.PAci));
				Intent intentCity = new Intent(getActivity(), SearchCityActivity.class);
				// The picker receives both the city currently used and the located city name, or
				// the "cannot locate" text.
				intentCity.putExtra("cityname", cityname);
				intentCity.putExtra("citynameDingwei", citynameDingwei);
				startActivity(intentCity);
			break;
		case R.id.ll_notice:
			IndexTwoAction indexTwoAction = new IndexTwoAction();
			// Always opens element 0, the same notice showNoticeDialog(0) displays.
			indexTwoAction.activityGoUriorUrl(getActivity(), 
					listNotices.get(0).getUri(), 
					listNotices.get(0).getUrl(), 
					listNotices.get(0).getTitle(),
					listNotices.get(0).isUrl());
			break;
		case R.id.index_notice_close:
			//存入首选项
			Calendar cal = Calendar.getInstance();//使用日历类
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Writes the "id-day" record for the current city that showNoticeDialog checks, hiding
			// this notice for the rest of the day.
			PrefUtil.getInstance(getActivity()).setNoticeId("notice"+AppShareData.city_id,listNotices.get(0).getId()+"-"+day);
			ll_notice.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}

	// 城市没开通
	public void showNoAddressService() {
		// Tells the user their city is not served yet. Pressing confirm clears the preference
		// flag, so setCityid stops showing this dialog afterwards.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage("亲爱的用户，您所在的城市还未开通美食家服务，美食家正在快马加鞭开启中，敬请关注");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrefUtil.getInstance(getActivity()).setIsAddressIndexDialog(false);
			}
		}).create();
		dialog.show();
	}

	private void setCityid() {
		// Loads the served city list, matches cityname against it through CookAction, and stores
		// the chosen index, id, name and phone in AppShareData. It then fetches the index data.
		NetUtil.get(getActivity(), "http://www.appserver.example/api/welcome/sets", 100,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonCities = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(jsonCities);
					int code = jsonObject.getInt("code");
					if (code == 10000) {
						Set set = new Set();
						set.parseJson(jsonObject.getJSONObject("data"));

						CookAction cookAction = new CookAction();
						int cityIndex = cookAction.getCityIndex(cityname,set.getCity());
						AppShareData.cityIndex = cityIndex;
						AppShareData.city_id = set.getCity().get(cityIndex).getId();
						// cityname takes the server's spelling, so later label text and requests
						// use the listed name.
						cityname = AppShareData.cityName = set.getCity().get(cityIndex).getName();
						AppShareData.cityPhone = set.getCity().get(cityIndex).getTel();

						getIndexData(); 
						
						// Shown when the match resolved to index 0 while the located city is not
						// 北京, and the user has not yet dismissed this dialog.
						if (cityIndex == 0 && 
								! citynameDingwei.equals("北京") && 
								PrefUtil.getInstance(getActivity()).getIsAddressIndexDialog()) {
							showNoAddressService();
						}
					}else {
	        			// On a non-10000 code the index is not fetched here, so the loading dialog
	        			// stays until another path dismisses it.
	        			MainToast.show(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On network failure the index is still fetched, using whatever city globals are
				// already set.
				getIndexData();
			}
		});
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Only GPS and network fixes count; any other result, or a null location, is treated
			// as a failure.
			if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
				Log.e("aaaaa",bdLocation.getLocType()+"");
				// 设置经纬度
				locLat = bdLocation.getLatitude();
				locLon = bdLocation.getLongitude();
				// The coordinate and fix time are saved to preferences and the shared application
				// field before the city is checked.
				PrefUtil.getInstance(getActivity()).setLocateTime(System.currentTimeMillis());
				paramCoordinate = String.valueOf(locLon) + ","
						+ String.valueOf(locLat);
				myApplication.ll = paramCoordinate;
				PrefUtil.getInstance(getActivity()).setLocateCoor(paramCoordinate);
				// 定位到城市
				cityname = bdLocation.getCity();
				
				if (cityname == null) {
					dialogLoading.dismiss();
					
					// No city in the fix: fall back to 北京, load its data and open the city picker
					// so the user can choose.
					cityname = "北京";
					getIndexData();
					citynameDingwei = "无法定位当前城市";
						//选择当前城市
					Intent intentCity = new Intent(getActivity(), SearchCityActivity.class);
						intentCity.putExtra("cityname", cityname);
						intentCity.putExtra("citynameDingwei", citynameDingwei);
						startActivity(intentCity);
				} else {
					// Removes every "市" character, for example "上海市" becomes "上海", to match the
					// server's city names.
					cityname = cityname.replace("市", "");
					Log.e("city", cityname);
					
					citynameDingwei = cityname;
					setCityid(); 

					// Stops updates after the first fix with a city; otherwise the 1000 ms scan
					// would call setCityid again.
					mLocationClient.stop();
				}
			} else {
				//定位失败计数，三次后使用默认城市
				baiduCount++;
				// On the third failed callback, about three scan spans given the 1000 ms interval,
				// it falls back to 北京 and opens the city picker.
				if (baiduCount>=3) {
					dialogLoading.dismiss();
					mLocationClient.stop();
					
					cityname = "北京";
					getIndexData(); 
					citynameDingwei = "无法定位当前城市";
					//选择当前城市
					Intent intentCity = new Intent(getActivity(), SearchCityActivity.class);
					intentCity.putExtra("cityname", cityname);
					intentCity.putExtra("citynameDingwei", citynameDingwei);
					startActivity(intentCity);
				}
			}
		}
	}
	
	/**
	 * Opens the target of button 0; this is skipped if no index data has supplied buttons yet.
	 */
	@OnClick(R.id.ll_first_dingzhi)
	private void firsdingzhi(View v){
		myApplication.pvAndUvCount(getString(R.string.PAQ));
		IndexTwoAction indexTwoAction = new IndexTwoAction();
		if (welcome.getButtons()!=null) {
			indexTwoAction.activityGotIndex(getActivity(), welcome.getButtons().get(0));
		}
	}
	
	/**
	 * Same as firsdingzhi for button 1.
	 */
	@OnClick(R.id.ll_second_dingzhi)
	private void sirendingzhi(View v){
		myApplication.pvAndUvCount(getString(R.string.PAH));
		IndexTwoAction indexTwoAction = new IndexTwoAction();
		if (welcome.getButtons()!=null) {
			indexTwoAction.activityGotIndex(getActivity(), welcome.getButtons().get(1));
		}
	}
	
	@OnClick(R.id.share_dialog_ma)
	private void serviceShuoMing(View v){
		myApplication.pvAndUvCount(getString(R.string.PAbo));
		Intent intent = new Intent(getActivity(), ServiceShuoMingActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * EventBus delivers this on the main thread. Events for this page carry the tapped banner
	 * index as a numeric string; index 2 logs "ba3" and opens top item 2.
	 */
	public void onEventMainThread(MyEvents events) {
		if ("IndexFragTwo".equals(events.getPage())&&CheckUtil.isNumeric(events.getData())) {
			myApplication.pvAndUvCount("ba"+(Integer.valueOf(events.getData())+1));
			IndexTwoAction indexTwoAction = new IndexTwoAction();
			indexTwoAction.activityGoTop(getActivity(), welcome.getTop().get(Integer.valueOf(events.getData())));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页"); 
		// Retries the index request when the last completed attempt fell back to cache or bundled
		// data.
		if (!hasTopInfo&&!isfirst) {
			getIndexData();
		}
		 
		// The flag is set elsewhere after a city change. This refetches the index and default
		// address for AppShareData.cityName, clears the flag and scrolls back to the top.
		if (AppShareData.isRefreshCityIndex) {
			cityname = AppShareData.cityName;
			getIndexData(); 
			initDefaultAddress();
			AppShareData.isRefreshCityIndex = false;
			//滚动至顶部
			scrollView1.fullScroll(ScrollView.FOCUS_UP);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");  
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The client exists only if the online path ran initLocation; stopping it ends the
		// periodic scans.
		if (mLocationClient!=null) {
			mLocationClient.stop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so EventBus no longer holds this fragment.
		EventBus.getDefault().unregister(this); 
	}
}
