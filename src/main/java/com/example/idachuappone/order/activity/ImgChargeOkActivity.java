/*
 * Shows the screen after an order's ingredient fee is paid, holding the Order passed in the
 * "order" intent extra. From here the user can take a photo, which is saved to the media store and
 * announced to the gallery through a scan broadcast; open the comment screen; or go back to
 * MainTWo. Both the toolbar back button and the hardware back key go to MainTWo. Page start and
 * end are reported to the analytics agent in onResume and onPause.
 */
package com.example.idachuappone.order.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.MainToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 
 * 文件名：ImgChargeOkActivity 
 * 
 * 功能描述：下单支付成功页面
 *
 */
public class ImgChargeOkActivity extends BaseActivity {// 支付成功首页

	private Order order;
	private CookResult cookResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgcharge_ok);
		// The "order" extra is required here; pingJia reads this Order later to decide whether a
		// comment can still be submitted.
		order = (Order) getIntent().getExtras().getSerializable("order");
		cookResult = order.getKitchener();
		ViewUtils.inject(this);
		
		// 下个页面刷新的标志 统一刷新
		AppShareData.isRefreshOrderAll = true;
		AppShareData.isRefreshOrderPay = true;
		AppShareData.isRefreshOrderComment = true;
	}

	@Override
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so this handles the capture started by photo; a
		// cancelled capture skips everything below.
		if (resultCode == RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}
			Bitmap bmp = null;
			Bundle bundle = data.getExtras();
			// With no output URI on the capture intent, the camera returns only a small thumbnail
			// bitmap in the "data" extra.
			bmp = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
			// insertImage stores the bitmap with an empty title and description and returns its
			// content URI as a string, or null if the insert fails.
			String urifile = MediaStore.Images.Media.insertImage(this.getContentResolver(),
					bmp, "","");
			String filePath = getFilePathByContentResolver(ImgChargeOkActivity.this,
					urifile == null ? null : Uri.parse(urifile));
			if (filePath == null) { // 保存失败或取不到路径时不通知图库
				return;
			}
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(filePath));
			intent.setData(uri);
			sendBroadcast(intent);// 这个广播的目的就是更新图库,发了这个广播进入相册就可以找到你保存的图片了
		}
	}

	/** 通过Uri返回File文件 **/
	private String getFilePathByContentResolver(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		String filePath = null;
		if (null == c) {
			// A null cursor raises an exception instead of returning null, so it propagates out of
			// onActivityResult.
			throw new IllegalArgumentException("Query on " + uri
					+ " returns null result.");
		}
		try {
			// Only a query that returns exactly one row gives a path; zero or several rows leave
			// filePath null, so no scan broadcast is sent.
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			// Closing in finally also releases the cursor when getColumnIndexOrThrow throws
			// because the DATA column is missing.
			c.close();
		}
		return filePath;
	}

	/**
	 * 
	 * 方法名：back 
	 * 功能描述：支付成功后页面返回按钮 
	 * 输入参数：@param view  
	 * 返回类型：void 
	 *
	 */
	@OnClick(R.id.cook_na_info_back)
	public void back(View view) {// 返回按钮
		// This starts MainTWo rather than calling finish, so it matches the back-key handling in
		// onKeyDown.
		startActivity(new Intent(this, MainTWo.class));
	}

	/**
	 * 
	 * 方法名：photo 
	 * 功能描述：照片上传按钮 
	 * 输入参数：@param view  
	 * 返回类型：void 
	 *
	 */
	@OnClick(R.id.img_uplode)
	public void photo(View view) {// 图片上传按钮
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1 starts the capture whose result onActivityResult saves.
		startActivityForResult(cameraintent, 1);
	}

	/**
	 * 
	 * 方法名：pingJia 
	 * 功能描述：评价按钮事件 
	 * 输入参数：@param view  
	 * 返回类型：void 
	 *
	 */
	@OnClick(R.id.tv_pingjia)
	public void pingJia(View view){//评价
		
		// An is_commented value of "1" marks an order that has already been commented on; any
		// other value opens the comment screen.
		if (order.getIs_commented().equals("1")) {
			MainToast.show(ImgChargeOkActivity.this, "订单您已评价过了", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// SubmitCommentActivity receives the kitchener, the order id and the whole order under
			// separate keys.
			bundle.putSerializable("cookResult", order.getKitchener());
			bundle.putString("id", order.getId());
			bundle.putSerializable("order", order);
			intent.putExtras(bundle);
			intent.setClass(this, SubmitCommentActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 
	 * 方法名：onKeyDown 
	 * 功能描述：返回按钮监听事件 
	 * 输入参数：@param keyCode
	 * 输入参数：@param event
	 * 输入参数：@return  
	 * 返回类型：boolean 
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MainTWo.class));
			// Returning true consumes the back key, so the default back handling never runs; all
			// other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("食材费支付成功页"); // 统计页面
		MobclickAgent.onResume(this); // 友盟
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("食材费支付成功页");
		MobclickAgent.onPause(this);
	}
}
