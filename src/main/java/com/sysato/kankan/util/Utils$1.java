package com.sysato.kankan.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;

/**
 * On click, this span ignores the URL passed to super. It opens a weibo page built from
 * person.weiboId instead.
 */
final class Utils$1 extends URLSpan {
    final VideoInfo.Person person;
    final Activity activity;
    
    Utils$1(String url, VideoInfo.Person person2, Activity activity2) {
        super(url);
        this.person = person2;
        this.activity = activity2;
    }
    
    @Override
    public final void onClick(View widget) {
        try {
            StringBuilder append = new StringBuilder("http://weibo.com/").append(this.person.weiboId);
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(append.toString()));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
