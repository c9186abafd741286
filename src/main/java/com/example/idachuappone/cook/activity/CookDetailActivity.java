/*
 * Shows one cook's detail screen and starts booking from it. onCreate takes the cook id from the
 * intent, then two requests run: the cook profile, which fills the header, tags, favorite icon,
 * rating, recipe carousel, comments and booking-button state, and the booking parameters, which
 * are expanded into a per-day time-slot list (listAll). The booking button and the time row open
 * CookDetailTimePackageActivity only once cookResult, its work days and listAll all exist; without
 * listAll they request it again. Login and address screens are started for result, and request
 * codes 15, 111 and 222 lead back into favoriting or into finishing with RESULT_OK.
 */
package com.example.idachuappone.cook.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.ViewpagerImageHandler;
import com.example.idachuappone.cook.adapter.CookVpImageAdapter;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.PrompInfo;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.dialog.ShareDialog;
import com.example.idachuappone.index.action.CookDto;
import com.example.idachuappone.index.activity.CommentListActivity;
import com.example.idachuappone.index.adapter.CommentAdapter;
import com.example.idachuappone.index.entity.Comment;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat", "ClickableViewAccessibility","InflateParams" })
public class CookDetailActivity extends BaseActivity implements View.OnClickListener
{
	// The cook passed in by the caller, or the fetched cookResult when none was passed. The fence,
	// valid and full checks at the end of setViewData read this object, not cookResult.
	private CookResult listedCook;
	//--------------返回 分享--------------
	private Button btn_back,btn_share;
	//--------------返回 分享--------------
	
	private String id;//厨师id
	
	// Set only in initCookResult's success callback and null until then, which is why several
	// click paths check it first.
	private CookResult cookResult;//厨师详情信息
	private CookVpImageAdapter cookVpImageAdapter;
	// Booking address. It comes from the intent or is built from saved preferences when the
	// booking button is pressed, and it is forwarded to the time-package screen.
	private Addresses address_cook_list;//数据来源
	
	private BitmapUtils bitmapUtils;
	
	// Its image follows cookResult's is_favorite: 1 shows the filled icon, anything else the empty
	// one.
	private ImageView img_collect;//收藏图片-关注
	public ViewPager vp_cook_greed;//厨师拣选
	
	private CommentAdapter commentAdapter;
	private MyListView lv_comment;
	
	
	private LinearLayout ll_comment_all,ll_comment_1;//展示全部评论
	
	// Request code for the login started from the favorite icon. onActivityResult clicks the icon
	// again when this login returns OK.
	private int LoginRequest = 15;
	// When true, both the back button and the back key start MainTWo instead of finishing.
	private boolean isSubmitComment = false;
	
	// indexParent (default 0) and index (default -1) are read from the intent and forwarded
	// unchanged to the time-package screen.
	private int indexParent;//日历选择时-父类下标
	private TextView tv_greed,tv_comment_num;
	// Drives the carousel's timed page changes. The touch, scroll-state and page listeners in
	// setVpImage send it pause, resume and page-changed messages.
	public ViewpagerImageHandler imageHandler = new ViewpagerImageHandler(this);
	// Suppresses the page-changed message for the first onPageSelected call, which is triggered by
	// setCurrentItem in setVpImage rather than by the user.
	boolean isFirstPage = true;
	private ImageView img_cook_head;//头像
	private Button btn_promptly_submit;//立即预订
	
	// Set by initDateTime from the response's data.kitchener object; initTimeDate builds listAll
	// from it.
	private PrompInfo prompInfo;
	// Day list built by initTimeDate. It is forwarded to the time-package screen, and while it is
	// null or empty both booking entry points request it again instead of opening that screen.
	private List<WorkDay> listAll;
	
	@ViewInject(R.id.tv_greed_sum)
	TextView tv_greed_sum;
	@ViewInject(R.id.tv_greed_name)
	TextView tv_greed_name;
	@ViewInject(R.id.tv_greed_num)
	TextView tv_greed_num;
	@ViewInject(R.id.rl_package_time)
	RelativeLayout rl_package_time;
	@ViewInject(R.id.tv_package_time)
	TextView tv_package_time;
	
	@ViewInject(R.id.img_cook_greed_one)
	ImageView img_cook_greed_one;//单张图片
	
	@ViewInject(R.id.tv_pingfen)
	private TextView tv_pingfen;
	
	// Raw "date_time" extra. Only the booking button forwards it; the time row does not.
	private String detailTimeFormat;
	private int index = -1;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ViewUtils.inject must follow setContentView so that the @ViewInject fields and the
		// @OnClick method find their views.
		setContentView(R.layout.activity_cook_detail_two3);
		ShareSDK.initSDK(this);
		ViewUtils.inject(this);
		
		indexParent = getIntent().getIntExtra("indexParent", 0);
		index = getIntent().getIntExtra("index", -1);
		bitmapUtils = BitmapUtilHelper.createBitmapUtil(this);
		
		listedCook = (CookResult) getIntent().getSerializableExtra("cook");
		// A serialized cook in the intent takes priority; otherwise the plain "id" extra is used.
		id = listedCook != null ? listedCook.getId() : getIntent().getStringExtra("id");
		
		isSubmitComment = getIntent().getBooleanExtra("isSubmitComment", false);
		// initView must run before checkNet, because the network callbacks write to the views it
		// looks up.
		initView();
		
		detailTimeFormat = getIntent().getStringExtra("date_time");
		
		address_cook_list = (Addresses) getIntent().getSerializableExtra("address_cook_list");
		
		//--提交数据与网络数据
		checkNet();
		//--提交数据与网络数据
	}
	
	// Starts both requests only when the network check passes. Otherwise it shows a toast and
	// schedules no retry, although a later tap on the time row or the booking button calls
	// initDateTime again.
	private void checkNet() {
		if(CheckUtil.checkNet(this)){
			initCookResult();
			initDateTime();
		}else{
			MainToast.show(this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
		}
		
	}

	// Shows the loading dialog, fetches the cook by id, unescapes Unicode sequences in the body
	// and parses it with CookDto. Any exception from parsing or from setViewData is caught and its
	// message is shown as a toast. A network failure only dismisses the dialog and shows a toast.
	private void initCookResult() {
		showDialogLoading();
		NetUtil.get(this, "http://www.cookapp.example/api/kitchener/info/" + id, 100, new RequestCallBack<String>() {

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				String jsonReal = NetUtil.unescapeUnicode(responseInfo.result);
				CookDto cookDto = new CookDto();
				try {
					// Enabled before parsing so that the checks at the end of setViewData decide
					// last; they may disable it again.
					btn_promptly_submit.setEnabled(true);
					
					cookResult = cookDto.getCookResult(CookDetailActivity.this, jsonReal);
					// When the caller passed no cook, the fetched one supplies the fence, valid
					// and full flags.
					if (listedCook == null) listedCook = cookResult;
					setViewData();
				} catch (Exception e) {
					MainToast.show(CookDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(CookDetailActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	// Looks up the views that have no @ViewInject field and routes their clicks to this activity's
	// onClick.
	private void initView()
	{
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		
	    vp_cook_greed = (ViewPager) findViewById(R.id.vp_cook_greed);//VP图片
		
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_collect.setOnClickListener(this);
		
		//评论全部查看
		ll_comment_all = (LinearLayout) findViewById(R.id.ll_comment_all);
		ll_comment_all.setOnClickListener(this);
		
		ll_comment_1 = (LinearLayout) findViewById(R.id.ll_comment_1);
		ll_comment_1.setOnClickListener(this);
		//评论区域展示
        ScrollView scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView1.smoothScrollTo(0, 20);
		lv_comment = (MyListView) findViewById(R.id.lv_comment);
		// The comment adapter gets its own BitmapUtils instance, separate from the bitmapUtils
		// field.
		commentAdapter = new CommentAdapter(this, BitmapUtilHelper.createBitmapUtil(this));
		lv_comment.setAdapter(commentAdapter);
		// Keeps the comment list inside the scroll view from taking focus.
		lv_comment.setFocusable(false);  
		
		//个人擅长
		tv_greed = (TextView) findViewById(R.id.tv_greed);
		//厨师头像
		img_cook_head = (ImageView) findViewById(R.id.img_cook_head);
		img_cook_head.setOnClickListener(this);
		//立即预订
		btn_promptly_submit = (Button) findViewById(R.id.btn_promptly_submit);
		btn_promptly_submit.setOnClickListener(this);
		
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
	}
	
	// Requires cookResult and its recipe list to be non-null, since getEnough10 and setVpImage
	// call size() on the list. The booking checks run last, so their labels replace the label set
	// by getEnough10.
	private void setViewData()
	{
		if(getEnough10()){
			btn_promptly_submit.setText("选菜预订");
		}
		
		// Each tag name is followed by the separator, and the trailing one is cut off. For
		// example, tags A and B build "A、B、", and substring drops the last character to give
		// "A、B".
		if(cookResult.getTags() != null &&cookResult.getTags().size() >0){
			String tags = "";
			for (int i = 0; i < cookResult.getTags().size(); i++) {
				tags = tags + cookResult.getTags().get(i).getName() + "、";
			}
			tv_greed.setText("擅长" + tags.substring(0, tags.length()-1));
		}else{
			tv_greed.setText("擅长家常菜");
		}
		
		// The small head image is cropped to a circle whose radius is 35 dp converted to pixels.
		bitmapUtils.display(img_cook_head, cookResult.getHead_small(),new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View view, String url, Bitmap bitmap,
					BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
				((ImageView)view).setImageBitmap(BitmapUtilHelper.getCroppedRoundBitmap(bitmap,Utils.dip2px(CookDetailActivity.this, 35F)));	
			}

			@Override public void onLoadFailed(View arg0, String arg1, Drawable arg2) {}
		});

		if(cookResult.getIs_favorite()==1)
		{
			img_collect.setImageResource(R.drawable.icon_collection_p);//已收藏
		}
		else
		{
			img_collect.setImageResource(R.drawable.icon_collection);//未收藏
		}
		
		//个人姓名+预定次数
		tv_name_num.setText(cookResult.getName()+" · "+cookResult.getBespeak_num()+"次预订");
		// The star value is printed through a Double, so a whole score of 4 shows as 4.0.
		tv_pingfen.setText("评分:"+(Double.valueOf(cookResult.getStar())));
		//评论标题
		commentAdapter.setTitle(cookResult.getName());
		//所有评论条数显示数量
		tv_comment_num.setText(cookResult.getComment_num()+"条点评");
		//所有评论数量大于2,则显示全部评论
		if (cookResult.getComment_num()>2) {
			ll_comment_all.setVisibility(View.VISIBLE);
			netWorkComment();
		}else{
			ll_comment_all.setVisibility(View.GONE);
			netWorkComment();
		}
		setVpImage();
		
		/***封盘***/
		if(LoadingActivity.welcome != null && LoadingActivity.welcome.getCloseBespeak() != null){//if-当他不为空时才执行封盘;反之--立即预订
			btn_promptly_submit.setText(LoadingActivity.welcome.getCloseBespeak().getTitle());
			btn_promptly_submit.setEnabled(false);
			
			rl_package_time.setEnabled(false);
			tv_package_time.setText("您选择的大厨预约已满");
			
		}else if(listedCook.getIs_in_fence() == 0){
			btn_promptly_submit.setEnabled(false);
			btn_promptly_submit.setText("超出服务范围");
		}else if(listedCook.getIs_valid() == 0){
			btn_promptly_submit.setText("当前时间预定已满");
		}else if(listedCook.getIs_full() == 1){
			btn_promptly_submit.setEnabled(false);
			btn_promptly_submit.setText("预订已满，请选择其他厨师");
		}
		/***封盘***/
	}
	
	// With exactly one recipe, a single static image is shown and the pager is left unused.
	// Otherwise a pager gets one placeholder ImageView per recipe and starts auto-advancing.
	private void setVpImage(){
		if(cookResult.getRecipe().size() == 1){
			//对单张图片处理
			img_cook_greed_one.setVisibility(View.VISIBLE);
			bitmapUtils.display(img_cook_greed_one,cookResult.getRecipe().get(0).getImg());
			
			tv_greed_num.setText("1");
			tv_greed_sum.setText("/1");
			tv_greed_name.setText("·"+cookResult.getRecipe().get(0).getName());
		}else{
			List<ImageView> viewlist = new ArrayList<ImageView>();
			for(int i=0; i<cookResult.getRecipe().size(); i++){
				ImageView imageView = new ImageView(this);
				ViewGroup.LayoutParams RLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(RLayoutParam);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.img_index_top_two_zan);
				viewlist.add(imageView);
			}
			cookVpImageAdapter = new CookVpImageAdapter(viewlist,cookResult.getRecipe(),bitmapUtils);
			vp_cook_greed.setAdapter(cookVpImageAdapter);
			//手动滑动图片，暂停播放Viewpager
			vp_cook_greed.setOnTouchListener(new View.OnTouchListener() {
				@Override public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)//手指按下
					{
						imageHandler.sendEmptyMessage(ViewpagerImageHandler.MSG_KEEP_SILENT);
					}
					if(event.getAction() == MotionEvent.ACTION_UP)//手指松开
					{
						imageHandler.sendEmptyMessageDelayed(ViewpagerImageHandler.MSG_UPDATE_IMAGE, ViewpagerImageHandler.MSG_DELAY);
					}
					return false;
				}
			});
			
			
			tv_greed_sum.setText("/"+cookResult.getRecipe().size());
			vp_cook_greed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override public void onPageSelected(int position) {
					// The modulo maps the pager position onto a recipe. For example, with 3
					// recipes, position 31 gives 31 % 3 = 1, so the counter shows "2" and the
					// second recipe's name.
					tv_greed_num.setText((position%cookResult.getRecipe().size()+1)+"");
					tv_greed_name.setText("·"+cookResult.getRecipe().get((position%cookResult.getRecipe().size())).getName());
					
					if(!isFirstPage)
					{
						imageHandler.sendMessage(Message.obtain(imageHandler, ViewpagerImageHandler.MSG_PAGE_CHANGED, position, 0));
					}

					isFirstPage = false;
				}
				
				@Override public void onPageScrolled(int arg0, float arg1, int arg2){}
				
				@Override public void onPageScrollStateChanged(int state) {
			    	//监测viewpager滑动,切换滑动模式,(1停止滑动后的静止状态--需要监听Viewpager滑动-重新切换成自动轮播模式。2.2监听viewpager-手动滑动状态)
					switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						imageHandler.sendEmptyMessageDelayed(ViewpagerImageHandler.MSG_UPDATE_IMAGE, ViewpagerImageHandler.MSG_DELAY);
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						imageHandler.sendEmptyMessage(ViewpagerImageHandler.MSG_KEEP_SILENT);
						break;
	
					}
				}
			});
			
			//轮询,开始
			vp_cook_greed.setCurrentItem(cookResult.getRecipe().size() * 10);
			imageHandler.setCurrentItem(cookResult.getRecipe().size() * 10);
			imageHandler.sendEmptyMessageDelayed(ViewpagerImageHandler.MSG_UPDATE_IMAGE, ViewpagerImageHandler.MSG_DELAY);
		}
	}
	
	/**
	 *展示评论数据
	 */
	private void netWorkComment() {
		// Requests page 1 of this cook's comments and keeps at most the first two results. A
		// result that fails to parse is skipped and the rest are kept. A code other than 10000
		// shows the response's error text, and a failure shows the network-failure toast.
		NetUtil.get(CookDetailActivity.this, "http://www.cookapp.example/api/kitchener/comment/"+cookResult.getId()+"?page=1", 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					if(jo.getInt("code") == 10000){
						JSONArray ja = jo.optJSONObject("data").getJSONArray("results");
						List<Comment> list = new ArrayList<Comment>();
						// For example, 5 results keep 2, 1 keeps 1, and 0 keeps none, which hides
						// the comment section below.
						int size = ja.length() <= 2 ? ja.length() : 2;
						for(int index= 0; index < size; index++){
							try {
								JSONObject jo1 = ja.getJSONObject(index);
								Comment comment = new Comment();
								list.add(comment.parseJson(jo1));
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(list != null && list.size()>0){
							ll_comment_1.setVisibility(View.VISIBLE);
						}else{
							ll_comment_1.setVisibility(View.GONE);
						}
						commentAdapter.setDataForLoader(list,true);
					}else{
						MainToast.show(CookDetailActivity.this, jo.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override public void onFailure(HttpException arg0, String arg1) {
				MainToast.show(CookDetailActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}

	// Handles every click routed to this activity, including the head dialog's root layout, which
	// createCookHeadDialog registers.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			myApplication.pvAndUvCount(getString(R.string.PBldx));
			// Records the same analytics count as the other buttons, then either opens MainTWo or
			// finishes.
			if(isSubmitComment){
				Intent intent3 = new Intent(this,MainTWo.class);
				startActivity(intent3);
			}else{
				finish();
			}
			break;
		case R.id.btn_share:
			myApplication.pvAndUvCount(getString(R.string.PBlds));
			
			// Fetches share data for this cook. On code 10000 the response's description becomes
			// the dialog's title and its title becomes the content, together with img and uri. Any
			// other code shows the error text. A failure is only logged.
			NetUtil.get(CookDetailActivity.this, "http://www.cookapp.example/api/kitchener/share/"+id, 100, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					if (JSON.parseObject(responseInfo.result).getIntValue("code") == 10000) {
						
						// Each field is read by parsing the response again from its text.
						String url = JSON.parseObject(JSON.parseObject(responseInfo.result).toJSONString())
								.getJSONObject("data").getString("uri");
						String image = JSON.parseObject(JSON.parseObject(responseInfo.result).toJSONString())
								.getJSONObject("data").getString("img");
						String title = JSON.parseObject(JSON.parseObject(responseInfo.result).toJSONString())
								.getJSONObject("data").getString("description");
						String content = JSON.parseObject(JSON.parseObject(responseInfo.result).toJSONString())
								.getJSONObject("data").getString("title");

						ShareDialog shareDialog = new ShareDialog();
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("content", content);
						b.putString("image", image);
						b.putString("url", url);
						
						Log.e("错了？", "没有");

						shareDialog.setArguments(b);
						shareDialog.show(fm, "sharedialog");
					} else {
						MainToast.show(CookDetailActivity.this, JSON.parseObject(responseInfo.result).getString("error"),
								Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.e("错了？", "是的");

				}
			});

			break;
		case R.id.img_collect://收藏事件
			myApplication.pvAndUvCount(getString(R.string.PBldc));
			//关注的判读
			String uid = PrefUtil.getInstance(this).getUID();
			if(uid == null || uid.trim().length()<=0)
			{
				showLogin();
				break;
			}
			
			// Before the profile has loaded there is no favorite state to toggle, so the tap is
			// ignored.
			if(cookResult == null) break;
			// is_favorite 1 sends a delete, anything else sends an add. Only a response with code
			// 10000 updates the icon, the local flag and the shared isRefreshCollect flag; other
			// codes show the response's error text.
			if(cookResult.getIs_favorite() == 1)
			{
				//取消关注事件
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", cookResult.getId());
				NetUtil.post(CookDetailActivity.this,
						"http://www.cookapp.example/api/favorite/kitchener/delete", map,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (JSON.parseObject(responseInfo.result).getIntValue("code") != 10000) {
									MainToast.show(CookDetailActivity.this, JSON.parseObject(responseInfo.result).getString("error"), Toast.LENGTH_SHORT);
									return;
								}
								img_collect
										.setImageResource(R.drawable.icon_collection);
								cookResult.setIs_favorite(0);
								AppShareData.isRefreshCollect = true;
								MainToast.show(CookDetailActivity.this, "取消收藏",
										Toast.LENGTH_SHORT);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								MainToast.show(CookDetailActivity.this,
										getResources().getString(
												R.string.netFail),
										Toast.LENGTH_SHORT);
							}
						});
			}
			else
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", cookResult.getId());
				NetUtil.post(CookDetailActivity.this,
						"http://www.cookapp.example/api/favorite/kitchener/add", map,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (JSON.parseObject(responseInfo.result).getIntValue("code") != 10000) {
									MainToast.show(CookDetailActivity.this, JSON.parseObject(responseInfo.result).getString("error"), Toast.LENGTH_SHORT);
									return;
								}
								img_collect
										.setImageResource(R.drawable.icon_collection_p);
								cookResult.setIs_favorite(1);
								AppShareData.isRefreshCollect = true;
								MainToast.show(CookDetailActivity.this, "收藏成功",
										Toast.LENGTH_SHORT);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								MainToast.show(CookDetailActivity.this,
										getResources().getString(
												R.string.netFail),
										Toast.LENGTH_SHORT);
							}
						});
			}
			
			break;
		case R.id.img_cook_head:
			myApplication.pvAndUvCount(getString(R.string.PBldp));
			// createCookHeadDialog returns null until cookResult exists, so a tap before the
			// profile loads opens nothing.
			headCookDialog = createCookHeadDialog(this);
			if(headCookDialog != null)
			{
				headCookDialog.show();
			}
			
			break;
		case R.id.ll_comment_all://查看所有评论事件
			
			myApplication.pvAndUvCount(getString(R.string.PBlda));
			MobclickAgent.onEvent(this, "KITCHENER-COMMENT-ALL");
			Intent intent = new Intent(this,CommentListActivity.class);
			intent.putExtra("title", cookResult.getName());
			intent.putExtra("id", cookResult.getId());
			startActivity(intent);
			
			break;
		case R.id.btn_promptly_submit://立即提交事件-预约大厨时间选择
			myApplication.pvAndUvCount(getString(R.string.PBldd));
			// Without an address: a null UID starts login (111), an empty saved address id starts
			// the add-address screen (222), and otherwise an Addresses object is built from
			// preferences. The coordinate string is split at its first comma: for "a,b", "b" is
			// passed before "a".
			if(address_cook_list == null){
				if(PrefUtil.getInstance(this).getUID() == null){
					MainToast.show(this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
					Intent login_intent = new Intent(this, LoginActivity.class);
					startActivityForResult(login_intent, 111);
				}else if(PrefUtil.getInstance(this).getUserAddressId() == null || PrefUtil.getInstance(this).getUserAddressId().length() <=0){
					Intent address_intent = new Intent(this, AddAddressActivity.class);
					startActivityForResult(address_intent, 222);
				}else{
					PrefUtil pp = PrefUtil.getInstance(this);
					String coor = pp.getFimallyLocateCoor();
					address_cook_list = new Addresses(pp.getUserAddressId(), "", pp.getName(), pp.getPhone(), pp.getArea(), pp.getXiaoQu(), pp.getDoor(), coor.substring(coor.indexOf(",")+1), coor.substring(0, coor.indexOf(",")));
				}
				// After login or add-address has been started, the address is still null, so
				// booking stops here and continues in onActivityResult.
				if(address_cook_list == null) break;
			}
			
			// If the day list is not ready, it is requested again and the user has to tap once
			// more.
			if(listAll == null || listAll.size() <= 0){
				initDateTime();
				break;
			}
			
			if(cookResult == null || cookResult.getWork_day() == null || cookResult.getWork_day().size() <= 0){
				break;
			}
			
			
			// Unlike the time row, this path always sends enough10 as true and also forwards
			// detailTimeFormat.
			Intent intent1 = new Intent(CookDetailActivity.this,CookDetailTimePackageActivity.class);
			intent1.putExtra("cookResult", cookResult);
			intent1.putExtra("detailTimeFormat", detailTimeFormat);
			intent1.putExtra("enough10", true);
			intent1.putExtra("address_cook_list", address_cook_list);
			intent1.putExtra("prompInfo", prompInfo);
			intent1.putExtra("isVisible", true);
			intent1.putExtra("indexParent", indexParent);
			intent1.putExtra("index", index);
			intent1.putExtra("listAll", (Serializable)listAll);
			intent1.putExtra("listCook", (Serializable)cookResult.getWork_day());
			startActivity(intent1);
			break;
			
		case R.id.rLayout_head_dialog:
			// This dismisses the head dialog when its root layout is tapped.
			headCookDialog.dismiss();
			break;
		}
	}

	// Starts login with LoginRequest so that onActivityResult can replay the favorite click.
	public void showLogin() {
		MainToast.show(this, "请先登录", Toast.LENGTH_SHORT);
		Intent login_intent = new Intent(this, LoginActivity.class);
		startActivityForResult(login_intent, LoginRequest);
	}
	
	// Results that are not RESULT_OK are ignored. After booking login (111), the screen finishes
	// with RESULT_OK if a XiaoQu value is saved, and otherwise opens add-address (222), whose OK
	// result also finishes it.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//点击收藏时，没登陆的情况
		if (requestCode == LoginRequest && resultCode == RESULT_OK) {//登陆后，关注接口
			// performClick runs the favorite branch of onClick again, now with a UID saved.
			img_collect.performClick();// 执行一次关注操作
		}
		//预订前登录后
		if(requestCode == 111 && resultCode == RESULT_OK){
			 if(PrefUtil.getInstance(this).getXiaoQu() == null || PrefUtil.getInstance(this).getXiaoQu().length() <= 0){
				 Intent intent = new Intent(this,AddAddressActivity.class);
				 startActivityForResult(intent,222);
			 }else{
				 setResult(RESULT_OK);
				 finish();
			 }
		}
		//添加地址
		if(requestCode == 222 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/***
	 * 显示大厨头像
	 */
	private Dialog headCookDialog;

	// Builds a full-screen dialog with the large head image, or returns null when cookResult is
	// not loaded. The image's click listener reads the headCookDialog field, which onClick assigns
	// only after this method returns.
	@SuppressLint("InflateParams")
	public Dialog createCookHeadDialog(Context context)
	{
		Dialog dialog = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		// 得到加载view
		View dialogView = inflater.inflate(R.layout.view_cookhead_dialog, null);
		// The screen size serves as both the content view's minimum size and the dialog window's
		// size.
		int width = Utils.getScreenWidth(this);
		int height = Utils.getScreenHeight(this);
		dialogView.setMinimumHeight(height);
		dialogView.setMinimumWidth(width);
		ImageView img_head_dialog = (ImageView) dialogView
				.findViewById(R.id.img_head_dialog);
		
		img_head_dialog.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				headCookDialog.dismiss();
			}
		});
		
		if (cookResult != null) {
			TextView tv = (TextView) dialogView.findViewById(R.id.tv_name);
			tv.setText(cookResult.getName());
			
			RelativeLayout rLayout_head_dialog = (RelativeLayout) dialogView
					.findViewById(R.id.rLayout_head_dialog);
			rLayout_head_dialog.setOnClickListener(this);
			
			
			final RelativeLayout rLayout_head_dialog_progress = (RelativeLayout) dialogView
					.findViewById(R.id.rLayout_head_dialog_progress);
			
			// The progress overlay is hidden only when the image loads; on failure it stays
			// visible.
			bitmapUtils.display(img_head_dialog, cookResult.getHead(),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View view, String url,
								Bitmap bitmap,
								BitmapDisplayConfig displayConfig,
								BitmapLoadFrom from) {
							// set bitmap to your container 将下载的bitmap设置到ImageView显示出来
							
							rLayout_head_dialog_progress.setVisibility(View.GONE);
							((ImageView) view).setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View arg0, String arg1,
								Drawable arg2) {

						}
					});
			
			dialog = new Dialog(context, R.style.cusLargeHeadDialog);
			dialog.setContentView(dialogView);
			
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = width;
			wl.height = height;
			window.setAttributes(wl);
			  //设置点击外围解散
	        dialog.setCanceledOnTouchOutside(true);

		}

		return dialog;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported in onResume and onPause, so they stay paired for each
		// visible period.
		MobclickAgent.onPageStart("厨师详情页");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("厨师详情页");
		MobclickAgent.onPause(this);
	}
	
	@ViewInject(R.id.tv_name_num)
	private TextView tv_name_num;//厨师姓名+预定次数
	
	/***
	 * 判断此厨师的拣选菜是否超过10张
	 */
	private boolean getEnough10() {
		// True from 10 recipes up: 9 gives false and 10 gives true. The result changes the booking
		// label and is forwarded by the time row.
		boolean enough10 = false;
		if(cookResult.getRecipe().size() < 10){
			enough10 = false;
		}else{
			enough10 = true;
		}
		return enough10;
	}
	
	/***
	 * 时间套餐--点击事件
	 */
	@OnClick(R.id.rl_package_time)
	private void packageTimeShow(View view){
		// Follows the same guards as the booking button but skips the address checks. It may
		// therefore forward a null address, and it sends the computed enough10 value without
		// detailTimeFormat.
		myApplication.pvAndUvCount(getString(R.string.PBldch));
		if(listAll == null || listAll.size() <= 0){
			initDateTime();//如果网络问题没有成功，点击时可重新加载
			return;
		}
		
		if(cookResult == null || cookResult.getWork_day() == null || cookResult.getWork_day().size() <= 0){
			return;
		}
		
		//跳转
		Intent intent = new Intent(CookDetailActivity.this,CookDetailTimePackageActivity.class);
		intent.putExtra("cookResult", cookResult);//厨师信息(时间列表)
		intent.putExtra("enough10", getEnough10());
		intent.putExtra("address_cook_list", address_cook_list);
		intent.putExtra("prompInfo", prompInfo);
		intent.putExtra("isVisible", true);
		intent.putExtra("indexParent", indexParent);
		intent.putExtra("index", index);
		intent.putExtra("listAll", (Serializable)listAll);
		intent.putExtra("listCook", (Serializable)cookResult.getWork_day());
		startActivity(intent);
	}
	
	private void initDateTime() {
		// Fetches the booking parameters. On code 10000 it parses data.kitchener into prompInfo
		// and rebuilds listAll. Other codes show the error text, and a network failure is silent.
		NetUtil.get(CookDetailActivity.this, "http://www.cookapp.example/api/common/pre_bespeak", 100, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				if (JSON.parseObject(responseInfo.result).getIntValue("code") == 10000) {
					prompInfo = JSON.parseObject(JSON.parseObject(responseInfo.result).getJSONObject("data").getString("kitchener"), PrompInfo.class);
					initTimeDate();
				} else {
					MainToast.show(CookDetailActivity.this, JSON.parseObject(responseInfo.result).getString("error"), Toast.LENGTH_SHORT);
				}
			}

			@Override public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
	/***
	 * 初始化选择时间
	 */
	private void initTimeDate() {
		// Replaces listAll with one WorkDay per day for getDays() days, starting at
		// bespeak_begin_date and advancing the calendar by one day each time.
		listAll = new ArrayList<WorkDay>();

		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = df.parse(prompInfo.getBespeak_begin_date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);

		for (int i = 0; i < prompInfo.getDays(); i++) {
			int y = c.get(Calendar.YEAR);
			// Calendar months are zero-based, so index 2 becomes 3. The text is built without zero
			// padding and then passed through FormatCalenderTime with the yyyy-MM-dd pattern on
			// both sides.
			int m = c.get(Calendar.MONTH) + 1;// 当时的月份+1；月+1；
			int d = c.get(Calendar.DAY_OF_MONTH);

			WorkDay workDay = new WorkDay(ComUtil.FormatCalenderTime("yyyy-MM-dd", "yyyy-MM-dd", y + "-" + m + "-" + d));
			// The valid times are padded to a multiple of four with "50" entries. For example, 6
			// times give 8 entries, whose last two are "50"; 8 stay 8.
			int number = prompInfo.getValid_time().size();
			if (number % 4 != 0) {
				number = (number / 4 + 1) * 4;// 能被4整除
			}
			String[] hh = new String[number];
			for (int x = 0; x < hh.length; x++) {
				if (x < prompInfo.getValid_time().size()) {
					hh[x] = prompInfo.getValid_time().get(x);
				} else {
					hh[x] = "50";// 不显示；显示深色
				}
			}
			workDay.setHh(hh);

			listAll.add(workDay);
			c.add(Calendar.DAY_OF_MONTH, 1);// +1天；
		}
	}
	
    // The back key follows the back button's path, without the analytics count. The method returns
    // true for every key, so all key events end here.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(isSubmitComment){
    			Intent intent3 = new Intent(this,MainTWo.class);
    			startActivity(intent3);
    		}else{
    			finish();
    		}
        }
        return true;
    }
	
}
