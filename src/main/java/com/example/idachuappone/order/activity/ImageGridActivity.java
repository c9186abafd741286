/*
 * Lets the user pick up to ten photos, one album at a time, and hands the choice back through
 * Bimp.drr. onCreate copies Bimp.drr into a local selection, so changes are kept only if the user
 * confirms with the OK button, which stores the selection back and returns RESULT_OK. The albums
 * arrive in the "listBuckets" extra, and tapping the title switches between them. Every change to
 * the selection refreshes the counter on the OK button and redraws the grid so the tick icons
 * follow.
 */
package com.example.idachuappone.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.order.entity.Bimp;
import com.example.idachuappone.order.entity.ImageBucket;
import com.example.idachuappone.order.entity.ImageItem;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.MainToast;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选评价照片, 选中的路径放进 Bimp.drr, 最多10张
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private List<ImageBucket> listBuckets;
	private ImageBucket bucket;	//当前相册
	private List<String> selected;	//选中照片的路径
	private TextView tv_title;
	private Button btn_ok;
	private GridAdapter adapter;
	private BitmapUtils bu;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		bu = BitmapUtilHelper.createBitmapUtil(this);
		listBuckets = (List<ImageBucket>) getIntent().getSerializableExtra("listBuckets");
		// A copy of the shared list, so leaving with back leaves Bimp.drr as it was.
		selected = new ArrayList<String>(Bimp.drr);
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		// The first album shown comes from the "index" extra and defaults to the first album.
		showBucket(getIntent().getIntExtra("index", 0));
	}

	private void showBucket(int index) {
		bucket = listBuckets.get(index);
		tv_title.setText(bucket.bucketName);
		updateView();
	}

	private void updateView() {
		// The button shows the current count out of the limit, e.g. three chosen photos give 3/10.
		btn_ok.setText("完成(" + selected.size() + "/10)");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = bucket.imageList.get(position).imagePath;
		// Tapping a chosen photo always removes it, even at the limit; only adding is refused once
		// ten are chosen, and that case returns before the view is refreshed.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= 10) {
			MainToast.show(this, "最多选择10张照片", Toast.LENGTH_SHORT);
			return;
		} else {
			selected.add(path);
		}
		updateView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_title:	//换相册
			String[] names = new String[listBuckets.size()];
			for (int i = 0; i < names.length; i++) {
				// Each dialog entry is the album name with its photo count in brackets; the tapped
				// index maps straight back to listBuckets.
				names[i] = listBuckets.get(i).bucketName + "(" + listBuckets.get(i).count + ")";
			}
			new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showBucket(which);
				}
			}).create().show();
			break;
		case R.id.btn_ok:
			// The selection list itself becomes the shared list, so later changes to Bimp.drr
			// elsewhere act on this same object.
			Bimp.drr = selected;
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 when no album has been set yet, so a redraw before showBucket does not
			// read a missing album.
			return bucket == null ? 0 : bucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A cell is inflated only when there is no recycled view to reuse.
				convertView = LinearLayout.inflate(ImageGridActivity.this, R.layout.simple_image_grid_item, null);
			}
			ImageItem item = bucket.imageList.get(position);
			// The thumbnail is preferred and the full image used when there is none; the tick is
			// matched on the full image path, the same value onItemClick stores.
			bu.display((ImageView) convertView.findViewById(R.id.img), item.thumbnailPath != null ? item.thumbnailPath : item.imagePath);
			((ImageView) convertView.findViewById(R.id.img_select)).setImageResource(
					selected.contains(item.imagePath) ? R.drawable.icon_select_p : R.drawable.icon_select);
			return convertView;
		}
	}
}
