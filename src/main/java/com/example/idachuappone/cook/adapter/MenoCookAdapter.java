/*
 * Lists the booking note options, each with an icon and text. Every option carries two icon
 * resources and its isSelect flag decides which one is drawn, so selecting is done by changing the
 * flag and refreshing.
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
import com.example.idachuappone.cook.entity.MenoCook;

import java.util.List;

/**
 * 立即预订页的备注标签(不吃辣,有小孩...), 选中时显示选中图标
 */
public class MenoCookAdapter extends BaseAdapter {
	private Context context;
	private List<MenoCook> listMenoCooks;

	public MenoCookAdapter(Context context) {
		this.context = context;
	}

	public void setListMenoCooks(List<MenoCook> listMenoCooks) {
		// Only stores the list; the caller refreshes the adapter.
		this.listMenoCooks = listMenoCooks;
	}

	@Override
	public int getCount() {
		return listMenoCooks == null ? 0 : listMenoCooks.size();
	}

	@Override
	public Object getItem(int position) {
		return listMenoCooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.simple_meno_cook_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		MenoCook menoCook = listMenoCooks.get(position);
		// img_p is shown when isSelect is true, img otherwise. setImageResource runs on every
		// bind, so a recycled row never keeps another option's icon.
		img.setImageResource(menoCook.isSelect ? menoCook.img_p : menoCook.img);
		tv.setText(menoCook.txt);
		return convertView;
	}
}
