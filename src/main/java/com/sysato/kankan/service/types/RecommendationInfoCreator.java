/*
 * Creator that reads a RecommendationList.RecommendationInfo back from a Parcel through its
 * constructor and makes arrays of that type of the requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendationInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new RecommendationList.RecommendationInfo(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RecommendationList.RecommendationInfo[size];
    }
}
