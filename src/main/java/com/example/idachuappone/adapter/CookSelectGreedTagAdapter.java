/*
 * Binds SelectGreedTag items into list rows and highlights the row whose position equals the index
 * given to setIndex. That row gets the main color background, white text and a visible select
 * image. Every other row gets a light gray background, dark text and a hidden image.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.SelectGreedTag;

public class CookSelectGreedTagAdapter extends CommenAdapter<SelectGreedTag> {
	/**
	 * Defaults to 0, so the first row shows as selected until setIndex is called. convert reads it
	 * only while binding, so a new value shows only once rows are bound again.
	 */
	private int index;
	public void setIndex(int index) {
		this.index = index;
	}

	public CookSelectGreedTagAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void convert(CommenViewHolder holder, SelectGreedTag t) {
		ImageView img_select = holder.getView(R.id.img_select);
		TextView tv_tag = holder.getView(R.id.tv_tag);
		tv_tag.setText(t.getName());
		// Both branches set every styled property, so a reused row view never keeps the highlight
		// from its earlier position.
		if(index==holder.getPosition()){
			tv_tag.setBackgroundColor(context.getResources().getColor(R.color.color_two_main));
			tv_tag.setTextColor(Color.rgb(255, 255, 255));
			img_select.setVisibility(View.VISIBLE);
		}else{
			tv_tag.setBackgroundColor(Color.parseColor("#f6f6f6"));
			tv_tag.setTextColor(Color.parseColor("#232323"));
			img_select.setVisibility(View.GONE);
		}
	}

}
