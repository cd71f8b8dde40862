package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "refresh_call_info" when the call history should be reloaded.
 */
public class RefreshCallInfoEvent {
}
