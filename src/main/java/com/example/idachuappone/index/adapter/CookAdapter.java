/*
 * Binds a list of CookResult records to rows of R.layout.simple_index_item, reusing inflated rows
 * through a ViewHolder kept in each row's tag. The caller supplies the list and optional display
 * settings (breed override, own location, nearby flag) through setters; none of the setters calls
 * notifyDataSetChanged, so the caller must refresh the view. getView then fills each row with a
 * comment preview, a distance text, a skill line, the booking count and the first recipe. It also
 * loads a round-cropped head image through the shared BitmapUtils and picks a star icon from the
 * rating.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.index.activity.CommentListActivity;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class CookAdapter extends BaseAdapter {
	private List<CookResult> list;
	private Context context;
	private BitmapUtils bu;
	/**
	 * Holder of the row currently being bound, reassigned on every getView call, either freshly
	 * built or taken from a recycled row's tag.
	 */
	ViewHolder holder = null;
	/**
	 * When non-blank, replaces each cook's own first tag in the "擅长" (skilled at) line, so every
	 * row shows the same skill.
	 */
	private String breed;
	/**
	 * The device position as a string handed to ComUtil.getTwoSum along with each cook's
	 * "lng,lat"; null or empty means no fix was obtained.
	 */
	private String location;
	/**
	 * Selects the distance branch in getView; only in nearby mode is a missing location replaced
	 * by the "无法获取本地位置" text.
	 */
	private boolean is_nearby = true;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setBreed(String breed) {
		this.breed = breed;
	}

	public void setIs_nearby(boolean is_nearby) {
		this.is_nearby = is_nearby;
	}

	/**
	 * The BitmapUtils instance is shared with the caller and used for both the recipe image and
	 * the head image of every row.
	 */
	public CookAdapter(Context context, BitmapUtils bu) {
		this.context = context;
		this.bu = bu;
	}

	/**
	 * Only stores the reference; getCount and getItem treat a null list as empty.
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
		// The row position doubles as the id, so ids are only stable while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView reads list directly, so it relies on getCount having returned a non-zero size
		// from a non-null list.
		final CookResult cookResult = list.get(position);
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.simple_index_item, null);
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
			holder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.tv_green_name = (TextView) convertView
					.findViewById(R.id.tv_green_name);
			holder.tv_bespeak_num = (TextView) convertView
					.findViewById(R.id.tv_bespeak_num);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.tv_comment_name = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A cook with a comment shows its content and author and opens the comment list on tap;
		// one without shows a prompt text and only toasts on tap. Both branches reset the same
		// views, so a recycled row never keeps the previous cook's comment or listener.
		if (cookResult.getComment() != null) {
			
			Log.e("a", cookResult.getComment().getContent());
			holder.tv_comment_content.setText(cookResult.getComment()
					.getContent());
			// The author name is used only when a user object exists and the name is non-blank
			// after trimming; otherwise the label falls back to "匿名：" (anonymous).
			if(cookResult.getComment().getUser()!=null&&cookResult.getComment().getUser().getName()!=null&&cookResult.getComment().getUser().getName().trim().length()>0){
				holder.tv_comment_name.setText(cookResult.getComment()
						.getUser().getName() +"：");
			}else{
				holder.tv_comment_name.setText("匿名：");
			}
			
			holder.ll_comment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CommentListActivity.class);
					Bundle bundle = new Bundle();
					// CommentListActivity receives the cook's id in the extras under the key "id".
					bundle.putSerializable("id", cookResult.getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			holder.tv_comment_name.setText("");
			holder.tv_comment_content.setText("还没人评论过呢，快来预约吧~");
			holder.ll_comment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainToast.show(context, "还没人评论过呢，快来预约吧~",
							Toast.LENGTH_SHORT);
				}
			});
		}
		String juli = "";
		// Example: nearby mode with location null gives the fixed no-location text. With a
		// location, the cook's "lng,lat" and the location go to getTwoSum. Outside nearby mode,
		// getTwoSum is called with whatever location holds.
		if (is_nearby) {
			if (location != null && location.length() > 0) {
				juli = ComUtil.getTwoSum(cookResult.getLng() + ","
						+ cookResult.getLat(), location);
			} else {
				juli = "无法获取本地位置";
			}
		} else {
			juli = ComUtil.getTwoSum(cookResult.getLng() + ","
					+ cookResult.getLat(), location);
		}
		holder.tv_distance.setText(juli);
		holder.tv_name.setText(cookResult.getName());
		// Skill line precedence: the adapter-wide breed, then the cook's first tag name, then
		// "家常菜" (home-style dishes) when tags are null or empty.
		if (breed != null && breed.trim().length() > 0) {
			holder.tv_breed.setText("擅长"+breed);
		} else {
			if (cookResult.getTags() != null && cookResult.getTags().size() > 0) {
				holder.tv_breed.setText("擅长"+cookResult.getTags().get(0).getName());
			} else {
				holder.tv_breed.setText("擅长家常菜");
			}
		}
		// getBespeak_num is passed straight to setText.
		holder.tv_bespeak_num.setText(cookResult.getBespeak_num());
		// With no recipes, the image and name are cleared explicitly so a recycled row doesn't
		// keep the previous cook's dish.
		if (cookResult.getRecipe().size() > 0) {
			bu.display(holder.img_green, cookResult.getRecipe().get(0).getImg());
			holder.tv_green_name.setText(cookResult.getRecipe().get(0).getName());
		} else {
			holder.img_green.setImageDrawable(null);
			holder.tv_green_name.setText("");
		}

		// The head image is loaded asynchronously. On success it is replaced by a round-cropped
		// copy sized from 28dp converted to pixels. The failure callback does nothing, so the view
		// keeps whatever it already shows.
		bu.display(holder.img_cook, cookResult.getHead_small(),
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {

					}

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {

						((ImageView) container).setImageBitmap(BitmapUtilHelper
								.getCroppedRoundBitmap(bitmap,
										Utils.dip2px(context, 28f)));
					}
				});

		// The rating is parsed as a double and mapped by strict thresholds. For example, 4.5 gives
		// five stars, 4.0 gives four (not >4 but >3), 3.2 gives four, 1.0 gives one, and anything
		// at or below 1 gives one.
		if (Double.valueOf(cookResult.getStar()) > 4) {
			holder.img_star.setBackgroundResource(R.drawable.icon_star05);
		} else if (Double.valueOf(cookResult.getStar()) > 3) {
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

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder {
		ImageView img_cook;
		LinearLayout ll_comment;
		ImageView img_green;
		ImageView img_star;
		TextView tv_name;
		TextView tv_breed;
		TextView tv_green_name;
		TextView tv_bespeak_num;
		TextView tv_distance;
		TextView tv_comment_content;
		TextView tv_comment_name;
	}
}
