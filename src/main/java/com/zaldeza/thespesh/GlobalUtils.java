package com.zaldeza.thespesh;

import android.view.View;

/**
 * Shared callback types.
 */
public class GlobalUtils {

	/**
	 * Called when an item view is clicked; viewType tells what kind of item it is.
	 */
	public interface ItemClikListener {
		void onItemClick(View view, int viewType, int position);
	}
}
