/*
 * Builds the screen where a customer rates a finished cook booking, writes a review of up to 300
 * characters, attaches up to ten photos and can share the result to WeChat Moments. Submitting
 * runs one chain: each selected photo is downsampled, re-encoded and uploaded one at a time, each
 * upload starting the next from its success callback. Only when every photo has a server value
 * does submitComment post the review. The photo paths come from the shared Bimp.drr list, filled
 * by the picker and delete screens. Share results come back through paListener and are turned into
 * main-thread toasts by handler.
 */
package com.example.idachuappone.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.order.adapter.AdapterUploading;
import com.example.idachuappone.order.entity.AlbumHelper;
import com.example.idachuappone.order.entity.Bimp;
import com.example.idachuappone.order.entity.ImageBucket;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.ui.MyGridView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.FileUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.example.idachuappone.utils.SPLocalUtil;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry "cookResult", "id" and "order" extras; onCreate reads them
 * without null checks, so all three are required.
 */
public class SubmitCommentActivity extends BaseActivity implements
		RatingBar.OnRatingBarChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnLayoutChangeListener {

	private TextView tv_star_name, tv_et_num, tv_cook_name, tv_friend_content;
	private RatingBar rbar_comment_star;
	private MyGridView gridView;
	/**
	 * Star score as a string; "0.0" means the user has not rated yet, and the back and submit
	 * checks compare it against 0 and 2.
	 */
	private String paramScore = "0.0";
	private EditText et_content;
	private RelativeLayout rl_foot,rl_parent;
	private CookResult cookResult;
	private Order order;
	private String id;
	private Button btn_back, btn_submit;
	private ImageView img_cook_head;
	private AlbumHelper helper;

	private HttpUtils httpUtils;
	/**
	 * Cache from local photo path to the value the upload endpoint returned, kept for the life of
	 * the activity so a retried submit skips photos already uploaded.
	 */
	private Map<String, String> mapTemp;

	private CusProSmallBgDialog cusProSmallBgDialog;

	/**
	 * Set true when submit is pressed; upload callbacks only continue to submitComment or show
	 * failure toasts when it is set.
	 */
	private boolean isShangChuang = false;

	/**
	 * isName sends the review as anonymous; isfriend triggers a Moments share after a successful
	 * submit.
	 */
	private boolean isName = false, isfriend = false;
	private ImageView img_isName, img_isfriend;
	List<ImageBucket> listBuckets;
	/**
	 * Request code for the photo picker, matched in onActivityResult.
	 */
	private int imageRequest = 255;

	/**
	 * Grid contents: selected photo paths, followed by a null entry that the adapter shows as the
	 * add-photo cell while fewer than ten photos are chosen.
	 */
	private List<String> list;
	/**
	 * Photo uploads for the current submit, keyed by path. Being identity-based, every put with a
	 * new String key adds an entry, so size() counts completed uploads rather than distinct paths.
	 */
	private IdentityHashMap<String, String> map;
	private AdapterUploading adapterUploading;
	public static Bitmap bimap;
	/**
	 * Created on the main thread, so share-result messages are handled there: 1111 is success and
	 * also reports the share to the server, 111 is error and 11111 is cancel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				MainToast.show(SubmitCommentActivity.this, "分享成功", Toast.LENGTH_LONG);
				shareOk();
				break;
			case 111:
				MainToast.show(SubmitCommentActivity.this, "分享失败", Toast.LENGTH_SHORT);
				break;
			case 11111:
				MainToast.show(SubmitCommentActivity.this, "分享取消", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	private PlatformActionListener paListener = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(111);

		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(1111);
		};

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(11111);
		}
	};

	/**
	 * Tells the server the review for this booking id was shared; both callbacks ignore the
	 * result.
	 */
	private void shareOk() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		NetUtil.post(this, "https://www.homecook.example/api/bespeak/comment/shared", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_comment);
		ShareSDK.initSDK(this);
		mapTemp = new HashMap<String, String>();
		map = new IdentityHashMap<String, String>();
		// Resets the shared selection so photos from an earlier review screen do not carry over.
		Bimp.drr = new ArrayList<String>();
		cusProSmallBgDialog = new CusProSmallBgDialog(this);
		cusProSmallBgDialog.setCancelable(true);
		cookResult = (CookResult) getIntent().getExtras().getSerializable(
				"cookResult");
		id = getIntent().getExtras().getString("id");
		order = (Order) getIntent().getExtras().getSerializable("order");
		Log.e("aaa", id + "");
		httpUtils = new HttpUtils();
		initView();
		initData();

	}

	/**
	 * Finds the views and wires all listeners; it must run before initData, which fills the views
	 * and sets the grid list.
	 */
	private void initView() {
		rl_foot = (RelativeLayout) findViewById(R.id.rl_foot);
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		rl_parent.addOnLayoutChangeListener(this);
		img_cook_head = (ImageView) findViewById(R.id.img_cook_head);
		tv_cook_name = (TextView) findViewById(R.id.tv_cook_name);
		tv_friend_content = (TextView) findViewById(R.id.tv_friend_content);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_et_num = (TextView) findViewById(R.id.tv_et_num);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 // Hides the footer bar as soon as typing starts, the same thing onLayoutChange
				 // does when the keyboard opens.
				 rl_foot.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many of the 300 characters remain; for example, 12 typed characters
				// display "288".
				int num = 300 - et_content.getText().toString().length();
				tv_et_num.setText(num + "");
			}
		});
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		img_isName = (ImageView) findViewById(R.id.img_isName);
		img_isName.setOnClickListener(this);
		img_isfriend = (ImageView) findViewById(R.id.img_isfriend);
		img_isfriend.setOnClickListener(this);
		tv_star_name = (TextView) findViewById(R.id.tv_star_name);
		rbar_comment_star = (RatingBar) findViewById(R.id.rbar_comment_star);
		rbar_comment_star.setOnRatingBarChangeListener(this);
		rbar_comment_star.setRating(Float.valueOf(paramScore));
		gridView = (MyGridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(this);
		adapterUploading = new AdapterUploading(this);
		gridView.setAdapter(adapterUploading);
	}

	/**
	 * A placeholder (null or empty) cell opens the album picker; a photo cell opens the delete
	 * screen for that position.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (list.get(position) == null || list.get(position).length() <= 0) {
			helper = new AlbumHelper();
			helper.init(getApplicationContext());
			listBuckets = helper.getImagesBucketList(false);
			Intent intent = new Intent(this, ImageGridActivity.class);
			intent.putExtra("listBuckets", (Serializable) listBuckets);
			// Starts the picker on the bucket named "Camera" if one exists, otherwise on the first
			// bucket.
			int index = 0;
			for (int i = 0; i < listBuckets.size(); i++) {
				if (listBuckets.get(i).bucketName.equals("Camera")) {
					index = i;
					break;
				}
			}
			intent.putExtra("index", index);
			if (listBuckets != null && listBuckets.size() > 0)
				startActivityForResult(intent, imageRequest);
			else
				MainToast.show(this, "手机暂无照片", Toast.LENGTH_SHORT);
		} else {
			// After deletion the return goes through onResume, which rebuilds the grid when
			// AppShareData.isRefreshImageUpload is set.
			Intent intent = new Intent(this, MyOrderImageDeleteActivity.class);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	}

	/**
	 * Fills the hint, share-reward text and cook header from the order, then starts the grid with
	 * a single placeholder cell.
	 */
	private void initData() {
		if (order.getAward() != null && order.getAward().getFriend() != null) {
			if (order.getAward().getComment() != null) {
				// Removes every "|" from the reward comment text before using it as the input
				// hint.
				String comment = order.getAward().getComment().getText()
						.replace("|", "");
				et_content.setHint(comment);
			}
			tv_friend_content.setText(order.getAward().getFriend().getText());
		}
		if (order.getKitchener() != null) {
			tv_cook_name.setText(order.getKitchener().getName());
			BitmapUtils bu = BitmapUtilHelper.createBitmapUtil(this);
			// Loads the cook's small head image and crops it to a circle of 31 dp converted to
			// pixels.
			bu.display(img_cook_head, order.getKitchener().getHead_small(),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							((ImageView) container)
									.setImageBitmap(BitmapUtilHelper
											.getCroppedRoundBitmap(bitmap,
													Utils.dip2px(
															SubmitCommentActivity.this,
															31.0F)));
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {

						}
					});
		}
		helper = new AlbumHelper();
		helper.init(getApplicationContext());
		listBuckets = helper.getImagesBucketList(false);

		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_carmera);

		// A lone null entry means no photos yet, so the grid shows only the add-photo cell.
		list = new ArrayList<String>();
		list.add(null);
		initAdapter();
	}

	private void initAdapter() {
		adapterUploading.setList(list);
		adapterUploading.notifyDataSetChanged();
	}

	/**
	 * Snaps any rating up to a whole star from 1 to 5 with its label; for example, 2.5 becomes 3.
	 * The setRating call fires this listener again with the whole value, which lands in the same
	 * band, so the snapping ends there.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		tv_star_name.setTextColor(Color.parseColor("#e7380c"));
		if (rating >= 0 && rating <= 1) {
			tv_star_name.setText("很差");
			ratingBar.setRating(1);
			rating = 1;
		} else if (rating > 1 && rating <= 2) {
			tv_star_name.setText("差");
			ratingBar.setRating(2);
			rating = 2;
		} else if (rating > 2 && rating <= 3) {
			tv_star_name.setText("服务有待提高噢");
			ratingBar.setRating(3);
			rating = 3;
		} else if (rating > 3 && rating <= 4) {
			tv_star_name.setText("服务感觉很不错，加油");
			ratingBar.setRating(4);
			rating = 4;
		} else {
			tv_star_name.setText("服务超赞，完全征服了我的胃");
			ratingBar.setRating(5);
			rating = 5;
		}
		// Stored as a float string such as "3.0", later sent as the "star" parameter.
		paramScore = String.valueOf(rating);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks before leaving when there is a score, non-blank text, or more than one grid entry
		// (at least one photo); otherwise closes at once.
		case R.id.btn_back:
			if (Float.valueOf(paramScore) > 0) {
				dialogBack();
			} else if (et_content.getText().toString().trim().length() > 0) {
				dialogBack();
			} else if (list != null && list.size() > 1) {
				dialogBack();
			} else {
				finish();
			}
			break;
		case R.id.btn_submit:
			if (!CheckUtil.checkNet(this)) {
				MainToast.show(this, getResources().getString(
						R.string.txt_network), 0);
				return;
			}
			// Validation order: a star rating is required first, then ratings of 2 or below need
			// non-blank text.
			if (Float.valueOf(paramScore) <= 0) {
				MainToast.show(this, "请您给大厨评下星级吧", Toast.LENGTH_SHORT);
			} else if (Float.valueOf(paramScore) <= 2
					&& et_content.getText().toString().trim().length() == 0) {
				MainToast.show(this, "请填写差评原因，我们将会给您满意答复", Toast.LENGTH_SHORT);
			} else {
				cusProSmallBgDialog.setMsg("提交评论中");
				cusProSmallBgDialog.show();
				// Fresh upload map and index so a second submit counts uploads from zero; mapTemp
				// still holds earlier results.
				map = new IdentityHashMap<String, String>();
				isShangChuang = true;
				i = 0;
				// Starts the upload chain at the first path; with no photos the first entry is the
				// placeholder and the review posts directly.
				if (list != null && list.size() > 0) {
					if (list.get(0) != null && list.get(0).length() > 0)
						shangChuan(list.get(0));
					else
						submitComment();
				} else
					submitComment();
			}
			break;
		case R.id.img_isName:
			if (isName) {
				img_isName.setImageResource(R.drawable.icon_select);
				isName = false;
			} else {
				img_isName.setImageResource(R.drawable.icon_select_p);
				isName = true;
			}
			break;
		case R.id.img_isfriend:
			if (isfriend) {
				img_isfriend.setImageResource(R.drawable.icon_select);
				isfriend = false;
			} else {
				img_isfriend.setImageResource(R.drawable.icon_select_p);
				isfriend = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Confirmation dialog: the positive button closes the activity, the negative only dismisses
	 * the dialog.
	 */
	public void dialogBack() {
		AlertDialog mDialog = new AlertDialog.Builder(this)
				.setMessage("是否放弃评价")
				.setPositiveButton("放弃",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		mDialog.show();
	}

	/**
	 * Mirrors the back button rule so the hardware back key also confirms before discarding a
	 * started review; otherwise default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Float.valueOf(paramScore) > 0) {
				dialogBack();
				return true;
			} else if (et_content.getText().toString().trim().length() > 0) {
				dialogBack();
				return true;
			} else if (list != null && list.size() > 1) {
				dialogBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shares a webpage card with the cook's name, head image and the server-returned url to WeChat
	 * Moments, reporting the result through paListener.
	 */
	private void weiXin(String url) {
		SinaWeibo.ShareParams spweixinf = new SinaWeibo.ShareParams();
		spweixinf.setTitle("刚体验了美食家" + cookResult.getName() + "厨师的服务，推荐给你，快去预约吧！");
		spweixinf
				.setText("69元约个私厨上门做饭，窝在沙发上看完电视，美味佳肴就上桌啦！");
		spweixinf.setImageUrl(cookResult.getHead());
		spweixinf.setUrl(url);
		spweixinf.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixinf = ShareSDK.getPlatform(WechatMoments.NAME);
		weixinf.setPlatformActionListener(paListener);
		weixinf.share(spweixinf);
	}

	/**
	 * Gate for the end of the upload chain: returns early until every real photo has an entry in
	 * map, then posts the review.
	 */
	private void submitComment() {
		Log.e("aaaaaa", "aaaaaaaaa");
		Log.e("aaaaaa", map.size() + "aaaaaaaaa");
		// Under ten entries the last one is the placeholder, so size minus 1 uploads are needed;
		// for example, 4 entries mean 3 photos.
		if (list.size() < 10) {
			if (map.size() < list.size() - 1)
				return;
		} else {
			// At ten or more entries the list may have no placeholder, so the number of uploads
			// needed depends on whether the last entry is a path.
			if (list.get(list.size() - 1) != null) {
				if (map.size() < list.size())
					return;
			} else {
				if (map.size() < list.size() - 1)
					return;
			}
		}
		Map<String, String> mapparams = new HashMap<String, String>();
		mapparams.put("id", id);
		mapparams.put("star", paramScore);
		if (isName)
			mapparams.put("anonymous", "1");
		else
			mapparams.put("anonymous", "0");
		String content = et_content.getText().toString().trim();
		if (content.length() == 0)
			content = tv_star_name.getText().toString();
		mapparams.put("content", content);
		// Local counter that numbers photos as img[0], img[1] and so on, separate from the upload
		// index field i.
		int i = 0;
		for (String str : map.keySet()) {
			mapparams.put("img[" + i + "]", map.get(str));
			i++;
		}
		NetUtil.post(this, "https://www.homecook.example/api/bespeak/comment", mapparams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						cusProSmallBgDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									NetUtil.unescapeUnicode(responseInfo.result));
							// Code 10000 marks success; the order lists are flagged to refresh and
							// the result screen opens before any share starts.
							if (jsonObject.getInt("code") == 10000) {
								String url = jsonObject.getJSONObject("data")
										.getString("url");
								AppShareData.isRefreshOrderAll = true;
								AppShareData.isRefreshOrderPay = true;
								AppShareData.isRefreshOrderComment = true;
								// A five-star review raises the stored detail-shop-comment value
								// to 5 if it is lower.
								if (Float.valueOf(paramScore) == 5
										&& SPLocalUtil.getInstance(
												SubmitCommentActivity.this)
												.getShowDetailShopComment() < 5)
									SPLocalUtil
											.getInstance(
													SubmitCommentActivity.this)
											.setShowDetailShopComment(5);
								Intent intent = new Intent(
										SubmitCommentActivity.this,
										CommentOkActivity.class);
								intent.putExtra("cookResult", cookResult);
								startActivity(intent);
								if (isfriend)
									weiXin(url);
							} else
								MainToast.show(SubmitCommentActivity.this,
										jsonObject.getString("error"), 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						cusProSmallBgDialog.dismiss();
						MainToast.show(SubmitCommentActivity.this, "网络不给力，请重试",
								0);
					}
				});
	}

	/**
	 * Rebuilds the grid from Bimp.drr, adding the placeholder only while fewer than ten photos are
	 * chosen, so the add cell disappears at ten.
	 */
	private void updateImageList() {
		if (Bimp.drr.size() < 10) {
			list = new ArrayList<String>();
			list.addAll(Bimp.drr);
			list.add(null);
		} else {
			list = new ArrayList<String>();
			list.addAll(Bimp.drr);
		}
		adapterUploading.setList(list);
		adapterUploading.notifyDataSetInvalidated();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears completed uploads because the selection changed; cached upload values in mapTemp
		// remain.
		if (requestCode == imageRequest && resultCode == RESULT_OK) {
			map = new IdentityHashMap<String, String>();
			updateImageList();
		}
	}

	/**
	 * Index in list of the photo the chain is on, advanced after each photo is stored in map.
	 */
	int i = 0;

	/**
	 * Uploads one photo and then moves to the next list entry, so uploads run one after another.
	 * The chain ends at the placeholder or list end, where submitComment is called.
	 */
	private void shangChuan(String path) {
		// A cached server value means this path was already uploaded, so it is recorded without a
		// network call.
		if (mapTemp.get(path) != null && mapTemp.get(path).length() > 0) {
			map.put(new String(path), mapTemp.get(path));
			i++;
			if (i < list.size()) {
				if (list.get(i) != null
						&& list.get(i).toString().length() > 0) {
					shangChuan(list.get(i));
				} else {
					if (isShangChuang)
						submitComment();
				}
			} else {
				if (isShangChuang)
					submitComment();
			}
		} else {
			// Without a network the chain stops; submit has to be pressed again.
			if (!CheckUtil.checkNet(this)) {
				if (isShangChuang)
					MainToast.show(this, getResources().getString(
							R.string.txt_network), 0);
				return;
			}
			RequestParams params = new RequestParams();
			File file = new File(path);
			Bitmap bitmap;
			BitmapFactory.Options options = new BitmapFactory.Options();

			try {

				// First pass reads only the dimensions, used to pick a sample size that keeps the
				// longer side near 1400 pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = computeSampleSize(options, -1, 1400);
				Log.e("computeSampleSize(options,-1,1400)",  computeSampleSize(options, -1, 1400)+"");
				options.inJustDecodeBounds = false;

			} catch (Exception e1) {
				// If sizing fails, a fixed quarter-scale decode is used.
				options.inSampleSize = 4;
			}

			bitmap = BitmapFactory.decodeFile(path, options);

			try {
				// The downsampled bitmap is saved as a timestamped JPEG, and that file is uploaded
				// instead of the original.
				if (bitmap != null) // 解码不了的图片按原文件上传
					file = saveMyBitmap(getPicStoreName("head"), bitmap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 内存回收
			if (bitmap != null && !bitmap.isRecycled()) {
				// The bitmap is no longer needed once written to disk, so its pixel memory is
				// released before the upload.
				bitmap.recycle();
			}
			params.addBodyParameter("file", file);
			// Sends the stored auth value, URL-encoded, as an "auth" cookie with the upload.
			String auth = String.valueOf(PrefUtil.getInstance(this).getAuth());
			auth = URLEncoder.encode(auth);
			params.setHeader("Cookie", "auth=" + auth);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.homecook.example/api/common/upload",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(NetUtil
										.unescapeUnicode(responseInfo.result));
								// On success the returned value is both cached in mapTemp and
								// added to map, then the chain continues with the next entry.
								if (jsonObject.getInt("code") == 10000) {
									mapTemp.put(
											path,
											jsonObject.getJSONObject("data")
													.getString("value"));
									map.put(new String(path), jsonObject
											.getJSONObject("data").getString(
													"value"));
									i++;
									if (i < list.size()) {
										if (list.get(i) != null
												&& list.get(i).toString()
														.length() > 0) {
											shangChuan(list.get(i));
										} else {
											if (isShangChuang)
												submitComment();

										}
									} else {
										if (isShangChuang)
											submitComment();
									}
								} else {
									cusProSmallBgDialog.dismiss();
									MainToast.show(SubmitCommentActivity.this,
											jsonObject.getString("error"), 0);
								}
							} catch (JSONException e) {
								cusProSmallBgDialog.dismiss();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed upload stops the chain; the user has to press submit again
							// to retry.
							if (isShangChuang) {
								cusProSmallBgDialog.dismiss();
								MainToast.show(SubmitCommentActivity.this,
										"网络不给力，请重试", 0);
							}
						}
					});
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into the user head icon directory under the given
	 * name and returns that file.
	 */
	public File saveMyBitmap(String bitName, Bitmap mBitmap)
			throws IOException {
		File f = new File(FileUtil.getUserHeadIcDir(), bitName);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Builds names like "head" plus a yyyyMMddHHmmss timestamp plus ".jpg", so two photos saved in
	 * the same second get the same name.
	 */
	private String getPicStoreName(String type) {

		// 得到当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);
		String fName = dateFormat.format(new Date(System.currentTimeMillis()));
		// 生成照片名字
		String picName = type + fName + ".jpg";
		return picName;
	}

	/**
	 * Rounds the initial sample size to a power of two up to 8, and above 8 to the next multiple
	 * of 8. For example, a 4000x3000 photo with limit 1400 gives initial 3, rounded to 4, decoding
	 * at about 1000x750; an initial 9 becomes 16.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		Log.e("aaaaa", initialSize+"");
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * Returns 1 when both sides fit the limit; otherwise the larger integer ratio of side to limit
	 * plus one, so 4000 / 1400 = 2 gives 3. minSideLength is not read.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int w = options.outWidth;
		int h = options.outHeight;
		int sampleSize;
		if (w <= maxNumOfPixels && h <= maxNumOfPixels) {
			sampleSize = 1;
		} else {
			// maxNumOfPixels is used as the maximum side length here
			int scaleX = w / maxNumOfPixels;
			int scaleY = h / maxNumOfPixels;
			sampleSize = scaleX > scaleY ? scaleX + 1 : scaleY + 1;
		}
		return sampleSize;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("评价订单页");
		MobclickAgent.onResume(this);
		// Set by the delete screen after it changes the selection; the grid and upload map are
		// rebuilt once and the flag cleared.
		if (AppShareData.isRefreshImageUpload) {
			map = new IdentityHashMap<String, String>();
			updateImageList();
			AppShareData.isRefreshImageUpload = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("评价订单页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Treats a change in the root layout's bottom larger than a third of the screen height as
		// the soft keyboard opening (footer hidden) or closing (footer shown); on a 1920-pixel
		// screen the threshold is 640.
		int keyHeight = Utils.getScreenHeight(this)/3;
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
			rl_foot.setVisibility(View.GONE);
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom) > keyHeight) {
			rl_foot.setVisibility(View.VISIBLE);
		}
		
	}
}
