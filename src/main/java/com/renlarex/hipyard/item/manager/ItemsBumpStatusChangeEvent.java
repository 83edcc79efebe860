package com.renlarex.hipyard.item.manager;

/**
 * Posted when the bump status of several items was refreshed at once.
 */
public class ItemsBumpStatusChangeEvent {
}
