/*
 * Grid adapter for the photos attached to a comment. Each entry is a file path loaded through an
 * xUtils BitmapUtils, while a null entry shows the static SubmitCommentActivity.bimap as the
 * add-photo cell. The list arrives through setList, which stores the reference without notifying
 * the grid, so the caller must refresh it.
 */
package com.example.idachuappone.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.idachuappone.R;
import com.example.idachuappone.order.activity.SubmitCommentActivity;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 评价时上传的照片, 路径为 null 的一格是添加照片
 */
public class AdapterUploading extends BaseAdapter {
	private Context context;
	private List<String> list;
	private BitmapUtils bu;

	public AdapterUploading(Context context) {
		this.context = context;
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	/**
	 * Keeps the caller's list object, so later changes to it show up on the next refresh.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid renders nothing before setList.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.simple_uploading_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// getView relies on the list being non-null, which holds whenever getCount was above zero.
		String path = list.get(position);
		if (path == null) {
			bu.display(img, "");	//丢掉这一格之前在加载的照片
			// Set after the display call so the add-photo bitmap is what remains in a recycled
			// cell.
			img.setImageBitmap(SubmitCommentActivity.bimap);
		} else {
			bu.display(img, path);
		}
		return convertView;
	}
}
