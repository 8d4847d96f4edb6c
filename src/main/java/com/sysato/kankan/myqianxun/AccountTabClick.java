/*
 * Turns clicks on the four account tabs into tab switches. The history, favorite, download and
 * message views map to indices 0 to 3. AccountBaseActivity.switchTab runs only when that index
 * differs from the static selectedTab, so clicking the tab already shown does nothing. Any other
 * view id is ignored.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.yingshi.R;

final class AccountTabClick implements View.OnClickListener
{
    final AccountBaseActivity activity;
    
    AccountTabClick(AccountBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        switch(v.getId()) {
            case R.id.history: 
                if(AccountBaseActivity.selectedTab != 0)
                    activity.switchTab(0);
                break;

            case R.id.favorite: 
                if(AccountBaseActivity.selectedTab != 1)
                    activity.switchTab(1);
                break;

            case R.id.download: 
                if(AccountBaseActivity.selectedTab != 2)
                    activity.switchTab(2);
                break;

            case R.id.message: 
                if(AccountBaseActivity.selectedTab != 3)
                    activity.switchTab(3);
                break;
        }
    }
}
