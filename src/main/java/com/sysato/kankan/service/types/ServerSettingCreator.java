/*
 * Rebuilds a ServerSetting by passing the Parcel to its constructor, and makes ServerSetting
 * arrays of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class ServerSettingCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ServerSetting(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServerSetting[size];
    }
}
