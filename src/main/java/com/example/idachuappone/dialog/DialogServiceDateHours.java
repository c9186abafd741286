/*
 * Shows the same date, hour and minute wheel dialog as the other booking picker, but the dates and
 * their hours come from a caller-supplied list of WorkDay rather than being computed. Each WorkDay
 * gives its date label through getDate and its hour options as a String array through getHh.
 * initDateHours sizes hourindex to the list, so each day remembers the hour position last picked.
 * The date wheel swaps the hour wheel's adapter when it changes and suppresses updates while being
 * dragged. The result goes to a CallBack.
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

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.entity.WorkDay;
import com.example.idachuappone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预约时间对话框
 */
public class DialogServiceDateHours {

	private List<String> minutes;
	private WheelView wheelView1;
	private WheelView wheelView2;
	private WheelView wheelView3;
	private Context context;

	private MyDateTimeWheelViewAdapter myDateTimeWheelViewAdapter;
	private MyWheelViewAdapter2 myWheelViewAdapter2;
	private MyWheelViewAdapter myWheelViewAdapter3;
	/**
	 * Index into the WorkDay list of the day the hour wheel currently shows.
	 */
	private int dateIndex;
	/**
	 * Remembered hour-wheel position per WorkDay, created with the same length as the list.
	 */
	private int[] hourindex;
	/**
	 * Set only by the date wheel's scroll listener; blocks both changing listeners until scrolling
	 * ends.
	 */
	private boolean scrolling;

	public interface CallBack {
		public void btnOk(WorkDay dateTime, int hourIndex, String minute);
	}

	public DialogServiceDateHours() {
	}

	public DialogServiceDateHours(Context context) {
		this.context = context;
	}

	/**
	 * The list must be non-empty, since list.get(0) is read directly, and defaultposition must be
	 * a valid index into it.
	 */
	public Dialog showDateHours(Activity activity, final CallBack callBack,
			final List<WorkDay> list, int defaultposition) {
		// Must run before the listeners below can fire, as they index hourindex.
		initDateHours(list);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_date_time_main, null);
		TextView btn_date_hour_ok = (TextView) view
				.findViewById(R.id.btn_date_hour_ok);
		btn_date_hour_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the WorkDay object itself, the position within its getHh array, and "00"
				// or "30".
				callBack.btnOk(list.get(wheelView1.getCurrentItem()),
						wheelView2.getCurrentItem(),
						minutes.get(wheelView3.getCurrentItem()));

			}
		});
		/** 预约日期 **/
		wheelView1 = (WheelView) view.findViewById(R.id.wheelView1);
		/** 预约时间 **/
		wheelView2 = (WheelView) view.findViewById(R.id.wheelView2);
		// Starts with the first day's hours; a different defaultposition gets its hours through
		// the date wheel's listeners.
		myWheelViewAdapter2 = new MyWheelViewAdapter2(context, list.get(0)
				.getHh());
		wheelView2.setViewAdapter(myWheelViewAdapter2);
		wheelView2.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					hourindex[dateIndex] = newValue;
				}

			}
		});
		myDateTimeWheelViewAdapter = new MyDateTimeWheelViewAdapter(context,
				list);
		wheelView1.setViewAdapter(myDateTimeWheelViewAdapter);
		wheelView1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// Direct changes reload the hours immediately; drags defer to
					// onScrollingFinished.
					updateHours(wheelView2, list, newValue);
				}

			}
		});
		wheelView1.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Reloads once for the day the wheel came to rest on.
				updateHours(wheelView2, list, wheelView1.getCurrentItem());

			}
		});
		/** 预约分钟 **/
		wheelView3 = (WheelView) view.findViewById(R.id.wheelView3);
		myWheelViewAdapter3 = new MyWheelViewAdapter(context, minutes);
		wheelView3.setViewAdapter(myWheelViewAdapter3);

		wheelView1.setVisibleItems(3);
		wheelView2.setVisibleItems(3);
		wheelView3.setVisibleItems(3);
		// Applied after the changing listener is attached, so a change the wheel reports here
		// passes through updateHours and loads that day's hours.
		wheelView1.setCurrentItem(defaultposition);

		// Content spans at least 90% of the screen width; the returned dialog still has to be
		// shown by the caller.
		view.setMinimumWidth((int) (Utils.getScreenWidth(activity) * 0.9));
		Dialog dialog = new Dialog(context,
				R.style.cusProgressDialog_has_dim);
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

	private void updateHours(WheelView hourWheel, List<WorkDay> list, int index) {
		// Updated before the adapter swap, so hour changes reported during the restore are saved
		// under the new day.
		dateIndex = index;

		MyWheelViewAdapter2 adapter = new MyWheelViewAdapter2(context, list
				.get(index).getHh());
		hourWheel.setViewAdapter(adapter);
		// Brings back the position last chosen for this day, or 0 if the day has not been visited;
		// the animated flag scrolls to it.
		hourWheel.setCurrentItem(hourindex[index], true);

	}

	private void initDateHours(List<WorkDay> list) {
		minutes = new ArrayList<String>();
		minutes.add("00");
		minutes.add("30");
		// One slot per WorkDay; a list of five days gives slots 0 to 4, all starting at the first
		// hour option.
		hourindex = new int[list.size()];
		for (int i = 0; i < hourindex.length; i++) {
			hourindex[i] = 0;
		}

	}

	// 日期适配器
	private class MyDateTimeWheelViewAdapter extends AbstractWheelTextAdapter {
		private List<WorkDay> dateTimes;

		protected MyDateTimeWheelViewAdapter(Context context,
				List<WorkDay> dateTimes) {
			super(context, R.layout.dialog_simple_date_item, NO_RESOURCE);
			setTextTypeface(Typeface.DEFAULT);
			setItemTextResource(R.id.date_ymd);

			this.dateTimes = dateTimes;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return dateTimes == null ? 0 : dateTimes.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			String charSequence = null;
			if (dateTimes != null) {
				// Each row shows the WorkDay's date string as-is.
				charSequence = dateTimes.get(index).getDate();
			}
			return charSequence;
		}
	}

	// 时间适配器
	private class MyWheelViewAdapter extends AbstractWheelTextAdapter {
		private List<String> hourList;

		protected MyWheelViewAdapter(Context context, List<String> hourList) {
			super(context, R.layout.dialog_simple_date_item, NO_RESOURCE);
			setTextTypeface(Typeface.DEFAULT);
			setItemTextResource(R.id.date_ymd);

			this.hourList = hourList;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return hourList == null ? 0 : hourList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return hourList != null ? hourList.get(index)
					: null;
		}
	}

	// 时间适配器
	private class MyWheelViewAdapter2 extends AbstractWheelTextAdapter {
		/**
		 * Same as MyWheelViewAdapter but backed by an array, because getHh returns String[].
		 */
		private String[] hourList;

		protected MyWheelViewAdapter2(Context context, String[] hourList) {
			super(context, R.layout.dialog_simple_date_item, NO_RESOURCE);
			setTextTypeface(Typeface.DEFAULT);
			setItemTextResource(R.id.date_ymd);

			this.hourList = hourList;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return hourList == null ? 0 : hourList.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return hourList != null ? hourList[index]
					: null;
		}
	}

}
