/*
 * Shows a cook's recipes as a checkable list and turns the number of checked rows into a package
 * before moving on to booking. Each row tap toggles one item. Then enough recounts the checks,
 * updates the counter and reassigns packagesub from listPackages. Its return value is stored in
 * selectedCount, which drives both the selection cap and whether leaving asks for confirmation.
 * The "done" row sends the checked items and the current package to CookPromptlyActivity. Book-now
 * skips selection and asks first if anything is checked; back closes the screen after the same
 * confirmation.
 */
package com.example.idachuappone.cook.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.adapter.AdapterCookXuanGreed;
import com.example.idachuappone.cook.entity.CookGreedItem;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.Recipe;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.MainToast;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CookXuanGreedActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 返回按钮
	 */
	private Button btn_back;
	/**
	 * 马上点菜按钮
	 */
	private Button btn_index;
	/**
	 * 菜品列表ListView
	 */
	private MyListView mlv_main;
	/**
	 * 菜品数据的List集合
	 */
	private List<CookGreedItem> listCookGreedItems;
	/**
	 * 数据的适配器实体
	 */
	private AdapterCookXuanGreed adapterCookXuanGreed;
	/**
	 * 选好了按钮
	 */
	private LinearLayout ll_ok;
	/**
	 * 用户看到的已选菜品数量
	 */
	private TextView tv_count, fl_count;
	/**
	 * 套餐名称
	 */
	private TextView tv_package_name;
	/**
	 * 选菜判断
	 */
	private int selectedCount;
	/**
	 * 选中之后的集合
	 */
	private List<CookGreedItem> listXuanOk;
	/**
	 * Cook detail from the previous screen; its recipe list builds the rows, and it is forwarded
	 * unchanged on every exit.
	 */
	private CookResult cookResult;
	/**
	 * 保存地址到选菜界面传递
	 */
	private Addresses address_cook_list;
	/**
	 * 套餐ID和name
	 */
	private Packages packagesub;
	// 下单时间
	private String detailTimeFormat;
	/**
	 * 套餐集合
	 */
	private List<Packages> listPackages;
	/**
	 * 当前选中的套餐下标
	 */
	private int nowPackagesIndex;
	// 套餐菜品数量
	private int recipe_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_xuan_greed);
		address_cook_list = (Addresses) getIntent().getExtras().getSerializable(
				"address_cook_list");
		cookResult = (CookResult) getIntent().getExtras().getSerializable(
				"cookDetail");
		packagesub = (Packages) getIntent().getExtras().getSerializable(
				"packagesub");
		// A missing recipe count falls back to 6; recipe_num is the lower bound enough uses when
		// choosing a package and is forwarded on the "done" path.
		if (packagesub.getRecipe_num() != null)
			recipe_num = Integer.parseInt(packagesub.getRecipe_num());
		else
			recipe_num = 6;
		listPackages = (List<Packages>) getIntent().getExtras().getSerializable(
				"listPackages");
		detailTimeFormat = getIntent().getExtras().getString("detailTimeFormat");
		nowPackagesIndex = getIntent().getExtras().getInt("nowPackagesIndex");
		// initView must come first, because initData writes to tv_package_name and mlv_main.
		initView();
		initData();
	}

	/**
	 * 数据
	 */
	private void initData() {
		tv_package_name.setText(packagesub.getName() + "/"
				+ packagesub.getPrice() + "元");
		listCookGreedItems = new ArrayList<CookGreedItem>();
		// 遍列赋值
		for (int i = 0; i < cookResult.getRecipe().size(); i++) {
			Recipe recipe = cookResult.getRecipe().get(i);
			// Each recipe becomes an unchecked row.
			CookGreedItem cookGreedItem = new CookGreedItem(recipe.getId(),
					recipe.getImg_small(), recipe.getName(), "95", false);
			listCookGreedItems.add(cookGreedItem);
		}
		adapterCookXuanGreed = new AdapterCookXuanGreed(this,
				listCookGreedItems);
		mlv_main.setAdapter(adapterCookXuanGreed);
	}

	/**
	 * 属性
	 */
	private void initView() {
		tv_count = (TextView) findViewById(R.id.tv_count);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_index = (Button) findViewById(R.id.btn_index);
		btn_index.setOnClickListener(this);
		mlv_main = (MyListView) findViewById(R.id.mlv_main);
		mlv_main.setOnItemClickListener(this);
		ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
		ll_ok.setOnClickListener(this);
		tv_package_name = (TextView) findViewById(R.id.tv_package_name);
		fl_count = (TextView) findViewById(R.id.fl_count);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 如果大份及选中大份
		int bigPackageNum = Integer.valueOf(listPackages
				.get(listPackages.size() - 1).getRecipe_num());
		// The cap is the last listPackages entry's count. At the cap only unchecking goes through:
		// with a cap of 8 and 8 checked, tapping an unchecked row shows the toast, while tapping a
		// checked row unchecks it.
		if (selectedCount >= bigPackageNum && !listCookGreedItems.get(position).isIsok()) {
			MainToast.show(
					this,
					"     为了保障菜品质量\n我们暂时只提供" + bigPackageNum
							+ "菜服务\n 宴请建议选择私人订制  ", Toast.LENGTH_SHORT);
			return;
		} else if (listCookGreedItems.get(position).isIsok()) {
			listCookGreedItems.get(position).setIsok(false);
		} else {
			listCookGreedItems.get(position).setIsok(true);
		}
		// Recounting the whole list, rather than adding or subtracting one, keeps selectedCount
		// equal to the number of checked rows.
		selectedCount = enough(listCookGreedItems);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回按钮
			myApplication.pvAndUvCount(getString(R.string.PBlddx));
			// If any row is checked, back asks before throwing the selection away.
			if (selectedCount != 0) {
				alertDialogFinish(this);
			} else {
				this.finish();
			}
			break;
		case R.id.btn_index:// 立即预定按钮
			myApplication.pvAndUvCount(getString(R.string.PBlddj));
			MobclickAgent.onEvent(CookXuanGreedActivity.this,
					"KITCHENER-RECIPE-OK");
			// Book-now with checked rows asks whether to abandon them; with none it goes straight
			// on and sends no item list or recipe_num.
			if (selectedCount != 0) {
				alertDialog(this);

			} else {
				Intent intentpro = new Intent(CookXuanGreedActivity.this,
						CookPromptlyActivity.class);
				// 传入购买的套餐，详情页获得的厨师信息
				Bundle bundlepro = new Bundle();
				bundlepro.putSerializable("cookDetail", cookResult);
				bundlepro.putString("detailTimeFormat", detailTimeFormat);
				bundlepro.putSerializable("packagesub", packagesub);
				bundlepro.putSerializable("address_cook_list", address_cook_list);
				intentpro.putExtras(bundlepro);
				startActivity(intentpro);
			}
			break;
		case R.id.ll_ok:// 选好了按钮
			myApplication.pvAndUvCount(getString(R.string.PBldds));
			// Rebuilt on each tap from the checked rows, in list order; it may be empty.
			listXuanOk = new ArrayList<CookGreedItem>();
			for (int i = 0; i < listCookGreedItems.size(); i++) {
				if (listCookGreedItems.get(i).isIsok()) {
					listXuanOk.add(listCookGreedItems.get(i));
				}
			}
			MobclickAgent.onEvent(CookXuanGreedActivity.this,
					"KITCHENER-RECIPE-OK");

			Intent intent = new Intent(CookXuanGreedActivity.this,
					CookPromptlyActivity.class);
			// 传入购买的套餐，详情页获得的厨师信息
			Bundle bundle = new Bundle();
			bundle.putSerializable("cookDetail", cookResult);
			bundle.putString("detailTimeFormat", detailTimeFormat);
			// This is the package as last reassigned by enough, which may be larger than the one
			// received.
			bundle.putSerializable("packagesub", packagesub);
			bundle.putSerializable("address_cook_list", address_cook_list);
			// enough10 is only passed along from this activity's own intent.
			bundle.putBoolean("enough10",
					getIntent().getBooleanExtra("enough10", false));
			bundle.putSerializable("listXuanOk",
					(Serializable) listXuanOk); // 传入已选菜品
			bundle.putInt("recipe_num", recipe_num);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 满足小份情况
	 * 
	 * @param listCookGreedItems
	 */
	public int enough(List<CookGreedItem> listCookGreedItems) {
		Iterator<CookGreedItem> gouIter = listCookGreedItems.iterator();
		int count = 0;
		while (gouIter.hasNext()) {
			CookGreedItem gou = gouIter.next();
			if (gou.isIsok()) {
				count++;
			}
		}

		// Both counter views animate on every recount.
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale);
		Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		fl_count.startAnimation(scaleAnimation);
		tv_count.startAnimation(alphaAnimation);
		tv_count.setText(String.valueOf(count));

		// The count is raised to at least recipe_num, and the last listPackages entry whose count
		// fits wins. With recipe_num 4 and packages 4, 6, 8: 3 checked gives 4 and the 4 package,
		// while 7 checked passes 4 and then 6, ending on 6. If none fits, packagesub and the label
		// keep their values.
		int packageIndex;
		if (count <= recipe_num)
			packageIndex = recipe_num;
		else
			packageIndex = count;
		for (int i = 0; i < listPackages.size(); i++) {
			Packages packages = listPackages.get(i);
			int packageNum = Integer.valueOf(packages.getRecipe_num());
			if (packageNum <= packageIndex) {
				tv_package_name.setText(packages.getName() + "/"
						+ packages.getPrice() + "元");
				packagesub = packages;
			}
		}
		// Redraws the rows so that the toggled check shows.
		adapterCookXuanGreed.notifyDataSetChanged();
		return count;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("厨师选菜页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("厨师选菜页");
		MobclickAgent.onPause(this);
	}

	/**
	 * 已选菜品时点击立即预定的提示
	 */
	private void alertDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否放弃选菜").setPositiveButton("放弃",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intentpro = new Intent(context,
								CookPromptlyActivity.class);
						// 传入购买的套餐，详情页获得的厨师信息
						Bundle bundlepro = new Bundle();
						bundlepro.putSerializable("cookDetail", cookResult);
						bundlepro.putString("detailTimeFormat", detailTimeFormat);
						// Sends the package from the intent rather than packagesub, so any package
						// raised by enough is dropped along with the selections; this activity
						// stays open underneath.
						bundlepro.putSerializable("packagesub", getIntent()
								.getExtras().getSerializable("packagesub"));
						bundlepro.putSerializable("address_cook_list",
								address_cook_list);
						intentpro.putExtras(bundlepro);
						startActivity(intentpro);
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	// 点返回关闭当前页面时弹窗提示是否放弃选菜
	private void alertDialogFinish(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否放弃选菜").setPositiveButton("放弃",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closes without passing any selection back.
						CookXuanGreedActivity.this.finish();
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 点击返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Behaves like the back button and returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectedCount != 0) {
				alertDialogFinish(this);
			} else {
				this.finish();
			}
		}
		return false;
	}
}
