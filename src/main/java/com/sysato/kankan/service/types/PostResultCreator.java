/*
 * Rebuilds a PostResult by passing the Parcel to its constructor, and makes PostResult arrays of
 * the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class PostResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new PostResult(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PostResult[size];
    }
}
