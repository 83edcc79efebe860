package com.renlarex.hipyard.item.api;

import androidx.annotation.Nullable;

import com.gallarex.model.Item;
import com.gallarex.model.NewItem;

import java.util.ArrayList;

/**
 * Posted on the main thread when posting a new item ends: with the created item, or with what the
 * failed post needs to be tried again.
 */
public class AddItemEvent {

    private final Item item;
    private final NewItem newItem;
    private final boolean success;
    private final Integer errorStatusCode;
    private final ArrayList<String> imageUploads;
    private final ArrayList<Integer> imageRotations;

    private AddItemEvent(Item item, NewItem newItem, boolean success, Integer errorStatusCode,
                         ArrayList<String> imageUploads, ArrayList<Integer> imageRotations) {
        this.item = item;
        this.newItem = newItem;
        this.success = success;
        this.errorStatusCode = errorStatusCode;
        this.imageUploads = imageUploads;
        this.imageRotations = imageRotations;
    }

    /** The server created item from the draft newItem. */
    public static AddItemEvent succeeded(Item item, NewItem newItem) {
        return new AddItemEvent(item, newItem, true, null, null, null);
    }

    /**
     * Posting newItem failed; errorStatusCode is the HTTP status or null, and the image uploads
     * and rotations are those of the attempt (either may be null).
     */
    public static AddItemEvent failed(NewItem newItem, @Nullable Integer errorStatusCode,
                                      @Nullable ArrayList<String> imageUploads,
                                      @Nullable ArrayList<Integer> imageRotations) {
        return new AddItemEvent(null, newItem, false, errorStatusCode, imageUploads, imageRotations);
    }

    public boolean isSuccess() {
        return success;
    }

    /** The created item; null when the post failed. */
    @Nullable
    public Item getItem() {
        return item;
    }

    /** The draft that was posted; it stands for the item while it uploads. */
    public NewItem getNewItem() {
        return newItem;
    }

    @Nullable
    public Integer getErrorStatusCode() {
        return errorStatusCode;
    }

    @Nullable
    public ArrayList<String> getImageUploads() {
        return imageUploads;
    }

    @Nullable
    public ArrayList<Integer> getImageRotations() {
        return imageRotations;
    }
}
