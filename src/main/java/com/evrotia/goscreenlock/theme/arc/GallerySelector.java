/*
 * Draws a full-screen overlay with the app grid and two buttons, "Always" and "Just once", which
 * act on the app picked in the grid. Either button launches the picked app through
 * AppUtil.sendUnlockWithIntent and hides the overlay. "Always" also saves the package name through
 * ThemeSetProvider.setGallery. If nothing is picked, a button press does nothing, and a touch that
 * reaches the overlay itself hides it.
 */
package com.evrotia.goscreenlock.theme.arc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class GallerySelector extends FrameLayout implements View.OnClickListener {
	private GalleryGrid mGalleryGrid;
	private LinearLayout mLinearLayout;
	private Button mAlways;
	private Button mJustOnce;
	
	public GallerySelector(Context context) {
		super(context);
		// Translucent black, with alpha 0xB8 out of 0xFF, so the screen below stays faintly
		// visible.
		setBackgroundColor(0xB8000000);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));		
		mLinearLayout = new LinearLayout(context);
		FrameLayout.LayoutParams linear = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(mLinearLayout, linear);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setBackgroundResource(R.drawable.chiceapp_folder_edit_bg);
		mGalleryGrid = new GalleryGrid(context);
		mLinearLayout.addView(mGalleryGrid);
		LinearLayout buttonLayout = new LinearLayout(context);
		FrameLayout.LayoutParams button = new FrameLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout.addView(buttonLayout, button);
		mAlways = new Button(context);
		// Both buttons use weight 1 with width FILL_PARENT, so they split the row equally.
		LinearLayout.LayoutParams alwaysParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,Global.dip2px(80),1.0f);
		mAlways.setTextColor(Color.WHITE);
		mAlways.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.dip2px(20));
		mAlways.setText("Always");
		mAlways.setOnClickListener(this);
		mAlways.setBackgroundResource(R.drawable.chiceapp_folder_button_selector);
		buttonLayout.addView(mAlways, alwaysParams);
		
		mJustOnce = new Button(context);
		mJustOnce.setTextColor(Color.WHITE);
		mJustOnce.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.dip2px(20));
		mJustOnce.setText("Just once");
		mJustOnce.setOnClickListener(this);
		mJustOnce.setBackgroundResource(R.drawable.chiceapp_folder_button_selector);
		
		LinearLayout.LayoutParams justOnceParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,Global.dip2px(80),1.0f);
		buttonLayout.addView(mJustOnce, justOnceParams);	
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler and are told apart by identity.
		String pkg = mGalleryGrid.getCurrentSelect();
		if(pkg != null && !pkg.equals("")) {
			// Only "Always" saves the choice; "Just once" launches the app without saving it.
			if(v == mAlways) {
				ThemeSetProvider.setGallery(getContext(), pkg);
			} 
			Intent intent = Global.getIntentByPackageName(getContext(), pkg);
			// If no intent is available for the package, nothing is launched, but the overlay
			// still closes.
			if(Global.isIntentAvailable(getContext(), intent)) {	
				AppUtil.sendUnlockWithIntent(getContext(), null, null, null, intent);
			}
			setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setVisibility(View.GONE);		
		return true;
	}
}
