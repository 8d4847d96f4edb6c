/*
 * Parcelable thread of feedback entries. The outer list parcels only its feedbacks array through
 * ParcelUtils. Each FeedbackInfo writes isReply, createdAt and message in a fixed order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackList implements TypeMarker, Parcelable {

    /**
     * Creator for the whole list, typed only by FeedbackListCreator.
     */
    public static final Parcelable.Creator CREATOR = new FeedbackListCreator();

    /**
     * Feedback entries in the order the reply gave them.
     */
    public FeedbackInfo[] feedbacks;

    public FeedbackList() {
    }

    FeedbackList(Parcel source) {
        // The FeedbackInfo CREATOR is passed so each element can be rebuilt.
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
     * isReply marks a staff reply.
     */
    public static class FeedbackInfo implements Parcelable {

        /**
         * Creator that ParcelUtils uses to rebuild each entry.
         */
        public static final Parcelable.Creator CREATOR = new FeedbackInfoCreator();

        public boolean isReply;
        /**
         * Kept as the reply's String, with no date parsing.
         */
        public String createdAt;
        public String message;

        public FeedbackInfo() {
        }

        FeedbackInfo(Parcel source) {
            // The boolean goes through ParcelUtils' read and write helpers, and both sides must
            // use that same pair.
            isReply = ParcelUtils.readBoolean(source);
            createdAt = source.readString();
            message = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the same order the Parcel constructor reads: isReply, createdAt, message.
            ParcelUtils.writeBoolean(dest, isReply);
            dest.writeString(createdAt);
            dest.writeString(message);
        }
    }
}
