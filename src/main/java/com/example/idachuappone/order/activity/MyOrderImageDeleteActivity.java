/*
 * Screen that previews one of the selected comment photos held in the shared Bimp.drr list, with
 * its position shown as "n/total". Delete passes the current index to OrderAction.getPage, takes
 * the result as the new index, and raises the shared AppShareData.isRefreshImageUpload flag. A
 * negative result closes the screen; otherwise the photo at the new index is shown.
 */
package com.example.idachuappone.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.order.action.OrderAction;
import com.example.idachuappone.order.entity.Bimp;
import com.example.idachuappone.utils.AppShareData;

/**
 * 预览选中的评价照片, 可删除
 */
public class MyOrderImageDeleteActivity extends BaseActivity implements View.OnClickListener {

	private int index;	//当前照片在 Bimp.drr 中的位置
	private TextView tv_title;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_image_delete);
		// Defaults to the first photo when no "index" extra is passed; the value must be a valid
		// position in Bimp.drr, or get throws.
		index = getIntent().getIntExtra("index", 0);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img = (ImageView) findViewById(R.id.img);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		showImage();
	}

	private void showImage() {
		// The counter is one-based: index 0 in a list of 3 shows "1/3".
		tv_title.setText((index + 1) + "/" + Bimp.drr.size());
		img.setImageBitmap(Bimp.revitionImageSize(Bimp.drr.get(index)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_delete:
			// Whatever getPage returns must be negative or a valid position in Bimp.drr, since
			// showImage reads that position directly.
			index = new OrderAction().getPage(index);
			AppShareData.isRefreshImageUpload = true;
			if (index < 0) {
				finish();
			} else {
				showImage();
			}
			break;
		}
	}
}
