/*
 * Holds one video and everything shown with it, and moves it across a Parcel. writeToParcel writes
 * the scalar fields, then the lostEpisodes ints, then eight object arrays through ParcelUtils; on
 * the read side each array is paired with its element type's CREATOR. The Parcel constructor reads
 * everything back in the same order. The five nested types follow the same pattern for their own
 * fields, and alsoLikes nests whole VideoInfo objects, each parcelled with its own arrays.
 * parseType turns a category name into its index in TYPES.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: its details, people, play addresses, episodes, reviews and related videos. type is
 * the category index of typeName (see parseType).
 */
public class VideoInfo implements TypeMarker, Parcelable {

    /**
     * newArray lets the framework build typed VideoInfo arrays of the requested size.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * The position of each name is the value parseType returns, so reordering or inserting names
     * changes the type of every video parsed afterwards.
     */
    private static final String[] TYPES = { "movie", "tv", "cartoon", "variety", "sport" };

    public int id;
    public String typeName;
    public int type;
    public String title;
    public String image;
    public String doubanCommentUrl;
    public String description;
    public String pubDate;
    public String year;
    public String language;
    public String area;
    public int playCount;
    public float avgScore;
    public int scoreCount;
    public int duration;
    public int episodesCount;
    public int[] lostEpisodes;
    public PlayAddress[] playAddresses;
    public Tag[] tags;
    public Person[] directors;
    public Person[] actors;
    public Person[] writers;
    public Episode[] episodes;
    public DoubanReview[] reviews;
    public VideoInfo[] alsoLikes;
    /**
     * Written and read as a long at the very end of the parcel.
     */
    public long updateTime;

    /**
     * "movie", "tv", "cartoon", "variety" and "sport" give 0 to 4; any other name gives -1.
     */
    public static int parseType(String typeName) {
        // Linear search over the five names; for example "cartoon" matches at i = 2 and returns 2.
        // A null or differently cased name such as "TV" matches nothing, because equals is called
        // on the constant.
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(typeName)) {
                return i;
            }
        }
        return -1;
    }

    public VideoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any new field needs a matching
     * read and write at the same position.
     */
    VideoInfo(Parcel source) {
        id = source.readInt();
        typeName = source.readString();
        // type is read as stored rather than recomputed from typeName, so a value of -1, or one
        // set by hand, survives the trip.
        type = source.readInt();
        title = source.readString();
        image = source.readString();
        doubanCommentUrl = source.readString();
        description = source.readString();
        pubDate = source.readString();
        year = source.readString();
        language = source.readString();
        area = source.readString();
        playCount = source.readInt();
        avgScore = source.readFloat();
        scoreCount = source.readInt();
        duration = source.readInt();
        episodesCount = source.readInt();
        // createIntArray returns null when the writer had a null array, so lostEpisodes may be
        // null after reading.
        lostEpisodes = source.createIntArray();
        // Each array is paired with the CREATOR of its element type. The order here matches the
        // write calls from playAddresses through alsoLikes.
        playAddresses = (PlayAddress[]) ParcelUtils.readParcelableArray(source, PlayAddress.CREATOR);
        tags = (Tag[]) ParcelUtils.readParcelableArray(source, Tag.CREATOR);
        directors = (Person[]) ParcelUtils.readParcelableArray(source, Person.CREATOR);
        actors = (Person[]) ParcelUtils.readParcelableArray(source, Person.CREATOR);
        writers = (Person[]) ParcelUtils.readParcelableArray(source, Person.CREATOR);
        episodes = (Episode[]) ParcelUtils.readParcelableArray(source, Episode.CREATOR);
        reviews = (DoubanReview[]) ParcelUtils.readParcelableArray(source, DoubanReview.CREATOR);
        // alsoLikes uses this class's own CREATOR, so each related video is read through this same
        // constructor, including its own alsoLikes.
        alsoLikes = (VideoInfo[]) ParcelUtils.readParcelableArray(source, CREATOR);
        updateTime = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, typeName, type, the text fields, the counts and score, lostEpisodes,
        // the eight arrays, then updateTime.
        dest.writeInt(id);
        dest.writeString(typeName);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(doubanCommentUrl);
        dest.writeString(description);
        dest.writeString(pubDate);
        dest.writeString(year);
        dest.writeString(language);
        dest.writeString(area);
        dest.writeInt(playCount);
        dest.writeFloat(avgScore);
        dest.writeInt(scoreCount);
        dest.writeInt(duration);
        dest.writeInt(episodesCount);
        dest.writeIntArray(lostEpisodes);
        // flags is passed through so nested objects get the same write flags as this one.
        ParcelUtils.writeParcelableArray(dest, playAddresses, flags);
        ParcelUtils.writeParcelableArray(dest, tags, flags);
        ParcelUtils.writeParcelableArray(dest, directors, flags);
        ParcelUtils.writeParcelableArray(dest, actors, flags);
        ParcelUtils.writeParcelableArray(dest, writers, flags);
        ParcelUtils.writeParcelableArray(dest, episodes, flags);
        ParcelUtils.writeParcelableArray(dest, reviews, flags);
        // Related videos are written in full, so the parcel grows with every level of nesting in
        // alsoLikes.
        ParcelUtils.writeParcelableArray(dest, alsoLikes, flags);
        dest.writeLong(updateTime);
    }

    /**
     * A director, actor or writer.
     */
    public static class Person implements Parcelable {

        /**
         * Each nested CREATOR calls the package-private Parcel constructor of its class, the same
         * pattern as VideoInfo's own.
         */
        public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
            @Override
            public Person createFromParcel(Parcel source) {
                return new Person(source);
            }

            @Override
            public Person[] newArray(int size) {
                return new Person[size];
            }
        };

        public long id;
        public String name;
        public String weiboId;
        public String role;

        public Person() {
        }

        /**
         * The order long id, name, weiboId, role must match writeToParcel; directors, actors and
         * writers all share this one layout.
         */
        Person(Parcel source) {
            id = source.readLong();
            name = source.readString();
            weiboId = source.readString();
            role = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(weiboId);
            dest.writeString(role);
        }
    }

    /**
     * A tag with a long id and a name, parcelled in that order.
     */
    public static class Tag implements Parcelable {

        public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel source) {
                return new Tag(source);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };

        public long id;
        public String name;

        public Tag() {
        }

        Tag(Parcel source) {
            id = source.readLong();
            name = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
        }
    }

    /**
     * One play address as three strings (type, name and url), parcelled in that order; any of them
     * may be null after reading.
     */
    public static class PlayAddress implements Parcelable {

        public static final Parcelable.Creator<PlayAddress> CREATOR = new Parcelable.Creator<PlayAddress>() {
            @Override
            public PlayAddress createFromParcel(Parcel source) {
                return new PlayAddress(source);
            }

            @Override
            public PlayAddress[] newArray(int size) {
                return new PlayAddress[size];
            }
        };

        public String type;
        public String name;
        public String url;

        public PlayAddress() {
        }

        PlayAddress(Parcel source) {
            type = source.readString();
            name = source.readString();
            url = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(name);
            dest.writeString(url);
        }
    }

    /**
     * One episode. Its Parcel layout interleaves ints and strings (id, title, image, description,
     * weight, url, duration), so both methods must keep that exact sequence.
     */
    public static class Episode implements Parcelable {

        public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
            @Override
            public Episode createFromParcel(Parcel source) {
                return new Episode(source);
            }

            @Override
            public Episode[] newArray(int size) {
                return new Episode[size];
            }
        };

        public int id;
        public String title;
        public String image;
        public String description;
        public int weight;
        public String url;
        public int duration;

        public Episode() {
        }

        Episode(Parcel source) {
            id = source.readInt();
            title = source.readString();
            image = source.readString();
            description = source.readString();
            weight = source.readInt();
            url = source.readString();
            duration = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(image);
            dest.writeString(description);
            dest.writeInt(weight);
            dest.writeString(url);
            dest.writeInt(duration);
        }
    }

    /**
     * One review, parcelled as an int id, three strings, an int rating, then title and summary;
     * updateAt stays a string and is not parsed here.
     */
    public static class DoubanReview implements Parcelable {

        public static final Parcelable.Creator<DoubanReview> CREATOR = new Parcelable.Creator<DoubanReview>() {
            @Override
            public DoubanReview createFromParcel(Parcel source) {
                return new DoubanReview(source);
            }

            @Override
            public DoubanReview[] newArray(int size) {
                return new DoubanReview[size];
            }
        };

        public int id;
        public String authorIcon;
        public String authorName;
        public String updateAt;
        public int rating;
        public String title;
        public String summary;

        public DoubanReview() {
        }

        /**
         * rating is an int read between updateAt and title, in the same slot where writeToParcel
         * puts it.
         */
        DoubanReview(Parcel source) {
            id = source.readInt();
            authorIcon = source.readString();
            authorName = source.readString();
            updateAt = source.readString();
            rating = source.readInt();
            title = source.readString();
            summary = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(authorIcon);
            dest.writeString(authorName);
            dest.writeString(updateAt);
            dest.writeInt(rating);
            dest.writeString(title);
            dest.writeString(summary);
        }
    }
}
