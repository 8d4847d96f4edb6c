/*
 * Parcelable list of the items in one home collection. The outer list parcels only its items array
 * through ParcelUtils. Each CollectionItem writes eight fields in a fixed order that its Parcel
 * constructor reads back the same way.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The items of one home collection.
 */
public class CollectionList implements TypeMarker, Parcelable {

    /**
     * Creator for the whole list. Its type is declared raw, so it is typed only by
     * CollectionListCreator.
     */
    public static final Parcelable.Creator CREATOR = new CollectionListCreator();

    /**
     * Items in display order; written and read as one array.
     */
    public CollectionItem[] items;

    public CollectionList() {
    }

    CollectionList(Parcel source) {
        // The item CREATOR is passed so ParcelUtils can rebuild each element of the array.
        items = (CollectionItem[]) ParcelUtils.readParcelableArray(source, CollectionItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is the only thing written, which matches the single read in the Parcel
        // constructor.
        ParcelUtils.writeParcelableArray(dest, items, flags);
    }

    /**
     * A line of type 1 holds a rating, type 0 plain text.
     */
    public static class CollectionItem implements Parcelable {

        /**
         * Creator that ParcelUtils uses to rebuild each item.
         */
        public static final Parcelable.Creator CREATOR = new CollectionItemCreator();

        public String title;
        public String image;
        public String detailUrl;
        public String playUrl;
        public String line1;
        public String line2;
        /**
         * line1Type and line2Type describe line1 and line2 in turn; type 1 marks rating text.
         */
        public int line1Type;
        public int line2Type;

        public CollectionItem() {
        }

        /**
         * The six Strings are read first and the two type ints after them, the same order
         * writeToParcel writes.
         */
        CollectionItem(Parcel source) {
            title = source.readString();
            image = source.readString();
            detailUrl = source.readString();
            playUrl = source.readString();
            line1 = source.readString();
            line2 = source.readString();
            line1Type = source.readInt();
            line2Type = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Changing this order requires the same change in the Parcel constructor above.
            dest.writeString(title);
            dest.writeString(image);
            dest.writeString(detailUrl);
            dest.writeString(playUrl);
            dest.writeString(line1);
            dest.writeString(line2);
            dest.writeInt(line1Type);
            dest.writeInt(line2Type);
        }
    }
}
