/*
 * Rebuilds a FilterList by passing the Parcel to its constructor, and makes FilterList arrays of
 * the requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new FilterList(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FilterList[size];
    }
}
