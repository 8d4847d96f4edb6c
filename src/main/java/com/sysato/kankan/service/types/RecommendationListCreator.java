/*
 * Rebuilds a RecommendationList by passing the Parcel to its constructor, and makes
 * RecommendationList arrays of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendationListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new RecommendationList(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RecommendationList[size];
    }
}
