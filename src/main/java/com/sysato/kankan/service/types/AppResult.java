/*
 * Holds the app-square items and moves them as one Serializable AppInfo array, both through a
 * Parcel and through Java serialization of the whole object.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The app square's items. It is parcelled in a broadcast and serialized to a file.
 */
public class AppResult implements TypeMarker, Parcelable, Serializable {

    public static final Parcelable.Creator<AppResult> CREATOR = new Parcelable.Creator<AppResult>() {
        @Override
        public AppResult createFromParcel(Parcel source) {
            AppResult result = new AppResult();
            // The parcel holds only the apps array, written whole by writeSerializable. Reading it
            // back deserializes a new array of new AppInfo objects.
            result.apps = (AppInfo[]) source.readSerializable();
            return result;
        }

        @Override
        public AppResult[] newArray(int size) {
            return new AppResult[size];
        }
    };

    private AppInfo[] apps;

    public AppInfo[] getApps() {
        return apps;
    }

    public void setApps(AppInfo[] apps) {
        this.apps = apps;
    }

    public int size() {
        // Returns 0 when apps was never set.
        return apps == null ? 0 : apps.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the array is written, which matches the single read in createFromParcel.
        dest.writeSerializable(apps);
    }
}
