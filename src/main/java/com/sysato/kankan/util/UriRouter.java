/*
 * Turns a URI string into navigation. URIs of the app's own scheme pick a screen by host and take
 * their arguments from the path; any other scheme is handed to the system as a VIEW intent. Paths
 * are split on "/", and since a path begins with "/", element 0 is empty and arguments start at
 * index 1. parseVideoId uses the same split to read only a video id.
 */
package com.sysato.kankan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sysato.kankan.ChannelsActivity;
import com.sysato.kankan.MoreActivity;
import com.sysato.kankan.SearchActivity;
import com.sysato.kankan.service.types.VideoInfo;

public final class UriRouter {
    public static int parseVideoId(Uri uri) {
        int videoId = -1;
        // For example, host videos with path /123 splits to ["", "123"] and gives 123. Any other
        // scheme or host gives -1, and a non-numeric id throws NumberFormatException.
        if (uri != null && "truecolor-kankan".equals(uri.getScheme())) {
            String host = uri.getHost();
            String path = uri.getPath();
            if ("videos".equals(host)) {
                String[] segments = path.split("/");
                if (segments.length >= 2) {
                    videoId = Integer.parseInt(segments[1]);
                }
            }
        }
        return videoId;
    }
    
    public static void openUri(Activity activity, String uriStr) {
        if (uriStr == null) {
            return;
        }
        
        Uri uri = Uri.parse(uriStr);
        if (uri == null) {
            return;
        }
        // 看看scheme是否是应用定义的
        String scheme = uri.getScheme();
        if (!"truecolor-kankan".equals(scheme)) {
            // Any other scheme, null included, goes to a VIEW intent; a failure such as no
            // activity handling it is swallowed.
            try {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(intent);
            } catch (Exception e) {
            }
            return;
        }
        int videoId = -1;
        int episodeId = -1;
        String host = uri.getHost();
        String path = uri.getPath();
        // split drops trailing empty strings, so /123/ gives the same two elements as /123. A
        // non-numeric id in any branch below throws, since parseInt is not guarded.
        String[] segments = path.split("/");
        if ("feedbacks".equals(host)) {
            Intent intent = new Intent(activity, MoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_feedback", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if ("search".equals(host)) {
            if (segments != null && segments.length > 1) {
                Intent intent = new Intent(activity, SearchActivity.class);
                Bundle bundle = new Bundle();
                // getPath returns the decoded path, so the search word arrives unescaped.
                bundle.putString("search_word", segments[1]);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if ("categories".equals(host)) {
            if (segments != null && segments.length > 1) {
                Intent intent = new Intent(activity, SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("show_category", Integer.parseInt(segments[1]));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if ("videos".equals(host)) {
            if (segments == null) {
                return;
            }
            VideoInfo videoInfo;
            // Two elements, as in /123, go to openVideoDetail. More elements, as in /123/x/7, go
            // to openPlayer with episode 7, and /123/x goes with episode -1. Element 2 is never
            // read.
            if (segments.length == 2) {
                videoId = Integer.parseInt(segments[1]);
                videoInfo = ContentCache.getVideoInfo(videoId);
                if (videoInfo == null) {
                    // For an uncached video, the id goes to createVideoInfoTask instead of opening a
                    // screen here.
                    TaskFactory.createVideoInfoTask(activity, videoId);
                } else {
                    VideoUtils.openVideoDetail(activity, videoInfo);
                }
            } else if (segments.length > 2) {
                videoId = Integer.parseInt(segments[1]);
                if (segments.length >= 4) {
                    episodeId = Integer.parseInt(segments[3]);
                }
                videoInfo = ContentCache.getVideoInfo(videoId);
                if (videoInfo == null) {
                    TaskFactory.createVideoInfoTask(activity, videoId);
                } else {
                    VideoUtils.openPlayer(activity, videoInfo, episodeId);
                }
            }
        } else if ("toplist".equals(host)) {
            // For example, /2/1 opens ChannelsActivity with type 2 and order 1. The calling
            // activity then returns RESULT_OK and finishes, which no other branch does.
            if (segments.length >= 3) {
                int type = 0, order = 0;
                type = Integer.parseInt(segments[1]);
                order = Integer.parseInt(segments[2]);
                Intent intent = new Intent(activity, ChannelsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putInt("order", order);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.setResult(Activity.RESULT_OK); 
                activity.finish();
            }
        }
    }
}
