/*
 * Binds SelectGreedRecipe items into rows that show the name and a delete image. Tapping the image
 * passes the row's position to the CallBack from setCallBack, which decides what to remove.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;

public class CookShopAdapter extends CommenAdapter<SelectGreedRecipe> {
	/**
	 * Must be set before any delete tap, because the click handler calls it without a check.
	 */
	private CallBack callBack;
	public CookShopAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void convert(final CommenViewHolder holder,
			final SelectGreedRecipe t) {
		ImageView img_delete = holder.getView(R.id.img_delete);

		img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder when the tap happens, not fixed when the
				// row was bound.
				callBack.delete(holder.getPosition());
			}
		});
		holder.setText(R.id.tv_greed_name, t.getName());
	}

	public interface CallBack {
		void delete(int position);
	}
}
