/*
 * Rebuilds a FilterList.FilterItem from a Parcel through its constructor, and makes FilterItem
 * arrays of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new FilterList.FilterItem(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FilterList.FilterItem[size];
    }
}
