package com.evrotia.goscreenlock.theme.arc.choiceapp;

public interface OnSelecedtListener {
	public void onSelected(AppItem item, boolean isChecked);
}
