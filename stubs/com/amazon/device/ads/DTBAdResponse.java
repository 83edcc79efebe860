// Stand-in for Amazon Publisher Services ads (aps-sdk), which no registry here serves: a bid
// answer. The stand-in never bids, so none is ever made here; the code only names the type.
package com.amazon.device.ads;

public final class DTBAdResponse {
}
