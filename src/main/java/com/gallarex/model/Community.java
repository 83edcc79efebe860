package com.gallarex.model;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a community, also the Room entity that CommunityDao stores (one row, the current
 * community). CommunityDao_Impl reads and writes it through the getters and setters below, under
 * the column names it binds; membership and the id lists go through RoomConverters as JSON text.
 * Equality depends only on id.
 */
@Entity(tableName = "Community")
public class Community implements Serializable {

    private static final long serialVersionUID = 3079914419251526373L;

    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    @ColumnInfo(name = "_accessibility")
    @SerializedName("accessibility")
    private String _accessibility;

    @ColumnInfo(name = "currency_symbol")
    @SerializedName("currency_symbol")
    private String currencySymbol;

    /**
     * The current user's membership in this community; null when the user has none.
     */
    @SerializedName("membership")
    private Membership membership;

    @ColumnInfo(name = "join_tagline")
    @SerializedName("join_tagline")
    private String joinTagline;

    /**
     * Launch time in epoch seconds, 0 when unknown.
     */
    @ColumnInfo(name = "launch_at")
    @SerializedName("launch_at")
    private long _launchAt;

    @SerializedName("live")
    private boolean live;

    @SerializedName("about")
    private String about;

    @SerializedName("rules")
    private String rules;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * User ids of the admins.
     */
    @SerializedName("admins")
    private List<String> admins;

    /**
     * User ids of the moderators.
     */
    @SerializedName("moderators")
    private List<String> moderators;

    @SerializedName("ambassadors")
    private List<String> ambassadors;

    @ColumnInfo(name = "ambassadors_url")
    @SerializedName("ambassadors_url")
    private String ambassadorsURL;

    @ColumnInfo(name = "default_admin_id")
    @SerializedName("default_admin_id")
    private int defaultAdminId;

    /**
     * Distance from the searched location, in distanceUnit; only set on nearby-search results.
     */
    @SerializedName("distance")
    private double distance;

    @ColumnInfo(name = "distance_unit")
    @SerializedName("distance_unit")
    private String distanceUnit;

    @Embedded(prefix = "community_location__")
    @SerializedName("location")
    private CommunityLocation location;

    /** The message new members get, and whether they get it; admin settings, not stored in Room. */
    @Ignore
    @SerializedName("welcome_message")
    private String welcomeMessage;

    @Ignore
    @SerializedName("welcome_message_enabled")
    private boolean welcomeMessageEnabled;

    public Community(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String get_accessibility() {
        return _accessibility;
    }

    public void set_accessibility(String accessibility) {
        this._accessibility = accessibility;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public Membership getMembership() {
        return membership;
    }

    public void setMembership(Membership membership) {
        this.membership = membership;
    }

    public String getJoinTagline() {
        return joinTagline;
    }

    public void setJoinTagline(String joinTagline) {
        this.joinTagline = joinTagline;
    }

    public long get_launchAt() {
        return _launchAt;
    }

    public void set_launchAt(long launchAt) {
        this._launchAt = launchAt;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<String> getAdmins() {
        return admins;
    }

    public void setAdmins(List<String> admins) {
        this.admins = admins;
    }

    public List<String> getModerators() {
        return moderators;
    }

    public void setModerators(List<String> moderators) {
        this.moderators = moderators;
    }

    public List<String> getAmbassadors() {
        return ambassadors;
    }

    public void setAmbassadors(List<String> ambassadors) {
        this.ambassadors = ambassadors;
    }

    public String getAmbassadorsURL() {
        return ambassadorsURL;
    }

    public void setAmbassadorsURL(String ambassadorsURL) {
        this.ambassadorsURL = ambassadorsURL;
    }

    public int getDefaultAdminId() {
        return defaultAdminId;
    }

    public void setDefaultAdminId(int defaultAdminId) {
        this.defaultAdminId = defaultAdminId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean isWelcomeMessageEnabled() {
        return welcomeMessageEnabled;
    }

    public CommunityLocation getLocation() {
        return location;
    }

    public void setLocation(CommunityLocation location) {
        this.location = location;
    }

    /**
     * True when the user's id is among the admins. A null user or admin list gives false.
     */
    public boolean isAdmin(User user) {
        return user != null && admins != null && admins.contains(user.getId());
    }

    /**
     * True when the user's id is among the moderators. Admins are not counted as moderators.
     */
    public boolean isModerator(User user) {
        return user != null && moderators != null && moderators.contains(user.getId());
    }

    /**
     * Equal when both ids are equal (two null ids count as equal); nothing else is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Community)) {
            return false;
        }
        Community other = (Community) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Where the community is; stored embedded in the Community row with the
     * "community_location__" column prefix.
     */
    public static class CommunityLocation implements Serializable {
        private static final long serialVersionUID = -5541806338516093128L;

        /**
         * ISO country code, for example "ca".
         */
        @SerializedName("country")
        private String country;

        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
