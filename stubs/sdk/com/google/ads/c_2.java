// Stand-in for the AdMob ad SDK's ad listener under its shrunk name (com.google.ads.c_2):
// a() is called when an ad is received.
package com.google.ads;

public interface c_2 {
    void a();
}
