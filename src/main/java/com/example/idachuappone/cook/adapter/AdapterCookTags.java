/*
 * Shows cuisine tags for filtering the cook list and highlights the row whose position equals
 * index. The list is created in the constructor and filled by setDataForLoader, which replaces or
 * appends.
 */
package com.example.idachuappone.cook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.Tags;

import java.util.ArrayList;
import java.util.List;

/**
 * 厨师列表筛选的菜系标签
 */
public class AdapterCookTags extends BaseAdapter {
	private Context context;
	private List<Tags> list;
	private int index;	//选中的标签

	public AdapterCookTags(Context context) {
		this.context = context;
		list = new ArrayList<Tags>();
	}

	public void setDataForLoader(List<Tags> list, boolean isClear) {
		if (isClear) {
			this.list.clear();
		}
		// The list passed in must be non-null. Its items are copied into the adapter's own list.
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void setIndex(int index) {
		// Does not refresh the view, so the caller must call notifyDataSetChanged. index starts at
		// 0, so the first tag is highlighted until it is set.
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = LinearLayout.inflate(context, R.layout.simple_cook_tags_item, null);
		}
		TextView tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
		tv_tag.setText(list.get(position).getName());
		if (position == index) {
			tv_tag.setBackgroundColor(context.getResources().getColor(R.color.color_two_main));
			tv_tag.setTextColor(Color.rgb(255, 255, 255));
		} else {
			// Background and text colour are both reset here, because a recycled row may last have
			// been the highlighted one.
			tv_tag.setBackgroundColor(Color.parseColor("#f6f6f6"));
			tv_tag.setTextColor(Color.parseColor("#232323"));
		}
		return convertView;
	}
}
