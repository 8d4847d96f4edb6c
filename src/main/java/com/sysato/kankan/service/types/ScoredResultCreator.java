/*
 * Rebuilds a ScoredResult by passing the Parcel to its constructor, and makes ScoredResult arrays
 * of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class ScoredResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ScoredResult(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScoredResult[size];
    }
}
