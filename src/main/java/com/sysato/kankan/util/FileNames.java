/*
 * Flattens a URL path into one file name by URL-encoding it as UTF-8, e.g. "/a/b.mp4" becomes
 * "%2Fa%2Fb.mp4".
 */
package com.sysato.kankan.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class FileNames {

    /** A URL path as one flat file name: "/" and every other unsafe character are escaped. */
    public static String fromUrlPath(String path) {
        try {
            return URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Here only the slashes are swapped.
            return path.replace('/', '_');
        }
    }
}
