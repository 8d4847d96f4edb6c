/*
 * A home pager page inflated from page_item, exposing its cover, cover logo and list;
 * HomePagerAdapter sets the cover bitmap, hides the logo when one loads, and attaches the list
 * adapter.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysato.yingshi.R;

final class HomePageView extends LinearLayout {
    public ImageView cover;
    public ImageView coverLogo;
    public ListView list;
    
    public HomePageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.page_item, this);
        
        this.cover = (ImageView)findViewById(R.id.cover);
        this.coverLogo = (ImageView)findViewById(R.id.cover_logo);
        this.list = (ListView)findViewById(R.id.list);
    }
}
