/*
 * Gson model of the banners response: the list under the "banners" key, with each entry read into
 * a nested Banner holding its id, text, image and link.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResponse {

    @SerializedName("banners")
    private List<Banner> banners;

    /**
     * Null when the response carries no "banners" key, since Gson leaves absent fields unset.
     */
    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * One home-screen banner: its text, an optional image and the link it opens.
     */
    public static class Banner {

        @SerializedName("id")
        public int id;

        @SerializedName("title")
        public String title;

        @SerializedName("body")
        public String body;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("url")
        public String url;
    }
}
