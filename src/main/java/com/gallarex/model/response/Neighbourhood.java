package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A neighbourhood a location lookup offers to pick from. An id equal to its city's id stands for
 * the city itself.
 */
public class Neighbourhood implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The "other" entry appended after the listed neighbourhoods; its id matches no server
     * neighbourhood.
     */
    public static final Neighbourhood OTHER_OVERRIDE = new Neighbourhood(-1, "Other");

    @SerializedName("id")
    public long id;

    @SerializedName("text")
    public String text;

    public Neighbourhood(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }
}
