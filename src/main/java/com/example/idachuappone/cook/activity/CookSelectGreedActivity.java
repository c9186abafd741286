/*
 * Lets the user pick recipes for a cook's package and passes the picks on to order confirmation.
 * Picks arrive as EventBus events from the list fragment and the search fragment. Each pick
 * toggles membership in the cart list `lists`, refreshes the count badge and, through showHiden,
 * reselects the package whose recipe count equals the cart size. The search fragment is stacked on
 * top of the main one and gets the current cart. When the cart popup deletes an item, both
 * fragments are told, so their checkmarks stay in step with the cart. The confirm button forwards
 * the cook, the time, the address, the chosen package and the cart.
 */
package com.example.idachuappone.cook.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.adapter.CookShopAdapter;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;
import com.example.idachuappone.cook.frag.FragCookSelectGreed;
import com.example.idachuappone.cook.frag.FragCookSelectGreedSearch;
import com.example.idachuappone.index.entity.MyEvents;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.order.activity.OrderInfoConfirmActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CookSelectGreedActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;
	@ViewInject(R.id.tv_zhishao)
	private TextView tv_zhishao;
	@ViewInject(R.id.tv_package_name)
	private TextView tv_package_name;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;

	/**
	 * Created at once because initData writes recipe_num_many into it before
	 * initFragCookSelectGreedFrag adds it to the container.
	 */
	private FragCookSelectGreed fragCookSelectGreed = new FragCookSelectGreed();
	/**
	 * Stays null until the first search event, so the cart-delete callback checks for null before
	 * telling it about a removal.
	 */
	private FragCookSelectGreedSearch fragCookSelectGreedSearch;

	/**
	 * Package received under "packagesub"; showHiden falls back to it whenever no package matches
	 * the cart size.
	 */
	private Packages packagees;
	/**
	 * Package sent on confirm; showHiden sets it to the listPackages entry whose recipe count
	 * equals the cart size, or otherwise to packagees.
	 */
	private Packages packagesub;
	private List<Packages> listPackages;
	private CookResult cookResult;
	private Addresses address_cook_list;
	private String detailTimeFormat;
	private CookShopAdapter cookShopAdapter;
	private PopupWindow popupWindow;
	/**
	 * Cart of selected recipes: shopDataUpdate toggles it, the popup lists it, and it is handed to
	 * the search fragment and to the order screen.
	 */
	private List<SelectGreedRecipe> lists;
	/**
	 * Largest allowed selection, read from the last listPackages entry; it caps picks made in the
	 * search results.
	 */
	private int recipe_num_many;
	private int recipe_num_few;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_select_greed);
		// Registering here and unregistering in onDestroy limits onEventMainThread to the
		// activity's lifetime.
		EventBus.getDefault().register(this);
		// Field injection must happen before any view field or @OnClick handler is used.
		ViewUtils.inject(this);
		initView();
		// 获取数据
		initData();
		// initData must run first, because the fragment's arguments need cookResult's id and its
		// recipe_num_many must already be set.
		initFragCookSelectGreedFrag();
	}

	/**
	 * 默认显示选择小份菜的fragment
	 */
	private void initFragCookSelectGreedFrag() {
		// fm and ft come from BaseActivity; commitAllowingStateLoss lets the add go through even
		// after the state has been saved.
		ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("cookid", cookResult.getId());
		fragCookSelectGreed.setArguments(bundle);
		ft.add(R.id.fl_content, fragCookSelectGreed, "fragCookSelectGreed");
		ft.commitAllowingStateLoss();
	}

	private void initView() {
	}

	private void initData() {
		lists = new ArrayList<SelectGreedRecipe>();
		// Every extra is read without a null check, so a missing extras bundle throws, and
		// listPackages must be non-empty with numeric recipe_num strings or the parsing below
		// throws.
		packagees = (Packages) getIntent().getExtras().getSerializable(
				"packagesub");
		listPackages = (List<Packages>) getIntent().getExtras()
				.getSerializable("listPackages");
		cookResult = (CookResult) getIntent().getExtras().getSerializable(
				"cookDetail");
		detailTimeFormat = getIntent().getExtras().getString("detailTimeFormat");
		address_cook_list = (Addresses) getIntent().getExtras().getSerializable(
				"address_cook_list");
		// The last entry is taken as the largest package and the first as the smallest, so
		// listPackages must be in ascending recipe-count order; counts 4, 6, 8 give many = 8 and
		// few = 4.
		recipe_num_many = Integer.valueOf(listPackages
				.get(listPackages.size() - 1).getRecipe_num());
		recipe_num_few = Integer.valueOf(listPackages.get(0).getRecipe_num());
		fragCookSelectGreed.recipe_num_many = recipe_num_many;

	}

	/**
	 * 点击购物车
	 * 
	 * @param v
	 */
	@OnClick(R.id.img_shop)
	private void imgShop(View v) {
		// An empty cart opens no popup.
		if (null == lists || lists.size() == 0) {
			return;
		}

		View view = LayoutInflater.from(this).inflate(R.layout.pop_shop_cart,
				null);
		// 获取屏幕Rect
		Rect outRect = new Rect();
		// The popup's height is the content area's height less 48 dp, as converted by
		// Utils.dip2px.
		this.getWindow().findViewById(android.R.id.content)
				.getDrawingRect(outRect);
		// 设置高度
		int height = outRect.height() - Utils.dip2px(this, 48);

		ListView lv_shop = (ListView) view.findViewById(R.id.lv_shop);

		cookShopAdapter = new CookShopAdapter(this,
				R.layout.simple_cook_shop_item);
		lv_shop.setAdapter(cookShopAdapter);

		// 数据刷新
		cookShopAdapter.updateViewData(lists, true);
		cookShopAdapter.setCallBack(new CookShopAdapter.CallBack() {

			@Override
			public void delete(int position) {
				// Both fragments read lists.get(position) before the removal; removing first would
				// hand them the wrong recipe or index past the end.
				fragCookSelectGreed
						.updateGreedRecipe(lists.get(position));
				if (fragCookSelectGreedSearch != null) {
					fragCookSelectGreedSearch.updateGreedRecipe(lists
							.get(position));
				}
				lists.remove(position);
				// Emptying the cart hides the badge and closes the popup; otherwise the badge, the
				// package choice and the popup list are refreshed in place.
				if (lists.size() == 0 && popupWindow != null) {
					tv_num.setVisibility(View.GONE);
					popupWindow.dismiss();
				} else {
					tv_num.setText(lists.size() + "");
					showHiden();
					cookShopAdapter.updateViewData(lists, true);
				}
			}
		});
		// 空白区域
		View view_dissmiss = view.findViewById(R.id.view_dissmiss);
		view_dissmiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 取消
		RelativeLayout rl_dissmiss = (RelativeLayout) view
				.findViewById(R.id.rl_dissmiss);
		rl_dissmiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 动画
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.dialog_share_content_in);
		animation.setDuration(500);
		lv_shop.startAnimation(animation);
		// The popup spans the full screen width and is anchored below rl_bottom; the blank area
		// and the cancel row set up above both dismiss it.
		popupWindow = new PopupWindow(view, Utils.getScreenWidth(this), height,
				true);
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.color.trans));
		popupWindow.showAsDropDown(rl_bottom);

	}

	/**
	 * EventBus 接收消息
	 * 
	 * @param events
	 */
	public void onEventMainThread(MyEvents events) {

		// Search: stacks the search fragment on the main one with a back-stack entry, passing the
		// current cart, the search text, the cook id and the cap.
		if ("FragCookSelectGreed_et_search".equals(events.getPage())) {
			tv_title.setText("搜索结果");
			fragCookSelectGreedSearch = new FragCookSelectGreedSearch();
			Bundle bundle = new Bundle();
			bundle.putSerializable("lists", (Serializable) lists);
			bundle.putString("name", events.getData());
			bundle.putString("cookid", cookResult.getId());
			bundle.putInt("recipe_num_many", recipe_num_many);
			fragCookSelectGreedSearch.setArguments(bundle);
			ft = fm.beginTransaction();
			ft.add(R.id.fl_content, fragCookSelectGreedSearch,
					"fragCookSelectGreedSearch");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
		// Pick from the main list: only the cart is toggled here; this class applies no cap check
		// on this path.
		if ("CookSelectGreedAdapter_img_select".equals(events.getPage())) {// 选中
			SelectGreedRecipe selectGreedRecipe = (SelectGreedRecipe) events
					.getObj();
			shopDataUpdate(selectGreedRecipe);
		}
		if ("CookSelectGreedSearchAdapter_img_select".equals(events.getPage())) {// 搜索框内点击选中事件
			SelectGreedRecipe selectGreedRecipe = (SelectGreedRecipe) events
					.getObj();
			// Deselecting is always allowed, and a new pick only while the cart is below
			// recipe_num_many; with a cap of 8 and 8 in the cart, the toast appears instead.
			if (lists.size() < recipe_num_many || selectGreedRecipe.isSelect()) {
				if (selectGreedRecipe.isSelect())// 如选中改为非选中
					selectGreedRecipe.setSelect(false);
				else
					selectGreedRecipe.setSelect(true);
				// The event's data string is parsed as an int for the search fragment. The search
				// rows, the main list and the cart are all updated, so the three agree.
				fragCookSelectGreedSearch.updateGreedData(
						Integer.valueOf(events.getData()), selectGreedRecipe);
				fragCookSelectGreed.updateGreedData(selectGreedRecipe);
				shopDataUpdate(selectGreedRecipe);
			} else {
				// 当选择的菜品达到上限时
				MainToast.show(
						CookSelectGreedActivity.this,
						"     为了保障菜品质量\n我们暂时只提供" + recipe_num_many
								+ "菜服务\n 宴请建议选择私人订制  ", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 购物车数据刷新
	 */
	private void shopDataUpdate(SelectGreedRecipe selectGreedRecipe) {

		// Linear search by id: a hit removes the recipe and a miss appends it, so sending the same
		// recipe twice leaves the cart as it was.
		int index = -1;
		for (int i = 0; i < lists.size(); i++) {
			if (selectGreedRecipe.getId() == lists.get(i).getId()) {
				index = i;
				break;
			}
		}

		if (-1 == index) {
			lists.add(selectGreedRecipe);
		} else {
			lists.remove(index);
		}
		// The badge is hidden at zero and shows the cart size otherwise.
		if (lists.size() == 0) {
			tv_num.setVisibility(View.GONE);
			tv_num.setText(String.valueOf(lists.size()));
		} else {
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(String.valueOf(lists.size()));
		}
		showHiden();

	}

	/**
	 * 气泡刷新
	 */
	private void showHiden() {
		// Resetting to the incoming package first means a cart size with no exact match falls back
		// to it.
		packagesub = packagees;
		if (lists.size() == 0)
			btn_ok.setText("跳过选菜");
		// An empty cart, or one at least the incoming package's count, looks for an exact count
		// match. With incoming 4 and packages 4, 6, 8: a size of 6 picks the 6 package, 5 keeps
		// packagees, and 2 takes the else branch.
		if (lists.size() <= 0
				|| lists.size() >= Integer.parseInt(packagees.getRecipe_num())) {
			tv_zhishao.setVisibility(View.GONE);
			tv_package_name.setVisibility(View.GONE);
			btn_ok.setBackgroundColor(Color.parseColor("#e7380c"));
			btn_ok.setEnabled(true);

			int packageIndex = lists.size();
			for (int i = 0; i < listPackages.size(); i++) {
				Packages packages = listPackages.get(i);
				int packageNum = Integer.valueOf(packages.getRecipe_num());
				if (packageIndex == packageNum) {
					tv_package_name.setText(packages.getPrice() + "元");
					packagesub = packages;
					// Stops at the first package whose count equals the cart size.
					return;
				}
			}

		} else {// 未达到小份
			// Below the incoming package's count, only the button label changes and packagesub
			// stays packagees.
			tv_zhishao.setVisibility(View.GONE);
			tv_package_name.setVisibility(View.GONE);
			btn_ok.setText("选好了");
			btn_ok.setEnabled(true);
		}
	}

	/**
	 * 确定按钮，跳转订单确认页面
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_ok)
	private void btnOk(View v) {
		Intent intent = new Intent(CookSelectGreedActivity.this,
				OrderInfoConfirmActivity.class);
		// 传入购买的套餐，详情页获得的厨师信息
		Bundle bundlepro = new Bundle();
		// packagesub stays null until showHiden first runs.
		if (packagesub == null)
			packagesub = packagees;
		bundlepro.putSerializable("cookDetail", cookResult);
		bundlepro.putString("detailTimeFormat", detailTimeFormat);
		bundlepro.putSerializable("packagesub", packagesub);
		bundlepro.putSerializable("address_cook_list", address_cook_list);
		// The cart may be empty, in which case the order screen gets an empty list.
		bundlepro.putSerializable("lists", (Serializable) lists);
		intent.putExtras(bundlepro);
		startActivity(intent);
	}

	@OnClick(R.id.btn_back)
	private void btnBack(View v) {
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// Returns false for every key, so this method never marks a key event as consumed.
		return false;
	}

	/**
	 * 返回事件
	 */
	private void back() {
		// When the search fragment is stacked, pops two back-stack entries and restores the main
		// title; with no entries, closes the activity.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			fm.popBackStack();
			tv_title.setText("选择菜品");
		} else
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing and session analytics, paired with the calls in onPause.
		MobclickAgent.onPageStart("厨师选菜页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("厨师选菜页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
