/*
 * Lets a Parcel rebuild a Collections.Collection through its Parcel constructor, and makes typed
 * arrays of the requested size for it.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Collections.Collection(source);
    }
    
    @Override
    public final Object[] newArray(int size) {
        return new Collections.Collection[size];
    }
}
