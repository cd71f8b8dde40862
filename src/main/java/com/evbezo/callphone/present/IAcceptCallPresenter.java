package com.evbezo.callphone.present;

/**
 * Incoming call screen: call token, answer, reject and hang up.
 */
public interface IAcceptCallPresenter {

    void getAcceptCallToken(String callControlId, String fromSource);

    void answerCall(String callControlId, String fromSource, String toSource, int type);

    void toRejectCall(String callControlId, String fromSource, String toSource, int type);

    void toHangUpCall(String callControlId, String fromSource, String toSource, int type);
}
