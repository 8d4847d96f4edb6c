package com.sysato.kankan.view;

/**
 * Callbacks for a menu popup: dismissal, and the position of the chosen row.
 */
public interface MenuPopupListener
{
    public abstract void onDismiss();
    public abstract void onItemSelected(int position);
}
