package com.evbezo.callphone.present;

import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.MsgRequest;

import java.util.List;

/**
 * Conversation screen: send, resend, read state, deletion and history of messages.
 */
public interface IEditMsgPresenter {

    void sendMsgInfo(MessageBean messageBean);

    void sendAgain(MessageBean messageBean);

    void toGetOldMsgList();

    void toDeleteMsg(List<MsgRequest> list);

    void updateAnswerMsg(List<MsgRequest> list);

    void clearAllMsg(String phoneNumber);
}
