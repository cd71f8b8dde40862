package com.evbezo.callphone.present;

/**
 * Account actions: logout, check-in, subscription lookup and linking, deletion.
 */
public interface IUserPresenter {

    void loginOut(String userId);

    void checkDay(String googleToken);

    void getUserSubNumber(String def);

    void uniteBindNumber(String googleToken);

    void deleteUser(String id);
}
