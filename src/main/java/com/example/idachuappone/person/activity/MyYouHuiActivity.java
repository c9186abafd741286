/*
 * Shows the signed-in user's coupons in a paged pull-to-load list, and lets the user redeem a
 * coupon code. onCreate builds the views, then checkNet either shows the no-network panel or runs
 * initData. initData fetches page 1 and replaces the shared list. Load-more runs addData, which
 * appends each further page to that list. addQuanMa posts a code and, if the server accepts it,
 * reloads from page 1 through initData. Both the field `page` and the field `list` are shared by
 * the loaders, so initData must have run before addData appends.
 */
package com.example.idachuappone.person.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.index.adapter.AdapterYouHui;
import com.example.idachuappone.person.entity.QuanResults;
import com.example.idachuappone.ui.OnRefreshListener;
import com.example.idachuappone.ui.RefreshListView;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券列表接口
 * 
 */
public class MyYouHuiActivity extends BaseActivity implements View.OnClickListener {

	// 返回
	private Button btn_back;
	/**
	 * List of coupons; view_youhui_header, which holds the second code input and its button, is
	 * added to it as a header in initView.
	 */
	private RefreshListView plv_youhui;
	/**
	 * Bound to R.id.btn_index in the activity layout, the same id as the header button, so onClick
	 * handles both buttons in one case.
	 */
	private Button btn_add_no;
	private AdapterYouHui adapterYouHui;

	private Dialog dialogAddQuan;

	private Button btn_index;
	private EditText et_quan_ma;

	/**
	 * Rebuilt by initData and appended to by addData; it is null until the first initData response
	 * arrives.
	 */
	private List<QuanResults> list;

	/**
	 * One-based page number. The load-more listener increments it before requesting, and addData
	 * decrements it again on failure or an empty page so that the same page is retried.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_you_hui);
		initView();
		checkNet();
	}

	/**
	 * Also serves as the retry handler when the no-network panel is tapped.
	 */
	private void checkNet() {
		if (!CheckUtil.checkNet(this)) {
			ll_no_network.setVisibility(View.VISIBLE);
		} else {
			showDialogLoading();
			initData();
		}
	}

	/**
	 * Resets to page 1 and replaces the whole list, so coupons loaded from earlier pages are
	 * dropped.
	 */
	private void initData() {
		page = 1;
		NetUtil.get(this, getUrl(), 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				ll_no_network.setVisibility(View.GONE);

				dismissDialogLoading();
				String json = responseInfo.result;
				try {
					// A new list is created before the code is checked, so a non-10000 reply or a
					// parse error still discards the previous contents.
					list = new ArrayList<QuanResults>();

					JSONObject jsonObject = new JSONObject(json);
					Log.e("是这个么", jsonObject.getInt("code") + "");
					if (jsonObject.getInt("code") == 10000) {
						json = new JSONObject(json).getJSONObject("data")
								.getJSONArray("results").toString();
						JSONArray array = new JSONArray(json);
						for (int i = 0; i < array.length(); i++) {
							QuanResults coupon = new QuanResults();
							coupon.parseJson(array.getJSONObject(i));
							list.add(coupon);
							// Only the id of the first coupon on page 1 is stored in preferences;
							// an empty result leaves the stored id unchanged.
							if (i == 0) {// 记录第一个优惠券id
								PrefUtil.getInstance(MyYouHuiActivity.this)
										.setYouhuiPersonDianId(coupon.getId());
							}
						}
						// 刷新列表
						initAdapter();
						// For example, if page_size is 10 and 7 coupons arrive, then 7 < 10 and
						// hideFooterView(false) is called; 10 or more coupons call it with true.
						if (list != null
								&& list.size() < jsonObject.getJSONObject(
										"data").getInt("page_size")) {
							plv_youhui.hideFooterView(false);
						} else {
							plv_youhui.hideFooterView(true);
						}
					} else {
						MainToast.show(MyYouHuiActivity.this,
								jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// Any JSONException, including a missing "data", "results" or "page_size" key,
					// ends up here.
					e.printStackTrace();
					MainToast.show(MyYouHuiActivity.this, "系统繁忙", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				ll_no_network.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * With an empty list only the empty-state panel is shown; the adapter is not given the empty
	 * list or refreshed.
	 */
	private void initAdapter() {
		if (list != null && list.size() > 0) {
			ll_no_data.setVisibility(View.GONE);
			adapterYouHui.setList(list);
			adapterYouHui.notifyDataSetChanged();
		} else {
			ll_no_data.setVisibility(View.VISIBLE);
		}
	}

	private String getUrl() {
		// The page number is the only thing that varies in the URL, so `page` must be updated
		// before this is called.
		String url = "https://www.coupon-api.example/api/coupon/my/all?page=" + page;
		return url;
	}

	private LinearLayout ll_no_network;

	private LinearLayout ll_no_data;
	private EditText et_quan_ma_no;

	// 初始化页面信息
	private void initView() {
		ll_no_network = (LinearLayout) findViewById(R.id.ll_no_network);
		ll_no_network.setOnClickListener(this);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		plv_youhui = (RefreshListView) findViewById(R.id.plv_youhui);
		plv_youhui.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onLoadMoring() {
				// Advanced before the request; addData rolls it back if nothing new is loaded.
				page++;
				addData(getUrl());
			}
		});

		// The activity layout has its own code field and button, used when the empty-state panel
		// is visible; the header provides a second pair used otherwise.
		btn_add_no = (Button) findViewById(R.id.btn_index);
		btn_add_no.setOnClickListener(this);
		et_quan_ma_no = (EditText) findViewById(R.id.et_quan_ma);

		View viewHeader = LinearLayout.inflate(this,
				R.layout.view_youhui_header, null);
		btn_index = (Button) viewHeader.findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);
		et_quan_ma = (EditText) viewHeader.findViewById(R.id.et_quan_ma);

		// The header is added before setAdapter so that it appears above the coupon rows.
		plv_youhui.addHeaderView(viewHeader);

		adapterYouHui = new AdapterYouHui(this);
		plv_youhui.setAdapter(adapterYouHui);

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	// 添加页面数据
	private void addData(String url) {

		NetUtil.get(MyYouHuiActivity.this, url, 100,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Unlike initData, this decodes Unicode escapes before parsing.
						String json = NetUtil.unescapeUnicode(responseInfo.result);

						try {
							JSONObject object = new JSONObject(json);
							if (object.getInt("code") == 10000) {
								json = new JSONObject(json)
										.getJSONObject("data")
										.getJSONArray("results").toString();
								JSONArray array = new JSONArray(json);
								List<QuanResults> pageCoupons = new ArrayList<QuanResults>();

								for (int i = 0; i < array.length(); i++) {
									QuanResults coupon = new QuanResults();
									coupon.parseJson(array.getJSONObject(i));
									pageCoupons.add(coupon);
								}

								// 重新拼装
								if (pageCoupons != null && pageCoupons.size() > 0) {
									list.addAll(pageCoupons);
									// 刷新列表
									initAdapter();
									if (pageCoupons != null
											&& pageCoupons.size() < object
													.getJSONObject("data")
													.getInt("page_size")) {
										plv_youhui.hideFooterView(false);
									} else {
										plv_youhui.hideFooterView(true);
									}
								} else {
									plv_youhui.hideFooterView(false);
									page--;
									MainToast.show(MyYouHuiActivity.this, "暂无数据", Toast.LENGTH_SHORT);
								}
							} else {
								MainToast.show(MyYouHuiActivity.this,
										object.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MainToast.show(MyYouHuiActivity.this, "系统繁忙", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The request failed, so the page number goes back to the last
						// successfully loaded page.
						plv_youhui.hideFooterView(true);
						page--;
						MainToast.show(MyYouHuiActivity.this,
								getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			myApplication
					.pvAndUvCount(getString(R.string.PDdx));
			finish();
			break;
		case R.id.btn_index:// 输入框添加
			myApplication
					.pvAndUvCount(getString(R.string.PDda));
			// The visibility of the empty-state panel decides which input is read, and addQuanMa
			// repeats the same test to pick the same field.
			if (ll_no_data.getVisibility() == View.VISIBLE) {
				if (et_quan_ma_no.getText().toString() != null
						&& et_quan_ma_no.getText().toString()
								.replace(" ", "").trim().length() > 0) {
					addQuanMa();
				} else {
					MainToast.show(this, "请输入优惠码！", Toast.LENGTH_SHORT);
				}
			} else {
				if (et_quan_ma.getText().toString() != null
						&& et_quan_ma.getText().toString().replace(" ", "")
								.trim().length() > 0) {
					addQuanMa();
				} else {
					MainToast.show(this, "请输入优惠码！", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.ll_no_network:// 没有网络的点击事件
			checkNet();
			break;
		default:
			break;
		}
	}

	private void addQuanMa() {
		Map<String, String> params = new HashMap<String, String>();

		if (ll_no_data.getVisibility() == View.VISIBLE) {
			params.put("code", et_quan_ma_no.getText().toString());
		} else {
			params.put("code", et_quan_ma.getText().toString());
		}

		NetUtil.post(this, "https://www.coupon-api.example/api/coupon/code/exchange", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// On success with code 10000 the dialog is left open; initData's callbacks
						// dismiss it once the reload finishes.
						showDialogLoading();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Only the header field is cleared, whatever the response code.
						et_quan_ma.setText("");

						String json = NetUtil.unescapeUnicode(responseInfo.result);

						try {
							JSONObject object = new JSONObject(json);
							if (object.getInt("code") == 10000) {
								MainToast.show(MyYouHuiActivity.this, "添加成功！", Toast.LENGTH_SHORT);
								// The refreshed coupon list is loaded from page 1.
								initData();
							} else {
								dismissDialogLoading();
								MainToast.show(MyYouHuiActivity.this,
										object.getString("error"), Toast.LENGTH_SHORT);
							}

						} catch (Exception e) {
							e.printStackTrace();
							dismissDialogLoading();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
						MainToast.show(MyYouHuiActivity.this,
								getResources().getString((R.string.netFail)), Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so the page is timed only while it is visible.
		MobclickAgent.onPageEnd("个人中心优惠券列表页"); // （页面埋点）
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人中心优惠券列表页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

}
