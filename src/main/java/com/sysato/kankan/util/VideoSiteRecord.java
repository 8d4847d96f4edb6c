/*
 * Serializable holder pairing a VideoSite with a timestamp, an index and a duration. VideoSite
 * must itself be serializable for a record to be written.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.VideoSite;

import java.io.Serializable;

final class VideoSiteRecord implements Serializable {
    
    VideoSite site;
    
    long timestamp;
    
    int index;
    
    long duration;
    
    VideoSiteRecord() {
        
    }
}
