/*
 * Binds Hot items into cells: each cell loads the item's image through a BitmapUtils made in the
 * constructor and shows its slogan text.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.Hot;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

public class MGVAdapter extends CommenAdapter<Hot> {
	/**
	 * Created once per adapter, so every bind reuses the same loader instead of building a new
	 * one.
	 */
	BitmapUtils bu;
	public MGVAdapter(Context context, int layoutId) {
		super(context, layoutId);
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	@Override
	public void convert(CommenViewHolder holder, Hot hot) {
		TextView tv_slogan = holder.getView(R.id.tv_slogan);
		ImageView img = holder.getView(R.id.img);
		bu.display(img, hot.getImg());
		tv_slogan.setText(hot.getSlogan());
	};

}
