/*
 * List adapter for FAQ entries. Each row shows the question numbered from one and its answer,
 * reusing row views through a ViewHolder kept in the view tag. A null list, or no setList call
 * yet, shows no rows.
 */
package com.example.idachuappone.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.person.entity.Help;

import java.util.List;

/**
 * 常见问题列表: 问题和回答
 */
public class HelpAdapter extends BaseAdapter {
	private Context context;
	private List<Help> list;

	public HelpAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the reference as given and does not refresh the list; the caller must notify the
	 * adapter after setting it.
	 */
	public void setList(List<Help> list) {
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
			convertView = LinearLayout.inflate(context, R.layout.simple_help_item, null);
			holder = new ViewHolder();
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Help help = list.get(position);
		// Numbering follows the row position, so position 0 shows "1. " before the question.
		holder.tv_question.setText((position + 1) + ". " + help.getQuestion());
		holder.tv_answer.setText(help.getAnswer());
		return convertView;
	}

	/**
	 * Holds the two TextViews of a row so a recycled view skips findViewById.
	 */
	private class ViewHolder {
		TextView tv_question, tv_answer;
	}
}
