package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "login_out" after the user signs out.
 */
public class LoginOutEvent {
}
