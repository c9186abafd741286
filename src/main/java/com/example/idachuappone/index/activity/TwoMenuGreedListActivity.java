/*
 * Shows a chef's recipes, passed as a Recipe list under "list", as a grid of thumbnail plus name.
 * A tap opens CookGreensListActivity with the whole list under "recipe" and the tapped position
 * under "index". The inner adapter reads the activity's list and BitmapUtils directly, so both are
 * set before the adapter is attached in onCreate.
 */
package com.example.idachuappone.index.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.Recipe;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 厨师的全部菜品, 点击看大图
 */
public class TwoMenuGreedListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private List<Recipe> list;
	private BitmapUtils bu;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_menu_greed_list);
		bu = BitmapUtilHelper.createBitmapUtil(this);
		// Must be non-null: the adapter's getCount calls size() on it without a check.
		list = (List<Recipe>) getIntent().getSerializableExtra("list");
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		GridView gv_greed = (GridView) findViewById(R.id.gv_greed);
		gv_greed.setAdapter(new RecipeAdapter());
		gv_greed.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CookGreensListActivity.class);
		intent.putExtra("index", position);
		// The whole list is sent rather than one recipe, so the next screen can start at the
		// tapped position. The cast relies on the runtime list being Serializable, as the one
		// received here was.
		intent.putExtra("recipe", (Serializable) list);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private class RecipeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled; each call rebinds both image and name, so a reused row never
				// keeps the previous recipe.
				convertView = LinearLayout.inflate(TwoMenuGreedListActivity.this, R.layout.simple_two_menu_greed_item, null);
			}
			bu.display(convertView.findViewById(R.id.img), list.get(position).getImg_small());
			((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
			return convertView;
		}
	}
}
