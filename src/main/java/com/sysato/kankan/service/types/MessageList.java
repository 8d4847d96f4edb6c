/*
 * Parcelable list of stored messages. The outer list parcels only its messages array through
 * ParcelUtils. Each Message writes seven fields in a fixed order that its Parcel constructor reads
 * back the same way.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageList implements TypeMarker, Parcelable {

    /**
     * Creator for the whole list, typed only by MessageListCreator.
     */
    public static final Parcelable.Creator CREATOR = new MessageListCreator();

    /**
     * Nested Message type here, not android.os.Message.
     */
    public Message[] messages;

    public MessageList() {
    }

    MessageList(Parcel source) {
        // The nested Message CREATOR is passed so ParcelUtils can rebuild each element.
        messages = (Message[]) ParcelUtils.readParcelableArray(source, Message.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableArray(dest, messages, flags);
    }

    /**
     * status is the local read state kept with the stored message (1 read, 0 unread).
     */
    public static class Message implements Parcelable {

        /**
         * Creator that ParcelUtils uses to rebuild each message.
         */
        public static final Parcelable.Creator CREATOR = new MessageCreator();

        public int id;
        public int type;
        /**
         * type is the numeric kind and typeName its text, kept side by side as given.
         */
        public String typeName;
        public String title;
        public String url;
        public String createdAt;
        public int status;

        public Message() {
        }

        /**
         * Reads id, type, typeName, title, url, createdAt, then status, the order writeToParcel
         * writes.
         */
        Message(Parcel source) {
            id = source.readInt();
            type = source.readInt();
            typeName = source.readString();
            title = source.readString();
            url = source.readString();
            createdAt = source.readString();
            status = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adding a field means adding it at the same position here and in the Parcel
            // constructor.
            dest.writeInt(id);
            dest.writeInt(type);
            dest.writeString(typeName);
            dest.writeString(title);
            dest.writeString(url);
            dest.writeString(createdAt);
            dest.writeInt(status);
        }
    }
}
