package com.evbezo.callphone.present.impl;

import com.evbezo.callphone.present.IMessagePersonPresenter;

/**
 * Presenter of the message person screen, which calls nothing on it.
 */
public class MessagePersonPresenterImpl implements IMessagePersonPresenter {

    public MessagePersonPresenterImpl() {
    }
}
