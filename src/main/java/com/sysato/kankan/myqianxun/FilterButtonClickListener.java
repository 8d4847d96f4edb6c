/*
 * Click handler that opens the account page's filter popup under that page's filter button.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

final class FilterButtonClickListener implements View.OnClickListener {

    /**
     * Both the popup owner and its anchor view come from this activity.
     */
    final AccountBaseActivity activity;

    FilterButtonClickListener(AccountBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only toggles the filter menu anchored at the activity's filter button. Nothing is
        // reloaded here.
        AccountBaseActivity.showFilterPopup(activity, activity.filterButton);
    }

}
