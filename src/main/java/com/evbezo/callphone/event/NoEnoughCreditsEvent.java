package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "no_enough_credits" when a call runs out of credits.
 */
public class NoEnoughCreditsEvent {
}
