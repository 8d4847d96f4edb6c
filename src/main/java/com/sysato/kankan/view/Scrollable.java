package com.sysato.kankan.view;

/**
 * Lets callers ask whether a view can scroll further in each direction, and tells QxListView's
 * listener when a pull of its header or footer ends (true collapses it).
 */
public abstract interface Scrollable {

	public abstract boolean canScrollDown();

	public abstract boolean canScrollUp();

	public abstract boolean onHeaderPullStop();

	public abstract boolean onFooterPullStop();
	
}
