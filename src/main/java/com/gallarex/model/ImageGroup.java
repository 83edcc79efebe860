/*
 * Holds several renditions of one picture, each deserialized by Gson into a nested Image with its
 * own URL and pixel size, and picks the URL that best suits a requested display size. The View
 * overload turns measured or default dimensions into a selection mode. The private method then
 * walks the renditions in a fixed order for that mode. Any rendition may be absent, so each check
 * is null-guarded, and a fallback scan returns the first present one, or null when none exist.
 */
package com.gallarex.model;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageGroup implements Serializable {
    private static final long serialVersionUID = -1378467102249480363L;

    public static final int SIZE_ORIGINAL = 0;
    public static final int SIZE_LARGE_THUMBNAIL = 210;
    public static final int SIZE_MEDIUM = 600;
    public static final int SIZE_LARGE = 1024;
    public static final int SIZE_THUMBNAIL = 100;

    /**
     * The square mode is tested as a bit, while the other three modes are compared by equality, so
     * a combined value such as 0x3 matches no branch and yields null.
     */
    private static final int OPTION_AUTO = 0x0;
    private static final int OPTION_WIDTH_PRIORITY = 0x1;
    private static final int OPTION_HEIGHT_PRIORITY = 0x2;
    private static final int OPTION_SQUARE = 0x4;

    @SerializedName("large")
    private Image mLarge;

    @SerializedName("medium")
    private Image mMedium;

    @SerializedName("large_uploader_thumbnail")
    private Image mLargeUploaderThumbnail;

    @SerializedName("uploader_thumbnail")
    private Image mUploaderThumbnail;

    @SerializedName("large_thumbnail")
    private Image mLargeThumbnail;

    @SerializedName("medium_thumbnail")
    private Image mMediumThumbnail;

    @SerializedName("small_thumbnail")
    private Image mSmallThumbnail;

    @SerializedName("feed")
    private Image mFeed;

    @SerializedName("square")
    private Image mSquare;

    @SerializedName("id")
    private Integer mId;

    /**
     * Returns the URL of the first rendition, in this mode's order, whose width (or height in
     * height mode) does not exceed the request; e.g. in width mode with width 700, a large
     * rendition 1024 wide is skipped and a medium one 600 wide is returned.
     */
    private String findOptimalImageUrl(int width, int height, int options) {
        if ((options & OPTION_SQUARE) > 0) {
            // The larger side decides the fit, so a 300x200 request compares against 300.
            int size = Math.max(width, height);

            // Checked first, against the raw width and with a strict comparison, so a request
            // wider than the feed rendition gets the feed URL before any thumbnail is considered.
            if (mFeed != null && width > mFeed.width) {
                return mFeed.getUrl();
            }
            if (mLargeUploaderThumbnail != null && size >= mLargeUploaderThumbnail.width) {
                return mLargeUploaderThumbnail.getUrl();
            }
            if (mUploaderThumbnail != null && size >= mUploaderThumbnail.width) {
                return mUploaderThumbnail.getUrl();
            }
            if (mLargeThumbnail != null && size >= mLargeThumbnail.width) {
                return mLargeThumbnail.getUrl();
            }
            if (mMediumThumbnail != null && size >= mMediumThumbnail.width) {
                return mMediumThumbnail.getUrl();
            }
            if (mSmallThumbnail != null && size >= mSmallThumbnail.width) {
                return mSmallThumbnail.getUrl();
            }
            if (mSquare != null && size >= mSquare.width) {
                return mSquare.getUrl();
            }

            // Reached when every present rendition is wider than the request; takes the first
            // present one in this order.
            return findFirstNotNull(mSquare, mSmallThumbnail, mMediumThumbnail, mLargeThumbnail, mUploaderThumbnail, mFeed);
        }
        if (options == OPTION_AUTO || options == OPTION_WIDTH_PRIORITY) {
            if (mLarge != null && width >= mLarge.width) {
                return mLarge.getUrl();
            }
            if (mMedium != null && width >= mMedium.width) {
                return mMedium.getUrl();
            }
            if (mLargeUploaderThumbnail != null && width >= mLargeUploaderThumbnail.width) {
                return mLargeUploaderThumbnail.getUrl();
            }
            // Once the three larger candidates do not fit, the uploader thumbnail is returned
            // whenever present, regardless of its size.
            if (mUploaderThumbnail != null) {
                return mUploaderThumbnail.getUrl();
            }
            return findFirstNotNull(mMedium, mLarge, mLargeUploaderThumbnail);
        }
        // Same order as width mode, but the sizes are compared on height.
        if (options == OPTION_HEIGHT_PRIORITY) {
            if (mLarge != null && height >= mLarge.height) {
                return mLarge.getUrl();
            }
            if (mMedium != null && height >= mMedium.height) {
                return mMedium.getUrl();
            }
            if (mLargeUploaderThumbnail != null && height >= mLargeUploaderThumbnail.height) {
                return mLargeUploaderThumbnail.getUrl();
            }
            if (mUploaderThumbnail != null) {
                return mUploaderThumbnail.getUrl();
            }
            return findFirstNotNull(mMedium, mLarge, mLargeUploaderThumbnail);
        }
        return null;
    }

    /**
     * Measured sizes are zero until the view has been measured, and then the caller's defaults
     * decide the mode.
     */
    public String findOptimalImageUrl(final View view, int defaultWidth, int defaultHeight) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width > 0) {
            // A 200x200 view selects square mode; 200x150 uses width priority.
            if (width == height) {
                return findOptimalImageUrl(width, height, OPTION_SQUARE);
            } else {
                return findOptimalImageUrl(width, height, OPTION_WIDTH_PRIORITY);
            }
        }
        // Height mode ignores the zero width passed along with it.
        if (height > 0) {
            return findOptimalImageUrl(width, height, OPTION_HEIGHT_PRIORITY);
        }
        // For an unmeasured view, defaults of 300 and 300 select square mode with size 300, while
        // 300 and 200 use auto mode, which behaves like width priority.
        if (defaultWidth == defaultHeight) {
            return findOptimalImageUrl(defaultWidth, defaultHeight, OPTION_SQUARE);
        } else {
            return findOptimalImageUrl(defaultWidth, defaultHeight, OPTION_AUTO);
        }
    }

    public String findOptimalImageUrl(int width, int height) {
        return findOptimalImageUrl(width, height, OPTION_AUTO);
    }

    private String findFirstNotNull(Image... images) {
        for (Image image : images) {
            if (image != null) {
                return image.getUrl();
            }
        }
        return null;
    }

    public static class Image implements Serializable {
        private static final long serialVersionUID = -5720392061038685423L;

        @SerializedName("url")
        public String url;

        @SerializedName("height")
        public int height;

        @SerializedName("width")
        public int width;

        @SerializedName("rotation")
        public int rotation;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Image image = (Image) o;

            // Rotation takes no part in equality, and an image whose url is null equals only
            // itself.
            return height == image.height && width == image.width &&
                    url != null && url.equals(image.url);
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal images hash alike.
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (url != null ? url.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "width=" + width +
                    ", height=" + height +
                    ", url='" + url + '\'' +
                    '}';
        }

        public String getUrl() {
            if (url != null) {
                // Tested before the "//" case. The prefix is at the start and neither pattern has
                // regex metacharacters, so replaceFirst removes exactly that prefix.
                if (url.startsWith("://")) {
                    return "http://" + url.replaceFirst("://", "");
                }
                if (url.startsWith("//")) {
                    return "http://" + url.replaceFirst("//", "");
                }
            }
            return url;
        }
    }
}
