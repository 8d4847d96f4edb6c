/*
 * Parcelable list of recommended applications under a title. The outer list writes its title, then
 * the applications array through ParcelUtils. Each RecommendationInfo writes five Strings in a
 * fixed order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recommended applications under a title.
 */
public class RecommendationList implements TypeMarker, Parcelable {

    /**
     * Creator for the whole list, typed only by RecommendationListCreator.
     */
    public static final Parcelable.Creator CREATOR = new RecommendationListCreator();

    public String title;
    public RecommendationInfo[] applications;

    public RecommendationList() {
    }

    RecommendationList(Parcel source) {
        // The title is read before the array, the same order writeToParcel writes.
        title = source.readString();
        applications = (RecommendationInfo[]) ParcelUtils.readParcelableArray(source,
                RecommendationInfo.CREATOR);
    }

    public boolean isEmpty() {
        // Both a missing array and a zero-length array count as empty, so callers need only this
        // one check.
        return applications == null || applications.length == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor.
        dest.writeString(title);
        ParcelUtils.writeParcelableArray(dest, applications, flags);
    }

    /**
     * intent is the uri that opens an installed app, url where it is downloaded.
     */
    public static class RecommendationInfo implements Parcelable {

        /**
         * Creator that ParcelUtils uses to rebuild each application.
         */
        public static final Parcelable.Creator CREATOR = new RecommendationInfoCreator();

        public String name;
        public String description;
        public String image;
        public String intent;
        public String url;

        public RecommendationInfo() {
        }

        /**
         * Reads name, description, image, intent, then url, the order writeToParcel writes.
         */
        RecommendationInfo(Parcel source) {
            name = source.readString();
            description = source.readString();
            image = source.readString();
            intent = source.readString();
            url = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adding a field means adding it at the same position here and in the Parcel
            // constructor.
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(image);
            dest.writeString(intent);
            dest.writeString(url);
        }
    }
}
