/*
 * Shows one page of the time picker: a grid of the time slots of a single WorkDay. onCreate reads
 * the arguments and searches listCook for the entry whose date, compared via ComUtil.getDateLong1,
 * equals this day; that entry's hh becomes the set of selectable slots. initView gives the grid
 * adapter both the full slot list and the selectable list. A tap on a selectable slot is either
 * reported to the host CookDetailTimePackageActivity or returned as the activity result, depending
 * on isVisible. The host must be that activity, because onCreate casts it.
 */
package com.example.idachuappone.cook.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.CookDetailTimePackageActivity;
import com.example.idachuappone.cook.adapter.CookTimeGvItemAdapter;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.utils.ComUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FragCookTimeItem extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private interface CallBack{
		void yanChi();
	}
	@ViewInject(R.id.gv)
	GridView gv;
	int index;
	int indexParent;
	boolean isVisible;
	/**
	 * Selectable slots for this day; stays null when listCook has no matching date, and then every
	 * tap is ignored.
	 */
	String[] hh;
	WorkDay workday;
	List<WorkDay> listCook;
	CookTimeGvItemAdapter cookTimeGvItemAdapter;
	
	CookDetailTimePackageActivity cookDetailTimePackageActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cookDetailTimePackageActivity = (CookDetailTimePackageActivity) getActivity();
		Bundle b = getArguments();
		index = b.getInt("index");
		isVisible = b.getBoolean("isVisible");
		indexParent = b.getInt("indexParent");
		workday = (WorkDay) b.getSerializable("workday");
		listCook = (List<WorkDay>) b.getSerializable("listCook");
		// The first entry with the same date wins, and the loop breaks there.
		if(listCook != null && listCook.size() > 0){
			for (int i = 0; i < listCook.size(); i++) {
				WorkDay w = listCook.get(i);
				if(ComUtil.getDateLong1(workday.getDate()) == ComUtil.getDateLong1(w.getDate())){
					hh = w.getHh();
					break;
				}
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The pager can call this before onCreateView has run; gv is still null then, and
			// initView applies index instead.
			if(gv != null){
				// Only the page matching the activity's current indexParent shows the activity's
				// selected slot; other pages clear theirs with -1.
				if(cookDetailTimePackageActivity.indexParent == indexParent){
					index = cookDetailTimePackageActivity.index;
					cookTimeGvItemAdapter.setIndex(cookDetailTimePackageActivity.index);
					cookTimeGvItemAdapter.notifyDataSetChanged();
				}else{
					cookTimeGvItemAdapter.setIndex(-1);
					cookTimeGvItemAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_cook_time_vp_item, null);
		ViewUtils.inject(this, v);
		initView();
		return v;
	}

	private void initView() {
		cookTimeGvItemAdapter = new CookTimeGvItemAdapter(workday.getHh(),getActivity());
		cookTimeGvItemAdapter.setHh(hh);
		cookTimeGvItemAdapter.setEndtime("50");
		cookTimeGvItemAdapter.setIndex(index);
		gv.setAdapter(cookTimeGvItemAdapter);
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//判断 预约 是否可以选择此时间
		boolean available = false;
		// A slot counts as selectable only if its string in the full list equals one in hh; for
		// example, tapping "10:00" works only if hh contains "10:00".
		if(hh != null){
			String[] all = workday.getHh();
			for (int i = 0; i < hh.length; i++) {
				if(all[position].equals(hh[i])){
					available = true;
				}
			}
			if(available){
				// With isVisible set, the choice goes to the host through timeClick(indexParent,
				// position) and is highlighted in place.
				if(isVisible){
					 cookDetailTimePackageActivity.timeClick(indexParent,position);
					 cookTimeGvItemAdapter.setIndex(position);
					 cookTimeGvItemAdapter.notifyDataSetChanged();
				}else{
					cookTimeGvItemAdapter.setIndex(position);
					cookTimeGvItemAdapter.notifyDataSetChanged();
					// Otherwise the page and slot go back to the caller as RESULT_OK extras, and
					// the activity closes.
					Intent dataIntent = new Intent();
					dataIntent.putExtra("indexParent", indexParent);
					dataIntent.putExtra("index", position);
					getActivity().setResult(Activity.RESULT_OK, dataIntent);
					getActivity().finish();
				}
			}
		}
	}
	
}
