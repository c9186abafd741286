/*
 * PagerAdapter that keeps removed page views in a scrap list. It hands the most recently removed
 * view back to getView as convertView, so subclasses bind recycled views the way list rows are
 * bound.
 */
package com.example.idachuappone.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面视图的PagerAdapter, 子类像列表适配器一样实现 getView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private List<View> scrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// convertView may come from any earlier position, so getView must rebind all of its
		// content.
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
