package com.evrotia.goscreenlock.theme.arc.view.impl;

/**
 * A part of the lock screen driven by RootView's update thread.
 */
public interface IUpdateable {

	/**
	 * Called on each pass of the update thread, off the UI thread; via is the pass counter.
	 */
	public void updateTogether(int via);

	public void onDestroy();
}
