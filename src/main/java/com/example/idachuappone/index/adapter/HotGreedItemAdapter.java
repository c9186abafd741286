/*
 * Shows Menu groups as rows, each with its tag name and its item strings stacked one per line.
 * loadingData either replaces or extends the internal list and then refreshes the attached view,
 * so callers never touch the list directly.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.Menu;

import java.util.ArrayList;
import java.util.List;

public class HotGreedItemAdapter extends BaseAdapter{
	private Context context;
	private List<Menu> list;
	
	
	public HotGreedItemAdapter(Context context) {
		super();
		this.context = context;
		// The list is created here and never reassigned, so the null checks in getCount and
		// getItem never take the null branch.
		list = new ArrayList<Menu>();
	}
	/**
	 * With isClear true the new page replaces the old rows; with false it is appended after them.
	 * Either way, notifyDataSetChanged redraws the list.
	 */
	public void loadingData(List<Menu> listMenu,boolean isClear){
		if(isClear){
			list.clear();
		}
		list.addAll(listMenu);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.simple_hot_greed_item, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_tagname = (TextView) convertView.findViewById(R.id.tv_tagname);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_tagname.setText(list.get(position).getTag_name());
		String content = "";
		// The items are joined with a newline between entries but none after the last. For
		// example, ["a","b","c"] becomes "a\nb\nc", and an empty item list leaves the text blank.
		for(int i=0;i<list.get(position).getItems().size();i++){
			if(i<list.get(position).getItems().size()-1){
				content+=list.get(position).getItems().get(i)+"\n";
			}else{
				content+=list.get(position).getItems().get(i);
			}
			
		}
		holder.tv_content.setText(content);
		return convertView;
	}
	
	
	private class ViewHolder{
		TextView tv_tagname;
		TextView tv_content;
	}
}
