package com.sysato.kankan;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.ImageCache;

/**
 * Pages never end: getCount is Integer.MAX_VALUE, and positions wrap onto the collections array
 * through pageOffset.
 */
final class HomePagerAdapter extends PagerAdapter {
    final HomeActivity activity;
    
    /* The offset between position and the index in the array of collections; */
    private int pageOffset;
    
    Context context;

    HomePagerAdapter(HomeActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }
    
    /**
     * Calculate the index in the array of collections by the relative position of current to the initial page
     * @param position the current position of the current page
     * @return the corresponding index in the array of collections
     */
    final int getRealPosition(int position) {
        // Example: 3 collections, pageOffset 2, position 7 gives (2 + 7) % 3 = 1. Returns -1 when
        // no collections are loaded.
        if (activity.collections != null && activity.collections.collections != null && activity.collections.collections.length > 0) {
            return (pageOffset + position) % activity.collections.collections.length;
        }
        return -1;
    }
    
    public final void setCollections(Collections collections, int position) {
        // A null or empty list keeps the existing adapters and only puts the current one into
        // loading state.
        if (collections == null || collections.collections == null || collections.collections.length == 0) {
            if (activity.currentAdapter != null) {
                activity.currentAdapter.setState(1);
            }
        } else if (collections != activity.collections) {
            // From here the page at position shows collection 0: with 4 collections and position
            // 10, pageOffset = 4 - 10 % 4 = 2, and (2 + 10) % 4 = 0. The same collections again
            // keep the adapters and the mapping, so the page shown keeps its collection.
            activity.collections = collections;
            
            // create the corresponding array of collection adapters
            int length = collections.collections.length;
            activity.adapters = new CollectionAdapter[length];
            for (int i = 0; i < length; i++) {
                activity.adapters[i] = new CollectionAdapter(activity, context, collections.collections[i]);
                // Each adapter starts from the cached list; a null result leaves it in loading
                // state.
                activity.adapters[i].setList(ContentCache.getCollectionList(context, collections.collections[i].id, false));
            }
            
            // set up the offset between position and index
            pageOffset = length - position % length;
        }
        // Runs on both paths so the pager rebuilds its pages.
        notifyDataSetChanged();
    }
    
    public final boolean hasNoCollections() {
        return activity.collections == null || activity.collections.collections == null || activity.collections.collections.length <= 0;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // the page's registration of the layout listener goes with it
        ((HomePageView)object).list.getViewTreeObserver().removeGlobalOnLayoutListener(activity.layoutListener);
        container.removeView((View)object);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
    }

    @Override
    public final int getCount() {
        // Effectively endless, so the user can keep swiping; getRealPosition maps every position
        // back into range.
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        HomePageView page = new HomePageView(this.context);
        // The page id is its pager position.
        page.setId(position);
        
        // set up a listener to get the container's height
        page.list.getViewTreeObserver().addOnGlobalLayoutListener(activity.layoutListener);
        
        // Without collections the page gets the empty adapter and no click or scroll listeners.
        if (activity.collections != null && activity.collections.collections != null && activity.collections.collections.length > 0) {
            // set up the current cover
            int index = getRealPosition(position);
            CollectionAdapter adapter = activity.adapters[index];
            // The cover is the tag at the adapter's random index; on a cache miss the default
            // cover and logo stay.
            if (adapter.randomIndex >= 0) {
                String tag = activity.collections.collections[index].imageUrls[adapter.randomIndex];
                Bitmap bitmap = ImageCache.loadBitmap(context, tag, false);
                if (bitmap != null) {
                    page.cover.setImageBitmap(bitmap);
                    page.coverLogo.setVisibility(View.GONE);
                }
            }
            page.cover.setOnClickListener(activity.coverClickListener);
            
            // set up the corresponding collection adapter
            page.list.setOnItemClickListener(activity.itemClickListener);
            page.list.setOnScrollListener(activity.scrollListener);
            page.list.setAdapter(adapter);
        } else {
            page.list.setAdapter(activity.emptyAdapter);
        }
        
        container.addView(page);
        return page;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, since instantiateItem returns the view it adds.
        return view == object;
    }

    @Override
    public final void startUpdate(ViewGroup container) {
    }

}
