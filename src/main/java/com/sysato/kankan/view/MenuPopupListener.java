/*
 * Callbacks that a MenuPopupWindow sends when it closes or when a row is picked.
 */
package com.sysato.kankan.view;

public interface MenuPopupListener
{
    void onDismiss();
    void onItemSelected(int position);
}
