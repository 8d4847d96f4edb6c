/*
 * Groups the play sources and client requests for one video or episode. The outer class and both
 * nested classes are Serializable, so the whole graph can go through Java serialization as long as
 * every field type stays Serializable.
 */
package com.sysato.kankan.service.types;

import java.io.Serializable;

/**
 * Play sources of one video or episode, and the requests the client must make to resolve the
 * others.
 */
public class VideoSite implements TypeMarker, Serializable {

    public Site[] sites;
    public ClientRequest[] clientRequests;

    /**
     * One source: its stream urls (sections) in play order.
     */
    public static class Site implements TypeMarker, Serializable {

        public String type;
        public String definition;
        public String logo;
        public String name;
        public String script;
        public String displayName;
        public boolean downloadable;
        public boolean pausable;
        public String[] urls;

        /**
         * Returns the url at index; an index outside urls, or a null urls, throws.
         */
        public String getUrl(int index) {
            return urls[index];
        }
    }

    /**
     * The client GETs requestUrl and posts the body with extraData to postTo.
     */
    public static class ClientRequest implements Serializable {

        public String requestUrl;
        public String postTo;
        public String extraData;
    }
}
