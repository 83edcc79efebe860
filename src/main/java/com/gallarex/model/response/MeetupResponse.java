/*
 * Wraps one meetup read from the "meetup" key. The nested Meetup is both Serializable and
 * Parcelable so it can be passed between Android components. Parcel support works as a pair:
 * writeToParcel writes fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

import java.io.Serializable;

public class MeetupResponse {
    @SerializedName("meetup")
    public Meetup meetup;

    @Override
    public String toString() {
        // meetup must be non-null here, because toString() is called on it directly rather than
        // through string concatenation.
        return "MeetupResponse{" +
                "meetup=" + meetup.toString() +
                '}';
    }

    public static class Meetup implements Parcelable, Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("scheduled_at")
        public int scheduledAt;
        @SerializedName("location")
        public String location;
        @SerializedName("user")
        public User user;
        @SerializedName("other_user")
        public User otherUser;
        @SerializedName("status")
        public int status;

        /**
         * This flag is neither named for Gson nor written to the parcel, so a Meetup rebuilt
         * through CREATOR always has it false.
         */
        public boolean isNewlyCreated;

        /**
         * Reads fields in exactly the order writeToParcel writes them, int, int, string, two users
         * and then int; changing either side alone shifts every later read.
         */
        protected Meetup(Parcel in) {
            id = in.readInt();
            scheduledAt = in.readInt();
            location = in.readString();
            // User's class loader is needed so the parcel can find User's own CREATOR when
            // unpacking the nested users.
            user = in.readParcelable(User.class.getClassLoader());
            otherUser = in.readParcelable(User.class.getClassLoader());
            status = in.readInt();
        }

        @Override
        public String toString() {
            return "Meetup{" +
                    "id=" + id +
                    ", scheduledAt=" + scheduledAt +
                    ", location='" + location + '\'' +
                    ", user=" + user +
                    ", otherUser=" + otherUser +
                    ", status=" + status +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(scheduledAt);
            dest.writeString(location);
            // Flag value 0 is passed to the nested users instead of forwarding the flags argument.
            dest.writeParcelable(user, 0);
            dest.writeParcelable(otherUser, 0);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this field to rebuild Meetup objects and arrays from a parcel.
         */
        public static final Creator<Meetup> CREATOR = new Creator<Meetup>() {
            @Override
            public Meetup createFromParcel(Parcel in) {
                return new Meetup(in);
            }

            @Override
            public Meetup[] newArray(int size) {
                return new Meetup[size];
            }
        };
    }
}
