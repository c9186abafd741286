/*
 * Shows a bottom sheet that shares a title, text, image link and page link to one of four social
 * platforms through ShareSDK. The four strings come in as fragment arguments in onCreate, and
 * initView wires the layout's tap targets to onClick. onClick builds the platform's share
 * parameters, disables all four platform buttons and starts the share. The shared listener turns
 * each outcome into a handler message, and the handler re-enables the buttons, dismisses the
 * dialog and shows a toast on failure or cancel.
 */
package com.example.idachuappone.dialog;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.idachuappone.R;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.Utils;

import java.util.HashMap;

/**
 * function:分享弹出dialog
 */
@SuppressLint("HandlerLeak")
public class ShareDialog extends DialogFragment implements
        View.OnClickListener {
    /**
     * Share payload read from the arguments; each stays null when no arguments bundle was set or
     * its key is absent.
     */
    private String title, content, image, url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the cusBottomDialog window
        // style to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.cusBottomDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            content = bundle.getString("content");
            image = bundle.getString("image");
            url = bundle.getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to its dialog
        // itself.
        View view = inflater.inflate(R.layout.view_bottom_dialog_share, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Forces the root to be at least the full screen size, whatever the dialog window would
        // otherwise measure.
        view.setMinimumWidth(Utils.getScreenWidth(getActivity()));
        view.setMinimumHeight(Utils.getScreenHeight(getActivity()));
        LinearLayout ll_anim = (LinearLayout) view.findViewById(R.id.ll_anim);
        // The slide-in animation plays on the share panel each time the view is created.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.dialog_share_content_in);
        ll_anim.startAnimation(animation);
        LinearLayout ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_dismiss);
        // All six tap targets use this fragment as listener, and onClick tells them apart by view
        // id.
        ll_dismiss.setOnClickListener(this);
        LinearLayout lLayout_share_to_qq = (LinearLayout) view.findViewById(R.id.lLayout_share_to_qq);
        lLayout_share_to_qq.setOnClickListener(this);
        LinearLayout lLayout_share_to_sina = (LinearLayout) view.findViewById(R.id.lLayout_share_to_sina);
        lLayout_share_to_sina.setOnClickListener(this);
        LinearLayout lLayout_share_to_weixin = (LinearLayout) view.findViewById(R.id.lLayout_share_to_weixin);
        lLayout_share_to_weixin.setOnClickListener(this);
        LinearLayout lLayout_share_to_wxpy = (LinearLayout) view.findViewById(R.id.lLayout_share_to_wxpy);
        lLayout_share_to_wxpy.setOnClickListener(this);

        TextView txt_share_sel_cancel = (TextView) view.findViewById(R.id.txt_share_sel_cancel);
        txt_share_sel_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two dismiss ids close the dialog; each platform id disables the four platform
        // buttons, fills a ShareParams and calls share with the common paListener.
        switch (v.getId()) {
            case R.id.ll_dismiss:
            case R.id.txt_share_sel_cancel:
                getDialog().dismiss();
                break;
            case R.id.lLayout_share_to_weixin://好友
                // The buttons are disabled before share is called so another share cannot start
                // from this dialog until a callback reaches the handler, which turns them back on.
                getDialog().findViewById(R.id.lLayout_share_to_sina).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_qq).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_weixin).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_wxpy).setEnabled(false);
                SinaWeibo.ShareParams spweixin = new SinaWeibo.ShareParams();
                spweixin.setTitle(title);
                spweixin.setText(content);
                // A null or empty image falls back to the launcher icon, decoded to a bitmap; for
                // example, an image of "" has length 0, so the icon is sent as image data instead
                // of a URL.
                if (image != null && image.length() > 0) {
                    spweixin.setImageUrl(image);
                    Log.e("弹出？", "弹出来吧");
                } else {
                    spweixin.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher));
                }
                spweixin.setUrl(url);
                // Webpage type makes the platform share url as a link card built from the title,
                // text and image.
                spweixin.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                Log.e("微信sdk", ShareSDK.getSDKVersionCode() + "");
                weixin.setPlatformActionListener(paListener); // 设置分享事件回调
                weixin.share(spweixin);
                break;
            case R.id.lLayout_share_to_wxpy:// 朋友圈
                getDialog().findViewById(R.id.lLayout_share_to_sina).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_qq).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_weixin).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_wxpy).setEnabled(false);
                SinaWeibo.ShareParams spweixinf = new SinaWeibo.ShareParams();
                // For moments the content string is used as the title, and no separate text is
                // set.
                spweixinf.setTitle(content);
                if (image != null && image.length() > 0) {
                    spweixinf.setImageUrl(image);
                } else {
                    spweixinf.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher));
                }
                spweixinf.setUrl(url);
                spweixinf.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixinf = ShareSDK.getPlatform(WechatMoments.NAME);
                weixinf.setPlatformActionListener(paListener); // 设置分享事件回调
                weixinf.share(spweixinf);
                break;
            case R.id.lLayout_share_to_qq:
                getDialog().findViewById(R.id.lLayout_share_to_sina).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_qq).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_weixin).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_wxpy).setEnabled(false);
                SinaWeibo.ShareParams sp1 = new SinaWeibo.ShareParams();
                sp1.setTitle(title);
                // QZone takes the link twice, as the title's target and as the site link, with the
                // app name as the site label.
                sp1.setTitleUrl(url); // 标题的超链接
                sp1.setText(content);
                if (image != null && image.length() > 0) {
                    sp1.setImageUrl(image);
                } else {
                    sp1.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher));
                }
                sp1.setSite(getString(R.string.app_name));
                sp1.setSiteUrl(url);
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(paListener); // 设置分享事件回调
                qzone.share(sp1);
                break;
            case R.id.lLayout_share_to_sina: // 新浪微博
                getDialog().findViewById(R.id.lLayout_share_to_sina).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_qq).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_weixin).setEnabled(false);
                getDialog().findViewById(R.id.lLayout_share_to_wxpy).setEnabled(false);
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                // Weibo gets a single text string with no title: content, then url with no
                // separator, then two spaces and a fixed mention. For example, content "Tasty" and
                // url "U" give "TastyU" followed by that suffix.
                sp.setText(content + url + "  @爱大厨");
                if (image != null && image.length() > 0) {
                    sp.setImageUrl(image);
                } else {
                    sp.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher));
                }

                Platform weibo = ShareSDK.getPlatform(
                        SinaWeibo.NAME);
                weibo.setPlatformActionListener(paListener); // 设置分享事件回调
                weibo.share(sp);
                break;
        }
    }

    /**
     * One listener serves every platform, and each callback only posts a code: 111 for error, 1111
     * for completion and 11111 for cancel. All UI work happens in the handler.
     */
    private PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int action, Throwable t) {
            handler.sendEmptyMessage(111);
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> result) {
            handler.sendEmptyMessage(1111);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(11111);
        }
    };
    /**
     * Built with no looper argument, so messages are handled on the thread that created the
     * fragment, and the view and toast calls run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A callback that arrives when there is no dialog is dropped, because every step below
            // goes through getDialog().
            if (getDialog() == null) return;
            // The buttons are re-enabled for any message code, before the switch, so the UI is
            // restored even for a code the switch does not handle.
            getDialog().findViewById(R.id.lLayout_share_to_sina).setEnabled(true);
            getDialog().findViewById(R.id.lLayout_share_to_qq).setEnabled(true);
            getDialog().findViewById(R.id.lLayout_share_to_weixin).setEnabled(true);
            getDialog().findViewById(R.id.lLayout_share_to_wxpy).setEnabled(true);
            // All three outcomes close the dialog, but only error and cancel show a toast; a
            // completed share closes silently.
            switch (msg.what) {
                case 1111:
                    getDialog().dismiss();
                    break;
                case 111:
                    getDialog().dismiss();
                    MainToast.show(getActivity(), "分享失败", Toast.LENGTH_SHORT);
                    break;
                case 11111:
                    getDialog().dismiss();
                    MainToast.show(getActivity(), "分享取消", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

}
