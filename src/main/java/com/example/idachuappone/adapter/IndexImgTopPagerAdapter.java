/*
 * Builds the top banner pager on the index screen: each page is a recycled ImageView filled from a
 * drawable resource ID or a loaded URL. Loop mode reports a huge count and maps positions back by
 * modulo. A tap posts a MyEvents tagged "IndexFragTwo", carrying the real index as text.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.MyEvents;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IndexImgTopPagerAdapter extends RecyclingPagerAdapter {

	/**
	 * Fixed at construction and used for the count, the loop check and the modulo.
	 */
	private  int size;
	private boolean isInfiniteLoop;
	private List<String> imgList;
	private Context context;
	private BitmapUtils bu;
	public IndexImgTopPagerAdapter(Context context, List<String> imgList) {
		this.context = context;
		this.imgList = imgList;
		this.size = imgList.size();
		this.isInfiniteLoop = false;
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// Example: with 3 images in loop mode, position 7 maps to image 1.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.icon_hot_green_zwt);
			// FIT_XY stretches each image to the full page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView = imageView;
			view = imageView;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (CheckUtil.isNumeric(imgList.get(getPosition(position)))) {
			holder.imageView.setImageResource(Integer.parseInt(imgList
					.get(getPosition(position))));
		} else {
			bu.display(holder.imageView, imgList.get(getPosition(position)));
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag lets the index screen tell this event apart from other MyEvents posted
				// on the same bus.
				MyEvents events = new MyEvents("IndexFragTwo",getPosition(position)+"");
				EventBus.getDefault().post(events);
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public IndexImgTopPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
