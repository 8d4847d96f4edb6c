/*
 * Covers are fetched by position, from 0 to getCount() - 1.
 */
package com.sysato.kankan.view;

import android.database.DataSetObserver;
import android.graphics.Bitmap;

/**
 * Supplies the covers that CoverFlowOpenGL draws. setCurrentItem is called on the GL thread at
 * every frame.
 */
public interface CoverFlowAdapter {
	int getCount();

	Bitmap getImage(int position);

	/**
	 * Called off the UI thread, so implementations must post any view changes.
	 */
	void setCurrentItem(int position);

	void onItemClick(int position);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
