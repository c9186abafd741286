/*
 * Shows a swipeable, full-size image pager over a list of FamilyFeastImgs passed in the intent
 * under "list". It opens at the "index" extra and shows a "current/total" counter. The inner pager
 * adapter builds one ImageView per page and loads that entry's full-size img URL through the
 * activity's BitmapUtils. The page-change listener keeps the counter in step with swipes. The list
 * must be non-null before the adapter is attached, since getCount and both counter updates read
 * its size.
 */
package com.example.idachuappone.index.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.FamilyFeastImgs;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 大图浏览, 左右滑动
 */
public class FamilyFeastTwoImageVpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Images to page through; read once in onCreate and shared by the adapter and the counter.
	 */
	private List<FamilyFeastImgs> list;
	private ViewPager vp;
	private TextView tv_num;
	private Button btn_back;
	private BitmapUtils bu;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_feast_two_image_vp);
		bu = BitmapUtilHelper.createBitmapUtil(this);
		list = (List<FamilyFeastImgs>) getIntent().getSerializableExtra("list");
		int index = getIntent().getIntExtra("index", 0);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_num = (TextView) findViewById(R.id.tv_num);
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new ImagePagerAdapter());
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_num.setText((position + 1) + "/" + list.size());
			}
		});
		// The counter is also set directly, so it is filled even when no page-change callback
		// fires for the starting page; index 2 of 5 images shows "3/5".
		vp.setCurrentItem(index);
		tv_num.setText((index + 1) + "/" + list.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are plain ImageViews built on demand. FIT_CENTER keeps the whole image
			// visible, and isViewFromObject works because the view itself is returned as the page
			// key.
			ImageView img = new ImageView(FamilyFeastTwoImageVpActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			bu.display(img, list.get(position).getImg());
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view, so pages swiped out of range do not pile up in the pager.
			container.removeView((View) object);
		}
	}
}
