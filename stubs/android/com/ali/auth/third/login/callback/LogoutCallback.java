// Stand-in for the Alibaba auth SDK: LogoutCallback, answered by AlibcLogin.logout.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
