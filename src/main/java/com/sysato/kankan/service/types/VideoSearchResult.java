/*
 * Holds one page of videos and the overall match count.
 */
package com.sysato.kankan.service.types;

/**
 * A page of videos; total is the count of all matches.
 */
public class VideoSearchResult implements TypeMarker {

    public int total;
    public VideoInfo[] videos;
}
