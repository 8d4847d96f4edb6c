/*
 * Creator that reads a FeedbackList.FeedbackInfo back from a Parcel through its constructor and
 * makes FeedbackInfo arrays of the requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedbackInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new FeedbackList.FeedbackInfo(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FeedbackList.FeedbackInfo[size];
    }
}
