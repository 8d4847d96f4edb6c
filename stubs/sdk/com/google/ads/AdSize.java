// Stand-in for the AdMob ad SDK's banner size (com.google.ads.AdSize); b is the banner size.
package com.google.ads;

public class AdSize {
    public static final AdSize b = new AdSize();
}
