/*
 * Builds model objects with Gson from JSON text shaped like server replies and checks the rules
 * they keep: membership status and read permission on a user, which communities are visible and in
 * what order, replacing and removing memberships, the full-name fallback, Parcel round trips,
 * free-price detection, image version choice and item positions in an ad stash. The member()
 * helper builds a fresh user for each call, so no test sees another's changes. Every Parcel round
 * trip goes through roundTrip, which writes, rewinds and reads back.
 */
package com.gallarex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the models hold, on objects read from the server's JSON as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Default Gson settings, shared by every test; Gson keeps no state between calls.
     */
    private static final Gson GSON = new Gson();

    /**
     * Values are pasted in unescaped, so callers pass ids and names without quotes or backslashes.
     * For example, ("c1", "Zeta", "active", true) gives
     * {"community_id":"c1","community":"Zeta","status":"active","permissions":{"read":true}}.
     */
    private static String membership(String id, String name, String status, boolean read) {
        return "{\"community_id\":\"" + id + "\",\"community\":\"" + name + "\",\"status\":\"" + status
                + "\",\"permissions\":{\"read\":" + read + "}}";
    }

    /**
     * The five memberships cover each case: c1 active and readable, c2 pending without read, c3
     * denied, c4 revoked, c5 pending with read. Names mix upper and lower case for the ordering
     * test, and full_name is a single space for the name fallback test.
     */
    private static User member() {
        String json = "{\"id\":\"u1\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"full_name\":\" \","
                + "\"memberships\":[" + membership("c1", "Zeta", "active", true) + ","
                + membership("c2", "alpha", "pending", false) + ","
                + membership("c3", "Beta", "denied", false) + ","
                + membership("c4", "gamma", "revoked", false) + ","
                + membership("c5", "delta", "pending", true) + "]}";
        return GSON.fromJson(json, User.class);
    }

    @Test
    public void communityAccessFollowsMembershipStatusAndPermissions() {
        User user = member();

        // Read access comes either from an active status (c1) or from a read permission despite
        // pending status (c5).
        assertTrue(user.hasCommunityReadAccess("c1"));
        assertTrue(user.hasCommunityReadAccess("c5"));
        assertFalse(user.hasCommunityReadAccess("c2"));
        assertFalse(user.hasCommunityReadAccess("unknown"));

        // Denied and revoked count as excluded; pending and unknown ids do not.
        assertTrue(user.isExcludedFromCommunity("c3"));
        assertTrue(user.isExcludedFromCommunity("c4"));
        assertFalse(user.isExcludedFromCommunity("c2"));
        assertFalse(user.isExcludedFromCommunity("unknown"));
        assertEquals(Membership.Status.DENIED, user.getMembershipStatusForCommunity("c3"));
    }

    @Test
    public void visibleCommunitiesAreActiveOrReadableInAlphabeticalOrder() {
        List<Membership> visible = member().getAlphabeticallyOrderedFilteredMembershipList();

        // Only c1 (active) and c5 (readable) pass the filter. "delta" sorts before "Zeta", so the
        // ordering ignores case; a case-sensitive compare would put uppercase "Zeta" first.
        assertEquals(2, visible.size());
        assertEquals("delta", visible.get(0).getCommunity());
        assertEquals("Zeta", visible.get(1).getCommunity());
    }

    @Test
    public void addingAMembershipReplacesTheOldOneForThatCommunity() {
        User user = member();
        // A second membership for c2, now active and readable.
        Membership joined = GSON.fromJson(membership("c2", "alpha", "active", true), Membership.class);

        user.addCommunityMembership(joined);

        // The count stays at 5, so adding replaces the existing c2 entry rather than appending.
        assertEquals(5, user.getCommunityCount());
        assertEquals(Membership.Status.ACTIVE, user.getMembershipStatusForCommunity("c2"));
        assertTrue(user.hasCommunityReadAccess("c2"));

        user.removeCommunityMembership("c2");
        assertNull(user.findUserMembership("c2"));
        assertEquals(4, user.getCommunityCount());
    }

    @Test
    public void blankFullNameFallsBackToFirstAndLastName() {
        // full_name is a single space in member(), so the expected name is built from the first
        // and last names joined by a space.
        assertEquals("Ann Lee", member().getFullName());
    }

    /**
     * Rewinding to position 0 is needed because writing leaves the position at the end of the
     * data. The finally block recycles the parcel even when the creator throws.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void itemAndUserSurviveAParcelRoundTrip() {
        // status 2 and an empty unpublished_reason with a null published_at are the inputs behind
        // the isSold and isPublished checks below.
        String json = "{\"id\":\"i1\",\"community_id\":\"c1\",\"title\":\"Bike\",\"price\":\"$ 0.00\","
                + "\"description\":\"Red\",\"kind\":0,\"for_sale\":true,\"status\":2,"
                + "\"user\":{\"id\":\"u1\",\"first_name\":\"Ann\",\"memberships\":["
                + membership("c1", "Zeta", "active", true) + "]},"
                + "\"published_at\":null,\"unpublished_reason\":\"\"}";
        Item item = GSON.fromJson(json, Item.class);

        Item copy = roundTrip(item, Item.CREATOR);

        // Besides equality, the checks below confirm that the nested user and its membership
        // survive the round trip.
        assertEquals(item, copy);
        assertEquals("Bike", copy.getTitle());
        assertEquals("$ 0.00", copy.getPrice());
        assertTrue(copy.isSold());
        assertTrue(copy.isOwnedByUser("u1"));
        assertTrue(copy.isPublished());
        assertTrue(copy.getUser().hasCommunityReadAccess("c1"));
        assertNotNull(copy.getUser().getMembershipList());
        // The nested user also round trips on its own through User.CREATOR.
        assertEquals("Ann", roundTrip(copy.getUser(), User.CREATOR).getFirstName());
    }

    @Test
    public void anItemIsFreeOnlyWhenItsPriceParsesToZero() {
        // The community's currency symbol is empty for the isFree checks.
        Item item = new Item("i1");
        Community community = new Community("c1");
        community.setCurrencySymbol("");

        item.setPrice("$ 0.00");
        // "$ 0.00" counts as free, while "Free" does not, so the price text must parse to zero
        // rather than merely say the item is free.
        assertTrue(item.isFree(community));
        item.setPrice("Free");
        assertFalse(item.isFree(community));
        item.setPrice("$ 5");
        assertFalse(item.isFree(community));
        // An item with no price set counts as make-an-offer.
        assertTrue(new Item("i2").isMakeAnOffer());
    }

    @Test
    public void aTransactionGroupSurvivesAParcelRoundTrip() {
        // The single item's transaction has in_cart true, which is why getItemsInCart returns it
        // below.
        String json = "{\"user\":{\"id\":\"u2\",\"first_name\":\"Ben\"},\"mode\":\"buyer\","
                + "\"community\":{\"id\":\"c1\",\"currency_symbol\":\"$\"},"
                + "\"metadata\":{\"seller\":{\"can_receive_message\":true}},"
                + "\"meetup\":{\"id\":7,\"location\":\"Library steps\"},"
                + "\"items\":[{\"id\":\"i1\",\"title\":\"Bike\",\"transaction\":{\"id\":3,\"price\":\"5\",\"in_cart\":true}}]}";
        TransactionGroup group = GSON.fromJson(json, TransactionGroup.class);

        TransactionGroup copy = roundTrip(group, TransactionGroup.CREATOR);

        assertEquals(group, copy);
        assertEquals("$", copy.community.currencySymbol);
        assertEquals("Bike", copy.getItemsInCart().get(0).getTitle());
        assertTrue(copy.metadata.seller.canReceiveMessage);
        assertEquals("Library steps", copy.meetup.location);
    }

    @Test
    public void anImageOffersAVersionForAnyViewItHas() {
        android.view.View view = new android.view.View(org.robolectric.RuntimeEnvironment.getApplication());
        // The only version, large, is 40 by 30.
        Image wide = GSON.fromJson("{\"versions\":{\"large\":{\"url\":\"w.jpg\",\"width\":40,\"height\":30}}}", Image.class);
        // A square view, and only a wide version: the wide one.
        assertEquals("w.jpg", wide.findImageVersion(view, 100, 100).url);
        // No versions at all: none, and no failure.
        assertNull(GSON.fromJson("{\"id\":\"p1\"}", Image.class).findImageVersion(view, 100, 100));
    }

    @Test
    public void anItemInsertedAmongAdsKeepsTheItemStashInListOrder() {
        // Three items, an empty ad list and a default offset.
        ItemAdStash stash = new ItemAdStash(new ItemAdStash.Offset(), new ItemStash(
                List.of(new Item("a"), new Item("b"), new Item("c")), 1), new ArrayList<>());
        Item back = new Item("x");

        stash.addItemAtIndex(back, 2);

        // With no ads, the item-stash position and the ad-stash position both equal the insertion
        // index 2.
        assertEquals(2, stash.getItemStashPosition(back));
        assertEquals(2, stash.getItemAdStashPosition(stash.getItemStashPosition(back)));
    }
}
