/*
 * Shows a single wheel listing the supplied Packages, with a price text above it, and hands the
 * selected package to a CallBack when the OK text is tapped. The adapter reads the same list the
 * click handler indexes, so the wheel position maps directly to a list element. The dialog is
 * centred, about 90% of the screen wide and not cancelable by touching outside it. It is built and
 * returned but not shown.
 */
package com.example.idachuappone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.example.idachuappone.R;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.utils.Utils;

import java.util.List;

/**
 * 选择套餐
 */
public class DialogPackage {
	private Context context;
	private List<Packages> list;

	public interface CallBack {
		public void btnOk(Packages packages);
	}

	public DialogPackage() {
	}

	public DialogPackage(List<Packages> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public Dialog showPackageDialog(Activity activity, String price,
			final CallBack callBack) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_packages, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_add_price);
		tv.setText(price);
		final WheelView picker_packages = (WheelView) view
				.findViewById(R.id.picker_packages);
		picker_packages.setVisibleItems(3);
		// The adapter takes no list of its own; it reads the outer list field, so the list given
		// to the constructor drives both display and selection.
		PackagesPickerAdapter adapter = new PackagesPickerAdapter(context);
		picker_packages.setViewAdapter(adapter);
		// Preselects the second package; with fewer than two entries the wheel decides what
		// position results.
		picker_packages.setCurrentItem(1);
		TextView btn_packages_ok = (TextView) view
				.findViewById(R.id.btn_packages_ok);
		btn_packages_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns the Packages object at the wheel's position, which lines up with the
				// adapter's item order.
				callBack.btnOk(list.get(picker_packages.getCurrentItem()));

			}
		});
		view.setMinimumWidth((int) (Utils.getScreenWidth(activity) * 0.9));
		Dialog dialog = new Dialog(context, R.style.cusProgressDialog_has_dim);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return dialog;

	}

	private class PackagesPickerAdapter extends AbstractWheelTextAdapter {

		protected PackagesPickerAdapter(Context context) {
			super(context, R.layout.dialog_simple_date_item, NO_RESOURCE);
			setTextTypeface(Typeface.DEFAULT);
			setItemTextResource(R.id.date_ymd);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			CharSequence charSequence = null;
			if (list != null) {
				// The price must be an integer string, or Integer.parseInt throws
				// NumberFormatException; a zero price shows only the name.
				if (Integer.parseInt(list.get(index).getPrice()) == 0) {
					charSequence = list.get(index).getName();
				} else {
					// For example, name "A", price "50" and description "B" display as A/50元(B).
					charSequence = list.get(index).getName()
							+ "/" + list.get(index).getPrice() + "元("
							+ list.get(index).getDescription() + ")";
				}
			}

			return charSequence;
		}
	}

}
