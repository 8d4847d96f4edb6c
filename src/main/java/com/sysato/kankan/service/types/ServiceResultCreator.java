/*
 * Rebuilds a ServiceResult by passing the Parcel to its constructor, and makes ServiceResult
 * arrays of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ServiceResult(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceResult[size];
    }
}
