/*
 * Endless image carousel. The pager reports Integer.MAX_VALUE pages and maps each position by
 * modulo onto a shared pool of ImageViews and onto the recipe list, rebinding the image each time
 * a page is created.
 */
package com.example.idachuappone.cook.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.idachuappone.cook.entity.Recipe;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 厨师详情页的拿手菜轮播, 无限循环
 */
public class CookVpImageAdapter extends PagerAdapter {
	private List<ImageView> viewlist;
	private List<Recipe> list;
	private BitmapUtils bu;

	public CookVpImageAdapter(List<ImageView> viewlist, List<Recipe> list, BitmapUtils bu) {
		this.viewlist = viewlist;
		this.list = list;
		this.bu = bu;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 views and 5 recipes, position 7 uses view 1 with recipe 2. Both lists
		// must be non-empty, or the modulo divides by zero.
		ImageView view = viewlist.get(position % viewlist.size());
		// 同一个View循环使用, 先从原来的位置移除
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		bu.display(view, list.get(position % list.size()).getImg());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// View在下次使用时移除
	}
}
