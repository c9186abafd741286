/*
 * Adapts a list of FamilyFeastImgs into at most four thumbnail cells, each loading its small image
 * URL through an xUtils BitmapUtils instance. Tapping a thumbnail opens
 * FamilyFeastTwoImageVpActivity with the whole list and the tapped position. With more than four
 * images, the fourth cell shows the total count instead and opens HotDetailGreedMenuImgActivity
 * with the whole list. Callers set the data with setList and refresh the adapter themselves.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.activity.FamilyFeastTwoImageVpActivity;
import com.example.idachuappone.index.activity.HotDetailGreedMenuImgActivity;
import com.example.idachuappone.index.entity.FamilyFeastImgs;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.Serializable;
import java.util.List;

public class AdapterHotGreedImg extends BaseAdapter {
	private Context context;
	private List<FamilyFeastImgs> list;
	private BitmapUtils bitmapUtils;

	/**
	 * Only stores the reference; nothing is redrawn until the caller notifies the adapter of the
	 * change.
	 */
	public void setList(List<FamilyFeastImgs> list) {
		this.list = list;
	}

	public AdapterHotGreedImg(Context context) {
		this.context = context;
		bitmapUtils = BitmapUtilHelper.createBitmapUtil(context);
	}

	@Override
	public int getCount() {
		// Caps the count at four: 7 images give 4 cells, 2 images give 2, and a null list gives 0.
		int count = (list == null ? 0 : list.size());
		return count >= 4 ? 4 : count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = (LinearLayout.inflate(context,
					R.layout.simple_hot_detail_greed_img_item, null));
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.img_item);
			viewHolder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			viewHolder.ll_number = (LinearLayout) convertView
					.findViewById(R.id.ll_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Views are recycled, so every image, visibility and listener below is set again on each
		// bind, not only when the view is first inflated.
		FamilyFeastImgs feastImgs = list.get(position);
		bitmapUtils.display(viewHolder.img, feastImgs.getImg_small(),
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						((ImageView) container).setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {

					}
				});
		// Visibility is reset before branching so that a recycled view which last showed the count
		// cell shows its image again.
		viewHolder.ll_number.setVisibility(View.GONE);
		viewHolder.img.setVisibility(View.VISIBLE);
		// The count cell appears only with more than four images; exactly four gives four plain
		// thumbnails. With 6 images, position 3 hides its image and shows 6, the total rather than
		// the number of hidden images.
		if (list.size() > 4) {
			if (position == 3) {
				viewHolder.img.setVisibility(View.GONE);
				viewHolder.ll_number.setVisibility(View.VISIBLE);
				viewHolder.tv_number.setText(list.size() + "");
				viewHolder.ll_number.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent allIntent = new Intent(context,
								HotDetailGreedMenuImgActivity.class);
						// The intent carries the full list, not just the four cells shown.
						allIntent.putExtra("list",(Serializable)list);
						context.startActivity(allIntent);
					}
				});
			} else {
				viewHolder.img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								FamilyFeastTwoImageVpActivity.class);
						intent.putExtra("list", (Serializable) list);
						// position is final, so each listener captures its own cell's index; since
						// cells map to the first four entries, it is also the index into the full
						// list.
						intent.putExtra("index", position);
						context.startActivity(intent);
					}
				});
			}
		} else {
			viewHolder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FamilyFeastTwoImageVpActivity.class);
					intent.putExtra("list", (Serializable) list);
					intent.putExtra("index", position);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView tv_number;
		private LinearLayout ll_number;
	}
}
