/*
 * Shows the signed-in user's saved addresses, fetched from the user-info endpoint, in a list that
 * highlights the one whose id equals userAddressId. onCreate reads the caller's extras, initView
 * wires the views to an empty adapter, and initData loads the user and passes the addresses and
 * selected id to the adapter. Tapping a row either returns that address to the caller or opens
 * SelectAddressActivity, and the back key returns the selected address. An OK result from the add
 * or update screens, or AppShareData.isRefreshAddress on resume, reloads the list and sets
 * AppShareData.isRefreshAddressChoose.
 */
package com.example.idachuappone.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookAddressListPersonActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView tv_title;
	private ListView Lv_address_list;
	private CookAddressAdapter adapter;
	private LinearLayout ll_add_address;
	private Button btn_back;
	private String userAddressId;
	private UserInfo userInfo;
	private LinearLayout ll_no_data;   
	private LinearLayout ll_no_network;
	
	private String ACTIVITY_NAME_TOP;
	/**
	 * Request code for UpdateAddressActivity; it differs from the 2 used for AddAddressActivity,
	 * so onActivityResult can tell the two results apart.
	 */
	private int updateRequest = 255;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_address_list_person);
		
		// Decides both the title text and what a row tap does; it may be null, and the equals
		// calls below put the constant first.
		ACTIVITY_NAME_TOP = getIntent().getStringExtra("ACTIVITY_NAME_TOP");
		// The id the caller wants highlighted; initData may replace it with the stored preference.
		userAddressId = getIntent().getStringExtra("userAddressId");
		
		initView();
		initData();
		
	}
	
	private void initData(){
		// Both onSuccess and onFailure dismiss this dialog, so it never stays open after the
		// request ends.
		showDialogLoading("载入中...");
		NetUtil.get(this, "https://www.service.example/api/user/info", 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				ll_no_network.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
					// 10000 means success and 300 carries an error message to show; any other code
					// leaves the screen as it was.
					if (jsonObject.getInt("code") == 10000) {
						userInfo = new UserInfo();
						userInfo.parseJson(jsonObject.getJSONObject("data"));
						
						if (userInfo.getAddresses() != null && userInfo.getAddresses().size() > 0) {
							
							if (userInfo != null && userInfo.getAddresses() != null && userInfo.getAddresses().size() > 0) {
								// Looks for the caller's id among the loaded addresses. Example:
								// ids "3","7" with userAddressId "7" gives index 1 and keeps "7";
								// with "9" or no id, index stays -1 and the id stored in PrefUtil
								// is used.
								int index = -1;
								if (userAddressId != null && userAddressId.length() > 0) {
									for (int i = 0; i < userInfo.getAddresses().size(); i++) {
										if (userAddressId.equals(userInfo.getAddresses().get(i).getId())) {
											index = i;
											break;
										}
									}
								}
								if (index == -1) {
									userAddressId = PrefUtil.getInstance(CookAddressListPersonActivity.this).getUserAddressId();
								}
							}
							initAdapter(userAddressId);
							
							ll_no_data.setVisibility(View.GONE);
						}else {
							// The empty list is still handed over so that rows from an earlier
							// load are cleared before the no-data panel is shown.
							initAdapter(userAddressId);
							ll_no_data.setVisibility(View.VISIBLE);
						}
					}else if (jsonObject.getInt("code") == 300) {
						MainToast.show(CookAddressListPersonActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(CookAddressListPersonActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
				// This panel is clickable, and onClick calls initData again to retry.
				ll_no_network.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * The adapter keeps the list it is given, and notifyDataSetChanged is needed for the ListView
	 * to redraw with the new list and highlight.
	 */
	private void initAdapter(String userAddressId){
		adapter.setUserAddressId(userAddressId);
		adapter.setList(userInfo.getAddresses());
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Only the settings caller changes the title; other callers keep the title set in the
		// layout.
		if ("PersonSettingActivity".equals(ACTIVITY_NAME_TOP)) {
			tv_title.setText("地址管理");
		}
		ll_no_network = (LinearLayout) findViewById(R.id.ll_no_network);
		ll_no_network.setOnClickListener(this);
		
		ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
		ll_add_address.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		Lv_address_list = (ListView) findViewById(R.id.Lv_address_list);
		Lv_address_list.setOnItemClickListener(this);
		// Starts with no list, so getCount returns 0 until the first load finishes.
		adapter = new CookAddressAdapter(this);
		Lv_address_list.setAdapter(adapter);
		
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The back button finishes without setting a result, unlike the back key, which goes
			// through backSetAddress.
			myApplication.pvAndUvCount(getString(R.string.PBamx));
			finish();
			break;
		case R.id.ll_no_network:
			initData();
			break;
		case R.id.ll_add_address://新增 地址
			myApplication.pvAndUvCount(getString(R.string.PBamp));
			Intent intent = new Intent(this, AddAddressActivity.class);
			// Request code 2 is matched in onActivityResult to reload after an address is added.
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 地址列表的适配器
	 */
	class CookAddressAdapter extends BaseAdapter{

		private List<Addresses> list;
		private Context context;
		/**
		 * Compared with each row's id in getView to choose the highlighted style.
		 */
		private String userAddressId;//当前选中的地址id
		
		
		public void setUserAddressId(String userAddressId) {
			this.userAddressId = userAddressId;
		}

		public void setList(List<Addresses> list) {
			this.list = list;
		}

		public CookAddressAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, which covers the time before the first load.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder kept in the view's tag instead of looking up the
			// child views again.
			if (convertView == null) {
				convertView = LinearLayout.inflate(context, R.layout.simple_cook_address_list_person, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_address = (TextView) convertView .findViewById(R.id.tv_address);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_phone = (TextView) convertView .findViewById(R.id.tv_phone);
				viewHolder.ll_default = (LinearLayout) convertView.findViewById(R.id.ll_default);
				viewHolder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Addresses addresses = list.get(position);
			
			// The community and door number are joined with no separator.
			String address = addresses.getCommunity()+addresses.getDoor_number();
			
			// Both branches set every colour and background, because a recycled row may still
			// carry the previous row's style.
			if (userAddressId.equals(addresses.getId())) {
				viewHolder.tv_name.setTextColor(getResources().getColor(R.color.white));
				viewHolder.tv_phone.setTextColor(getResources().getColor(R.color.white));
				viewHolder.tv_address.setTextColor(getResources().getColor(R.color.white));
				viewHolder.btn_update.setBackgroundResource(R.drawable.dw_btn_address_update_bg_selected);
				viewHolder.btn_update.setTextColor(context.getResources().getColor(R.color.white));
				
				viewHolder.tv_address.setText(address);
				
				viewHolder.ll_default.setBackgroundResource(R.color.color_two_main);
			}else {
				viewHolder.tv_name.setTextColor(getResources().getColor(R.color.color_two_title_txt));
				viewHolder.tv_phone.setTextColor(getResources().getColor(R.color.color_two_title_txt));
				viewHolder.tv_address.setTextColor(getResources().getColor(R.color.color_two_title_txt));
				viewHolder.btn_update.setBackgroundResource(R.drawable.dw_btn_address_update_bg_normal);
				viewHolder.btn_update.setTextColor(context.getResources().getColor(R.color.color_two_title_txt));
				viewHolder.ll_default.setBackgroundResource(R.color.white);
				
				viewHolder.tv_address.setText(address);
			}
			
			// A new listener is set on each bind so that it captures this row's address and
			// position, not those of the row the view was first made for.
			viewHolder.btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UpdateAddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("address", addresses);
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					// Started from the outer activity with updateRequest, so a successful edit
					// triggers a reload in onActivityResult.
					startActivityForResult(intent, updateRequest);
				}
			});
			
			viewHolder.tv_name.setText(addresses.getName());
			viewHolder.tv_phone.setText(addresses.getPhone());
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's child views so getView can find them through the view's tag.
	 */
	private class ViewHolder {
		private TextView tv_address, tv_name, tv_phone;
		private Button btn_update;
		private LinearLayout ll_default;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches the default handling; only the back
		// key does anything here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSetAddress();
		}
		return true;
	}
	
	/**
	 * 设置地址后返回
	 */
	public void backSetAddress(){
		if (userInfo != null && userInfo.getAddresses() != null && userInfo.getAddresses().size() > 0) {
			// Starts at 0, so if the selected id is empty or not in the list the first address is
			// returned. Example: ids "3","7" with userAddressId "9" returns the address with id
			// "3".
			int index = 0;
			if (userAddressId != null && userAddressId.length() > 0) {
				for (int i = 0; i < userInfo.getAddresses().size(); i++) {
					if (userAddressId.equals(userInfo.getAddresses().get(i).getId())) {
						index = i;
						break;
					}
				}
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", userInfo.getAddresses().get(index));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else {
			// With no loaded addresses the screen closes without a result.
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Adding and updating are handled the same way: mark the choice screen for refresh and
		// reload this list.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			AppShareData.isRefreshAddressChoose = true;
			initData();
		}
		if (requestCode == updateRequest && resultCode == RESULT_OK) {
			AppShareData.isRefreshAddressChoose = true;
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		myApplication.pvAndUvCount(getString(R.string.PBaml));
		// When the caller is PrompTwoCookActivity, the tapped address goes back as the result;
		// otherwise the address, its position and isperson are passed to SelectAddressActivity.
		// The position indexes the same list the adapter shows.
		if ("PrompTwoCookActivity".equals(ACTIVITY_NAME_TOP)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", userInfo.getAddresses().get(position));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(this, SelectAddressActivity.class);
			intent.putExtra("address", userInfo.getAddresses().get(position));
			intent.putExtra("position", position);
			intent.putExtra("isperson", true);
			startActivity(intent);
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the page is timed while it is visible.
		MobclickAgent.onPageStart("地址选择管理页");
		MobclickAgent.onResume(this);
		// Another screen can ask for a reload through this flag; clearing it afterwards makes the
		// reload happen once per request.
		if (AppShareData.isRefreshAddress) {
			initData();
			AppShareData.isRefreshAddressChoose = true;
			AppShareData.isRefreshAddress = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地址选择管理页");
    	MobclickAgent.onPause(this);
	}
}
