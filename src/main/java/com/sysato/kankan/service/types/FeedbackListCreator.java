/*
 * Rebuilds a FeedbackList by passing the Parcel to its constructor, and makes FeedbackList arrays
 * of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedbackListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new FeedbackList(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FeedbackList[size];
    }
}
