package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "update_app" when a newer app version is configured.
 */
public class UpdateAppEvent {
}
