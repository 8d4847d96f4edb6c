/*
 * Keeps the home activity in step with the pager. When a page is selected, it maps the pager
 * position to a collection index, makes that collection's adapter current, resets the scroll state
 * and refreshes. It then sets the title and moves the highlight in the spot bar.
 */
package com.sysato.kankan;

import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sysato.kankan.util.ContentCache;
import com.sysato.yingshi.R;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeActivity activity;
    
    HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public final void onPageSelected(int position) {
        // update the current adapter
        activity.currentPageId = position;
        int realPosition = activity.pagerAdapter.getRealPosition(position);
        // getRealPosition gives -1 while there are no collections, so only the title changes, and
        // currentAdapter and the spots keep their old values.
        if (realPosition < 0) {
            activity.titleView.setText(R.string.home);
        } else {
            CollectionAdapter current = activity.adapters[realPosition];
            activity.currentAdapter = current;
            // A page switch resets scrollState to idle before refreshCollections runs for the new
            // adapter.
            activity.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            activity.refreshCollections();
            if (current.collection == null) {
                activity.titleView.setText(R.string.home);
            } else {
                // An adapter that is still empty asks ContentCache again with the flag true, while
                // HomePagerAdapter passes false when it first fills the adapters.
                if (current.isEmpty()) {
                    current.setList(ContentCache.getCollectionList(activity, current.collection.id, true));
                }
                activity.titleView.setText(current.collection.title);
            }
            
            // highlight the corresponding spot in the activator bar
            int count = activity.spotContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                ImageView spot = (ImageView) activity.spotContainer.getChildAt(i);
                // Spots are matched to the collection index, not the pager position, so every page
                // that wraps to the same collection lights the same spot.
                if (i == realPosition) {
                    spot.setImageResource(R.drawable.page_spot_select);
                } else {
                    spot.setImageResource(R.drawable.page_spot_unselect);
                }
            }
        }
    }
}
