/*
 * Parcels a profile reply. status, message, timestamp and user are not declared here, so they are
 * fields inherited from JsonType, and the constructor must read them in the order writeToParcel
 * writes them.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the profile calls; the user is parcelled with it.
 */
public class ServiceResult extends JsonType implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ServiceResultCreator();

    public ServiceResult() {
    }

    ServiceResult(Parcel source) {
        status = source.readString();
        message = source.readString();
        timestamp = source.readLong();
        // User's class loader is passed so the framework can find the User class named in the
        // parcel when it rebuilds the object.
        user = source.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeLong(timestamp);
        dest.writeParcelable(user, flags);
    }
}
