// Stand-in for the third-party sign-in and share SDK (com.sysato.thirthparty): told whether a
// share was posted.
package com.sysato.thirthparty;

public interface ShareCallback {
    void onSuccess(Platform platform);

    void onFailure(Platform platform);
}
