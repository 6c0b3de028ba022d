/*
 * Holds one launcher activity's package, class, label, icon and check state; startAPP passes
 * package and class to AppUtil.sendUnlockWithIntent only when context, package and class are all
 * non-null.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrotia.goscreenlock.theme.arc.AppUtil;

/**
 * 用来装载应用的信息
 */
public class AppItem {
    public int mID;
    public String mPkgName;
    public String mMainClassName;
    public String mAPPName;
    public Bitmap mIcon;
    public boolean mIsChecked;

    public void startAPP(Context context) {
        if (!(context == null || mPkgName == null || mMainClassName == null)) {
            AppUtil.sendUnlockWithIntent(context, null, mPkgName, mMainClassName);
        }
    }
}
