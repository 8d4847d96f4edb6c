package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The home page's collections.
 */
public class Collections implements TypeMarker, Parcelable {

    public static final Parcelable.Creator CREATOR = new CollectionsCreator();

    public Collection[] collections;

    public Collections() {
    }

    Collections(Parcel source) {
        collections = (Collection[]) ParcelUtils.readParcelableArray(source, Collection.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableArray(dest, collections, flags);
    }

    /**
     * One collection: its images (tags) and, at the same index, the uri each opens (aliases).
     */
    public static class Collection implements Parcelable {

        public static final Parcelable.Creator CREATOR = new CollectionCreator();

        public int sortOrder;
        public String title;
        public String[] tags;
        public String[] aliases;

        public Collection() {
        }

        Collection(Parcel source) {
            sortOrder = source.readInt();
            title = source.readString();
            tags = source.createStringArray();
            aliases = source.createStringArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(sortOrder);
            dest.writeString(title);
            dest.writeStringArray(tags);
            dest.writeStringArray(aliases);
        }
    }
}
