package com.evrovan.reader.doggy.event;

import com.evrovan.reader.doggy.model.UserInfo;

/**
 * Posted after a sign-in: its type, the user, and the page (key, url) to go on to.
 */
public class LoginSuccEvent {
    public int type;
    public UserInfo user;
    public String loginKey;
    public String loginUrl;

    public LoginSuccEvent(int type, UserInfo user) {
        this.type = type;
        this.user = user;
    }
}
