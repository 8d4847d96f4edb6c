package com.sysato.kankan.view;

/**
 * Lets callers ask whether a view can scroll further in each direction, and tells QxListView's
 * listener when a pull of its header or footer ends (true collapses it).
 */
public interface Scrollable {

	boolean canScrollDown();

	boolean canScrollUp();

	boolean onHeaderPullStop();

	boolean onFooterPullStop();
	
}
