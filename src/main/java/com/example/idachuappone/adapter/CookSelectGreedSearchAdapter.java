/*
 * Binds searched recipes to a sticky-header list. Each row shows the recipe image, name and
 * selection icon, and headers group rows by recipe type. The adapter never changes selection
 * itself: a tap posts an EventBus event carrying the row position and the recipe, and the
 * subscriber updates select and redraws.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;
import com.example.idachuappone.index.entity.MyEvents;
import com.example.idachuappone.ui.StickyListHeadersAdapter;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 选菜页搜索结果, 点击选中由页面统一处理(选菜数量上限)
 */
public class CookSelectGreedSearchAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private LayoutInflater mInflater;
	private List<SelectGreedRecipe> lists;
	private BitmapUtils bu;

	public CookSelectGreedSearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	/**
	 * The list is held, not copied. A null list shows zero rows.
	 */
	public void setLists(List<SelectGreedRecipe> lists) {
		this.lists = lists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists == null ? null : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simple_cook_select_greed_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		ImageView img_select = (ImageView) convertView.findViewById(R.id.img_select);
		ImageView img_greed = (ImageView) convertView.findViewById(R.id.img_greed);
		RelativeLayout rl_cook_select = (RelativeLayout) convertView.findViewById(R.id.rl_cook_select);
		// No null check is needed here: with a null list getCount is 0, so no row is bound.
		final SelectGreedRecipe selectGreedRecipe = lists.get(position);
		bu.display(img_greed, selectGreedRecipe.getHead());
		img_select.setImageResource(selectGreedRecipe.isSelect() ? R.drawable.icon_selected : R.drawable.icon_unselect);
		// A new listener is set on every bind, so a recycled row reports its current position and
		// recipe, not the ones it showed before.
		rl_cook_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first argument names the source adapter. The position travels as a string.
				EventBus.getDefault().post(new MyEvents("CookSelectGreedSearchAdapter_img_select",
						String.valueOf(position), selectGreedRecipe));
			}
		});
		text.setText(selectGreedRecipe.getName());
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simple_cook_select_greed_header_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(lists.get(position).getType_name());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the recipe type, so consecutive rows with the same type sit under one
		// header showing type_name. For example, types 1, 1, 2 give two headers.
		return lists.get(position).getType();
	}
}
