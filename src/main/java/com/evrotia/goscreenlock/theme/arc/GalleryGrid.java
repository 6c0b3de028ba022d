/*
 * Shows the apps that can pick an image from external storage as a three-column grid of icons with
 * labels, and remembers which one the user tapped. The constructor queries matching activities
 * through getActivities, prunes entries whose package yields no available intent, then attaches
 * the adapter. Each cell's icon view carries its list position as its view id, so a tap stores
 * that position and redraws the grid to move the selection mark. getCurrentSelect turns the stored
 * position back into a package name.
 */
package com.evrotia.goscreenlock.theme.arc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GalleryGrid extends GridView {
	/**
	 * Candidate activities in display order; the adapter, the click handler and getCurrentSelect
	 * all index into this same list by position.
	 */
	private List<ResolveInfo> mAppItemList = new ArrayList<ResolveInfo>();
	/**
	 * Grid width in pixels; every cell and icon size in getView is a fraction of it.
	 */
	private int mViewWidth;
	/**
	 * Position of the tapped entry, or -1 while nothing has been tapped yet.
	 */
	private int mCurrentPosition = -1;
	public GalleryGrid(Context context) {
		super(context);
		setNumColumns(3);
		setSelector(android.R.color.transparent);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide screen gives an 864-pixel grid, and a 1920-pixel-high
		// screen gives a 1344-pixel grid height.
		mViewWidth = (int) (dm.widthPixels * 0.8);
		int h = (int) (dm.heightPixels * 0.7);
		setLayoutParams(new FrameLayout.LayoutParams(mViewWidth, h, Gravity.CENTER));
		// The query result replaces the initial empty list, and pruning runs before the adapter is
		// attached, so removed entries are never drawn.
		mAppItemList = getActivities(getContext());
		if(mAppItemList != null && mAppItemList.size() > 0) {
			removeUnavailable(mAppItemList, getContext());
		} 
		setAdapter(new AppAdapter());
	}
	
	/**
	 * Asks the PackageManager for every activity that handles ACTION_PICK on the external images
	 * content URI with the default category, with no extra flags.
	 */
	public static List<ResolveInfo> getActivities(Context context) {
	    Intent intent = new Intent(Intent.ACTION_PICK,
	      MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    PackageManager pm = context.getPackageManager();
	    return pm.queryIntentActivities(intent, 0);
	}
	
	/**
	 * Returns null when nothing has been tapped (position -1) or when the stored position is
	 * outside the list.
	 */
	public String getCurrentSelect() {
		String pkg = null;
		if(mCurrentPosition >= 0 && mCurrentPosition < mAppItemList.size()) {
			ResolveInfo item = mAppItemList.get(mCurrentPosition);
			 pkg = item.activityInfo.packageName;
		}
		return pkg;
	}
	
	/**
	 * Removes entries whose package name is null, and entries for which Global.isIntentAvailable
	 * rejects the intent that Global.getIntentByPackageName builds for the package; null entries
	 * are left in place.
	 */
	private void removeUnavailable(List<ResolveInfo> list, Context context) {
		try {
			int count = list.size();
			// Walk backwards so that removing entries does not skip the following ones
			for (int i = count - 1; i >= 0; i--) {
				ResolveInfo candidate = list.get(i);
				if (candidate != null) {
					if (candidate.activityInfo.packageName == null) {
						mAppItemList.remove(candidate);
					} else {
						Intent intent = Global.getIntentByPackageName(context, candidate.activityInfo.packageName);
						if (!Global.isIntentAvailable(context, intent)) {
							mAppItemList.remove(candidate);
						} 
					}
				}
			}
		}
		catch (Exception e) {	
			// An exception stops the walk and is only printed, so entries from the failing index
			// down to 0 stay unchecked.
			e.printStackTrace();
		}
	}
	
	/**
	 * Feeds the list to the grid and also receives taps on each cell's icon view.
	 */
	class AppAdapter extends BaseAdapter implements OnClickListener {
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
			ResolveInfo item = (ResolveInfo) getItem(position);
			LinearLayout itemView = null;
			// A new cell is built only when there is no recycled view; its children get string
			// tags so that the lines below can find them again in either case.
			if (convertView == null) {
				itemView = new LinearLayout(getContext());
				// With an 864-pixel grid, a cell is 328 pixels high, the icon frame is 259 pixels
				// high and the icon is a 198-pixel square.
				int w = (int) (mViewWidth * 0.23f);
				int h = (int) (mViewWidth * 0.38f);
				itemView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, h));
				itemView.setOrientation(LinearLayout.VERTICAL);
				
				FrameLayout frameLayout = new FrameLayout(getContext());
				itemView.addView(frameLayout);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, (int) (mViewWidth * 0.3f));
				frameLayout.setLayoutParams(layout);
				
				FrameLayout.LayoutParams iconBGLayout = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				int margins = Global.dip2px(8);
				iconBGLayout.setMargins(margins, margins, margins, margins);
				ImageView iconBG = new ImageView(getContext());				
				iconBG.setLayoutParams(iconBGLayout);
				iconBG.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iconBG.setBackgroundResource(R.drawable.chiceapp_icon_up);
				frameLayout.addView(iconBG);
				
				FrameLayout.LayoutParams iconViewLayout = new FrameLayout.LayoutParams( w,w, Gravity.CENTER);
				margins = Global.dip2px(3);
				iconViewLayout.setMargins(margins, margins, margins, margins);
				
				View iconView = new View(getContext());
				iconView.setLayoutParams(iconViewLayout);
				iconView.setTag("icon");
				frameLayout.addView(iconView);
				
				ImageView selectedView = new ImageView(getContext());
				selectedView.setBackgroundResource(R.drawable.chiceapp_folder_select);
				FrameLayout.LayoutParams checkbox = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.RIGHT|Gravity.TOP);
				margins = Global.dip2px(8);
				checkbox.setMargins(margins, margins, margins, margins);
				selectedView.setLayoutParams(checkbox);
				selectedView.setTag("selector");
				// The selection mark starts hidden; its visibility is set again on every bind
				// below.
				selectedView.setVisibility(INVISIBLE);
				frameLayout.addView(selectedView);
				
				TextView appName = new TextView(getContext());				
				AbsListView.LayoutParams name = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				appName.setLayoutParams(name);
				appName.setTag("name");
				appName.setGravity(Gravity.CENTER);
				appName.setTextColor(Color.WHITE);
				appName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
				appName.setSingleLine(true);
				appName.setGravity(Gravity.CENTER_HORIZONTAL);
				appName.setEllipsize(TextUtils.TruncateAt.END);	
				itemView.addView(appName);
			} else {
				itemView = (LinearLayout) convertView;
			}
			
			// The icon, label and position are bound on every call because a recycled cell still
			// holds another entry's data.
			PackageManager pManager = getContext().getPackageManager();
			Drawable d = item.loadIcon(pManager);	
			View v = itemView.findViewWithTag("icon");
			v.setOnClickListener(this);
			// The view id stores the position so that onClick can read it back.
			v.setId(position);
			v.setBackgroundDrawable(d);
			CharSequence label = item.loadLabel(pManager);
			if (label != null) {
				TextView tv = itemView.findViewWithTag("name");
				tv.setText(label);
			}
			View select = itemView.findViewWithTag("selector");
			// Only the cell at the stored position shows the mark, so one tap moves the mark away
			// from the previously chosen cell.
			select.setVisibility(mCurrentPosition == position ? VISIBLE : INVISIBLE);
			itemView.setTag(position);		
			return itemView;		
		}
		
		@Override
		public void onClick(View v) {
			// Re-running getView for every visible cell is what moves the selection mark.
			mCurrentPosition = v.getId();
			notifyDataSetChanged();
		}		
	}

}
