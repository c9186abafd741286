/*
 * Order confirmation screen for booking a cook. onCreate reads the cook, package, picked dishes,
 * time and an optional address from Intent extras. initView binds views and loads any saved
 * address from preferences, then initData fills in the texts. The shared addresses field can be
 * set by initAddress, onActivityResult or onResume, and submitting requires it to be non-null. A
 * successful post opens PayPromptlyActivity with the new order id.
 */
package com.example.idachuappone.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookGreedItem;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CookPromptlyActivity extends BaseActivity implements
		android.widget.RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	private Button btn_back;
	private TextView tv_time, tv_package_name, tv_greed_list;
	private RadioGroup rg_isfood;
	private TextView tv_name;
	private LinearLayout ll_address;
	private LinearLayout ll_address_gone;
	private LinearLayout ll_address_visible;
	private TextView tv_user_name;
	private TextView tv_user_phone;
	private TextView tv_user_address;
	private Button btn_submit;
	private TextView tv_desc, tv_desc_ok;
	/**
	 * True when preferences held no community; onResume then re-reads preferences, so an address
	 * added in AddAddressActivity (started without a result) shows up on return.
	 */
	private boolean isNoAddress;
	/**
	 * Sent as the "ingredient" field: 0 after rbtn_true, 1 after rbtn_false, 0 until the user
	 * picks.
	 */
	private int ingredient = 0;
	private CookResult cookResult;
	private Packages packagesub;
	private String detailTimeFormat;
	/**
	 * Request codes matched in onActivityResult; the memo screen uses the literal 888.
	 */
	private int addressRequestCode = 15;
	private int loginRequest = 0xff;
	private CusProSmallBgDialog cusProDialog;
	/**
	 * Address handed in by the caller; onResume applies it once and then nulls it, so later
	 * resumes keep an address picked from the list.
	 */
	private Addresses address_cook_list;
	private Addresses addresses;
	/**
	 * Expected dish count from the caller, used only to decide whether tv_tips is shown.
	 */
	private int recipe_num = 0;
	private List<CookGreedItem> listXuanOk;
	private int listOk = 0;
	/**
	 * Per-dish surcharge parsed from the cook's per_recipe_price and added by getPackagePrice for
	 * one extra dish.
	 */
	private float add_price;
	private TextView tv_tips;
	/**
	 * When true, the picked dish ids are posted and the package price is adjusted by dish count.
	 */
	private boolean enough10 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_promptly_two2);
		cusProDialog = new CusProSmallBgDialog(this);
		// getExtras() returns null for an Intent without extras, so the caller must always pass a
		// bundle here.
		address_cook_list = (Addresses) getIntent().getExtras().getSerializable(
				"address_cook_list");
		cookResult = (CookResult) getIntent().getExtras().getSerializable(
				"cookDetail");
		packagesub = (Packages) getIntent().getExtras().getSerializable(
				"packagesub");
		listXuanOk = (List<CookGreedItem>) getIntent().getExtras()
				.getSerializable("listXuanOk");
		recipe_num = getIntent().getIntExtra("recipe_num", 0);
		detailTimeFormat = getIntent().getExtras().getString("detailTimeFormat");
		enough10 = getIntent().getExtras().getBoolean("enough10");
		// initView runs first because initData writes into views it binds, and initView itself
		// formats detailTimeFormat, which must already be read.
		initView();
		initData();
	}

	private void initData()
	{
		String temp = "";
		// Dish names are joined with two trailing spaces, e.g. "A  B  ". The tip shows only when
		// some but not all dishes were picked, e.g. 3 of recipe_num 4; 0 picked or 4 picked hides
		// it.
		if (listXuanOk != null)
		{
			listOk = listXuanOk.size();
			for (int i = 0; i < listOk; i++)
			{
				temp += listXuanOk.get(i).getName() + "  ";
			}
			if (listOk < recipe_num && listOk != 0)
			{
				tv_tips.setVisibility(View.VISIBLE);
			}
		}
		if (temp.length() > 0)
		{
			tv_greed_list.setText(temp);
		} else
		{
			// No picked dishes, so a placeholder says the cook will recommend dishes or the user
			// may choose.
			tv_greed_list.setText("菜品厨师推荐或自主选择");
		}
		tv_name.setText(cookResult.getName());
		// A non-numeric per_recipe_price throws NumberFormatException here, inside onCreate.
		add_price = Float.parseFloat(cookResult.getPer_recipe_price());

		tv_package_name.setText(packagesub.getName() + "/"
				+ packagesub.getPrice() + "元");
	}

	private void initView()
	{
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(ComUtil.FormatCalenderTime4(detailTimeFormat));
		tv_package_name = (TextView) findViewById(R.id.tv_package_name);
		tv_greed_list = (TextView) findViewById(R.id.tv_greed_list);
		rg_isfood = (RadioGroup) findViewById(R.id.rg_isfood);
		rg_isfood.setOnCheckedChangeListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);

		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);

		ll_address_gone = (LinearLayout) findViewById(R.id.ll_address_gone);
		ll_address_visible = (LinearLayout) findViewById(R.id.ll_address_visible);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);

		// Must come after the address views are bound, since initAddress toggles them and fills
		// their texts.
		initAddress();
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setOnClickListener(this);
		tv_desc_ok = (TextView) findViewById(R.id.tv_desc_ok);
		tv_desc_ok.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Records a page-view stat and stores the ingredient flag later sent with the order.
		switch (checkedId)
		{
		case R.id.rbtn_true:
			myApplication.pvAndUvCount(getString(R.string.PBlddsf2));
			ingredient = 0;
			break;
		case R.id.rbtn_false:
			ingredient = 1;
			myApplication.pvAndUvCount(getString(R.string.PBlddsf1));
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;

		// A user who is not logged in goes to login. A saved address id opens the address list,
		// passing the current id. Otherwise the add-address screen is started without a result, so
		// isNoAddress and onResume pick up the new address.
		case R.id.ll_address:
			myApplication.pvAndUvCount(getString(R.string.PBlddsa));
			if (PrefUtil.getInstance(CookPromptlyActivity.this).getUID() == null)
			{
				MainToast.show(CookPromptlyActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, loginRequest);
			}
			else if (PrefUtil.getInstance(CookPromptlyActivity.this).getUID() == null)
			{
				MainToast.show(CookPromptlyActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, loginRequest);
			}
			else if (PrefUtil.getInstance(CookPromptlyActivity.this)
					.getUserAddressId() != null
					&& PrefUtil.getInstance(CookPromptlyActivity.this)
							.getUserAddressId().length() > 0)
			{

				Intent i = new Intent(this, CookAddressListPersonActivity.class);
				i.putExtra("ACTIVITY_NAME_TOP", "PrompTwoCookActivity");
				if (addresses != null)
				{
					i.putExtra("userAddressId", addresses.getId());
				}
				startActivityForResult(i, addressRequestCode);

			}
			else
			{
				Intent i2 = new Intent(this, AddAddressActivity.class);
				startActivity(i2);
			}

			break;
		case R.id.tv_desc:
		// Both the placeholder and the filled memo open MessageActivity with the current memo
		// text; the reply arrives under request 888.
		case R.id.tv_desc_ok:
			if (PrefUtil.getInstance(CookPromptlyActivity.this).getUID() == null)
			{
				MainToast.show(CookPromptlyActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, loginRequest);
			} else
			{
				myApplication.pvAndUvCount(getString(R.string.PBlddsm));
				Intent intentMessage = new Intent(CookPromptlyActivity.this,
						MessageActivity.class);
				intentMessage.putExtra("content", tv_desc_ok.getText()
						.toString());
				startActivityForResult(intentMessage, 888);
			}
			break;

		case R.id.btn_submit:// 提交订单

			myApplication.pvAndUvCount(getString(R.string.PBlddse));
			// Checks run in order: login, address, time, then package. The first one that fails
			// shows its toast and nothing is posted.
			if (PrefUtil.getInstance(CookPromptlyActivity.this).getUID() == null)
			{
				MainToast.show(CookPromptlyActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, loginRequest);
			} else if (addresses == null)
			{
				MainToast.show(CookPromptlyActivity.this, "请添加服务地址", Toast.LENGTH_SHORT);
			} else if (detailTimeFormat == null
					|| detailTimeFormat.trim().length() <= 0)
			{
				MainToast.show(CookPromptlyActivity.this, "请选择用餐时间", Toast.LENGTH_SHORT);
			} else if (packagesub == null)
			{
				MainToast.show(CookPromptlyActivity.this, "请选择做几个菜", Toast.LENGTH_SHORT);
			} else
			{
				// Disabled to block double submission. It is re-enabled on an error code or a
				// network failure, but not on success, when the user moves on to payment.
				btn_submit.setEnabled(false);
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", detailTimeFormat);
				// Sent as "id-price", e.g. package 3 at an adjusted 120.0 gives "3-120.0".
				map.put("package", packagesub.getId() + "-" + getPackagePrice());
				map.put("area", addresses.getArea());
				map.put("community", addresses.getCommunity());
				map.put("door_number", addresses.getDoor_number());
				map.put("name", addresses.getName());

				map.put("kitchener_id", cookResult.getId());
				map.put("phone", addresses.getPhone());
				map.put("ver", "2");
				map.put("memo", tv_desc_ok.getText().toString());
				map.put("ingredient", ingredient + "");
				map.put("app", "2");
				// Each dish id goes in as an indexed key, recipe_id[0], recipe_id[1], and so on.
				if (enough10)
				{
					String[] sd = new String[listXuanOk.size()];
					for (int i = 0; i < listXuanOk.size(); i++)
					{
						sd[i] = listXuanOk.get(i).getId();
						map.put("recipe_id[" + i + "]", sd[i]);
					}
				}
				NetUtil.post(CookPromptlyActivity.this,
						"https://www.cookapp.example/api/bespeak/save", map,
						new RequestCallBack<String>()
						{
							@Override
							public void onStart()
							{
								super.onStart();
								cusProDialog.setMsg("提交订单中...");
								cusProDialog.show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{

								cusProDialog.dismiss();
								try
								{
									JSONObject jsonObject = new JSONObject(
											NetUtil.unescapeUnicode(responseInfo.result));
									// Code 10000 means the order was saved; its id is parsed from
									// "data" through Order and handed to the payment screen.
									if (jsonObject.getInt("code") == 10000)
									{
										Intent intent = new Intent(
												CookPromptlyActivity.this,
												PayPromptlyActivity.class);
										intent.putExtra("isprom", false);
										intent.putExtra("isorder", false);
										Order order = new Order();

										intent.putExtra(
												"orderid",
												order.parseJson(jsonObject
														.getJSONObject("data"))
														.getId());

										intent.putExtra("topPage",
												getString(R.string.PBlddse));

										startActivity(intent);

									} else
									{
										// The server's "error" text is shown and the button is
										// re-enabled for a retry.
										MainToast.show(
												CookPromptlyActivity.this,
												jsonObject.getString("error"),
												Toast.LENGTH_SHORT);
										btn_submit.setEnabled(true);
									}
								} catch (JSONException e)
								{
									// A malformed body is only logged. The dialog is already
									// dismissed, and the button stays disabled.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1)
							{
								btn_submit.setEnabled(true);
								cusProDialog.dismiss();
								MainToast.show(CookPromptlyActivity.this,
										getResources()
												.getString(R.string.netFail),
										Toast.LENGTH_SHORT);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == addressRequestCode && resultCode == RESULT_OK)
		{
			// The address list returns the chosen Addresses under "address"; a missing extra
			// leaves the current address unchanged.
			if (data != null && data.getExtras() != null
					&& data.getExtras().getSerializable("address") != null)
			{
				addresses = (Addresses) data.getExtras().getSerializable(
						"address");
				setAddress(addresses);
			}

		}
		if (requestCode == loginRequest && resultCode == RESULT_OK)
		{
			// After a successful login the saved address is reloaded from preferences.
			initAddress();
		}
		if (requestCode == 888 && resultCode == RESULT_OK)
		{
			// data is read without a null check on this path. An empty message restores the
			// tv_desc placeholder and clears the memo sent on submit.
			String message = data.getStringExtra("message");
			if (message != null && message.length() > 0)
			{
				tv_desc.setVisibility(View.GONE);
				tv_desc_ok.setText(message);
			} else
			{
				tv_desc.setVisibility(View.VISIBLE);
				tv_desc_ok.setText("");
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("厨师预约下单页");
		MobclickAgent.onResume(this);
		// Retries loading from preferences only if the last load found no address.
		if (isNoAddress)
		{
			initAddress();
		}

		// Applied after the preference load, so an address passed in by the caller takes priority
		// on the first resume.
		if (address_cook_list != null)
		{
			addresses = address_cook_list;
			address_cook_list = null;
			setAddress(addresses);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("厨师预约下单页");
		MobclickAgent.onPause(this);
	}

	private void initAddress()
	{
		PrefUtil prefUtil = PrefUtil.getInstance(CookPromptlyActivity.this);
		// The community value alone decides whether a saved address exists; id, name, phone, area
		// and door also come from preferences, and three fields are blank strings.
		if (prefUtil.getXiaoQu() != null && prefUtil.getXiaoQu().length() > 0)
		{
			isNoAddress = false;
			addresses = new Addresses(prefUtil.getUserAddressId(), "",
					prefUtil.getName(), prefUtil.getPhone(),
					prefUtil.getArea(), prefUtil.getXiaoQu(),
					prefUtil.getDoor(), "", "");
			setAddress(addresses);
		} else
		{
			isNoAddress = true;
			ll_address_gone.setVisibility(View.VISIBLE);
			ll_address_visible.setVisibility(View.GONE);
		}
	}

	private void setAddress(Addresses addresses)
	{
		// The address line is community and door number joined with no separator. The filled
		// layout replaces the empty-state layout.
		tv_user_name.setText(addresses.getName());
		tv_user_phone.setText(addresses.getPhone());
		tv_user_address.setText(addresses.getCommunity()
				+ addresses.getDoor_number());
		ll_address_gone.setVisibility(View.GONE);
		ll_address_visible.setVisibility(View.VISIBLE);
	}

	// Package price, adjusted when more dishes than the package holds were selected
	float getPackagePrice()
	{
		// Only with enough10 is the price adjusted, using the picked count against the package's
		// recipe_num. Example: recipe_num 4, 5 picked, price 100, add_price 20 gives 120. Exactly
		// 6 picked uses the cook's package at index 1, and 8 uses index 2. Any other count keeps
		// the base price.
		float price = Float.parseFloat(packagesub.getPrice());
		if (enough10)
		{
			int selectOkcount = listXuanOk.size();
			int oldCount = Integer.parseInt(packagesub.getRecipe_num());
			if (selectOkcount - oldCount == 1)
			{
				price += add_price;
			} else if (selectOkcount == 6)
			{
				price = Float.parseFloat(cookResult.getPackages().get(1)
						.getPrice());
			} else if (selectOkcount == 8)
			{
				price = Float.parseFloat(cookResult.getPackages().get(2)
						.getPrice());
			}
		}
		return price;

	}
}
