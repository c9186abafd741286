/*
 * Shows a pull-to-refresh list of cooks that can be filtered by area, cuisine tag and sort order,
 * loaded through HTTP JSON calls. When the view is created it checks connectivity and loads the
 * filter sets. It then resolves a coordinate, either as a fresh fix from the Baidu location client
 * or from the one cached in preferences if the last fix is under ten minutes old, and requests
 * page one. Every list URL is built from the shared fields page, breedid, paramCoordinate, sort
 * and areaid, so each filter handler updates those fields and resets page to 1 before calling
 * getCookData. Pull-up paging appends to the static cook model, and the login and add-address
 * screens return through onActivityResult to switch to the home area.
 */
package com.example.idachuappone.cook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.SearchCookListActivity;
import com.example.idachuappone.cook.adapter.CookTwoAdapter;
import com.example.idachuappone.cook.entity.Area;
import com.example.idachuappone.cook.entity.Cook;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.Set;
import com.example.idachuappone.cook.entity.Tags;
import com.example.idachuappone.dialog.DialogCookNav;
import com.example.idachuappone.dialog.DialogCookNav.CallBackTags;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.example.idachuappone.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厨师列表
 *
 */
public class CookFragTwo extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout ll_no_data;// 联网成功，数据为0
	private LinearLayout ll_no_network;// 断网情况
	private Button btn_search_cook;// "搜索厨师"按钮

	// 列表模式
	private PullToRefreshListView lv_cook;
	/**
	 * Created once in initView and reused; initAdapter hands it the current results, breed label
	 * and coordinate before notifying it.
	 */
	private CookTwoAdapter myAdapater;

	private LinearLayout ll_nav;// 导航栏目
	private LinearLayout ll_address_main;// 地址
	private TextView tv_cook_address;
	private ImageView img_cook_address;

	private LinearLayout ll_tags;// 分类
	private TextView tv_cook_tags;
	private ImageView img_cook_tags;

	private LinearLayout ll_sort;// 排序
	private TextView tv_cook_sort;
	private ImageView img_cook_sort;

	/**
	 * Each popup is rebuilt on every open, and closeDialog dismisses whichever of the three are
	 * non-null, so only one drop-down shows at a time.
	 */
	private PopupWindow dialogAre;// 地址分类
	private PopupWindow dialogTags;// 分类
	private PopupWindow dialogSort;// 排序

	/**
	 * Shown before the initial load and before each filter-triggered request, and dismissed in the
	 * request or location callbacks; cancelling it only dismisses it, so the request still
	 * completes.
	 */
	private Dialog dialogLoading;// 遮盖圈圈

	/**
	 * Static, so there is one object for the class. Each onCreate replaces it, getCookData parses
	 * into it, addData appends to its results list, and onItemClick indexes that list.
	 */
	public static Cook cook;// 厨师列表数据
	private CookAction cookAction;

	private BitmapUtils bitmapUtils;// 加载图片utils

	/**
	 * Filter data from the sets request; it stays null until that request succeeds, and the area
	 * and tag handlers return early while it is null.
	 */
	private Set set;
	private List<Area> listAreas;// 区域
	private List<Tags> listTags;// 菜系
	/**
	 * Created anew in each initLocation call; the listener stops it after the first callback, so
	 * the repeating scan span does not keep delivering fixes.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Selected indexes into listAreas and listTags, passed to the popups to mark the current
	 * choice; a city refresh resets both to 0.
	 */
	private int positionAres, positionTags;
	private double locLat;// 纬度
	private double locLon;// 经度

	/**
	 * Coordinate sent in the list URL as "longitude,latitude", so a latitude of 39.9 and a
	 * longitude of 116.4 give "116.4,39.9". It switches between fuJinLocation and the home
	 * coordinate when the area filter changes.
	 */
	private String paramCoordinate;// 计算后到经纬度，当前经纬度

	/**
	 * Sort order sent as the order parameter; the sort popup sets 3 together with the best-rated
	 * label and 4 together with the booking-count label.
	 */
	private int sort = 3;
	/**
	 * One-based page number. Pull-down and every filter change set it to 1, pull-up increments it,
	 * and a failed load-more rolls it back.
	 */
	private int page = 1;

	/**
	 * Tag id taken from listTags; getUrl turns null into an empty string before building the URL.
	 */
	private String breedid;
	/**
	 * Tag name forwarded to the adapter; it is set to an empty string when the first tag entry is
	 * chosen.
	 */
	private String breed;
	/**
	 * Id of the chosen listAreas entry, sent as area_id.
	 */
	private String areaid = "";
	
	private String jiaLocation;// 家的经纬度
	private String fuJinLocation;// 附近的经纬度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh model for each fragment creation; it must exist before any request, because the
		// callbacks call parseJson on it.
		cook = new Cook();
		cookAction = new CookAction();
		bitmapUtils = BitmapUtilHelper.createBitmapUtil(getActivity());
		// 加载提示
		dialogLoading = ComUtil.createCusProgressSmallBlackBgDialog(getActivity());
		dialogLoading.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogLoading.dismiss();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are wired in initView before checkNet runs, because the request callbacks touch
		// ll_no_network and the list.
		View view = inflater.inflate(R.layout.cook_two, null);
		initView(view);
		checkNet();
		return view;
	}

	/**
	 * Runs on every resume but does work only when the shared city-refresh flag is set; it clears
	 * the flag first, so the reload happens once.
	 */
	public void onResume() {
		super.onResume();
		if (AppShareData.isRefreshCityCook) {
			AppShareData.isRefreshCityCook = false;
			page = 1;
			breedid = "";
			areaid = "";
			sort = 3;
			tv_cook_address.setText("附近");
			tv_cook_tags.setText("菜系");
			tv_cook_sort.setText("评价最好");
			positionAres = 0;
			positionTags = 0;
			// Nulling the lists makes the area and tag popups rebuild them from the newly loaded
			// set, with the fixed leading entries added again.
			listAreas = null;
			listTags = null;
			// 刷新城市
			checkNet();
		}
	}
	
	/**
	 * 检测网络，通过检测信息展示ui
	 */
	private void checkNet() {
		// When offline it only shows the no-network panel; tapping that panel calls checkNet again
		// through onClick.
		if (!CheckUtil.checkNet(getActivity())) {
			ll_no_network.setVisibility(View.VISIBLE);
		} else {
			initData();
		}
	}

	/**
	 * 获取分类，地址
	 */
	private void initData() {
		dialogLoading.show();
		// First step of the load chain: fetch the filter sets, and continue to location and the
		// cook list only when the code is 10000.
		NetUtil.get(getActivity(), "http://www.cookservice.example/api/welcome/sets", 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String info = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(info);
					if (jsonObject.getInt("code") == 10000) {
						set = new Set();
						set.parseJson(jsonObject.getJSONObject("data"));
						// The loading dialog stays visible here; it is dismissed later by the list
						// request or by a failure branch of the location listener.
						initLocation();// 定位 加载数据
					} else {
						dialogLoading.dismiss();
						MainToast.show(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialogLoading.dismiss();
				ll_no_network.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops the client at once so the periodic scan does not call back again.
			mLocationClient.stop();
			if ((location == null)) {
				ll_no_network.setVisibility(View.VISIBLE);
				dialogLoading.dismiss();
				MainToast.show(getActivity(), "无法获取当前位置", Toast.LENGTH_SHORT);
				return;
			}
			int locType = location.getLocType();
			// Only GPS and network fixes are accepted; any other type shows the no-network panel
			// and a toast.
			if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
				locLat = location.getLatitude();// 纬度
				locLon = location.getLongitude();// 经度
				// Saves the fix time and coordinate so that initLocation can reuse them for the
				// next ten minutes.
				PrefUtil.getInstance(getActivity()).setLocateTime(System.currentTimeMillis());
				paramCoordinate = String.valueOf(locLon) + "," + String.valueOf(locLat);// 经度,纬度
				fuJinLocation = paramCoordinate;
				PrefUtil.getInstance(getActivity()).setLocateCoor(paramCoordinate);
				// 获取数据
				getCookData();
			} else {
				ll_no_network.setVisibility(View.VISIBLE);
				dialogLoading.dismiss();
				MainToast.show(getActivity(), "无法获取当前位置", Toast.LENGTH_SHORT);
			}
		}
	}

	// 定位参数
	private LocationClientOption setOptionMap() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setAddrType("all");// 返回的定位结果包含地址信息
		return option;
	}

	/**
	 * 定位SDK定位
	 */
	private void initLocation() {
		// Builds a new client, registers the listener and applies the options before deciding
		// whether a fresh fix is needed.
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.setLocOption(setOptionMap());
		long oldTime = PrefUtil.getInstance(getActivity()).getLocateTime();
		// 10 * 60 * 1000 is 600000 ms. A fix saved 5 minutes ago (300000 ms) skips locating and
		// reuses the cached coordinate if it is non-empty, while one saved 11 minutes ago starts
		// the client.
		if (System.currentTimeMillis() - oldTime > 10 * 60 * 1000) {// 距上次定位超过10分钟
			mLocationClient.start();
		} else {// 相隔时间小于规定值
			paramCoordinate = PrefUtil.getInstance(getActivity()).getLocateCoor();
			if (paramCoordinate == null || "".equals(paramCoordinate)) {
				mLocationClient.start();
			} else {
				fuJinLocation = paramCoordinate;
				getCookData();
			}
		}
	}

	/**
	 * 获取厨师数据
	 */
	private void getCookData() {
		// 未设置时使用缓存的经纬度
		paramCoordinate = (paramCoordinate == null) ? (PrefUtil.getInstance(getActivity()).getLocateCoor()) : paramCoordinate;
		// 列表
		String url = getUrl();
		// Replaces the list. On a 10000 code it parses into cook and either shows the no-data
		// panel or refreshes the adapter and scrolls to the first row; other codes show the server
		// error. On failure it ends the refresh and shows the no-network panel.
		NetUtil.get(getActivity(), url, 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ll_no_network.setVisibility(View.GONE);
				dialogLoading.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("code") == 10000) {
						cook.parseJson(jsonObject.getJSONObject("data"));
						// An empty result ends the pull-to-refresh spinner here, because
						// initAdapter, which normally does it, is skipped.
						if (cook.getResults() == null || cook.getResults().size() <= 0) {
							lv_cook.onRefreshComplete();
							ll_no_data.setVisibility(View.VISIBLE);
						} else {
							ll_no_data.setVisibility(View.GONE);
							initAdapter();
							lv_cook.getRefreshableView().requestFocusFromTouch();
							lv_cook.getRefreshableView().setSelection(0);
						}
					} else {
						MainToast.show(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(getActivity(), getResources().getString(R.string.app_error), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException e, String str) {
				dialogLoading.dismiss();
				lv_cook.onRefreshComplete();
				ll_no_network.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Reads the filter fields at call time, so callers must set page and filters first. For
	 * example, page 2 with no tag and sort 3 gives page=2&tag_id=&...&order=3.
	 */
	private String getUrl() {
		breedid = (breedid == null) ? ("") : (breedid);
		String url = "http://www.cookservice.example/api/kitchener/valid_list?page=" + page + "&tag_id=" + breedid + "&location="
				+ paramCoordinate + "&order=" + sort + "&area_id=" + areaid;
		return url;
	}

	/**
	 * 加载更多数据
	 */
	private void addData(String url) {
		// Load-more parses into a separate Cook and appends its results to the shared list, so
		// earlier pages stay. An empty page ends the spinner and shows a no-more-data toast.
		NetUtil.get(getActivity(), url, 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialogLoading.dismiss();
				String info = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(info);
					if (jsonObject.getInt("code") == 10000) {
						Cook cook1 = new Cook();
						cook1.parseJson(jsonObject.getJSONObject("data"));
						if (cook1.getResults() != null && cook1.getResults().size() > 0) {
							cook.getResults().addAll(cook1.getResults());
							initAdapter();
						} else {
							lv_cook.onRefreshComplete();
							MainToast.show(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT);
						}
					} else if (jsonObject.getInt("code") == 300) {
						MainToast.show(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(getActivity(), getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException e, String str) {
				lv_cook.onRefreshComplete();
				// Rolls page back so the next pull-up asks for the same page again. For example, a
				// failed page 3 leaves page at 2, and the next pull-up requests 3 once more.
				page = page - 1;
				MainToast.show(getActivity(), getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	private void initView(View view) {
		ll_no_network = (LinearLayout) view.findViewById(R.id.ll_no_network);
		ll_no_network.setOnClickListener(this);
		ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
		btn_search_cook = (Button) view.findViewById(R.id.btn_search_cook);
		btn_search_cook.setOnClickListener(this);
		lv_cook = (PullToRefreshListView) view.findViewById(R.id.lv_cook);
		// 导航模块
		ll_nav = (LinearLayout) view.findViewById(R.id.ll_nav);
		// 区域
		ll_address_main = (LinearLayout) view.findViewById(R.id.ll_address_main);
		ll_address_main.setOnClickListener(this);
		tv_cook_address = (TextView) view.findViewById(R.id.tv_cook_address);
		img_cook_address = (ImageView) view.findViewById(R.id.img_cook_address);
		// 分类
		ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
		ll_tags.setOnClickListener(this);
		tv_cook_tags = (TextView) view.findViewById(R.id.tv_cook_tags);
		img_cook_tags = (ImageView) view.findViewById(R.id.img_cook_tags);
		// 排序
		ll_sort = (LinearLayout) view.findViewById(R.id.ll_sort);
		ll_sort.setOnClickListener(this);
		tv_cook_sort = (TextView) view.findViewById(R.id.tv_cook_sort);
		img_cook_sort = (ImageView) view.findViewById(R.id.img_cook_sort);

		// 配置adapter
		myAdapater = new CookTwoAdapter(getActivity(), bitmapUtils);
		lv_cook.setAdapter(myAdapater);
		// Labels set with (false, true) apply to the bottom loading layout, which the load-more
		// pull uses.
		lv_cook.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		lv_cook.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv_cook.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
		lv_cook.setOnItemClickListener(this);
		// OnRefreshListener2 separates the two directions: pull-down reloads page 1 and replaces
		// the data, while pull-up loads the next page and appends it.
		lv_cook.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the top layout with the refresh time in month-day hour:minute form.
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
				String formatTime = format.format(new Date());
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新:" + formatTime);
				page = 1;
				getCookData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				addData(getUrl());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the clicked position to index the results, so position 1 maps to the
		// first cook; positions past the end of the list are ignored.
		if (position - 1 < cook.getResults().size()) {
			String isService = cookAction.isCookService(cook.getResults().get(position - 1));
			// A null message from isCookService opens the detail screen with the cook id; any
			// other value is shown as a toast.
			if (isService == null) {
				Intent intent = new Intent(getActivity(), CookDetailActivity.class);
				intent.putExtra("id", cook.getResults().get(position - 1).getId());
				startActivity(intent);
			} else {
				MainToast.show(getActivity(), isService, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the fragment's own views and also the two sort buttons inside the sort popup,
		// which showSortList wires to this listener.
		switch (v.getId()) {
		case R.id.ll_no_network:
			checkNet();
			break;
		case R.id.btn_search_cook:// 搜索厨师
			closeDialog();
			Intent intent = new Intent(getActivity(), SearchCookListActivity.class);
			intent.putExtra("paramCoordinate", fuJinLocation);
			startActivity(intent);
			break;
		// 导航
		case R.id.ll_address_main:
			closeDialog();
			// Returns without opening a popup until the sets request has supplied areas.
			if (set == null || set.getArea() == null) {
				return;
			}
			// Built once per set: index 0 is nearby, index 1 is home, and server areas start at
			// index 2. The position checks in the callback depend on this order.
			if (listAreas == null) {
				listAreas = new ArrayList<Area>();
				Area area0 = new Area("", "附近");
				Area area1 = new Area("", "家");
				listAreas.add(area0);
				listAreas.add(area1);
				listAreas.addAll(set.getArea());
			}
			img_cook_address.setImageResource(R.drawable.icon_cook_nav_on);
			DialogCookNav dialogCookNav = new DialogCookNav();
			dialogAre = dialogCookNav.showAddressList(getActivity(), Utils.getScreenWidth(getActivity()), listAreas,
					positionAres, img_cook_address, new CallBackTags() {
						@Override
						public void onDialogDismiss() {
							dialogAre.dismiss();
						}

						@Override
						public void onClick(int position) {
							img_cook_address.setImageResource(R.drawable.icon_cook_nav_off);
							dialogAre.dismiss();
							page = 1;
							dialogLoading.show();
							// Position 0 and positions from 2 onward use the located coordinate.
							// Position 1 (home) needs a logged-in user id and a saved community;
							// otherwise it asks the user to add an address or log in, and the
							// answer returns through onActivityResult with request code 222 or
							// 111.
							if (position == 0) {
								positionAres = position;
								areaid = listAreas.get(positionAres).getId();
								tv_cook_address.setText(listAreas.get(positionAres).getName());
								paramCoordinate = fuJinLocation;
							} else if (position == 1) {
								if (PrefUtil.getInstance(getActivity()).getUID() != null
										&& PrefUtil.getInstance(getActivity()).getUID().trim().length() > 0) {
									if (PrefUtil.getInstance(getActivity()).getXiaoQu() != null
											&& PrefUtil.getInstance(getActivity()).getXiaoQu().length() > 0) {
										positionAres = position;
										areaid = listAreas.get(positionAres).getId();
										tv_cook_address.setText(listAreas.get(positionAres).getName());
										paramCoordinate = PrefUtil.getInstance(getActivity()).getFimallyLocateCoor();
									} else {
										new AlertDialog.Builder(getActivity()).setMessage("亲！请先添加家的地址~")
												.setPositiveButton("去添加", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														Intent intent = new Intent(getActivity(), AddAddressActivity.class);
														intent.putExtra("isNoData", true);
														startActivityForResult(intent, 222);
													}
												}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
													}
												}).create().show();
									}
								} else {
									MainToast.show(getActivity(), "请先登录", Toast.LENGTH_SHORT);
									startActivityForResult(new Intent(getActivity(), LoginActivity.class), 111);
								}
							} else {
								positionAres = position;
								areaid = listAreas.get(positionAres).getId();
								tv_cook_address.setText(listAreas.get(positionAres).getName());
								paramCoordinate = fuJinLocation;
							}
							// Runs after every branch, including the home prompts, in which the
							// area fields are left unchanged.
							getCookData();
						}
					});
			dialogAre.showAsDropDown(ll_nav, 0, 0);
			break;
		case R.id.ll_tags:
			closeDialog();
			if (set == null || set.getTag() == null) {
				return;
			}
			// Built once per set, with an "all" entry at index 0 ahead of the server tags.
			if (listTags == null) {
				listTags = new ArrayList<Tags>();
				Tags tags = new Tags("", "全部", "");
				listTags.add(tags);
				listTags.addAll(set.getTag());
			}
			img_cook_tags.setImageResource(R.drawable.icon_cook_nav_on);
			DialogCookNav dialogCookNav1 = new DialogCookNav();
			dialogTags = dialogCookNav1.showTagsList(getActivity(), Utils.getScreenWidth(getActivity()), listTags,
					positionTags, img_cook_tags, new CallBackTags() {
						@Override
						public void onDialogDismiss() {
							dialogTags.dismiss();
						}

						@Override
						public void onClick(int position) {
							img_cook_tags.setImageResource(R.drawable.icon_cook_nav_off);
							dialogTags.dismiss();
							positionTags = position;
							breed = listTags.get(positionTags).getName();
							// The first entry sends an empty breed to the adapter.
							breed = (positionTags == 0) ? ("") : (breed);
							breedid = listTags.get(positionTags).getId();
							tv_cook_tags.setText(listTags.get(positionTags).getName());
							dialogTags.dismiss();
							page = 1;
							dialogLoading.show();
							getCookData();
						}
					});
			dialogTags.showAsDropDown(ll_nav, 0, 0);
			break;
		case R.id.ll_sort:
			closeDialog();
			// The icon turns on here, and the sort popup's dismiss listener turns it off again.
			img_cook_sort.setImageResource(R.drawable.icon_cook_nav_on);
			showSortList(ll_nav);
			break;
		case R.id.btn_comment_good:// 评价
			tv_cook_sort.setText("评价最好");
			// Reached only from the sort popup's buttons, so dialogSort has already been created.
			dialogSort.dismiss();
			page = 1;
			sort = 3;
			dialogLoading.show();
			getCookData();
			break;
		case R.id.btn_promp_num:// 预订次数
			tv_cook_sort.setText("预订次数");
			dialogSort.dismiss();
			page = 1;
			sort = 4;
			dialogLoading.show();
			getCookData();
			break;
		}
	}

	// 关闭dialog
	public void closeDialog() {
		// 标签
		if (dialogTags != null) {
			dialogTags.dismiss();
		}
		// 排序
		if (dialogSort != null) {
			dialogSort.dismiss();
		}
		// 区域
		if (dialogAre != null) {
			dialogAre.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 comes from the login screen. On success the home area is selected directly
		// if a community is saved; otherwise the add-address prompt opens with request 222.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {// 登陆成功
				if (PrefUtil.getInstance(getActivity()).getXiaoQu() != null
						&& PrefUtil.getInstance(getActivity()).getXiaoQu().length() > 0) {
					positionAres = 1;
					// Index 1 of listAreas is the fixed home entry.
					areaid = listAreas.get(positionAres).getId();
					tv_cook_address.setText(listAreas.get(positionAres).getName());
					paramCoordinate = PrefUtil.getInstance(getActivity()).getFimallyLocateCoor();
					getCookData();
				} else {
					new AlertDialog.Builder(getActivity()).setMessage("亲！请先添加家的地址~")
							.setPositiveButton("去添加", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(), AddAddressActivity.class);
									intent.putExtra("isNoData", true);
									startActivityForResult(intent, 222);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create().show();
				}
			}
		}
		if (requestCode == 222) {
			// Request 222 comes from the add-address screen; success selects the home area and
			// reloads the list with the home coordinate.
			if (resultCode == Activity.RESULT_OK) {// 添加地址也ok，就相当于已经登陆了
				positionAres = 1;
				areaid = listAreas.get(positionAres).getId();
				tv_cook_address.setText(listAreas.get(positionAres).getName());
				paramCoordinate = PrefUtil.getInstance(getActivity()).getFimallyLocateCoor();
				getCookData();
			}
		}
	}

	/**
	 * 排序
	 */
	private void showSortList(LinearLayout ll) {
		// Builds a new popup on every call from the sort layout; its full-screen background layer
		// dismisses it when tapped.
		View view = LinearLayout.inflate(getActivity(), R.layout.dialog_cook_sort, null);
		dialogSort = new PopupWindow(view);
		dialogSort.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				img_cook_sort.setImageResource(R.drawable.icon_cook_nav_off);
			}
		});
		// 背景
		LinearLayout ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_dismiss);
		ll_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSort.dismiss();
			}
		});
		// 主体
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		// 排序评价最好
		Button btn_comment_good = (Button) view.findViewById(R.id.btn_comment_good);
		btn_comment_good.setOnClickListener(this);
		Button btn_promp_num = (Button) view.findViewById(R.id.btn_promp_num);
		btn_promp_num.setOnClickListener(this);

		// Highlights the button that matches the current sort; values other than 3 or 4 keep the
		// layout's default styling.
		if (sort == 3) {
			btn_comment_good.setTextColor(getResources().getColor(R.color.white));
			btn_promp_num.setTextColor(getResources().getColor(R.color.color_two_lable_txt));
			btn_comment_good.setBackgroundResource(R.drawable.img_round);
			btn_promp_num.setBackgroundResource(R.drawable.rbtn_cook_sort);
		} else if (sort == 4) {
			btn_comment_good.setTextColor(getResources().getColor(R.color.color_two_lable_txt));
			btn_promp_num.setTextColor(getResources().getColor(R.color.white));
			btn_comment_good.setBackgroundResource(R.drawable.rbtn_cook_sort);
			btn_promp_num.setBackgroundResource(R.drawable.img_round);
		}
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_cook_nav_in);
		ll_main.startAnimation(animation);
		dialogSort.setWidth(LayoutParams.MATCH_PARENT);
		dialogSort.setHeight(LayoutParams.MATCH_PARENT);
		dialogSort.setBackgroundDrawable(new BitmapDrawable());
		dialogSort.setOutsideTouchable(false);
		dialogSort.setFocusable(true);
		// Anchored below the ll_nav field, in the same way as the area and tag popups.
		dialogSort.showAsDropDown(ll_nav, 0, 0);
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Pushes breed, coordinate and the shared results list, then ends the refresh spinner.
		// Both getCookData and addData call it, so every refresh shows the whole accumulated list.
		myAdapater.setBreed(breed);
		myAdapater.setLocation(paramCoordinate);
		myAdapater.setList(cook.getResults());
		myAdapater.notifyDataSetChanged();
		lv_cook.onRefreshComplete();
	}

}
