package com.gallarex.conversation.event;

/**
 * Posted when sending a message finished.
 */
public class MessageCompleteEvent {
}
