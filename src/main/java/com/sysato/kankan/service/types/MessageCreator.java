/*
 * Rebuilds a MessageList.Message from a Parcel through its constructor, and makes Message arrays
 * of the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new MessageList.Message(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MessageList.Message[size];
    }
}
