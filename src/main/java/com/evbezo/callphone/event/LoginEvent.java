package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "update_user_info" after a login or registration.
 */
public class LoginEvent {
}
