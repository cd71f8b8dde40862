package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "number_sub_details" when the number subscription changes.
 */
public class NumberSubEvent {
}
