package com.sysato.kankan.view;

/**
 * Listener of DropListView's row drags; the list starts a drag only while one is set.
 */
public interface DragListener {

}
