/*
 * Shows a three-wheel picker for a booking date, hour and minute, and passes the chosen values to
 * a CallBack. initDateHours must run first: it builds seven DateTime entries starting from the
 * current hour plus five, plus the fixed minutes "00" and "30". The date wheel swaps the hour
 * wheel's adapter whenever the chosen date changes. hourindex remembers the hour position picked
 * for each date, so returning to a date restores it. The dialog is built and returned but not
 * shown.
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
import com.example.idachuappone.index.entity.DateTime;
import com.example.idachuappone.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择预约时间对话框
 *
 */
public class DialogDateHours {
	private List<DateTime> lists;
	private List<String> minutes;
	private WheelView wheelView1;
	private WheelView wheelView2;
	private WheelView wheelView3;
	private Context context;
	private Dialog dialogDateHours;

	private MyDateTimeWheelViewAdapter myDateTimeWheelViewAdapter;
	private MyWheelViewAdapter myWheelViewAdapter2;
	private MyWheelViewAdapter myWheelViewAdapter3;
	/**
	 * Position in lists of the date whose hours the hour wheel currently shows; it selects the
	 * hourindex slot that hour-wheel changes write to.
	 */
	private int dateIndex;
	/**
	 * One remembered hour-wheel position per date entry, sized 7 to match the seven entries
	 * initDateHours builds.
	 */
	private int[] hourindex;
	/**
	 * True while the date wheel is being dragged; both changing listeners ignore events until
	 * scrolling ends.
	 */
	private boolean scrolling;

	/**
	 * Current hour of day plus five, so it can run past 23 (for example 22 becomes 27).
	 */
	private int hour;

	public interface CallBack {
		public void btnOk(DateTime dateTime, int hourIndex, String minute);
	}

	public DialogDateHours() {
	}

	public DialogDateHours(Context context) {
		this.context = context;
	}

	/**
	 * Needs the Context passed to the constructor, since inflation and every adapter use that
	 * field rather than the activity.
	 */
	public Dialog showDateHours(Activity activity,final CallBack callBack) {
		// Must come before lists.get(0) below, which would fail if lists were not yet built.
		initDateHours();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_date_time_main, null);
		TextView btn_date_hour_ok = (TextView) view
				.findViewById(R.id.btn_date_hour_ok);
		btn_date_hour_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The second argument is a position in the chosen date's hour list, not the hour
				// itself; for a first date starting at "19", position 0 means 19.
				callBack.btnOk(lists.get(wheelView1.getCurrentItem()),
						wheelView2.getCurrentItem(),
						minutes.get(wheelView3.getCurrentItem()));

			}
		});
		/** 预约日期 **/
		wheelView1 = (WheelView) view.findViewById(R.id.wheelView1);
		/** 预约时间 **/
		wheelView2 = (WheelView) view.findViewById(R.id.wheelView2);
		// The date wheel starts at item 0, so the hour wheel first shows the first date's hours.
		myWheelViewAdapter2 = new MyWheelViewAdapter(context, lists.get(0)
				.getList());
		wheelView2.setViewAdapter(myWheelViewAdapter2);
		wheelView2.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Records the user's hour choice against the date it belongs to, skipped
				// mid-scroll of the date wheel.
				if (!scrolling) {
					hourindex[dateIndex] = newValue;
				}

			}
		});
		myDateTimeWheelViewAdapter = new MyDateTimeWheelViewAdapter(context,
				lists);
		wheelView1.setViewAdapter(myDateTimeWheelViewAdapter);
		wheelView1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// Non-drag changes to the date wheel reload the hours at once; drags wait for
					// onScrollingFinished.
					updateHours(wheelView2, lists, newValue);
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
				// Reloads the hours once for the date the wheel settled on, instead of once per
				// item passed while dragging.
				updateHours(wheelView2, lists, wheelView1.getCurrentItem());

			}
		});
		/** 预约分钟 **/
		wheelView3 = (WheelView) view.findViewById(R.id.wheelView3);
		myWheelViewAdapter3 = new MyWheelViewAdapter(context, minutes);
		wheelView3.setViewAdapter(myWheelViewAdapter3);

		wheelView1.setVisibleItems(3);
		wheelView2.setVisibleItems(3);
		wheelView3.setVisibleItems(3);

		// Keeps the dialog content at least 90% of the screen width.
		view.setMinimumWidth((int) (Utils.getScreenWidth(activity) * 0.9));
		Dialog dialog = new Dialog(context,
				R.style.cusProgressDialog_has_dim);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		// The caller must call show() on the returned dialog.
		return dialog;
	}

	/*
	 *更新 小时的内容当日期的wheelview 改变时 时间的内容
	 */
	private void updateHours(WheelView hourWheel,
			List<DateTime> list, int index) {
		// Set before the adapter swap, so any hour change reported while restoring is stored in
		// the new date's slot.
		dateIndex = index;

		MyWheelViewAdapter adapter = new MyWheelViewAdapter(context, list
				.get(index).getList());
		hourWheel.setViewAdapter(adapter);
		// Restores the position last picked for this date, or 0 for a date not yet visited.
		hourWheel.setCurrentItem(hourindex[index], true);

	}

	/**
	 * 初始化时间 规则  可选时段为11-21点，时间具体计算当前小时+5=点单时间  如果点单时间大于21，则删除当天 显示第二天，最多显示7天
	 */
	private void initDateHours() {
		lists = new ArrayList<DateTime>();
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Earliest bookable hour; at 14:xx this is 19, and at 18:xx it is 23, which is past the 21
		// o'clock cutoff.
		hour = hour + 5;
		String year = "";
		boolean istoday = true;
		for (int i = 0; i < 7; i++) {
			List<String> hours = new ArrayList<String>();
			// Once hour exceeds 21 it stays so for every pass; each pass then moves the calendar a
			// day before building its entry, so the list starts tomorrow.
			if (hour > 21) {
				istoday = false;
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				for (int j = 11; j <= 21; j++) {
					hours.add(j + "");
				}

			} else {
				if (i == 0) {
					// Today lists only hours still reachable, clamped to 11; at 14:xx that is 19,
					// 20 and 21, and at 03:xx (hour 8) it is 11 to 21.
					for (int j = Math.max(hour, 11); j <= 21; j++) {
						hours.add(j + "");
					}
				} else {
					for (int j = 11; j <= 21; j++) {
						hours.add(j + "");
					}
				}
			}
			String day = "";
			// The first three entries get relative labels when today is included, and only the
			// first two when the list starts tomorrow; later entries keep an empty day.
			if (istoday) {
				switch (i) {
				case 0:
					day = "今天";
					break;
				case 1:
					day = "明天";
					break;
				case 2:
					day = "后天";
					break;
				}
			} else {
				switch (i) {
				case 0:
					day = "明天";
					break;
				case 1:
					day = "后天";
					break;
				}
			}
			// Month plus one because Calendar months count from zero.
			year = (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
			DateTime dateTime = new DateTime(day, calendar.get(Calendar.YEAR),
					year, hours);
			lists.add(dateTime);
			// Moves to the next day after building an entry; the hour greater than 21 case already
			// moved before building, so every pass advances exactly one day.
			if (hour < 22) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		minutes = new ArrayList<String>();
		minutes.add("00");
		minutes.add("30");

		hourindex = new int[7];
		for (int i = 0; i < hourindex.length; i++) {
			hourindex[i] = 0;
		}

	}

	// 日期适配器
	private class MyDateTimeWheelViewAdapter extends AbstractWheelTextAdapter {
		private List<DateTime> dateTimes;

		protected MyDateTimeWheelViewAdapter(Context context,
				List<DateTime> dateTimes) {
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
			CharSequence charSequence = null;
			if (dateTimes != null) {
				// Shows the relative label when it is non-empty and falls back to the month-day
				// text otherwise.
				charSequence = dateTimes.get(index).getDay() != null
						&& dateTimes.get(index).getDay().length() > 0 ? dateTimes
						.get(index).getDay()
						: dateTimes.get(index).getYear();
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

}
