/*
 * Looks up a community by name and returns its coordinates. The search button sends the trimmed
 * name to AddressMethod.getLocation; each answer clears the rows, and a status 0 answer adds one
 * row whose text is the typed name, with lat and lng read from result.location. Tapping a row
 * returns addressname, lat and lng with RESULT_OK, the extras AddAddressActivity reads.
 */
package com.example.idachuappone.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.person.method.AddressMethod;
import com.example.idachuappone.utils.MainToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索小区: 输入小区名定位, 选中后返回 addressname, lat, lng
 */
public class AddressSearchListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btn_back, btn_search;
	private EditText et_search;
	private ListView lv_address;
	/**
	 * Runs parallel to the adapter: row i of the list view is entry i here, held as {name, lat,
	 * lng}.
	 */
	private List<String[]> list = new ArrayList<String[]>();// 小区名, lat, lng
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_search_list);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_address = (ListView) findViewById(R.id.lv_address);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			final String name = et_search.getText().toString().trim();
			if (name.length() == 0) {
				MainToast.show(this, "请输入小区名称", Toast.LENGTH_SHORT);
				break;
			}
			showDialogLoading("搜索中...");
			AddressMethod.getLocation(this, name, new AddressMethod.SetAddress() {
				@Override
				public void onSuccess(String result) {
					dismissDialogLoading();
					// Both are cleared together so their indexes stay aligned, and a failed or
					// empty search leaves no rows.
					list.clear();
					adapter.clear();
					try {
						JSONObject json = new JSONObject(result);
						// Any status other than 0, or a parse error, adds nothing, and the empty
						// list then brings up the not-found toast.
						if (json.getInt("status") == 0) {
							JSONObject location = json.getJSONObject("result").getJSONObject("location");
							// The row carries the user's own search text, not a name taken from
							// the answer.
							list.add(new String[] { name, location.getString("lat"), location.getString("lng") });
							adapter.add(name);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (list.size() == 0) {
						MainToast.show(AddressSearchListActivity.this, "没有找到该小区", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFail() {
					dismissDialogLoading();
					MainToast.show(AddressSearchListActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				}
			});
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes list directly, which works because the adapter holds the same rows in
		// the same order.
		intent.putExtra("addressname", list.get(position)[0]);
		intent.putExtra("lat", list.get(position)[1]);
		intent.putExtra("lng", list.get(position)[2]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
