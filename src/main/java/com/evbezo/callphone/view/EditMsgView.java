/*
 * Reports to a conversation screen the outcome of sending one message and the loaded message
 * history; failures come with a code and message.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.UserMessageResponse;

import java.util.List;

/**
 * Callbacks of EditMsgPresenterImpl to the conversation screen.
 */
public interface EditMsgView {

    void onSendSuccess(int messageId, String result, String mid, String msgId, long requestStartTime);

    void onSendFail(int messageId, String result, String mid, String msgId, String website, long requestStartTime);

    void allUserMessages(List<UserMessageResponse> messageResponses);

    void allUserMessagesFail(int i, String message);
}
