/*
 * Confirms a cook booking before it is submitted. The address, cook, time, package and chosen
 * recipes arrive as intent extras and are shown on screen, and the same data is posted to the
 * server to price the ingredients. The returned total and material list feed both the material
 * picker and the final order submission, which opens the payment screen on success. The address,
 * memo and material edits each go through startActivityForResult and come back in
 * onActivityResult, keyed by request code. A new address is applied only after the server confirms
 * the cook can serve it; otherwise a dialog offers to restart the booking from the main screen.
 */
package com.example.idachuappone.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.MyApplication;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.MessageActivity;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.Material;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 订单确认
 */
public class OrderInfoConfirmActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	@ViewInject(R.id.tv_user_address)
	private TextView tv_user_address;// 地址
	@ViewInject(R.id.tv_user_name_phone)
	private TextView tv_user_name_phone;// 姓名电话
	@ViewInject(R.id.tv_time)
	private TextView tv_time;// 时间、
	@ViewInject(R.id.tv_name)
	private TextView tv_name;// 名字
	@ViewInject(R.id.tv_greed_list)
	private TextView tv_greed_list;// 已选菜品
	/**
	 * Not annotated for injection; initView looks it up with findViewById so the change listener
	 * can be attached there.
	 */
	private RadioGroup rg_isfood;// 是否自带食材
	@ViewInject(R.id.tv_price_total)
	private TextView tv_price_total;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;// 确定button
	@ViewInject(R.id.et_meno)
	private EditText et_meno;// 备注
	@ViewInject(R.id.rl_material)
	private RelativeLayout rl_material;
	/**
	 * Sent as the "ingredient" field when the order is saved; only onCheckedChanged changes it.
	 */
	private int ingredient = 0;// 0 大厨 1自带
	private CookResult cookResult;
	private Packages packagesub;
	private Addresses address_cook_list;
	private List<SelectGreedRecipe> listXuanOk;// 选择好的菜
	/**
	 * True when the priced ingredient total is nonzero. onCheckedChanged reads it to decide
	 * whether the material row is re-enabled when the cook-buys option is chosen again.
	 */
	private boolean isrl_material = false;
	/**
	 * Null until the pricing call succeeds; in that case btnOk sends an empty ingredient array.
	 */
	private List<Material> listMaterials;
	private double price_total;
	/**
	 * Passed through unchanged as "date" in every request and formatted only for display.
	 */
	private String detailTimeFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_confirm);
		// Must follow setContentView so the annotated views exist, and precede initView, which
		// uses the injected et_meno.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		rg_isfood = (RadioGroup) findViewById(R.id.rg_isfood);
		rg_isfood.setOnCheckedChangeListener(this);
		et_meno.setOnTouchListener(this);
	}

	/**
	 * Every extra read here is later dereferenced without a null check, so the starting screen
	 * must supply all five keys.
	 */
	private void initData() {
		packagesub = (Packages) getIntent().getExtras().getSerializable(
				"packagesub");
		address_cook_list = (Addresses) getIntent().getExtras()
				.getSerializable("address_cook_list");
		cookResult = (CookResult) getIntent().getExtras().getSerializable(
				"cookDetail");
		listXuanOk = (List<SelectGreedRecipe>) getIntent().getExtras()
				.getSerializable("lists");
		detailTimeFormat = getIntent().getExtras().getString(
				"detailTimeFormat");
		// The screen is filled from local data first, so it shows while the pricing request is
		// still loading.
		setViewData();
		getNetData();
	}

	private void getNetData() {
		showDialogLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("app", "2");
		// Recipes are sent as indexed keys; for example, two recipes give recipe_id[0] and
		// recipe_id[1].
		for (int i = 0; i < listXuanOk.size(); i++) {
			map.put("recipe_id[" + i + "]", listXuanOk.get(i).getId() + "");
		}
		map.put("app", "2");
		map.put("area", address_cook_list.getArea());
		map.put("community", address_cook_list.getCommunity());
		Log.e("date数据", detailTimeFormat);
		Log.e("date数据2", address_cook_list.getPhone());
		map.put("date", detailTimeFormat);
		map.put("door_number", address_cook_list.getDoor_number());
		map.put("ingredient", "");
		map.put("kitchener_id", cookResult.getId().toString());
		map.put("name", cookResult.getName());
		map.put("phone", address_cook_list.getPhone());
		map.put("ingredient", "");
		map.put("location", address_cook_list.getLng() + ","
				+ address_cook_list.getLat());
		NetUtil.post(this, "https://www.cookapp.example/api/recipe/ingredients", map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						JSONObject json = JSONObject
								.parseObject(responseInfo.result);
						// A code of 10000 is treated as success; any other code shows the server's
						// "error" text and leaves the price fields unset.
						if (10000 == json.getIntValue("code")) {
							price_total = json.getJSONObject("data").getDouble(
									"total");
							// A zero total means there are no priced ingredients, so the material
							// row is disabled. A total of 35.5 would instead show 35.5 in the text
							// and enable the row.
							isrl_material = price_total == 0 ? false : true;
							listMaterials = JSON.parseArray(json.getJSONObject(
									"data").getString("list"), Material.class);
							if (isrl_material) {
								tv_price_total.setText("食材由鲜禾提供，费用"
										+ price_total + "元");
								rl_material.setEnabled(true);
							} else {
								rl_material.setEnabled(false);
								tv_price_total.setText("食材由厨师免费代买");
							}
						} else {
							MainToast.show(OrderInfoConfirmActivity.this,
									json.getString("error"), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissDialogLoading();
						MainToast.show(OrderInfoConfirmActivity.this,
								getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * The dish line is "name/price元：" followed by each recipe name and two spaces.
	 */
	private void setViewData() {
		setAddressData(address_cook_list);
		tv_time.setText(ComUtil.FormatCalenderTime4(detailTimeFormat));
		tv_name.setText(cookResult.getName());
		if (listXuanOk != null) {
			String temp = packagesub.getName() + "/" + packagesub.getPrice()
					+ "元：";
			if (listXuanOk.size() != 0) {
				for (int i = 0; i < listXuanOk.size(); i++) {
					temp += listXuanOk.get(i).getName() + "  ";
				}
				tv_greed_list.setText(temp);
				// recipe_num is a string parsed here, and a non-numeric value throws
				// NumberFormatException. For a package with recipe_num "4" and three selected
				// recipes, the note about remaining dishes is appended on a new line.
				if (listXuanOk.size() < Integer.parseInt(packagesub
						.getRecipe_num())) {
					temp += "\n剩余菜品请与厨师沟通";
					tv_greed_list.setText(temp);
				}
			} else {
				// With nothing selected, the package prefix is dropped and only the "discuss all
				// dishes" text is shown.
				tv_greed_list.setText("所有菜品请与厨师沟通");
			}
		}
	}

	private void setAddressData(Addresses address_cook_list) {
		tv_user_address.setText(address_cook_list.getCommunity()
				+ address_cook_list.getDoor_number());
		tv_user_name_phone.setText(address_cook_list.getName() + "    "
				+ address_cook_list.getPhone());
	}

	/**
	 * 保险点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_baoxian)
	private void baoXianClick(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", "https://www.cookapp.example/insurance");
		startActivity(intent);
	}

	/***
	 * 返回点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_back)
	private void btnBack(View v) {
		finish();
	}

	/**
	 * 确定订单
	 */
	@OnClick(R.id.btn_ok)
	private void btnOk(View v) {
		// Builds the save request from the current fields, so an address accepted through isCookOk
		// and the latest memo and material edits are all included.
		Map<String, String> map = new HashMap<String, String>();
		map.put("date", detailTimeFormat);
		// Package is sent as id and price joined by a dash; for example, id 3 and price 298 give
		// "3-298".
		map.put("package", packagesub.getId() + "-" + packagesub.getPrice());
		map.put("area", address_cook_list.getArea());
		map.put("community", address_cook_list.getCommunity());
		map.put("door_number", address_cook_list.getDoor_number());
		map.put("name", address_cook_list.getName());
		map.put("kitchener_id", cookResult.getId());
		map.put("phone", address_cook_list.getPhone());
		map.put("ver", "2");
		map.put("memo", et_meno.getText().toString());
		map.put("ingredient", ingredient + "");
		map.put("app", "2");
		for (int i = 0; i < listXuanOk.size(); i++) {
			map.put("recipe_id[" + i + "]", listXuanOk.get(i).getId() + "");
		}
		// Each material becomes an id/cost pair, and the list is serialized to a JSON array under
		// recipe_ingredient.
		List<ShiCai> list = new ArrayList<ShiCai>();
		for (int i = 0; listMaterials != null && i < listMaterials.size(); i++) {
			list.add(new ShiCai(listMaterials.get(i).getId(), listMaterials
					.get(i).getCost()));
		}
		map.put("recipe_ingredient", JSON.toJSONString(list));
		// Disabled before posting to block a second submission. It is re-enabled on a non-success
		// code or a network failure, but stays disabled after success because the payment screen
		// opens.
		btn_ok.setEnabled(false);
		NetUtil.post(this, "https://www.cookapp.example/api/bespeak/save", map,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showDialogLoading("提交订单中...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						org.json.JSONObject jsonObject;
						try {
							jsonObject = new org.json.JSONObject(responseInfo.result);
							if (jsonObject.getInt("code") == 10000) {
								Intent intent = new Intent(
										OrderInfoConfirmActivity.this,
										PayPromptlyActivity.class);
								intent.putExtra("isprom", false);
								intent.putExtra("isorder", false);
								Order order = new Order();
								// The new order id comes from the response's data object, parsed
								// through Order.parseJson.
								intent.putExtra("orderid", order.parseJson(
										jsonObject.getJSONObject("data"))
										.getId());
								intent.putExtra("topPage",
										getString(R.string.PBlddse));
								startActivity(intent);
							} else {
								MainToast.show(OrderInfoConfirmActivity.this,
										jsonObject.getString("error"),
										Toast.LENGTH_SHORT);
								btn_ok.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						btn_ok.setEnabled(true);
						dismissDialogLoading();
						MainToast.show(OrderInfoConfirmActivity.this,
								getResources().getString(R.string.netFail),
								Toast.LENGTH_SHORT);
					}

				});
	}

	@OnClick(R.id.rl_material)
	private void rlMaterialClick(View v) {
		// Without materials from the pricing call there is nothing to pick, so the click does
		// nothing.
		if (listMaterials == null || listMaterials.size() == 0) {
			return;
		}
		Intent intent = new Intent(this, OrderInfoGreedMaterialActivity.class);
		intent.putExtra("listMaterials", (Serializable) listMaterials);
		intent.putExtra("price_total", price_total);
		// The edited list and total come back in onActivityResult under REQUESTCODEMATERIAL.
		startActivityForResult(intent, REQUESTCODEMATERIAL);
	}

	/**
	 * Carries one material id and cost; its getters expose both values when JSON.toJSONString
	 * serializes the list.
	 */
	private class ShiCai {
		private String id;
		private int cost;

		public ShiCai(String id, int cost) {
			super();
			this.id = id;
			this.cost = cost;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getCost() {
			return cost;
		}

		public void setCost(int cost) {
			this.cost = cost;
		}
	}

	
	/**
	 * These two request codes and the literal 888 used for the memo tell onActivityResult which
	 * child screen returned.
	 */
	private final int REQUESTCODEMATERIAL=255;
	private int REQUESTCODEADDRESS=15;
	
	/**
	 * 弹出更换地址界面
	 * @param v
	 */
	@OnClick(R.id.img_address_update)
	private void imgAddressUpdate(View v) {
		Intent intent = new Intent(this, CookAddressListPersonActivity.class);
		intent.putExtra("ACTIVITY_NAME_TOP", "PrompTwoCookActivity");
		intent.putExtra("userAddressId", address_cook_list.getId());
		startActivityForResult(intent, REQUESTCODEADDRESS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch requires RESULT_OK, so a cancelled child screen leaves the current state
		// untouched.
		if (REQUESTCODEMATERIAL==requestCode&&RESULT_OK==resultCode) {
			// Replaces both the list and the total with the picker's edits, so the next save sends
			// the adjusted costs.
			listMaterials = (List<Material>) data
					.getSerializableExtra("listMaterials");
			price_total = data.getDoubleExtra("price_total", 0);
			tv_price_total.setText("食材由厨师免费代买，费用"+price_total+"元");
		}
		
		if (requestCode == 888 && resultCode == RESULT_OK) {
			String message = data.getStringExtra("message");
			// An empty or missing memo returns early and keeps the existing text.
			if (message == null || message.length() <= 0) {
				return;
			}
			et_meno.setText(message);
		}
		if (REQUESTCODEADDRESS == requestCode && RESULT_OK == resultCode) {
			// A result without an address extra is ignored and the current address stays.
			if (data == null || data.getExtras() == null
					|| data.getExtras().getSerializable("address") == null) {
				return;
			}
			// The chosen address is not applied here; isCookOk applies it only after the server
			// accepts it.
			final Addresses addresses = (Addresses) data.getExtras()
					.getSerializable("address");

			/** 判断订餐的地址 */
			isCookOk(addresses);
		}
	}
	
	/**
	 * 网络请求厨师地址是否符合
	 * @param addresses
	 */
	private void isCookOk(final Addresses addresses) {
		// Asks whether this cook can serve the new location on the booked date. address_cook_list
		// is swapped only on code 10000, so a later save uses only an address the server has
		// accepted.
		Map<String, String> map = new HashMap<String, String>();
		map.put("location", addresses.getLng() + "," + addresses.getLat());
		map.put("kitchener_id", cookResult.getId());
		map.put("date", detailTimeFormat);
		NetUtil.post(OrderInfoConfirmActivity.this, "https://www.cookapp.example/api/kitchener/is_valid", map,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showDialogLoading("更换地址中...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						JSONObject json = JSONObject
								.parseObject(responseInfo.result);
						if (10000 == json.getIntValue("code")) {
							address_cook_list = addresses;
							setAddressData(addresses);
						} else {
							// If the server rejects the address, the user is asked whether to
							// restart the booking with it instead.
							showAddressDailog(addresses);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissDialogLoading();
						MainToast.show(OrderInfoConfirmActivity.this,
								getString(R.string.netFail),
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 弹出是否更换厨师地址
	 * @param addresses
	 */
	private void showAddressDailog(final Addresses addresses) {
		// Confirming stores the address in MyApplication.changeaddress and starts MainTWo.
		// Cancelling does nothing, so the old address stays in effect.
		new AlertDialog.Builder(OrderInfoConfirmActivity.this)
				.setMessage("更改用餐地址需要您重新提交订单，是否更改")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.changeaddress=addresses;
						startActivity(new Intent(OrderInfoConfirmActivity.this,MainTWo.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rbtn_false marks the ingredients as brought by the customer (1) and disables the
		// material row. rbtn_true sets 0 and restores the priced or free text according to
		// isrl_material.
		switch (checkedId) {
		case R.id.rbtn_false:
			ingredient = 1;
			rl_material.setEnabled(false);
			tv_price_total.setText("自备食材");
			break;
		case R.id.rbtn_true:
			ingredient = 0;
			if (isrl_material) {
				tv_price_total.setText("食材由厨师免费代买，费用"+price_total+"元");
				rl_material.setEnabled(true);
			} else {
				rl_material.setEnabled(false);
				tv_price_total.setText("食材由厨师免费代买");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP opens the memo editor, passing the current text, and the result returns
		// under 888. Returning true consumes every touch, so the EditText itself does not take
		// focus or bring up the keyboard.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent intentMessage = new Intent(this, MessageActivity.class);
			intentMessage.putExtra("content", et_meno.getText().toString());
			startActivityForResult(intentMessage, 888);
		}
		return true;
	}
}
