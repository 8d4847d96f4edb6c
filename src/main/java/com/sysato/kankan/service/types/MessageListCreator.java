/*
 * Rebuilds a MessageList by passing the Parcel to its constructor, and makes MessageList arrays of
 * the requested length.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new MessageList(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MessageList[size];
    }
}
