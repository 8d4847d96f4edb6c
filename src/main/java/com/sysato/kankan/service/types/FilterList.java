/*
 * Parcelable list of filter choices for a channel. The outer list parcels only its items array
 * through ParcelUtils. Each FilterItem writes its value, then its label.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tags, areas or years a channel can be filtered by.
 */
public class FilterList implements TypeMarker, Parcelable {

    /**
     * Creator for the whole list, typed only by FilterListCreator.
     */
    public static final Parcelable.Creator CREATOR = new FilterListCreator();

    public FilterItem[] items;

    public FilterList() {
    }

    FilterList(Parcel source) {
        // The FilterItem CREATOR is passed so ParcelUtils can rebuild each element.
        items = (FilterItem[]) ParcelUtils.readParcelableArray(source, FilterItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableArray(dest, items, flags);
    }

    /**
     * value is the item's id, label its text.
     */
    public static class FilterItem implements Parcelable {

        /**
         * Creator that ParcelUtils uses to rebuild each choice.
         */
        public static final Parcelable.Creator CREATOR = new FilterItemCreator();

        public int value;
        public String label;

        public FilterItem() {
        }

        /**
         * Reads value before label, the order writeToParcel writes.
         */
        FilterItem(Parcel source) {
            value = source.readInt();
            label = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
            dest.writeString(label);
        }
    }
}
