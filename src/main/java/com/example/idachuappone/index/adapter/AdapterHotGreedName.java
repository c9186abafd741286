/*
 * Lists recipe names from FamilyFeastRecipes as numbered text rows for the custom service page.
 * With no list set the count is zero and no row is built.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.FamilyFeastRecipes;

import java.util.List;

/**
 * 私人定制菜品名称
 */
public class AdapterHotGreedName extends BaseAdapter {
	private Context context;
	private List<FamilyFeastRecipes> list;

	public AdapterHotGreedName(Context context) {
		this.context = context;
	}

	public void setList(List<FamilyFeastRecipes> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.simple_hot_greed_name_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// Numbering is 1-based from the position, so position 0 named "X" shows "1、X". The
		// TextView is looked up on every call, whether the row is new or recycled.
		tv_name.setText((position + 1) + "、" + list.get(position).getName());
		return convertView;
	}
}
