/*
 * Row helper that inflates a layout once, stores itself in the root view's tag, and caches child
 * views by id, so repeat binds skip findViewById.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder, 按id缓存行内的控件.
 */
public class CommenViewHolder {

	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;
	private int position;

	private CommenViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static CommenViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A non-null convertView must have been created here, so that its tag is a holder;
		// otherwise the cast fails. The position is refreshed on every bind.
		CommenViewHolder holder = convertView == null ? new CommenViewHolder(context, parent, layoutId)
				: (CommenViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: the caller's target type decides the result, and a mismatch throws
		// ClassCastException where the result is assigned.
		return (V) view;
	}

	public CommenViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}
}
