/*
 * Shows the member's paged balance log of spending, gifts, recharges and refunds in a
 * RefreshListView. initData loads the page held in page, which starts at 1, into memberYuE and
 * binds its result list to the adapter. Each load-more callback increments page, and addData
 * appends that page's entries to the same list. page is the shared cursor: getUrl builds every
 * request from it, and a failed load-more decrements it so the next attempt asks for the same page
 * again. An empty page counts as the end of the log.
 */
package com.example.idachuappone.person.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.person.entity.MemberYuE;
import com.example.idachuappone.person.entity.MemberYuEDetail;
import com.example.idachuappone.ui.OnRefreshListener;
import com.example.idachuappone.ui.RefreshListView;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员消费明细
 */
public class MemberYuEDetailActivity extends BaseActivity implements
		OnClickListener {

	private Button btn_back;
	private RefreshListView lv_yue_item;

	private MyMemberAdapter memberAdapter;

	/**
	 * Holds the first page; later pages are appended into its result list, which is the same list
	 * the adapter shows.
	 */
	private MemberYuE memberYuE;

	/**
	 * 1-based page number that getUrl reads on each call.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_yu_edetail);
		initView();
		initData();
	}

	/**
	 * No connectivity check here; a failed request only shows the netFail toast.
	 */
	private void initData() {
		showDialogLoading();
		NetUtil.get(MemberYuEDetailActivity.this, getUrl(), 100,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						try {
							JSONObject jo = new JSONObject(
									NetUtil.unescapeUnicode(responseInfo.result));
							if (jo.getInt("code") == 10000) {
								memberYuE = new MemberYuE();
								// Replaces any earlier data, so the adapter is pointed at a fresh
								// result list.
								memberYuE.parseJson(jo.getJSONObject("data"));
								initAdapter();
							} else {
								MainToast.show(MemberYuEDetailActivity.this,
										jo.getString("error"),
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MainToast.show(
									MemberYuEDetailActivity.this,
									getResources().getString(
											R.string.app_error),
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
						MainToast.show(MemberYuEDetailActivity.this,
								getResources().getString(R.string.netFail),
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void initAdapter() {
		// setList keeps this reference, so later appends show up once notifyDataSetChanged runs.
		memberAdapter.setList(memberYuE.getResult());
		memberAdapter.notifyDataSetChanged();
	}

	private void initView() {
		lv_yue_item = (RefreshListView) findViewById(R.id.lv_yue_item);

		lv_yue_item.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onLoadMoring() {
				// Incremented before the request, so the URL asks for the next page: after the
				// first load, page=2 is requested.
				page++;
				addData(getUrl());
			}
		});

		memberAdapter = new MyMemberAdapter(this);
		lv_yue_item.setAdapter(memberAdapter);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	private void addData(String url) {
		NetUtil.get(this, url, 100, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = NetUtil.unescapeUnicode(responseInfo.result);
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.getInt("code") == 10000) {
						MemberYuE memberYuE_new = new MemberYuE();
						memberYuE_new.parseJson(jo.getJSONObject("data"));
						// A null or empty result means no more records; the footer is hidden with
						// false here, and with true after an append or a failure.
						if (memberYuE_new.getResult() == null
								|| memberYuE_new.getResult().size() <= 0) {
							// 无更多记录
							lv_yue_item.hideFooterView(false);
							MainToast.show(MemberYuEDetailActivity.this,
									"暂无数据", Toast.LENGTH_SHORT);
						} else {
							// 增加内容到原先的List集合里
							memberYuE.getResult()
									.addAll(memberYuE_new.getResult());
							// 适配器更新数据
							initAdapter();
							// Appending requires memberYuE to already hold the first page set by
							// initData.
							lv_yue_item.hideFooterView(true);
						}
					} else {
						MainToast.show(MemberYuEDetailActivity.this,
								jo.getString("error"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MainToast.show(MemberYuEDetailActivity.this,
							getResources().getString(R.string.netFail),
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				lv_yue_item.hideFooterView(true);
				// Rolls the cursor back so the next load-more asks for the same page again; for
				// example, a failed page 3 returns page to 2.
				page--;
				MainToast.show(MemberYuEDetailActivity.this,
						getResources().getString(R.string.netFail),
						Toast.LENGTH_SHORT);
			}
		});
	}

	private String getUrl() {
		// Reads page when called, so it always reflects the latest increment or rollback.
		String url = "https://www.meal-service.example/api/user/balance/log?page=" + page;
		return url;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		}
		
	}

	private class MyMemberAdapter extends BaseAdapter {

		private List<MemberYuEDetail> list;
		private Context context;

		public MyMemberAdapter(Context context) {
			this.context = context;
		}

		public void setList(List<MemberYuEDetail> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.simple_member_yue_detail_item, null);

				holder = new ViewHolder();
				holder.tv_money_number = (TextView) convertView.findViewById(R.id.tv_money_number);
				holder.tv_yue_type = (TextView) convertView.findViewById(R.id.tv_yue_type);
				holder.tv_yue_date = (TextView) convertView.findViewById(R.id.tv_yue_date);
				holder.img_jia_jian = (ImageView) convertView
						.findViewById(R.id.img_jia_jian);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MemberYuEDetail memberYuEDetail = list.get(position);
			//默认金额颜色
			holder.tv_money_number.setTextColor(Color.parseColor("#009944"));
			//消费
			if (memberYuEDetail.getOperation().equals("expend")) {
				holder.tv_yue_type.setText("消费");
				// Every "-" is removed so the amount shows unsigned, and the icon carries the
				// direction: "-25.00" becomes "25.00".
				String price = memberYuEDetail.getTotal_fee().replace("-", "");
				holder.tv_money_number.setText(ComUtil.FormatDistance(price));
				holder.img_jia_jian.setImageResource(R.drawable.img_member_yue_detail_jian);
				holder.tv_money_number.setTextColor(getResources().getColor(R.color.txt_default_color));
			} 
			//赠送
			else if(memberYuEDetail.getOperation().equals("present")){
				holder.tv_yue_type.setText("赠送");
				String price = memberYuEDetail.getTotal_fee().replace("-", "");
				holder.tv_money_number.setText(ComUtil.FormatDistance(price));
				holder.img_jia_jian.setImageResource(R.drawable.img_member_yue_detail_jia);
			}
			//充值
			else if(memberYuEDetail.getOperation().equals("recharge")){
				holder.tv_yue_type.setText("充值");
				String price = memberYuEDetail.getTotal_fee().replace("-", "");
				holder.tv_money_number.setText(ComUtil.FormatDistance(price));
				holder.img_jia_jian.setImageResource(R.drawable.img_member_yue_detail_jia);
			}else if(memberYuEDetail.getOperation().equals("refund")){
				holder.tv_yue_type.setText("退款");
				String price = memberYuEDetail.getTotal_fee().replace("-", "");
				holder.tv_money_number.setText(ComUtil.FormatDistance(price));
				holder.img_jia_jian.setImageResource(R.drawable.img_member_yue_detail_jia);
			}
			
			// Keeps only the text before the first space, so a "date time" value shows just its
			// date part.
			holder.tv_yue_date.setText(memberYuEDetail.getDateline().substring(0, memberYuEDetail.getDateline().indexOf(" ")));
			return convertView;
		}
	}

	/**
	 * Holds one log row's views and is kept in the row's tag for reuse.
	 */
	private class ViewHolder {
		private TextView tv_money_number, tv_yue_type, tv_yue_date;
		private ImageView img_jia_jian;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPageEnd and onPause calls in onPause so the analytics library can time
		// this page.
		MobclickAgent.onPageStart("会员消费明细页");// 统计页面
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("会员消费明细页");
		MobclickAgent.onPause(this);
	}
}
