// Stand-in for Amazon Publisher Services ads (aps-sdk), which no registry here serves: an ad slot
// (size and slot UUID) that a bid request is made for.
package com.amazon.device.ads;

public final class DTBAdSize {

    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    @Override
    public String toString() {
        return width + "x" + height + " " + slotUUID;
    }
}
