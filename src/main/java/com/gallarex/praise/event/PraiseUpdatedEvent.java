package com.gallarex.praise.event;

/**
 * Posted when a praise was added or changed, so praise lists and profiles reload.
 */
public class PraiseUpdatedEvent {
}
