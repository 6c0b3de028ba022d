/*
 * A tile in the app-picker grid: a square icon frame with a top-right selection badge above a
 * one-line white app name, sized from the screen width. refresh binds an AppItem and copies its
 * icon, name and checked flag into the child views. A tap toggles the badge, writes the new state
 * back into that same AppItem and then tells the optional OnSelectedListener. refresh must run
 * before the first tap, since onClick reads the bound item.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.arc.R;

/**
 * 类描述: 选择应用列表item
 */
public class AppItemView extends LinearLayout implements View.OnClickListener {
	private ImageView mIconView;
	private ImageView mSelectedView;
	private TextView mAppName;
	/**
	 * The item last passed to refresh; onClick writes the toggled check state into it.
	 */
	private AppItem mAppItem;
	private FrameLayout mFrameLayout;
	private OnSelectedListener mOnSelectedListener;

	public AppItemView(Context context) {
		super(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width is 15% and height 20% of the screen width, so on a 1080 px screen the tile is 162
		// x 216 px.
		int width = (int) (metrics.widthPixels * 0.15);
		int height = (int) (metrics.widthPixels * 0.2);

		setLayoutParams(new AbsListView.LayoutParams(width, height));
		setOrientation(LinearLayout.VERTICAL);

		mFrameLayout = new FrameLayout(context);
		addView(mFrameLayout);
		// The icon frame is a width x width square (162 x 162 in that example), leaving the rest
		// of the height for the name row.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, width);
		mFrameLayout.setLayoutParams(layout);
		mFrameLayout.setBackgroundResource(R.drawable.chiceapp_icon_up);

		FrameLayout.LayoutParams icon = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The margins keep the icon inside the frame's background.
		icon.setMargins(5, 5, 5, 5);
		mIconView = new ImageView(context);
		mIconView.setLayoutParams(icon);
		mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mFrameLayout.addView(mIconView);

		mSelectedView = new ImageView(context);
		mSelectedView.setBackgroundResource(R.drawable.chiceapp_folder_select);
		FrameLayout.LayoutParams checkbox = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		mSelectedView.setLayoutParams(checkbox);
		// Starts hidden; refresh or a tap decides whether it shows.
		mSelectedView.setVisibility(View.INVISIBLE);
		mFrameLayout.addView(mSelectedView);
		// The whole tile, not just the icon, reacts to taps.
		setOnClickListener(this);

		mAppName = new TextView(context);
		FrameLayout.LayoutParams name = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mAppName.setLayoutParams(name);
		mAppName.setGravity(Gravity.CENTER);
		mAppName.setTextColor(Color.WHITE);
		mAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mAppName.setSingleLine(true);
		mAppName.setGravity(Gravity.CENTER_HORIZONTAL);
		// Long names are cut at the end on the single line rather than wrapping.
		mAppName.setEllipsize(TextUtils.TruncateAt.END);
		addView(mAppName);
	}

	/**
	 * Flips the badge and returns the new state: visible after the call means true.
	 */
	public boolean onSelected() {
		boolean checked;
		if (mSelectedView.getVisibility() == View.VISIBLE) {
			mSelectedView.setVisibility(View.INVISIBLE);
			checked = false;
		} else {
			mSelectedView.setVisibility(View.VISIBLE);
			checked = true;
		}
		return checked;
	}

	public void selected(boolean isChecked) {
		if (isChecked) {
			mSelectedView.setVisibility(View.VISIBLE);
		} else {
			mSelectedView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null or recycled bitmap is skipped, so the icon view keeps whatever image it already
	 * showed.
	 */
	public void refresh(AppItem item) {
		mAppItem = item;
		Bitmap cachedImage = item.mIcon;
		if (null != cachedImage && !cachedImage.isRecycled()) {
			mIconView.setImageBitmap(cachedImage);
		}
		mAppName.setText(item.mAPPName);
		selected(item.mIsChecked);
	}

	/**
	 * The toggle result goes to the bound item first, so the listener sees an item already in its
	 * new state.
	 */
	@Override
	public void onClick(View v) {
		boolean isSelected = onSelected();
		mAppItem.mIsChecked = isSelected;
		if (null != mOnSelectedListener) {
			mOnSelectedListener.onSelected(mAppItem, isSelected);
		}
	}

	public void setOnSelectedListener(OnSelectedListener l) {
		mOnSelectedListener = l;
	}
}
