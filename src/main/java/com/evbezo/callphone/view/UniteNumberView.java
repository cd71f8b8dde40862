/*
 * Reports the unite-number result as a code and message.
 */
package com.evbezo.callphone.view;

/**
 * Callbacks of UniteNumberPresenterImpl.
 */
public interface UniteNumberView {

    void uniteNumberSuccess(int code, String msg);

    void unitNumberFail(int code, String msg);
}
