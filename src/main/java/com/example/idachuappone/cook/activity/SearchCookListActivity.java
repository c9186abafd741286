/*
 * Searches for cooks by name and lists them relative to the user's position. onCreate reads the
 * caller's coordinate, and initView wires the buttons and gives the list an adapter that uses the
 * same coordinate. The search button checks the trimmed name and calls search, which fetches page
 * one from the server and replaces the adapter's list. The parsed Cook from the last successful
 * search is kept in a field, and item clicks index into its results, so a click relies on an
 * earlier search having filled the list.
 */
package com.example.idachuappone.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.adapter.CookTwoAdapter;
import com.example.idachuappone.cook.entity.Cook;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按名字搜索厨师
 */
public class SearchCookListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText et_search;
	private ListView lv_cook;
	private TextView tv_no_data;
	private CookTwoAdapter myAdapter;
	private Cook cook;
	private CookAction cookAction;
	/**
	 * Comes from the caller's "paramCoordinate" extra and may be null, in which case the search
	 * sends an empty location.
	 */
	private String paramCoordinate;	//用户位置 经度,纬度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_cook_list);
		paramCoordinate = getIntent().getStringExtra("paramCoordinate");
		cookAction = new CookAction();
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_cook = (ListView) findViewById(R.id.lv_cook);
		myAdapter = new CookTwoAdapter(this, BitmapUtilHelper.createBitmapUtil(this));
		myAdapter.setLocation(paramCoordinate);
		lv_cook.setAdapter(myAdapter);
		lv_cook.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			String name = et_search.getText().toString().trim();
			// The name is trimmed first, so input of only spaces counts as empty and shows the
			// prompt instead of searching.
			if (name.length() == 0) {
				MainToast.show(this, "请输入厨师名字", Toast.LENGTH_SHORT);
			} else {
				search(name);
			}
			break;
		}
	}

	private void search(String name) {
		// Only the first page is requested; the name is URL-encoded so spaces and Chinese
		// characters survive the query string, e.g. a space becomes "+".
		String path = "http://www.cookhome.example/api/kitchener/search?page=1&name=" + URLEncoder.encode(name)
				+ "&location=" + (paramCoordinate == null ? "" : paramCoordinate);
		showDialogLoading();
		NetUtil.get(this, path, 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					// Only code 10000 reaches the data branch; any other code shows the server's
					// "error" text, and JSON that fails to parse shows the generic app error.
					if (jsonObject.getInt("code") == 10000) {
						cook = new Cook();
						cook.parseJson(jsonObject.getJSONObject("data"));
						myAdapter.setList(cook.getResults());
						myAdapter.notifyDataSetChanged();
						// The no-data label shows for a null list and for an empty one alike, and
						// is hidden otherwise.
						tv_no_data.setVisibility(cook.getResults() == null || cook.getResults().size() == 0 ? View.VISIBLE : View.GONE);
					} else {
						MainToast.show(SearchCookListActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					MainToast.show(SearchCookListActivity.this, getString(R.string.app_error), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissDialogLoading();
				MainToast.show(SearchCookListActivity.this, getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cook's results, which line up with the rows because the adapter was
		// given that same list; a null answer from isCookService opens the detail screen with the
		// cook as the "cook" extra, and any other string is shown as a toast.
		String result = cookAction.isCookService(cook.getResults().get(position));
		if (result == null) {
			Intent intent = new Intent(this, CookDetailActivity.class);
			intent.putExtra("cook", cook.getResults().get(position));
			startActivity(intent);
		} else {
			MainToast.show(this, result, Toast.LENGTH_SHORT);
		}
	}
}
