// Stand-in for the AdMob ad SDK's ad request under its shrunk name (com.google.ads.d = AdRequest).
package com.google.ads;

public class d extends AdRequest {
}
