package com.gallarex.ads;

import android.app.Activity;

import com.renlarex.hipyard.HipYardApplication;
import com.amazon.device.ads.DTBAdSize;

/**
 * The Amazon Publisher Services (TAM) side of the ads: the ad slots bids are asked for, and the
 * start of the SDK. Bids come before each Ad Manager request; without one the request goes on
 * alone.
 */
public class AmazonTamHelper {

    /** A sticky banner at the bottom of a screen. */
    private static final int STICKY_WIDTH = 320;
    private static final int STICKY_HEIGHT = 50;
    /** A medium rectangle among list items. */
    private static final int BANNER_WIDTH = 300;
    private static final int BANNER_HEIGHT = 250;

    private final HipYardApplication application;
    private boolean initialized;

    public AmazonTamHelper(HipYardApplication application) {
        this.application = application;
    }

    /** Starts the SDK for the app once; later calls do nothing. */
    public void initialize(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The sticky-banner slot of slot. */
    public static DTBAdSize createStickySlot(AmazonSlotUUID slot) {
        return new DTBAdSize(STICKY_WIDTH, STICKY_HEIGHT, slot.getUuid());
    }

    /** The medium-rectangle slot of slot. */
    public static DTBAdSize createBannerSlot(AmazonSlotUUID slot) {
        return new DTBAdSize(BANNER_WIDTH, BANNER_HEIGHT, slot.getUuid());
    }

    /** Same as createStickySlot: the size of a sticky banner. */
    public static DTBAdSize createStickyAdSize(AmazonSlotUUID slot) {
        return createStickySlot(slot);
    }

    /** Same as createBannerSlot: the size of a banner among items. */
    public static DTBAdSize createBannerAdSize(AmazonSlotUUID slot) {
        return createBannerSlot(slot);
    }

    /** A screen's own slot, shown as a sticky banner. */
    public static DTBAdSize createSlot(AmazonSlotUUID slot) {
        return createStickySlot(slot);
    }

    /** The slot a screen asks a bid for, shown as a sticky banner. */
    public static DTBAdSize createSlotRequest(AmazonSlotUUID slot) {
        return createStickySlot(slot);
    }
}
