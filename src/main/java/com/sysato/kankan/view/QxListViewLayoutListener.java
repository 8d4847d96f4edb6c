/*
 * On each global layout pass, copies the current heights of the header and footer views into
 * QxListView, skipping any view that is null. The list therefore always holds their latest
 * laid-out sizes.
 */
package com.sysato.kankan.view;

import android.view.ViewTreeObserver;

final class QxListViewLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    QxListViewLayoutListener(QxListView list)
    {
        this.list = list;
    }

    public final void onGlobalLayout()
    {
        if(list.headerView != null)
            list.headerDefaultHeight = list.headerView.getHeight();
        if(list.footerView != null)
            list.footerDefaultHeight = list.footerView.getHeight();
    }

    final QxListView list;
}
