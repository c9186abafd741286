/*
 * Binds a cook's dishes for picking. Each row shows the image through BitmapUtils, the name, and a
 * selected or unselected icon read from the item's isok flag. The list passed in is held by
 * reference, so flipping isok on an item and refreshing the adapter updates its icon.
 */
package com.example.idachuappone.cook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookGreedItem;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 厨师拿手菜的选菜列表
 */
public class AdapterCookXuanGreed extends BaseAdapter {
	private Context context;
	private List<CookGreedItem> list;
	private BitmapUtils bu;

	public AdapterCookXuanGreed(Context context, List<CookGreedItem> list) {
		this.context = context;
		this.list = list;
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.simple_cook_xuan_greed_item, null);
		}
		ImageView img_greed = (ImageView) convertView.findViewById(R.id.img_greed);
		ImageView img_select = (ImageView) convertView.findViewById(R.id.img_select);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		CookGreedItem item = list.get(position);
		bu.display(img_greed, item.getImg());
		tv_name.setText(item.getName());
		// The icon is set on both branches, since a recycled row may still carry the previous
		// item's state.
		img_select.setImageResource(item.isIsok() ? R.drawable.icon_selected : R.drawable.icon_unselect);
		return convertView;
	}
}
