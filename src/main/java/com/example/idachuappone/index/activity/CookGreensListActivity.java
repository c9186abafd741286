/*
 * Full-screen gallery of a cook's dishes. It reads the dish list and the starting index from the
 * intent, shows one image per ViewPager page, and keeps a name label and an n/total counter in
 * step with the selected page. Pages are built fresh for each position and removed when destroyed.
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
import com.example.idachuappone.cook.entity.Recipe;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 厨师菜品大图, 左右滑动
 */
public class CookGreensListActivity extends BaseActivity implements View.OnClickListener {
	private List<Recipe> list;
	private TextView tv_name, tv_num;
	private BitmapUtils bu;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_greens_list);
		bu = BitmapUtilHelper.createBitmapUtil(this);
		// The list must be present and the index within its range, since showRecipe reads
		// list.get(index) right away.
		list = (List<Recipe>) getIntent().getSerializableExtra("recipe");
		int index = getIntent().getIntExtra("index", 0);

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ViewPager vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new RecipePagerAdapter());
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showRecipe(position);
			}
		});
		vp.setCurrentItem(index);
		// setCurrentItem reports onPageSelected only when the page changes, so without this direct
		// call index 0 would leave the labels blank.
		showRecipe(index);
	}

	private void showRecipe(int position) {
		tv_name.setText(list.get(position).getName());
		// The counter is 1-based: position 2 in a list of 5 shows 3/5.
		tv_num.setText((position + 1) + "/" + list.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private class RecipePagerAdapter extends PagerAdapter {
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
			ImageView img = new ImageView(CookGreensListActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// BitmapUtils loads the image asynchronously, so the page is added before its image
			// arrives.
			bu.display(img, list.get(position).getImg());
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
