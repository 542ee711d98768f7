package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;
import com.evrovan.reader.doggy.model.UserInfo;

/**
 * The user's full profile with balances.
 */
public class UserCompleteInfo extends BaseModel {
    private UserInfo userInfo;
    private int gender;

    public UserInfo getUserInfo() { return userInfo; }
    public int getGender() { return gender; }
}
