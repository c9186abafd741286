/*
 * Adds a "load more" footer to a ListView and starts loading when the user reaches the end of the
 * list or taps the footer button. The footer is measured once and then hidden by a negative top
 * padding equal to its height. onScroll records whether the last row is in view. When scrolling
 * settles or flings at the bottom, onScrollStateChanged reveals the footer, scrolls to it and
 * calls the listener's onLoadMoring. isLoadMoring blocks further loads until the caller calls
 * hideFooterView. That call chooses between showing the button again and showing the no-data
 * image.
 */
package com.example.idachuappone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.idachuappone.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout ll_add_data;
	private ImageView img_none_data;
	private View footerView;// 脚布局
	/**
	 * Measured once in initFooter; reused as the negative top padding that collapses the footer in
	 * initFooter and hideFooter.
	 */
	private int footerViewHeight;// 脚布局高度
	/**
	 * Set when a load starts, from either the scroll or the button path, and cleared only by
	 * hideFooterView, so a second onLoadMoring cannot start before the caller reports completion.
	 */
	private boolean isLoadMoring = false;// 正在加载中...
	/**
	 * Refreshed on every onScroll callback and read in onScrollStateChanged once scrolling goes
	 * idle or flings.
	 */
	private boolean isScrollToBottom;// 是否滚动到底部
	private OnRefreshListener mOnRefreshListener;
	private Button btn_add;
	/**
	 * Last value passed to hideFooterView; false stops scroll-triggered callbacks, although
	 * reaching the bottom still sets isLoadMoring and reveals the footer.
	 */
	private boolean isadddata=true;
	
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFooter(); // 初始化上啦加载脚布局
		setOnScrollListener(this);
		this.getChildCount();
	}

	public void addLvHead(View view) {
		this.addHeaderView(view);
	}
	
	/**
	 * 初始化脚布局
	 */
	private void initFooter() {
		// 加载布局文件
		footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.listview_footer, null);
		btn_add = (Button) footerView.findViewById(R.id.btn_add);
		// Manual load-more path; unlike the scroll path it does not check isadddata, but
		// hideFooterView(false) hides the button, so it can no longer be tapped.
		btn_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isLoadMoring==false){
					isLoadMoring = true;
					ll_add_data.setVisibility(View.VISIBLE);
					btn_add.setVisibility(View.GONE);
					img_none_data.setVisibility(View.GONE);
					
					mOnRefreshListener.onLoadMoring();
				}
			}
		});
		img_none_data=(ImageView) footerView.findViewById(R.id.img_none_data);
		
		ll_add_data=(LinearLayout) footerView.findViewById(R.id.ll_add_data);
		
		// 手动测量
		footerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		footerViewHeight = footerView.getMeasuredHeight();
		// A negative top padding equal to the full height leaves the footer attached but takes up
		// no visible space until a load starts.
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		// 设置脚布局
		addFooterView(footerView);
		getHeaderViewsCount();

	}
	/**
	 * 当ListView滚动状态发生变化
	 * SCROLL_STATE_IDLE, 空闲状态
	 * SCROLL_STATE_TOUCH_SCROLL,触摸滚动状态
	 * SCROLL_STATE_FLING,滑翔状态(惯性滚动)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// (滚动空闲 || 惯性滚动) && 正在滚动到ListView的最底部
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isScrollToBottom && isLoadMoring == false) {
			// 改变加载状态
			isLoadMoring = true;
			// Zero padding restores the footer's full height so the loading row becomes visible.
			footerView.setPadding(0, 0, 0, 0);
			// 显示脚布局
			setSelection(getCount());
			// 加载更多数据
			if (mOnRefreshListener != null && isadddata) {
				// Switches the footer to its loading state: the progress area is shown, and the
				// button and no-data image are hidden.
				ll_add_data.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.GONE);
				img_none_data.setVisibility(View.GONE);
				
				mOnRefreshListener.onLoadMoring();
			}
		}
	}
	/**
	 * 滚动过程回调函数
	 * firstVisibleItem, 第一个对用户可见条目对应的索引值
	 * visibleItemCount,对用户可见在条目总数
	 * totalItemCount,总条目个数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//当最后一个条目索引值 与 总条目个数之间的关系
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// totalItemCount includes the footer row, so with firstVisibleItem 5 and 6 visible
			// rows out of 11, the collapsed footer is in view and this counts as the bottom.
			isScrollToBottom = true;
		} else {
			isScrollToBottom = false;
		}
	}
	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}
	/**
	 * 加载完毕,隐藏脚布局
	 */
	public void hideFooter() {
		// Only collapses the footer; isLoadMoring is left as it is, so loading stays blocked until
		// hideFooterView runs.
		footerView.setPadding(0, -footerViewHeight, 0, 0);
	}
	public void hideFooterView(boolean isadd) {
		
		// Stored before the views are switched so the next scroll to the bottom knows whether to
		// call onLoadMoring.
		isadddata = isadd;
		if(isadddata)
		{
			// More data may follow: the load-more button is shown again for a manual load.
			ll_add_data.setVisibility(View.GONE);
			btn_add.setVisibility(View.VISIBLE);
			img_none_data.setVisibility(View.GONE);
		}
		else {
			// No more data: only the no-data image remains visible.
			ll_add_data.setVisibility(View.GONE);
			btn_add.setVisibility(View.GONE);
			img_none_data.setVisibility(View.VISIBLE);
		}
		
		// Cleared last, which allows the next scroll or button load to start.
		isLoadMoring = false;
	}

}
