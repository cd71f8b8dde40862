package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "cut_off_call" when a call is hung up.
 */
public class CutOffEvent {
}
