/*
 * Scroll view that reports its offset to a listener and moves a sticky child between two
 * containers based on scroll depth. After the finger lifts, a Handler polls getScrollY until it
 * stops changing. Each poll re-parents the sticky view and fires the scroll, top and bottom
 * callbacks.
 */
package com.example.idachuappone.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{

	private OnScrollListener onScrollListener;
	/**
	 * A tick schedules another tick only while the offset differs from lastScrollY, so polling
	 * ends on the first tick that sees no movement. The work below still runs on every tick,
	 * including that last one.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int scrollY = MyScrollView.this.getScrollY();
			// 仍在滚动时继续轮询，直到停止
			if(lastScrollY!=scrollY){
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			//移动距离顶部的距离
			if (afterview!=null&&suspendingview!=null&&suspendingTopView!=null) {
				// searchLayoutTop stays 0 until onWindowFocusChanged reads beforeview's bottom, so
				// before then any positive offset puts the sticky view in afterview.
				if (scrollY<searchLayoutTop) {
					//未滚过搜索栏位置，将之转移到顶层悬停layout中
					if (suspendingview.getParent()!=suspendingTopView) {
						((ViewGroup) afterview).removeView(suspendingview);
						((ViewGroup) suspendingTopView).addView(suspendingview);
					}
				}else {
					//已滚过搜索栏位置，放回原布局中
					if (suspendingview.getParent()!=afterview) {
						((ViewGroup) suspendingTopView).removeView(suspendingview);
						((ViewGroup) afterview).addView(suspendingview);
					}
				}				
			}
			//控件可见高度
			int scrollviewHeight = getHeight();
			//控件item的总高度
			int itemHeight = getChildAt(0).getMeasuredHeight();
			
			// Bottom detection needs exact equality: with a height of 800 and a child of 2000,
			// only scrollY 1200 fires onScrollBottom, which is passed the child height.
			if(onScrollListener!=null){
				onScrollListener.onScroll(scrollY);
				//滚动到顶部
				if(scrollY==0){
					Log.i("myscroll", "scroll top");
					onScrollListener.onScrollTop(scrollY);
				}
				//滚动到底部
				if(scrollY+scrollviewHeight==itemHeight){
					Log.i("myscroll", "scroll bottom");
					onScrollListener.onScrollBottom(itemHeight);
	            }
			}
		}
	};
	//记录最后一次滚动的y坐标
	private int lastScrollY=0;

	public MyScrollView(Context context) {
		super(context,null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnScrollListener{
		public void onScroll(int scrollY);
		void onScrollBottom(int scrollY);
		void onScrollTop(int scrollY);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener=onScrollListener;
	}
	//原布局
	private View afterview;
	//悬停布局
	private View suspendingview;
	//搜索栏布局
	private View beforeview;
	//悬停布局所在顶部位置
	private View suspendingTopView;
	//搜索栏布局底部位置
	private int searchLayoutTop;
	
	/**
	 * Both containers must be ViewGroups because the handler casts them. Call this before the
	 * window gains focus so the threshold comes from beforelayout.
	 */
	public void setsuspendingView(View beforelayout, View suspendingView, View afterlayout, View suspendingTopLayout){
		afterview=afterlayout;
		suspendingview=suspendingView;
		beforeview=beforelayout;
		suspendingTopView = suspendingTopLayout;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(onScrollListener!=null){
			onScrollListener.onScroll(lastScrollY=this.getScrollY());
		}
		lastScrollY = this.getScrollY();
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			// lastScrollY was just set, so the first tick keeps polling only if the view moved
			// during these 20 ms.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		case MotionEvent.ACTION_MOVE:
			getScrollY();
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus&&beforeview!=null) {
			searchLayoutTop = beforeview.getBottom();
			Log.i("myscroll", "beforeview:"+searchLayoutTop);
		}
	}
	
}
