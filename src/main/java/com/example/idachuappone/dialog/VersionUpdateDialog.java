/*
 * Shows a non-cancelable update prompt as a support DialogFragment, built from a Version passed in
 * the arguments under "version". onCreate reads that Version, and onCreateView hides the title
 * bar, registers a dismiss listener and fills the layout. initView must run before initData,
 * because initData writes to the text views that initView looks up. The confirm button opens the
 * Version's android link in a viewer; the cancel button records today's day of month through
 * PrefUtil and dismisses, and whoever shows the dialog is told through CallBackDismiss.
 */
package com.example.idachuappone.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.Version;
import com.example.idachuappone.utils.CheckVersionUpdate;
import com.example.idachuappone.utils.PrefUtil;

import java.util.Calendar;

/**
 * 版本更新
 */
public class VersionUpdateDialog extends DialogFragment implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_xian;
    private Button btn_cancle;
    private Button btn_ok;
    /**
     * Read once in onCreate; initView, initData and onClick all dereference it, so the fragment
     * must be given a "version" argument.
     */
    private Version version;
    private CheckVersionUpdate checkVersionUpdate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the prompt, so only the buttons end it.
        setCancelable(false);
        checkVersionUpdate = new CheckVersionUpdate();
        if (getArguments() != null) {
            version = (Version) getArguments().getSerializable("version");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Has to be requested before the dialog's content is set, which onCreateView precedes.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // callBackDismiss must be set by the time the dialog goes away.
                callBackDismiss.dialogDismiss();
            }
        });
        View view = inflater.inflate(R.layout.dialog_version_update, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        tv_title.setText(version.getTitle());
        String content = "";
        // Joins the lines with newlines but no trailing one: ["a","b","c"] gives "a\nb\nc", and an
        // empty list leaves "".
        for (int i = 0; i < version.getContent().size(); i++) {
            if (i == version.getContent().size() - 1) {
                content = content + version.getContent().get(i);
            } else {
                content = content + version.getContent().get(i) + "\n";
            }
        }
        tv_content.setText(content);
    }

    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Any align value other than 1, 2 or 3 keeps the gravity from the layout.
        if (version.getAlign() == 1) {//1左 3右 2中
            tv_content.setGravity(Gravity.LEFT);
        } else if (version.getAlign() == 2) {
            tv_content.setGravity(Gravity.CENTER);
        } else if (version.getAlign() == 3) {
            tv_content.setGravity(Gravity.RIGHT);
        }
        tv_xian = (TextView) view.findViewById(R.id.tv_xian);
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);


        // When isYesUpdate is true the divider and cancel button are hidden, so only confirm
        // remains and the prompt cannot be closed. Otherwise they are shown only if isUpdate is
        // true; if both are false they keep the layout's visibility.
        if (checkVersionUpdate.isYesUpdate(getActivity(), version)) {
            tv_xian.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
        } else {
            if (checkVersionUpdate.isUpdate(getActivity(), version)) {
                tv_xian.setVisibility(View.VISIBLE);
                btn_cancle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Confirm does not dismiss, so the prompt stays up after the link opens.
                Uri uri = Uri.parse(version.getAndroid());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.btn_cancle:
                Calendar calendar = Calendar.getInstance();
                // Only the day of the month is stored: cancelling on the 5th saves 5.
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                PrefUtil.getInstance(getActivity()).setMainVersion(day);
                // The listener is notified right after dismissing, in addition to the dismiss
                // listener set on the dialog.
                dismiss();
                callBackDismiss.dialogDismiss();
                break;
        }
    }

    public CallBackDismiss callBackDismiss;

    /**
     * Must be called before the dialog can be dismissed, since both dismissal paths call the
     * callback.
     */
    public void setCallBackDismiss(CallBackDismiss callBackDismiss) {
        this.callBackDismiss = callBackDismiss;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    //事件监听
    public interface CallBackDismiss {
        /**
         * Called when the prompt goes away, either from the cancel button or from the dialog's
         * dismiss listener.
         */
        void dialogDismiss();
    }
}
