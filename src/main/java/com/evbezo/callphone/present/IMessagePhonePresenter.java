package com.evbezo.callphone.present;

import com.evbezo.callphone.model.MessageBean;

import java.util.List;

/**
 * Message list: loads the user's messages and reports read ones.
 */
public interface IMessagePhonePresenter {

    void getAllMessageList();

    void updateAnswerMsg(List<MessageBean> list);
}
