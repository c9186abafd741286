/*
 * A booking screen for an immediate cook visit. It fetches booking settings from the server and
 * builds the selectable days and time slots from them. The user picks a package with minus and
 * plus controls, picks a service address, and adds dietary tags to a memo. getNetWorkData fills
 * prompInfo, listPackages, listAll and work_day, and the time picker's result in onActivityResult
 * sets detailTimeFormat and switches to the package list for the chosen date. Submit checks login,
 * address, time and package in that order before posting the order and opening payment. The tag
 * grid and the memo text are kept in sync: tapping a tag edits the text, and the text watcher then
 * recomputes every tag's selection from the text.
 */
package com.example.idachuappone.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.adapter.MenoCookAdapter;
import com.example.idachuappone.cook.entity.MenoCook;
import com.example.idachuappone.cook.entity.PrompInfo;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.person.activity.AddAddressActivity;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.ui.MyGridView;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.ViewUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the ingredient radio group, for button and row clicks, and for taps
 * on the tag grid.
 */
public class PrompTwoCookActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btn_back, btn_submit;
	private LinearLayout ll_address, ll_time;
	private RadioGroup rg_isfood;
	/**
	 * Sent as the "ingredient" parameter: 0 while rbtn_true is checked (also the default), 1 after
	 * rbtn_false is checked.
	 */
	private int ingredient = 0;
	private TextView tv_user_phone, tv_user_address, tv_packages;
	private TextView tv_year_mon_day, tv_hour_min;
	/**
	 * Request codes that onActivityResult compares against to tell which screen is returning.
	 */
	private int addressRequestCode = 15;
	private int loginRequest = 0xff;
	// 是否没有地址
	private boolean isNoAddress;
	private Addresses addresses;
	List<MenoCook> listMenoCooks;
	MenoCookAdapter menoCookAdapter;
	@ViewInject(R.id.mgv_meno)
	MyGridView mgv_meno;
	@ViewInject(R.id.et_desc_ok)
	EditText et_desc_ok;
	
	@ViewInject(R.id.img_jian)
	ImageView img_jian;
	@ViewInject(R.id.img_jia)
	ImageView img_jia;
	
	/**
	 * Chosen day and slot joined by a space. While null or empty, submit opens the time picker
	 * instead of posting.
	 */
	private String detailTimeFormat;
	private CookAction cookAction;
	// 时间跳转请求码
	private int timeRequest = 0xfff;
	/**
	 * Slot index within the chosen day's hh array. It stays -1 until a time is picked and is
	 * passed to the picker to preselect a slot.
	 */
	private int index = -1;
	private PrompInfo prompInfo;
	/**
	 * Position in listPackages, kept between 0 and size - 1 by jian, jia and onActivityResult.
	 */
	private int nowPackagesIndex;
	private List<Packages> listPackages;
	/**
	 * The package shown most recently by setPackageData. Its id and price are what submit sends.
	 */
	private Packages packagesub;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promp_two_cook);
		ViewUtils.inject(this);
		initView();
		getNetWorkData();
		cookAction = new CookAction();
		setMenoData();
	}
	private void getNetWorkData() {
		showDialogLoading();
		// A reply is accepted only when its code is 10000. On failure only the dialog is
		// dismissed, so listAll stays empty and tapping the time row calls this again.
		NetUtil.get(this, "https://www.booking.example/api/common/pre_bespeak", 100,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDialogLoading();
						if(JSON.parseObject(responseInfo.result).getIntValue("code") == 10000){
							// Reads the "quick" object under "data" into PrompInfo.
							prompInfo = JSON.parseObject(JSON.parseObject(responseInfo.result).getJSONObject("data").getString("quick"), PrompInfo.class);
							  // Packages are keyed by date string. The list for the first bookable
							  // date is used until a day is picked.
							  listPackages = prompInfo.getPackages().get(prompInfo.getBespeak_begin_date());
								setPackageData(listPackages.get(nowPackagesIndex));
							initTimeDate();
						    initServiceDate();
						} else {
							MainToast.show(PrompTwoCookActivity.this, JSON.parseObject(responseInfo.result).getString("error"), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDialogLoading();
					}
				});
	}
	
	/**
	 * Shows the package as name/price and swaps the minus and plus icons at the ends of the list.
	 * For example, with 3 packages, index 0 gives the quickly_order subtract icon, index 2 gives
	 * the quickly_order add icon, and index 1 gives both mask icons. Needs listPackages already
	 * assigned, because it reads its size.
	 */
	private void setPackageData(Packages packages){
	  tv_packages.setText(packages.getName() + "/" + packages.getPrice() +"元");
	  if(nowPackagesIndex == 0){
			img_jian.setImageResource(R.drawable.icon_quickly_order_subtract);
		} else {
			img_jian.setImageResource(R.drawable.icon_mask_subtract);
		}
		if(nowPackagesIndex == listPackages.size() - 1){
			img_jia.setImageResource(R.drawable.icon_quickly_order_add);
		}else {
			img_jia.setImageResource(R.drawable.icon_mask_add);
		}
		packagesub =  packages;
	}
	
	
	private void initServiceDate() {
		try {
			// work_days arrives as a JSON string. If it cannot be parsed, the error is only
			// printed and parseJson is not called.
			parseJson(new JSONObject(prompInfo.getWork_days()));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private List<WorkDay> listAll;

	private List<WorkDay> work_day;

	/**
	 * 初始化时间数据
	 */
	private void initTimeDate() {
		// One WorkDay per bookable day, starting at the begin date and running for getDays days.
		// Every day gets the same valid_time slots.
		listAll = new ArrayList<WorkDay>();
		Calendar c = Calendar.getInstance();// 获得系统时间
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = null;
		try {
			dt = df.parse(prompInfo.getBespeak_begin_date());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}// 这里dt是查询的时间，类型是date
		c.setTime(dt);
		for (int i = 0; i < prompInfo.getDays(); i++) {
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			// These date strings later become keys into prompInfo.getPackages() in
			// onActivityResult, so they must match the server's date keys.
			WorkDay workDay = new WorkDay(ComUtil.FormatCalenderTime(
					"yyyy-MM-dd", "yyyy-MM-dd", year + "-" + month + "-" + day));

			int length = prompInfo.getValid_time().size();

			// 补齐为4的倍数
			if (length % 4 != 0) {
				int temp = length / 4;
				temp += 1;
				length = temp * 4;
			}

			String[] hh = new String[length];

			for (int j = 0; j < hh.length; j++) {
				if (j < prompInfo.getValid_time().size()) {
					hh[j] = prompInfo.getValid_time().get(j);
				} else {
					hh[j] = 50 + "";
				}
			}

			workDay.setHh(hh);
			listAll.add(workDay);
			// Calendar carries the day over into the next month or year.
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
	private void initView() {

		// textWatcher is a field initializer and ViewUtils.inject has already bound et_desc_ok, so
		// both are set here.
		et_desc_ok.addTextChangedListener(textWatcher);
		rg_isfood = (RadioGroup) findViewById(R.id.rg_isfood);
		rg_isfood.setOnCheckedChangeListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(this);
		tv_year_mon_day = (TextView) findViewById(R.id.tv_year_mon_day);
		tv_hour_min = (TextView) findViewById(R.id.tv_hour_min);
		// ====================服务地址================
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		initAddress();
		tv_packages = (TextView) findViewById(R.id.tv_packages);

		// When the welcome data carries a close-booking entry, submit shows its title and stays
		// disabled.
		if (LoadingActivity.welcome != null
				&& LoadingActivity.welcome.getCloseBespeak() != null) {
			// 关闭预订
			btn_submit.setText(LoadingActivity.welcome.getCloseBespeak()
					.getTitle());
			btn_submit.setEnabled(false);
		}
	}

	/**
	 * Rebuilds the address from saved preferences. An empty or missing community marks
	 * isNoAddress, so onResume tries again later.
	 */
	private void initAddress() {
		PrefUtil pp = PrefUtil.getInstance(this);
		if (pp.getXiaoQu() == null || pp.getXiaoQu().length() <= 0) {
			isNoAddress = true;
		} else {
			isNoAddress = false;
			addresses = new Addresses(pp.getUserAddressId(), "", pp.getName(),
					pp.getPhone(), pp.getArea(), pp.getXiaoQu(), pp.getDoor(),
					"", "");
			setAddress(addresses);
		}
	}

	private void setAddress(Addresses addresses) {
		// Groups the phone as 3-4-rest, for example 12345678901 becomes "123 4567 8901". This
		// needs at least seven characters.
		String phone = addresses.getPhone();
		tv_user_phone.setText(phone.substring(0, 3) + " "
				+ phone.substring(3, 7) + " " + phone.substring(7));
		tv_user_address.setText(addresses.getCommunity());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_false:
			myApplication.pvAndUvCount(getString(R.string.PAQf1));
			ingredient = 1;
			break;
		case R.id.rbtn_true:
			ingredient = 0;
			myApplication.pvAndUvCount(getString(R.string.PAQf2));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			myApplication.pvAndUvCount(getString(R.string.PAQx));
			finish();
			break;
		// 服务地址
		case R.id.ll_address:

			myApplication.pvAndUvCount(getString(R.string.PAQa));
			// Not logged in: opens login with loginRequest, and onActivityResult then reloads the
			// address from preferences.
			if (PrefUtil.getInstance(this).getUID() == null) {
				MainToast.show(this, "您还没有登录，请先登录", Toast.LENGTH_SHORT);
				startActivityForResult(new Intent(this, LoginActivity.class),
						loginRequest);
				break;
			}
			// No saved address id: opens the add-address screen without expecting a result.
			// onResume reloads the address while isNoAddress is set.
			if (PrefUtil.getInstance(this).getUserAddressId() == null
					|| PrefUtil.getInstance(this).getUserAddressId().length() <= 0) {
				intent = new Intent(this, AddAddressActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, CookAddressListPersonActivity.class);
				// Tells the address list which screen opened it and which address is current.
				intent.putExtra("ACTIVITY_NAME_TOP", "PrompTwoCookActivity");
				if (addresses != null) {
					intent.putExtra("userAddressId", addresses.getId());
				}
				startActivityForResult(intent, addressRequestCode);
			}

			break;
		// 日历
		case R.id.ll_time:
			myApplication.pvAndUvCount(getString(R.string.PAQt));
			// The picker needs the day list built by getNetWorkData. If that has not arrived yet,
			// the fetch is retried instead.
			if(listAll!= null && listAll.size() > 0){
				Intent intentTime = new Intent(this, CookDetailTimePackageActivity.class);
				intentTime.putExtra("listAll", (Serializable) listAll);
				intentTime.putExtra("listCook", (Serializable) work_day);
				// Passes the previous day and slot so the picker can preselect them.
				intentTime.putExtra("indexParent", indexParent);
				intentTime.putExtra("index", index);
				intentTime.putExtra("prompInfo", prompInfo);
					startActivityForResult(intentTime ,timeRequest);
			}else{
				getNetWorkData();
			}
			
			break;
		case R.id.btn_submit:
			myApplication.pvAndUvCount(getString(R.string.PAQe));
			if (PrefUtil.getInstance(this).getUID() == null) {
				MainToast.show(this, "您还没有登录，请先登录",
						Toast.LENGTH_SHORT);
				startActivityForResult(new Intent(this, LoginActivity.class),
						22);
				break;
			}
			if (addresses == null) {
				MainToast.show(this, "请添加服务地址", Toast.LENGTH_SHORT);
				break;
			}
			
			// No time chosen yet: opens the picker exactly as the time row does and does not
			// submit.
			if(detailTimeFormat== null || detailTimeFormat.length() ==0){
				myApplication.pvAndUvCount(getString(R.string.PAQt));
				if(listAll!= null && listAll.size() > 0){
					Intent intentTime = new Intent(this, CookDetailTimePackageActivity.class);
					intentTime.putExtra("listAll", (Serializable) listAll);
					intentTime.putExtra("listCook", (Serializable) work_day);
					intentTime.putExtra("indexParent", indexParent);
					intentTime.putExtra("index", index);
					intentTime.putExtra("prompInfo", prompInfo);
						startActivityForResult(intentTime ,timeRequest);
				}else{
					getNetWorkData();
				}
				break;
			}
			if(packagesub == null){
				MainToast.show(this, "请选择做几个菜", Toast.LENGTH_SHORT);
				break;
			}
			// Disabled to stop a second submission. It is re-enabled on an error reply or a
			// network failure, but not on success, where the user moves on to payment.
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundColor(getResources().getColor(
					R.color.color_two_main));
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", detailTimeFormat);
			// Package is sent as "id-price".
			map.put("package", packagesub.getId() + "-" + packagesub.getPrice());
			map.put("area", addresses.getArea());
			map.put("community", addresses.getCommunity());
			map.put("door_number", addresses.getDoor_number());
			map.put("name", addresses.getName());
			map.put("kitchener_id", "");
			map.put("phone", addresses.getPhone());
			map.put("ver", "2");
			map.put("memo", et_desc_ok.getText().toString());
			map.put("ingredient", ingredient + "");
			map.put("app", "2");
			NetUtil.post(this, "https://www.booking.example/api/bespeak/save", map,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showDialogLoading("提交订单中...");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDialogLoading();
							
							try {
								// Unicode escapes in the reply are decoded before parsing.
								JSONObject jsonObject = new JSONObject(
										NetUtil.unescapeUnicode(responseInfo.result));

								// Code 10000 means the order was created. Payment opens with the
								// new order id and flags marking it as an immediate booking.
								if (jsonObject.getInt("code") == 10000) {
									Intent intent = new Intent(
											PrompTwoCookActivity.this,
											PayPromptlyActivity.class);
									intent.putExtra("isprom", true);
									intent.putExtra("isorder", false);
									Order order = new Order();
									order = order.parseJson(jsonObject
											.getJSONObject("data"));
									intent.putExtra("orderid", order.getId());
									intent.putExtra("topPage",
											getString(R.string.PAQe));
									startActivity(intent);
								} else {
									MainToast.show(
											PrompTwoCookActivity.this,
											jsonObject.getString("error"),
											Toast.LENGTH_SHORT);
									btn_submit.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissDialogLoading();
							btn_submit.setEnabled(true);
							MainToast.show(
									PrompTwoCookActivity.this,
									getResources()
											.getString(R.string.netFail),
									Toast.LENGTH_SHORT);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 服务地址
		if (requestCode == addressRequestCode && resultCode == RESULT_OK
				&& data != null && data.getExtras() != null
				&& data.getExtras().getSerializable("address") != null) {
			// Replaces the current address with the one chosen in the address list.
			addresses = (Addresses) data.getExtras().getSerializable("address");
			setAddress(addresses);
		}
		// 登录
		if (requestCode == loginRequest && resultCode == RESULT_OK) {
			initAddress();
		}
		// 时间
		if (requestCode == timeRequest && resultCode == RESULT_OK ) {
			// indexParent selects the day in listAll and index selects the slot in that day's hh.
			indexParent = data.getIntExtra("indexParent", 0);
			index = data.getIntExtra("index", 0);
			String[] hh = listAll.get(indexParent).getHh();

			String riqi = listAll.get(indexParent).getDate();


			
			String time = hh[index];
			
			detailTimeFormat = riqi + " " + time;
			tv_hour_min.setText(time);

			// When getTimeDay returns a label, it replaces everything after the first space of the
			// formatted date. For example, "A B" becomes "A " plus the label.
			String day = cookAction.getTimeDay(riqi);

			tv_year_mon_day.setText(ComUtil.FormatCalenderTimePromp(riqi));
			if (day.length() > 0) {

				tv_year_mon_day.setText(ComUtil.FormatCalenderTimePromp(riqi).substring(0, ComUtil.FormatCalenderTimePromp(riqi).indexOf(" ") + 1) + day);
			}
			// Each date can have its own package list. If the chosen date has fewer packages, the
			// position is clamped to the last one; for example, position 3 with 2 packages becomes
			// 1.
			listPackages = prompInfo.getPackages().get(riqi);
			if(nowPackagesIndex >= listPackages.size()){
				nowPackagesIndex = listPackages.size() -1;
				setPackageData(listPackages.get(nowPackagesIndex));
			}else {
				setPackageData(listPackages.get(nowPackagesIndex));
			}
		}

	}

	/**
	 * 解析work_day json数据，并按日期升序排序
	 * 
	 * @param json
	 */
	private void parseJson(JSONObject json) {
		// Each key is a date whose value is a bracketed list of quoted slots. The sort afterwards
		// exists because the key order of JSONObject is not defined.
		Iterator<String> iterator = json.keys();
		work_day = new ArrayList<WorkDay>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String ss = json.getString(key);

				WorkDay work = new WorkDay(key);
				// Drops the first and last character (the brackets), for example ["a","b"] becomes
				// "a","b".
				work.parseJson(ss.substring(1, ss.length() - 1));
				if (work.getHh() != null) {
					String[] temp = new String[work.getHh().length];
					String[] hh = work.getHh();
					for (int i = 0; i < hh.length; i++) {
						// Strips the remaining quotes from each slot.
						temp[i] = hh[i].replace("\"", "");
					}
					work.setHh(temp);
				}
				work_day.add(work);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Bubble sort: after pass x, the last x + 1 entries are in final order, so the inner loop
		// stops earlier each pass.
		for (int x = 0; x < work_day.size() - 1; x++) {
			for (int y = 0; y < work_day.size() - x - 1; y++) {
				if (ComUtil.getDateLong1(work_day.get(y).getDate()) > ComUtil
						.getDateLong1(work_day.get(y + 1).getDate())) {
					WorkDay temp = work_day.get(y);
					work_day.set(y, work_day.get(y + 1));
					work_day.set(y + 1, temp);
				}
			}
		}
	}
	/**
	 * Steps to the previous package. At the first package it stays there without a message.
	 */
	@OnClick(R.id.ll_jian)
	private void jian(View view){
		
		myApplication.pvAndUvCount(getString(R.string.PAQl));
		if(listPackages!= null && listPackages.size() >0 ){
			nowPackagesIndex --;
			if(nowPackagesIndex < 0){
				nowPackagesIndex= 0;
			}
			setPackageData(listPackages.get(nowPackagesIndex));
		}
	}
	/**
	 * Steps to the next package. Going past the last one clamps back and shows a message with that
	 * package's recipe count.
	 */
	@OnClick(R.id.ll_jia)
	private void jia(View view){
		
			myApplication.pvAndUvCount(getString(R.string.PAQadd));
			if(listPackages != null && listPackages.size() >0 ){
				nowPackagesIndex++;
				if(nowPackagesIndex >= listPackages.size()){
					nowPackagesIndex = listPackages.size() -1;
					MainToast.show(this, "     为了保障菜品质量\n我们暂时只提供"+ listPackages.get(nowPackagesIndex).getRecipe_num() +"菜服务\n 宴请建议选择私人订制  " , Toast.LENGTH_SHORT);
				}
				setPackageData(listPackages.get(nowPackagesIndex));
			}
	}
	
	/**
	 * Index of the chosen day in listAll. Starts at 0 and is updated from the picker's result.
	 */
	private int indexParent;
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
			// Each edit, including setText from onItemClick, recomputes the tag states from the
			// full memo text.
			tagIsSelect(et_desc_ok.getText().toString());
		}
	};
	

	
	/**
	 * 判断是否被选中
	 * 
	 * @param str
	 */
	public void tagIsSelect(String str) {
		// A tag is selected exactly when its text appears anywhere in the memo. Typing a tag's
		// words by hand therefore highlights it too.
		for (int i = 0; i < listMenoCooks.size(); i++) {
			if (str.indexOf(listMenoCooks.get(i).txt) != -1) {
				// 选中
				listMenoCooks.get(i).isSelect = true;
			} else {
				listMenoCooks.get(i).isSelect = false;
			}
		}
		menoCookAdapter.setListMenoCooks(listMenoCooks);
		menoCookAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Six fixed dietary tags, each with a normal and a selected icon. All start unselected.
	 */
	private void setMenoData(){
		
		listMenoCooks = new ArrayList<MenoCook>();
		MenoCook menoCook1 = new MenoCook(R.drawable.icon_not_piquancy, R.drawable.icon_not_piquancy_p, "不吃辣", false);
		MenoCook menoCook2 = new MenoCook(R.drawable.icon_kid, R.drawable.icon_kid_p, "有小孩", false);
		MenoCook menoCook3 = new MenoCook(R.drawable.icon_mild, R.drawable.icon_mild_p, "清淡口味", false);
		MenoCook menoCook4 = new MenoCook(R.drawable.icon_taboo, R.drawable.icon_taboo_p, "有忌口", false);
		MenoCook menoCook5 = new MenoCook(R.drawable.icon_oldman, R.drawable.icon_oldman_p, "有老人", false);
		MenoCook menoCook6 = new MenoCook(R.drawable.icon_pregnant, R.drawable.icon_pregnant_p, "有孕妇", false);
		
		listMenoCooks.add(menoCook1);
		listMenoCooks.add(menoCook2);
		listMenoCooks.add(menoCook3);
		listMenoCooks.add(menoCook4);
		listMenoCooks.add(menoCook5);
		listMenoCooks.add(menoCook6);
		menoCookAdapter = new MenoCookAdapter(this);
		menoCookAdapter.setListMenoCooks(listMenoCooks);
		mgv_meno.setAdapter(menoCookAdapter);
		mgv_meno.setOnItemClickListener(this);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The analytics key is the base key followed by the 1-based tile position.
		myApplication.pvAndUvCount(getString(R.string.PAQl)+(position+1));
		// Toggles a tag through the text only. A selected tag has every occurrence of its text
		// removed; an unselected one is appended after a space. The text watcher then updates
		// isSelect.
		if(listMenoCooks.get(position).isSelect ){
			String str = et_desc_ok.getText().toString();
			str=str.replace( listMenoCooks.get(position).txt, "");
			et_desc_ok.setText(str);
			
		}else{
			String str = et_desc_ok.getText().toString();
			str+=" " + listMenoCooks.get(position).txt;
			et_desc_ok.setText(str);
			
		}
		// Moves the cursor to the end, because setText would otherwise leave it at the start.
		Selection.setSelection(et_desc_ok.getText(), et_desc_ok.getText().length());
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("立即预订页");
		MobclickAgent.onResume(this);
		// Picks up an address saved in the add-address screen, which returns no result.
		if(isNoAddress){
			initAddress();
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page started in onResume.
		MobclickAgent.onPageEnd("立即预订页");
		MobclickAgent.onPause(this);
	}
}
