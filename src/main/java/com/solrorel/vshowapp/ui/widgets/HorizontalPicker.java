/*
 * Declares only a nested callback type through which a picker reports the index it has settled on;
 * the enclosing class has no other members.
 */
package com.solrorel.vshowapp.ui.widgets;

/**
 * Holds the item-selection callback of the record screen's function picker (RecordActivity
 * implements it); the code uses nothing else of it.
 */
public class HorizontalPicker {

	public interface OnItemSelected {
		/** The picker settled on the item at index. */
		void onItemSelected(int index);
	}
}
