/*
 * Drives the auto-advancing image pager on CookDetailActivity through the activity's imageHandler.
 * MSG_UPDATE_IMAGE moves to the next page and schedules itself again after MSG_DELAY.
 * MSG_KEEP_SILENT pauses by scheduling nothing. MSG_BREAK_SILENT restarts the cycle.
 * MSG_PAGE_CHANGED copies the visible page from arg1 so that the next tick continues from it.
 */
package com.example.idachuappone.cook.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.idachuappone.cook.activity.CookDetailActivity;

/**
 * 厨师详情图片切换handler
 *
 */
public class ViewpagerImageHandler extends Handler{
    
	public static final int MSG_UPDATE_IMAGE  = 1;
    public static final int MSG_KEEP_SILENT   = 2;
    public static final int MSG_BREAK_SILENT  = 3;
    public static final int MSG_PAGE_CHANGED  = 4;

    // 轮播间隔时间
    public static final long MSG_DELAY = 3000;

    // 持有的Activity
    private  Activity owner;
    /**
     * Page the next tick advances from. It only grows on ticks and is reset by MSG_PAGE_CHANGED.
     */
    private  int currentItem = 0;

    public ViewpagerImageHandler(Activity activity) {
        this.owner = activity;
    }
    
    public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}
    
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
        // Messages are ignored unless the owner is a CookDetailActivity.
        if(owner instanceof CookDetailActivity){
        	CookDetailActivity activity = (CookDetailActivity) owner;
        	
        	if (activity!=null) {
        		// Clearing any pending tick first keeps at most one update queued. That is also
        		// what lets MSG_KEEP_SILENT pause playback.
        		if (activity.imageHandler.hasMessages(MSG_UPDATE_IMAGE)) {
        			activity.imageHandler.removeMessages(MSG_UPDATE_IMAGE);
        		}
        		switch (msg.what) {
        		case MSG_UPDATE_IMAGE:
        			currentItem++;
        			activity.vp_cook_greed.setCurrentItem(currentItem);
        			// 准备下次播放
        			activity.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
        			break;
        		case MSG_KEEP_SILENT:
        			// 只要不发送消息就暂停了
        			break;
        		case MSG_BREAK_SILENT:
        			activity.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
        			break;
        		case MSG_PAGE_CHANGED:
        			// 记录当前的页号，避免播放的时候页面显示不正确。
        			currentItem = msg.arg1;
        			break;
        		default:
        			break;
        		}

        	}
        }
        
      
    }
    
}
