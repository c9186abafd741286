/*
 * Binds a list of FamilyFeast entries to rows showing a head image, name, slogan and starting
 * price. A ViewHolder stored in each row's tag lets recycled rows skip the view lookups. setList
 * only swaps the reference, so the owning list view needs a refresh after it is called. Until a
 * list is set, the adapter reports zero rows.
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
import com.example.idachuappone.index.entity.FamilyFeast;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 家宴列表
 */
public class AdapterFamilyFeast extends BaseAdapter {
	private Context context;
	private BitmapUtils bu;
	private List<FamilyFeast> list;

	public AdapterFamilyFeast(Context context, BitmapUtils bu) {
		this.context = context;
		this.bu = bu;
	}

	public void setList(List<FamilyFeast> list) {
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
			convertView = LinearLayout.inflate(context, R.layout.simple_family_feast_item, null);
			holder = new ViewHolder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_slogan = (TextView) convertView.findViewById(R.id.tv_slogan);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			// The holder rides on the row through its tag, so a recycled convertView gives back
			// the same four views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyFeast familyFeast = list.get(position);
		bu.display(holder.img_head, familyFeast.getHead());
		holder.tv_name.setText(familyFeast.getName());
		holder.tv_slogan.setText(familyFeast.getSlogan());
		// A price of 88 shows as "￥88起".
		holder.tv_price.setText("￥" + familyFeast.getPrice() + "起");
		return convertView;
	}

	private class ViewHolder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_slogan;
		TextView tv_price;
	}
}
