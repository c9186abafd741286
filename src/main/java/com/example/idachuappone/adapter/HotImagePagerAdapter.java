/*
 * Each page is an ImageView, built once per recycled view through a holder. An entry made only of
 * digits is set as a drawable resource ID, and any other entry is loaded through BitmapUtils. A
 * tap posts the page's real index as a String on the default EventBus. In loop mode the count
 * becomes huge and positions wrap by modulo over the list size.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.idachuappone.R;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Recycling pager adapter showing images given either as drawable resource
 * ids or as image urls.
 */
public class HotImagePagerAdapter extends RecyclingPagerAdapter {
 /**
  * List size taken at construction; it is the loop modulus and the empty check, so later list
  * changes do not alter wrapping.
  */
 private  int size;
	private boolean isInfiniteLoop;
	private Context context;
	private List<String> imageIdList;
	private BitmapUtils bu;
	public HotImagePagerAdapter(Context context, List<String> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		this.isInfiniteLoop = false;
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}
	
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : imageIdList.size();
	}
	
	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// Example: with 4 images and loop mode on, pager position 10 maps to image 2.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.icon_hot_green_zwt);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView = imageView;
			view = imageView;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// An entry made only of digits is taken as a drawable resource ID, and anything else is
		// passed to the loader as a URL.
		if(CheckUtil.isNumeric(imageIdList.get(getPosition(position)))){
			holder.imageView.setImageResource(Integer.parseInt(imageIdList
					.get(getPosition(position))));
		}else{
			bu.display(holder.imageView, imageIdList.get(getPosition(position)));
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is posted as a bare String, so subscribers receive it through a
				// String-typed event handler.
				EventBus.getDefault().post(getPosition(position)+"");
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}
	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public HotImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
