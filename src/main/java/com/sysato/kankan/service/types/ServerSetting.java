package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The client settings the server sends: five switches, a device list (hosts) and source priority
 * lists (routes).
 */
public class ServerSetting implements TypeMarker, Parcelable {

    public static final Parcelable.Creator CREATOR = new ServerSettingCreator();

    public boolean autoUpdate;
    public boolean debugMode;
    public boolean adsEnabled;
    public boolean cacheEnabled;
    public boolean pushEnabled;
    public String[] hosts;
    public String[][] routes;

    public ServerSetting() {
    }

    ServerSetting(Parcel source) {
        autoUpdate = ParcelUtils.readBoolean(source);
        debugMode = ParcelUtils.readBoolean(source);
        adsEnabled = ParcelUtils.readBoolean(source);
        cacheEnabled = ParcelUtils.readBoolean(source);
        pushEnabled = ParcelUtils.readBoolean(source);
        hosts = source.createStringArray();
        int count = source.readInt();
        if (count >= 0) {
            routes = new String[count][];
            for (int i = 0; i < count; i++) {
                routes[i] = source.createStringArray();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeBoolean(dest, autoUpdate);
        ParcelUtils.writeBoolean(dest, debugMode);
        ParcelUtils.writeBoolean(dest, adsEnabled);
        ParcelUtils.writeBoolean(dest, cacheEnabled);
        ParcelUtils.writeBoolean(dest, pushEnabled);
        dest.writeStringArray(hosts);
        dest.writeInt(routes == null ? -1 : routes.length);
        if (routes != null) {
            for (String[] route : routes) {
                dest.writeStringArray(route);
            }
        }
    }
}
