/*
 * Has no fields or methods, so only its type can carry meaning.
 */
package com.gallarex.subscriptions.event;

public final class PostItemAfterSubscriptionEvent {

}
