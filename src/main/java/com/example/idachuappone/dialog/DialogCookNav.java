/*
 * Builds full-screen popup windows that list tags or areas as rows of buttons wrapped to the
 * screen width. showTagsList and showAddressList both inflate the same layout, restore the
 * img_cook_sort icon on dismiss, route a tap on ll_dismiss to onDialogDismiss, fill ll_main with
 * button rows and start the entry animation. The caller shows the returned window. showTagsList
 * delegates the rows to addViewTag, while showAddressList repeats the same loop inline for Area
 * names. Button taps report the list index through CallBackTags.onClick; closing the window is
 * left to the callback.
 */
package com.example.idachuappone.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.Area;
import com.example.idachuappone.cook.entity.Tags;
import com.example.idachuappone.utils.Utils;

import java.util.List;

public class DialogCookNav {
	/**
	 * onClick receives the tapped item's list index; onDialogDismiss is called when ll_dismiss is
	 * tapped.
	 */
	public interface CallBackTags{
		 public void onClick(int position);
		 public void onDialogDismiss();
	}
	public PopupWindow showTagsList(final Context context,int screenwidth,List<Tags> tagsList,int position,final ImageView img_cook_sort,final CallBackTags callBackTags){
		View view = LinearLayout.inflate(context, R.layout.dialog_cook_tags, null);
		final PopupWindow popuwindow = new PopupWindow(view);
		// Whatever closes the window, the sort icon goes back to its off image.
		popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override  
	        public void onDismiss() {  
	            img_cook_sort.setImageResource(R.drawable.icon_cook_nav_off);
	        } 
		});
		LinearLayout ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_dismiss);
		ll_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackTags.onDialogDismiss();
			}
		});
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		//click 为动态创建的控件添加联动事件
		addViewTag(context,ll_main,tagsList,position,screenwidth,callBackTags);
		Animation am = AnimationUtils.loadAnimation(context, R.anim.dialog_cook_nav_in);
		ll_main.startAnimation(am);
		popuwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popuwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Gives the window a background, which older PopupWindow versions need before outside
		// touches or the back key dismiss it.
		popuwindow.setBackgroundDrawable(new BitmapDrawable());
		return popuwindow;
	}
	/**
	 * Lays tags out left to right into new horizontal rows added to view. Width is estimated
	 * rather than measured: each character counts textsize dp, plus btnpadding dp on each side. At
	 * density 2, a 4-character name gives 4*28 + 2*30 = 172px. The first item of a row adds
	 * another 60, so rowWidth = 232. A following 2-character item is 116px, plus the 20px gap, so
	 * rowWidth = 368.
	 */
	public void addViewTag(final Context context,final LinearLayout view,
			List<Tags> tagsList,final int position,final int screenwidth,final CallBackTags callBackTags){
		// Sizes are in dp and go through Utils.dip2px at each use; textsize is also passed
		// straight to setTextSize.
		int height = 35;
		int padding = 10;
		int btnpadding = 15;
		int textsize = 14;
		int rowWidth = 0;
		LinearLayout row = null;
		int i = 0;
		// an item that overflows a row it shares is retried on a new row
		while (i < tagsList.size()) {
			String name = tagsList.get(i).getName();
			int btnWidth = 0;
			if(rowWidth == 0){ //new LinearLayout
				row = new LinearLayout(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(params);
				row.setPadding(0, Utils.dip2px(context, padding), 0, 0);
				btnWidth = name.length()*Utils.dip2px(context, textsize)+Utils.dip2px(context, btnpadding)*2;
				rowWidth += Utils.dip2px(context, btnpadding)*2+btnWidth;
				view.addView(row);
			}else{
				btnWidth = name.length()*Utils.dip2px(context, textsize)+Utils.dip2px(context, btnpadding)*2;
				rowWidth += Utils.dip2px(context, padding)+btnWidth;
			}
			// On overflow, i is not incremented, so the same item is retried on a fresh row. An
			// item wider than the screen is still placed when its row is empty, which keeps the
			// loop from spinning.
			if(rowWidth > screenwidth && row.getChildCount() > 0){
				rowWidth = 0;
				continue;
			}
			// A final copy of i for the click listener.
			final int index = i;
			Button btn = new Button(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(btnWidth, Utils.dip2px(context, height));
			btn.setLayoutParams(params);
			btn.setTextSize(textsize);
			// The item at position is highlighted; a value outside the list, such as -1,
			// highlights none.
			if(position == i){
				btn.setBackgroundResource(R.drawable.img_round);
				btn.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				btn.setTextColor(context.getResources().getColor(R.color.color_two_lable_txt));
				btn.setBackgroundResource(R.drawable.rbtn_cook_sort);
			}
			btn.setText(tagsList.get(i).getName());
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callBackTags.onClick(index);
				}
			});
			// The spacer after each button gives the padding-wide gap that rowWidth counts between
			// items.
			TextView tv_foot = new TextView(context);
			ViewGroup.LayoutParams footparams = new ViewGroup.LayoutParams(Utils.dip2px(context, padding),height);
			tv_foot.setLayoutParams(footparams);
			row.addView(btn);
			row.addView(tv_foot);
			i++;
		}
	}
	/**
	 * Same popup as showTagsList, but for Area names, with the row-wrapping loop inline and the
	 * same width estimate.
	 */
	public PopupWindow showAddressList(final Context context,int screenwidth,List<Area> areas,int position,
			final ImageView img_cook_sort,final CallBackTags callBackTags){
		View view = LinearLayout.inflate(context, R.layout.dialog_cook_tags, null);
		final PopupWindow popuwindow = new PopupWindow(view);
		popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override  
	        public void onDismiss() {  
	            img_cook_sort.setImageResource(R.drawable.icon_cook_nav_off);
	        } 
		});
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		LinearLayout ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_dismiss);
		ll_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackTags.onDialogDismiss();
			}
		});

		int height = 35;
		int padding = 10;
		int btnpadding = 15;
		int textsize = 14;
		int rowWidth = 0;
		LinearLayout row = null;
		int i = 0;
		// an item that overflows a row it shares is retried on a new row
		while (i < areas.size()) {
			String name = areas.get(i).getName();
			int btnWidth = 0;
			if(rowWidth == 0){ //new LinearLayout
				row = new LinearLayout(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(params);
				row.setPadding(0, Utils.dip2px(context, padding), 0, 0);
				btnWidth = name.length()*Utils.dip2px(context, textsize)+Utils.dip2px(context, btnpadding)*2;
				rowWidth += Utils.dip2px(context, btnpadding)*2+btnWidth;
				ll_main.addView(row);
			}else{
				btnWidth = name.length()*Utils.dip2px(context, textsize)+Utils.dip2px(context, btnpadding)*2;
				rowWidth += Utils.dip2px(context, padding)+btnWidth;
			}
			// Same retry rule as in addViewTag: an overflowing item moves to a new row only if the
			// current row already has buttons.
			if(rowWidth > screenwidth && row.getChildCount() > 0){
				rowWidth = 0;
				continue;
			}
			final int index = i;
			Button btn = new Button(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(btnWidth, Utils.dip2px(context, height));
			btn.setLayoutParams(params);
			btn.setTextSize(textsize);
			if(position == i){
				btn.setBackgroundResource(R.drawable.img_round);
				btn.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				btn.setTextColor(context.getResources().getColor(R.color.color_two_lable_txt));
				btn.setBackgroundResource(R.drawable.rbtn_cook_sort);
			}
			btn.setText(areas.get(i).getName());
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callBackTags.onClick(index);
				}
			});
			TextView tv_foot = new TextView(context);
			ViewGroup.LayoutParams footparams = new ViewGroup.LayoutParams(Utils.dip2px(context, padding),height);
			tv_foot.setLayoutParams(footparams);
			row.addView(btn);
			row.addView(tv_foot);
			i++;
		}
		// Animates ll_main after all rows are added, so the buttons enter together with it.
		Animation am = AnimationUtils.loadAnimation(context, R.anim.dialog_cook_nav_in);
		ll_main.startAnimation(am);
		popuwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popuwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popuwindow.setBackgroundDrawable(new BitmapDrawable());
		return popuwindow;
	}
}
