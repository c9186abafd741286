/*
 * Generic list adapter: subclasses bind each row in convert, while CommenViewHolder inflates and
 * recycles rows. The data lives in one list that starts empty and is either replaced or appended
 * to.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器, 子类在 convert 中填充每一行.
 */
public abstract class CommenAdapter<T> extends BaseAdapter {

	protected Context context;
	protected int layoutId;
	protected List<T> datas = new ArrayList<T>();

	public CommenAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	// isClear 为 true 时替换原数据, 否则追加
	public void updateViewData(List<T> list, boolean isClear) {
		if (isClear) {
			datas.clear();
		}
		// The list must be non-null. Example: 10 rows plus a page of 10 with isClear false gives
		// 20 rows.
		datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommenViewHolder holder = CommenViewHolder.get(context, convertView, parent, layoutId, position);
		// Recycled rows keep the previous item's content, so convert must set every view it
		// touches.
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(CommenViewHolder holder, T t);
}
