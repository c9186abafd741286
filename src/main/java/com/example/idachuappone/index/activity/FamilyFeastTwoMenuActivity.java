/*
 * Shows every image of a FamilyFeastImgs list (intent extra "list") as a grid by handing the list
 * to CommentImgAdapter, whose cell taps open the full-size pager. The back button only finishes
 * the activity.
 */
package com.example.idachuappone.index.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.index.adapter.CommentImgAdapter;
import com.example.idachuappone.index.entity.FamilyFeastImgs;
import com.example.idachuappone.utils.BitmapUtilHelper;

import java.util.List;

/**
 * 全部图片, 点击看大图
 */
public class FamilyFeastTwoMenuActivity extends BaseActivity implements View.OnClickListener {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_feast_two_menu);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		GridView gv_img = (GridView) findViewById(R.id.gv_img);
		// No title is set on the adapter, so the pager intent it builds carries a null title.
		CommentImgAdapter adapter = new CommentImgAdapter(this, BitmapUtilHelper.createBitmapUtil(this));
		adapter.setList((List<FamilyFeastImgs>) getIntent().getSerializableExtra("list"));
		gv_img.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
