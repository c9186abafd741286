/*
 * Loads and shows a timeline of an order's state changes. On creation it requests the timeline for
 * the passed-in order's id while a progress dialog is shown. A response with code 10000 is parsed
 * into a fresh list of Time_item objects, which is then bound to the list view through a new
 * adapter. The adapter draws the first entry as the current state, and it draws every later entry
 * as a completed step joined by connector lines. Any other code shows the server's error text. A
 * network failure shows a generic message. Every path closes the dialog.
 */
package com.example.idachuappone.order.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.CusProSmallBgDialog;
import com.example.idachuappone.order.entity.Time_item;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailTimeTwoActivity extends BaseActivity{
	
	private Order order;
	private List<Time_item> orderStateliList;
	private MyOrderStateAdapter myOrderStateAdapter;
	@ViewInject(R.id.lv_main)ListView lv_main;
	private CusProSmallBgDialog cusProDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail_time_two);
		ViewUtils.inject(this);
		// The "order" extra is required; its id is appended to the timeline request path.
		order = (Order) getIntent().getExtras().getSerializable("order");
		// The dialog must exist before getOrderDetail, which shows it immediately; injection above
		// must also come first because initAdapter uses lv_main.
		cusProDialog=new CusProSmallBgDialog(this); 
		getOrderDetail();
	}
	private void initAdapter() {
		// A new adapter is built for each successful load and is bound to that load's list, so a
		// reload replaces the list instead of appending to it.
		myOrderStateAdapter=new MyOrderStateAdapter(this, orderStateliList);
		lv_main.setAdapter(myOrderStateAdapter);
		myOrderStateAdapter.notifyDataSetChanged();
	}
	/**
	 * 
	 * @Title:  back 
	 * @Description:返回
	 * @param view 
	 * @return void 
	 */
	@OnClick(R.id.cook_na_info_back)
	public void back(View view) {
		finish();
	}
	
	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Each callback branch below, including the JSON-error branch, dismisses this dialog.
		cusProDialog.show();
		NetUtil.get(this, "https://api.kitchen.example/api/bespeak/time_line/" +order.getId(), 100,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The body is passed through NetUtil.unescapeUnicode before parsing,
							// and parsing failures go to the JSONException branch.
							JSONObject jsonObject = new JSONObject(
									NetUtil.unescapeUnicode(responseInfo.result));
							// Only code 10000 counts as success; the "data" array is then read in
							// order, and each element becomes one row.
							if (jsonObject.getInt("code") == 10000) {
								orderStateliList=new ArrayList<Time_item>();
								JSONArray jsonArray=jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									Time_item item=new Time_item();
									orderStateliList.add(item.parseJson
											(jsonArray.getJSONObject(i)));
								}
								initAdapter();
								cusProDialog.dismiss();
							} else {
								cusProDialog.dismiss();
								MainToast.show(MyOrderDetailTimeTwoActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							// On a parse error the dialog is closed and the trace is printed, but
							// no message is shown and the list stays as it was.
							cusProDialog.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						cusProDialog.dismiss();
						MainToast.show(MyOrderDetailTimeTwoActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
					}
				});

	}
	private class MyOrderStateAdapter extends BaseAdapter {
		private Context context;
		private Order order;
		private List<Time_item> list;

		public MyOrderStateAdapter(Context context, List<Time_item> list) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Before the first successful load the list can be null, and the count is then zero
			// rows.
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
			ViewHolder viewHolder = null;
			// A new row view is inflated only when none is recycled; otherwise the holder stored
			// in its tag is reused, so each branch below must set every visibility it relies on.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LinearLayout.inflate(context,
						R.layout.simple_my_order_state_item, null);
				viewHolder.tv_order_state = (TextView) convertView
						.findViewById(R.id.tv_order_state);
				viewHolder.tv_order_state_detail = (TextView) convertView
						.findViewById(R.id.tv_order_state_detail);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_xian_shang = (TextView) convertView
						.findViewById(R.id.tv_xian_shang);
				viewHolder.tv_xian_shang1 = (TextView) convertView
						.findViewById(R.id.tv_xian_shang1);
				viewHolder.tv_xian_xia = (TextView) convertView
						.findViewById(R.id.tv_xian_xia);
				viewHolder.img_state_now = (ImageView) convertView
						.findViewById(R.id.img_state_now);
				viewHolder.img_state_ok = (ImageView) convertView
						.findViewById(R.id.img_state_ok);
				viewHolder.ll_state_now = (LinearLayout) convertView
						.findViewById(R.id.ll_state_now);
				viewHolder.ll_state_ok = (LinearLayout) convertView.
						findViewById(R.id.ll_state_ok);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Row 0 is the latest state: it has no upper connector lines, it uses the highlight
			// color, and it shows the "now" layout.
			if (position == 0) {
				viewHolder.tv_xian_shang.setVisibility(View.INVISIBLE);
				viewHolder.tv_xian_shang1.setVisibility(View.INVISIBLE);
				viewHolder.tv_order_state.setTextColor(getResources().getColor(
						R.color.color_two_main));
				viewHolder.tv_order_state_detail
						.setTextColor(getResources().getColor(R.color.color_two_main));
				viewHolder.tv_time.setTextColor(getResources().getColor(
						R.color.color_two_main));
				viewHolder.ll_state_now.setVisibility(View.VISIBLE);
				viewHolder.ll_state_ok.setVisibility(View.GONE);
				
				// A "finish" operation also shows the completed layout alongside the "now" layout.
				if (list.get(position).getOperation().equals("finish")) {
					viewHolder.ll_state_ok.setVisibility(View.VISIBLE);
					
				}else if(list.get(position).getOperation().equals("cancel")){
					// A "cancel" operation uses the same grey colors as earlier rows, but it still
					// keeps the row-0 layouts.
					viewHolder.tv_order_state.setTextColor(getResources().getColor(
							R.color.black));
					viewHolder.tv_order_state_detail
							.setTextColor(Color.parseColor("#bfbfbf"));
					viewHolder.tv_time.setTextColor(getResources().getColor(
							R.color.color_two_lable_txt));
					viewHolder.ll_state_ok.setVisibility(View.VISIBLE);
				}else{
					// Any other operation marks row 0 as still in progress with the "now" icon.
					viewHolder.img_state_now.setVisibility(View.VISIBLE);
				}
				

			} else {
				// Every row after the first is drawn as a completed step: grey text, the ok icon
				// and layout, and the "now" parts hidden.
				viewHolder.tv_order_state.setTextColor(getResources().getColor(
						R.color.black));
				viewHolder.tv_order_state_detail
						.setTextColor(Color.parseColor("#bfbfbf"));
				viewHolder.tv_time.setTextColor(getResources().getColor(
						R.color.color_two_lable_txt));
				viewHolder.img_state_now.setVisibility(View.GONE);
				viewHolder.img_state_ok.setVisibility(View.VISIBLE);
				viewHolder.ll_state_now.setVisibility(View.GONE);
				viewHolder.ll_state_ok.setVisibility(View.VISIBLE);
			}
			// The last row hides its lower connector; with a single row, that row hides both its
			// upper and lower lines.
			if (position == list.size() - 1) {
				viewHolder.tv_xian_xia.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.tv_xian_xia.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_order_state.setText(list.get(position).getTitle() + "");
			viewHolder.tv_order_state_detail.setText(list.get(position).getMemo() + "");
			// The text up to the first "-" is dropped and then the text from the last ":" on, so a
			// value shaped yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm; the dateline must contain a
			// colon, or substring throws.
			String time = list.get(position).getDateline().substring(list.get(position).getDateline().indexOf("-")+1);
			time = time.substring(0, time.lastIndexOf(":"));
			viewHolder.tv_time.setText(time);	
			return convertView;
		}

	}
	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only once per inflated
	 * row.
	 */
	private class ViewHolder {
		private TextView tv_order_state;
		private TextView tv_order_state_detail;
		private TextView tv_time, tv_xian_shang, tv_xian_shang1, tv_xian_xia;
		private ImageView img_state_now, img_state_ok;
		private LinearLayout ll_state_now,ll_state_ok;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("小套餐订单状态页"); // 统计页面
		MobclickAgent.onResume(this); // 友盟
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("小套餐订单状态页");
		MobclickAgent.onPause(this);
	}
}
