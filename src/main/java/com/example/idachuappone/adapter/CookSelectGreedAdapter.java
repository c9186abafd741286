/*
 * Feeds a sticky-header list of selectable recipes, grouping rows by recipe type, with each row
 * showing an image, a name and a select mark. A tap toggles the row's selected flag directly on
 * the shared list item. This happens only while fewer than recipe_num_many items are selected, or
 * when the row is already selected. Each change goes to the CallBack and is also posted as a
 * MyEvents event; setCallBack and setRecipe_num_many must be called before rows are tapped.
 */
package com.example.idachuappone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;
import com.example.idachuappone.index.entity.MyEvents;
import com.example.idachuappone.ui.StickyListHeadersAdapter;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.MainToast;
import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class CookSelectGreedAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private LayoutInflater mInflater;
	private List<SelectGreedRecipe> lists;
	private BitmapUtils bu;
	private Context context;
	/**
	 * Selection cap; while it is zero no unselected row can be selected, only existing selections
	 * cleared.
	 */
	private int recipe_num_many;
	private CallBack callBack;

	public CookSelectGreedAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		bu = BitmapUtilHelper.createBitmapUtil(context);
	}
	
	/**
	 * The items are kept by reference, so selection changes made by taps are visible to whoever
	 * passed the list.
	 */
	public void setLists(List<SelectGreedRecipe> lists) {
		this.lists = lists;
		this.notifyDataSetChanged();
	}
	
	public void setRecipe_num_many(int recipe_num_many) {
		this.recipe_num_many = recipe_num_many;
	}
	
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists == null ? null : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.simple_cook_select_greed_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.img_select = (ImageView) convertView
					.findViewById(R.id.img_select);
			holder.img_greed = (ImageView) convertView
					.findViewById(R.id.img_greed);
			holder.rl_cook_select = (RelativeLayout) convertView.findViewById(R.id.rl_cook_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SelectGreedRecipe selectGreedRecipe = lists.get(position);
		// The tag holds the URL last shown in this recycled view, so rebinding the same row skips
		// reloading its image.
		if (holder.img_greed.getTag() == null
				|| !holder.img_greed.getTag().toString()
						.equals(selectGreedRecipe.getHead())) {
			bu.display(holder.img_greed, selectGreedRecipe.getHead());
			holder.img_greed.setTag(selectGreedRecipe.getHead());
		}

		// Both states are set on every bind because a recycled view still shows the mark of its
		// previous row.
		if (selectGreedRecipe.isSelect()) {
			holder.img_select.setImageResource(R.drawable.icon_selected);
		} else {
			holder.img_select.setImageResource(R.drawable.icon_unselect);
		}
		
		// The listener is replaced on every bind so it captures this position's item rather than a
		// recycled row's.
		holder.rl_cook_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is taken over the whole list at tap time, not kept in a field, so it
				// is always current.
				Iterator<SelectGreedRecipe> gouIter =  lists.iterator(); 
				int selectedCount =0;
				while(gouIter.hasNext()){
					SelectGreedRecipe item = gouIter.next(); 
					if(item.isSelect())
					selectedCount++;
				}
				// Example with a cap of 3 and 3 selected: tapping a selected row clears it, while
				// tapping an unselected row only shows the limit message.
				if(selectedCount<recipe_num_many||selectGreedRecipe.isSelect()){
					if (selectGreedRecipe.isSelect()) {
						selectGreedRecipe.setSelect(false);
					} else {
						selectGreedRecipe.setSelect(true);
					}
					// Callback first, then the event, so listeners are notified in that order
					// after the flag has changed.
					callBack.imgSelect(position, selectGreedRecipe);
					MyEvents event = new MyEvents("CookSelectGreedAdapter_img_select",selectGreedRecipe);
					EventBus.getDefault().post(event);
				}else{
					MainToast.show(context, "     为了保障菜品质量\n我们暂时只提供"+recipe_num_many+"菜服务\n 宴请建议选择私人订制  ", Toast.LENGTH_SHORT);
				}
			}
		});
		
		holder.text.setText(selectGreedRecipe.getName());
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.simple_cook_select_greed_header_item, parent,
					false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// header text is the recipe's type name
		CharSequence headerChar = lists.get(position).getType_name();
		holder.text.setText(headerChar);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// headers are grouped by the recipe's type
		return lists.get(position).getType();
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView text;
		ImageView img_select;
		ImageView img_greed;
		public RelativeLayout rl_cook_select;
	}
	
	public interface CallBack{
		void imgSelect(int position, SelectGreedRecipe selectGreedRecipe);
	} 
}
