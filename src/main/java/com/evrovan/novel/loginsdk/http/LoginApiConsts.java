/*
 * Supplies server addresses for login requests, choosing between a test host and a live host by
 * the DEBUG flag. The fields built with a host prefix are computed once when the class loads. So
 * setDebug only affects getVisitorLoginUrl, which joins host and path on each call. The verify
 * address is set from outside and checked when it is read.
 */
package com.evrovan.novel.loginsdk.http;

import android.text.TextUtils;

public class LoginApiConsts {
    private static String HOST_YUEDU = "https://test.novel-host.example";
    private static String HOST_ONLINE = "https://api.novel-host.example";
    private static boolean DEBUG = false;
    private static String getHost() {
        return DEBUG ? HOST_YUEDU : HOST_ONLINE;
    }
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }


    // 检测账号是否存在
    public static String CHECK_IF_REGISTER = getHost() + "/app/identify/register/check";
    // 登录
    public static String LOGIN = getHost() + "/app/identify/login";
    // 游客登录
    public static String VISITOR_LOGIN_URL = "/app/identify/register/visitor";
    // 发送注册(Login)验证码
    public static String GET_REG_SMS = getHost() + "/app/identify/send_reg_sms";
    // 注册
    public static String REGISTER = getHost() + "/app/identify/register";

    public static String PASSPORT_LOGIN_VERIFY;
    public static void setPassportLoginVerify(String passportLoginVerify) {
        PASSPORT_LOGIN_VERIFY = passportLoginVerify;
    }
    /**
     * Throws for null or empty, so both LoginApi overloads fail before building a request until
     * setPassportLoginVerify has been given an address.
     */
    public static String getPassportLoginVerify() {
        if (TextUtils.isEmpty(PASSPORT_LOGIN_VERIFY)) {
            throw new RuntimeException("请输入verify接口地址");
        }
        return PASSPORT_LOGIN_VERIFY;
    }

    public static String getVisitorLoginUrl() {
        return getHost() + VISITOR_LOGIN_URL;
    }
}
