/*
 * Static helpers that write booleans and Parcelable arrays to a Parcel and read them back; each
 * read must come in the same order as its matching write.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }
    
    public static final void writeParcelableArray(Parcel dest, Parcelable[] items, int flag) {
        // A null array is written as count -1, so readParcelableArray returns null rather than an
        // empty array. Elements follow the count with no type tag, so the reader needs the
        // matching creator.
        if (items == null) {
            dest.writeInt(-1);
            return;
        }
        
        int count = items.length;
        dest.writeInt(count);
        for (int i = 0; i < count; ++i) {
            items[i].writeToParcel(dest, flag);
        }
    }

    public static boolean readBoolean(Parcel source) {
        // Any byte other than 1 reads as false.
        return source.readByte() == 1;
    }
    
    public static final Parcelable[] readParcelableArray(Parcel source, Parcelable.Creator creator) {
        Parcelable[] items;
        
        int count = source.readInt();
        if (count < 0) {
            items = null;
        } else {
            items = (Parcelable[]) creator.newArray(count);
            for (int i = 0; i < count; ++i) {
                items[i] = (Parcelable) creator.createFromParcel(source);
            }
        }
        return items;
    }
}
