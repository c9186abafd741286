/*
 * Shows the order list as three swipeable pages (all, awaiting payment, awaiting comment) under
 * three tab buttons and a sliding underline cursor. onCreateView builds the views, pager and
 * adapter first, then fills the adapter with the three child fragments only when a user id is
 * stored, so without one the pager stays empty. Tapping a button moves the pager. The page-change
 * listener then recolors the buttons and animates the cursor from the previous page, with
 * currIndex recording the last page. Each resume may also show a rating dialog gated by a stored
 * counter.
 */
package com.example.idachuappone.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.R;
import com.example.idachuappone.order.frag.FragOrderAll;
import com.example.idachuappone.order.frag.FragOrderComment;
import com.example.idachuappone.order.frag.FragOrderPay;
import com.example.idachuappone.person.activity.IdeaActivity;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.PrefUtil;
import com.example.idachuappone.utils.SPLocalUtil;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 订单列表fragmentTwo
 */
public class OrderFragTwo extends BaseFragment implements View.OnClickListener {
	/**按钮全部*/
	private Button btn_all;
	/**按钮待付款*/
	public Button btn_pay;
	/**按钮待点评*/
	public Button btn_comment;
	/**fragment适配器*/
	private OrderAdapter orderAdapter;
	/**
	 * Holds the three child fragments in pager order; positions 0, 1 and 2 map to button index 1,
	 * 2 and 3.
	 */
	private List<Fragment> lists;
	private ViewPager viewPager;
	/** 动画图片 **/
	private ImageView cursor;
	/** 动画图片偏移量 **/
	private int offset = 0;
	/** 动画图片宽度 **/
	private int bmpW; 
	/** 当前页卡编号 **/
	private int currIndex = 0; 
	/**
	 * Button index 1 to 3 of the last tab tapped; initView resets it to 1 and only onClick updates
	 * it, since swipes recolor through onPageSelected without touching it.
	 */
	public int index;
	/**待评论全部，立即评论*/
	private TextView tv_ok;
	/**待评论全部，意见反馈*/
	private TextView tv_no;
	/**待评论全部，在想想*/
	private TextView tv_next;
	private Dialog dialogComment;
	
	/**
	 * These public fragment references stay null until initData runs, which happens only when a
	 * user id is stored.
	 */
	public FragOrderAll fragOrderAll;
	public FragOrderPay fragOrderPay;
	public FragOrderComment fragOrderComment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_two, null);
		// Binds the annotated rl_top_click handler to the inflated view, so it must come after
		// inflation.
		ViewUtils.inject(this,view);
		// initView must run before initData because it creates orderAdapter, which initData fills
		// and notifies.
		initView(view);
		if(PrefUtil.getInstance(getActivity()).getUID()!=null){
			initData();
		}
		return view;
	}

	private void initData() {
		lists = new ArrayList<Fragment>();
		fragOrderAll = new FragOrderAll();
		fragOrderPay = new FragOrderPay();
		fragOrderComment = new FragOrderComment();
		lists.add(fragOrderAll);
		lists.add(fragOrderPay);
		lists.add(fragOrderComment);
		orderAdapter.setList(lists);
		orderAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onPageStart("订单列表页");
		showCommentDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd("订单列表页");
	}

	@SuppressWarnings("deprecation")
	private void showCommentDialog() {
		// The dialog shows only when the stored counter is exactly 5; writing 6 first means later
		// resumes skip it while the counter stays 6.
		if(SPLocalUtil.getInstance(getActivity()).getShowDetailShopComment()==5){
			SPLocalUtil.getInstance(getActivity()).setShowDetailShopComment(6);
			dialogComment = new Dialog(getActivity(), R.style.cusProgressDialog_has_dim);
			View view = LinearLayout.inflate(getActivity(),
					R.layout.dialog_order_comment, null);
			tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			tv_ok.setOnClickListener(this);
			tv_no = (TextView) view.findViewById(R.id.tv_no);
			tv_no.setOnClickListener(this);
			tv_next = (TextView) view.findViewById(R.id.tv_next);
			tv_next.setOnClickListener(this);
			// 显示dialog
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (Utils.getScreenWidth(getActivity()) * 0.875),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogComment.setContentView(view, params);
			// Outside touches do not cancel it, so the dialog closes only through one of its three
			// options, each of which dismisses it.
			dialogComment.setCanceledOnTouchOutside(false);
			dialogComment.show();
		}
	}
	
	private void initView(View view) {
		InitImageView(view);
		btn_all = (Button) view.findViewById(R.id.btn_all);
		btn_all.setOnClickListener(this);
		index = 1;
		currIndex = 0;
		btn_pay = (Button) view.findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		btn_comment = (Button) view.findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		initButtonLine(index);
		viewPager = (ViewPager) view.findViewById(R.id.vp_order);
		// With only three pages, this keeps every page's fragment alive instead of letting the
		// state adapter destroy off-screen ones.
		viewPager.setOffscreenPageLimit(3);
		orderAdapter = new OrderAdapter(getChildFragmentManager());
		viewPager.setAdapter(orderAdapter);
		viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			// Computed when the listener is created, after InitImageView has set offset and bmpW.
			// On a 1080 px screen bmpW is 360 and offset 0, so one is 360 and two is 720.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			int two = one * 2;// 页卡1 -> 页卡3 偏移量
			@Override
			public void onPageSelected(int position) {
				
				if (position == 0) {
					initButtonLine(1);
				} else if (position == 1) {
					initButtonLine(2);
				} else {
					initButtonLine(3);
				}
				Animation animation = null;
				// The cursor slides from the previous page's x position to the new one; for
				// example, moving from page 0 to page 2 animates from offset to two.
				switch (position) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
				}
				currIndex = position;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_all:
			myApplication.pvAndUvCount(getString(R.string.PCa));
			index = 1;
			// Passing false jumps without smooth scrolling; the page listener still does the
			// recoloring and moves the cursor.
			viewPager.setCurrentItem(0,false);
			break;
		case R.id.btn_pay:
			myApplication.pvAndUvCount(getString(R.string.PCw));
			index = 2;
			viewPager.setCurrentItem(1,false);
			break;
		case R.id.btn_comment:
			myApplication.pvAndUvCount(getString(R.string.PCe));
			index = 3;
			viewPager.setCurrentItem(2,false);
			break;
		case R.id.tv_ok:
			dialogComment.dismiss();
			try {
				// Opens the store listing through the market scheme; if no app handles it,
				// startActivity throws and the toast is shown instead.
				Uri uri = Uri.parse("market://details?id=com.example.idachuappone");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				MainToast.show(getActivity(), "没有找到应用市场", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.tv_no:
			dialogComment.dismiss();
			Intent intentIdea = new Intent(getActivity(), IdeaActivity.class);
			startActivity(intentIdea);
			break;
		case R.id.tv_next:
			dialogComment.dismiss();
			break;
		}
	}
	
	/**
	 * Resets all three buttons to the default color, then highlights one; an index outside 1 to 3
	 * leaves all three unhighlighted.
	 */
	public void initButtonLine(int index){
		btn_all.setTextColor(getResources().getColor(R.color.color_order_list_txt_top));
		btn_pay.setTextColor(getResources().getColor(R.color.color_order_list_txt_top));
		btn_comment.setTextColor(getResources().getColor(R.color.color_order_list_txt_top));
		
		if(index ==1){
			btn_all.setTextColor(getResources().getColor(R.color.color_two_main));
		}else if(index==2){
			btn_pay.setTextColor(getResources().getColor(R.color.color_two_main));
		}else if(index==3){
			btn_comment.setTextColor(getResources().getColor(R.color.color_two_main));
		}
		
	}
	
	/**
	 * Built on the child fragment manager so the pages are nested in this fragment; an unset list
	 * reports zero pages, which keeps the pager empty before initData.
	 */
	private class OrderAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;
		
		public void setList(List<Fragment> list) {
			this.list = list;
		}

		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {
			return list == null ? null : list.get(arg0);
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
	}
	
	@OnClick(R.id.rl_top)
	public void rl_top_click(View view){
		// Posts the plain string "top" on the default EventBus, where subscribers taking a String
		// receive it.
		EventBus.getDefault().post("top");
	}
	
	/**
	 * 动画图片 初始化
	 */
	private void InitImageView(View v) {
		cursor = (ImageView) v.findViewById(R.id.cursor);
		int screenW = Utils.getScreenWidth(getActivity());// 获取分辨率宽度
		// bmpW is a third of the screen width, so the offset below always comes out as zero, since
		// both terms of the subtraction are equal.
		bmpW = screenW / 3;// 取得图片宽度 (一张图片)
		offset = ((screenW / 3) - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset * 2, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		// The cursor is a bar one tab wide and 3 dp tall, pinned to the bottom; the 30 dp side
		// padding narrows the visible line within that width.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				bmpW, Utils.dip2px(getActivity(), 3));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cursor.setLayoutParams(layoutParams);
		cursor.setPadding(Utils.dip2px(getActivity(), 30),0,Utils.dip2px(getActivity(), 30),0);
	}

}
