/*
 * Shows a row of date tabs above a ViewPager, with one page per WorkDay in listAll, and each page
 * is a FragCookTimeItem grid of time slots. onCreate reads the day lists, the preselected page
 * (indexParent), the preselected slot (index) and the isVisible flag from the fragment arguments.
 * onCreateView injects the views and calls initView, which builds the tab row first, then sizes
 * the pager to fit the grid and attaches the adapter. Swiping recolors the tabs and moves the
 * ScllorTabView indicator, and tapping a tab switches the page.
 */
package com.example.idachuappone.cook.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.ui.ScllorTabView;
import com.example.idachuappone.utils.ComUtil;
import com.example.idachuappone.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 *时间 
 */
public class FragCookTime extends BaseFragment {
	@ViewInject(R.id.st)
	ScllorTabView st;
	@ViewInject(R.id.vp)
	ViewPager vp;
	@ViewInject(R.id.ll_title)
	LinearLayout ll_title;
	/**
	 * Every day on offer, with one tab and one page each; initView reads the hh array of element 0
	 * to size the pager, so the list must not be empty.
	 */
	List<WorkDay> listAll;
	/**
	 * Passed unchanged to every page, which looks up its own day in it.
	 */
	List<WorkDay> listCook;
	/**
	 * Preselected slot, handed only to the page whose position equals indexParent.
	 */
	private int index;
	private int indexParent;
	private boolean isVisible;
	/**
	 * Tab labels in page order, so titleSelect can recolor them by pager position.
	 */
	private List<TextView> tvLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// Unchecked casts; if a key is missing, the field is null and initView fails on
		// listAll.size().
		listAll = (List<WorkDay>) b.getSerializable("listAll");
		listCook = (List<WorkDay>) b.getSerializable("listCook");
		indexParent = b.getInt("indexParent");
		index = b.getInt("index");
		isVisible = b.getBoolean("isVisible");
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_cook_time, null);
		ViewUtils.inject(this, v);
		initView();
		return v;
	}

	private void initView() {
		setTitleView();
		st.setTabNum(listAll.size());
		st.setSelectedColor(getResources().getColor(R.color.color_two_main),
				getResources().getColor(R.color.color_two_main));
		// Ceiling division for a 4-column grid: 10 slots give 10/4 = 2 with a remainder, so 3
		// rows.
		int num=0;//gv  4列 求出有多少行
		if(listAll.get(0).getHh().length%4==0){
			num = listAll.get(0).getHh().length/4;
		}else{
			num = listAll.get(0).getHh().length/4+1;
		}
		// Height is 44dp per row plus one pixel per gap between rows, so 3 rows give dip2px(132) +
		// 2. Every page gets this height, computed from the first day only.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,Utils.dip2px(getActivity(),num*44)+num-1);
		vp.setLayoutParams(params);
		CookTimeVpItemAdapter adapter = new CookTimeVpItemAdapter(
				getChildFragmentManager());
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				titleSelect(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				st.setOffset(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The listener is attached before this, so moving to a page other than 0 recolors the tabs
		// through titleSelect; the indicator is placed directly.
		vp.setCurrentItem(indexParent);
		st.setCurrentNum(indexParent);
		// Keeps every page alive, so no page is destroyed and recreated with fresh arguments while
		// swiping.
		vp.setOffscreenPageLimit(listAll.size());
	}

	private void setTitleView() {
		tvLists = new ArrayList<TextView>();
		// Each tab gets an equal share of the screen width; integer division drops the remainder
		// pixels.
		int tabWidth = Utils.getScreenWidth(getActivity()) / listAll.size();
		int tabHeight = Utils.dip2px(getActivity(), 40);
		for (int i = 0; i < listAll.size(); i++) {
			TextView tv = new TextView(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(tabWidth, tabHeight);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(12);
			// The space in the formatted date becomes a newline, so each tab shows the date on two
			// lines.
			tv.setText(ComUtil.FormatCalenderTime(listAll.get(i).getDate()).replace(" ", "\n"));
			tv.setLineSpacing(5, 1.0f);
			// The tag holds the page position, and the click handler reads it back to pick the
			// page.
			tv.setTag(i);
			tv.setBackgroundColor(getResources().getColor(R.color.white));
			// Tab 0 starts highlighted; titleSelect takes over once the page changes.
			if (i == 0)
				tv.setTextColor(getResources().getColor(R.color.color_two_main));
			else
				tv.setTextColor(getResources().getColor(
						R.color.color_two_title_txt));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp.setCurrentItem(Integer.valueOf(v.getTag().toString()));
				}
			});
			ll_title.addView(tv);
			tvLists.add(tv);
		}
	}

	/**
	 * Creates a new FragCookTimeItem per page. Its arguments carry the day, the shared listCook,
	 * the page's own position as indexParent, and the preselected slot or -1.
	 */
	private class CookTimeVpItemAdapter extends FragmentStatePagerAdapter {

		public CookTimeVpItemAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new FragCookTimeItem();
			Bundle b = new Bundle();
			// Only the preselected page receives the real index, so no other page starts with a
			// highlighted slot.
			if(position == indexParent){
				b.putInt("index", index);
			}else{
				b.putInt("index", -1);
			}
			b.putBoolean("isVisible", isVisible);
			b.putInt("indexParent", position);
			b.putSerializable("workday", listAll.get(position));
			b.putSerializable("listCook", (Serializable) listCook);
			fragment.setArguments(b);
			return fragment;
		}

		@Override
		public int getCount() {
			return listAll.size();
		}
	}

	/**
	 * Resets every tab to the title color, then highlights the selected one.
	 */
	private void titleSelect(int position) {
		for (int i = 0; i < tvLists.size(); i++) {
			tvLists.get(i).setTextColor(getResources().getColor(R.color.color_two_title_txt));
		}
		tvLists.get(position).setTextColor(getResources().getColor(R.color.color_two_main));
	}

}
