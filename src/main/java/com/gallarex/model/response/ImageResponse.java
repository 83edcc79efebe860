package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Image;

/**
 * Wraps the uploaded image returned under the "image" key.
 */
public class ImageResponse {

    @SerializedName("image")
    private Image image;

    public Image getImage() {
        return image;
    }
}
