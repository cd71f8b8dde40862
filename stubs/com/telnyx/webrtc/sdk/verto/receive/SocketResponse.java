// Stand-in for the Telnyx WebRTC SDK's SocketResponse: one update of the client's socket LiveData
// (TelnyxClient.getSocketResponse()), which SocketObserver turns into its four callbacks.
package com.telnyx.webrtc.sdk.verto.receive;

public class SocketResponse<T> {

    public enum SocketStatus {
        ESTABLISHED, MESSAGERECEIVED, LOADING, ERROR
    }

    public final SocketStatus status;
    public final T data;
    public final String errorMessage;

    private SocketResponse(SocketStatus status, T data, String errorMessage) {
        this.status = status;
        this.data = data;
        this.errorMessage = errorMessage;
    }

    public static <T> SocketResponse<T> established() {
        return new SocketResponse<>(SocketStatus.ESTABLISHED, null, null);
    }

    public static <T> SocketResponse<T> messageReceived(T data) {
        return new SocketResponse<>(SocketStatus.MESSAGERECEIVED, data, null);
    }

    public static <T> SocketResponse<T> loading() {
        return new SocketResponse<>(SocketStatus.LOADING, null, null);
    }

    public static <T> SocketResponse<T> error(String message) {
        return new SocketResponse<>(SocketStatus.ERROR, null, message);
    }
}
