/*
 * Shows one family-feast offering, fetched by the id passed in the launching intent. onCreate
 * looks up the views, then checks connectivity; if the device is online, initData requests the
 * record, FamilyFeastDto parses it into familyFeast, and setViewData fills the text fields,
 * thumbnails and numbered service steps. Click handlers read the same familyFeast field to share
 * it, open the image gallery or list, or show a phone dialog. onResume and onPause report page
 * visits to analytics.
 */
package com.example.idachuappone.index.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.IDialog;
import com.example.idachuappone.dialog.ShareDialog;
import com.example.idachuappone.index.action.FamilyFeastDto;
import com.example.idachuappone.index.entity.FamilyFeast;
import com.example.idachuappone.index.entity.ShareContent;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 家宴
 * 
 */
public class FamilyFeastDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Stays null until a load succeeds; the share, gallery and thumbnail handlers check for null,
	 * so tapping them before then does nothing.
	 */
	private FamilyFeast familyFeast;
	private TextView tv_name, tv_slogan,tv_description,tv_recipes;
	private TextView tv_service_flow;
	private ImageView img_head, img_tu1, img_tu2;
	private TextView tv_img_num;
	private Button btn_share;
	private Button btn_back, btn_submit;
	private TextView tv_all_image;
	private BitmapUtils bu;

	/**
	 * Read once in onCreate and used only to build the request path in initData.
	 */
	private String id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_feast_detail);
		ShareSDK.initSDK(this);

		bu = BitmapUtilHelper.createBitmapUtil(this);

		id = getIntent().getStringExtra("id");

		// initView must run before checkNet, because a successful load writes into the views that
		// initView looks up.
		initView();
		checkNet();
	}

	/**
	 * When offline this only shows a toast. Nothing retries the load, so the screen stays unfilled
	 * until the activity is opened again.
	 */
	private void checkNet() {
		// 检查网络连接状态
		if (!CheckUtil.checkNet(this)) {
			MainToast.show(this,
					getResources().getString(R.string.txt_network),
					Toast.LENGTH_SHORT);
		} else {
			initData();
		}
	}

	private void initView() {
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);// 家宴名称
		tv_slogan = (TextView) findViewById(R.id.tv_slogan);// 标语
		tv_description = (TextView) findViewById(R.id.tv_description);// 描述
		tv_recipes = (TextView) findViewById(R.id.tv_recipes);// 推荐菜品
		img_head = (ImageView) findViewById(R.id.img_head);// 头像

		img_tu1 = (ImageView) findViewById(R.id.img_tu1);
		img_tu1.setOnClickListener(this);
		img_tu2 = (ImageView) findViewById(R.id.img_tu2);
		img_tu2.setOnClickListener(this);
		tv_img_num = (TextView) findViewById(R.id.tv_img_num);// 图片多少

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		tv_all_image = (TextView) findViewById(R.id.tv_all_image);
		tv_all_image.setOnClickListener(this);

		tv_service_flow = (TextView) findViewById(R.id.tv_service_flow);
	}

	private void initData() {
		// The loading dialog is dismissed in both onSuccess and onFailure, so every path that ends
		// the request closes it.
		showDialogLoading();
		String path = "http://www.homechef.example/api/feature/info/" + id;
		NetUtil.get(this, path, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialogLoading();
				// Unicode escape sequences in the raw response are converted before the text is
				// parsed.
				String result = NetUtil.unescapeUnicode(responseInfo.result);
				FamilyFeastDto familyFeastDto = new FamilyFeastDto();
				// If parsing or view filling throws, only the exception message is shown as a
				// toast; familyFeast is assigned only if getFamilyFeast returns normally.
				try {
					familyFeast = familyFeastDto.getFamilyFeast(
							FamilyFeastDetailActivity.this, result);
					setViewData();
				} catch (Exception e) {
					MainToast.show(FamilyFeastDetailActivity.this,
							e.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialogLoading();
				MainToast.show(FamilyFeastDetailActivity.this, getResources()
						.getString(R.string.netFail), Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * 设置界面数据
	 */
	private void setViewData() {
		tv_name.setText(familyFeast.getName());
		tv_slogan.setText(familyFeast.getSlogan());
		tv_description.setText(familyFeast.getDescription());
		bu.display(img_head, familyFeast.getHead());

		// Each recipe name is followed by four spaces, so recipes A and B give "A    B    ". A
		// null list leaves the field empty.
		String recipeNames = "";
		if (familyFeast.getRecipes() != null) {
			for (int i = 0; i < familyFeast.getRecipes().size(); i++) {
				recipeNames = recipeNames + familyFeast.getRecipes().get(i).getName() + "    ";
			}
		}
		tv_recipes.setText(recipeNames);

		// 图片
		if (familyFeast.getImgs() != null
				&& familyFeast.getImgs().size() >= 2) {
			img_tu1.setVisibility(View.VISIBLE);
			img_tu2.setVisibility(View.VISIBLE);
			tv_img_num.setText("最新图片(" + familyFeast.getImgs().size() + ")");
			bu.display(img_tu1, familyFeast.getImgs().get(0)
					.getImg_small());
			bu.display(img_tu2, familyFeast.getImgs().get(1)
					.getImg_small());
		} else if (familyFeast.getImgs() != null
				&& familyFeast.getImgs().size() == 1) {
			img_tu1.setVisibility(View.VISIBLE);
			img_tu2.setVisibility(View.GONE);
			tv_img_num.setText("最新图片(" + familyFeast.getImgs().size() + ")");
			bu.display(img_tu1, familyFeast.getImgs().get(0)
					.getImg_small());
		} else {
			img_tu1.setVisibility(View.GONE);
			img_tu2.setVisibility(View.GONE);
		}

		// Steps are numbered from 1 and joined by newlines, with none after the last, so ["a","b"]
		// becomes "1、a\n2、b".
		String service = "";
		for (int i = 0; i < familyFeast.getFlow().size(); i++) {
			service += (i + 1) + "、" + familyFeast.getFlow().get(i);
			if (i != familyFeast.getFlow().size() - 1) {
				service += "\n";
			}
		}
		tv_service_flow.setText(service);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Intent allIntent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			// The share picture is the first image's full-size img rather than its small version,
			// or null when there are no images.
			if (familyFeast != null) {
				String image = null;
				if (familyFeast.getImgs() != null
						&& familyFeast.getImgs().size() > 0) {
					image = familyFeast.getImgs().get(0).getImg();
				}
				ShareContent shareContent = new ShareContent(
						"http://www.homechef.example/feature/view/"
								+ familyFeast.getId(),
						familyFeast.getName() + "家宴服务",
						"想在家享受酒店会所用餐待遇么？只需来味来坊轻松预约，星级厨师、专业服务全部统统上门；",
						image);
				ShareDialog shareDialog = new ShareDialog();
				Bundle bundle = new Bundle();
				bundle.putString("title", shareContent.getTitle());
				bundle.putString("content", shareContent.getContent());
				bundle.putString("image", shareContent.getImg());
				bundle.putString("url", shareContent.getUrl());
				shareDialog.setArguments(bundle);
				shareDialog.show(fm, "sharedialog");
			}
			break;
		case R.id.btn_submit:
			// Booking does not depend on loaded data, so this case has no familyFeast check.
			IDialog iDialog = new IDialog();
			Dialog phoneDialog = iDialog.showPhone(this);
			phoneDialog.show();
			break;
		case R.id.tv_all_image:
			if (familyFeast != null && familyFeast.getImgs() != null
					&& familyFeast.getImgs().size() > 0) {
				allIntent = new Intent(FamilyFeastDetailActivity.this,
						FamilyFeastTwoMenuActivity.class);
				// The whole image list is passed as a Serializable extra; the cast succeeds only
				// if the runtime list type implements Serializable.
				allIntent.putExtra("list", (Serializable) familyFeast.getImgs());
				startActivity(allIntent);
			}
			break;
		case R.id.img_tu1:
			if (familyFeast != null && familyFeast.getImgs() != null
					&& familyFeast.getImgs().size() > 0) {
				intent = new Intent(FamilyFeastDetailActivity.this,
						FamilyFeastTwoImageVpActivity.class);
				intent.putExtra("list", (Serializable) familyFeast.getImgs());
				// Index 0 tells the pager activity which image to open first.
				intent.putExtra("index", 0);
				startActivity(intent);
			}
			break;
		case R.id.img_tu2:
			// The guard requires only one image, but img_tu2 is made visible only when there are
			// at least two, so index 1 exists whenever this view can be tapped.
			if (familyFeast != null && familyFeast.getImgs() != null
					&& familyFeast.getImgs().size() > 0) {
				intent = new Intent(FamilyFeastDetailActivity.this,
						FamilyFeastTwoImageVpActivity.class);
				intent.putExtra("list", (Serializable) familyFeast.getImgs());
				intent.putExtra("index", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the one in onPause, so each start is paired with an end for the
		// same page.
		MobclickAgent.onPageStart("家宴详情页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ending the page here pairs with the start in onResume, so each visit's duration is
		// measured between resume and pause.
		MobclickAgent.onPageEnd("家宴详情页");
		MobclickAgent.onPause(this);
	}
}
