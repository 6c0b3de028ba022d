/*
 * Adapts a list of AppItem objects to a grid of AppItemView rows and keeps a separate list of the
 * items reported as selected. The item list is the caller's own list object, so items the caller
 * adds show up after notifyDataSetChanged. Each new row view gets this adapter as its selection
 * listener, and setSelectedList rebuilds the selection from an array.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter implements OnSelectedListener {

    /** 用户最多能选择的应用 **/
    public static final int MAX_SIZE = 10;
    private ArrayList<AppItem> mAppItemList;
    private Context mContext;
    /** 选择的应用数据 **/
    private ArrayList<AppItem> mSelectItemList;

    public AppAdapter(Context context, ArrayList<AppItem> data) {
        mContext = context;
        mAppItemList = data;
        mSelectItemList = new ArrayList<AppItem>();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem item = (AppItem) getItem(position);
        AppItemView itemView = (AppItemView) view;
        // The view toggles itself and returns its new state, which is stored on the item so a
        // recycled view redrawn by refresh shows the same check.
        item.mIsChecked = itemView.onSelected();
    }

    @Override
    public int getCount() {
        return mAppItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItem item = (AppItem) getItem(position);
        AppItemView itemView;
        if (convertView == null) {
            itemView = new AppItemView(mContext);
            // The listener is set only on newly made views; recycled views already carry it.
            itemView.setOnSelectedListener(this);
        } else {
            itemView = (AppItemView) convertView;
        }

        itemView.refresh(item);
        return itemView;
    }

    public void setSelectedList(AppItem[] items) {
        // Null slots are skipped, so an array [null, B] leaves only B selected; order follows the
        // array.
        mSelectItemList.clear();
        for (AppItem item : items) {
            if (item != null) {
                onSelected(item, true);
            }
        }
    }

    @Override
    public void onSelected(AppItem item, boolean selected) {
        if (selected) {
            mSelectItemList.add(item);
        } else {
            if (mSelectItemList.contains(item)) {
                mSelectItemList.remove(item);
            }
        }
    }

    public ArrayList<AppItem> getOnSelectedItems() {
        return mSelectItemList;
    }
}
