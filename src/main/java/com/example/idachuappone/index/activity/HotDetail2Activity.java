/*
 * Shows the detail page for one party service item. onCreate reads an item id and a serialized
 * HotService from the launching Intent and sets default share text; getData then fetches the item
 * detail over HTTP, and setDataView fills the views from the parsed HotServiceItemDetail. Until
 * that response arrives hotServiceItemDetail stays null, so the booking, gallery and share
 * handlers check it before use. The image pager auto-scrolls only while the activity is resumed.
 * Between onCreate and onDestroy the activity is registered with EventBus, so numeric String
 * events open the full-screen gallery at that index.
 */
package com.example.idachuappone.index.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.adapter.HotImagePagerAdapter;
import com.example.idachuappone.dialog.IDialog;
import com.example.idachuappone.dialog.ShareDialog;
import com.example.idachuappone.index.adapter.HotGreedItemAdapter;
import com.example.idachuappone.index.entity.FamilyFeastImgs;
import com.example.idachuappone.index.entity.HotService;
import com.example.idachuappone.index.entity.HotServiceItem;
import com.example.idachuappone.index.entity.HotServiceItemDetail;
import com.example.idachuappone.index.entity.ShareContent;
import com.example.idachuappone.ui.AutoScrollViewPager;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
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

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotDetail2Activity extends BaseActivity {

	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.img_top)
	ImageView img_top;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_price_info)
	TextView tv_price_info;
	@ViewInject(R.id.tv_slogan2)
	TextView tv_slogan2;
	@ViewInject(R.id.asvp_greed)
	AutoScrollViewPager asvp_greed;
	@ViewInject(R.id.tv_num_greed)
	TextView tv_num_greed;
	@ViewInject(R.id.mlv_greed)
	MyListView mlv_greed;
	@ViewInject(R.id.tv_service_flow)
	TextView tv_service_flow;
	@ViewInject(R.id.tv_list1)
	TextView tv_list1;
	@ViewInject(R.id.tv_list2)
	TextView tv_list2;
	@ViewInject(R.id.tv_list3)
	TextView tv_list3;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;
	@ViewInject(R.id.tv_xian)
	TextView tv_xian;

	/**
	 * Comes from the Intent and supplies the hotline, the bookable dates and the selection that
	 * the phone and booking handlers use.
	 */
	private HotService hotService;
	/**
	 * Null until a response carrying the success code is parsed in getData, so every handler that
	 * reads it depends on that request having succeeded.
	 */
	private HotServiceItemDetail hotServiceItemDetail;
	private String id;
	private BitmapUtils bu;
	/**
	 * The three share fields start with defaults from onCreate, and setDataView replaces each one
	 * only when the server sends a non-empty value for it.
	 */
	private String title_share;
	private String desc_share;
	private String imgurl_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_detail2);
        // Paired with unregister in onDestroy, so the bus stops holding this activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// the inflated layout, and must precede initView, which uses tv_phone.
		ViewUtils.inject(this);
		id = getIntent().getStringExtra("id");
		bu = BitmapUtilHelper.createBitmapUtil(this);
		hotService = (HotService) getIntent().getSerializableExtra("hotService");
		title_share = "美味家"+hotService.getName()+"火热预订中";
		desc_share = "一场私人家宴，让你远离那些纷杂的餐厅。只需来美味家轻松预约，星级厨师、专业服务全部统统上门。";
		// The default share image is the first image of the first item in the passed-in service.
		imgurl_share = hotService.getItems().get(0).getFirst_img();
		initView();
		getData();
	}

	private void initView() {
		tv_phone.setText("电话：" + hotService.getHotline().getTel());
		// The underline marks the number as tappable; the tap itself is handled by tvPhone.
		tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_phone.getPaint().setAntiAlias(true);
		tv_phone.setTextColor(Color.parseColor("#1e1e1e"));
	}

	private void getData() {
		showDialogLoading();
		// The response arrives through the callback, and the loading dialog is dismissed on both
		// the success and the failure path.
		NetUtil.get(HotDetail2Activity.this, "http://www.app.example/api/party/item/info/" + id, 100, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Only code 10000 counts as success. Any other code shows the server's
							// error text and leaves hotServiceItemDetail unchanged, and a parse
							// error such as a missing key is caught and printed without touching
							// the views.
							if (jsonObject.getInt("code") == 10000) {
								hotServiceItemDetail = new HotServiceItemDetail();
								hotServiceItemDetail.parseJson(jsonObject.getJSONObject("data"));
								setDataView();
							} else {
								MainToast.show(HotDetail2Activity.this,
										jsonObject.getString("error"),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialogLoading();
						MainToast.show(HotDetail2Activity.this, getResources()
								.getString(R.string.netFail),
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void setDataView() {
		// At most three titles fill the three fixed rows. A two-element list, for example, sets
		// tv_list1 and tv_list2 and leaves tv_list3 with its layout text.
		if (hotServiceItemDetail.getTitles() != null && hotServiceItemDetail.getTitles().size() > 0) {
			tv_list1.setText(hotServiceItemDetail.getTitles().get(0));
			if (hotServiceItemDetail.getTitles().size() > 1) {
				tv_list2.setText(hotServiceItemDetail.getTitles().get(1));
			}
			if (hotServiceItemDetail.getTitles().size() > 2) {
				tv_list3.setText(hotServiceItemDetail.getTitles().get(2));
			}
		}
		
		tv_price_info.setText(hotServiceItemDetail.getPrice_info());
		
		// When the title is null or empty, tv_xian is hidden instead of setting the slogan.
		if (hotServiceItemDetail.getTitle() != null
				&& hotServiceItemDetail.getTitle().length() > 0) {
			tv_slogan2.setText(hotServiceItemDetail.getTitle());
		} else {
			tv_xian.setVisibility(View.GONE);
		}

		// The typeface is loaded from assets each time setDataView runs.
		Typeface mFont = Typeface.createFromAsset(this.getAssets(),
				"fonts/wryh.TTF");
		tv_name.setTypeface(mFont);
		tv_name.setText(hotServiceItemDetail.getName());

		bu.display(img_top, hotServiceItemDetail.getTop_img());

		HotGreedItemAdapter hotGreedItemAdapter = new HotGreedItemAdapter(this);
		mlv_greed.setAdapter(hotGreedItemAdapter);
		mlv_greed.setFocusable(false);
		hotGreedItemAdapter.loadingData(hotServiceItemDetail.getMenu(), true);

		if (hotServiceItemDetail.getImgs() != null
				&& hotServiceItemDetail.getImgs().size() > 0) {
			List<String> imageList = new ArrayList<String>();
			for (int i = 0; i < hotServiceItemDetail.getImgs().size(); i++) {
				imageList.add(hotServiceItemDetail.getImgs().get(i).getImg());
			}
			// 3秒钟一切换
			asvp_greed.setInterval(3000);
			/**
			 * setInfiniteLoop(true) 可以无限滚动图片
			 **/
			asvp_greed.setAdapter(new HotImagePagerAdapter(this, imageList).setInfiniteLoop(true));
			asvp_greed.startAutoScroll();
			// The start position is a multiple of the image count, so it maps back to the first
			// image. With 4 images the pager starts at 40, and 40 % 4 = 0, which leaves ten full
			// rounds of pages before position 0.
			asvp_greed.setCurrentItem(imageList.size() * 10);

			// The listener is added after setCurrentItem, so the initial selection is not reported
			// to it; the counter is therefore set directly below.
			asvp_greed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
		
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}
		
						@Override
						public void onPageSelected(int position) {
							// Converts the looping pager position into a 1-based image number.
							// With 4 images, position 41 gives 41 % 4 + 1 = 2, which is shown as
							// "2/4".
							tv_num_greed.setText(""
									+ (position % hotServiceItemDetail.getImgs()
											.size() + 1)
									+ "/"
									+ hotServiceItemDetail.getImgs().size());
						}
			});

			tv_num_greed.setText(1 + "/"
					+ hotServiceItemDetail.getImgs().size());
		}
		
		// Each entry is wrapped in dots, with a newline between entries but none after the last
		// one; ["a","b"] becomes "·a·\n·b·".
		if(hotServiceItemDetail.getDescription()!=null && hotServiceItemDetail.getDescription().size()>0){
			String content = "";
			for(int i=0;i<hotServiceItemDetail.getDescription().size();i++){
				content +="·"+hotServiceItemDetail.getDescription().get(i)+"·";
				if(i!=hotServiceItemDetail.getDescription().size()-1){
					content +="\n";
				}
			}
			tv_service_flow.setText(content);
		}

		tv_price.setText(hotServiceItemDetail.getPrice_info());
		
		// A valid value of 0 marks the item as not bookable. btnSubmit repeats the same check and
		// shows the server's warning text.
		if(hotServiceItemDetail.getValid()==0){
			btn_submit.setBackgroundResource(R.drawable.button_cant_reservation);
		}else{
			btn_submit.setBackgroundResource(R.drawable.button_reservation);
		}
		
		if(hotServiceItemDetail.getShare_title()!=null && hotServiceItemDetail.getShare_title().length()>0){
			title_share = hotServiceItemDetail.getShare_title();
		}
		if(hotServiceItemDetail.getShare_description()!=null && hotServiceItemDetail.getShare_description().length()>0){
			desc_share = hotServiceItemDetail.getShare_description();
		}
		if(hotServiceItemDetail.getShare_img()!=null && hotServiceItemDetail.getShare_img().length()>0){
			imgurl_share = hotServiceItemDetail.getShare_img();
		}
	}

	@OnClick(R.id.id_back)
	private void btnBack(View v) {
		finish();
	}

	@OnClick(R.id.btn_submit)
	private void btnSubmit(View v) {
		// Covers a tap that comes before the detail has loaded or after a failed load.
		if(hotServiceItemDetail==null){
			MainToast.show(HotDetail2Activity.this, "数据加载失败",
					Toast.LENGTH_SHORT);
			return;
		}
		if(hotServiceItemDetail.getValid()==0){
			MainToast.show(HotDetail2Activity.this, hotServiceItemDetail.getWarning(),
					Toast.LENGTH_SHORT);
			return;
		}
		// A null or empty date list shows a fully-booked message. Otherwise the detail, the dates
		// and the current selection are forwarded to HotPrompActivity.
		if(hotService.getDates() == null || hotService.getDates().size()==0){
			MainToast.show(HotDetail2Activity.this, "预约已满，欢迎下次预约",
					Toast.LENGTH_SHORT);
		}else{
			Intent intent = new Intent(HotDetail2Activity.this,HotPrompActivity.class);
			intent.putExtra("hotServiceItemDetail", hotServiceItemDetail);
			// The cast selects the Serializable overload of putExtra for the list.
			intent.putExtra("dates",(Serializable)hotService.getDates());
			intent.putExtra("selected",hotService.getSelected());
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.img_greed)
	private void imgGreed(View v) {
		if (hotServiceItemDetail == null) return;
		Intent intent = new Intent(HotDetail2Activity.this,FamilyFeastTwoImageVpActivity.class);
		intent.putExtra("list", (Serializable)hotServiceItemDetail.getImgs());
		// This path always opens the gallery at the first image, whereas onEventMainThread can
		// pass any index.
		intent.putExtra("index", 0);
		startActivity(intent);
	}

	@OnClick(R.id.tv_phone)
	private void tvPhone(View v) {
		if (hotService.getHotline() != null) {
			IDialog iDialog = new IDialog();
			Dialog dialog = iDialog.showPhone(HotDetail2Activity.this, hotService.getHotline().getTel(),hotService.getHotline().getWorktime());
			dialog.show();
		}
	}
	
	@OnClick(R.id.btn_share)
	private void btnShare(View v) {
	    // The count is recorded before the null check, so taps made before the data loads are
	    // counted too.
	    myApplication.pvAndUvCount(getString(R.string.PAHs));
	    if(hotServiceItemDetail!=null){
	    // The share link is built from the loaded item's id, together with the share fields as
	    // setDataView left them.
	    ShareContent shareContent = new ShareContent("http://www.app.example/party/item/info/"
				+ hotServiceItemDetail.getId(),title_share, desc_share,imgurl_share);
		ShareDialog shareDialog = new ShareDialog();
		Bundle b = new Bundle();
		b.putString("title", shareContent.getTitle());
		b.putString("content", shareContent.getContent());
		b.putString("image", shareContent.getImg());
		b.putString("url", shareContent.getUrl());
		shareDialog.setArguments(b);
		shareDialog.show(fm, "sharedialog");
	    }
	}

    
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the auto-scroll that onPause stops.
		asvp_greed.startAutoScroll();
		// This page name is paired with the onPageEnd call in onPause, so the analytics view spans
		// the time the page is in the foreground.
		MobclickAgent.onPageStart("私人订制详情页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		asvp_greed.stopAutoScroll();
		MobclickAgent.onPageEnd("私人订制详情页");
		MobclickAgent.onPause(this);
	}
	
	
	
	/**
	 * EventBus calls this on the main thread for each String posted while the activity is
	 * registered. Non-numeric strings are ignored; a numeric one opens the gallery at that index,
	 * and any exception, such as a value too large for an int, is caught and printed.
	 */
	public void onEventMainThread(String param) {
        if(CheckUtil.isNumeric(param)){
        		try {
					int index = Integer.parseInt(param);
					Intent intentIm = new Intent(HotDetail2Activity.this,FamilyFeastTwoImageVpActivity.class);
					intentIm.putExtra("list", (Serializable)hotServiceItemDetail.getImgs());
					intentIm.putExtra("index", index);
					startActivity(intentIm);
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
    }

    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the activity so no more events reach it after destruction.
		EventBus.getDefault().unregister(this);
	}
	
}
