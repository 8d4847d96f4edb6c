/*
 * Reply that holds the list of ads.
 */
package com.sysato.kankan.service.types;

public class AdResult implements TypeMarker {

    private AdInfo[] ads;

    public AdInfo[] getAds() {
        return ads;
    }

    public void setAds(AdInfo[] ads) {
        this.ads = ads;
    }

    public int size() {
        // Gives 0 when no array was set, so callers can count without a null check.
        return ads == null ? 0 : ads.length;
    }
}
