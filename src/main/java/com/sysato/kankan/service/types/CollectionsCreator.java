/*
 * Rebuilds a Collections object by passing the Parcel to its constructor, and makes Collections
 * arrays of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Collections(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Collections[size];
    }
}
