package com.evbezo.callphone.present;

/**
 * Message person screen; the screen only creates it.
 */
public interface IMessagePersonPresenter {
}
