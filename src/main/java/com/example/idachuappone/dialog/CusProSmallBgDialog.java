/*
 * Wraps an Android Dialog that shows a rotating image above a message text. The constructor
 * inflates the layout and ties the rotation to the dialog's show and dismiss events. The public
 * methods pass straight through to the dialog or the text view.
 */
package com.example.idachuappone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.idachuappone.R;

public class CusProSmallBgDialog {
	private TextView txt_msg;
	private Dialog dialog;

	public CusProSmallBgDialog(Context ctx) {
		View v = LayoutInflater.from(ctx).inflate(
				R.layout.view_cus_progress_small_black_bg_dialog, null);
		final ImageView img_dg = (ImageView)v.findViewById(R.id.img_dg);
		final Animation ar = AnimationUtils.loadAnimation(ctx, R.anim.cus_dialog_progress_rotate);
		// Linear interpolation keeps the rotation at a constant speed instead of easing in and
		// out.
		ar.setInterpolator(new LinearInterpolator());
		txt_msg = (TextView)v.findViewById(R.id.txt_msg);
		dialog = new Dialog(ctx, R.style.cusProgressDialog);
		dialog.setContentView(v);
		// Touches outside the dialog never close it; back-key cancelling is controlled separately
		// through setCancelable.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				img_dg.startAnimation(ar);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the animation stops the image from rotating once the dialog is
				// dismissed.
				img_dg.clearAnimation();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
	}

	public void setMsg(String msg) {
		txt_msg.setText(msg);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		dialog.setOnCancelListener(cancelListener);
	}
}
