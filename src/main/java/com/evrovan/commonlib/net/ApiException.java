/*
 * Error for a failed API response that carries the server status code, a message and separate
 * toast text. The constants list the status codes this layer compares against, and isInvalidUser
 * picks out the two that concern login.
 */
package com.evrovan.commonlib.net;

public class ApiException extends Exception {

    public static final int DefaultError = 1;

    public static final int UnloginError = 2;//未登录

    /**
     * Codes 3 to 8 belong to the older interface; several have nine-digit counterparts below, for
     * example InvalidParameterOldError 5 against InvalidParameterError 200001002.
     */
    public static final int InvalidParameterOldError = 5; //老接口：参数错误
    public static final int InvalidBkeyError = 6; //老接口：bkey错误
    public static final int InvalidCkeyError = 7; //老接口：ckey错误
    public static final int NoChapterContentError = 8; //老接口：章节完结

    public static final int InvalidParameterError = 200001002;//参数错误
    public static final int MissingParamsError = 200001001;// 缺少参数

    public static final int NoBookOldError = 3;
    public static final int NoChapterOldError = 4;


    /**
     * The nine-digit codes group by the three digits after 200: 000 for book, chapter and server,
     * 001 for parameters, 002 for inner requests, 003 for passport and 200 for signing.
     */
    public static final int NoBookError = 200000002; //书籍不存在
    public static final int NoChapterError = 200000003;//章节不存在
    public static final int InnerError = 200000001;//服务器内部错误

    /**
     * The range 1001 to 1019 describes the purchase and free-access state of a book or chapter.
     */
    public static final int FreeBookError = 1001;//本书免费
    public static final int FreeChapterError = 1002;//本章免费
    public static final int NotBuyAsBookError = 1003;//本书未购买
    public static final int NotBuyAsChapterError = 1004;//本章未购买
    public static final int HasBoughtAsBookError = 1005;//本书已经购买
    public static final int HasBoughtAsChapterError = 1006;//本章已购买
    public static final int InsufficientAccountBalanceError = 1007;//余额不足
    public static final int NeedBuyAsBookError = 1008;//本书未购买
    public static final int NeedBuyAsChapterError = 1009;//本章未购买

    public static final int LimitedFreeBookError = 1010;//限免
    public static final int LimitedFreeChapterError = 1011;//限免章节
    public static final int FreshmanChapterError = 1012;//新用户免费
    public static final int RechargeGiftBookError = 1013;//新用户获赠
    public static final int FreeshmanFreeError = 1015;//新人免费
    public static final int ShelfInnerBookFreeError = 1017;  //内部书籍限免
    public static final int ShareActivityBookFreeError = 1018;
    public static final int SpringActivityBookFreeError = 1019;


    public static final int ActivityNoExsitError = 1100;//活动已结束
    public static final int ActivityPriceError = 1101;//活动内价格
    public static final int MonthlyBookError = 9;  //月票



    public static final int PassportInnerError = 200003001;//passport内部错误
    public static final int PassportAccountMismatchError = 200003002;//账号数据不匹配
    public static final int InvalidAccountError = 200003003;//账号状态错误

    public static final int SignReLoginError = 200200001;//需要重新登录
    public static final int SignedError = 200200002;
    public static final int SignFailedError = 200200003;//签名无效

    public static final int InvalidUserIdOrPasswdError = 30001;//用户名或密码不正确
    public static final int UserIdOrPasswdError = 30002;//用户名或密码错误
    public static final int InvalidVerificationCodeError = 30003;//验证码错误
    public static final int InvalidTeleNumError = 30004;
    public static final int TeleNumRegisteredOrBindedError = 30005;//绑定手机已经被别的账号绑定或已经被注册

    //内部错误
    public static final int InnerRequestError = 200002001;
    public static final int InnerRqeustTimeOutError = 200002002; //超时


    /**
     * code holds the status passed to the constructor, and isInvalidUser tests it.
     */
    private int code;
    private String msg;
    /**
     * toast is user-facing text kept apart from the exception message.
     */
    private String toast;

    public ApiException(int status, String msg, String toast) {
        // Passing msg to super makes getMessage return it.
        super(msg);
        this.code = status;
        this.msg = msg;
        this.toast = toast;
    }

    public int getCode() {
        return code;
    }

    public boolean isInvalidUser() {
        // Only UnloginError (2) and InvalidUserIdOrPasswdError (30001) count; UserIdOrPasswdError
        // (30002) returns false.
        return code == ApiException.UnloginError || code == ApiException.InvalidUserIdOrPasswdError;
    }

    public String getToast() {
        return toast;
    }

}
