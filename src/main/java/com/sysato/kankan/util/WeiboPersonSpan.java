/*
 * Click handling for linked person names: the span keeps the Activity it was built with and starts
 * WeiboActivity from it.
 */
package com.sysato.kankan.util;

import android.app.Activity;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.sysato.kankan.WeiboActivity;
import com.sysato.kankan.service.types.VideoInfo;

/**
 * On click, this span ignores the URL passed to super. It opens the person's weibo page in
 * WeiboActivity instead.
 */
final class WeiboPersonSpan extends URLSpan {
    final VideoInfo.Person person;
    final Activity activity;
    
    WeiboPersonSpan(String url, VideoInfo.Person person, Activity activity) {
        // URLSpan still keeps the URL, so getURL returns it even though onClick never reads it.
        super(url);
        this.person = person;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View widget) {
        Intent intent = new Intent(this.activity, WeiboActivity.class);
        intent.putExtra("weibo_cur_person", this.person);
        this.activity.startActivity(intent);
    }
}
