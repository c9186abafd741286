/*
 * Routes taps on home-screen items either to WebViewActivity with a url and title, or to an
 * activity found by an action name built from a WelcomeUri. Each entity method reads isUrl,
 * getUrl, getUri and getTitle. It then either delegates to activityGoUriorUrl or branches itself.
 * Every non-url route ends in startUriActivity.
 */
package com.example.idachuappone.index.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.example.idachuappone.index.entity.Hot;
import com.example.idachuappone.index.entity.MyIndexButtons;
import com.example.idachuappone.index.entity.PersonExpands;
import com.example.idachuappone.index.entity.Tags;
import com.example.idachuappone.index.entity.Top;
import com.example.idachuappone.index.entity.WelcomeUri;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.utils.MainToast;

import java.util.Map;

public class IndexTwoAction {
    public IndexTwoAction() {
        super();
    }

    /**
     * 点击跳转
     */
    public void activityGoUriorUrl(Context context, WelcomeUri uri, String url, String title, boolean isurl){
        // The url is only logged here; a null url is still passed on to the web view when isurl is
        // true.
        if(url!=null){
            Log.e("进来了么",url.toString());
        }
        // isurl decides the route even when uri is also set; when isurl is false and uri is null,
        // nothing is started.
        if (isurl) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title",title);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (uri != null) {
            Log.e("what the uri",String.valueOf(uri.getUrl()));
            startUriActivity(context,uri,title);
        }
    }

    public void activityGotIndex(Context context, MyIndexButtons button){
        activityGoUriorUrl(context, button.getUri(), button.getUrl(), button.getTitle(), button.isUrl());
    }

    /**
     * Always opens the given url in the web view under a fixed title, with no url or uri check.
     */
    public void activityGoOther(Context context,String url){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title","家宴");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void activityGoHot(Context context,Hot hot){
        activityGoUriorUrl(context, hot.getUri(), hot.getUrl(), hot.getTitle(), hot.isUrl());
    }

    public void activityGoTags(Context context, Tags tags){
        // Unlike activityGoUriorUrl, this branch sets no FLAG_ACTIVITY_NEW_TASK, so the context
        // passed in should be an Activity; the same holds for activityGoExpands and activityGoTop.
        if (tags.isUrl()) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url",tags.getUrl());
            intent.putExtra("title",tags.getTitle());
            context.startActivity(intent);
        } else {
            startUriActivity(context,tags.getUri(),tags.getTitle());
        }
    }

    public void activityGoExpands(Context context, PersonExpands expands){
        if (expands.isUrl()) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url",expands.getUrl());
            intent.putExtra("title",expands.getTitle());
            context.startActivity(intent);
        } else {
            startUriActivity(context,expands.getUri(),expands.getTitle());
        }
    }

    public void activityGoTop(Context context, Top top){
        if (top.isUrl()) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url",top.getUrl());
            intent.putExtra("title",top.getTitle());
            context.startActivity(intent);
        } else {
            startUriActivity(context,top.getUri(),top.getTitle());
        }
    }

    /**
     * 将uri路径转换为action并带参数跳转
     */
    private void startUriActivity(Context context, WelcomeUri uri,String title) {
        // A null or empty path does nothing, and no message is shown.
        if(uri.getUrl()!=null&&uri.getUrl().length()>0){
            try {
                // The path becomes an intent action by swapping slashes for dots, e.g. "a/b/c"
                // gives the action "a.b.c"; an activity must declare that action in an intent
                // filter to receive it.
                String action = uri.getUrl().replace("/", ".");
                Intent intent = new Intent();
                intent.setAction(action);
                Map<String,String> map = uri.getParams();
                if(map!=null){
                    for(String key : map.keySet()) {
                        intent.putExtra(key,map.get(key));
                    }
                }
                // title is put after the params, so a param with the key title is overwritten.
                intent.putExtra("title",title);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (Exception e){
                MainToast.show(context, "本版本不支持该点击，请您更新应用。", Toast.LENGTH_SHORT);
            }
        }
    }
}
