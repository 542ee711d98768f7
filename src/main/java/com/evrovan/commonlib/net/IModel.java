/*
 * ApiSubscriber checks isError, then reads getStatus, getErrorMsg and getErrorToast to build an
 * ApiException.
 */
package com.evrovan.commonlib.net;

public interface IModel {

    public String getErrorMsg();

    public String getErrorToast();

    public int getStatus();

    public boolean isError();

    public boolean isNull();

    public boolean isBizError();

    public boolean isAuthError();

}
