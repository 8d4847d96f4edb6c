package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackList implements TypeMarker, Parcelable {

    public static final Parcelable.Creator CREATOR = new FeedbackListCreator();

    public FeedbackInfo[] feedbacks;

    public FeedbackList() {
    }

    FeedbackList(Parcel source) {
        feedbacks = (FeedbackInfo[]) ParcelUtils.readParcelableArray(source, FeedbackInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableArray(dest, feedbacks, flags);
    }

    /**
     * resolved marks a staff reply; content holds the date and contact the message text.
     */
    public static class FeedbackInfo implements Parcelable {

        public static final Parcelable.Creator CREATOR = new FeedbackInfoCreator();

        public boolean resolved;
        public String content;
        public String contact;

        public FeedbackInfo() {
        }

        FeedbackInfo(Parcel source) {
            resolved = ParcelUtils.readBoolean(source);
            content = source.readString();
            contact = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeBoolean(dest, resolved);
            dest.writeString(content);
            dest.writeString(contact);
        }
    }
}
