/*
 * Shows the user's favourited cooks in a paged list that loads more on scroll. onCreate builds the
 * views and then, only if the network check passes, loads page 1 through initData. Later pages
 * come through addData and are appended to the same Cook object, so the list, the adapter and the
 * click handler all index one shared result list. Tapping a cook opens its detail screen, and the
 * list reloads when that screen returns OK for a logged-in user, or when the shared refresh flag
 * is set on resume.
 */
package com.example.idachuappone.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.adapter.CookTwoAdapter;
import com.example.idachuappone.cook.entity.Cook;
import com.example.idachuappone.ui.OnRefreshListener;
import com.example.idachuappone.ui.RefreshListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private RefreshListView lv_cook;
	private CookTwoAdapter cookTwoAdapter;
	private Button btn_back;
	private LinearLayout ll_no_network, ll_none;

	/**
	 * Page number sent as the query parameter; initData resets it to 1, load-more raises it, and a
	 * failed load-more lowers it again.
	 */
	private int page = 1;
	/**
	 * Holds every loaded result; initData replaces its contents and addData appends to them, so
	 * positions match the list rows.
	 */
	private Cook cook;
	private CookAction cookAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		cook = new Cook();
		cookAction = new CookAction();
		initView();
		checkNet();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_no_network = (LinearLayout) findViewById(R.id.ll_no_network);
		ll_no_network.setOnClickListener(this);
		ll_none = (LinearLayout) findViewById(R.id.ll_none);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		lv_cook = (RefreshListView) findViewById(R.id.lv_cook);
		// Only load-more is handled here: the page is raised before the URL is built, so the first
		// scroll asks for page 2.
		lv_cook.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onLoadMoring() {
				page++;
				addData(getUrl());
			}
		});
		cookTwoAdapter = new CookTwoAdapter(CollectActivity.this,
				BitmapUtilHelper.createBitmapUtil(CollectActivity.this));
		// The stored location is handed to the adapter so each row can be shown relative to the
		// user's position.
		cookTwoAdapter.setLocation(PrefUtil.getInstance(CollectActivity.this)
				.getLocateCoor());
		lv_cook.setAdapter(cookTwoAdapter);
		lv_cook.setOnItemClickListener(this);
	}

	/**
	 * 初始化厨师长List
	 */
	private void initCookAdapter() {
		// A null or empty result list shows the empty-state layout; the adapter still receives
		// that list.
		if (cook.getResults() != null && cook.getResults().size() > 0) {
			ll_none.setVisibility(View.GONE);
		} else {
			ll_none.setVisibility(View.VISIBLE);
		}
		cookTwoAdapter.setList(cook.getResults());
		cookTwoAdapter.notifyDataSetChanged();
	}

	/** 检查网络 */
	private void checkNet() {
		// Without a connection, only the retry layout is shown and no request is made; tapping
		// that layout calls this method again.
		if (!CheckUtil.checkNet(CollectActivity.this)) {
			ll_no_network.setVisibility(View.VISIBLE);
		} else {
			initData();
		}
	}

	/** 获取url */
	private String getUrl() {
		String url = "https://www.homecook.example/api/favorite/kitchener/list?page="
				+ page;
		return url;
	}

	/**
	 * 获取数据
	 * */
	private void initData() {
		// Reset first so a reload after paging always starts from page 1.
		page = 1;
		NetUtil.get(CollectActivity.this, getUrl(), 100,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showDialogLoading();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						ll_no_network.setVisibility(View.GONE);
						String json = NetUtil.unescapeUnicode(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Code 10000 means the data is parsed into the shared Cook; code 300
							// shows the server's error text; any other code leaves the list
							// unchanged.
							if (jsonObject.getInt("code") == 10000) {
								cook.parseJson(jsonObject.getJSONObject("data"));
								initCookAdapter();
							} else if (jsonObject.getInt("code") == 300) {
								MainToast.show(CollectActivity.this,
										jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MainToast
									.show(CollectActivity.this,
											CollectActivity.this.getResources()
													.getString(R.string.netFail),
											Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
						ll_no_network.setVisibility(View.VISIBLE);
					}
				});

	}

	/*
	 * 上拉加载添加数据
	 */
	private void addData(String url) {
		NetUtil.get(CollectActivity.this, url, 100,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ll_no_network.setVisibility(View.GONE);
						String json = NetUtil.unescapeUnicode(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getInt("code") == 10000) {
								// Each page is parsed into a fresh Cook so that only its results
								// are appended to the shared list.
								Cook cook1 = new Cook();
								cook1.parseJson(jsonObject.getJSONObject("data"));
								if (cook1.getResults() != null
										&& cook1.getResults().size() > 0) {
									cook.getResults().addAll(cook1.getResults());
									initCookAdapter();
									// The footer is hidden with true after rows are added and with
									// false when the page is empty, which also shows a no-data
									// toast.
									lv_cook.hideFooterView(true);
								} else {
									lv_cook.hideFooterView(false);
									MainToast.show(CollectActivity.this,
											"暂无数据", Toast.LENGTH_SHORT);
								}
							} else {
								MainToast.show(CollectActivity.this,
										jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MainToast
									.show(CollectActivity.this,
											CollectActivity.this.getResources()
													.getString(R.string.netFail),
											Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						lv_cook.hideFooterView(true);
						// Undo the increment from onLoadMoring so the next scroll asks for the
						// same page again.
						page--;
						MainToast.show(CollectActivity.this,
								getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// A null result means the cook can be booked and the detail screen opens; any other value
		// is a message to show instead.
		String result = cookAction.isCookService(cook
				.getResults().get(position));
		if (result == null) {
			Intent intent = new Intent(CollectActivity.this,
					CookDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id",
					cook.getResults().get(position).getId());
			// The row position is passed along with the id; request code 1 is matched in
			// onActivityResult.
			bundle.putInt("cookDetailid", position);
			bundle.putString("location",
					PrefUtil.getInstance(CollectActivity.this).getLocateCoor());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		} else {
			MainToast.show(CollectActivity.this, result, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload only when the detail screen returns OK and a non-blank user id is stored, since
		// the list belongs to that user.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (PrefUtil.getInstance(CollectActivity.this).getUID() != null
					&& PrefUtil.getInstance(CollectActivity.this).getUID()
							.trim().length() > 0) {
				checkNet();
			}
		}
	}

	/**
	 * 点击事件
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			myApplication.pvAndUvCount(CollectActivity.this
					.getString(R.string.PDcx));
			this.finish();
			break;
		case R.id.ll_no_network:
			checkNet();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的收藏页");
		MobclickAgent.onResume(CollectActivity.this);
		// Another screen can set this flag to force a reload on return; it is cleared after the
		// request is sent, so one setting causes one reload.
		if (AppShareData.isRefreshCollect) {
			initData();
			AppShareData.isRefreshCollect = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的收藏页");
		MobclickAgent.onPause(CollectActivity.this);
	}

}
