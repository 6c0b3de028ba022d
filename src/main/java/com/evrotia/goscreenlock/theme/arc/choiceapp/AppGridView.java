/*
 * Lists launcher activities in a four-column grid and marks those stored as chosen. The
 * constructor starts run on a new thread, which reads the stored package and class pairs, queries
 * launcher activities, turns each into an AppItem with a bitmap icon and posts it to a main-looper
 * Handler that appends it to the shared list; after the loop it posts an array of the checked
 * items in stored order, which the handler hands to the adapter's selection. refresh repeats the
 * matching on the UI thread, and onDestroy stops pending posts and recycles icons.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
    /**
     * Set by onDestroy; the loader checks it before each post.
     */
    private boolean mIsDestroy = false;
    private AppAdapter mAppAdapter;
    /**
     * Made lazily by the loader thread for its first app; onDestroy removes its pending messages
     * and clears it.
     */
    private Handler mHandler;
    public AppGridView(Context context) {
        super(context);

        mContext = context;
        setNumColumns(4);
        setSelector(android.R.color.transparent);
        setHorizontalSpacing(10);
        setVerticalSpacing(10);
        setFocusable(true);

        mAppItemList = new ArrayList<AppItem>();
        // The adapter holds this same list object, so additions and the clear in onDestroy show in
        // the grid after notifyDataSetChanged.
        mAppAdapter = new AppAdapter(context, mAppItemList);
        setOnItemClickListener(this);
        setAdapter(mAppAdapter);

        mIsDestroy = false;
        // Loading starts from the constructor, on its own thread.
        new Thread(this).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAppAdapter.onItemClick(parent, view, position, id);
    }

    @Override
    public void run() {
        List<String> adds = new ArrayList<String>();
        // The items listed so far; mAppItemList itself is only touched on the UI thread.
        List<AppItem> listed = new ArrayList<AppItem>();
        List<String> historypkg = new ArrayList<String>();
        List<String> historyclass = new ArrayList<String>();
        ContentResolver cr = getContext().getContentResolver();
        try {
            // If the query throws, including on a null cursor, the lists stay empty and no app is
            // preselected.
            Cursor c = cr.query(AppConstant.CONTENT_URI, null, null, null, null);
            while (c.moveToNext()) {
                historypkg.add(c.getString(c.getColumnIndex(AppConstant.PKGNAME)));
                historyclass.add(c.getString(c.getColumnIndex(AppConstant.MAINCLASS)));
            }
            c.close();
        }
        catch (Exception e) {
        }

        try {
            // One slot per saved row. An installed app goes into the slot of the saved row with its
            // package and class, which keeps the saved order.
            AppItem[] items = new AppItem[historyclass.size()];
            PackageManager pManager = getContext().getPackageManager();
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only activities answering ACTION_MAIN with CATEGORY_LAUNCHER are listed.
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

            if (apps != null) {
                for (ResolveInfo resolveInfo : apps) {
                    AppItem item = new AppItem();
                    item.mPkgName = resolveInfo.activityInfo.packageName;
                    item.mMainClassName = resolveInfo.activityInfo.name;
                    // 去除重复的应用和应用的activity
                    if (adds.contains(item.mPkgName + ":" + item.mMainClassName)
                            && isRepeat(listed, resolveInfo.activityInfo.name)) {
                        // A pair already in adds was added to listed at the same time, so a
                        // repeated package and class pair is skipped here before its icon is
                        // loaded.
                        continue;
                    }
                    Drawable icon = resolveInfo.loadIcon(pManager);
                    if (icon instanceof BitmapDrawable) {
                        item.mIcon = ((BitmapDrawable) icon).getBitmap();
                    } else {
                        // Adaptive and vector icons are drawn into a bitmap of their own size.
                        item.mIcon = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                        // Math.max keeps createBitmap from getting zero or -1, which a drawable
                        // reports when it has no intrinsic size; the bounds then stretch the
                        // drawable over the whole bitmap.
                        Canvas canvas = new Canvas(item.mIcon);
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                    }
                    CharSequence label = resolveInfo.loadLabel(pManager);
                    if (label != null) {
                        item.mAPPName = label.toString();
                    } else {
                        item.mAPPName = "  ";
                    }
                    adds.add(item.mPkgName + ":" + item.mMainClassName);
                    listed.add(item);
                    // The check is set before the item is posted, so its first drawing already
                    // shows it.
                    int index = indexOfSaved(historypkg, historyclass, item);
                    if (index >= 0) {
                        item.mIsChecked = true;
                        items[index] = item;
                    }
                    // 刷新
                    if (mHandler == null) {
                        // Built on the loader thread but bound to the main looper, so
                        // handleMessage runs on the UI thread.
                        mHandler = new Handler(mContext.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // The loader's items and selection are applied here, on the
                                // UI thread that the adapter reads mAppItemList from.
                                if (msg.obj instanceof AppItem) {
                                    mAppItemList.add((AppItem) msg.obj);
                                } else {
                                    // Any other object is the stored-order array sent at the end
                                    // of run.
                                    mAppAdapter.setSelectedList((AppItem[]) msg.obj);
                                }
                                mAppAdapter.notifyDataSetChanged();
                            }
                        };
                    }
                    if (mHandler != null && !mIsDestroy) {
                        // Each app is posted as soon as it is built, so the grid fills while
                        // loading continues.
                        mHandler.obtainMessage(1, item).sendToTarget();
                    }
                }
                if (mHandler != null && !mIsDestroy) {
                    // Sent after every item from the same thread to the same handler, so it is
                    // handled after all of them and the selection refers to items already in the
                    // list; with no apps no handler exists and nothing is sent.
                    mHandler.obtainMessage(1, items).sendToTarget();
                }
            }
        }
        catch (Exception e) {
            // Items already posted stay in the grid.
            e.printStackTrace();
        }
    }

    public void refresh() {
        if (mAppItemList.size() == 0) {
            // Before the loader has delivered anything there is nothing to match, and the
            // selection is left as it is.
            return;
        }

        List<String> historypkg = new ArrayList<String>();
        List<String> historyclass = new ArrayList<String>();
        ContentResolver cr = getContext().getContentResolver();
        try {
            Cursor c = cr.query(AppConstant.CONTENT_URI, null, null, null, null);
            while (c.moveToNext()) {
                historypkg.add(c.getString(c.getColumnIndex(AppConstant.PKGNAME)));
                historyclass.add(c.getString(c.getColumnIndex(AppConstant.MAINCLASS)));
            }
            c.close();
        }
        catch (Exception e) {
        }
        AppItem[] items = new AppItem[historyclass.size()];
        for (AppItem item : mAppItemList) {
            // An item is checked only when its package and class stand in the same saved row.
            int index = indexOfSaved(historypkg, historyclass, item);
            if (index >= 0) {
                item.mIsChecked = true;
                items[index] = item;
            } else {
                // Items no longer stored are unchecked here; setSelectedList below also drops them
                // from the selection.
                item.mIsChecked = false;
            }
        }
        mAppAdapter.setSelectedList(items);
        mAppAdapter.notifyDataSetChanged();
    }

    /**
     * The saved row that holds the item's package and class, or -1.
     */
    private int indexOfSaved(List<String> historypkg, List<String> historyclass, AppItem item) {
        // Both lists are filled together, one entry per row, so an index is valid in each; the
        // first matching row wins.
        for (int i = 0; i < historypkg.size(); i++) {
            if (historypkg.get(i).equals(item.mPkgName)
                    && historyclass.get(i).equals(item.mMainClassName)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isRepeat(List<AppItem> items, String mainClassName) {
        // Matches on class name alone, whatever the package.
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
        if (mHandler != null) {
            // Removing what-1 messages drops both queued items and the pending selection array.
            mHandler.removeMessages(1);
        }
        mHandler = null;
        mIsDestroy = true;
        for (AppItem item : mAppItemList) {
            if (item != null && item.mIcon != null) {
                item.mIcon.recycle();
                // Nulling the icon makes the null check above skip this item on a later pass.
                item.mIcon = null;
            }
        }
        mAppItemList.clear();
    }

    public ArrayList<AppItem> getOnSelectedItems() {
        // The adapter's own list object, so later selection changes show in it.
        return mAppAdapter.getOnSelectedItems();
    }

    public void notifyDataSetChanged() {
        mAppAdapter.notifyDataSetChanged();
    }
}
