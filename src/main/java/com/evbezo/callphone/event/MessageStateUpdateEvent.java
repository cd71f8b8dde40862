package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "message_state_update" when message states change.
 */
public class MessageStateUpdateEvent {
}
