package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "to_show_over_app" to ask for the draw-over-apps permission.
 */
public class ToShowOverAppEvent {
}
