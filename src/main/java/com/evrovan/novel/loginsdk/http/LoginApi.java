package com.evrovan.novel.loginsdk.http;

import com.evrovan.novel.loginsdk.utils.NetUtils;

public class LoginApi implements LoginApiService{
    private static final String TAG = "LoginApi";
    public static LoginApi instance = null;

    /**
     * Creates the instance on the first call. The field is public, so it can also be replaced or
     * reset to null.
     */
    public static LoginApi getInstance() {
        if(instance == null) {
            instance = new LoginApi();
        }
        return instance;
    }

    @Override
    public void thirdPartyLoginVerify(String userId, String sgid, String visitor, String eid, String orieid, String versioncode, String cli, String sdkandroid, NetUtils.HttpResponseCallBack callBack) {
        // Values are concatenated without encoding, so a null argument becomes the text "null".
        // getPassportLoginVerify throws before any request if the address was never set.
        String url = LoginApiConsts.getPassportLoginVerify() + "?userId=" + userId
                + "&sgid=" + sgid
                + "&visitor=" + visitor
                + "&eid=" + eid
                + "&orieid=" + orieid
                + "&versioncode=" + versioncode
                + "&cli=" + cli
                + "&sdkandroid=" + sdkandroid;
        NetUtils.doGet(url, callBack);
    }

    @Override
    public void thirdPartyLoginVerify(String ppid, String sgid, String eid, String uuid, String versioncode, NetUtils.HttpResponseCallBack callBack) {
        String url = LoginApiConsts.getPassportLoginVerify() + "?ppid=" + ppid
                + "&sgid=" + sgid
                + "&uuid=" + uuid
                + "&eid=" + eid
                + "&versioncode=" + versioncode;
        NetUtils.doGet(url, callBack);
    }
}
