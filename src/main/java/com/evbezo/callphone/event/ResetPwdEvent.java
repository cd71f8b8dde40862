package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "reset_pwd" when the app lock password is reset.
 */
public class ResetPwdEvent {
}
