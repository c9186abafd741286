/*
 * Lets the user pick a service address and returns it to the calling screen as the serializable
 * extra "address". The intent supplies the currently chosen address id and the page that opened
 * this screen. initData fetches the user's addresses; an empty list leads to a blocking dialog
 * that either opens the add-address screen or closes this one. Choosing a row, pressing back or
 * tapping the back button all finish this screen with RESULT_OK and one address, which is the
 * chosen, current or first one. The inner adapter marks the row whose id equals the selected id.
 */
package com.example.idachuappone.person.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.person.method.AddressMethod;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookAddressListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btn_back, btn_index;
	private ListView Lv_address_list;
	/**
	 * Request code for the add-address screen; its result is forwarded to this screen's caller.
	 */
	protected static final int ADDADDRESS = 0xff;
	private CookAddressAdapter adapter;
	/**
	 * userAddressId is the id of the selected address as a string, and may be null or blank;
	 * toppage is compared with R.string.PBa to decide whether analytics events are counted.
	 */
	private String userAddressId, toppage;
	private CusProSmallBgDialog cusProDialog;
	private UserInfo userInfo;
	private LinearLayout ll_no_network, ll_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_address_list);
		cusProDialog = new CusProSmallBgDialog(CookAddressListActivity.this);
		cusProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog only dismisses it.
				cusProDialog.dismiss();
			}
		});
		userAddressId = this.getIntent().getStringExtra("userAddressId");
		toppage = this.getIntent().getStringExtra("toppage");
		initView();
		initData();

	}

	private void initData() {
		AddressMethod.getAddressList(CookAddressListActivity.this,
				cusProDialog, new AddressMethod.SetAddress() {

					@Override
					public void onSuccess(String s) {
						ll_no_network.setVisibility(View.GONE);
						JSONObject json;
						try {
							json = new JSONObject(NetUtil.unescapeUnicode(s));
							if (json.getInt("code") == 10000) {
								userInfo = new UserInfo();
								userInfo.parseJson(json.getJSONObject("data"));
								// A non-empty list is shown; an empty one shows the empty layout
								// and the dialog, which can only be left through its buttons.
								if (userInfo.getAddresses() != null
										&& userInfo.getAddresses().size() > 0) {
									ll_no_data.setVisibility(View.GONE);

									initAdapter();
								} else {

									ll_no_data.setVisibility(View.VISIBLE);
									showNoAddressDialog();
								}
							} else {
								MainToast.show(CookAddressListActivity.this,
										json.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							// A parse error is only printed, so the screen keeps its current
							// state.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						ll_no_network.setVisibility(View.VISIBLE);
					}
				});
	}

	private void showNoAddressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CookAddressListActivity.this);
		builder.setMessage("\n您还没有设置服务地址\n");
		builder.setPositiveButton("去设置",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								CookAddressListActivity.this,
								AddAddressActivity.class);
						startActivityForResult(intent, ADDADDRESS);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CookAddressListActivity.this.finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// Neither a back press nor a touch outside can close the dialog, so the user must add an
		// address or leave.
		dialog.setCancelable(false);
		dialog.show();

	}

	private void initAdapter() {
		adapter.setList(userInfo.getAddresses());
		try {
			// A null or non-numeric id fails to parse and falls back to 0, which selects the first
			// address unless some address has id 0.
			adapter.setUserAddressId(Integer.parseInt(userAddressId));
		} catch (Exception e) {
			adapter.setUserAddressId(0);
		}
		;
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		ll_no_network = (LinearLayout) this.findViewById(R.id.ll_no_network);
		ll_no_network.setOnClickListener(this);
		btn_index = (Button) this.findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		Lv_address_list = (ListView) this.findViewById(R.id.Lv_address_list);
		Lv_address_list.setOnItemClickListener(this);
		adapter = new CookAddressAdapter(CookAddressListActivity.this);
		Lv_address_list.setAdapter(adapter);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The analytics count happens only when opened from the PBa page; backSetAddress then
			// sets the result and finishes.
			if (CookAddressListActivity.this.getString(R.string.PBa).equals(toppage)) {
				myApplication.pvAndUvCount(CookAddressListActivity.this
						.getString(R.string.PBax));
			}
			backSetAddress();
			this.finish();
			break;
		case R.id.btn_index:
			if (CookAddressListActivity.this.getString(R.string.PBa).equals(toppage)) {
				myApplication.pvAndUvCount(CookAddressListActivity.this
						.getString(R.string.PBam));
			}
			Intent intent = new Intent(CookAddressListActivity.this,
					CookAddressListPersonActivity.class);
			// Request code 2 is not handled in onActivityResult; a refresh after that screen
			// depends on the isRefreshAddressChoose flag checked in onResume.
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_no_network : 
			initData();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADDADDRESS:
			if (resultCode == RESULT_OK) {
				// On OK the add screen's result intent is passed through unchanged as this
				// screen's result; a cancel closes this screen too, since no address exists yet.
				Addresses add = (Addresses) data.getSerializableExtra("address");
				setResult(RESULT_OK, data);
				this.finish();
			}
			if (resultCode == RESULT_CANCELED)
				finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CookAddressListActivity.this.getString(R.string.PBa).equals(toppage)) {
			myApplication.pvAndUvCount(CookAddressListActivity.this
					.getString(R.string.PBal));
		}
		// The chosen id is stored and the rows redrawn before the address is returned as the
		// result.
		userAddressId = userInfo.getAddresses().get(position).getId();
		initAdapter();
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("address", userInfo.getAddresses().get(position));
		i.putExtras(bundle);
		setResult(RESULT_OK, i);
		this.finish();
	}

	private class CookAddressAdapter extends BaseAdapter {
		private Context context;
		private List<Addresses> list;
		/**
		 * Numeric id of the row that shows the check mark.
		 */
		private int userAddressId;

		/** 选中的地址不在列表中时，默认选第一个 */
		public void setUserAddressId(int userAddressId) {
			// Looks for an address with the same id; if none is found, the first address's id is
			// used. For ids 12 and 15, passing 15 keeps 15, while passing 0 selects 12.
			for (int i = 0; i < list.size(); i++) {
				if (userAddressId == Integer.parseInt(list.get(i).getId())) {
					this.userAddressId = userAddressId;
					return;
				}
			}
			this.userAddressId = Integer.parseInt(list.get(0).getId());
		}

		public void setList(List<Addresses> list) {
			this.list = list;
		}

		private class ViewHolder {
			private TextView tv_name, tv_address, tv_phone;
			private ImageView img_check;
			private LinearLayout ll_default;
		}

		public CookAddressAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.simple_cook_address_list_person, null);
				holder = new ViewHolder();
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.ll_default = (LinearLayout) convertView
						.findViewById(R.id.ll_default);
				holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Addresses address = list.get(position);
			String add = address.getCommunity() + address.getDoor_number();
			// The first address gets the highlighted colours, background and a "[家] " prefix,
			// while every other row uses the plain style.
			if (position == 0) {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.white));
				holder.tv_phone.setTextColor(getResources().getColor(
						R.color.white));
				holder.tv_address.setTextColor(getResources().getColor(
						R.color.white));
				holder.img_check
						.setImageResource(R.drawable.icon_choice01);
				holder.tv_address.setText("[家] " + add);
				holder.ll_default.setBackgroundResource(R.color.color_two_main);
			} else {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.color_two_title_txt));
				holder.tv_phone.setTextColor(getResources().getColor(
						R.color.color_two_title_txt));
				holder.tv_address.setTextColor(getResources().getColor(
						R.color.color_two_title_txt));
				holder.img_check
						.setImageResource(R.drawable.icon_choice02);
				holder.ll_default.setBackgroundResource(R.color.white);
				holder.tv_address.setText(add);
			}
			// Only the row whose id equals the selected id shows the check mark; all others hide
			// it.
			if (userAddressId == Integer.parseInt(address.getId()))
				holder.img_check.setVisibility(View.VISIBLE);
			else
				holder.img_check.setVisibility(View.GONE);
			holder.tv_name.setText(address.getName());
			holder.tv_phone.setText(address.getPhone());
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, and the result is set, here, so the default back handling does not
		// run; other keys return false.
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSetAddress();
			isDown = true;
		}
		return isDown;
	}

	public void backSetAddress() {
		if (userInfo != null && userInfo.getAddresses() != null
				&& userInfo.getAddresses().size() > 0) {
			// Defaults to the first address when the id is blank or matches none, e.g. id "15"
			// among ids "12","15" gives index 1, and a null id gives index 0.
			int k = 0;
			if (userAddressId != null && userAddressId.length() > 0) {
				for (int i = 0; i < userInfo.getAddresses().size(); i++) {
					if (userAddressId.equals(userInfo.getAddresses().get(i)
							.getId())) {
						k = i;
						break;
					}
				}
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", userInfo.getAddresses().get(k));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// With no loaded addresses the screen closes without setting any result.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(CookAddressListActivity.this);
		// When the shared flag is set, the list is fetched again on resume and the flag is
		// cleared, so one setting causes one reload.
		if (AppShareData.isRefreshAddressChoose) {
			initData();
			AppShareData.isRefreshAddressChoose = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(CookAddressListActivity.this);
	};
}
