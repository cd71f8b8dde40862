package com.evbezo.callphone.view;

import com.evbezo.callphone.model.MsgResponse;

import java.util.List;

/**
 * Callback of MessagePhonePresenterImpl: the user's messages from the server.
 */
public interface MessagePhoneView {

    void getUserAllMsgLst(List<MsgResponse> msgResponses);
}
