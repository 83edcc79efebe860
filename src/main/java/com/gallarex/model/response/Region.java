/*
 * Describes a region as a node in a tree through children, along with its postal code input rules,
 * labels and a neighbourhood character limit. Equality and hashing use only id, ignoring case, so
 * two Regions that differ in every other field still match in sets and maps. The object can be
 * Serializable or Parcelable. The Parcel constructor reads fields in the order writeToParcel
 * writes them, and a marker byte before children lets a null list survive the trip.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Region implements Parcelable, Serializable {
    /**
     * Fixed serial version, so serialized Regions stay readable only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 2L;

    @SerializedName("id")
    public String id;
    @SerializedName("code")
    public String code;
    @SerializedName("url")
    public String url;
    @SerializedName("name")
    public String name;
    @SerializedName("requires_subregion")
    public boolean requiresSubregion;
    /**
     * Nested Regions of the same type; this may be null, which the parcel code keeps distinct from
     * an empty list.
     */
    @SerializedName("children")
    public List<Region> children;
    @SerializedName("postal_codes")
    public PostalCodes postalCodes;
    @SerializedName("neighbourhood_label")
    public String neighbourhoodLabel;
    @SerializedName("subregion_label")
    public String subregionLabel;
    @SerializedName("maximum_neighbourhood_characters")
    public int maxNeighbourhoodCharacters;

    public Region(String id,
                  String code,
                  String url,
                  String name,
                  boolean requiresSubregion,
                  List<Region> children,
                  PostalCodes postalCodes,
                  String neighbourhoodLabel,
                  String subregionLabel,
                  int maxNeighbourhoodCharacters) {
        this.id = id;
        this.code = code;
        this.url = url;
        this.name = name;
        this.requiresSubregion = requiresSubregion;
        this.children = children;
        this.postalCodes = postalCodes;
        this.neighbourhoodLabel = neighbourhoodLabel;
        this.subregionLabel = subregionLabel;
        this.maxNeighbourhoodCharacters = maxNeighbourhoodCharacters;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only ids, ignoring case. this.id must be non-null; if the other Region's id is
        // null the result is false, and a non-Region argument also gives false.
        if (o instanceof Region) {
            return id.equalsIgnoreCase(((Region) o).id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Must agree with equals. A null id hashes to 0, and otherwise each character is folded to
        // a single case before the usual 31-based polynomial is applied.
        if (id == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < id.length(); i++) {
            // Upper-casing and then lower-casing each character folds case the way
            // equalsIgnoreCase compares it, so ids that equal each other get equal hashes. For
            // example, "ab" and "AB" both give 97*31+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // Returns name alone, so a Region whose name is null prints as "null" in string
        // concatenation.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(url);
        dest.writeString(name);
        // Booleans are stored as a byte, 1 for true and 0 for false, and read back as not equal to
        // zero.
        dest.writeByte((byte) (requiresSubregion ? 1 : 0));
        // The marker byte, 0 for null and 1 for present, is written before the list so the reader
        // knows whether a list follows.
        if (children == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(children);
        }
        // writeValue records a type tag along with the value, so a null postalCodes comes back as
        // null and a present one is rebuilt through its CREATOR.
        dest.writeValue(postalCodes);
        dest.writeString(neighbourhoodLabel);
        dest.writeString(subregionLabel);
        dest.writeInt(maxNeighbourhoodCharacters);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any field added on one side
     * must be added at the same position on the other.
     */
    private Region(Parcel in) {
        id = in.readString();
        code = in.readString();
        url = in.readString();
        name = in.readString();
        requiresSubregion = in.readByte() != 0;
        byte tmpChildren = in.readByte();
        // Only the marker value 1 restores a list; any other byte leaves children null.
        if (tmpChildren == 1) {
            children = new ArrayList<>();
            // Region's class loader lets readList find Region.CREATOR for each nested child.
            in.readList(children, Region.class.getClassLoader());
        } else {
            children = null;
        }
        postalCodes = (PostalCodes) in.readValue(PostalCodes.class.getClassLoader());
        neighbourhoodLabel = in.readString();
        subregionLabel = in.readString();
        maxNeighbourhoodCharacters = in.readInt();
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    /**
     * Holds postal code input rules for a region: whether postal codes are enabled, a label, an
     * example, a pattern string and a keyboard hint.
     */
    public static class PostalCodes implements Parcelable, Serializable {

        /**
         * Its own fixed serial version, kept separate from the enclosing Region's.
         */
        private static final long serialVersionUID = 3L;

        private static final String KEYBOARD_NUMERIC = "numeric";
        private static final String KEYBOARD_ALPHA = "alpha";

        @SerializedName("enabled")
        public boolean enabled;
        @SerializedName("label")
        public String label;
        @SerializedName("example")
        public String example;
        @SerializedName("regexp")
        public String regExp;
        /**
         * This field is filled only by Gson or from a parcel; the public constructor never sets
         * it, so PostalCodes built in code report KeyboardType.NONE.
         */
        @SerializedName("keyboard")
        private String keyboard;


        public PostalCodes(boolean enabled,
                           String label,
                           String example,
                           String regExp) {
            this.enabled = enabled;
            this.label = label;
            this.example = example;
            this.regExp = regExp;
        }

        public enum KeyboardType {
            NONE, NUMERIC, ALPHA;
        }

        /**
         * Matches keyboard against the two constants ignoring case, so "Numeric" gives NUMERIC.
         * The constant sits on the left, so a null keyboard just fails both checks and yields
         * NONE, and any other unknown value also gives NONE.
         */
        public KeyboardType getKeyboardType() {
            if (KEYBOARD_NUMERIC.equalsIgnoreCase(keyboard)) {
                return KeyboardType.NUMERIC;
            }

            if (KEYBOARD_ALPHA.equalsIgnoreCase(keyboard)) {
                return KeyboardType.ALPHA;
            }

            return KeyboardType.NONE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order, enabled byte then label, example, regExp and keyboard, must match
            // the Parcel constructor below.
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeString(label);
            dest.writeString(example);
            dest.writeString(regExp);
            dest.writeString(keyboard);
        }

        /**
         * Package-private and used by CREATOR; it reads fields in the same order writeToParcel
         * writes them.
         */
        PostalCodes(Parcel in) {
            enabled = in.readByte() != 0;
            label = in.readString();
            example = in.readString();
            regExp = in.readString();
            keyboard = in.readString();
        }

        public static final Creator<PostalCodes> CREATOR = new Creator<PostalCodes>() {
            @Override
            public PostalCodes createFromParcel(Parcel in) {
                return new PostalCodes(in);
            }

            @Override
            public PostalCodes[] newArray(int size) {
                return new PostalCodes[size];
            }
        };
    }
}
