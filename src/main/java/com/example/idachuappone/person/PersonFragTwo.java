/*
 * Runs the personal account screen: login state, membership badge and balance, a new-coupon dot,
 * partner banner images and navigation rows. onCreate sets up the bitmap loader and requests the
 * membership type list. onCreateView inflates and wires the views, then builds the partner images
 * from cached welcome data or from the network. onResume switches between the logged-out and
 * logged-in layouts and, while AppShareData.isPersonFrag is set, loads user info, which decides
 * the membership layout, reloads member data and fetches the balance. Rows that need a login
 * remember themselves in nowRL, open login for a result, and replay their click once it succeeds.
 */
package com.example.idachuappone.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.dialog.IDialog;
import com.example.idachuappone.index.action.IndexTwoAction;
import com.example.idachuappone.index.action.WelcomeDto;
import com.example.idachuappone.index.entity.PersonExpands;
import com.example.idachuappone.person.activity.CollectActivity;
import com.example.idachuappone.person.activity.IdeaActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.person.activity.MemberYuEActivity;
import com.example.idachuappone.person.activity.MyYouHuiActivity;
import com.example.idachuappone.person.activity.PersonSettingActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.person.entity.MemberTypee;
import com.example.idachuappone.person.entity.UserInfo;
import com.example.idachuappone.person.method.UserInfoMethod;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragTwo extends BaseFragment implements View.OnClickListener {

	private RelativeLayout rl_phone;
	private RelativeLayout rl_collect;
	private Button btn_login;
	private TextView tv_phone;
	private ImageView img_close_banner;
	private LinearLayout ll_no_member;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_idea_feedback;
	private RelativeLayout rl_youhui;
	private TextView tv_quan_dian;
	private RelativeLayout rl_cook;
	private BitmapUtils bu;
	private List<MemberTypee> memberTypees;
	private ImageView img_member_person_no;
	private LinearLayout ll_my_member_no;
	/**
	 * Bound by ViewUtils.inject in onCreateView, not by initView; it shows the first membership
	 * type's present_max value.
	 */
	@ViewInject(R.id.tv_present_max)
	TextView tv_present_max;
	/**
	 * The membership type whose degree matches the user's degree, chosen in initMemberData. When
	 * null, taps on the head or the badge open MemberTypeActivity instead of MemberDetailActivity.
	 */
	private MemberTypee memberTypee;
	private ImageView img_member_deg;
	private ImageView img_vip_deg;
	/**
	 * Row tapped while logged out; onActivityResult clicks it again after a successful login, so
	 * the tap reaches its target without a second tap.
	 */
	private RelativeLayout nowRL;
	/**
	 * Request codes that onActivityResult uses to tell the login result (15) from the balance
	 * result (255).
	 */
	private int LoginRequest = 15;
	private LinearLayout ll_hezuo;
	private LinearLayout ll_my_member;
	private TextView tv_member_yu_e;
	private int MemberYuERequest = 255;
	/**
	 * Set only by the getUserInfo success callback; the ll_my_member click reads its degree.
	 */
	private UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One loader shared by the member banner and every partner image.
		bu= BitmapUtilHelper.createBitmapUtil(getActivity());
		// Passing false hides img_vip_deg after the list arrives, so the -1 type is never
		// compared.
		initMemberData(false, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_two, null);
		// Binds the @ViewInject field and the @OnClick methods llHead and rlBaoXian before
		// initView looks up the remaining views.
		ViewUtils.inject(this, view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_quan_dian = (TextView) view.findViewById(R.id.tv_quan_dian);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);

		rl_collect = (RelativeLayout) view.findViewById(R.id.rl_collect);
		rl_collect.setOnClickListener(this);

		rl_youhui = (RelativeLayout) view.findViewById(R.id.rl_youhui);
		rl_youhui.setOnClickListener(this);

		rl_idea_feedback = (RelativeLayout) view
				.findViewById(R.id.rl_idea_feedback);
		rl_idea_feedback.setOnClickListener(this);

		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);

		rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(this);

		rl_cook = (RelativeLayout) view.findViewById(R.id.rl_cook);
		rl_cook.setOnClickListener(this);

		img_close_banner = (ImageView) view.findViewById(R.id.img_close_banner);
		img_close_banner.setOnClickListener(this);

		ll_no_member = (LinearLayout) view.findViewById(R.id.ll_no_member);
		ll_no_member.setOnClickListener(this);

		ll_my_member_no = (LinearLayout) view
				.findViewById(R.id.ll_my_member_no);
		ll_my_member_no.setOnClickListener(this);

		img_member_person_no = (ImageView) view
				.findViewById(R.id.img_member_person_no);
		
		ll_my_member = (LinearLayout) view.findViewById(R.id.ll_my_member);
		ll_my_member.setOnClickListener(this);
		
		tv_member_yu_e = (TextView) view.findViewById(R.id.tv_member_yu_e);
		ll_hezuo=(LinearLayout) view.findViewById(R.id.ll_hezuo);
		
		img_member_deg=(ImageView) view.findViewById(R.id.img_member_deg);
		img_member_deg.setOnClickListener(this);
		img_vip_deg=(ImageView) view.findViewById(R.id.img_vip_deg);
		// Runs after ll_hezuo is assigned, because setDataLlHeZuo adds its children to that
		// layout.
		initLlHezuo();
	}

	/**
	 * Replaces memberTypees with the parsed "data" array when code is 10000 and shows the first
	 * entry's banner and present_max. With ismember true it takes the entry whose degree parses to
	 * type and picks the badge drawable: 1 per_ex_vip, 2 general, 3 per_sliver_vip, 4
	 * per_gold_vip, 5 per_diamond_vip_b, anything else open. For example, type 3 gives
	 * per_sliver_vip. Any other code, a JSON error or a network failure leaves the views
	 * unchanged.
	 */
	private void initMemberData(final boolean ismember,final int type) {
		NetUtil.get(getActivity(), "https://www.shop-service.example/api/user/member/list", 100,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(NetUtil
									.unescapeUnicode(responseInfo.result));
							if (jsonObject.getInt("code") == 10000) {
								memberTypees = new ArrayList<MemberTypee>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									MemberTypee memberTypee = new MemberTypee();
									memberTypee.parseJson(object);
									memberTypees.add(memberTypee);
								}
								
								// The size check keeps get(0) from throwing when the server
								// returns an empty array.
								if(memberTypees != null && memberTypees.size()>0){
									bu.display(img_member_person_no, memberTypees.get(0).getBanner());
									tv_present_max.setText(memberTypees.get(0).getPresent_max());
									tv_present_max.setVisibility(View.VISIBLE);
								}
								if(ismember){
									// The loop does not break, so with duplicate degrees the last
									// match wins. With no match, memberTypee keeps its previous
									// value.
									for (int i = 0; i < memberTypees.size(); i++) {
										if(type==Integer.parseInt(memberTypees.get(i).getDegree())){
											memberTypee=memberTypees.get(i);
										}
									}
									if(type==1){
										img_vip_deg.setVisibility(View.VISIBLE);
										img_vip_deg.setImageResource(R.drawable.per_ex_vip);
									}else if(type==2){
										img_vip_deg.setVisibility(View.VISIBLE);
										img_vip_deg.setImageResource(R.drawable.general);
									}else if(type==3){
										img_vip_deg.setVisibility(View.VISIBLE);
										img_vip_deg.setImageResource(R.drawable.per_sliver_vip);
									}else if(type==4){
										img_vip_deg.setVisibility(View.VISIBLE);
										img_vip_deg.setImageResource(R.drawable.per_gold_vip);
									}else if(type==5){
										img_vip_deg.setVisibility(View.VISIBLE);
										img_vip_deg.setImageResource(R.drawable.per_diamond_vip_b);
									}else {
										img_vip_deg.setVisibility(View.VISIBLE);
										img_vip_deg.setImageResource(R.drawable.open);
									}
								}else{
									img_vip_deg.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});
	}
	
	/**
	 * Uses the static LoadingActivity.welcome when it already holds expands. Otherwise it fetches
	 * the welcome endpoint and stores the result in that static so later screens reuse it. A
	 * failed request leaves ll_hezuo empty.
	 */
	private void initLlHezuo() {
		if (LoadingActivity.welcome != null
				&& LoadingActivity.welcome.getExpands() != null
				&& LoadingActivity.welcome.getExpands().size() > 0) {
			setDataLlHeZuo();
		} else {
			NetUtil.get(getActivity(), "https://www.shop-service.example/api/welcome", 100,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = NetUtil.unescapeUnicode(responseInfo.result);
							WelcomeDto welcomeDto =new WelcomeDto();
							try {
								LoadingActivity.welcome =welcomeDto.getWelcome(getActivity(), json);
								setDataLlHeZuo();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * Inflates one item per expand entry and appends it to ll_hezuo without clearing it first.
	 * Each image's click passes that item's own final PersonExpands to
	 * IndexTwoAction.activityGoExpands.
	 */
	public void setDataLlHeZuo(){
		for (int i = 0; i < LoadingActivity.welcome.getExpands().size(); i++) {
			View view=LinearLayout.inflate(getActivity(), R.layout.simple_person_hezuo_item, null);
			ImageView img=(ImageView) view.findViewById(R.id.imghezuo);
			final PersonExpands personExpands=LoadingActivity.welcome.getExpands().get(i);
			bu.display(img, personExpands.getImg());
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IndexTwoAction indexTwoAction=new IndexTwoAction();
					indexTwoAction.activityGoExpands(getActivity(), personExpands);
				}
			});
			ll_hezuo.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// Most cases report a page event through pvAndUvCount before acting.
		switch (v.getId()) {
		case R.id.rl_collect:
			myApplication.pvAndUvCount(getString(R.string.PDc));
			// Only a null UID counts as logged out here, while onResume and llHead also treat an
			// empty UID that way.
			if (PrefUtil.getInstance(getActivity()).getUID() == null) {
				nowRL = rl_collect;
				showLogin();
			} else {
				startActivity(new Intent(getActivity(), CollectActivity.class));
			}
			break;
		case R.id.rl_setting:
			myApplication.pvAndUvCount(getString(R.string.PDset));
			startActivity(new Intent(getActivity(), PersonSettingActivity.class));
			break;
		case R.id.btn_login:
			Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
			intentLogin.putExtra("islogin", true);
			startActivity(intentLogin);
			break;
		case R.id.img_member_deg:

			// memberTypee is only set when initMemberData ran with ismember true, that is, for a
			// user with a nonzero degree.
			if (memberTypee != null) {
				Intent intent = new Intent(getActivity(),
						MemberDetailActivity.class);
				intent.putExtra("memberTypee", memberTypee);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						MemberTypeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_no_member:
		case R.id.ll_my_member_no:
			myApplication.pvAndUvCount(getString(R.string.PDba));
			startActivity(new Intent(getActivity(), MemberTypeActivity.class));
			break;
		case R.id.rl_phone:
			myApplication.pvAndUvCount(getString(R.string.PDcall));
			IDialog iDialog = new IDialog(myApplication,
					getString(R.string.PDcall));
			Dialog phoneDialog = iDialog.showPhone(getActivity());
			phoneDialog.show();
			break;
		case R.id.img_close_banner:
			myApplication.pvAndUvCount(getString(R.string.PDbac));
			// Stores today's day of month. onResume then hides ll_no_member while the stored value
			// equals the current day. Example: closing it on the 14th stores 14, and a resume on
			// the 15th shows the banner again and resets the value to 0.
			int day = Calendar.getInstance().get(Calendar.DATE);
			PrefUtil.getInstance(getActivity()).setPersonImgBanner(day);
			ll_no_member.setVisibility(View.GONE);
			break;
		case R.id.ll_my_member:
			// Opens the balance screen only once setYuE has filled tv_member_yu_e with non-blank
			// text. The screen's result can return an updated balance under "yue".
			if (!(tv_member_yu_e.getText().toString() == null || tv_member_yu_e.getText().toString().trim().length() <= 0)) {
				Intent intentmember = new Intent(getActivity(),
						MemberYuEActivity.class);
				intentmember.putExtra("memberType", userInfo.getDegree());
				startActivityForResult(intentmember, MemberYuERequest);
			}
			break;
		case R.id.rl_youhui:
			myApplication.pvAndUvCount(getString(R.string.PDd));
			if (PrefUtil.getInstance(getActivity()).getUID() == null) {
				nowRL = rl_youhui;
				showLogin();
			} else {
				startActivity(new Intent(getActivity(), MyYouHuiActivity.class));
				// The new-coupon dot is hidden as soon as the coupon list is opened.
				tv_quan_dian.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_idea_feedback:
			myApplication.pvAndUvCount(getString(R.string.PDf));
			startActivity(new Intent(getActivity(), IdeaActivity.class));
			break;
		case R.id.rl_cook:
			myApplication.pvAndUvCount(getString(R.string.PDchef));
			Intent intentCook = new Intent(getActivity(),
					WebViewActivity.class);
			// WebViewActivity reads the title, url and toppage extras; toppage reuses the same
			// string used for the page event.
			intentCook.putExtra("title", "厨师招募");
			intentCook.putExtra("url", "https://www.shop-service.example/recruit");
			intentCook.putExtra("toppage", getString(R.string.PDchef));
			startActivity(intentCook);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the two calls pair
		// up.
		MobclickAgent.onPageEnd("我的");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的");
		// Logged-out state: clears memberTypee and the badges, shows the login button and hides
		// the phone number.
		if (PrefUtil.getInstance(getActivity()).getUID() == null
				|| PrefUtil.getInstance(getActivity()).getUID().length() <= 0) {// 如果没有登录显示登录
			tv_quan_dian.setVisibility(View.GONE);
			memberTypee=null;
			img_member_deg.setImageResource(R.drawable.open);
			img_member_deg.setVisibility(View.GONE);
			img_vip_deg.setVisibility(View.GONE);
			img_vip_deg.setImageResource(R.drawable.open);
			ll_my_member.setVisibility(View.VISIBLE);
			// Same-day check as in the img_close_banner case. A different day shows the banner and
			// resets the stored day to 0.
			int day = Calendar.getInstance().get(Calendar.DATE);
			if (day == PrefUtil.getInstance(getActivity())
					.getPersonImgBanner()) {
				ll_no_member.setVisibility(View.GONE);
			} else {
				ll_no_member.setVisibility(View.VISIBLE);
				PrefUtil.getInstance(getActivity()).setPersonImgBanner(0);
			}
			ll_my_member_no.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.VISIBLE);
			tv_phone.setVisibility(View.GONE);
		} else {
			btn_login.setVisibility(View.GONE);
			tv_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(PrefUtil.getInstance(getActivity()).getLoginPhone());
			// User info, and with it the coupon check, is fetched only while this flag is set. The
			// flag is cleared only when the user has at least one address, so a user without
			// addresses triggers a new fetch on every resume.
			if (AppShareData.isPersonFrag) {
				UserInfoMethod.getUserInfo(getActivity(),
						new UserInfoMethod.CallBack() {
							@Override
							public void onSuccess(UserInfo userInfo) {
								PersonFragTwo.this.userInfo=userInfo;
								PrefUtil.getInstance(getActivity()).setHasDegree(userInfo.getHas_degree_1());
								if (userInfo.getAddresses() != null&& userInfo.getAddresses().size() > 0) {
									PrefUtil prefUtil = PrefUtil.getInstance(getActivity());
									// Caches the first address in preferences, with the location
									// stored as "lng,lat".
									prefUtil.setFimallyLocateCoor(userInfo.getAddresses().get(0).getLng() + ","+ userInfo.getAddresses().get(0).getLat());
									prefUtil.setArea(userInfo.getAddresses().get(0).getArea());
									prefUtil.setXiaoQu(userInfo.getAddresses().get(0).getCommunity());
									prefUtil.setDoor(userInfo.getAddresses().get(0).getDoor_number());
									prefUtil.setName(userInfo.getAddresses().get(0).getName());

									prefUtil.setUserAddressId(userInfo.getAddresses().get(0).getId());
									prefUtil.setPhone(userInfo.getAddresses().get(0).getPhone());

									AppShareData.isPersonFrag = false;
								}
								// Degree 0 means no membership: the non-member layout and the
								// daily banner rule apply. Any other degree shows the member
								// layout, reloads member data to pick the matching type and badge,
								// and fetches the balance.
								if (userInfo.getDegree() == 0) {
									memberTypee=null;
									img_member_deg.setVisibility(View.GONE);
									img_member_deg.setImageResource(R.drawable.open);
									img_vip_deg.setVisibility(View.VISIBLE);
									img_vip_deg.setImageResource(R.drawable.open);
									ll_my_member.setVisibility(View.GONE);
									ll_my_member_no.setVisibility(View.VISIBLE);
									int day = Calendar.getInstance().get(Calendar.DATE);
									if (day == PrefUtil.getInstance(getActivity()).getPersonImgBanner()) {
										ll_no_member.setVisibility(View.GONE);
									} else {
										ll_no_member.setVisibility(View.VISIBLE);
										PrefUtil.getInstance(getActivity()).setPersonImgBanner(0);
									}
								} else {
									ll_my_member.setVisibility(View.VISIBLE);
									ll_no_member.setVisibility(View.GONE);
									ll_my_member_no.setVisibility(View.GONE);
									initMemberData(true, userInfo.getDegree());
									setYuE();
								}

							}

							@Override
							public void onFail() {

							}
						});
				isQuan();

			}
		}
	}

	// Shows the new-coupon dot when the newest valid coupon id is above the locally stored one.
	private void isQuan() {
		// Only a code of 10000 changes the dot; any other code leaves its visibility as it was.
		NetUtil.get(getActivity(), "https://www.shop-service.example/api/coupon/my/valid", 100, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = NetUtil.unescapeUnicode(responseInfo.result);
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getInt("code")==10000){
						JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("results");
						if(jsonArray.length()>0){
							String serviceid=jsonArray.getJSONObject(0).optString("id");
							String locaid=PrefUtil.getInstance(getActivity()).getYouhuiPersonDianId();
							// Example: a server id of 42 against a stored 40 shows the dot, while
							// equal ids hide it. A null or non-numeric id on either side throws,
							// and the catch hides the dot.
							if(Integer.parseInt(serviceid)>Integer.parseInt(locaid)){
								tv_quan_dian.setVisibility(View.VISIBLE);
							}else{
								tv_quan_dian.setVisibility(View.GONE);
							}
						} else {
							tv_quan_dian.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_quan_dian.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				tv_quan_dian.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Puts the response's "data" field into tv_member_yu_e. A parse error or a failed call leaves
	 * the text as it was, and while it is blank the ll_my_member tap does nothing.
	 */
	private void setYuE() {
		UserInfoMethod.getUserYuE(getActivity(), new UserInfoMethod.CallBackString() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							tv_member_yu_e.setText(jsonObject.optString("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {

					}
				});
	}

	/**
	 * Starts login for a result, so onActivityResult can replay the row stored in nowRL.
	 */
	public void showLogin() {// 如果没有登录先登陆一遍。
		MainToast.show(getActivity(), "请先登录", Toast.LENGTH_SHORT);
		startActivityForResult(new Intent(getActivity(), LoginActivity.class),
				LoginRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LoginRequest) {
			if (resultCode == Activity.RESULT_OK && nowRL != null) {
				// performClick calls onClick again, and with a UID now saved, the row opens its
				// target screen. nowRL is not cleared afterwards.
				nowRL.performClick();
			}
		}
		if(requestCode==MemberYuERequest){
			// Only a non-empty "yue" string replaces the shown balance; a cancel or a missing
			// extra keeps it.
			if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("yue")!= null&& data.getStringExtra("yue").length() > 0) {
				 tv_member_yu_e.setText(data.getStringExtra("yue"));
			}
		}
	}

	@OnClick(R.id.ll_head)
	private void llHead(View v) {
		if (PrefUtil.getInstance(getActivity()).getUID() == null
				|| PrefUtil.getInstance(getActivity()).getUID().length() <= 0) {
			Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
			intentLogin.putExtra("islogin", true);
			startActivity(intentLogin);
		} else {
			if (memberTypee != null) {
				Intent intent = new Intent(getActivity(),
						MemberDetailActivity.class);
				intent.putExtra("memberTypee", memberTypee);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						MemberTypeActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@OnClick(R.id.rl_ba_xian)
	private void rlBaoXian(View v){
		Intent intent =new Intent(getActivity(),WebViewActivity.class);
		intent.putExtra("url", "https://www.shop-service.example/insurance/u");
		startActivity(intent);
	}

}
