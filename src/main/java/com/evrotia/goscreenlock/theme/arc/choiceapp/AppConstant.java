/*
 * Names the apps table and its columns, and the authority, MIME types and content URI through
 * which the choice dialog and grid read and write saved app rows.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.ContentResolver;
import android.net.Uri;

public class AppConstant {
    //用来描述数据库的
    public static final String DBNAME = "apps.db", TNAME = "apps";
    //用来描述数据库的各变量名
    public static final String PKGNAME = "pkgname",
            MAINCLASS = "mainclass",
            APPNAME = "appname",
            ICON = "icon";

    public static String sTID = "tid";

    //版本
    public static final int VERSION = 1;
    //用来描述数据库的
    public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.arc.choiceapp",
            CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.theme.app",
            CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.theme.app";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TNAME);

    public static final int ITEM = 1;
    public static final int ITEM_ID = 2;
}
