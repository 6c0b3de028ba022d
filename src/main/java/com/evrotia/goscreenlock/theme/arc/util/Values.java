package com.evrotia.goscreenlock.theme.arc.util;

import com.evrotia.goscreenlock.theme.arc.Global;

/**
 * Scales the coordinates of the 720x1280 design to the screen, and holds the clock's text sizes.
 */
public class Values {

	public static final int DESIGN_WIDTH = 720;
	public static final int DESIGN_HEIGHT = 1280;

	/**
	 * Text sizes in dip, set by initValues.
	 */
	public static float sHourTextSize = 50;
	public static float sMinuteTextSize = 50;
	public static float sDateTextSize = 12;

	public static int getWidth(int designX) {
		return Math.round((float) designX * Global.sScreenWidth / DESIGN_WIDTH);
	}

	public static int getHeight(int designY) {
		return Math.round((float) designY * Global.sScreenHeight / DESIGN_HEIGHT);
	}

	/**
	 * Sizes the clock for a screen width in pixels: the digits are 100 design pixels tall and the
	 * date 24.
	 */
	public void initValues(int width) {
		float dipPerDesignPx = (float) width / DESIGN_WIDTH / Global.sScale;
		sHourTextSize = 100 * dipPerDesignPx;
		sMinuteTextSize = 100 * dipPerDesignPx;
		sDateTextSize = 24 * dipPerDesignPx;
	}
}
