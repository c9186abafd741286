/*
 * Binds a list of Comment entities to list rows built from simple_comment_item. Each row shows the
 * reviewer name and membership badge, a star icon with a numeric score, a formatted time and the
 * comment text, plus an image grid and a reply block when the comment has them. Callers fill the
 * adapter through setDataForLoader, which appends or replaces the data and then asks the attached
 * view to redraw. setTitle only takes effect on rows bound after it is called, because each bind
 * passes the current title to a new CommentImgAdapter.
 */
package com.example.idachuappone.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.Comment;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.utils.ComUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<Comment> list;
	private Context context;
	private BitmapUtils bu;
	/**
	 * Kept as a field rather than a local, but reassigned at the start of each getView call, so it
	 * refers to the row being bound only while that call runs.
	 */
	ViewHolder holder = null;
	private String title;
	public CommentAdapter(Context context,BitmapUtils bu) {
		this.context = context;
		this.bu = bu;
		list = new ArrayList<Comment>();
	}
	public void setTitle(String title){
		this.title = title;
	}

	/**
	 * isClear true drops existing rows first, as for a refresh; false appends, as for the next
	 * page. The incoming list must be non-null because addAll reads it, and notifyDataSetChanged
	 * makes the view query getCount and getView again.
	 */
	public void setDataForLoader(List<Comment> list, boolean isClear) {
		if (isClear) {
			this.list.clear();
		}
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child lookups are cached once in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			convertView = LinearLayout
					.inflate(context, R.layout.simple_comment_item, null);
			holder = new ViewHolder();
			holder.gv = (GridView) convertView.findViewById(R.id.gv_list);
			holder.img_star = (ImageView) convertView
					.findViewById(R.id.img_star);
			holder.img_degree = (ImageView) convertView
					.findViewById(R.id.img_degree);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_pingfen = (TextView) convertView
					.findViewById(R.id.tv_pingfen);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.ll_gv_isvis = (LinearLayout) convertView
					.findViewById(R.id.ll_gv_isvis);
			holder.tv_kefu = (TextView) convertView
					.findViewById(R.id.tv_kefu);
			holder.tv_kefu_content = (TextView) convertView
					.findViewById(R.id.tv_kefu_content);
			holder.tv_xian = (TextView) convertView
					.findViewById(R.id.tv_xian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		// A name counts only if the user exists and the name has non-whitespace characters;
		// otherwise the row shows the anonymous label with no badge.
		if(comment.getUser()!=null&&comment.getUser().getName()!=null&&comment.getUser().getName().trim().length()>0){
			holder.tv_name.setText(comment.getUser().getName());
			// Degree 0 hides the badge, and degrees 1 to 5 each show their own badge drawable.
			if (comment.getUser().getDegree() == 0) {
				holder.img_degree.setVisibility(View.GONE);
			} else if (comment.getUser().getDegree() == 1) {
				holder.img_degree.setVisibility(View.VISIBLE);
				holder.img_degree
						.setImageResource(R.drawable.name_experience_vip);
			} else if (comment.getUser().getDegree() == 2) {
				holder.img_degree.setVisibility(View.VISIBLE);
				holder.img_degree.setImageResource(R.drawable.name_general_vip);
			} else if (comment.getUser().getDegree() == 3) {
				holder.img_degree.setVisibility(View.VISIBLE);
				holder.img_degree.setImageResource(R.drawable.name_sliver_vip);
			} else if (comment.getUser().getDegree() == 4) {
				holder.img_degree.setVisibility(View.VISIBLE);
				holder.img_degree.setImageResource(R.drawable.name_god_vip);
			} else if (comment.getUser().getDegree() == 5) {
				holder.img_degree.setVisibility(View.VISIBLE);
				holder.img_degree.setImageResource(R.drawable.name_diamond_vip);
			}
		}else{
			holder.tv_name.setText("匿名");
			holder.img_degree.setVisibility(View.GONE);
		}
	
		// getStar is parsed as a double and bucketed with strict greater-than. For example, 4.5
		// shows five stars, exactly 4.0 falls to the > 3 branch and shows four, and anything up to
		// 1.0 shows one.
		if (Double.valueOf(comment.getStar()) > 4) {
			holder.img_star.setImageResource(R.drawable.icon_star05);
		} else if (Double.valueOf(comment.getStar()) > 3) {
			holder.img_star.setImageResource(R.drawable.icon_star04);
		} else if (Double.valueOf(comment.getStar()) > 2) {
			holder.img_star.setImageResource(R.drawable.icon_star03);
		} else if (Double.valueOf(comment.getStar()) > 1) {
			holder.img_star.setImageResource(R.drawable.icon_star02);
		} else {
			holder.img_star.setImageResource(R.drawable.icon_star01);
		}
		// The score shows the double's string form, so a star value of "4" displays as "4.0".
		holder.tv_pingfen.setText(Double.valueOf(comment.getStar())+"");
		holder.tv_time.setText(ComUtil.FormatCalenderTime2(comment.getDateline()));
		holder.tv_comment.setText("      "+comment.getContent());
		// A new CommentImgAdapter is built on every bind with this comment's images and the
		// current title. The container is made non-focusable so it does not take focus from the
		// enclosing list row.
		if(comment.getImgs()!=null&&comment.getImgs().size()>0){
			holder.ll_gv_isvis.setVisibility(View.VISIBLE);
			holder.ll_gv_isvis.setFocusable(false);
			CommentImgAdapter adapter = new CommentImgAdapter(context,bu);
			adapter.setList(comment.getImgs());
			adapter.setTitle(title);
			holder.gv.setAdapter(adapter);
		}else{
			holder.ll_gv_isvis.setVisibility(View.GONE);
		}
		// A new listener replaces the old one on each bind; tapping the badge opens
		// MemberTypeActivity.
		holder.img_degree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, MemberTypeActivity.class);
				
				context.startActivity(intent);
			}
		});
		// The reply label, the reply text and the tv_xian line are shown together only when the
		// reply is non-empty, and are hidden together otherwise.
		if(comment.getReply()!=null&&comment.getReply().length()>0){
			holder.tv_kefu.setVisibility(View.VISIBLE);
			holder.tv_kefu_content.setVisibility(View.VISIBLE);
			holder.tv_xian.setVisibility(View.VISIBLE);
			holder.tv_kefu_content.setText(comment.getReply());
		}else{
			holder.tv_kefu.setVisibility(View.GONE);
			holder.tv_kefu_content.setVisibility(View.GONE);
			holder.tv_xian.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		GridView gv;

		ImageView img_star;
		ImageView img_degree;
		TextView tv_name;
		TextView tv_pingfen;
		TextView tv_time;
		TextView tv_comment;
		TextView tv_kefu;
		TextView tv_kefu_content;
		LinearLayout ll_gv_isvis;
		TextView tv_xian;
	}
}
