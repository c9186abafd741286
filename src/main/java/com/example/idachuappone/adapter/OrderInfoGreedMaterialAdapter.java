/*
 * Binds each Material row with its name, quantity, unit price and image. It clamps the quantity to
 * the item's maximum and writes the clamped value back to the Material. The plus and minus buttons
 * never change the quantity themselves; they only call CallBack.numUpdate with the position and
 * direction when the step stays within 0 and the maximum. Their icons show whether a limit has
 * been reached.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.Material;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

public class OrderInfoGreedMaterialAdapter extends CommenAdapter<Material> {
	private BitmapUtils bu;
	private CallBack callBack;
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public OrderInfoGreedMaterialAdapter(Context context, int layoutId) {
		super(context, layoutId);
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	@Override
	public void convert(final CommenViewHolder holder, final Material material) {
		holder.setText(R.id.tv_name, material.getName()
                   + "（" + material.getUnit_description() + "）")
                   .setText(R.id.tv_cost, material.getCost()+"")
                   .setText(R.id.tv_unit, "¥  " + material.getPrice() + "/" + material.getUnit());

		// Example: a maximum of 5 and a cost of 7 give 5, which is stored back so the model
		// matches the number shown.
		int cost = Math.min(material.getMax_cost(), material.getCost());
		material.setCost(cost);
		holder.setText(R.id.tv_name, material.getName()
                + "（" + material.getUnit_description()+"/"+material.getUnit() +"）")
                .setText(R.id.tv_cost, material.getCost()+"")
                .setText(R.id.tv_unit, "¥  " + material.getPrice() + "/" + material.getUnit());
		
		ImageView img = holder.getView(R.id.img);
		bu.display(img, material.getHead());
		
		final ImageView img_add = holder.getView(R.id.img_add);
		final ImageView img_jian = holder.getView(R.id.img_jian);
		// At zero the minus button gets a distinct icon, and the same check on the clamped cost
		// drives the plus icon below.
		if (material.getCost() == 0) {
			img_jian.setImageResource(R.drawable.icon_quickly_order_subtract);
		} else {
			img_jian.setImageResource(R.drawable.icon_mask_subtract);
		}
		if (material.getMax_cost() == cost) {
			img_add.setImageResource(R.drawable.icon_quickly_order_add);
		} else {
			img_add.setImageResource(R.drawable.icon_mask_add);
		}
		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The minus icon changes at once, without waiting for a rebind, since a successful
				// add leaves the quantity above zero.
				img_jian.setImageResource(R.drawable.icon_mask_subtract);
				int newCost = material.getCost()+1;
				// Example: at 5 of a maximum of 5, the step to 6 is refused and no callback is
				// made.
				if (newCost <= material.getMax_cost()) {
					callBack.numUpdate(holder.getPosition(), material,true);
				}
			}
		});
		img_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newCost = material.getCost()-1;
				// At zero the step to -1 is refused, so the callback only ever sees decrements
				// from a positive quantity.
				if (newCost >= 0) {
					callBack.numUpdate(holder.getPosition(), material,false);
				}
			}
		});
	}
	public interface CallBack{
		public void numUpdate(int position,Material material,boolean isAdd);
	}
}
