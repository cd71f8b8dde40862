package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "to_user_info" to switch to the user tab.
 */
public class ToUserEvent {
}
