// Stand-in for the Telnyx WebRTC SDK's TxServerConfiguration
// (com.telnyx.webrtc.sdk.model.TxServerConfiguration): the call server TelnyxClient.connect talks to.
// The stand-in client opens no socket (see TelnyxClient), so the address is only named here.
package com.telnyx.webrtc.sdk.model;

public class TxServerConfiguration {

    public final String host = "rtc.telnyx.com";
    public final int port = 443;
}
