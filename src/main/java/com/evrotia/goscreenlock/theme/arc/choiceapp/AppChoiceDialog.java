/*
 * Shows a full-screen dimmed overlay with a centred panel holding an AppGridView and two buttons.
 * Cancel only hides the overlay. OK takes the grid's selected items; if there are no more than
 * AppAdapter.MAX_SIZE it replaces every stored row in the apps content provider with one row per
 * item, hides the overlay and then notifies the listener, otherwise it only changes the button
 * text.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.arc.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AppChoiceDialog extends FrameLayout implements View.OnClickListener {

    public static final int ID_CANCEL = 101;
    public static final int ID_OK = 102;
    private LinearLayout mAppListContainer;
    private LayoutInflater mInflater;
    private AppGridView mAppGridView;
    private OnAppListChangeListener mOnAppListChangeListener;

    public AppChoiceDialog(Context context) {
        super(context);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(params);
        // ARGB black with alpha 0xB8, 184 of 255, so what lies beneath shows through dimly.
        setBackgroundColor(0xb8000000);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        mInflater = LayoutInflater.from(context);
        mAppListContainer = (LinearLayout) mInflater.inflate(R.layout.choice_apps_layout, null);
        // The panel takes 82% by 78% of the screen, truncated: on a 1080 by 1920 display that is
        // 885 by 1497 pixels.
        mAppListContainer.setLayoutParams(new LayoutParams((int) (dm.widthPixels * 0.82),
                (int) (dm.heightPixels * 0.78), Gravity.CENTER));
        addView(mAppListContainer);

        ViewGroup vg = mAppListContainer.findViewById(R.id.multi_check_viewgroup);
        mAppGridView = new AppGridView(getContext());
        mAppGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        vg.addView(mAppGridView);

        View okBtn = mAppListContainer.findViewById(R.id.finish_btn);
        // Replacing the inflated ids with ID_OK and ID_CANCEL is what lets onClick match them; the
        // buttons can no longer be found by their layout ids.
        okBtn.setId(ID_OK);
        okBtn.setOnClickListener(this);
        View cancelBtn = mAppListContainer.findViewById(R.id.cancle_btn);
        cancelBtn.setId(ID_CANCEL);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case ID_CANCEL:
                setVisibility(View.GONE);
                break;
            case ID_OK:
                ArrayList<AppItem> appItemList = mAppGridView.getOnSelectedItems();
                // With 11 items selected nothing is saved and the button shows the not_ok text
                // followed by " 10"; exactly 10 is still accepted.
                if (appItemList.size() > AppAdapter.MAX_SIZE) {
                    ((Button) view).setText(getResources().getString(R.string.not_ok) + " "
                            + AppAdapter.MAX_SIZE);
                } else {
                    ((Button) view).setText(R.string.ok);
                    saveAppItem(appItemList);
                    // The listener runs after the rows are written, so it can read the new list.
                    if (mOnAppListChangeListener != null) {
                        mOnAppListChangeListener.onListChange();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void saveAppItem(ArrayList<AppItem> list) {
        // Every row is deleted and then re-inserted, so the table then holds one row per given
        // item in list order; an empty list leaves it empty.
        ContentResolver cr = getContext().getContentResolver();
        // 先删除（相当于更新）
        cr.delete(AppConstant.CONTENT_URI, null, null);
        // 再逐个写进数据库
        for (AppItem item : list) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Each icon is stored as PNG bytes; PNG is lossless, so the quality value 100 has no
            // effect.
            item.mIcon.compress(Bitmap.CompressFormat.PNG, 100, os);
            byte[] icon = os.toByteArray();
            ContentValues values = new ContentValues();
            values.put(AppConstant.APPNAME, item.mAPPName);
            values.put(AppConstant.PKGNAME, item.mPkgName);
            values.put(AppConstant.MAINCLASS, item.mMainClassName);
            values.put(AppConstant.ICON, icon);
            cr.insert(AppConstant.CONTENT_URI, values);
            Log.i("TEST", item.mPkgName + " : " + item.mMainClassName);
        }

        setVisibility(View.GONE);
    }

    // 拦截所有触摸事件，不让其传到下层
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Children such as the grid and buttons still handle their own touches first; only events
        // they leave unhandled, including taps on the dimmed margin, end here.
        return true;
    }

    public void onDestroy() {
        mOnAppListChangeListener = null;
        // The grid stops posting loaded items, recycles its icons and empties its list.
        mAppGridView.onDestroy();
    }

    public void setOnAppListChangeListener(OnAppListChangeListener onAppListChangeListener) {
        mOnAppListChangeListener = onAppListChangeListener;
    }

    public void refreshGridView() {
        // Re-reads the stored rows and resets each item's check mark to match them.
        mAppGridView.refresh();
    }
}
