/*
 * Grid adapter for a cook's service time slots. Each cell shows one label from times and is styled
 * by values stored through the setters. A label that appears in hh is drawn as dark plain text;
 * any other label, and every label while hh is null, is drawn as grey struck-through text. The
 * cell at index shows its marker image, and the label equal to endtime is hidden. The setters only
 * store values, so visible cells change only after the owner calls notifyDataSetChanged.
 */
package com.example.idachuappone.cook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;

/**
 * 厨师服务时间的TextView的adapeter
 *
 */
public class CookTimeGvItemAdapter extends BaseAdapter {
	String[] times;
	Context context;
	String[] hh;
	/**
	 * index defaults to 0, so the first cell shows the marker until setIndex is called.
	 */
	int index;
	String endtime;

	public CookTimeGvItemAdapter(String[] times, Context context) {
		this.times = times;
		this.context = context;
	}

	public void setHh(String[] hh) {
		this.hh = hh;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getCount() {
		return times.length;
	}

	public Object getItem(int position) {
		return times[position];
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.cook_time_gv_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv.setText(times[position]);

		if(hh!=null){
			boolean available=false;
			// A linear scan over hh runs for each cell and keeps going after a match, so a
			// duplicate entry in hh gives the same result as a single one.
			for(int i = 0;i<hh.length;i++){
				String time =hh[i];
				if(times[position].equals(time)){
					available=true;
				}
			}
			
			if(available){
				// setFlags replaces all paint flags, so setting only anti-alias also clears a
				// strike-through left on a reused cell.
				holder.tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.tv.setTextColor(Color.parseColor("#1e1e1e"));
			}else{
				holder.tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv.setTextColor(Color.parseColor("#aaaaaa"));
			}
		}else{
			// With no hh set, every slot is drawn as unavailable.
			holder.tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv.setTextColor(Color.parseColor("#aaaaaa"));
		}
		
		if (position == index) {
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.img.setVisibility(View.GONE);
		}
		
		// equals is called on the times entry, so a null endtime leaves every label visible.
		// Example: with times {"10:00","10:30"} and endtime "10:30", the second label is hidden
		// while its cell and marker remain.
		if(times[position].equals(endtime)){
			holder.tv.setVisibility(View.GONE);
		}else{
			holder.tv.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv;
		ImageView img;
	}
}
