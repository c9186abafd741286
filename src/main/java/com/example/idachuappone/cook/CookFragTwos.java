/*
 * Shows a paged list of cooks filtered by a "lng,lat" coordinate, a tag and an optional meal
 * date-time, with a tag panel and pickers for address and time. On creation, checkNet leads to
 * initData, which loads settings and then picks the coordinate: from the stored address prefs, or
 * through initLocation (a cached coordinate or a Baidu LocationClient fix). Either way it ends in
 * getCookData, which builds the query in getUrl and refills the adapter. The fields page, breedid,
 * paramCoordinate, detailTimeFormat, addresses, indexParent and index are shared by every request,
 * and many handlers reset them. Address, login, time and detail screens are opened with
 * startActivityForResult, and most of their results in onActivityResult reload page 1.
 */
package com.example.idachuappone.cook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.MyApplication;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.CookDetailTimePackageActivity;
import com.example.idachuappone.cook.activity.SearchCookListActivity;
import com.example.idachuappone.cook.adapter.AdapterCookTags;
import com.example.idachuappone.cook.adapter.CookTwoAdapter;
import com.example.idachuappone.cook.entity.Cook;
import com.example.idachuappone.cook.entity.PrompInfo;
import com.example.idachuappone.cook.entity.Set;
import com.example.idachuappone.cook.entity.Tags;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.ui.MyGridView;
import com.example.idachuappone.ui.OnRefreshListener;
import com.example.idachuappone.ui.RefreshListView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厨师列表
 */
public class CookFragTwos extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// 布局
	private LinearLayout ll_no_network, ll_more_head_gone, ll_no_data,
			ll_tiaojian;

	// 按钮
	private Button btn_tag_ok, btn_clear, btn_chong_she, btn_search_cook,
			btn_time, btn_address, btn_time_head, btn_address_head;

	// 适配器
	private CookTwoAdapter myAdapater;
	/**
	 * Created in onCreate and handed to CookTwoAdapter in initView; onCreate runs before
	 * onCreateView, so it is set by then.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Keeps the highlighted tag position for the grid; onClick reads it back when the panel is
	 * confirmed and writes it when the panel is reset or reopened.
	 */
	private AdapterCookTags adapterCookTags;

	// 其他
	private ImageView img_jiantou, img_jiantou_head;
	/**
	 * Tag/condition panel; besides showing the panel, its visibility is read in onActivityResult
	 * to decide whether a newly picked time triggers a reload.
	 */
	private RelativeLayout rl_cook_tags;
	/**
	 * The list carries a header from addLvHead at position 0, so adapter positions are one ahead
	 * of indexes into cook.getResults().
	 */
	private RefreshListView lv_cook;
	private MyGridView mgv_tags;
	private SwipeRefreshLayout swipeRefreshLayout;

	// 变量
	private int addressRequestCode = 15, addaddressRequestCode = 999; // 查看所有地址请求码1和添加地址请求码2
	/**
	 * 1-based page number sent in the query; fresh loads set it to 1, load-more increments it, and
	 * a failed load-more decrements it again.
	 */
	private int page = 1;
	private int timeRequest = 4095; // 选择时间请求码
	/**
	 * indexParent selects a day in listAll and index selects a slot in that day's Hh array;
	 * indexParent 0 with index -1 is the "nothing chosen" state written by timeReset.
	 */
	private int index = -1, indexParent;
	/**
	 * Built by initTags with the "全部" entry at position 0 followed by server tags; null forces a
	 * rebuild, which onHiddenChanged uses.
	 */
	private List<Tags> listTags;
	/**
	 * listAll is built locally from prompInfo by initTimeDate; work_day comes from the valid_time
	 * response and is sorted by date in parseJson.
	 */
	private List<WorkDay> listAll, work_day; // 所有日期
	/**
	 * Index into listTags of the last confirmed tag; the grid is set back to it whenever the panel
	 * is reopened, so unconfirmed taps are dropped.
	 */
	private int positionTags;
	/**
	 * Name and id of the confirmed tag; breedid goes into tag_id (empty means no tag filter), and
	 * breed is forced to "" for position 0.
	 */
	private String breed, breedid;
	/**
	 * isClickTime remembers that a time button was pressed before an address existed, so timeClick
	 * can reopen the time flow later; isCook records whether the last load returned any cooks.
	 */
	private boolean isClickTime = false, isCook = true;
	/**
	 * Parsed from the settings response in initData; initTags takes its tag list from here.
	 */
	private Set set;
	/**
	 * Coordinate string with longitude before the comma and latitude after it, e.g. "120.1,30.2";
	 * it is sent as the location parameter.
	 */
	private String paramCoordinate;

	// 自定义控件
	private LinearLayout ll_more, ll_more_head;
	/**
	 * tv_prompt_head is hidden once a time is picked and shown again when a reset is confirmed.
	 */
	private TextView tv_prompt, tv_prompt_head;

	/**
	 * Holds the current result list: getCookData re-parses it for page 1, and addData appends
	 * later pages to its results.
	 */
	public Cook cook;
	/**
	 * Used in onItemClick: a null answer from isCookService lets the detail screen open, and any
	 * other string is shown as a toast.
	 */
	private CookAction cookAction;

	/** 加载进度条 */
	private Dialog dialogLoading;

	/** 获取附近厨师的定位参数 */
	private String fuJinLocation;

	/**
	 * Set by the reset button; the time selection is only cleared when the panel is confirmed with
	 * this flag set, and the clear button drops it.
	 */
	boolean isChongShe = false;

	/**
	 * Builds the helpers that need only the Activity, so they already exist when onCreateView and
	 * the request callbacks use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cook = new Cook();
		cookAction = new CookAction();
		bitmapUtils = BitmapUtilHelper.createBitmapUtil(getActivity());
		dialogLoading = ComUtil.createCusProgressSmallBlackBgDialog(getActivity());
		// Cancelling the loading dialog (e.g. with back) just dismisses it; any request in flight
		// carries on.
		dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogLoading.dismiss();
			}
		});
	}

	/**
	 * Order matters: injection and initView must run before checkNet, because the request
	 * callbacks write into the views they look up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cook_twos, null);
		// Binds the @OnClick method rl_title_click to R.id.rl_title in the inflated view.
		ViewUtils.inject(this, view);
		initView(view);
		checkNet();
		return view;
	}

	/********************* LocationMap **********************/
	public LocationClient mLocationClient = null;
	/**
	 * Registered on each new LocationClient that initLocation creates.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Filled only from an accepted GPS or network fix in MyLocationListener.
	 */
	private double locLat, locLon; // 经纬度

	/********************* Fragment **********************/
	@Override
	public void onStop() {
		super.onStop();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}

	}

	/**
	 * Reloads from scratch only when the shared flag AppShareData.isRefreshCityCook is set; it is
	 * cleared first so the next show does not reload again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (AppShareData.isRefreshCityCook) {
				AppShareData.isRefreshCityCook = false;
				page = 1;
				breedid = "";
				positionTags = 0;
				listTags = null;
				checkNet();
			}
		}
	}

	/********************* Activity **********************/
	@Override
	public void onResume() {
		// change() runs on every resume to pick up an address chosen elsewhere through
		// MyApplication.changeaddress.
		super.onResume();
		MobclickAgent.onPageStart("厨师列表页");
		change();
	}

	/** 处理在编辑列表里面点击选择地址之后的地址 */
	private void change() {
		// The shared address is consumed once: it is cleared after reading, so later resumes do
		// not reload with it; page is left as it is.
		Addresses add = MyApplication.changeaddress;
		if (add != null) {
			btn_address.setText(add.getArea());
			btn_address_head.setText(add.getArea());
			MyApplication.changeaddress = null;
			addresses = add;
			// Written as "lng,lat", the same order the location listener uses.
			paramCoordinate = add.getLng() + "," + add.getLat();
			getCookData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("厨师列表页");
	}

	/**
	 * With no network the no-network layout is shown; it is clickable and calls checkNet again, so
	 * it works as a retry.
	 */
	private void checkNet() {
		if (!CheckUtil.checkNet(getActivity())) {
			ll_no_network.setVisibility(View.VISIBLE);
		} else {
			initData();
		}
	}

	/**
	 * The loading dialog shown here is dismissed by whichever later step finishes: getCookData,
	 * the location listener, or an error branch.
	 */
	private void initData() {
		dialogLoading.show();
		// initDateTime is called right after this request is queued, not from its callback, so the
		// settings and date requests run side by side.
		NetUtil.get(getActivity(), "http://www.cookhome.example/api/welcome/sets", 100,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is passed through NetUtil.unescapeUnicode before org.json
						// parses it.
						String json = NetUtil.unescapeUnicode(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A code of 10000 leads to parsing data; any other code shows the
							// server's error text and dismisses the loading dialog.
							if (jsonObject.getInt("code") == 10000) {
								set = new Set();
								set.parseJson(jsonObject.getJSONObject("data"));

								// 如果存在地址信息, 用该地址信息去请求厨师列表
								// 否则使用当前位置去请求
								if (PrefUtil.getInstance(getActivity()).getUID() != null
										&& PrefUtil
												.getInstance(getActivity())
												.getUID().trim().length() > 0) {
									
									// A logged-in user with a stored xiaoQu reuses the stored
									// coordinate and builds addresses from prefs, skipping the
									// device location.
									if (PrefUtil.getInstance(getActivity())
											.getXiaoQu() != null
											&& PrefUtil
													.getInstance(getActivity())
													.getXiaoQu().length() > 0) {
										btn_address.setText(PrefUtil
												.getInstance(getActivity())
												.getXiaoQu());
										btn_address_head.setText(PrefUtil
												.getInstance(getActivity())
												.getXiaoQu());
										// getFimallyLocateCoor is expected to hold "lng,lat"; the
										// substring calls below depend on it containing a comma.
										paramCoordinate = PrefUtil
												.getInstance(getActivity())
												.getFimallyLocateCoor();
										page = 1;
										
										PrefUtil pp = PrefUtil.getInstance(getActivity());
										// The coordinate is split at the first comma: for
										// "120.1,30.2" the text after the comma ("30.2") is passed
										// before the text before it ("120.1").
										addresses = new Addresses(pp.getUserAddressId(), "", 
												pp.getName(), pp.getPhone(), 
												pp.getArea(), pp.getXiaoQu(), pp.getDoor(), 
												paramCoordinate.substring(paramCoordinate.indexOf(",")+1), 
												paramCoordinate.substring(0, paramCoordinate.indexOf(",")));
										
										getCookData();
										
									} else {
										// No stored xiaoQu: the labels show the placeholder, any
										// chosen time is cleared, and the coordinate comes from
										// initLocation.
										btn_address.setText("服务地址");
										btn_address_head.setText("服务地址");
										timeReset();
										initLocation();
									}
								} else {
									btn_address.setText("服务地址");
									btn_address_head.setText("服务地址");
									timeReset();
									initLocation();
								}
								// Runs on every successful settings response whichever branch was
								// taken, so the grid always gets at least the "全部" entry.
								initTags();
							} else {
								dialogLoading.dismiss();
								MainToast.show(getActivity(),
										jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// The no-network layout shown on failure retries through checkNet when
						// tapped.
						dialogLoading.dismiss();
						ll_no_network.setVisibility(View.VISIBLE);
					}
				});

		// 请求时间数据
		initDateTime();
	}

	// 获取定位参数
	private LocationClientOption setOptionMap() {
		// Asks for high accuracy, bd09ll coordinates, full address and a 1000 ms repeat; the
		// listener stops the client on the first result.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 需要地址信息
		option.setAddrType("all"); // 设置返回结果是全地址
		return option;
	}

	// 开始定位
	private void initLocation() {
		// A new client is made on each call, with myListener registered before start.
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.setLocOption(setOptionMap());
		// 判断时间是否超过10分钟，如果超过10分钟就重新定位，否则就取本地的坐标
		if ((System.currentTimeMillis()- PrefUtil.getInstance(getActivity()).getLocateTime()) > 
				(1000 * 60 * 10)) {
			// Starts a fresh fix when the saved locate time is more than 600000 ms (10 minutes)
			// old; e.g. a fix saved 11 minutes ago gives 660000 > 600000.
			mLocationClient.start();
		} else {
			// Otherwise the cached coordinate is reused; if it is null or empty, a fix is started
			// anyway.
			paramCoordinate = PrefUtil.getInstance(getActivity())
					.getLocateCoor();
			if (paramCoordinate == null || "".equals(paramCoordinate)) {
				mLocationClient.start();
			} else {
				// fuJinLocation is set only from the device location or its cache, never from an
				// address; the search button sends it.
				fuJinLocation = paramCoordinate;
				getCookData();
			}
		}
	}

	/**
	 * 定位
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * The client is stopped first so the repeating scan delivers only one result to this
		 * listener.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			mLocationClient.stop();
			if (location == null) {
				ll_no_network.setVisibility(View.VISIBLE);
				dialogLoading.dismiss();
				MainToast.show(getActivity(), "无法获取当前位置", Toast.LENGTH_SHORT);
			} else {
				// Only GPS and network fix types are accepted; any other type is handled like a
				// null location.
				if ((location.getLocType() == BDLocation.TypeGpsLocation)
						|| (location.getLocType() == BDLocation.TypeNetWorkLocation)) {
					locLat = location.getLatitude();
					locLon = location.getLongitude();
					// Saving the time and coordinate lets initLocation reuse this fix for the next
					// 10 minutes.
					PrefUtil.getInstance(getActivity()).setLocateTime(System.currentTimeMillis());
					// Longitude comes first, giving "lng,lat".
					paramCoordinate = String.valueOf(locLon) + ","
							+ String.valueOf(locLat);
					fuJinLocation = paramCoordinate;
					PrefUtil.getInstance(getActivity()).setLocateCoor(
							paramCoordinate);
					mLocationClient.stop();
					getCookData();
				} else {
					ll_no_network.setVisibility(View.VISIBLE);
					dialogLoading.dismiss();
					MainToast.show(getActivity(), "无法获取当前位置", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	/**
	 * Loads page `page` and replaces the list contents; if no coordinate is set yet, it falls back
	 * to the last stored located coordinate.
	 */
	private void getCookData(){
		paramCoordinate = paramCoordinate == null ? PrefUtil
				.getInstance(getActivity()).getLocateCoor() : paramCoordinate;
		String path = getUrl();
		Log.e("path", path);
		NetUtil.get(getActivity(), path, 100,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The refresh spinner, the no-network view and the loading dialog are
						// reset before parsing, so they clear whatever the response holds.
						swipeRefreshLayout.setRefreshing(false);
						ll_no_network.setVisibility(View.GONE);
						dialogLoading.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Results are parsed into the shared cook object, replacing what a
							// previous load put there.
							if (jsonObject.getInt("code") == 10000) {
								cook.parseJson(jsonObject.getJSONObject("data"));
								if ((cook.getResults() != null)
										&& (cook.getResults().size() > 0)) // 数据大于0
								{
									lv_cook.hideFooterView(true);
									ll_no_data.setVisibility(View.GONE);
									rl_cook_tags.setVisibility(View.GONE);
									btn_clear.setVisibility(View.GONE);
									// initAdapter pushes cook.getResults() along with the current
									// breed and coordinate.
									initAdapter();
									
									// 标志是否有厨师数据
									isCook = true;
									// Jumps back to the top because the list now shows a new first
									// page.
									lv_cook.requestFocusFromTouch();
									lv_cook.setSelection(0);

								}else{
									// Empty result: the tag panel stays open with the no-data view
									// and ll_more, but its confirm button and ll_tiaojian are
									// hidden.
									isCook = false;
									lv_cook.hideFooterView(false);
									ll_more.setVisibility(View.VISIBLE);
									btn_tag_ok.setVisibility(View.GONE);
									ll_tiaojian.setVisibility(View.GONE);
									ll_no_data.setVisibility(View.VISIBLE);
									rl_cook_tags.setVisibility(View.VISIBLE);
								}
							} else {
								// A non-success code leaves the current list unchanged and only
								// shows the server error.
								MainToast.show(getActivity(),
										jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							// A malformed body shows the generic app_error text.
							e.printStackTrace();
							MainToast.show(getActivity(),
									getResources().getString(R.string.app_error), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// On failure the spinner and dialog are cleared and the retry layout is
						// shown.
						swipeRefreshLayout.setRefreshing(false);
						dialogLoading.dismiss();
						lv_cook.hideFooterView(true);
						ll_no_network.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Builds the list query from page, breedid, paramCoordinate and detailTimeFormat; only the
	 * date part is URL-encoded, so a space between date and slot becomes "+", and an empty time
	 * gives "date=".
	 */
	private String getUrl() {
		// A null breedid becomes "" so the query never contains "null".
		breedid = breedid == null ? "" : breedid;
		String path = "http://www.cookhome.example/api/kitchener/valid_list?page=" + page
				+ "&tag_id=" + breedid + "&location=" + paramCoordinate
				+ "&date=";
		String timepath = "";
		timepath = URLEncoder.encode(detailTimeFormat);
		return path + timepath;
	}
	
	/**
	 * Builds the same parameters as getUrl, but against the search path.
	 */
	private String getSearchUrl() {
		breedid = breedid == null ? "" : breedid;
		String path = "http://www.cookhome.example/api/kitchener/search?page=" + page
				+ "&tag_id=" + breedid + "&location=" + paramCoordinate
				+ "&date=";
		String timepath = "";
		timepath = URLEncoder.encode(detailTimeFormat);
		return path + timepath;
	}

	// 加载更多数据
	private void addData(String path) {
		// Fetches one more page and appends it; the existing rows from earlier pages stay.
		NetUtil.get(getActivity(), path, 100,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialogLoading.dismiss();
						// The body is unescaped before parsing, as in initData.
						String json = NetUtil.unescapeUnicode(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getInt("code") == 10000) {
								// The page is parsed into a separate Cook so the current results
								// are not replaced, and then appended to them.
								Cook cook1 = new Cook();
								cook1.parseJson(jsonObject.getJSONObject("data"));
								if ((cook1.getResults() != null)
										&& (cook1.getResults().size() > 0)) // 数据大于0
								{
									lv_cook.hideFooterView(true);
									cook.getResults().addAll(cook1.getResults());
									initAdapter();
								}else{
									// An empty page shows "no more data"; page is not rolled back
									// here.
									lv_cook.hideFooterView(false);
									MainToast.show(getActivity(), "没有更多数据了",Toast.LENGTH_SHORT);
								}
							}else if(jsonObject.getInt("code") == 300){
								MainToast.show(getActivity(),jsonObject.getString("error"), Toast.LENGTH_SHORT);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
							MainToast.show(getActivity(),
									getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
						}
					}
					
					@Override
					public void onFailure(HttpException exception, String msg) {
						lv_cook.hideFooterView(true);
						// Rolls page back so the next load-more asks for the same page again; e.g.
						// page 2 becomes 3 for the request and goes back to 2 on failure.
						page--;
						MainToast.show(getActivity(),
								getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
	}

	/********************* UI **********************/

	private void initView(View view) {

		// Pull-to-refresh reloads page 1 with the current tag, coordinate and time.
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_two_main);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lv_cook.hideFooterView(true);
                page = 1;
                getCookData();
            }
        });
        
		tv_prompt_head = (TextView) view.findViewById(R.id.tv_prompt_head_gone);

		// Bar that appears once the list header has scrolled away; tapping it opens the tag panel.
		ll_more_head_gone = (LinearLayout) view
				.findViewById(R.id.ll_more_head_gone);
		ll_more_head_gone.setOnClickListener(this);

		btn_chong_she = (Button) view.findViewById(R.id.btn_chong_she);
		btn_chong_she.setOnClickListener(this);

		btn_clear = (Button) view.findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);

		ll_no_network = (LinearLayout) view.findViewById(R.id.ll_no_network);
		ll_no_network.setOnClickListener(this);

		// 无数据
		ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);

		btn_search_cook = (Button) view.findViewById(R.id.btn_search_cook);
		btn_search_cook.setOnClickListener(this);

		lv_cook = (RefreshListView) view.findViewById(R.id.lv_cook);
		// Creates the header copies of the time and address buttons, which the data callbacks
		// later set text on.
		addLvHead();// 初始化头部
		initTagView(view);

		myAdapater = new CookTwoAdapter(getActivity(), bitmapUtils);
		lv_cook.setAdapter(myAdapater);
		lv_cook.setOnItemClickListener(this);
		// Only idle and fling state changes are passed on to lv_cook's own handler, while every
		// onScroll call is passed on.
		lv_cook.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE
						|| scrollState == SCROLL_STATE_FLING) {
					lv_cook.onScrollStateChanged(view, scrollState);
					
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv_cook.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
				// firstVisibleItem of 1 or more means the header at position 0 is off screen, so
				// the bar is shown.
				if (firstVisibleItem >=1) {
					ll_more_head_gone.setVisibility(View.VISIBLE);
				} else{
					ll_more_head_gone.setVisibility(View.GONE);
				}
			}

		});
		// Load-more advances page before building the URL, so getUrl already carries the new page
		// number.
		lv_cook.setOnRefreshListener(new OnRefreshListener() {
			// 加载更多
			@Override
			public void onLoadMoring() {
				page++;
				addData(getUrl());
			}
		});

	}

	/**
	 * Routes clicks for the buttons and layouts registered in initView, initTagView and addLvHead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_network:// 无网络
			checkNet();
			break;
		// Closes the panel without reloading: with cooks listed it simply hides, otherwise it
		// stays open in the no-data layout.
		case R.id.btn_clear:// 清空
			myApplication.pvAndUvCount(getString(R.string.PBmc));
			if(isCook){
				rl_cook_tags.setVisibility(View.GONE);
			}else{
				btn_tag_ok.setVisibility(View.GONE);
				ll_tiaojian.setVisibility(View.GONE);
				ll_no_data.setVisibility(View.VISIBLE);
				rl_cook_tags.setVisibility(View.VISIBLE);
			}
			isChongShe = false;
			// Puts the confirmed time back on the labels, because the reset button only changed
			// the label text.
			if(detailTimeFormat.length() > 0){
				btn_time.setText(ComUtil.FormatCalenderTime4(detailTimeFormat));
				btn_time_head.setText(ComUtil.FormatCalenderTime4(detailTimeFormat));
			}
			btn_chong_she.setVisibility(View.GONE);
			btn_clear.setVisibility(View.GONE);
			btn_search_cook.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_search_cook://搜索厨师
			myApplication.pvAndUvCount(getString(R.string.PBs));
			Intent intent = new Intent(getActivity(), SearchCookListActivity.class);
			// Passes the device coordinate (fuJinLocation), not the selected address coordinate.
			intent.putExtra("paramCoordinate", fuJinLocation);
			startActivity(intent);
			break;
		// Reset clears breedid and the time labels right away and selects "全部", but
		// detailTimeFormat is only cleared when the panel is confirmed.
		case R.id.btn_chong_she://重设
			myApplication.pvAndUvCount(getString(R.string.PBmr));
			isChongShe = true;
			ll_more_head_gone.setVisibility(View.GONE);
			breedid = "";// 重置之后为全部
			btn_time_head.setText("用餐时间");
			btn_time.setText("用餐时间");
			adapterCookTags.setIndex(0);
			adapterCookTags.notifyDataSetChanged();
			break;
		// Opens the tag panel the same way as ll_more and ll_more_head.
		case R.id.ll_more_head_gone:
			myApplication.pvAndUvCount(getString(R.string.PBm));
			ll_more_head_gone.setVisibility(View.GONE);
			btn_chong_she.setVisibility(View.VISIBLE);
			btn_search_cook.setVisibility(View.GONE);
			btn_clear.setVisibility(View.VISIBLE);
			ll_more.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			btn_tag_ok.setVisibility(View.VISIBLE);
			ll_tiaojian.setVisibility(View.VISIBLE);
			rl_cook_tags.setVisibility(View.VISIBLE);
			// Selects the last confirmed tag again, so taps made without confirming are discarded.
			adapterCookTags.setIndex(positionTags);
			adapterCookTags.notifyDataSetChanged();
			break;
		case R.id.btn_tag_ok://确定
			// A pending reset is applied here: no time chosen (empty format, indexParent 0, index
			// -1), and the prompt and arrows are shown again.
			if(isChongShe){
				tv_prompt_head.setVisibility(View.VISIBLE);
				img_jiantou.setVisibility(View.VISIBLE);
				img_jiantou_head.setVisibility(View.VISIBLE);
				detailTimeFormat = "";
				indexParent = 0;
				index = -1;
				isChongShe = false;
			}
			myApplication.pvAndUvCount(getString(R.string.PBms));
			btn_chong_she.setVisibility(View.GONE);
			btn_search_cook.setVisibility(View.VISIBLE);
			// listTags is filled by initTags; position 0 is the "全部" entry, whose id and breed are
			// both "", so no tag filter is sent.
			positionTags = adapterCookTags.getIndex();
			breed = listTags.get(positionTags).getName();
			breed = positionTags == 0 ? "" : breed;
			breedid = listTags.get(positionTags).getId();
			// A confirmed filter always restarts at page 1.
			page = 1;
			dialogLoading.show();
			getCookData();
			btn_clear.setVisibility(View.GONE);
			rl_cook_tags.setVisibility(View.GONE);
			break;

		// Not logged in opens login with request code 111; no saved address opens add-address with
		// 999; otherwise the address list opens with 15.
		case R.id.btn_address:
		case R.id.btn_address_head:
			myApplication.pvAndUvCount(getString(R.string.PBa));
			if (PrefUtil.getInstance(getActivity()).getUID() == null) {
				MainToast.show(getActivity(), "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 111);// 登陆

			} else {
				if (PrefUtil.getInstance(getActivity()).getUserAddressId() == null
						|| PrefUtil.getInstance(getActivity())
								.getUserAddressId().length() <= 0) {
					Intent intent2 = new Intent(getActivity(),
							AddAddressActivity.class);
					startActivityForResult(intent2, addaddressRequestCode);// 添加地址
				} else {
					Intent intent4 = new Intent(getActivity(),
							CookAddressListPersonActivity.class);
					intent4.putExtra("ACTIVITY_NAME_TOP",
							"PrompTwoCookActivity");
					// The current address id is added only when an address is already selected.
					if (addresses != null) {
						intent4.putExtra("userAddressId", addresses.getId());
					}
					startActivityForResult(intent4, addressRequestCode);// 查看地址
				}
			}

			break;

		// Without an address, the address flow is started and isClickTime is set, so the time flow
		// resumes through timeClick once an address comes back.
		case R.id.btn_time_head:
		case R.id.btn_time:
			myApplication.pvAndUvCount(getString(R.string.PBt));
			String str = PrefUtil.getInstance(getActivity()).getXiaoQu();
			if (addresses == null || str == null || str.length() == 0) {
				isClickTime = true;
				if (btn_address_head != null) {
					btn_address_head.performClick();
					// The header button is created in addLvHead, so normally this break runs and
					// the time picker is not opened on this click.
					break;
				}
				if (btn_address != null) {
					btn_address.performClick();
				}
			}
			//如果存在请求下来的日期，不再做请求
			if(listAll != null && listAll.size() > 0){
				// With listAll already built, initServiceTime fetches the address's valid times
				// and then opens the picker; otherwise initDateTime only builds listAll, and the
				// picker opens on a later click.
				initServiceTime();
			}else{
				initDateTime();
			}
			break;

		// Both "more" views open the tag panel in the same way as ll_more_head_gone.
		case R.id.ll_more_head:
		case R.id.ll_more:
			myApplication.pvAndUvCount(getString(R.string.PBm));
			ll_more_head_gone.setVisibility(View.GONE);
			btn_chong_she.setVisibility(View.VISIBLE);
			btn_search_cook.setVisibility(View.GONE);
			btn_clear.setVisibility(View.VISIBLE);
			ll_more.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			btn_tag_ok.setVisibility(View.VISIBLE);
			ll_tiaojian.setVisibility(View.VISIBLE);
			rl_cook_tags.setVisibility(View.VISIBLE);
			adapterCookTags.setIndex(positionTags);
			adapterCookTags.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	// 其他
	private Addresses addresses;
	/**
	 * Deserialized from data.quick of the pre_bespeak response; it supplies the begin date, day
	 * count and slot list for initTimeDate.
	 */
	private PrompInfo prompInfo;
	/**
	 * "date slot" text built from listAll; empty means no time chosen; it is sent as the date
	 * parameter and passed to the detail screen.
	 */
	private String detailTimeFormat = "";

	/**
	 * A parse error is only printed, leaving work_day as it was.
	 */
	private void initServiceDate(String json) {
		try {
			parseJson(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取服务时间
	private void initServiceTime() {
		// Needs addresses: the time-button branch that leads here breaks out earlier when
		// addresses is null and the header button exists.
		NetUtil.get(getActivity(), "http://www.cookhome.example/api/kitchener/valid_time?location="
				+ addresses.getLng() + "," + addresses.getLat(), 100,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Shows a loading message while the valid times are fetched.
						showDialogLoading("加载服务时间...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						try {
							if (JSON.parseObject(responseInfo.result)
									.getIntValue("code") == 10000) {
								// On success work_day is rebuilt from data; on another code
								// work_day becomes empty; both cases still open the picker.
								initServiceDate(JSON
										.parseObject(responseInfo.result)
										.getString("data"));
								skippingPage();
							} else {
								MainToast.show(getActivity(), JSON
										.parseObject(responseInfo.result)
										.getString("error"), Toast.LENGTH_SHORT);
								work_day = new ArrayList<>();
								skippingPage();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissDialogLoading();
						MainToast.show(getActivity(),
								getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Sends every generated day (listAll), the server's valid days (work_day), the current
	 * selection and prompInfo; the choice comes back under timeRequest.
	 */
	private void skippingPage() {
		Intent intentTime = new Intent(getActivity(),
				CookDetailTimePackageActivity.class);
		intentTime.putExtra("listAll", (Serializable) listAll);
		intentTime.putExtra("listCook", (Serializable) work_day);
		intentTime.putExtra("indexParent", indexParent);
		intentTime.putExtra("index", index);
		intentTime.putExtra("prompInfo", prompInfo);
		startActivityForResult(intentTime, timeRequest);
	}

	/**
	 * Each key of the object becomes one WorkDay date; org.json does not keep key order, which is
	 * why the sort below is needed.
	 */
	private void parseJson(JSONObject json) {
		Iterator<String> iterator = json.keys();
		work_day = new ArrayList<WorkDay>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String ss = json.getString(key);
				WorkDay workDay = new WorkDay(key);
				// The first and last characters of the value are removed before WorkDay parses it,
				// and any double quotes left in the Hh entries are stripped, e.g. "\"10\"" becomes
				// "10".
				workDay.parseJson(ss.substring(1, ss.length() - 1));
				if (workDay.getHh() != null) {
					String temp[] = new String[workDay.getHh().length];
					String[] hh = workDay.getHh();
					for (int i = 0; i < hh.length; i++) {
						temp[i] = hh[i].replace("\"", "");
					}
					workDay.setHh(temp);
				}
				work_day.add(workDay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Bubble sort into ascending order by ComUtil.getDateLong1 of each date: each pass swaps
		// adjacent days that are out of order, and size-1 passes are enough.
		for (int x = 0; x < work_day.size() - 1; x++) {
			for (int y = 0; y < work_day.size() - x - 1; y++) {
				if (ComUtil.getDateLong1(work_day.get(y).getDate()) > ComUtil
						.getDateLong1(work_day.get(y + 1).getDate())) {
					WorkDay item = work_day.get(y);
					work_day.set(y, work_day.get(y + 1));
					work_day.set(y + 1, item);
				}
			}
		}
	}

	/**
	 * The checks are separate ifs rather than else-ifs; the address, login, detail-result and time
	 * branches each reload page 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login, a stored xiaoQu is used like in initData and the pending time flow resumes;
		// without one, the add-address screen opens.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) // 登录返回
		{
			// 显示数据的时候优先使用用户默认的数据
			if (PrefUtil.getInstance(getActivity()).getXiaoQu() != null
					&& PrefUtil.getInstance(getActivity()).getXiaoQu().length() > 0) {

				btn_address.setText(PrefUtil.getInstance(getActivity())
						.getXiaoQu());
				btn_address_head.setText(PrefUtil.getInstance(getActivity())
						.getXiaoQu());

				paramCoordinate = PrefUtil.getInstance(getActivity())
						.getFimallyLocateCoor();
				
				PrefUtil pp = PrefUtil.getInstance(getActivity());
				addresses = new Addresses(pp.getUserAddressId(), "", 
						pp.getName(), pp.getPhone(), 
						pp.getArea(), pp.getXiaoQu(), pp.getDoor(), 
						paramCoordinate.substring(paramCoordinate.indexOf(",")+1), 
						paramCoordinate.substring(0, paramCoordinate.indexOf(",")));
				
				page = 1;
				getCookData();
				timeClick();
			} else {
				Intent intent = new Intent(getActivity(),
						AddAddressActivity.class);
				startActivityForResult(intent, addaddressRequestCode);
			}
		}
		// The chosen address replaces the current one; the time is cleared when its id differs, or
		// when none was set, since the slots belonged to the old address.
		if (requestCode == addressRequestCode
				&& resultCode == Activity.RESULT_OK
				&& data != null
				&& data.getExtras() != null
				&& data.getExtras().getSerializable("address") != null) {
			Addresses address = (Addresses) data.getExtras().getSerializable(
					"address");
			if (addresses == null || !addresses.getId().equals(address.getId())) {
				timeReset();
			}
			addresses = address;
			btn_address.setText(addresses.getCommunity());
			btn_address_head.setText(addresses.getCommunity());
			paramCoordinate = addresses.getLng() + "," + addresses.getLat();
			page = 1;
			getCookData();
		}
		
		// Result from the detail screen started with 888: the address is rebuilt from prefs and
		// the list reloads.
		if(requestCode == 888 && resultCode == Activity.RESULT_OK){
			PrefUtil pp = PrefUtil.getInstance(getActivity());
			paramCoordinate = PrefUtil.getInstance(getActivity()).getFimallyLocateCoor();	
			addresses = new Addresses(pp.getUserAddressId(), "", 
					pp.getName(), pp.getPhone(), 
					pp.getArea(), pp.getXiaoQu(), pp.getDoor(), 
					paramCoordinate.substring(paramCoordinate.indexOf(",")+1), 
					paramCoordinate.substring(0, paramCoordinate.indexOf(",")));
			
			btn_address.setText(PrefUtil.getInstance(getActivity()).getXiaoQu());
			btn_address_head.setText(PrefUtil.getInstance(getActivity()).getXiaoQu());
			page = 1;
			getCookData();
		}
		
		// A newly added address is taken as is; unlike the list-picker branch, the time is not
		// cleared here.
		if (requestCode == addaddressRequestCode
				&& resultCode == Activity.RESULT_OK
				&& data != null
				&& data.getExtras() != null
				&& data.getExtras().getSerializable("address") != null) {
			addresses = (Addresses) data.getExtras().getSerializable("address");
			btn_address.setText(addresses.getCommunity());
			btn_address_head.setText(addresses.getCommunity());	
			paramCoordinate = addresses.getLng() + "," + addresses.getLat();	
			page = 1;
			getCookData();
			
			// Resumes the time flow if the address was requested from a time button.
			timeClick();
		}

		// The slot comes from listAll, not work_day; e.g. indexParent 1 and index 2 give the
		// second day's date plus the third entry of its Hh. Missing extras default to 0.
		if (requestCode == timeRequest && resultCode == Activity.RESULT_OK) {
			indexParent = data.getIntExtra("indexParent", 0);
			index = data.getIntExtra("index", 0);
			String hh[] = listAll.get(indexParent).getHh();
			String riqi = listAll.get(indexParent).getDate();
			String time = hh[index];
			detailTimeFormat = riqi + " " + time;
			btn_time.setText(ComUtil.FormatCalenderTime4(detailTimeFormat));
			btn_time_head.setText(ComUtil
					.FormatCalenderTime4(detailTimeFormat));
			tv_prompt_head.setVisibility(View.GONE);
			img_jiantou.setVisibility(View.GONE);
			img_jiantou_head.setVisibility(View.GONE);
			// Reloads only when the panel is hidden or is in its no-data layout; while the panel
			// is being edited, the time is used when confirm is pressed.
			if (rl_cook_tags.getVisibility() == View.GONE) {
				dialogLoading.show();
				page = 1;
				getCookData();
			}else if (ll_tiaojian.getVisibility() == View.GONE) {
				dialogLoading.show();
				page = 1;
				getCookData();
			}
		}
	}
	
	/**
	 * Restores the "no time chosen" state and labels without reloading.
	 */
	private void timeReset(){
		detailTimeFormat = "";
		indexParent = 0;
		index = -1;
		btn_time_head.setText("用餐时间");
		btn_time.setText("用餐时间");
	}
	
	/**
	 * One-shot: the flag is cleared before the click, so the time flow is resumed once per
	 * request.
	 */
	private void timeClick(){
		if (isClickTime) {
			isClickTime = false;
			if (btn_time_head != null) {
				btn_time_head.performClick();
			} else if (btn_time != null) {
				btn_time.performClick();
			}
		}
	}

	private void initTagView(View view) {
		ll_tiaojian = (LinearLayout) view.findViewById(R.id.ll_tiaojian);

		// 添加更多控件
		ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
		ll_more.setOnClickListener(this);
		img_jiantou = (ImageView) view.findViewById(R.id.img_jiantou);
		btn_time = (Button) view.findViewById(R.id.btn_time); // 时间
		btn_time.setOnClickListener(this);
		btn_address = (Button) view.findViewById(R.id.btn_address); // 地址
		btn_address.setOnClickListener(this);

		rl_cook_tags = (RelativeLayout) view.findViewById(R.id.rl_cook_tags);
		mgv_tags = (MyGridView) view.findViewById(R.id.mgv_tags);
		mgv_tags.setSelector(android.R.color.transparent);
		adapterCookTags = new AdapterCookTags(getActivity());
		mgv_tags.setAdapter(adapterCookTags);

		// A grid tap only moves the highlight; nothing is requested until btn_tag_ok. The
		// analytics label gets the 1-based position appended.
		mgv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				ll_more_head_gone.setVisibility(View.GONE);
				myApplication.pvAndUvCount(getString(R.string.PBmk)+(position+1));
				adapterCookTags.setIndex(position);
				adapterCookTags.notifyDataSetChanged();
			}
		});

		btn_tag_ok = (Button) view.findViewById(R.id.btn_tag_ok);
		btn_tag_ok.setOnClickListener(this);

	}

	/**
	 * Header copy of the time, address and "more" controls; every handler writes both copies so
	 * they stay the same.
	 */
	private void addLvHead() {
		View view = LinearLayout.inflate(getActivity(),
				R.layout.view_cook_list_head, null);
		img_jiantou_head = (ImageView) view.findViewById(R.id.img_jiantou_head);
		ll_more_head = (LinearLayout) view.findViewById(R.id.ll_more_head);

		ll_more_head.setOnClickListener(this);
		btn_time_head = (Button) view.findViewById(R.id.btn_time_head);
		btn_time_head.setOnClickListener(this);
		btn_address_head = (Button) view.findViewById(R.id.btn_address_head);
		btn_address_head.setOnClickListener(this);

		lv_cook.addLvHead(view);
	}

	/**
	 * position counts the header at 0, so position - 1 indexes the results.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position - 1 < cook.getResults().size()) {
			myApplication.pvAndUvCount(getString(R.string.PBl));
			String result = cookAction.isCookService(cook.getResults().get(
					position - 1));
			if (result == null) {
				Intent intent = new Intent(this.getActivity(),
						CookDetailActivity.class);
				intent.putExtra("cook", cook.getResults().get(position - 1));
				intent.putExtra("date_time", detailTimeFormat);
				// The chosen time indices are passed only for cooks with is_valid 1; other cooks
				// get the "nothing chosen" pair 0 / -1.
				if (cook.getResults().get(position - 1).getIs_valid() == 1) {
					intent.putExtra("indexParent", indexParent);
					intent.putExtra("index", index);
				} else {
					intent.putExtra("indexParent", 0);
					intent.putExtra("index", -1);
				}
				intent.putExtra("address_cook_list", addresses);
				// Request code 888, handled in onActivityResult.
				startActivityForResult(intent, 888);
			} else {
				MainToast.show(getActivity(), result, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * The adapter gets the tag name and coordinate along with the list.
	 */
	private void initAdapter() {
		myAdapater.setBreed(breed);
		myAdapater.setLocation(paramCoordinate);
		myAdapater.setList(cook.getResults());
		myAdapater.notifyDataSetChanged();
	}

	/**
	 * The tag list is built only once, with "全部" (empty id) first and server tags appended when
	 * the settings contain any.
	 */
	private void initTags() {
		if (set != null && set.getTag() != null) {
			if (listTags == null) {
				listTags = new ArrayList<Tags>();
				Tags tags = new Tags("", "全部", "");
				listTags.add(tags);
				listTags.addAll(set.getTag());
			}
			adapterCookTags.setDataForLoader(listTags, true);
		} else {
			if (listTags == null) {
				listTags = new ArrayList<Tags>();
				Tags tags = new Tags("", "全部", "");
				listTags.add(tags);
			}
			adapterCookTags.setDataForLoader(listTags, true);
		}
	}

	/**
	 * Tapping the title scrolls the list back to the top; bound through ViewUtils.inject.
	 */
	@OnClick({ R.id.rl_title })
	public void rl_title_click(View v) {
		lv_cook.smoothScrollToPosition(0);
	}

	// 加载日期Model
	private void initDateTime() {
		// Failures are ignored without a message; on success listAll is rebuilt from prompInfo.
		NetUtil.get(getActivity(), "http://www.cookhome.example/api/common/pre_bespeak", 100,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (JSON.parseObject(responseInfo.result)
									.getIntValue("code") == 10000) {
								// 获取data
								String data = JSON
										.parseObject(responseInfo.result)
										.getJSONObject("data").getString(
												"quick");
								prompInfo = JSON.parseObject(data,
										PrompInfo.class);
								initTimeDate();
							} else {
								MainToast.show(getActivity(), JSON
										.parseObject(responseInfo.result)
										.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
					}
				});
	}

	/**
	 * Builds getDays() consecutive days from the begin date, and each day gets the same slot list.
	 */
	private void initTimeDate() {
		listAll = new ArrayList<WorkDay>();
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = df.parse(prompInfo.getBespeak_begin_date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		for (int i = 0; i < prompInfo.getDays(); i++) {
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1 before the text is reformatted by
			// ComUtil.FormatCalenderTime.
			int month = (c.get(Calendar.MONTH) + 1);
			int day = c.get(Calendar.DAY_OF_MONTH);
			WorkDay workDay = new WorkDay(
					ComUtil.FormatCalenderTime("yyyy-MM-dd", "yyyy-MM-dd", year
							+ "-" + month + "-" + day));
			String hh[];
			int length = prompInfo.getValid_time().size();
			// Pads the slot count up to a multiple of 4, e.g. 10 slots give 10 % 4 = 2, then 3
			// rows and 12 entries, so two "50" entries are added.
			if (length % 4 != 0) {
				int row = length / 4 + 1;
				length = row * 4;
			}
			hh = new String[length];
			for (int j = 0; j < hh.length; j++) {
				if (j < prompInfo.getValid_time().size()) {
					hh[j] = prompInfo.getValid_time().get(j);
				} else {
					hh[j] = "50";
				}
			}
			workDay.setHh(hh);
			listAll.add(workDay);
			// Moves the calendar on by one day for the next entry.
			c.add(Calendar.DATE, 1);
		}
	}

}
