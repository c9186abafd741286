/*
 * Lets the user pick a service city. On creation it fetches the served cities from the server,
 * lists their names, and also offers the located city passed in as "citynameDingwei". Picking a
 * row, or tapping the located city when its name matches a listed one, writes the chosen city's
 * index, id, name and phone into the static AppShareData fields, raises isRefreshCityIndex and
 * finishes. selectCity indexes set's city list by the same position as names, so both are filled
 * together in the network callback.
 */
package com.example.idachuappone.index.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.Set;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择城市
 */
public class SearchCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_city_now, tv_city_dingwei;
	private ListView lv_city;
	/**
	 * Parsed server response; null until the request succeeds. Until then names is empty, so
	 * tapping the located city only shows the not-opened toast.
	 */
	private Set set;
	/**
	 * City names in the same order as set.getCity(), so a list position or an indexOf result
	 * doubles as an index into the city list.
	 */
	private List<String> names = new ArrayList<String>();
	private String citynameDingwei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_city);
		citynameDingwei = getIntent().getStringExtra("citynameDingwei");

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_city_now = (TextView) findViewById(R.id.tv_city_now);
		tv_city_now.setText("当前城市：" + getIntent().getStringExtra("cityname"));
		tv_city_dingwei = (TextView) findViewById(R.id.tv_city_dingwei);
		tv_city_dingwei.setText(citynameDingwei);
		tv_city_dingwei.setOnClickListener(this);
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setOnItemClickListener(this);
		getCities();
	}

	// 开通服务的城市
	private void getCities() {
		showDialogLoading();
		NetUtil.get(this, "http://www.appserver.example/api/welcome/sets", 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					// The body is unescaped before parsing. Only code 10000 counts as success; any
					// other code shows the server's error text, and parse exceptions are only
					// logged, leaving the list empty.
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					if (jsonObject.getInt("code") == 10000) {
						set = new Set();
						set.parseJson(jsonObject.getJSONObject("data"));
						for (int i = 0; i < set.getCity().size(); i++) {
							names.add(set.getCity().get(i).getName());
						}
						// Each name is bound into tv_name of the simple_city_item row layout.
						lv_city.setAdapter(new ArrayAdapter<String>(SearchCityActivity.this, R.layout.simple_city_item, R.id.tv_name, names));
					} else {
						MainToast.show(SearchCityActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissDialogLoading();
				MainToast.show(SearchCityActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	// 选中城市, 首页回来时按它重新加载
	private void selectCity(int index) {
		AppShareData.cityIndex = index;
		AppShareData.city_id = set.getCity().get(index).getId();
		AppShareData.cityName = set.getCity().get(index).getName();
		AppShareData.cityPhone = set.getCity().get(index).getTel();
		// All three city fields and the index are written before the flag is raised and the
		// activity finishes, so whoever sees the flag finds the new city complete.
		AppShareData.isRefreshCityIndex = true;
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectCity(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_city_dingwei:
			// Exact name match only. If names holds "Beijing" at position 1 and the located name
			// is "Beijing", city 1 of set is selected. A null or unmatched name gives -1 and the
			// toast.
			if (names.indexOf(citynameDingwei) >= 0) {
				selectCity(names.indexOf(citynameDingwei));
			} else {
				MainToast.show(this, "当前城市还未开通服务", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end, and session resume and pause, are reported to Umeng analytics in
		// matching pairs under the same page name.
		MobclickAgent.onPageStart("选择城市页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择城市页");
		MobclickAgent.onPause(this);
	}
}
