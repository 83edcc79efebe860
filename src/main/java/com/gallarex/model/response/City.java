package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city a location lookup offers to pick from.
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The "other" entry appended after the listed cities. Its id matches no server city, so
     * choosing it means the city is typed in by name.
     */
    public static final City OTHER_OVERRIDE = new City(-1, "Other");

    @SerializedName("id")
    public long id;

    @SerializedName("text")
    public String text;

    public City(long id, String text) {
        this.id = id;
        this.text = text;
    }
}
