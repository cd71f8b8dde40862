// Stand-in for the Telnyx WebRTC SDK's AudioDevice (com.telnyx.webrtc.sdk.model.AudioDevice): the
// audio outputs TelnyxClient.setAudioOutputDevice switches between.
package com.telnyx.webrtc.sdk.model;

public enum AudioDevice {
    LOUDSPEAKER,
    PHONE_EARPIECE
}
