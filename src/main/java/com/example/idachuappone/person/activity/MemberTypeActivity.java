/*
 * Shows the membership tiers a user can open or recharge, loads them from the server and lists
 * them through an inner adapter. onCreate reads two intent flags, and initView wires the views and
 * the empty adapter before calling initData. initData checks connectivity and sends a GET; on code
 * 10000 it parses each entry of the "data" array into a MemberTypee and passes the new list to the
 * adapter. The recharge flag sets the title and the button label, while the payment-prompt flag is
 * only forwarded. Tapping a row opens MemberDetailActivity with request code 555, and an OK result
 * from it closes this screen with OK too.
 */
package com.example.idachuappone.person.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.person.entity.MemberTypee;
import com.example.idachuappone.ui.MyListView;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员列表
 */
public class MemberTypeActivity extends BaseActivity implements
		OnClickListener {

	private Button btn_back;

	private TextView tv_title;

	private LinearLayout ll_no_network;

	private MyListView mlv_main;

	private MyMemberTypeAdapter adapter;

	/**
	 * Never read here except to forward it to the detail screen on each row tap.
	 */
	private boolean ispayprompty;// 是否支付提示

	// 数据
	private List<MemberTypee> list;

	/**
	 * Created before initView so getView can load each tier's image through it.
	 */
	private BitmapUtils bu;

	// 是否是会员充值
	private boolean isMemberRecharege;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_type);

		bu = BitmapUtilHelper.createBitmapUtil(this);

		// Both flags default to false when the caller omits them, which gives the plain "choose
		// membership" mode.
		ispayprompty = getIntent().getBooleanExtra("ispayprompty", false);
		isMemberRecharege = getIntent().getBooleanExtra("isMemberRecharege",
				false);
				
	
		// Must follow the flag reads, because initView picks the title from isMemberRecharege and
		// then starts the request.
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);

		if (isMemberRecharege) {
			tv_title.setText("选择充值会员");
		} else {
			tv_title.setText("选择会员");
		}

		// 提示
		ll_no_network = (LinearLayout) findViewById(R.id.ll_no_network);
		ll_no_network.setOnClickListener(this);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		mlv_main = (MyListView) findViewById(R.id.mlv_main);

		// The adapter starts without a list, so getCount returns 0 and nothing shows until a
		// request succeeds.
		adapter = new MyMemberTypeAdapter(this);
		mlv_main.setAdapter(adapter);

		initData();
	}

	private void initData() {
		// When offline no request is sent; the banner is shown, and tapping it calls initData
		// again.
		if (!CheckUtil.checkNet(this)) {
			ll_no_network.setVisibility(View.VISIBLE);
		} else {
			// 有网络
			NetUtil.get(this, "https://www.meal-service.example/api/user/member/list", 100,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							showDialogLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDialogLoading();
							// Hides a banner left over from an earlier failed attempt.
							ll_no_network.setVisibility(View.GONE);
							try {
								JSONObject jo = new JSONObject(NetUtil
										.unescapeUnicode(responseInfo.result));
								// Only code 10000 counts as success; any other code shows the
								// server's "error" text and keeps the current list.
								if (jo.getInt("code") == 10000) {
									// A new list replaces the old one on each load, so a retry
									// does not add the same tiers twice.
									list = new ArrayList<MemberTypee>();
									JSONArray items = jo.getJSONArray("data");
									for (int i = 0; i < items.length(); i++) {
										JSONObject object = items
												.getJSONObject(i);
										MemberTypee mtw = new MemberTypee();
										mtw.parseJson(object);
										list.add(mtw);
									}
									initAdapter();
								} else {
									MainToast.show(MemberTypeActivity.this, jo.getString("error"), Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								// A malformed body or a missing key ends here with the generic app
								// error toast instead of the retry banner.
								e.printStackTrace();
								MainToast.show(
										MemberTypeActivity.this,
										getResources().getString(
												R.string.app_error),
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissDialogLoading();
							// On a network failure the no-network banner doubles as the retry
							// button.
							ll_no_network.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	private void initAdapter() {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			myApplication.pvAndUvCount(getString(R.string.PDvx));// 点击后退按钮
			finish();
			break;
		case R.id.ll_no_network:// 点击重试
			initData();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 会员详情页返回成功时关闭本页
		if (requestCode == 555 && resultCode == RESULT_OK) {
			// Passes the detail screen's OK result on to this screen's own caller before closing.
			setResult(RESULT_OK);
			finish();
		}
	}

	private class MyMemberTypeAdapter extends BaseAdapter {
		private List<MemberTypee> list;
		private Context context;

		public MyMemberTypeAdapter(Context context) {
			this.context = context;
		}

		public void setList(List<MemberTypee> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only before the first successful load.
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated only when no recycled view is given; later calls reuse the
				// holder kept in the tag.
				convertView = LinearLayout.inflate(context,
						R.layout.simple_member_type_list_item, null);
				holder.img_member = (ImageView) convertView
						.findViewById(R.id.img_member);
				holder.btn_member = (Button) convertView
						.findViewById(R.id.btn_member);

				holder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_bg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Views are recycled, so each field below is set again for every position.
			MemberTypee mtw = list.get(position);

			if (isMemberRecharege) {
				holder.btn_member.setText("充值");
			} else {
				holder.btn_member.setText("开通");
			}
			holder.btn_member.setVisibility(View.VISIBLE);

			int strokeWidth = 2; // 边框宽度
			int roundRadius = 8; // 圆角半径
			// Black is the default stroke; a non-empty tier color string replaces it for both the
			// border and the label. For example, "#ff6600" gives an orange outline and orange text
			// on the white fill.
			int strokeColor = Color.parseColor("#000000");// 边框颜色
			if(!TextUtils.isEmpty(mtw.getColor())){
				strokeColor = Color.parseColor(mtw.getColor());// 边框颜色
			}
			int fillColor = Color.parseColor("#ffffff");// 内部填充颜色

			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setColor(fillColor);
			// GradientDrawable takes the radius and stroke width in pixels, not dp.
			gd.setCornerRadius(roundRadius);
			gd.setStroke(strokeWidth, strokeColor);

			// setBackground needs API 16, and the NewApi suppression on getView covers this call.
			holder.btn_member.setBackground(gd);
			holder.btn_member.setTextColor(strokeColor);
			// position is final, so each listener opens the tier for its own row. The toppage
			// extra appends the 1-based row number to the PDvc string, so the third row appends 3.
			holder.btn_member.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MemberDetailActivity.class);
					intent.putExtra("memberTypee", list.get(position));
					intent.putExtra("ispayprompty", ispayprompty);
					intent.putExtra("toppage",getString(R.string.PDvc)+(position+1));
					startActivityForResult(intent, 555);
				}
			});

			// A tap anywhere on the row does the same as the button.
			holder.rl_bg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MemberDetailActivity.class);
					intent.putExtra("memberTypee", list.get(position));
					intent.putExtra("ispayprompty", ispayprompty);
					intent.putExtra("toppage",getString(R.string.PDvc)+(position+1));
					startActivityForResult(intent, 555);
				}
			});
			bu.display(holder.img_member, mtw.getImg2());
			return convertView;
		}
	}

	/**
	 * Holds one row's child views and is stored as the row's tag for reuse.
	 */
	private class ViewHolder {
		ImageView img_member;
		Button btn_member;
		RelativeLayout rl_bg;
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPageEnd and onPause calls in onPause so the analytics library can time
		// this page.
		MobclickAgent.onPageStart("会员列表页");// 统计页面
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("会员列表页");
		MobclickAgent.onPause(this);
	}
}
