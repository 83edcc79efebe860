/*
 * Gson-mapped category as given in a followed list, with an image, a path of names and nested
 * child categories. Its helpers derive display values: the large image URL, the middle part of the
 * path joined with commas, and a plain Category built by toCategory.
 */
package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class FollowedCategory {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("kind")
    private String kind;

    @SerializedName("images")
    private Image image;

    @SerializedName("path")
    private String[] path;

    @SerializedName("categories")
    private List<FollowedCategory> children;

    /**
     * @return child categories
     */
    public List<FollowedCategory> getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns an empty string when the image, its versions map or the large version is missing.
     */
    public String getLargeImageUrl() {
        String url = "";
        if (image != null && image.versions != null) {
            final HashMap<String, Image.ImageVersion> versions = image.versions;
            final Image.ImageVersion large = versions.get(Image.SIZE_LARGE);
            if (large != null) {
                url = large.url;
            }
        }
        return url;
    }

    public String getName() {
        return name;
    }

    /**
     * Joins the path entries between the first and the last one, separated by commas.
     */
    public String getPathToLeaf() {
        // A path of two or fewer entries has no middle part, so it gives an empty string.
        if (!showPath()) {
            return "";
        }

        final StringBuilder stringBuilder = new StringBuilder();
        // The first and last entries are skipped: for the path A, B, C, D the loop runs i from 1
        // to 2 and yields "B, C", and a three-entry path yields only its middle name.
        final int leafIndex = path.length - 2; // skip the last entry of the path
        for (int i = 1; i <= leafIndex; i++) {
            stringBuilder.append(path[i]);
            if (i != leafIndex) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    public boolean showPath() {
        return path != null && path.length > 2;
    }

    /**
     * Copies only id, name, full name and kind; the image, path and children are not carried over.
     */
    public Category toCategory() {
        final Category category = new Category(id);
        category.setName(name);
        category.setFullName(fullName);
        category.setKind(kind);
        return category;
    }
}
