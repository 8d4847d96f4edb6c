/*
 * Downloads the URL segments of one DownloadItem into separate files, one after another. It
 * resumes from item.completedSegment + 1 and, inside a segment, from item.offset through an HTTP
 * Range request. The item is shared state: the loop runs only while item.status is 1, so setting
 * the status elsewhere stops the download once the current stream ends. Each finished segment is
 * saved through DownloadManager.saveTask and broadcast. Failure goes through markFailed (status
 * 3), full success sets status 2, and onCancelled disconnects the open connection.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sysato.kankan.service.types.VideoSite;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask extends BackgroundTask {
    private String currentPath;
    private DownloadItem item;
    /**
     * Counts read failures over the whole run, not per segment. It is reset only when execute
     * starts, and the fifth failure fails the item.
     */
    private int retryCount;
    /**
     * Held in a field so onCancelled can disconnect the transfer in progress.
     */
    private HttpURLConnection connection = null;
    
    public DownloadTask(Context context, DownloadItem item) {
        super(context);
        this.item = item;
        this.currentPath = null;
    }
    
    /**
     * Records failure in this order: status 3, task link cleared, item saved, one update broadcast
     * carrying the item's ids, then a notification refresh.
     */
    private void markFailed() {
        this.item.status = 3;
        this.item.task = null;
        DownloadManager.saveTask(this.context, this.item);
        Intent intent = new Intent("com.sysato.kankan.intent.action.download_update");
        intent.putExtra("video_id", this.item.videoId);
        intent.putExtra("episode_id", this.item.episodeId);
        intent.putExtra("site_type", this.item.siteType);
        this.context.sendBroadcast(intent);
        DownloadManager.updateNotification(this.context, this.item);
    }
    
    // 任务下载开始
    @Override
    protected final void execute() {
        VideoSite.Site siteEntry;
        // With no item or no video info, execute returns without changing status, saving or
        // broadcasting.
        if(item == null || item.videoInfo == null){
            return;
        }
        // An item whose folder ensureLocalDir can't make fails at once, without touching the network.
        if(!DownloadManager.ensureLocalDir(item)){
            markFailed();
            return;
        }
        item.site = VideoSiteCache.getSite(this.context, item.videoInfo, item.episodeId);
        // A segment list is used only when a site was found, it has an entry for siteType, and
        // that entry has URLs; every other case fails the item.
        if(item.site == null){
            siteEntry = null;
        }else if(DownloadManager.findSiteIndex(item.site, item.siteType) < 0){
            siteEntry = null;
        }else{
            int siteIndex = DownloadManager.findSiteIndex(item.site, item.siteType);
            if(siteIndex < 0 || item.site.sites[siteIndex].urls == null)
                siteEntry = null;
            else
                siteEntry = item.site.sites[siteIndex];
        }

        if(siteEntry == null){
        	markFailed();
            return;
        }
        
        String[] segments = siteEntry.urls;
        item.segmentCount = segments.length;

        this.retryCount = 0;
        // Resume point: the default completedSegment of -1 starts at segment 0, and
        // completedSegment 2 starts at segment 3.
        int i = item.completedSegment + 1;
        byte[] buffer = new byte[8192];
        while (item.status == 1 && i < segments.length) {
            // Letters, digits, unreserved marks and / : % ? = are kept as they are; any other
            // character, space included, is percent-encoded.
            String url = Uri.encode(segments[i], "/:%?=");
            currentPath = DownloadManager.buildSegmentPath(item, i);
            File f = new File(currentPath);
            RandomAccessFile file;
            try{
            	// offset > 0 means part of this segment is already on disk. The code appends at
            	// offset if the file still exists, and otherwise restarts from zero; with no
            	// offset, any old file is replaced by an empty one.
            	if(item.offset>0){
            		if(!f.exists()){
	            		item.offset = 0;
	            		f.createNewFile();
	            		file = new RandomAccessFile(f, "rw");
            		}else{
            			file = new RandomAccessFile(f, "rw");
            			file.seek(item.offset);
            		}
            	}else{
            		if(f.exists() && f.isFile()){
            			f.delete();
            		}
            		f.createNewFile();
            		file = new RandomAccessFile(f, "rw");
            	}
            }catch (IOException e) {
            	markFailed();
                return;
            }
            
            InputStream stream;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if(item.offset>0){
                	// For example, offset 4096 sends bytes=4096-, asking for the rest of the
                	// segment.
                	connection.setRequestProperty("Range", "bytes="+item.offset+"-");
                }
                connection.connect();
                stream = connection.getInputStream();
                if(item.offset>0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
                	// The server ignored the Range and sends the whole segment, so it is written
                	// from the start.
                	item.offset = 0;
                	// setLength(0) also moves the file pointer back to 0, so the full body is
                	// written from the start.
                	file.setLength(0);
                }
                // For example, a 206 response of 10000 bytes at offset 4096 gives 14096; an
                // unknown length (-1) gives offset - 1.
                item.totalLength = item.offset + connection.getContentLength();
            } catch (IOException e) {
            	if(item.offset>0){// 续传失败，从头重新下载该分段
            		item.offset = 0;
            		// retryCount is not raised here. With offset 0, the next pass deletes and
            		// recreates this segment's file.
            		continue;
            	}
                markFailed();
                return;
            }

            try {
                int length;
            	do {
            		length = stream.read(buffer);
            		// Bytes read after status leaves 1 are not written, but reading continues to
            		// end of stream; the segment then stays unfinished at offset.
            		if (item.status == 1 && length > 0) {
            			file.write(buffer, 0, length);
            			item.offset += length;
            		}
            	} while (length != -1);
            	file.close();
            	stream.close();
                connection.disconnect();
                connection = null;
                currentPath = null;
                // Stopped from outside: completedSegment and offset keep their values, so a later
                // run resumes inside this segment.
                if (item.status != 1) {
                    break;
                }
                
                item.completedSegment = i;
                // offset now holds the whole segment's size, resumed part included: 4096 before
                // plus 10000 read adds 14096.
                item.downloadedBytes += item.offset;
                item.offset = 0;
                DownloadManager.saveTask(this.context, item);
                Intent intent = new Intent("com.sysato.kankan.intent.action.download_update");
                intent.putExtra("video_id", item.videoId);
                intent.putExtra("episode_id", item.episodeId);
                intent.putExtra("site_type", item.siteType);
                context.sendBroadcast(intent);
                ++i;
            } catch (IOException e) {
                closeBroken(file, stream, connection);
                // A cancelled task stops here without markFailed, so status is left unchanged.
                if (isCancelled()) {
                    return;
                }
                ++retryCount;
                if (retryCount >= 5) {
                	markFailed();
                    return;
                }
            }
        }
        // Status is still 1 here only after every segment has finished; a stop from outside leaves
        // status to whatever code changed it.
        if (item.status == 1) {
        	item.status = 2;
        	item.task = null;
        	DownloadManager.saveTask(this.context, item);
            Intent intent = new Intent("com.sysato.kankan.intent.action.download_update");
            intent.putExtra("video_id", item.videoId);
            intent.putExtra("episode_id", item.episodeId);
            intent.putExtra("site_type", item.siteType);
            context.sendBroadcast(intent);
            
            // channel list也需要更新
            context.sendBroadcast(new Intent("com.sysato.kankan.intent.action.update_channel"));
            DownloadManager.updateNotification(this.context, item);
        }
    }

    /**
     * Closes what a download that broke partway holds: its file, then its stream (a failing close
     * ends it there), then its connection. A null one is skipped.
     */
    static void closeBroken(Closeable file, Closeable stream, HttpURLConnection connection) {
        try {
            if (file != null) {
                file.close();
            }
            if (stream != null) {
                stream.close();
            }
        } catch (IOException closeError) {
        }
        // The connection is disconnected even when closing the file or stream threw.
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected final void onCancelled() {
        // Between segments and after the loop the field is null, so nothing is done then.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
