package com.evrotia.goscreenlock.theme.arc.choiceapp;

/**
 * The icon names (AppIconData values) of the apps a new chosen-apps list starts with; each has a
 * drawable side_&lt;name&gt;.
 */
public class Utils {
	public static final String[] DEFAULT_APP = new String[] {
			"phone", "sms", "camera", "browser", "gallery", "music", "calendar", "clock",
			"settings", "email"
	};
}
