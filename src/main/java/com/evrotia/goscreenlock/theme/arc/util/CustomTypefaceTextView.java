package com.evrotia.goscreenlock.theme.arc.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The clock's text: a light sans-serif face of the platform.
 */
public class CustomTypefaceTextView extends TextView {

	public CustomTypefaceTextView(Context context) {
		super(context);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
