/*
 * Shows a lock-screen clock built from separate text views for each hour and minute digit, a
 * colon, the date, the weekday, an AM/PM label and an optional next-alarm line. Construction
 * registers a receiver for the system minute tick. Each tick, while date display is on, becomes a
 * handler message that rewrites all the text through initDateTimeValue. Views are placed with
 * RelativeLayout rules that name siblings by the fixed integer ids in the mPos fields.
 * updateAlarmInfo reads the system next-alarm string and builds the alarm row the first time one
 * exists. onDestroy unregisters the receiver that init registered and drops the views.
 */
package com.evrotia.goscreenlock.theme.arc.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.theme.arc.Global;
import com.evrotia.goscreenlock.theme.arc.util.CustomTypefaceTextView;
import com.evrotia.goscreenlock.theme.arc.util.Values;
import com.evrotia.goscreenlock.theme.arc.view.impl.IUpdateable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeView extends RelativeLayout implements IUpdateable{
	/**
	 * These ids serve both as view ids and as RelativeLayout anchors, so each must stay distinct
	 * within mDateTimeLayout or a rule would bind to the wrong sibling.
	 */
	private int mPosParent = 1000;
	private int mPosHourSec = 102;
	private int mPosHourFst = 101;
	private int mPosSeparate = 103;
	
	private int mPosMinuteFst = 201;
	private int mPosMinuteSec = 202;
	private int mPosAmpm = 203;
	private int mPosTimeLayout = 299;
	private int mPosDateLayout = 399;
	private int mPosClockLayout = 499;
	private int mPosDate = 301;
	private int mPosWeek = 302;
	private int mPosAlarmImg = 401;
	private int mPosAlarm = 402;
	private int mPosDateTimeLayout = 601;
	/**
	 * Holds the last value read from the system alarm setting; updateAlarmInfo may overwrite it
	 * with a formatted form of that value.
	 */
	private String mNextClock = null;
	/**
	 * Gates the tick-driven refresh and the alarm row's visibility; setDisplayDate keeps it in
	 * step with the container's visibility.
	 */
	private boolean mIsDisplayDate = true;
	
	private Context mContext = null;
	private CustomTypefaceTextView mClockView = null;
	private RelativeLayout mDateTimeLayout = null;
	private RelativeLayout mClockLayout = null;
	private RelativeLayout mTimeLayout = null;
	private RelativeLayout mDateLayout = null;

	private CustomTypefaceTextView mDateView = null;
	private CustomTypefaceTextView mWeekView = null;

	private CustomTypefaceTextView mHourFstView = null;
	private CustomTypefaceTextView mHourSecView = null;
	private CustomTypefaceTextView mMinuteFstView = null;
	private CustomTypefaceTextView mMinuteSecView = null;
	private CustomTypefaceTextView mSeparateView = null;
	private CustomTypefaceTextView mAmpmView = null;

	private BroadcastReceiver mTimeReceiver = null;
	private Handler mTimeHandler = null;

	public DateTimeView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Does no view work itself; it posts an empty message so the refresh runs on the handler's
	 * thread. Ticks that arrive while mIsDisplayDate is false are dropped, so the text can be up
	 * to a minute old when display is turned back on.
	 */
	private class TimeBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
			if (action.equals(Intent.ACTION_TIME_TICK) && mIsDisplayDate) {
				if(mTimeHandler != null) {
					mTimeHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	public void init(Context context) {
		mContext = context;
		
		setId(mPosParent);
		
		mTimeReceiver = new TimeBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		mContext.registerReceiver(mTimeReceiver, filter);

		// A Handler built with no Looper argument uses the constructing thread's looper, so
		// refreshes run where the view was created. Any exception from the refresh is printed and
		// swallowed, so one bad tick does not stop later ones.
		mTimeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					initDateTimeValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		removeView(mDateTimeLayout);
		// Every digit, date and alarm view is a child of this container, which lets setDisplayDate
		// show or hide them all at once.
		mDateTimeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mDateTimeLayout.setLayoutParams(params);
		mDateTimeLayout.setId(mPosDateTimeLayout);
		addView(mDateTimeLayout);

		// The value pass comes last because initDateTimeValue returns without writing anything if
		// any of the views it checks is still null.
		initTime();
		initDate();
		initDateTimeValue();
	}

	/**
	 * Builds the digits as a left-to-right chain: second hour digit right of the first, colon
	 * right of that, then the two minute digits right of the colon and top-aligned to it. Each
	 * view is created only while its field is null, so calling this again adds no duplicates. Hour
	 * digits use sHourTextSize; the colon and minute digits use sMinuteTextSize.
	 */
	public void initTime() {
		if (mHourFstView == null) {
			mDateTimeLayout.removeView(mHourFstView);
			mHourFstView = new CustomTypefaceTextView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mHourFstView.setLayoutParams(params);
			mHourFstView.setId(mPosHourFst);
			mHourFstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sHourTextSize);
			mHourFstView.setTextColor(0xffffffff);
			mDateTimeLayout.addView(mHourFstView);
		}

		if (mHourSecView == null) {
			mDateTimeLayout.removeView(mHourSecView);
			mHourSecView = new CustomTypefaceTextView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, mPosHourFst);
			params.addRule(RelativeLayout.ALIGN_TOP, mPosHourFst);
			mHourSecView.setLayoutParams(params);
			mHourSecView.setId(mPosHourSec);
			mHourSecView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sHourTextSize);
			mHourSecView.setTextColor(0xffffffff);
			mDateTimeLayout.addView(mHourSecView);
		}

		if (mSeparateView == null) {
			mDateTimeLayout.removeView(mSeparateView);
			mSeparateView = new CustomTypefaceTextView(mContext);
			// Unlike the digits, the colon gets a fixed box and a top margin scaled through
			// Values, which offsets it vertically against the hour digits it is top-aligned to.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Values.getWidth(26),
					Values.getHeight(110));
			params.topMargin = Values.getHeight(36);
			params.addRule(RelativeLayout.RIGHT_OF, mPosHourSec);
			params.addRule(RelativeLayout.ALIGN_TOP, mPosHourFst);
			mSeparateView.setLayoutParams(params);
			mSeparateView.setId(mPosSeparate);
			mSeparateView.setText(":");
			mSeparateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sMinuteTextSize);
			mSeparateView.setTextColor(0xffffffff);
			mDateTimeLayout.addView(mSeparateView);
		}

		if (mMinuteFstView == null) {
			mDateTimeLayout.removeView(mMinuteFstView);
			mMinuteFstView = new CustomTypefaceTextView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, mPosSeparate);
			params.addRule(RelativeLayout.ALIGN_TOP, mPosSeparate);
			mMinuteFstView.setLayoutParams(params);
			mMinuteFstView.setId(mPosMinuteFst);
			mMinuteFstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sMinuteTextSize);
			mMinuteFstView.setTextColor(0xffffffff);
			mDateTimeLayout.addView(mMinuteFstView);
		}

		if (mMinuteSecView == null) {
			mDateTimeLayout.removeView(mMinuteSecView);
			mMinuteSecView = new CustomTypefaceTextView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, mPosMinuteFst);
			params.addRule(RelativeLayout.ALIGN_TOP, mPosSeparate);
			mMinuteSecView.setLayoutParams(params);
			mMinuteSecView.setId(mPosMinuteSec);
			mMinuteSecView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sMinuteTextSize);
			mMinuteSecView.setTextColor(0xffffffff);
			mDateTimeLayout.addView(mMinuteSecView);
		}
	}

	/**
	 * Placement depends on language. For Chinese, the weekday sits right of AM/PM and the date is
	 * right-aligned to the weekday. Otherwise the date sits right of the minutes and the weekday
	 * is right-aligned to the date. Rules may name ids of views added later in this method because
	 * RelativeLayout resolves them at layout time.
	 */
	private void initDate() {
		if (mDateView == null) {
			mDateTimeLayout.removeView(mDateView);
			RelativeLayout.LayoutParams params;
			mDateView = new CustomTypefaceTextView(mContext);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (Global.isChinese(mContext)) {
				params.addRule(RelativeLayout.ALIGN_RIGHT, mPosWeek);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, mPosMinuteSec);
			}
			// Baseline-aligning to the second hour digit puts the date on the hour row, while the
			// weekday and AM/PM below use the minute digit's baseline.
			params.addRule(RelativeLayout.ALIGN_BASELINE, mPosHourSec);
			mDateView.setLayoutParams(params);
			mDateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sDateTextSize);
			mDateView.setTextColor(0xffffffff);
			mDateView.setId(mPosDate);
			mDateTimeLayout.addView(mDateView);
		}

		if (mAmpmView == null) {
			mDateTimeLayout.removeView(mAmpmView);
			mAmpmView = new CustomTypefaceTextView(mContext);
			mAmpmView.setTextColor(0xffffffff);
			mAmpmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sDateTextSize);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, mPosMinuteSec);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, mPosWeek);
			params.addRule(RelativeLayout.ALIGN_BASELINE, mPosMinuteSec);
			mAmpmView.setLayoutParams(params);
			mAmpmView.setId(mPosAmpm);
			mDateTimeLayout.addView(mAmpmView);
		}

		if (mWeekView == null) {
			mDateTimeLayout.removeView(mWeekView);
			RelativeLayout.LayoutParams params;
			mWeekView = new CustomTypefaceTextView(mContext);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (Global.isChinese(mContext)) {
				params.addRule(RelativeLayout.RIGHT_OF, mPosAmpm);
			} else {
				params.addRule(RelativeLayout.ALIGN_RIGHT, mPosDate);
			}
			params.addRule(RelativeLayout.ALIGN_BASELINE, mPosMinuteSec);
			mWeekView.setLayoutParams(params);
			mWeekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Values.sDateTextSize);
			mWeekView.setTextColor(0xffffffff);
			mWeekView.setId(mPosWeek);
			mDateTimeLayout.addView(mWeekView);
		}

	}

	private void initDateTimeValue() {
		if (mHourFstView == null || mHourSecView == null
				|| mSeparateView == null || mMinuteFstView == null
				|| mMinuteSecView == null || mDateView == null
				|| mWeekView == null) {
			return;
		}

		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		String numFst = "";
		String numSec = "";
		String num = "";
		// A value of 0 selects 12-hour display from Calendar.HOUR, where hour 0 shows as 12; any
		// other value uses HOUR_OF_DAY. At 14:05 the 12-hour form gives "" and "2", and the 24-hour
		// form gives "1" and "4".
		if (RootView.sIsTime24 == 0) {
			num = String.valueOf(cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR));
		} else {
			num = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		}
		// A one-digit hour is padded with "0" only in 24-hour mode. At 09:xx the 24-hour form
		// gives "0" and "9", while the 12-hour form gives "" and "9", leaving the first hour view
		// empty.
		int length = num.length();
		if (length < 2) {
			if (RootView.sIsTime24 == 0) {
				numFst = "";
			} else {
				numFst = "0";
			}
			numSec = num;
		} else {
			numFst = num.substring(0, 1);
			numSec = num.substring(1);
		}
		mHourFstView.setText(numFst);
		mHourSecView.setText(numSec);

		// Minutes are always padded. Minute 7 gives "0" and "7"; minute 45 splits into "4" and
		// "5".
		num = String.valueOf(cal.get(Calendar.MINUTE));
		length = num.length();
		if (length < 2) {
			numFst = "0";
			numSec = num;
		} else {
			numFst = num.substring(0, 1);
			numSec = num.substring(1);
		}
		mMinuteFstView.setText(numFst);
		mMinuteSecView.setText(numSec);

		if (RootView.sIsTime24 == 0) {
			// AM PM
			mAmpmView.setVisibility(View.VISIBLE);
			// The background drawable is looked up by name in the app's package, with AM_PM 0
			// meaning AM. getIdentifier returns 0 when no such drawable exists, and
			// setBackgroundResource(0) then clears the background.
			int ampmId = cal.get(Calendar.AM_PM) == 0 ? getResources()
					.getIdentifier("time_am", "drawable",
							getContext().getPackageName()) : getResources()
					.getIdentifier("time_pm", "drawable",
							getContext().getPackageName());
			mAmpmView.setBackgroundResource(ampmId);

			if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
				mAmpmView.setText("AM");
			} else {
				mAmpmView.setText("PM");
			}
		} else {
			mAmpmView.setVisibility(View.GONE);
		}

		String date = getDate(mContext, cal, now);
		// The leading space separates the text from its neighbour in the chain.
		mDateView.setText(" " + date);
		mWeekView.setText(" " + getWeekOfDate(new Date()));

	}

	/**
	 * The result comes from now alone, through the Date getters: years count from 1900 and months
	 * from 0, hence the offsets. Month 3, day 5 of year Y gives "Y/03/05".
	 */
	private String getDate(Context context, Calendar cal, Date now) {
		StringBuilder date = new StringBuilder();
		int year = now.getYear() + 1900;
		int month = now.getMonth() + 1;
		int day = now.getDate();
		date.append(year).append("/");
		if (month < 10) {
			date.append(0).append(month).append("/");
		} else {
			date.append(month).append("/");
		}
		if (day < 10) {
			date.append(0).append(day);
		} else {
			date.append(day);
		}
		return date.toString();
	}

	/**
	 * Calendar.MONTH is 0 for January through 11 for December, so it indexes both twelve-entry
	 * tables directly; Global.isChinese picks the table.
	 */
	private String getMonth(Date dt) {

		String month[] = {
				"1月",
				"2月",
				"3月",
				"4月",
				"5月",
				"6月",
				"7月",
				"8月",
				"9月",
				"10月",
				"11月",
				"12月"
		};
		String monthEng[] = {
				"Jan.",
				"Feb.",
				"Mar.",
				"Apr.",
				"May.",
				"Jun.",
				"Jul.",
				"Aug.",
				"Sept.",
				"Oct.",
				"Nov.",
				"Dec."
		};

		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.MONTH);
		if (w < 0) {
			w = 0;
		}
		if (Global.isChinese(mContext)) {
			return month[w];
		} else {
			return monthEng[w];
		}
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes arrays that
	 * start at Sunday. Wednesday is 4, which gives index 3 and "Wed".
	 */
	public String getWeekOfDate(Date dt) {
		String weekDays[] = {
				"星期日",
				"星期一",
				"星期二",
				"星期三",
				"星期四",
				"星期五",
				"星期六"
		};
		String weekDaysEng[] = {
				"Sun",
				"Mon",
				"Tues",
				"Wed",
				"Thur",
				"Fri",
				"Sat",
		};
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		if (Global.isChinese(mContext)) {
			return weekDays[w];
		} else {
			return weekDaysEng[w];
		}
	}

	// 按语言返回日期格式
	private String checkDateFormat(String format) {
		// Only the language is checked. The non-Chinese result appends the current month label
		// after "dd" and two spaces, for example "dd  Mar.".
		if (Global.isChinese(mContext)) {
			return "M月dd日";
		} else {
			return "dd  " + getMonth(new Date());
		}
	}

	// 显示闹钟时间
	private void initAlarm() {
		// Builds the alarm row centered below the mPosDateLayout id and adds it to
		// mDateTimeLayout. isAlarm runs after mClockView is assigned, so an empty alarm value
		// leaves the new view invisible.
		if (mContext != null) {
			mClockLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams alarmParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			alarmParams.addRule(RelativeLayout.BELOW, mPosDateLayout);
			alarmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mClockLayout.setLayoutParams(alarmParams);
			mClockLayout.setId(mPosClockLayout);

			mClockView = new CustomTypefaceTextView(mContext);
			RelativeLayout.LayoutParams alarmParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mClockView.setLayoutParams(alarmParams1);
			mClockView.setTextColor(0xffffffff);
			mClockView.setId(mPosAlarm);
			isAlarm();
			mClockLayout.addView(mClockView);

			mDateTimeLayout.addView(mClockLayout);

		}
	}

	// 判断是否有闹钟
	private boolean isAlarm() {
		// Re-reads the setting on every call, so mNextClock is always fresh afterwards. A null
		// value, or one of two characters or fewer, counts as no alarm.
		getAlarm();

		if (mNextClock == null || mNextClock.equals("") || mNextClock.length() <= 2) {
			if (mClockView != null) {
				mClockView.setVisibility(View.INVISIBLE);
			}
			return false;

		}

		return true;

	}

	private String getAlarm() {
		if (mContext != null) {
			// NEXT_ALARM_FORMATTED may be null when no alarm is set; when mContext is null the
			// previous value is kept.
			mNextClock = Settings.System.getString(
					mContext.getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
		}
		return mNextClock;
	}

	/**
	 * Does nothing when no alarm is found, so the row stays as the last call left it.
	 */
	public void updateAlarmInfo() {
		if (isAlarm()) {
			if (mContext == null) {
				return;
			}
			// The alarm section is built once, on the first alarm. Building it reads the alarm
			// again, so it comes before the value is formatted.
			if (mClockLayout == null) {
				initAlarm();
			}

			// A purely numeric value is read as epoch milliseconds and shown as an abbreviated
			// weekday plus 24-hour time in the default locale, for example a weekday name followed
			// by 07:30.
			if (Global.isNumeric(mNextClock)) {
				Date date = new Date(Long.parseLong(mNextClock));
				SimpleDateFormat format = new SimpleDateFormat("EE HH:mm");
				mNextClock = format.format(date);
			}
			mClockView.setText(mNextClock);
			mClockView.setVisibility(View.VISIBLE);

			// The row follows mIsDisplayDate at the time of this call; setDisplayDate does not
			// revisit it later.
			if (mIsDisplayDate) {
				if (mClockLayout != null) {
					mClockLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (mClockLayout != null) {
					mClockLayout.setVisibility(View.INVISIBLE);
				}
			}
		}

	}
	
	@Override
	public void updateTogether(int count) {
		
	}
	
	/**
	 * INVISIBLE keeps the container's space in the parent layout, so the surrounding views do not
	 * shift when the clock is hidden. Turning display back on does not rewrite the text; the next
	 * tick does.
	 */
	public void setDisplayDate(boolean isDisplay) {
		mIsDisplayDate = isDisplay;
		if (isDisplay) {
			if (mDateTimeLayout != null) {
				mDateTimeLayout.setVisibility(View.VISIBLE);
			}

		} else {
			if (mDateTimeLayout != null) {
				mDateTimeLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mTimeReceiver);
		mContext = null;
		if (mTimeHandler != null) {
			mTimeHandler.removeCallbacksAndMessages(null);
			mTimeHandler = null;
		}
		setBackgroundDrawable(null);
		mClockView = null;
		mDateView = null;
		mWeekView = null;
		mHourFstView = null;
		mHourSecView = null;
		mMinuteFstView = null;
		mMinuteSecView = null;
		mSeparateView = null;
		if (mTimeLayout != null) {
			mTimeLayout.removeAllViews();
			mTimeLayout = null;
		}

		if (mDateLayout != null) {
			mDateLayout.removeAllViews();
			mDateLayout = null;
		}

		if (mDateTimeLayout != null) {
			mDateTimeLayout.removeAllViews();
			mDateTimeLayout = null;
		}
		
		if (mClockLayout != null) {
			mClockLayout.removeAllViews();
			mClockLayout = null;
		}
		
		// Detaches the container itself after its children have been cleared above.
		removeAllViews();
		
	}
}
