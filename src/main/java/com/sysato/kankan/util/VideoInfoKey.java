/*
 * Keys ContentCache's video-info table by video id alone: equal ids give equal keys, and the id
 * itself serves as the hash.
 */
package com.sysato.kankan.util;

final class VideoInfoKey {

    int videoId;

    public final boolean equals(Object o) {
        if (o == null || !(o instanceof VideoInfoKey))
            return false;
        VideoInfoKey another = (VideoInfoKey) o;
        if (videoId == another.videoId)
            return true;
        return false;
    }

    public final int hashCode() {
        return videoId;
    }

    public VideoInfoKey(int videoId) {
        this.videoId = videoId;
    }
}
