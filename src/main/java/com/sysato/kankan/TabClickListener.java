/*
 * Switches tabs on click, calling navigateToTab only when the view's tab index differs from
 * MainActivity's selectedTab, so tapping the current tab does nothing.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

final class TabClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    TabClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        if (MainActivity.getTabIndex(view) != activity.selectedTab) {
            VideoUtils.navigateToTab(activity, view.getId());
        }
    }
}
