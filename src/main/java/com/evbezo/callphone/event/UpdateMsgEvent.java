package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "msg_push_update" when a message push arrives.
 */
public class UpdateMsgEvent {
}
