// Stand-in for the AdMob ad SDK's banner size under its shrunk name (com.google.ads.g = AdSize).
package com.google.ads;

public class g extends AdSize {
    public static final g b = new g();
}
