/*
 * Reply of the favourites merge, made parcelable so it can be passed between Android components.
 * The Parcel constructor and writeToParcel keep one field order: status, message, timestamp, then
 * the items array. The inherited user field is not written, so a copy read from a parcel has user
 * null.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of favorites/merge: the merged favourites, one item per video.
 */
public class CloudFavouritesType extends JsonType implements Parcelable {

    /**
     * Creator used by Parcel to rebuild the reply through the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<CloudFavouritesType> CREATOR = new Parcelable.Creator<CloudFavouritesType>() {
        @Override
        public CloudFavouritesType createFromParcel(Parcel source) {
            return new CloudFavouritesType(source);
        }

        @Override
        public CloudFavouritesType[] newArray(int size) {
            return new CloudFavouritesType[size];
        }
    };

    /**
     * Merged favourites, one entry per video.
     */
    public CloudFavouritesItem[] items;

    public CloudFavouritesType() {
    }

    CloudFavouritesType(Parcel source) {
        // Reads in exactly the order writeToParcel writes. Changing one side without the other
        // shifts every later field.
        status = source.readString();
        message = source.readString();
        timestamp = source.readLong();
        // The array is read with the item CREATOR, so each element is rebuilt through
        // CloudFavouritesItem's Parcel constructor.
        items = (CloudFavouritesItem[]) ParcelUtils.readParcelableArray(source, CloudFavouritesItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeLong(timestamp);
        // Written last, after the three JsonType fields, just as the constructor reads it.
        ParcelUtils.writeParcelableArray(dest, items, flags);
    }

    /**
     * isDeleted is "1" for a deleted favourite, "0" otherwise; updatedAt is in milliseconds.
     */
    public static class CloudFavouritesItem implements Parcelable {

        /**
         * Creator that ParcelUtils uses when it rebuilds each item of the items array.
         */
        public static final Parcelable.Creator<CloudFavouritesItem> CREATOR = new Parcelable.Creator<CloudFavouritesItem>() {
            @Override
            public CloudFavouritesItem createFromParcel(Parcel source) {
                return new CloudFavouritesItem(source);
            }

            @Override
            public CloudFavouritesItem[] newArray(int size) {
                return new CloudFavouritesItem[size];
            }
        };

        public String videoId;
        /**
         * A String flag, not a boolean, so it is parcelled with writeString.
         */
        public String isDeleted;
        public long updatedAt;

        public CloudFavouritesItem() {
        }

        /**
         * Reads in the order writeToParcel writes: videoId, isDeleted, then updatedAt.
         */
        CloudFavouritesItem(Parcel source) {
            videoId = source.readString();
            isDeleted = source.readString();
            updatedAt = source.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Changing this order requires the same change in the Parcel constructor above.
            dest.writeString(videoId);
            dest.writeString(isDeleted);
            dest.writeLong(updatedAt);
        }
    }
}
