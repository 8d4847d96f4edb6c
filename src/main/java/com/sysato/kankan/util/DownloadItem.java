/*
 * Mutable progress record for one episode download. DownloadTask updates it segment by segment and
 * passes it to DownloadManager.saveTask.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSite;

public final class DownloadItem {
    public int videoId = -1;
    public VideoInfo videoInfo = null;
    
    public int episodeId = -1;
    public VideoSite site = null;
    public String siteType = null;
    
    public String filePath = null;
    
    /**
     * 0 is none of the listed states; DownloadTask keeps downloading only while this is 1.
     */
    public int status = 0;  // 1 - running, 2 - completed, 3 - failed
    
    public int segmentCount = -1;
    public int completedSegment = -1;
    /**
     * Counts only fully finished segments; the segment in progress is counted in offset until it
     * completes.
     */
    public int downloadedBytes = 0;

    public int offset = 0; // 当前downloading的segment的下载进度
    public int totalLength = -1; // 当前downloading的segment的总长
    
    public int position = -1;

    /**
     * Link to the running task; cleared when the download fails or completes.
     */
    public DownloadTask task = null;
}
