package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "update_user_credits" when the credit balance changes.
 */
public class UserCreditsEvent {
}
