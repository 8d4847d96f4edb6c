/*
 * Passes a rating outcome through a Parcel as a long, a float and an int, written and read in that
 * same order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video's new average score and score count after a rating.
 */
public class SetScoreResult implements TypeMarker, Parcelable {

    /**
     * The anonymous creator calls the package-private Parcel constructor, so only code in this
     * package can build an instance from a Parcel.
     */
    public static final Parcelable.Creator<SetScoreResult> CREATOR = new Parcelable.Creator<SetScoreResult>() {
        @Override
        public SetScoreResult createFromParcel(Parcel source) {
            return new SetScoreResult(source);
        }

        @Override
        public SetScoreResult[] newArray(int size) {
            return new SetScoreResult[size];
        }
    };

    public long videoId;
    public float avgScore;
    public int scoreCount;

    public SetScoreResult() {
    }

    /**
     * Reading out of order would shift the bytes and give wrong values without any error.
     */
    SetScoreResult(Parcel source) {
        videoId = source.readLong();
        avgScore = source.readFloat();
        scoreCount = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeFloat(avgScore);
        dest.writeInt(scoreCount);
    }
}
