/*
 * Adapter for a grid of recipe thumbnails. setList supplies the recipes, and setMyApplication
 * supplies the application object that the click handlers use, so both must be set before a cell
 * is tapped. getView inflates a row or reuses one, loads each recipe's small image through xUtils
 * BitmapUtils, and sets tap handlers that open a list screen and pass the whole recipe list in a
 * Bundle. With more than five recipes, the fifth cell becomes a button that opens a separate
 * screen for the full list instead of a single recipe.
 */
package com.example.idachuappone.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.idachuappone.MyApplication;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.Recipe;
import com.example.idachuappone.index.activity.CookGreensListActivity;
import com.example.idachuappone.index.activity.TwoMenuGreedListActivity;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

public class CookGreedImageAdapter extends BaseAdapter {
	private Context context;
	private List<Recipe> list;
	private MyApplication myApplication;
	private BitmapUtils bu;

	public CookGreedImageAdapter(Context context) {
		super();
		this.context = context;
		// One BitmapUtils is built per adapter and reused for every row's image load.
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}

	public void setMyApplication(MyApplication myApplication) {
		this.myApplication = myApplication;
	}

	public void setList(List<Recipe> list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so the grid shows nothing until setList is called.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row's child views are looked up once, when the row is inflated, and stored as its
		// tag; when the row is reused they are read back from the tag instead of searched again.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.simple_cook_greed_image_item, null);
			holder = new ViewHolder();
			holder.tv_num_greed = (TextView) convertView
					.findViewById(R.id.tv_num_greed);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.rl_btn=(RelativeLayout)convertView.findViewById(R.id.rl_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every cell shows the total recipe count, e.g. 7 for a seven-recipe list, not its own
		// position.
		holder.tv_num_greed.setText(list.size() + "");
		bu.display(holder.img, list.get(position).getImg_small());
		// Visibility is reset on each call because a reused row may have hidden its image while it
		// served as the fifth cell.
		holder.img.setVisibility(View.VISIBLE);

		// Example with 6 recipes: position 4 hides its image, and its rl_btn opens
		// TwoMenuGreedListActivity with the list under "list"; positions 0–3 and 5 open
		// CookGreensListActivity. With 5 or fewer recipes, every cell opens
		// CookGreensListActivity.
		if (list.size() > 5) {
			if(position==4){
				holder.img.setVisibility(View.GONE);
				holder.rl_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						myApplication.pvAndUvCount(context.getString(R.string.PBldf));
						Intent intent = new Intent(context,TwoMenuGreedListActivity.class);
						Bundle bundle = new Bundle();
						// The cast needs the List given to setList to also be Serializable, such
						// as an ArrayList; otherwise the tap throws ClassCastException.
						bundle.putSerializable("list", (Serializable) list);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}else{
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myApplication.pvAndUvCount(context.getString(R.string.PBldf));
						Intent intent = new Intent(context, CookGreensListActivity.class);
						Bundle bundle = new Bundle();
						// The tapped position is sent as "index" so the target screen can start on
						// that recipe, with the full list under "recipe".
						bundle.putInt("index", position);
						bundle.putSerializable("recipe", (Serializable) list);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
		} else {
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myApplication.pvAndUvCount(context.getString(R.string.PBldf));
					Intent intent = new Intent(context, CookGreensListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					bundle.putSerializable("recipe", (Serializable) list);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_num_greed;
		ImageView img;
		RelativeLayout rl_btn;
	}

}
