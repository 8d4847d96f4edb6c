/*
 * Creator that reads a CollectionList.CollectionItem back from a Parcel through its constructor
 * and makes CollectionItem arrays of the requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CollectionList.CollectionItem(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CollectionList.CollectionItem[size];
    }
}
