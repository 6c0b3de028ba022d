package com.evrotia.goscreenlock.theme.arc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.arc.R;
import com.evrotia.goscreenlock.theme.arc.util.Util;
import com.evrotia.goscreenlock.theme.arc.util.Values;
import com.evrotia.goscreenlock.theme.arc.view.impl.IUpdateable;
import com.evrotia.goscreenlock.theme.arc.view.impl.IWeatherInfoListener;
import com.evrotia.goscreenlock.theme.arc.weather.bean.WeatherInfo;

/**
 * 天气信息界面: city, weather icon and name, current temperature and high/low, with the guide
 * image over it after a theme preview.
 */
public class WeatherLayout extends FrameLayout implements IUpdateable, IWeatherInfoListener,
		View.OnClickListener {

	/**
	 * Names of weather types 1 to 8.
	 */
	private static final int[] TYPE_NAMES = new int[] { R.string.weather_unknow,
			R.string.weather_sunny, R.string.weather_cloudy, R.string.weather_overcast,
			R.string.weather_snowy, R.string.weather_fog, R.string.weather_rainy,
			R.string.weather_thunderstorm };

	/**
	 * Icon weather_icon_n for weather types 0 to 8, as BottomDragLayout picks its background.
	 */
	private static final int[] ICON_INDEX = new int[] { 2, 2, 2, 3, 3, 5, 6, 7, 7 };

	private TextView mCityView = null;
	private ImageView mIconView = null;
	private TextView mCurrView = null;
	private TextView mTypeView = null;
	private TextView mHighLowView = null;
	private ImageView mGuideView = null;

	private Bitmap mIcon = null;
	private int mIconIndex = 0;

	public WeatherLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams panelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		panelParams.topMargin = Values.getHeight(70);
		addView(panel, panelParams);

		mCityView = newText(context, 32);
		panel.addView(mCityView);

		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		panel.addView(row);
		mIconView = new ImageView(context);
		row.addView(mIconView, new LinearLayout.LayoutParams(Values.getWidth(120),
				Values.getWidth(120)));
		mCurrView = newText(context, 90);
		row.addView(mCurrView);

		mTypeView = newText(context, 30);
		panel.addView(mTypeView);
		mHighLowView = newText(context, 30);
		panel.addView(mHighLowView);

		mGuideView = new ImageView(context);
		mGuideView.setImageResource(R.drawable.gui);
		mGuideView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mGuideView.setVisibility(View.GONE);
		mGuideView.setOnClickListener(this);
		addView(mGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * White text sized in design pixels.
	 */
	private TextView newText(Context context, int designPx) {
		TextView tv = new TextView(context);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Values.getHeight(designPx));
		return tv;
	}

	@Override
	public void updateWeatherInfo(boolean isForceReflush, WeatherInfo info) {
		int type = info.getWeatherType();
		mCityView.setText(info.getCityName() == null ? "" : info.getCityName());
		mTypeView.setText(TYPE_NAMES[type >= 1 && type <= 8 ? type - 1 : 0]);
		mCurrView.setText(formatTemperature(info.getWeatherCurrTemperature()));
		mHighLowView.setText(formatTemperature(info.getWeatherHighTemperature()) + " / "
				+ formatTemperature(info.getWeatherLowTemperature()));

		int iconIndex = type >= 0 && type < ICON_INDEX.length ? ICON_INDEX[type] : 2;
		if (iconIndex != mIconIndex) {
			mIconIndex = iconIndex;
			Bitmap old = mIcon;
			mIcon = Util.decodeStream(getContext(), getResources().getIdentifier(
					"weather_icon_" + iconIndex, "drawable", getContext().getPackageName()), null);
			mIconView.setImageBitmap(mIcon);
			Util.destroyBitmap(old);
		}
	}

	/**
	 * RootView.MAX_TEMPERATURE stands for no value.
	 */
	private String formatTemperature(float t) {
		if (t == RootView.MAX_TEMPERATURE) {
			return "--";
		}
		return Math.round(t) + "°";
	}

	/**
	 * 显示引导图
	 */
	public void showGuideView(boolean flag) {
		mGuideView.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		showGuideView(false);
	}

	@Override
	public void updateTogether(int via) {
		// The panel has no animation; it changes only on weather updates.
	}

	@Override
	public void onDestroy() {
		mIconView.setImageDrawable(null);
		mGuideView.setImageDrawable(null);
		Util.destroyBitmap(mIcon);
		mIcon = null;
		removeAllViews();
	}
}
