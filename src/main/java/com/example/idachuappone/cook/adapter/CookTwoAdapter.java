/*
 * Adapter for the filtered list of cooks. setList supplies the CookResult rows, and setBreed sets
 * the filter value used to build each row's speciality text. getView fills a new or reused row
 * with the cook's name, booking count, speciality text, first recipe image, round-cropped head
 * photo, a star image chosen from the rating, and at most one status badge. Images load
 * asynchronously through the BitmapUtils passed in by the caller, and the load callbacks set the
 * bitmaps when each load finishes.
 */
package com.example.idachuappone.cook.adapter;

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
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 筛选后的厨师列表适配器
 *
 */
public class CookTwoAdapter extends BaseAdapter {
	private Context context;
	private BitmapUtils bu;
	private CookAction cookAction;
	private List<CookResult> list;
	private String breed;
	private String location;

	public CookTwoAdapter(Context context, BitmapUtils bu) {
		super();
		this.context = context;
		this.bu = bu;
		// A single CookAction is kept for the adapter's life and is used only to build the
		// speciality text.
		cookAction = new CookAction();
	}
	
	public void setBreed(String breed) {
		this.breed = breed;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}

	public void setList(List<CookResult> list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty until setList is called.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.simple_cook_plv_item_two, null);
			holder = new ViewHolder();
			holder.img_green = (ImageView) convertView
					.findViewById(R.id.img_green);
			holder.img_star = (ImageView) convertView
					.findViewById(R.id.img_star);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_breed = (TextView) convertView
					.findViewById(R.id.tv_breed);
			holder.tv_bespeak_num = (TextView) convertView
					.findViewById(R.id.tv_bespeak_num);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.img_is_fll = (ImageView) convertView
					.findViewById(R.id.img_is_fll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CookResult cookResult = list.get(position);
		
		holder.tv_name.setText(cookResult.getName());
		// The booking count is followed by the unit 人次, so 12 shows as "12人次".
		holder.tv_bespeak_num.setText(cookResult.getBespeak_num() + "人次");
		// The speciality text comes from cookAction.getBreed using the selected breed filter and
		// the cook's tags, with the prefix "擅长：" in front.
		holder.tv_breed.setText("擅长：" + cookAction.getBreed(breed,cookResult.getTags()));

		// Only the first recipe's large image is loaded; when the recipe list is null or empty,
		// img_green is not set in this call.
		if (cookResult.getRecipe() != null && cookResult.getRecipe().size() > 0) {
			// 加载大图
			bu.display(holder.img_green, cookResult.getRecipe()
					.get(0).getImg(), new BitmapLoadCallBack<View>() {
				// Passing a callback takes over display, so the loaded bitmap is set on the
				// container view here.
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					((ImageView) container).setImageBitmap(bitmap);
					if (bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
				}
			});
		}
		// 加载头像
		bu.display(holder.img_head, cookResult.getHead_small(), new BitmapLoadCallBack<View>() {
			// The head photo goes through BitmapUtilHelper.getCroppedRoundBitmap with 20dp
			// converted to pixels by Utils.dip2px before it is shown.
			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				((ImageView) container).setImageBitmap(BitmapUtilHelper
						.getCroppedRoundBitmap(bitmap,
								Utils.dip2px(context, 20.0F)));
				if (bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}
		});
		
		// The rating maps to an icon by strict greater-than checks: 4.5 gives icon_star05, 4.0
		// gives icon_star04, and 1.0 or below (including 0) gives icon_star01.
		Double star = Double.valueOf(cookResult.getStar());
		if (star > 4) {
			holder.img_star.setImageResource(R.drawable.icon_star05);
		} else if (star > 3) {
			holder.img_star.setImageResource(R.drawable.icon_star04);
		} else if (star > 2) {
			holder.img_star.setImageResource(R.drawable.icon_star03);
		} else if (star > 1) {
			holder.img_star.setImageResource(R.drawable.icon_star02);
		} else {
			holder.img_star.setImageResource(R.drawable.icon_star01);
		}
		
		// 是否超出范围gone
		if (cookResult.getIs_in_fence()==0) {
			// 超出范围yes
			holder.img_is_fll.setVisibility(View.VISIBLE);
			holder.img_is_fll.setImageResource(R.drawable.icon_disdance);
		} else if(cookResult.getIs_valid()==0){
			// 冲突订单
			holder.img_is_fll.setVisibility(View.VISIBLE);
			holder.img_is_fll.setImageResource(R.drawable.icon_tag_order);
		}else if(cookResult.getIs_full()==1){
			// 时段已满
			holder.img_is_fll.setVisibility(View.VISIBLE);
			holder.img_is_fll.setImageResource(R.drawable.icon_tag_order);
		}else{
			// Only one badge shows, chosen in order. An out-of-range cook (is_in_fence 0) gets
			// icon_disdance; otherwise is_valid 0 or is_full 1 both get icon_tag_order. Example:
			// is_in_fence 0 with is_full 1 shows icon_disdance. Each branch sets visibility
			// explicitly because rows are reused.
			holder.img_is_fll.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		ImageView img_green;
		ImageView img_star;
		ImageView img_head;
		ImageView img_is_fll;
		TextView tv_name;
		TextView tv_breed;
		TextView tv_bespeak_num;
	}
}
