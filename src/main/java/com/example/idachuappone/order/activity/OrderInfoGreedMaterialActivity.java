/*
 * Lets the user change how many of each material an order uses, keeping a running price total, and
 * returns the edited list and total as the activity result. initData takes both from the launching
 * Intent and keeps each item's starting quantity in costs. The adapter's callback changes
 * listMaterials and price_total in place, then redraws the list. The back button and the back key
 * both go through goBack, which compares against the starting quantities and asks whether to save.
 * Saving reuses btnOk, while not saving finishes without setting a result.
 */
package com.example.idachuappone.order.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.adapter.OrderInfoGreedMaterialAdapter;
import com.example.idachuappone.cook.entity.Material;
import com.example.idachuappone.utils.ComUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中选择食材
 */
public class OrderInfoGreedMaterialActivity extends Activity {
	@ViewInject(R.id.lv_main)
	private ListView lv_main;
	@ViewInject(R.id.tv_price_total)
	private TextView tv_price_total;
	private OrderInfoGreedMaterialAdapter orderInfoGreedMaterialAdapter;
	private List<Material> listMaterials;
	/**
	 * Running total; starts from the "price_total" extra, or 0 if it is absent, and moves by one
	 * unit price per change.
	 */
	private double price_total;
	/**
	 * Quantities at entry, indexed like listMaterials; only goBack reads them, to detect edits.
	 */
	private int[] costs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_greed_material);
		// Must run before initData, which uses the injected views.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		listMaterials = (List<Material>) getIntent().getSerializableExtra(
				"listMaterials");
		price_total = getIntent().getDoubleExtra("price_total", 0);
		tv_price_total.setText("¥  " + price_total);
		// The starting quantities are copied before the adapter can change any of them.
		costs = new int[listMaterials.size()];
		for (int i = 0; i < listMaterials.size(); i++) {
			costs[i] = listMaterials.get(i).getCost();
		}
		orderInfoGreedMaterialAdapter = new OrderInfoGreedMaterialAdapter(this,
				R.layout.simple_order_info_greed_material_item);
		orderInfoGreedMaterialAdapter.setCallBack(new OrderInfoGreedMaterialAdapter.CallBack() {
			@Override
			public void numUpdate(int position, Material material,
					boolean isAdd) {
				// Example: price 12.5, cost 2, total 25; adding gives cost 3 and total 37.5, and
				// removing gives cost 1 and total 12.5.
				if (isAdd) {
					price_total += material.getPrice();
					listMaterials.get(position).setCost(
							listMaterials.get(position).getCost() + 1);
				} else {
					price_total -= material.getPrice();
					listMaterials.get(position).setCost(
							listMaterials.get(position).getCost() - 1);
				}
				tv_price_total.setText("¥  "
						+ ComUtil.FormatDistance(price_total + ""));
				orderInfoGreedMaterialAdapter.updateViewData(
						OrderInfoGreedMaterialActivity.this.listMaterials, true);
			}
		});
		lv_main.setAdapter(orderInfoGreedMaterialAdapter);
		orderInfoGreedMaterialAdapter.updateViewData(listMaterials, true);
	}

	/**
	 * 俩个返回键
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_back)
	private void btnBack(View v) {
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the activity is not closed before the dialog can
			// be shown.
			return true;
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	@OnClick(R.id.btn_ok)
	public void btnOk(View v) {
		Intent intent = new Intent();
		intent.putExtra("listMaterials", (Serializable) listMaterials);
		// The total goes through the same formatting as the displayed text and is then parsed back
		// to a double.
		intent.putExtra("price_total",
				Double.valueOf(ComUtil.FormatDistance(price_total + "")));
		setResult(RESULT_OK, intent);
		finish();
	}

	public void goBack() {
		boolean isUpadte=false;
		// Stops at the first item whose quantity differs; if every quantity matches, the activity
		// closes without asking.
		for (int i = 0; i < costs.length; i++) {
			if (costs[i]!=listMaterials.get(i).getCost()) {
				isUpadte=true;
				break;
			}
		}
		if (isUpadte) {
			new AlertDialog.Builder(OrderInfoGreedMaterialActivity.this)
			.setMessage("订单已被修改是否保存数据")
			.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					btnOk(null);
				}
			})
			.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create().show();
		}else {
			finish();
		}
	}

}
