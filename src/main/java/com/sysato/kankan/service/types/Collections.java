/*
 * Parcelable set of home-page collections. The outer type parcels only the collections array
 * through ParcelUtils. Each Collection writes its id, title and two parallel String arrays in a
 * fixed order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The home page's collections.
 */
public class Collections implements TypeMarker, Parcelable {

    /**
     * Creator for the whole set; typed only by CollectionsCreator, since the declared type is raw.
     */
    public static final Parcelable.Creator CREATOR = new CollectionsCreator();

    public Collection[] collections;

    public Collections() {
    }

    Collections(Parcel source) {
        // The Collection CREATOR is passed so ParcelUtils can rebuild each element.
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
     * One collection: its image urls and, at the same index, the uri each opens.
     */
    public static class Collection implements Parcelable {

        /**
         * Creator that ParcelUtils uses to rebuild each collection.
         */
        public static final Parcelable.Creator CREATOR = new CollectionCreator();

        public int id;
        public String title;
        /**
         * imageUrls[i] pairs with clickUrls[i], so both arrays should have the same length. For
         * example, image 0 opens clickUrls[0].
         */
        public String[] imageUrls;
        public String[] clickUrls;

        public Collection() {
        }

        /**
         * Reads id, title, imageUrls, then clickUrls, the same order writeToParcel writes.
         */
        Collection(Parcel source) {
            id = source.readInt();
            title = source.readString();
            // createStringArray reads back the length-prefixed array that writeStringArray writes.
            imageUrls = source.createStringArray();
            clickUrls = source.createStringArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeStringArray(imageUrls);
            dest.writeStringArray(clickUrls);
        }
    }
}
