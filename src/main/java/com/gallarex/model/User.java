/*
 * Holds a member's profile as decoded from JSON through the Gson @SerializedName keys, and carries
 * it between Android components either as a Parcel or through Java serialization. Community
 * memberships drive most of the logic: lookups scan membershipList for the first entry with a
 * matching community id, and adding a membership first removes an existing entry for the same
 * community. Identity rests on the id alone, so equals and hashCode ignore every other field, and
 * an anonymous instance is recognised only by its fixed id. The Parcel constructor and
 * writeToParcel must handle fields in the same order. Nested types carry Facebook, inactivity,
 * profile completion, role and verification details.
 */
package com.gallarex.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gallarex.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class User implements Serializable, Parcelable {

    /**
     * Role string that canImpersonate looks for in roles; matching is exact and case-sensitive
     * because it relies on List.contains.
     */
    private static final String ROLE_IMPERSONATOR = "impersonator";
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -1708279166436472248L;

    @SerializedName("slug")
    public String slug;
    public String id = "";
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("location")
    public String location;
    @SerializedName("facebook")
    public FacebookInfo facebookInfo;
    @SerializedName("avatar_url")
    public String avatarBaseUrl;
    /**
     * Boxed Long so an absent timestamp stays null instead of reading as zero.
     */
    @SerializedName("created_at")
    public Long createdAt;
    @SerializedName("memberships")
    public List<Membership> membershipList;
    @SerializedName("email")
    public String email;
    @SerializedName("praises_count")
    public int praisesCount;
    @SerializedName("items_count")
    public int itemsCount;
    @SerializedName("response_time")
    public ResponseTime responseTime;
    @SerializedName("can_change_name")
    public boolean canChangeName;
    @SerializedName("can_receive_message")
    public boolean canReceiveMessage;
    @SerializedName("can_receive_praise")
    public boolean canReceivePraise;
    @SerializedName("about")
    public String about;
    @SerializedName("profile_completion")
    public ProfileCompletion profileCompletion;
    @SerializedName("api_token")
    public String apiToken;
    @SerializedName("inactivity")
    public Inactivity inactivity;
    @SerializedName("roles")
    public List<String> roles;
    @SerializedName("anonymized")
    public boolean anonymized;
    @SerializedName("top_member")
    public boolean topMember;
    @SerializedName("location_details")
    public LocationDetails locationDetails;
    @SerializedName("relevant_membership")
    public RelevantMembership relevantMembership;
    @SerializedName("home_community_id")
    public String homeCommunityId;
    @SerializedName("item_liquidity_opt_out")
    public boolean isItemLiquidityOptOut;
    @SerializedName("hidden_communities")
    public List<String> hiddenCommunities;
    @SerializedName("verifications")
    public List<Verification> verifications;

    /**
     * Returns a new AnonymousUser on each call; because equality uses only the id, every such
     * instance equals every other.
     */
    public static User anonymousUser() {
        return new AnonymousUser();
    }

    /**
     * Short constructor; every field not passed keeps its default of null, false or 0.
     */
    public User(String id, String fullName, String avatarBaseUrl) {
        this.id = id;
        this.fullName = fullName;
        this.avatarBaseUrl = avatarBaseUrl;
    }

    public User(String id, String firstName, String lastName, String location, FacebookInfo facebookInfo, String avatarBaseUrl, Long createdAt, List<Membership> membershipList, String about, List<String> roles, LocationDetails locationDetails) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.location = location;
        this.facebookInfo = facebookInfo;
        this.avatarBaseUrl = avatarBaseUrl;
        this.createdAt = createdAt;
        this.membershipList = membershipList;
        this.about = about;
        this.roles = roles;
        this.locationDetails = locationDetails;
    }

    /**
     * Used by AnonymousUser to fix its id.
     */
    public User(String id) {
        this.id = id;
    }

    public User() {
    }

    /**
     * Null roles count as no roles, so the result is false rather than an exception.
     */
    public boolean canImpersonate() {
        return roles != null && roles.contains(ROLE_IMPERSONATOR);
    }

    public boolean isAnonymized() {
        return anonymized;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field must change both methods together, or later values are read from the wrong
     * positions.
     */
    protected User(Parcel in) {
        id = in.readString();
        slug = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        location = in.readString();
        facebookInfo = (FacebookInfo) in.readSerializable();
        avatarBaseUrl = in.readString();
        // readValue restores the boxed Long written by writeValue, keeping null distinct from
        // zero.
        createdAt = (Long) in.readValue(Long.class.getClassLoader());
        // The list is created first because readList fills an existing list instead of returning
        // one.
        membershipList = new ArrayList<>();
        in.readList(membershipList, Membership.class.getClassLoader());
        email = in.readString();
        praisesCount = in.readInt();
        itemsCount = in.readInt();
        responseTime = in.readParcelable(ResponseTime.class.getClassLoader());
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        canChangeName = in.readByte() != 0;
        canReceiveMessage = in.readByte() != 0;
        canReceivePraise = in.readByte() != 0;
        about = in.readString();
        profileCompletion = (ProfileCompletion) in.readSerializable();
        apiToken = in.readString();
        inactivity = (Inactivity) in.readSerializable();
        roles = in.createStringArrayList();
        anonymized = in.readByte() != 0;
        topMember = in.readByte() != 0;
        locationDetails = (LocationDetails) in.readSerializable();
        relevantMembership = (RelevantMembership) in.readSerializable();
        homeCommunityId = in.readString();
        isItemLiquidityOptOut = in.readByte() != 0;
        hiddenCommunities = in.createStringArrayList();
        verifications = new ArrayList<>();
        in.readList(verifications, Verification.class.getClassLoader());

    }

    /**
     * Adjusts only the in-memory counter; no bound is applied in either direction.
     */
    public void incrementPraiseCount() {
        praisesCount++;
    }

    public void decrementPraiseCount() {
        praisesCount--;
    }

    public boolean canReceiveMessage() {
        return canReceiveMessage;
    }

    public boolean canReceivePraise() {
        return canReceivePraise;
    }

    /**
     * An overload rather than an override of Object.equals, picked by the compiler only when the
     * argument's static type is User; it compares ids alone.
     */
    public boolean equals(User user) {
        if (user == null) {
            return false;
        }
        return id.equals(user.getId());
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getId() {
        return id;
    }

    public Inactivity getInactivity() {
        return inactivity;
    }

    public String getLocation() {
        return location;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public LocationDetails getLocationDetails() {
        return locationDetails;
    }

    /**
     * Uses the stored full name unless it is blank. Otherwise it joins first and last
     * name with a space, for example "Ann" and "Lee" give "Ann Lee".
     */
    public String getFullName() {
        if (isFullNameEmpty()) {
            return getFallbackFullName();
        }
        return fullName;
    }

    /**
     * Tolerates either part being null: first "Ann" with a null last name gives "Ann", last "Lee"
     * with a null first name gives "Lee", and both null give an empty string rather than null.
     */
    private String getFallbackFullName() {
        if (this.getFirstName() == null) {
            return this.getLastName() == null ? "" : this.getLastName();
        }
        if (this.getLastName() == null) {
            return this.getFirstName();
        }
        return this.getFirstName() + " " + this.getLastName();
    }

    private boolean isFullNameEmpty() {
        return StringUtil.isBlank(fullName);
    }

    /**
     * Scans the null-safe view from getMembershipList, so a missing list gives null instead of
     * throwing; the first entry whose community id matches wins.
     */
    private Membership findCommunityMembership(String communityId) {
        for (Membership membership : getMembershipList()) {
            if (membership.getCommunityId().equals(communityId)) {
                return membership;
            }
        }
        return null;
    }

    /**
     * Same first-match scan as findCommunityMembership, but public and with its own null check on
     * the raw list.
     */
    public Membership findUserMembership(String communityId) {
        if (membershipList == null) {
            return null;
        }
        for (Membership membership : membershipList) {
            if (membership.getCommunityId().equals(communityId)) {
                return membership;
            }
        }
        return null;
    }

    /**
     * Counts memberships of every status, and gives 0 when the list is null.
     */
    public int getCommunityCount() {
        return this.getMembershipList().size();
    }

    public FacebookInfo getFacebookInfo() {
        return facebookInfo;
    }

    /**
     * Builds the URL twice, once to test it for null and once to parse it; returns null when there
     * is no avatar base URL.
     */
    public Uri getAvatarUri(int size) {
        if (getAvatarUrl(size) != null) {
            return Uri.parse(getAvatarUrl(size));
        }
        return null;
    }

    /**
     * Appends square crop parameters: a base of "B" with size 96 gives
     * "B?fit=crop&width=96&height=96".
     */
    public String getAvatarUrl(int size) {
        if (avatarBaseUrl != null) {
            return avatarBaseUrl + "?fit=crop&width=" + size + "&height=" + size;
        }
        return null;
    }

    /**
     * Returns an immutable empty list when none is stored, so callers can iterate it but not add
     * to it; otherwise the stored list itself is returned, and changes to it alter this user.
     */
    public List<Membership> getMembershipList() {
        return membershipList == null ? Collections.emptyList() : membershipList;
    }

    public Membership.Status getMembershipStatusForCommunity(String communityId) {
        // Null entries are skipped; the result stays null when no membership matches or the list
        // is empty.
        Membership.Status status = null;
        for (Membership membership : getMembershipList()) {
            if (membership != null && membership.getCommunityId().equals(communityId)) {
                status = membership.getStatus();
                break;
            }
        }
        return status;
    }

    public int getPraisesCount() {
        return praisesCount;
    }

    /**
     * Never returns null; missing text reads as an empty string.
     */
    public String getAbout() {
        if (about == null) {
            return "";
        }
        return about;
    }

    /**
     * Whitespace-only text counts as no section, because the value is trimmed before the emptiness
     * check.
     */
    public boolean hasAboutSection() {
        return about != null && !TextUtils.isEmpty(about.trim());
    }

    /**
     * Builds a copy without membershipList, hiddenCommunities and verifications, which stay null
     * in the result. The other fields are assigned by reference, so nested objects such as roles
     * or inactivity are shared with this instance.
     */
    public User toLightModel() {
        User user = new User();
        user.id = id;
        user.slug = slug;
        user.firstName = firstName;
        user.lastName = lastName;
        user.fullName = fullName;
        user.location = location;
        user.facebookInfo = facebookInfo;
        user.avatarBaseUrl = avatarBaseUrl;
        user.createdAt = createdAt;
        user.email = email;
        user.praisesCount = praisesCount;
        user.itemsCount = itemsCount;
        user.responseTime = responseTime;
        user.canChangeName = canChangeName;
        user.canReceiveMessage = canReceiveMessage;
        user.canReceivePraise = canReceivePraise;
        user.about = about;
        user.roles = roles;
        user.profileCompletion = profileCompletion;
        user.apiToken = apiToken;
        user.locationDetails = locationDetails;
        user.anonymized = anonymized;
        user.topMember = topMember;
        user.relevantMembership = relevantMembership;
        user.inactivity = inactivity;
        user.homeCommunityId = homeCommunityId;
        user.isItemLiquidityOptOut = isItemLiquidityOptOut;
        return user;
    }

    /**
     * Read access comes only from the membership's permissions and ignores its status; a missing
     * membership or permissions object gives false.
     */
    public boolean hasCommunityReadAccess(String communityId) {
        Membership membership = findCommunityMembership(communityId);

        if (membership != null && membership.getPermissions() != null) {
            return membership.getPermissions().isRead();
        }
        return false;
    }

    public boolean hasNoItems() {
        return itemsCount == 0;
    }

    /**
     * True only for a DENIED or REVOKED status; any other status, a null status or no membership
     * means not excluded.
     */
    public boolean isExcludedFromCommunity(String communityId) {
        Membership membership = findCommunityMembership(communityId);

        if (membership != null && membership.getStatus() != null) {
            final Membership.Status status = membership.getStatus();
            return status == Membership.Status.DENIED || status == Membership.Status.REVOKED;
        }
        return false;
    }

    @Override
    public String toString() {
        // Lists every field, delegating nested objects and lists to their own toString.
        return "User{"
                + "id='" + id + '\''
                + ", slug='" + slug + '\''
                + ", firstName='" + firstName + '\''
                + ", lastName='" + lastName + '\''
                + ", fullName='" + fullName + '\''
                + ", location='" + location + '\''
                + ", facebookInfo=" + facebookInfo
                + ", avatarBaseUrl='" + avatarBaseUrl + '\''
                + ", createdAt=" + createdAt
                + ", membershipList=" + membershipList
                + ", email='" + email + '\''
                + ", praisesCount=" + praisesCount
                + ", itemsCount=" + itemsCount
                + ", responseTime=" + responseTime
                + ", canChangeName=" + canChangeName
                + ", canReceiveMessage=" + canReceiveMessage
                + ", canReceivePraise=" + canReceivePraise
                + ", about='" + about + '\''
                + ", profileCompletion=" + profileCompletion
                + ", apiToken='" + apiToken + '\''
                + ", inactivity=" + inactivity
                + ", roles=" + roles
                + ", anonymized=" + anonymized
                + ", topMember=" + topMember
                + ", locationDetails=" + locationDetails
                + ", relevantMembership=" + relevantMembership
                + ", homeCommunityId='" + homeCommunityId + '\''
                + ", isItemLiquidityOptOut=" + isItemLiquidityOptOut
                + ", hiddenCommunities=" + hiddenCommunities
                + ", verifications=" + verifications
                + '}';
    }

    /**
     * The loop does not stop early, so it records the index of the last matching entry and removes
     * only that one; a null list or no match leaves everything unchanged.
     */
    public void removeCommunityMembership(String communityId) {
        if (membershipList != null) {

            int membershipIndex = -1;

            for (int i = 0; i < membershipList.size(); i++) {
                if (membershipList.get(i).getCommunityId().equals(communityId)) {
                    membershipIndex = i;
                }
            }

            if (membershipIndex >= 0) {
                membershipList.remove(membershipIndex);
            }

        }
    }

    /**
     * Replaces any entry for the same community by removing it first and then appending, so the
     * updated membership ends up last in the list; a null argument is ignored.
     */
    public void addCommunityMembership(Membership membership) {
        if (membership == null) {
            return;
        }
        removeCommunityMembership(membership.getCommunityId());

        // Needed because the list can be null after JSON decoding or after the shorter
        // constructors.
        if (membershipList == null) {
            membershipList = new ArrayList<>();
        }
        membershipList.add(membership);
    }

    /**
     * Sorts a copy so the stored order that add and remove work on stays unchanged. Names compare
     * case-insensitively, and null names count as empty, so "alpha", "Beta" and null end up
     * ordered as null, "alpha", "Beta".
     */
    private List<Membership> getAlphabeticallyOrderedMembershipList() {
        List<Membership> membershipList = getMembershipList();
        // Returns early without copying, possibly handing back the immutable empty list.
        if (membershipList.isEmpty()) {
            return membershipList;
        }

        List<Membership> orderedMembershipList = new ArrayList<>(membershipList);

        Collections.sort(orderedMembershipList, (communityLeft, communityRight) -> {
            final String left = communityLeft.getCommunity() != null ? communityLeft.getCommunity() : "";
            final String right = communityRight.getCommunity() != null ? communityRight.getCommunity() : "";
            return left.compareToIgnoreCase(right);
        });

        return orderedMembershipList;
    }

    /**
     * Keeps memberships that are ACTIVE or grant read permission, in the alphabetical order above,
     * and always returns a new mutable list. Calling equals on the constant lets a null status
     * simply fail the check.
     */
    public List<Membership> getAlphabeticallyOrderedFilteredMembershipList() {
        List<Membership> orderedMembershipList = new ArrayList<>();
        for (Membership membership : getAlphabeticallyOrderedMembershipList()) {
            if (Membership.Status.ACTIVE.equals(membership.getStatus())
                    || (membership.getPermissions() != null && membership.getPermissions().isRead())) {
                orderedMembershipList.add(membership);
            }
        }
        return orderedMembershipList;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setCanReceivePraise(boolean canReceivePraise) {
        this.canReceivePraise = canReceivePraise;
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the layout that the Parcel constructor reads back, so the two methods
     * must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(slug);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(location);
        dest.writeSerializable(facebookInfo);
        dest.writeString(avatarBaseUrl);
        // writeValue tags the value with its type, so a null createdAt survives the round trip.
        dest.writeValue(createdAt);
        dest.writeList(membershipList);
        dest.writeString(email);
        dest.writeInt(praisesCount);
        dest.writeInt(itemsCount);
        dest.writeParcelable(responseTime, flags);
        dest.writeByte((byte) (canChangeName ? 1 : 0));
        dest.writeByte((byte) (canReceiveMessage ? 1 : 0));
        dest.writeByte((byte) (canReceivePraise ? 1 : 0));
        dest.writeString(about);
        dest.writeSerializable(profileCompletion);
        dest.writeString(apiToken);
        dest.writeSerializable(inactivity);
        dest.writeStringList(roles);
        dest.writeByte((byte) (anonymized ? 1 : 0));
        dest.writeByte((byte) (topMember ? 1 : 0));
        dest.writeSerializable(locationDetails);
        dest.writeSerializable(relevantMembership);
        dest.writeString(homeCommunityId);
        dest.writeByte((byte) (isItemLiquidityOptOut ? 1 : 0));
        dest.writeStringList(hiddenCommunities);
        dest.writeList(verifications);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Equal whenever the other object is a User, including a subclass such as AnonymousUser, with
     * the same id; no other field is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof User) {
            return ((User) obj).getId().equals(this.getId());
        }
        return false;
    }

    /**
     * Hashes only the id to match equals, and maps a null id to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Java-serializable holder, written into parcels with writeSerializable.
     */
    public static class FacebookInfo implements Serializable {
        private static final long serialVersionUID = -443967294831447975L;
        @SerializedName("profile_url")
        public String profileUrl;

        public String getProfileUrl() {
            return profileUrl;
        }
    }

    /**
     * Status is one of the string constants below or whatever the JSON carries; vacation holds the
     * related details.
     */
    public static class Inactivity implements Serializable {
        private static final long serialVersionUID = 1900751449371767340L;

        public static final String STATUS_VACATION = "vacation";
        public static final String STATUS_VACATION_ENDED = "vacation_ended";
        public static final String STATUS_UNRESPONSIVE_ENDED = "unresponsive_ended";
        /**
         * Package-private value that getStatus reports in place of a missing status.
         */
        static final String STATUS_NONE = "none";

        @SerializedName("status")
        public String status;
        @SerializedName("vacation")
        public Vacation vacation;

        /**
         * A null or empty status reads as "none", so callers never get null.
         */
        public String getStatus() {
            if (TextUtils.isEmpty(status)) {
                return STATUS_NONE;
            }
            return status;
        }

        /**
         * Setting a non-null vacation leaves status unchanged; only clearing it resets status.
         */
        public void setVacation(Vacation vacation) {
            this.vacation = vacation;
            if (vacation == null) {
                // after deleting a vacation, inactivity status is set to none
                this.status = STATUS_NONE;
            }
        }

        @Override
        public String toString() {
            return "Inactivity{"
                    + "status='" + status + '\''
                    + ", vacation=" + vacation
                    + '}';
        }
    }

    public static class ProfileCompletion implements Serializable {
        public static final long serialVersionUID = -3724620830305108886L;
        public boolean location;
    }

    public static class RelevantMembership implements Serializable {
        @SerializedName("role")
        public String role;

        @SerializedName("community_id")
        public String communityId;


        /**
         * Converts the raw role string through Membership.Role.fromName on every call, without
         * caching.
         */
        public Membership.Role getRole() {
            return Membership.Role.fromName(role);
        }

        @Override
        public String toString() {
            return "ROLE " + role + " from Community: " + communityId;
        }
    }

    public static class Verification implements Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("verified")
        public boolean verified;
        @SerializedName("images")
        public Image images;

        @Override
        public String toString() {
            return "Verification{"
                    + "type='" + type + '\''
                    + ", verified=" + verified
                    + ", images=" + images
                    + '}';
        }
    }

    /**
     * Adds no state of its own and is identified only by its fixed id; after a Parcel round trip,
     * CREATOR rebuilds it as a plain User with that same id, which equality still treats as equal.
     */
    static class AnonymousUser extends User {
        /**
         * Any User holding this id equals every anonymous instance.
         */
        static final String ID = "ANONYMOUS";

        AnonymousUser() {
            super(ID);
        }
    }
}
