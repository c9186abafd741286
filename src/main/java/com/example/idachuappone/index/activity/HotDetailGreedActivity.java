/*
 * Shows the detail of one item of a hot event, fetched by item id, and leads on to booking. The
 * launcher must supply two extras: the item id, used in the request path, and the parent
 * HotService, which initView reads for the booking window and setDataView and onClick read later.
 * initView sets the submit button's state from the parent's from and to dates before any network
 * data arrives. initData then fills hotServiceItemDetail, and setDataView copies it into the views
 * and the recipe and image adapters. Submitting passes the detail plus the parent's dates and
 * selection to HotPrompActivity.
 */
package com.example.idachuappone.index.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.IDialog;
import com.example.idachuappone.index.adapter.AdapterHotGreedImg;
import com.example.idachuappone.index.adapter.AdapterHotGreedName;
import com.example.idachuappone.index.entity.HotService;
import com.example.idachuappone.index.entity.HotServiceItemDetail;
import com.example.idachuappone.ui.MyGridView;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class HotDetailGreedActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_back;
	private Button btn_hot_phone;
	private MyListView mlv_main_greed;
	private AdapterHotGreedName adapterHotGreedName;
	private MyGridView mgv_greed_img;
	private AdapterHotGreedImg adapterHotGreedImg;
	private String id;
	private HotServiceItemDetail hotServiceItemDetail;
	private TextView tv_name;
	private TextView tv_slogan;
	private TextView tv_simple_price;
	private RelativeLayout rl_simple_price;
	private TextView tv_promp_warn;
	private Button btn_submit;
	private ImageView img_head;
	private TextView tv_service_flow;
	private BitmapUtils bu;
	private HotService hotService;
	private TextView tv_kefu_dianhua;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_detail_greed);
		bu = BitmapUtilHelper.createBitmapUtil(this);
		id = getIntent().getStringExtra("id");
		// This must not be null, because initView reads its from and to dates straight after.
		hotService = (HotService) getIntent().getSerializableExtra("hotService");
		initView();
		initData();
		
	}
	private void initData() {
		showDialogLoading();
		NetUtil.get(HotDetailGreedActivity.this, "http://www.homefeast.example/api/party/item/info/"+id, 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				String jsonStr = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					// Only code 10000 fills hotServiceItemDetail; otherwise it stays null and the
					// submit handler refuses to continue.
					if (code == 10000) {
						hotServiceItemDetail = new HotServiceItemDetail();
						hotServiceItemDetail.parseJson(jsonObject.getJSONObject("data"));
						setDataView();
					} else {
						MainToast.show(HotDetailGreedActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// Parse errors are only printed, which leaves hotServiceItemDetail null or
					// partly filled.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				dismissDialogLoading();
				MainToast.show(HotDetailGreedActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});
	}
	private void setDataView() {
		// The back button shows the parent event's name rather than the item's.
		btn_back.setText(hotService.getName());
		tv_name.setText(hotServiceItemDetail.getName());
		tv_slogan.setText(hotServiceItemDetail.getSlogan());
		rl_simple_price.setVisibility(View.VISIBLE);
		tv_simple_price.setText(hotServiceItemDetail.getPrice());
		bu.display(img_head, hotServiceItemDetail.getHead());
		tv_promp_warn.setText(hotServiceItemDetail.getBespeak_info());
		initGreedNameAdapter();
		initGreedImgAdapter();
		// Numbers each step and joins them with newlines, leaving none at the end: a flow of A, B,
		// C becomes "1、A\n2、B\n3、C". An empty flow gives an empty string.
		String flow = "";
		for (int i = 0; i < hotServiceItemDetail.getFlow().size(); i++) {
			flow+=(i+1)+"、"+hotServiceItemDetail.getFlow().get(i);
			if (i != hotServiceItemDetail.getFlow().size()-1) {
				flow+="\n";
			}
		}
		tv_service_flow.setText(flow);
	}
	private void initGreedImgAdapter() {
		adapterHotGreedImg.setList(hotServiceItemDetail.getImgs());
		adapterHotGreedImg.notifyDataSetChanged();
	}
	private void initGreedNameAdapter() {
		adapterHotGreedName.setList(hotServiceItemDetail.getRecipes());
		adapterHotGreedName.notifyDataSetChanged();
	}
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_hot_phone = (Button) findViewById(R.id.btn_hot_phone);
		btn_hot_phone.setOnClickListener(this);
		mlv_main_greed = (MyListView) findViewById(R.id.mlv_main_greed);
		adapterHotGreedName = new AdapterHotGreedName(this);
		mlv_main_greed.setAdapter(adapterHotGreedName);
		mlv_main_greed.setFocusable(false);
		mgv_greed_img = (MyGridView) findViewById(R.id.mgv_greed_img);
		adapterHotGreedImg = new AdapterHotGreedImg(this);
		mgv_greed_img.setAdapter(adapterHotGreedImg);
		mgv_greed_img.setFocusable(false);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_slogan = (TextView) findViewById(R.id.tv_slogan);
		rl_simple_price = (RelativeLayout) findViewById(R.id.rl_simple_price);
		tv_simple_price = (TextView) findViewById(R.id.tv_simple_price);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_service_flow = (TextView) findViewById(R.id.tv_service_flow);
		tv_promp_warn = (TextView) findViewById(R.id.tv_promp_warn);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		// Today is formatted as yyyy-MM-dd and then goes through ComUtil.getDateLong1, the same
		// helper used for from and to, so all three values are compared the same way.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		String today = sdf.format(new Date());
		// A start date after today disables booking. A from or to date equal to today leaves the
		// button enabled.
		if (ComUtil.getDateLong1(hotService.getFrom()) > ComUtil.getDateLong1(today)) {
			btn_submit.setEnabled(false);
			btn_submit.setText("预订还未开始，敬请关注");
		}
		// This check runs second, so if both conditions hold this text is the one shown.
		if (ComUtil.getDateLong1(hotService.getTo()) < ComUtil.getDateLong1(today)) {
			btn_submit.setEnabled(false);
			btn_submit.setText("你来晚了，订单已满");
		}
		tv_kefu_dianhua = (TextView) findViewById(R.id.tv_kefu_dianhua);
		tv_kefu_dianhua.setText("美味家客服："+AppShareData.cityPhone);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// The detail is null while the request is pending or after it failed.
			if (hotServiceItemDetail == null) {
				MainToast.show(this, "数据加载失败", Toast.LENGTH_SHORT);
				return;
			}
			// A null or empty date list blocks booking even when the button is enabled.
			if (hotService.getDates() == null || hotService.getDates().size() == 0) {
				MainToast.show(HotDetailGreedActivity.this, "预约已满，欢迎下次预约", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent(this, HotPrompActivity.class);
			intent.putExtra("hotServiceItemDetail", hotServiceItemDetail);
			// The cast selects the Serializable overload of putExtra for the date list.
			intent.putExtra("dates", (Serializable)hotService.getDates());
			intent.putExtra("selected", hotService.getSelected());
			startActivity(intent);
			break;
		case R.id.btn_hot_phone:
			IDialog iDialog = new IDialog();
			Dialog phoneDialog = iDialog.showPhone(this);
			phoneDialog.show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng session calls are paired with the one in onPause so that time on this screen
		// is tracked.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
