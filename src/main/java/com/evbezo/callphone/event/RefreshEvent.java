package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "refresh_view" after the app configuration is loaded.
 */
public class RefreshEvent {
}
