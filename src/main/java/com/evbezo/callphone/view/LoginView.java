package com.evbezo.callphone.view;

import com.evbezo.callphone.base.BaseBean;

/**
 * Callbacks to the login screen.
 */
public interface LoginView {

    void verifyEmail(int mStatus);

    void loginInfo(BaseBean baseBean);
}
