/*
 * Stand-in for an outside analytics SDK, which can't be had here: it takes the calls the app
 * makes (site name, activity resume and pause) and does nothing, so that the code runs.
 */
package com.c.a;

import android.content.Context;

public class b {
    public static void a(String siteName) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
