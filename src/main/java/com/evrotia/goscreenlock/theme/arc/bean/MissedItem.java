/*
 * Holds one missed call or message entry with an optional contact photo; onDestroy recycles the
 * photo bitmap and releases it.
 */
package com.evrotia.goscreenlock.theme.arc.bean;

import android.graphics.Bitmap;

public class MissedItem {

    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_SMS = "sms";
    public String mType;
    public String mName;
    public String mAddress;
    public int mAmount = 1;
    public String mTime;
    public String mLongTime;
    public Bitmap mPhoto;
    public String mContent;

    public void onDestroy() {
        if (mPhoto != null) {
            mPhoto.recycle();
            // Clearing the field makes a repeat onDestroy call do nothing.
            mPhoto = null;
        }
    }
}
