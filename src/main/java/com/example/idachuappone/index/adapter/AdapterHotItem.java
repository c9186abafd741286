/*
 * Binds HotServiceItem entries to rows showing a list image, name and price text, keeping per-row
 * view references in a ViewHolder tag. Unlike the adapters that take a BitmapUtils from their
 * caller, it creates its own from the context in the constructor, so each instance carries its own
 * image loader. With no list set the count is zero and no row is built.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.HotServiceItem;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 私人定制的宴席列表
 */
public class AdapterHotItem extends BaseAdapter {
	private Context context;
	private List<HotServiceItem> list;
	private BitmapUtils bu;

	public AdapterHotItem(Context context) {
		this.context = context;
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	public void setList(List<HotServiceItem> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.simple_hot_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price_info = (TextView) convertView.findViewById(R.id.tv_price_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotServiceItem item = list.get(position);
		// The row shows list_img, not first_img; if the JSON lacked list_img, the loader is handed
		// null.
		bu.display(holder.img, item.getList_img());
		holder.tv_name.setText(item.getName());
		holder.tv_price_info.setText(item.getPrice_info());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tv_name;
		TextView tv_price_info;
	}
}
