/*
 * A booking dialog where the user picks a meal time in a FragCookTime fragment and a package,
 * meaning a number of dishes, with minus and plus buttons. All inputs arrive as intent extras.
 * initData must run before initTimeFrag and initView because both read the fields it fills.
 * timeClick records the chosen slot and swaps in that date's package list. Submitting validates
 * the choices and forwards them to either the quick-booking screen or the dish-selection screen,
 * then closes.
 */
package com.example.idachuappone.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.PrompInfo;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.cook.frag.FragCookTime;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.utils.MainToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class CookDetailTimePackageActivity extends BaseActivity {
	
	@ViewInject(R.id.ll_package_time)
	LinearLayout  ll_package_time;
	@ViewInject(R.id.tv_packages)
	TextView tv_packages;
	@ViewInject(R.id.tv_packages_num)
	TextView tv_packages_num;
	@ViewInject(R.id.img_jian)
	ImageView img_jian;
	@ViewInject(R.id.img_jia)
	ImageView img_jia;
	@ViewInject(R.id.btn_promptly_submit)
	Button btn_promptly_submit;
	
	/**
	 * Chosen slot as "date time:00". It is sent on submit and must be non-blank.
	 */
	private  String detailTimeFormat;
	private  Addresses address_cook_list;
	private  CookResult cookResult;
	/**
	 * Chooses the submit label and the next screen.
	 */
	private boolean  enough10;
	public  PrompInfo prompInfo;
	private List<Packages> listPackages;
	/**
	 * Package currently shown, kept in step by setPackageData and sent on submit.
	 */
	private  Packages packagesub;
	/**
	 * Selected day and slot in listAll. index is -1 when no slot came in.
	 */
	public  int indexParent;
	public  int index;
	private List<WorkDay>listAll; 
	private List<WorkDay>listCook;
	/**
	 * When false, initView does nothing, so the button and package panel are never set up.
	 */
	private  boolean isVisible = false;
	
	/**当前选中的套餐下标*/
	private int nowPackagesIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cook_package_time);
		ViewUtils.inject(this);
		initData();
		initTimeFrag();
		initView();
		// Runs after initView so that a closed-booking notice overrides any enabling done there
		// and disables the button.
		if(LoadingActivity.welcome!=null&&null!=LoadingActivity.welcome.getCloseBespeak()){
			btn_promptly_submit.setText(LoadingActivity.welcome.getCloseBespeak().getTitle());
			btn_promptly_submit.setEnabled(false);
		}
	}
	
	private void initView(){
		if(isVisible){
			btn_promptly_submit.setVisibility(View.VISIBLE);
			if(-1!=index){
				btn_promptly_submit.setEnabled(true);
			}
			// Packages are looked up by date string, starting with the first bookable date.
			// nowPackagesIndex starts at 0.
			listPackages = prompInfo.getPackages().get(prompInfo.getBespeak_begin_date());
			setPackageData(listPackages.get(nowPackagesIndex));
			if(enough10){
				btn_promptly_submit.setText("选菜预订");
			}else{
				btn_promptly_submit.setText("立即预订");
			}
		}
	}
	
	@OnClick(R.id.btn_promptly_submit)
	private void prompSubmit(View view){
		myApplication.pvAndUvCount(getString(R.string.PBldd));
		// Checks run in order: cook availability, then time, then package. Each failure shows a
		// toast and stops.
		if(cookResult == null||cookResult.getWork_day() == null){
			MainToast.show(this, "该厨师预订已满", Toast.LENGTH_SHORT);
			return;
		}
		if(detailTimeFormat == null || detailTimeFormat.trim().length()==0){
			MainToast.show(this, "请选择用餐时间", Toast.LENGTH_SHORT);
			return;
		}
		if(packagesub==null){
			MainToast.show(this, "请选择做几个菜", Toast.LENGTH_SHORT);
			return;
		}
		Intent intentpro;
		Bundle bundlepro = new Bundle();
		// Only the dish-selection screen receives the full package list and the current index.
		if(!enough10){
			intentpro = new Intent(this, CookPromptlyActivity.class);
			bundlepro.putBoolean("enough10", false);
		}else{
			intentpro = new Intent(this,CookSelectGreedActivity.class);
			bundlepro.putBoolean("enough10", true);
			bundlepro.putSerializable("listPackages", (Serializable)listPackages);
			bundlepro.putInt("nowPackagesIndex", nowPackagesIndex);
		}
		MobclickAgent.onEvent(this, "KITCHENER-RECIPE");
		bundlepro.putSerializable("cookDetail", cookResult);
		bundlepro.putString("detailTimeFormat", detailTimeFormat);
		bundlepro.putSerializable("packagesub", packagesub);
		bundlepro.putSerializable("address_cook_list", address_cook_list);
		intentpro.putExtras(bundlepro);
		startActivity(intentpro);
		// Finishing means going back from the next screen skips this dialog.
		finish();
	}
	
	//设置包对应信息
	private void setPackageData(Packages packages){
		tv_packages.setText(packages.getName()+"/"+packages.getPrice()+"元");
		tv_packages_num.setText(packages.getRecipe_num());
		// Different icons mark the two ends of the package range.
		if(nowPackagesIndex == 0){
			img_jian.setImageResource(R.drawable.icon_quickly_order_subtract);
		}else{
			img_jian.setImageResource(R.drawable.icon_mask_subtract);
		}
		if(nowPackagesIndex == listPackages.size()-1){
			img_jia.setImageResource(R.drawable.icon_quickly_order_add);
		}else{
			img_jia.setImageResource(R.drawable.icon_mask_add);
		}
		this.packagesub = packages;
	}
	
	//减1
	@OnClick(R.id.img_jian)
	private void jian(View view){
		myApplication.pvAndUvCount(getString(R.string.PBldchl));
		if(listPackages!=null&&listPackages.size()>0){
			// Clamped at 0. Pressing at the first package re-renders the same one.
			nowPackagesIndex--;
			if(nowPackagesIndex<0){
				nowPackagesIndex = 0;
			}
			setPackageData(listPackages.get(nowPackagesIndex));
		}
	}
	
	//加1
	@OnClick(R.id.img_jia)
	private void jia(View view){
		myApplication.pvAndUvCount(getString(R.string.PBldcha));
		if(listPackages!=null&&listPackages.size()>0){
			// Clamped at the last package. For example, with 3 packages, index 2 becomes 3, is set
			// back to 2, and a toast names that package's dish count.
			nowPackagesIndex++;
			if(nowPackagesIndex>=listPackages.size()){
				nowPackagesIndex= listPackages.size()-1;
				MainToast.show(this, "     为了保障菜品质量\n我们暂时只提供"+listPackages.get(nowPackagesIndex).getRecipe_num()+"菜服务\n "+"宴请建议选择私人订制  ", Toast.LENGTH_SHORT);
			}
			setPackageData(listPackages.get(nowPackagesIndex));
		}
	}
	
	/**
	 * Hands the current selection and both work-day lists to the time fragment, replacing whatever
	 * fl_time held.
	 */
	private  void initTimeFrag(){
		Fragment fCookTime = new FragCookTime();
		Bundle bundle = new Bundle();
		bundle.putInt("indexParent",indexParent);
		bundle.putInt("index",index);
		bundle.putBoolean("isVisible", isVisible);
		bundle.putSerializable("listAll",(Serializable)listAll);
		bundle.putSerializable("listCook",(Serializable)listCook);
		fCookTime.setArguments(bundle);
		ft= fm.beginTransaction();
		ft.replace(R.id.fl_time, fCookTime);
		ft.commit();
	}
	
	private void initData(){
		detailTimeFormat = getIntent().getStringExtra("detailTimeFormat");
		address_cook_list =(Addresses)getIntent().getSerializableExtra("address_cook_list");
		cookResult =(CookResult)getIntent().getSerializableExtra("cookResult");
		enough10 = getIntent().getBooleanExtra("enough10",false);
		prompInfo = (PrompInfo)getIntent().getSerializableExtra("prompInfo");
		indexParent = getIntent().getIntExtra("indexParent",0);
		// The default -1 means no slot is preselected; initView then leaves the button's enabled
		// state alone.
		index = getIntent().getIntExtra("index",-1);
		isVisible = getIntent().getBooleanExtra("isVisible",false);
		listAll = (List<WorkDay>)getIntent().getSerializableExtra("listAll");
		listCook =(List<WorkDay>)getIntent().getSerializableExtra("listCook");
	}

	@OnClick(R.id.cb_prompt_dismiss)
	private void dismiss(View view){
		finish();
	}
	
	public  void timeClick(int indexParent, int index){
		// hh holds the selectable times for the chosen day; ":00" is appended to the chosen entry.
		String[] hh = listAll.get(indexParent).getHh();
		String riqi = listAll.get(indexParent).getDate();
		String time = hh[index];
		detailTimeFormat = riqi+" "+time+":00";
		listPackages = prompInfo.getPackages().get(riqi);  //按所选日期取对应的套餐
		// Only a change of day re-renders the package. The index is clamped to the new day's list
		// when that list is shorter.
		if(indexParent!=this.indexParent){
			if(nowPackagesIndex>=prompInfo.getPackages().get(riqi).size()){
				nowPackagesIndex = prompInfo.getPackages().get(riqi).size()-1;
				setPackageData(listPackages.get(nowPackagesIndex));
			}else{
				setPackageData(listPackages.get(nowPackagesIndex));
			}
		}
		this.indexParent =indexParent;
		this.index = index;
		// Any slot choice enables submit unless a closed-booking notice exists.
		btn_promptly_submit.setEnabled(LoadingActivity.welcome==null||null==LoadingActivity.welcome.getCloseBespeak());
	}
}
