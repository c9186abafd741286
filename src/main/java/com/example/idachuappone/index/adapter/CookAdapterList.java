/*
 * Binds CookResult records to the compact R.layout.simple_index_item_list rows: name, skill line,
 * booking count, first recipe image and name, a round head image and a star icon. Unlike
 * CookAdapter, it shows no comment or distance. Rows are recycled through a ViewHolder kept in
 * each view's tag. The caller sets the list and an optional breed override, and must refresh the
 * view itself because neither setter notifies.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class CookAdapterList extends BaseAdapter {
	private List<CookResult> list;
	private Context context;
	private BitmapUtils bu;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	ViewHolder holder = null;
	/**
	 * When non-blank, this text is shown as the skill of every cook instead of each cook's first
	 * tag.
	 */
	private String breed;
	
	
	public void setBreed(String breed) {
		this.breed = breed;
	}

	public CookAdapterList(Context context, BitmapUtils bu) {
		this.context = context;
		this.bu = bu;
	}

	/**
	 * Stores the reference only; a null list makes getCount return 0 so no rows are requested.
	 */
	public void setList(List<CookResult> list) {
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
		// Position is used as the id, so ids follow list order rather than the cook.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.simple_index_item_list, null);
			holder = new ViewHolder();
			holder.img_cook = (ImageView) convertView
					.findViewById(R.id.img_cook);
			holder.img_green = (ImageView) convertView
					.findViewById(R.id.img_green);
			holder.img_star = (ImageView) convertView
					.findViewById(R.id.img_star);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_breed = (TextView) convertView
					.findViewById(R.id.tv_breed);
			holder.tv_green_name = (TextView) convertView
					.findViewById(R.id.tv_green_name);
			holder.tv_bespeak_num = (TextView) convertView
					.findViewById(R.id.tv_bespeak_num);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The row is bound after the holder is ready; list must be non-null here, which a zero
		// count from a null list guarantees.
		CookResult cookResult = list.get(position);
		holder.tv_name.setText(cookResult.getName());
		// Skill line order: the adapter-wide breed, then the first tag name, then the home-style
		// default when tags are null or empty.
		if(breed!=null&&breed.trim().length()>0){
			holder.tv_breed.setText("擅长"+breed);
		}else{
			if(cookResult.getTags()!=null&&cookResult.getTags().size()>0){
				holder.tv_breed.setText("擅长"+cookResult.getTags().get(0).getName());
			}else{
				holder.tv_breed.setText("擅长家常菜");
			}
		}
		
		holder.tv_bespeak_num.setText(cookResult.getBespeak_num());
		// This list uses the recipe's small image. When there is no recipe, both views are cleared
		// so a recycled row shows nothing stale.
		if (cookResult.getRecipe().size() > 0) {
			bu.display(holder.img_green, cookResult.getRecipe().get(0).getImg_small());
			holder.tv_green_name.setText(cookResult.getRecipe().get(0).getName());
		} else {
			holder.img_green.setImageDrawable(null);
			holder.tv_green_name.setText("");
		}

		// On load completion the bitmap is swapped for a round crop sized from 20dp converted to
		// pixels, smaller than the 28dp used by CookAdapter's rows. Failure is ignored.
		bu.display(holder.img_cook, cookResult.getHead_small(),
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {

					}

					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						
						((ImageView) container).setImageBitmap(BitmapUtilHelper
								.getCroppedRoundBitmap(bitmap,
										Utils.dip2px(context, 20f)));
					}
				});

		// Same strict-threshold mapping as CookAdapter: above 4 gives five stars, above 3 gives
		// four, and so on. A rating of exactly 2 therefore shows two stars.
		if (Double.valueOf(cookResult.getStar()) > 4) {
			holder.img_star.setBackgroundResource(R.drawable.icon_star05);
		} else if (Double.valueOf(cookResult.getStar())  > 3) {
			holder.img_star.setBackgroundResource(R.drawable.icon_star04);
		} else if (Double.valueOf(cookResult.getStar()) > 2) {
			holder.img_star.setBackgroundResource(R.drawable.icon_star03);
		} else if (Double.valueOf(cookResult.getStar()) > 1) {
			holder.img_star.setBackgroundResource(R.drawable.icon_star02);
		} else {
			holder.img_star.setBackgroundResource(R.drawable.icon_star01);
		}

		
		return convertView;
	}

	private class ViewHolder {
		ImageView img_cook;
		ImageView img_green;
		ImageView img_star;
		TextView tv_name;
		TextView tv_breed;
		TextView tv_green_name;
		TextView tv_bespeak_num;
	}
}
