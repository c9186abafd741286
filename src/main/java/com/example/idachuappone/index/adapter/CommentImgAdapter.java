/*
 * Shows a grid of thumbnail images from FamilyFeastImgs. Tapping a thumbnail opens
 * FamilyFeastTwoImageVpActivity with the whole list, the tapped position and the optional title,
 * so the pager starts on that image and loads each entry's full-size img.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.idachuappone.R;
import com.example.idachuappone.index.activity.FamilyFeastTwoImageVpActivity;
import com.example.idachuappone.index.entity.FamilyFeastImgs;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 图片格子(评论图片,全部图片), 点击看大图
 */
public class CommentImgAdapter extends BaseAdapter {
	private Context context;
	private BitmapUtils bu;
	private List<FamilyFeastImgs> list;
	/**
	 * Only forwarded to the pager intent; null unless setTitle was called.
	 */
	private String title;

	public CommentImgAdapter(Context context, BitmapUtils bu) {
		this.context = context;
		this.bu = bu;
	}

	public void setList(List<FamilyFeastImgs> list) {
		this.list = list;
	}

	public void setTitle(String title) {
		this.title = title;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.simple_comment_img_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		bu.display(img, list.get(position).getImg_small());
		// A fresh listener is set on every bind, so a recycled cell opens at its current position,
		// captured through the final parameter; tapping the third cell sends index 2.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FamilyFeastTwoImageVpActivity.class);
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("index", position);
				intent.putExtra("title", title);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
