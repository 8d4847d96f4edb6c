/*
 * Turns a tap on one of the six filter menu rows into a filter choice on the activity. Menu
 * position p selects filter p - 1, so row 0 selects -1 and clears the filter. It then marks the
 * row in the menu adapter and stores the position in the static filterIndex, which every
 * AccountBaseActivity shares.
 */
package com.sysato.kankan.myqianxun;

import com.sysato.kankan.view.MenuPopupListener;

final class AccountMenuListener implements MenuPopupListener {

    final AccountBaseActivity activity;

    AccountMenuListener(AccountBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        // do nothing
    }

    @Override
    public final void onItemSelected(int position) {
        switch (position) {
            // For example, position 3 calls select(2). A position outside 0 to 5 selects nothing,
            // but it is still stored below.
            case 0:
                activity.filterOptions.select(-1);
                break;            
            case 1:
                activity.filterOptions.select(0);
                break;
            case 2:
                activity.filterOptions.select(1);
                break;
            case 3:
                activity.filterOptions.select(2);
                break;
            case 4:
                activity.filterOptions.select(3);
                break;
            case 5:
                activity.filterOptions.select(4);
                break;
        }
        activity.filterAdapter.setSelectedIndex(position);
        AccountBaseActivity.filterIndex = position;
    }

}
