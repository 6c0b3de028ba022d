package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 类描述: 用来展示所有可选应用的网格视图<br>
 */
public class AppGridView extends GridView implements Runnable, AdapterView.OnItemClickListener {

    private Context mContext;
    private ArrayList<AppItem> mAppItemList;
    private boolean mIsDestroy = false;
    private AppAdapter mAppAdapter;
    private Handler mHandler;
    /**
     * Loading starts on a background thread at once, so the grid fills in while it is already
     * shown.
     */
    public AppGridView(Context context) {
        super(context);

        mContext = context;
        setNumColumns(4);
        setSelector(android.R.color.transparent);
        setHorizontalSpacing(10);
        setVerticalSpacing(10);
        setFocusable(true);

        mAppItemList = new ArrayList<AppItem>();
        mAppAdapter = new AppAdapter(context, mAppItemList);
        setOnItemClickListener(this);
        setAdapter(mAppAdapter);

        mIsDestroy = false;
        new Thread(this).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAppAdapter.onItemClick(parent, view, position, id);
    }

    @Override
    public void run() {
        // Holds "package:class" keys of apps already added, used to skip duplicate launcher
        // entries.
        List<String> adds = new ArrayList<String>();
        List<String> historypkg = new ArrayList<String>();
        List<String> historyclass = new ArrayList<String>();
        ContentResolver cr = getContext().getContentResolver();
        try {
            // If the query fails or returns null, the exception is swallowed and the history stays
            // empty, so nothing starts checked.
            Cursor c = cr.query(AppConstant.CONTENT_URI, null, null, null, null);
            while (c.moveToNext()) {
                historypkg.add(c.getString(c.getColumnIndex(AppConstant.PKGRNAME)));
                historyclass.add(c.getString(c.getColumnIndex(AppConstant.MAINCLASS)));
            }
            c.close();
        }
        catch (Exception e) {
        }

        try {
            // One slot per saved row. An installed app goes into the slot of the first saved row
            // with its package, which keeps the saved order.
            AppItem[] items = new AppItem[historyclass.size()];
            PackageManager pManager = getContext().getPackageManager();
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

            if (apps != null) {
                for (ResolveInfo resolveInfo : apps) {
                    AppItem item = new AppItem();
                    item.mPkgName = resolveInfo.activityInfo.packageName;
                    item.mMainClassName = resolveInfo.activityInfo.name;
                    // 去除重复的应用和应用的activity
                    if (adds.contains(item.mPkgName + ":" + item.mMainClassName)
                            && isRepeat(mAppItemList, resolveInfo.activityInfo.name)) {
                        continue;
                    }
                    item.mIcon = ((BitmapDrawable) resolveInfo.loadIcon(pManager)).getBitmap();
                    CharSequence lable = resolveInfo.loadLabel(pManager);
                    if (lable != null) {
                        item.mAPPName = lable.toString();
                    } else {
                        item.mAPPName = "  ";
                    }
                    adds.add(item.mPkgName + ":" + item.mMainClassName);
                    // This is the same list the adapter reads for getCount and getView.
                    mAppItemList.add(item);
                    if (historypkg.contains(item.mPkgName)
                            && historyclass.contains(item.mMainClassName)) {
                        int index = historypkg.indexOf(item.mPkgName);
                        item.mIsChecked = true;
                        items[index] = item;
                    }
                    // 刷新
                    if (mHandler == null) {
                        mHandler = new Handler(mContext.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                mAppAdapter.notifyDataSetChanged();
                            }
                        };
                    }
                    if (mHandler != null && !mIsDestroy) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
                // Runs once, after every launcher app has been listed.
                mAppAdapter.setSelectedList(items);
            }
        }
        catch (Exception e) {
        }
    }

    public void refresh() {
        // There is nothing to match until the loader has filled the list.
        if (mAppItemList.size() == 0) {
            return;
        }

        List<String> historypkg = new ArrayList<String>();
        List<String> historyclass = new ArrayList<String>();
        ContentResolver cr = getContext().getContentResolver();
        try {
            Cursor c = cr.query(AppConstant.CONTENT_URI, null, null, null, null);
            while (c.moveToNext()) {
                historypkg.add(c.getString(c.getColumnIndex(AppConstant.PKGRNAME)));
                historyclass.add(c.getString(c.getColumnIndex(AppConstant.MAINCLASS)));
            }
            c.close();
        }
        catch (Exception e) {
        }
        AppItem[] items = new AppItem[historyclass.size()];
        for (AppItem item : mAppItemList) {
            if (historypkg.contains(item.mPkgName) && historyclass.contains(item.mMainClassName)) {
                int index1 = historypkg.indexOf(item.mPkgName);
                int index2 = historyclass.indexOf(item.mMainClassName);
                // An item is checked only when its package and class first appear in the same
                // saved row.
                if (index1 == index2) {
                    int index = historypkg.indexOf(item.mPkgName);
                    item.mIsChecked = true;
                    items[index] = item;
                }
            } else {
                item.mIsChecked = false;
            }
        }
        // Unmatched slots stay null and are skipped by setSelectedList.
        mAppAdapter.setSelectedList(items);
        mAppAdapter.notifyDataSetChanged();
    }

    private boolean isRepeat(List<AppItem> items, String mainClassName) {
        boolean result = false;
        if (items != null && mainClassName != null) {
            for (AppItem appItem : items) {
                if (mainClassName.equals(appItem.mMainClassName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * <br>
     * 功能简述:销毁时调用，释放应用图标 <br>
     */
    public void onDestroy() {
        // Removes pending refresh messages, then sets mIsDestroy so the loader posts no more.
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        mHandler = null;
        mIsDestroy = true;
        // Icons are recycled here, so these items must not be drawn after this call.
        for (AppItem item : mAppItemList) {
            if (item != null && item.mIcon != null) {
                item.mIcon.recycle();
                item.mIcon = null;
            }
        }
        mAppItemList.clear();
    }

    public ArrayList<AppItem> getOnSelectedItems() {
        return mAppAdapter.getOnSelectedItems();
    }

    public void notifyDataSetChanged() {
        mAppAdapter.notifyDataSetChanged();
    }
}
