/*
 * Callback interface that receives an AppItem together with its boolean checked flag.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

public interface OnSelectedListener {
	public void onSelected(AppItem item, boolean isChecked);
}
