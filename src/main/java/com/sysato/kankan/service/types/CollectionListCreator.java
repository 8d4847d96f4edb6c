/*
 * Rebuilds a CollectionList by passing the Parcel to its constructor, and makes CollectionList
 * arrays of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CollectionList(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CollectionList[size];
    }
}
