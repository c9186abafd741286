/*
 * Shows a paged list of comments for the id and title taken from the launching intent. getNetData
 * requests one page, parses it and hands the comments to CommentAdapter. onCreate loads page 1,
 * load-more asks for the next page, and pull-to-refresh goes back to page 1. The page field is
 * shared by these paths, and the callbacks move it back when a request fails.
 */
package com.example.idachuappone.index.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.idachuappone.BaseActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.index.adapter.CommentAdapter;
import com.example.idachuappone.index.entity.Comment;
import com.example.idachuappone.ui.OnRefreshListener;
import com.example.idachuappone.ui.RefreshListView;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
	
    /**
     * 返回按钮
     */
    private Button btn_back; 
    
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 当前页
     */
	private int page=1;
	/**
	 * 评论列表
	 */
	private RefreshListView lv_comment;
	/**
	 * 评论adapter
	 */
	private CommentAdapter commentAdapter;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * id
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		// inject binds the @OnClick handler rl_title_click, so it must run after setContentView.
		ViewUtils.inject(this);
		//初始化
		title=getIntent().getExtras().getString("title");
		id=getIntent().getExtras().getString("id");
		initView();
		 // Without a network only a toast is shown and no request is made.
		 if(!CheckUtil.checkNet(this)){
		    	MainToast.show(this, getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
		    }else{
		    	showDialogLoading();
		    	getNetData(id, page);
			}
	}
	/**
	 * 联网获取数据
	 */
	private void getNetData(String id,int page) {
		NetUtil.get(CommentListActivity.this, "http://www.cookservice.example/api/kitchener/comment/" + id + "?page=" + page, 100, new RequestCallBack<String>() {
 
    		@SuppressWarnings("unchecked")
			@Override
    	    public void onSuccess(ResponseInfo<String> responseInfo) {
        		dismissDialogLoading();
        		try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					int error_code=jsonObject.getInt("code");
					if(error_code==10000){
						JSONObject jsonObjectData=jsonObject.optJSONObject("data");
						JSONArray jsonArray=jsonObjectData.getJSONArray("results");
						List<Comment> listComments= new ArrayList<Comment>(); 
						for (int i = 0; i < jsonArray.length(); i++) {
							// A malformed item is skipped, and the rest of the page is still
							// shown.
							try {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Comment comment=new Comment();
								comment=comment.parseJson(jsonObject2);
								listComments.add(comment);
							} catch (JSONException e) {
								e.printStackTrace();
							} 
						}
						if(listComments!=null&&listComments.size()>0){
							// A page shorter than page_size, e.g. 7 comments when page_size is 10,
							// passes false to hideFooterView; a full page passes true.
							if(listComments.size()<jsonObject.getJSONObject("data").getInt("page_size")){
			            		lv_comment.hideFooterView(false);
			            	}else{
			            		lv_comment.hideFooterView(true);
			            	}
							if (page == 1) {
								commentAdapter.setDataForLoader(listComments, true);
							} else {
								commentAdapter.setDataForLoader(listComments, false);
							}
						}else{
							// An empty page leaves the page counter as it is.
							lv_comment.hideFooterView(false);
							MainToast.show(CommentListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT);
						}
						swipeRefreshLayout.setRefreshing(false);
					}else{
						MainToast.show(CommentListActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
						// On an error code the field is moved back one page, e.g. from 3 to 2, so
						// the next load-more asks for page 3 again; page 1 is never decremented.
						if (page > 1) CommentListActivity.this.page = page - 1;
					}
				} catch (JSONException e) {
					if (page > 1) CommentListActivity.this.page = page - 1;
					e.printStackTrace();
				}
    	    }

    	    @Override
    	    public void onFailure(HttpException error, String msg) {
    	    	// A network failure rolls back the page the same way and clears both the swipe
    	    	// spinner and the loading dialog.
    	    	if (page > 1) CommentListActivity.this.page = page - 1;
    	    	lv_comment.hideFooterView(true);
	    		swipeRefreshLayout.setRefreshing(false);
    	    	dismissDialogLoading();
    	    	MainToast.show(CommentListActivity.this, getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
    	    }
    	});
	}
	
	private void initView(){
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.color_two_main);
		lv_comment=(RefreshListView) findViewById(R.id.lv_comment);
		commentAdapter=new CommentAdapter(this, BitmapUtilHelper.createBitmapUtil(this));
		commentAdapter.setTitle(title);
		lv_comment.setAdapter(commentAdapter);
		//加载更多
		lv_comment.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onLoadMoring() {
				// The field is bumped before the request; the callbacks undo it if the page can't
				// be loaded.
				page++;
				getNetData(id, page);
			}
		});
		//下拉刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// The swipe spinner is cleared at once and no loading dialog is shown, so a
				// refresh runs with no visible progress.
				swipeRefreshLayout.setRefreshing(false);
				page=1;
				getNetData(id, page);
			}
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	@OnClick(R.id.rl_title)
	public void rl_title_click(View v){
		// Tapping the title bar scrolls the list back to its first item.
		lv_comment.smoothScrollToPosition(0);
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	// Page start/end and resume/pause are reported in pairs, so analytics can count time spent
    	// on this screen.
    	MobclickAgent.onPageStart("厨师评论列表页");
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("厨师评论列表页");
    	MobclickAgent.onPause(this);
    }
}
