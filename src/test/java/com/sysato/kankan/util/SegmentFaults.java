/*
 * Stands between the app and the back end by installing itself as the JVM's default ResponseCache,
 * which HttpURLConnection asks before it goes to the network. A request for any other path gets
 * null and goes to the server as usual. For the chosen path, get counts down the remaining faults
 * under a lock and makes up a reply from the bytes fetched in the constructor; the body stream
 * ends early and then throws or blocks on a latch. Only one instance is in effect at a time, since
 * each new one replaces the default and remove clears it.
 */
package com.sysato.kankan.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A slow or failing network between the app and the back end's stand-in, for one media segment:
 * the first requests for it get the stand-in's bytes (from the asked Range) but break after some
 * of them, or stall there until released or until the app closes the connection (or, holding,
 * until released alone: the rest was on its way already); or a server that ignores a Range sends
 * the whole segment each time. It sits in the JVM's ResponseCache, which HttpURLConnection asks
 * before it connects; other requests, and those after the faults, reach the stand-in as usual.
 */
public final class SegmentFaults extends ResponseCache {
    /** The Range header of each request for the segment ("none" without one), in order. */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Set by the reading thread when it stalls; volatile so that a test polling from another
     * thread sees the change.
     */
    public volatile boolean stalled;
    private final String path;
    private final byte[] data;
    /**
     * Bytes a faulted reply delivers, counted from the request's starting offset.
     */
    private final int keep;
    private final boolean stall;
    private final boolean hold;
    private final boolean wholeEachTime;
    /**
     * A single count: once released, every current and later stall passes straight on.
     */
    private final CountDownLatch released = new CountDownLatch(1);
    /**
     * Requests still to be faulted; read and lowered under the instance lock.
     */
    private int faults;

    private SegmentFaults(String path, int faults, int keep, boolean stall, boolean hold, boolean wholeEachTime)
            throws IOException {
        this.path = path;
        // Fetched before this instance is installed; served also turns caching off, so this fetch
        // always reaches the server.
        this.data = served(path);
        this.faults = faults;
        this.keep = keep;
        this.stall = stall;
        this.hold = hold;
        this.wholeEachTime = wholeEachTime;
        // Replaces any instance installed earlier.
        ResponseCache.setDefault(this);
    }

    private static String path(int video, int episode, int segment) {
        // Segments are always looked up on the site harbor.
        return "/media/" + video + "/" + episode + "/harbor/" + segment + ".mp4";
    }

    /** The first `times` requests for the segment break after `keep` bytes each. */
    public static SegmentFaults drop(int video, int episode, int segment, int times, int keep) throws IOException {
        return new SegmentFaults(path(video, episode, segment), times, keep, false, false, false);
    }

    /** As drop, for any file that the stand-in serves at the path (an image, say). */
    public static SegmentFaults drop(String path, int times, int keep) throws IOException {
        return new SegmentFaults(path, times, keep, false, false, false);
    }

    /** As drop, from a server that ignores the Range: each request gets the whole segment (200). */
    public static SegmentFaults dropIgnoringRange(int video, int episode, int segment, int times, int keep)
            throws IOException {
        return new SegmentFaults(path(video, episode, segment), times, keep, false, false, true);
    }

    /** The first request for the segment stalls after 1000 bytes. */
    public static SegmentFaults stall(int video, int episode, int segment) throws IOException {
        return new SegmentFaults(path(video, episode, segment), 1, 1000, true, false, false);
    }

    /**
     * The first request for the segment stalls after 1000 bytes until released, and then gets the
     * rest even if the app closed the connection meanwhile.
     */
    public static SegmentFaults hold(int video, int episode, int segment) throws IOException {
        return new SegmentFaults(path(video, episode, segment), 1, 1000, true, true, false);
    }

    public void release() {
        // Wakes a stalled read; stalls after this do not block.
        released.countDown();
    }

    /** Ends the faults and lets a stalled request go on. */
    public static void remove() {
        // A stalled request is released first, so its thread does not block forever after the
        // faults end.
        if (ResponseCache.getDefault() instanceof SegmentFaults) {
            ((SegmentFaults) ResponseCache.getDefault()).release();
        }
        // With no default cache left, every request goes to the server again.
        ResponseCache.setDefault(null);
    }

    /** The bytes that the stand-in serves for a segment. */
    public static byte[] served(int video, int episode, int segment) throws IOException {
        return served(path(video, episode, segment));
    }

    /** The bytes that the stand-in serves at the path. */
    public static byte[] served(String path) throws IOException {
        URLConnection c = new URL("http://videos.example" + path).openConnection();
        // Without this the installed instance would be asked and could answer with a fault instead
        // of the real bytes.
        c.setUseCaches(false);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
        if (!path.equals(uri.getPath())) {
            // A null answer makes HttpURLConnection fetch from the network.
            return null;
        }
        List<String> range = headers.get("Range");
        // Every request for the path is recorded, including those that pass to the server, so
        // tests can check the whole sequence of retries.
        ranges.add(range == null ? "none" : range.get(0));
        boolean fault;
        // Under the lock, two requests at the same moment cannot use up the same fault.
        synchronized (this) {
            fault = faults > 0;
            // Once the faults are used up, requests go to the server, except in whole-each-time
            // mode, where every request is answered here with the full segment.
            if (!fault && !wholeEachTime) {
                return null;
            }
            faults -= fault ? 1 : 0;
        }
        // Keeps only the digits of the Range, so "bytes=2000-" gives 2000; in whole-each-time mode
        // the start is always 0, whatever was asked.
        int from = range == null || wholeEachTime ? 0 : Integer.parseInt(range.get(0).replaceAll("\\D", ""));
        InputStream body = new InputStream() {
            int pos = from;
            // A faulted reply stops at from + keep, limited to the length: from 1000 with keep
            // 1000 stops at 2000, so the next retry asks from 2000.
            int end = fault ? Math.min(data.length, from + keep) : data.length;
            // A reply that is not faulted begins as already faulted, so it can never break or
            // stall.
            boolean faulted = !fault;
            boolean broken;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // On first reaching the early end: a drop marks the stream broken, while a stall
                // waits on the latch.
                if (!faulted && pos == end) {
                    faulted = true;
                    broken = !stall;
                    if (stall) {
                        stalled = true;
                        while (true) {
                            try {
                                released.await();
                                break;
                            } catch (InterruptedException e) {
                                // An interrupt, as when the connection is closed, breaks a plain
                                // stall; a hold ignores interrupts and waits for release.
                                if (!hold) {
                                    broken = true;
                                    break;
                                }
                            }
                        }
                    }
                    // After the pause the limit becomes the full length, so the rest of the bytes
                    // follow.
                    end = data.length;
                }
                // Once broken, this read and every later one throw.
                if (broken) {
                    throw new IOException("connection closed");
                }
                if (pos >= end) {
                    return -1;
                }
                // Copies at most what is asked and what is left before the current end.
                int n = Math.min(len, end - pos);
                System.arraycopy(data, pos, b, off, n);
                pos += n;
                return n;
            }

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masks the byte to 0..255 so that -1 can only mean the end of the stream.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }
        };
        Map<String, List<String>> head = new HashMap<>();
        // The status line is stored under the null key; a reply starting past byte 0 is a 206.
        head.put(null, List.of(from == 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content"));
        // The length always counts every remaining byte, even for a reply that will break early,
        // so the client expects more bytes than it gets.
        head.put("Content-Length", List.of(String.valueOf(data.length - from)));
        return new CacheResponse() {
            @Override
            public Map<String, List<String>> getHeaders() {
                return head;
            }

            @Override
            public InputStream getBody() {
                return body;
            }
        };
    }

    @Override
    public CacheRequest put(URI uri, URLConnection conn) {
        // Nothing fetched is ever stored.
        return null;
    }
}
