package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Why an item cannot be bumped right now. Part of an item's Meta, so Serializable.
 */
public class NotBumpable implements Serializable {

    private static final long serialVersionUID = -7790393405683779101L;

    /**
     * True when the item will become bumpable later, for example once the waiting time is over.
     */
    @SerializedName("eventually_bumpable")
    private boolean eventuallyBumpable;

    public boolean isEventuallyBumpable() {
        return eventuallyBumpable;
    }
}
