/*
 * Builds and shows phone-call confirmation dialogs that all inflate the same layout, put a number
 * and working hours into one text view, and offer a call button and a cancel button. The call
 * button fires an ACTION_CALL intent with a tel: URI on the given context. The two showPhone
 * variants also report each button press through myApplication.pvAndUvCount, keyed by toppage plus
 * a suffix, but only when myApplication was set. Each method returns the dialog already shown by
 * its builder.
 */
package com.example.idachuappone.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.MyApplication;
import com.example.idachuappone.R;
import com.example.idachuappone.utils.AppShareData;

public class IDialog {

    /**
     * Optional: when null, for example after the no-argument constructor, the showPhone variants
     * skip every count call.
     */
    public MyApplication myApplication;
    /**
     * Prefix for the count keys: the call button appends "2" and cancel appends "1", so a toppage
     * of "home" reports "home2" or "home1".
     */
    public String toppage;

    public IDialog() {
    }

    public IDialog(MyApplication myApplication, String toppage) {
        this.myApplication = myApplication;
        this.toppage = toppage;
    }


    /**
     * 拨号显示
     */
    public Dialog showPhone(final Context context) {
        // Inflated with a null root, so the view gets its layout parameters only when the dialog
        // hosts it.
        View view=LinearLayout.inflate(context, R.layout.dialog_phone_view,null);
        TextView tv_kefu_dianhua= (TextView) view.findViewById(R.id.tv_kefu_dianhua);
        // The number comes from the shared static AppShareData.cityPhone as it is when the dialog
        // is built; the working hours are fixed here.
        tv_kefu_dianhua.setText("拨打客服电话  "+AppShareData.cityPhone+"\n工作时间："+"9:00-20:00");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (myApplication != null) {
                            myApplication.pvAndUvCount(toppage + "2");
                        }
                        // cityPhone is read again at click time, so a change since the text was
                        // set is what gets dialled; dashes are stripped first, so "400-123-4567"
                        // dials "4001234567". ACTION_CALL places the call directly, which on
                        // Android needs the CALL_PHONE permission.
                        Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppShareData.cityPhone.replace("-", "")));
                        context.startActivity(telIntent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (myApplication != null) {
                            myApplication.pvAndUvCount(toppage + "1");
                        }
                    }
                });
        // show() both creates and displays the dialog; returning it lets the caller dismiss it
        // later.
        Dialog dialog = alertDialog.show();
        return dialog;
    }

    /**
     * 拨号显示
     */
    public Dialog showPhone(final Context context, final String phone,String time) {
        // Same flow as the first showPhone but with a caller-supplied number and hours; phone must
        // be non-null because the call button calls replace on it.
        View view=LinearLayout.inflate(context, R.layout.dialog_phone_view,null);
        TextView tv_kefu_dianhua= (TextView) view.findViewById(R.id.tv_kefu_dianhua);
        tv_kefu_dianhua.setText("拨打客服电话  "+phone+"\n工作时间："+time);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (myApplication != null) {
                            myApplication.pvAndUvCount(toppage + "2");
                        }
                        // Dashes stripped from the captured phone argument, as in the first
                        // variant.
                        Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.replace("-", "")));
                        context.startActivity(telIntent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (myApplication != null) {
                            myApplication.pvAndUvCount(toppage + "1");
                        }
                    }
                });
        Dialog dialog = alertDialog.show();
        return dialog;
    }

    /**
     * 拨号显示
     */
    public Dialog showPhoneCook(final Context context, final String phone) {
        // Recruitment variant with fixed hours and no count reporting, so myApplication and
        // toppage are not used.
        View view=LinearLayout.inflate(context, R.layout.dialog_phone_view,null);
        TextView tv_kefu_dianhua= (TextView) view.findViewById(R.id.tv_kefu_dianhua);
        tv_kefu_dianhua.setText("拨打招募电话  "+phone+"\n工作时间："+"9:00-20:00");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the showPhone variants, the number goes into the tel: URI as
                        // given, dashes included.
                        Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        context.startActivity(telIntent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The empty listener still lets the button close the dialog, because
                    // AlertDialog buttons dismiss it after their listener runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        Dialog dialog = alertDialog.show();
        return dialog;
    }

}
