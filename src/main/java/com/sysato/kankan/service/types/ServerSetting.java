/*
 * Moves the server's client settings across a Parcel. writeToParcel writes five booleans, then the
 * device list, then the priority lists, and the Parcel constructor reads them back in exactly that
 * order, which both sides must keep.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The client settings the server sends: five switches, the devices that show no ads and source
 * priority lists.
 */
public class ServerSetting implements TypeMarker, Parcelable {

    public static final Parcelable.Creator CREATOR = new ServerSettingCreator();

    public boolean hasAd;
    public boolean hasImageAd;
    public boolean hasExternalPlayer;
    public boolean fromMarket;
    public boolean showLogo;
    public String[] noAdDevices;
    public String[][] sourcePriorities;

    public ServerSetting() {
    }

    ServerSetting(Parcel source) {
        hasAd = ParcelUtils.readBoolean(source);
        hasImageAd = ParcelUtils.readBoolean(source);
        hasExternalPlayer = ParcelUtils.readBoolean(source);
        fromMarket = ParcelUtils.readBoolean(source);
        showLogo = ParcelUtils.readBoolean(source);
        noAdDevices = source.createStringArray();
        // A count of -1 marks a null sourcePriorities and leaves the field null. For example
        // {{"a","b"},{"c"}} arrives as 2 followed by two string arrays, and an empty outer array
        // arrives as 0, which gives an empty array rather than null.
        int count = source.readInt();
        if (count >= 0) {
            sourcePriorities = new String[count][];
            for (int i = 0; i < count; i++) {
                sourcePriorities[i] = source.createStringArray();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeBoolean(dest, hasAd);
        ParcelUtils.writeBoolean(dest, hasImageAd);
        ParcelUtils.writeBoolean(dest, hasExternalPlayer);
        ParcelUtils.writeBoolean(dest, fromMarket);
        ParcelUtils.writeBoolean(dest, showLogo);
        dest.writeStringArray(noAdDevices);
        // -1 cannot be a real length, so it tells the reader that no inner lists follow.
        dest.writeInt(sourcePriorities == null ? -1 : sourcePriorities.length);
        if (sourcePriorities != null) {
            for (String[] sources : sourcePriorities) {
                dest.writeStringArray(sources);
            }
        }
    }
}
