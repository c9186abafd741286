/*
 * List adapter for an order's ingredient fee breakdown. Each Material row shows its name with the
 * unit description, the quantity with its unit, and a line total of price times quantity passed
 * through ComUtil.FormatDistance. Rows are reused through a ViewHolder stored in the view tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.example.idachuappone.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.Material;
import com.example.idachuappone.utils.ComUtil;

import java.util.List;

/**
 * 食材费清单
 */
public class IngAdapter extends BaseAdapter {
	private Context context;
	private List<Material> list;

	public IngAdapter(Context context, List<Material> list) {
		this.context = context;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.simple_ing_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Material material = list.get(position);
		// Full-width parentheses wrap the unit description; with description "500g" the row reads
		// name（500g）.
		viewHolder.tv_name.setText(material.getName() + "（" + material.getUnit_description() + "）");
		viewHolder.tv_cost.setText(material.getCost() + material.getUnit());
		// The line total is a numeric product turned into text before formatting; price 2.5 and
		// cost 3 give "7.5", shown after "¥" in whatever form FormatDistance returns.
		viewHolder.tv_price.setText("¥" + ComUtil.FormatDistance(material.getPrice() * material.getCost() + ""));
		return convertView;
	}

	/**
	 * Caches the three TextViews of a row so rebinding a recycled view skips the lookups.
	 */
	private class ViewHolder {
		TextView tv_name, tv_cost, tv_price;
	}
}
