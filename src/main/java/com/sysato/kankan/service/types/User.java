/*
 * Holds a user's profile and moves it across a Parcel, as ServiceResult does when it carries the
 * user. writeToParcel writes seven strings, three ints and three longs, and the Parcel constructor
 * reads them back in that one fixed order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String id;
    public String nickname;
    public String imageUrl;
    public String weiboId;
    public String facebookId;
    public String renrenId;
    public String qq;
    public int level;
    public int gender;
    public int age;
    public long experience;
    public long experienceInLevel;
    public long experienceNeedInLevel;

    public User() {
    }

    /**
     * Any field added to the class needs a read here and a write in writeToParcel at the same
     * position; otherwise every later field is read from the wrong bytes.
     */
    User(Parcel source) {
        // Parcel keeps null strings as null, so a user whose qq was never set comes back with qq
        // still null.
        id = source.readString();
        nickname = source.readString();
        imageUrl = source.readString();
        weiboId = source.readString();
        facebookId = source.readString();
        renrenId = source.readString();
        qq = source.readString();
        level = source.readInt();
        gender = source.readInt();
        age = source.readInt();
        experience = source.readLong();
        experienceInLevel = source.readLong();
        experienceNeedInLevel = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(imageUrl);
        dest.writeString(weiboId);
        dest.writeString(facebookId);
        dest.writeString(renrenId);
        dest.writeString(qq);
        dest.writeInt(level);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeLong(experience);
        dest.writeLong(experienceInLevel);
        dest.writeLong(experienceNeedInLevel);
    }
}
