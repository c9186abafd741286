/*
 * Shows one party's services as a swipeable gallery. onCreate reads the party id from the intent,
 * and getData fetches and parses the reply into hotService, then calls setDataView. setDataView
 * inflates one page per service item into list, plus a trailing page when the reserve string is
 * non-empty. The inner adapter serves those pages by index, and the page-change listener keeps the
 * counter in step. Tapping an item page opens its detail screen, tapping the trailing page routes
 * through IndexTwoAction, and the share button passes the party's share fields to a ShareDialog.
 */
package com.example.idachuappone.index.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.ShareDialog;
import com.example.idachuappone.index.action.IndexTwoAction;
import com.example.idachuappone.index.action.ZoomOutPageTransformer;
import com.example.idachuappone.index.entity.HotService;
import com.example.idachuappone.index.entity.ShareContent;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HotListActivity extends BaseActivity {
	/**
	 * Set only after a successful response and null until then, which btnShare checks for.
	 */
	private HotService hotService;
	private String id;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_num)
	TextView tv_num;
	private ViewPager vp;
	/**
	 * Page views in pager order: index i below the item count is item i, and an index equal to the
	 * item count is the reserve page when present.
	 */
	private List<View> list = new ArrayList<View>();
	private BitmapUtils bu;
private String title_share,desc_share,imgurl_share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_list);
		ShareSDK.initSDK(this);
		id = getIntent().getStringExtra("id");
		bu = BitmapUtilHelper.createBitmapUtil(this);
		// Injection must be done before the response arrives, since setDataView writes to tv_title
		// and tv_num, which are filled in here.
		ViewUtils.inject(this);
		getData();
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setPageTransformer(true, new ZoomOutPageTransformer());
		vp.setPageMargin(5);

		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The total counts the extra reserve page: with 3 items and a non-empty reserve,
				// selecting index 1 shows 2/4, and with an empty reserve it shows 2/3.
				if (hotService.getReserve().length() > 0) {
					tv_num.setText(String.valueOf(position + 1) + "/"
							+ (hotService.getItems().size() + 1));
				} else {
					tv_num.setText(String.valueOf(position + 1) + "/"
							+ (hotService.getItems().size()));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void getData() {
		showDialogLoading();
		String url = "http://www.cookshop.example/api/party/info/" + id;
		NetUtil.get(HotListActivity.this, url, 100,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						try {
							Log.e("the url", "http://www.cookshop.example/api/party/info/"
									+ id);
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							// Only code 10000 builds the gallery; any other code shows the
							// server's error text and leaves hotService as it was.
							if (code == 10000) {
								JSONObject jo = jsonObject.getJSONObject("data");
								hotService = new HotService();
								hotService.parseJson(jo);
								setDataView();
							} else {
								MainToast.show(HotListActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							// Parse failures are only logged, so the loading dialog is already
							// gone but no pages appear.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialogLoading();
						MainToast
								.show(HotListActivity.this, getResources()
										.getString(R.string.netFail), Toast.LENGTH_SHORT);
					}

				});
	}

	private void setDataView() {
		tv_title.setText(hotService.getName());
		// Each item gets its own inflated page with image, name in the asset font, and price text;
		// the font is loaded again on every pass.
		for (int i = 0; i < hotService.getItems().size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.simple_hot_service_vp_item, null);

			ImageView img = (ImageView) view.findViewById(R.id.img);
			bu.display(img, hotService.getItems().get(i).getList_img());

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			Typeface mFont = Typeface.createFromAsset(getAssets(),
					"fonts/wryh.TTF");
			tv_name.setTypeface(mFont);
			tv_name.setText(hotService.getItems().get(i).getName());

			TextView tv_price_info = (TextView) view
					.findViewById(R.id.tv_price_info);
			tv_price_info.setText(hotService.getItems().get(i).getPrice_info());

			list.add(view);
		}

		// A non-empty reserve adds one image-only page at the end, so the first counter reads
		// 1/(n+1) instead of 1/n.
		if (hotService.getReserve().length() > 0) {
			tv_num.setText("1/" + (hotService.getItems().size() + 1));
			View view = LayoutInflater.from(this).inflate(
					R.layout.simple_hot_service_vp_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			bu.display(img, hotService.getReseve_img());

			list.add(view);
		} else {
			tv_num.setText("1/" + hotService.getItems().size());
		}

		// 设置view
		vp.setOffscreenPageLimit(hotService.getItems().size());
		// The adapter is attached only once list is complete. The offscreen limit just above
		// equals the item count, so with at most one extra page every page stays within reach of
		// any position.
		vp.setAdapter(new GalleryPagerAdapter());
	}

	@OnClick(R.id.btn_back)
	private void btnBack(View v) {
		myApplication.pvAndUvCount(getString(R.string.PAHx));
		finish();
	}
	@OnClick(R.id.btn_share)
	private void btnShare(View v) {
		// Without loaded data, the share fields keep their earlier values, null on a first tap,
		// and the link ends with an empty id.
		if (hotService != null) {
			title_share = hotService.getShare_title();
			desc_share = hotService.getShare_description();
			imgurl_share = hotService.getShare_img();
		}
		ShareContent shareContent=new ShareContent("http://www.cookshop.example/party/info/" + (hotService != null ? hotService.getId() : ""), title_share, desc_share, imgurl_share);
		ShareDialog shareDialog=new ShareDialog();
		Bundle b=new Bundle();
		b.putString("title", shareContent.getTitle());
		b.putString("content", shareContent.getContent());
		b.putString("image", shareContent.getImg());
		b.putString("url", shareContent.getUrl());
		shareDialog.setArguments(b);
		shareDialog.show(fm, "sharedialog");
	}

	/**
	 * Serves the prebuilt views from list rather than creating new ones, so each position always
	 * maps to the same View object.
	 */
	private class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Only detaches the view; it stays in list and is added again when the pager
		 * re-instantiates that position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			list.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An index equal to the item count is the trailing reserve page, which exists
					// only with a non-empty reserve; clicking it hands the reserve string to
					// IndexTwoAction.
					if (position == hotService.getItems().size()
							&& !hotService.getReserve().isEmpty()
							&& hotService.getReserve() != "") {
						IndexTwoAction twoAction = new IndexTwoAction();
						twoAction.activityGoOther(getApplicationContext(),
								hotService.getReserve());
					} else {
						Intent i = new Intent(HotListActivity.this,
								HotDetail2Activity.class);
						i.putExtra("id", hotService.getItems().get(position).getId());
						i.putExtra("hotService", hotService);
						startActivity(i);
					}
				}
			});
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("私人订制列表页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私人订制列表页");
		MobclickAgent.onPause(this);
	}
}
