/*
 * Builds the bottom lock-screen panel by stacking three child views (date/time, weather, unlock)
 * in a FrameLayout and registering each in mUpdateList. updateTogether and onDestroy fan out over
 * that list, while the narrower update methods go straight to the one child that owns the data.
 * updateWeatherInfo also maps the weather type to a background bitmap. The current background
 * index is static, so every instance and later instance starts from the last chosen background.
 */
package com.evrotia.goscreenlock.theme.arc.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.arc.ThemeProvider;
import com.evrotia.goscreenlock.theme.arc.util.Util;
import com.evrotia.goscreenlock.theme.arc.util.Values;
import com.evrotia.goscreenlock.theme.arc.view.impl.IUpdateable;
import com.evrotia.goscreenlock.theme.arc.weather.bean.WeatherInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 底部滑屏界面，包括解锁控制界面，时间日期显示界面，天气显示界面
 *
 */
public class BottomDragLayout extends FrameLayout implements IUpdateable {

	/**
	 * 解锁界面距离顶部的距离
	 */
	public static final int UNLOCKLAYOUT_MARGIN_TOP = Values.getHeight(600);

	/**
	 * Holds the children in the order they were added; updateTogether and onDestroy walk this
	 * order, and onDestroy sets it to null.
	 */
	private ArrayList<IUpdateable> mUpdateList = null;

	private DateTimeView mDateTimeLayout = null; // 显示日期，时间的界面

	private WeatherLayout mWeatherLayout = null; // 显示天气信息的界面

	private UnlockLayout mUnlockLayout = null; // 解锁控制界面

	/**
	 * 当前天气背景的序号，默认为2
	 */
	private static int sBgIndex = 2;

	public BottomDragLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The list must exist before the add methods run, because each of them appends its child
		// to it.
		mUpdateList = new ArrayList<IUpdateable>();
		// Order matters: FrameLayout draws later children on top, so the unlock view added last
		// sits above the weather and date views.
		addDateTimeLayout(context); // 添加日期时间显示界面
		addWeatherLayout(context); // 添加天气信息显示界面
		addUnlockLayout(context); // 添加滑动解锁界面
		// The background is decoded from sBgIndex at build time; on a first build that is 2, which
		// loads the drawable named weather_2.
		setBackgroundDrawable(decodeWeatherBg(sBgIndex));

	}

	// 添加时间日期显示界面
	private void addDateTimeLayout(Context context) {
		mDateTimeLayout = new DateTimeView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.topMargin = Values.getHeight(390);
		mDateTimeLayout.setLayoutParams(params);
		addView(mDateTimeLayout);
		mUpdateList.add(mDateTimeLayout);
	}

	// 添加天气信息显示界面
	private void addWeatherLayout(Context context) {
		mWeatherLayout = new WeatherLayout(context);
		// The weather view spans the full width and a scaled height of 515, anchored to the top.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Values.getHeight(515));
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mWeatherLayout.setLayoutParams(params);
		addView(mWeatherLayout);
		mUpdateList.add(mWeatherLayout);

		// This must run after mWeatherLayout is assigned, because showGuideView does nothing while
		// it is null. The guide view is shown only when the first row's theme_shared_key equals 1.
		final Cursor cursor = getContext().getContentResolver().query(
				Uri.parse("content://com.evrotia.goscreenlock.theme.arc.ThemeProvider"), null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
			final int result = cursor.getInt(cursor.getColumnIndex(ThemeProvider.THEME_SHARED_KEY));

			if (result == 1) {
				showGuideView(true);
			}
			cursor.close();
		}
	}

	// 添加滑动解锁界面
	private void addUnlockLayout(Context context) {
		mUnlockLayout = new UnlockLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		// Uses the public constant, so code outside this class can find where the unlock view
		// begins.
		params.topMargin = UNLOCKLAYOUT_MARGIN_TOP;
		mUnlockLayout.setLayoutParams(params);
		addView(mUnlockLayout);
		mUpdateList.add(mUnlockLayout);
	}

	@Override
	public void updateTogether(int via) {
		if (mUpdateList != null) {
			for (IUpdateable updateable : mUpdateList) {
				if (updateable != null) {
					updateable.updateTogether(via);
				}
			}
		}
	}

	@Override
	public void onDestroy() {

		if (mUpdateList != null) {
			Iterator<IUpdateable> iterator = mUpdateList.iterator();
			while (iterator.hasNext()) {
				IUpdateable updateable = iterator.next();
				updateable.onDestroy();
			}

			mUpdateList.clear();
			mUpdateList = null;
		}
		removeAllViews();
	}

	/**
	 * 设置是否显示日期
	 */
	public void setDisplayDate(boolean showYearMonth) {
		if (mDateTimeLayout != null) {
			mDateTimeLayout.setDisplayDate(showYearMonth);
		}
	}

	public void updateAlarmInfo() {
		if (mDateTimeLayout != null) {
			mDateTimeLayout.updateAlarmInfo();
		}
	}

	public void updateBatteryLevel(int batteryLevel) {
		if (mUnlockLayout != null) {
			mUnlockLayout.updateBatteryLevel(batteryLevel);
		}
	}

	public void updateBatteryState(int batteryState) {
		if (mUnlockLayout != null) {
			mUnlockLayout.updateBatteryState(batteryState);
		}
	}

	public void updatePhone(int unReadCount) {
		if (mUnlockLayout != null) {
			mUnlockLayout.updatePhone(unReadCount);
		}
	}

	public void updateSMS(int unReadCount) {
		if (mUnlockLayout != null) {
			mUnlockLayout.updateSMS(unReadCount);
		}
	}

	/**
	 * info must be non-null because the switch below reads its weather type; both children are
	 * updated before the background is chosen.
	 */
	public void updateWeatherInfo(boolean dataReady, WeatherInfo info) {
		if (mWeatherLayout != null) {
			mWeatherLayout.updateWeatherInfo(dataReady, info);
		}

		if (mUnlockLayout != null) {
			mUnlockLayout.updateWeatherInfo(dataReady, info);
		}

		int weatherBgIndex;

		// Several types share a background: 3 and 4 both give index 3, and 7 and 8 give 7; type 2
		// and any unlisted type, such as 1 or 9, fall back to 2.
		switch (info.getWeatherType()) {
			case 2:
				weatherBgIndex = 2;
				break;

			case 3:
			case 4:
				weatherBgIndex = 3;
				break;
			case 5:
				weatherBgIndex = 5;
				break;
			case 6:
				weatherBgIndex = 6;
				break;
			case 7:
			case 8:
				weatherBgIndex = 7;
				break;
			default:
				weatherBgIndex = 2;
				break;
		}

		// Only a changed index triggers a decode, so repeated reports of the same weather reuse
		// the current bitmap.
		if (weatherBgIndex != sBgIndex) {
			sBgIndex = weatherBgIndex;
			// The old drawable is saved first and destroyed only after the new one is set, so the
			// view never holds a destroyed background.
			BitmapDrawable drawable = (BitmapDrawable) getBackground();
			setBackgroundDrawable(decodeWeatherBg(sBgIndex));
			Util.destroyDrawable(drawable);
		}
	}

	/**
	 * 根据天气类型生成对应的天气背景
	 */
	private BitmapDrawable decodeWeatherBg(int index) {
		// Looks up the drawable resource named weather_ plus the index in this app's package, for
		// example weather_7 for index 7, and wraps the decoded bitmap.
		return new BitmapDrawable(getResources(), Util.decodeStream(getContext(), getResources()
				.getIdentifier("weather_" + index, "drawable", getContext().getPackageName()), null));
	}

	/**
	 * 显示天气界面中的引导视图
	 */
	public void showGuideView(boolean flag) {
		if (mWeatherLayout != null) {
			mWeatherLayout.showGuideView(flag);
		}
	}

	/**
	 * 重置解锁界面
	 */
	public void reset() {
		if (mUnlockLayout != null) {
			mUnlockLayout.reset(false);
		}
	}
}
