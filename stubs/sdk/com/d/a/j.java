/*
 * Stand-in for the single-sign-on SDK's result hub (com.d.a.j), which can't be had: a plain
 * stand-in, not the SDK. MainActivity hands it every activity result; with no SSO login ever
 * started there is nothing to finish, so it takes the result and does nothing.
 */
package com.d.a;

import android.content.Intent;

public final class j {
    private static final j instance = new j();

    public static j a() {
        return instance;
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
