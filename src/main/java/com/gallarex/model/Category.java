/*
 * Gson-mapped category node holding its id, display names, a list of child categories and optional
 * filter groups. The kind arrives as a string and is parsed to a number on every call to
 * isAdminTip, isFilterCategory and isNotPurchasable, so each of these treats a missing or
 * non-numeric kind as false. Besides the mapped fields it carries view-side state: a parent
 * reference, the "all" header flag, whether to show the full name, and a public follow state that
 * starts as unknown.
 */
package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    public static final int ROOT_CATEGORY_ID = 0;

    private static final long serialVersionUID = -1465626519865728271L;

    /**
     * Numeric kind codes that the parsed kind string is compared against.
     */
    private static final int KIND_MISCELLANEOUS = 1;
    private static final int KIND_FILTER = 2;
    private static final int KIND_ADMIN_TIPS = 3;

    /**
     * Values for followedState, which stays FOLLOW_STATE_UNKNOWN until other code assigns it.
     */
    static final int FOLLOW_STATE_UNKNOWN = 0;
    static final int FOLLOW_STATE_FOLLOWED = 1;
    static final int FOLLOW_STATE_NOT_FOLLOWED = 2;

    public @interface FollowState {
    }

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("slug")
    private String slug;

    @SerializedName("children")
    private List<Category> children;

    @SerializedName("parent_id")
    private int parentId;

    @SerializedName("kind")
    private String kind;

    @SerializedName("filter_categories")
    private List<FilterCategory> filterCategories;

    private Category parent;
    private boolean mIsAllHeaderCategory = false;
    private boolean showFullName = false;

    public
    @FollowState
    int followedState = FOLLOW_STATE_UNKNOWN;

    public Category() {

    }

    /**
     * Every other field keeps its default, so names, kind and children are null until they are
     * set.
     */
    public Category(final int id) {
        this.id = id;
    }

    public List<Category> getChildren() {
        return children;
    }

    public List<FilterCategory> getFilterCategories() {
        return filterCategories;
    }

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public Category getParent() {
        return parent;
    }

    public String getSlug() {
        return slug;
    }

    /**
     * True for any non-null list, even an empty one.
     */
    public boolean hasFilterCategories() {
        return filterCategories != null;
    }

    public boolean isAdminTip() {
        boolean returnVal = false;
        // Integer.parseInt throws on a null or non-numeric kind, and the catch leaves the result
        // false; for example "3" gives true and "abc" gives false.
        try {
            final int kindInt = Integer.parseInt(kind);
            returnVal = kindInt == KIND_ADMIN_TIPS;
        } catch (final Exception ignore) {
        }
        return returnVal;
    }

    public boolean isAllHeaderCategory() {
        return mIsAllHeaderCategory;
    }

    public boolean isFilterCategory() {
        boolean returnVal = false;
        try {
            final int kindInt = Integer.parseInt(kind);
            returnVal = kindInt == KIND_FILTER;
        } catch (final Exception ignore) {
        }
        return returnVal;
    }

    /**
     * A null list counts the same as an empty one, so a category parsed without children is a
     * leaf.
     */
    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    public boolean isNotPurchasable() {
        final int kindInt;
        // Returns false from the catch, so an unparsable kind is treated as purchasable. Kinds "1"
        // and "3" are not purchasable, while "2" or any other number is.
        try {
            kindInt = Integer.parseInt(kind);
        } catch (final Exception e) {
            return false;
        }
        return kindInt == KIND_MISCELLANEOUS || kindInt == KIND_ADMIN_TIPS;
    }

    public void setChildren(final List<Category> children) {
        this.children = children;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    public void setIsAllHeaderCategory(final boolean isAllHeaderCategory) {
        mIsAllHeaderCategory = isAllHeaderCategory;
    }

    public void setKind(final String kind) {
        this.kind = kind;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setShowFullName(final boolean showFullName) {
        this.showFullName = showFullName;
    }

    public boolean showFullName() {
        return showFullName;
    }

    @Override
    public String toString() {
        // Includes the children list and parent, so the text nests the toString of every category
        // reachable through them.
        return "Category{" +
                       "id=" + id +
                       ", name='" + name + '\'' +
                       ", fullName='" + fullName + '\'' +
                       ", slug='" + slug + '\'' +
                       ", children=" + children +
                       ", parentId=" + parentId +
                       ", kind='" + kind + '\'' +
                       ", filterCategories=" + filterCategories +
                       ", parent=" + parent +
                       ", mIsAllHeaderCategory=" + mIsAllHeaderCategory +
                       ", showFullName=" + showFullName +
                       ", followedState=" + followedState +
                       '}';
    }

    /**
     * Copies each field into a new instance, but the children list, the filter category list and
     * the parent are the same objects as in the original, so changing such a list through the
     * clone also changes it for the original.
     */
    public Category deepClone() {
        final Category clone = new Category();
        clone.id = id;
        clone.name = name;
        clone.fullName = fullName;
        clone.slug = slug;
        clone.children = children;
        clone.parentId = parentId;
        clone.kind = kind;
        clone.filterCategories = filterCategories;
        clone.parent = parent;
        clone.mIsAllHeaderCategory = mIsAllHeaderCategory;
        clone.showFullName = showFullName;
        clone.followedState = followedState;
        return clone;
    }
}
