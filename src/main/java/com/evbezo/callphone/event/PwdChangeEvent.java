package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "change_pwd" when the app lock password is set or removed.
 */
public class PwdChangeEvent {
}
