// Stand-in for the Telnyx WebRTC SDK's SocketObserver
// (com.telnyx.webrtc.sdk.verto.receive.SocketObserver): an androidx Observer of the client's
// SocketResponse LiveData that calls the callback matching each update's status.
package com.telnyx.webrtc.sdk.verto.receive;

import androidx.lifecycle.Observer;

public abstract class SocketObserver<T> implements Observer<SocketResponse<T>> {

    public abstract void onConnectionEstablished();

    public abstract void onMessageReceived(T data);

    public abstract void onLoading();

    public abstract void onError(String message);

    @Override
    public void onChanged(SocketResponse<T> response) {
        if (response == null) {
            return;
        }
        switch (response.status) {
            case ESTABLISHED:
                onConnectionEstablished();
                break;
            case MESSAGERECEIVED:
                onMessageReceived(response.data);
                break;
            case LOADING:
                onLoading();
                break;
            case ERROR:
                onError(response.errorMessage);
                break;
            default:
                break;
        }
    }
}
