/*
 * Parcelable result of a post call that holds only a success flag.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class PostResult implements TypeMarker, Parcelable {

    /**
     * Creator typed only by PostResultCreator, since the declared type is raw.
     */
    public static final Parcelable.Creator CREATOR = new PostResultCreator();

    public boolean success;

    public PostResult() {
    }

    PostResult(Parcel source) {
        // Read through the same ParcelUtils boolean helper that writeToParcel uses to write it.
        success = ParcelUtils.readBoolean(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeBoolean(dest, success);
    }
}
