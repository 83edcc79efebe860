/*
 * Maps each in-app ad placement, such as the search and feed banners, the swipe, delete and feed
 * interstitials, and the sticky slots on several screens, to a fixed slot identifier string that
 * callers read through getUuid.
 */
package com.gallarex.ads;

public enum AmazonSlotUUID {
    SLOT_SEARCH_BANNER("df610ce3-56ec-47ac-b41a-6de74f2a39f3"),
    SLOT_INTERSTITIAL_SWIPE("c66abd03-7584-467a-be44-7d110b44103b"),
    SLOT_INTERSTITIAL_DELETE("92faa016-68bd-4359-8644-faf2fcd0ea55"),
    SLOT_INTERSTITIAL_FEED("3ffd3225-215a-4d38-a504-6e0684bf9a68"),
    SLOT_USERPROFILE_STICKY("39b7fc26-e517-4a28-9474-fc71846ebcb6"),
    SLOT_MYSTUFF_BANNER("52f9a90d-18bb-4624-8907-5fc62cc25fa9"),
    SLOT_ITEMDETAIL_STICKY("df6c75f7-ed74-46b9-8f0d-760f101e8cd0"),
    SLOT_ITEMDETAIL_BANNER("03978f00-7046-4e5e-bc89-1bc5c17c087d"),
    SLOT_ITEMDETAIL_RELATED("9dc86aba-039f-4e75-9a21-9802795026b4"),
    SLOT_CATEGORYITEMS_STICKY("b071ed31-a89a-4967-a3bd-826571a19150"),
    SLOT_CATEGORYITEMS_BANNER("31c1d1bf-0f77-4161-a35a-f9482651eb59"),
    SLOT_MAIN_STICKY("90a0ca51-fba9-423a-b143-dcb342bf5093"),
    SLOT_FEED_BANNER("77ab8185-4b28-43e6-b702-b3fdb4a98785");

    /**
     * Set once by the constructor from the constant's argument, so each placement's identifier
     * stays fixed for the life of the process, and no two constants share one.
     */
    private final String uuid;

    private AmazonSlotUUID(String uuid) {
        this.uuid = uuid;
    }

    public final String getUuid() {
        return uuid;
    }
}
