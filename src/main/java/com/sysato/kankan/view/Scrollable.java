package com.sysato.kankan.view;

/**
 * Lets callers ask whether a view can scroll further in each direction.
 */
public abstract interface Scrollable {

	public abstract boolean canScrollDown();

	public abstract boolean canScrollUp();
	
}
