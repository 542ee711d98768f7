/*
 * Builds GET requests to the passport verify address and hands them to NetUtils.doGet together
 * with the caller's callback. One shared instance is created lazily by getInstance. The two
 * overloads differ in which query parameters they send and whether the values are URL-encoded.
 */
package com.evrovan.novel.loginsdk.http;

import com.evrovan.novel.loginsdk.utils.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginApi implements LoginApiService{
    private static final String TAG = "LoginApi";
    public static LoginApi instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the field is
     * public, so assigning it changes what later calls get.
     */
    public static LoginApi getInstance() {
        if(instance == null) {
            instance = new LoginApi();
        }
        return instance;
    }

    @Override
    public void thirdPartyLoginVerify(String userId, String sgid, String visitor, String eid, String orieid, String versioncode, String cli, String sdkandroid, NetUtils.HttpResponseCallBack callBack) {
        // Values are URL-encoded before concatenation, so a null argument becomes the text "null".
        // getPassportLoginVerify throws before any request if the address was never set.
        String url = LoginApiConsts.getPassportLoginVerify() + "?userId=" + encodeParam(userId)
                + "&sgid=" + encodeParam(sgid)
                + "&visitor=" + encodeParam(visitor)
                + "&eid=" + encodeParam(eid)
                + "&orieid=" + encodeParam(orieid)
                + "&versioncode=" + encodeParam(versioncode)
                + "&cli=" + encodeParam(cli)
                + "&sdkandroid=" + encodeParam(sdkandroid);
        NetUtils.doGet(url, callBack);
    }

    @Override
    public void thirdPartyLoginVerify(String ppid, String sgid, String eid, String uuid, String versioncode, NetUtils.HttpResponseCallBack callBack) {
        // Query names go in the order ppid, sgid, uuid, eid, versioncode, not the parameter order,
        // and the values are appended as given without encodeParam.
        String url = LoginApiConsts.getPassportLoginVerify() + "?ppid=" + ppid
                + "&sgid=" + sgid
                + "&uuid=" + uuid
                + "&eid=" + eid
                + "&versioncode=" + versioncode;
        NetUtils.doGet(url, callBack);
    }

    /**
     * String.valueOf turns null into "null" before encoding. UTF-8 is always supported by Java, so
     * the catch branch, which returns the text unencoded, is not reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
