/*
 * Lists message tags and colours a tag as selected when its text appears anywhere in the current
 * message content. The setters only store values, so the caller must refresh the list after
 * changing the tags or the content.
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

import java.util.List;

/**
 * 留言页的标签, 留言中已有的标签显示为选中
 */
public class AdapterCookMessage extends BaseAdapter {
	private Context context;
	private List<String> list;
	private String content = "";	//当前的留言内容

	public AdapterCookMessage(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setContent(String content) {
		this.content = content;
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
			convertView = LinearLayout.inflate(context, R.layout.simple_cook_message_item, null);
		}
		TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
		tv_message.setText(list.get(position));
		// This is a substring test. Tag "spicy" is highlighted for content "not too spicy", and
		// null content highlights nothing.
		if (content != null && content.indexOf(list.get(position)) != -1) {
			tv_message.setTextColor(context.getResources().getColor(R.color.color_two_main));
		} else {
			// Rows are recycled, so the unselected colour must be set explicitly.
			tv_message.setTextColor(Color.parseColor("#232323"));
		}
		return convertView;
	}
}
