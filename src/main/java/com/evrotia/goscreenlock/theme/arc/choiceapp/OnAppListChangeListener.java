/*
 * Callback notified when the selected app list changes.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

public interface OnAppListChangeListener {
	public void onListChange();
}
