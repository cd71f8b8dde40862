package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "call_time" by the call services: seconds the call has lasted.
 */
public class CallTimeEvent {
    private int totalTime;

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
