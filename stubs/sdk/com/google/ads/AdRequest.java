// Stand-in for the AdMob ad SDK's ad request (com.google.ads.AdRequest): holds nothing.
package com.google.ads;

public class AdRequest {
}
