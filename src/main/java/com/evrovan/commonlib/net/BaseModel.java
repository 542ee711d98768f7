package com.evrovan.commonlib.net;

/**
 * An API answer with a status (0 = success) and a message; subclasses add their data.
 */
public class BaseModel implements IModel {

    protected int status;
    protected String msg;

    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public String getErrorToast() {
        return msg;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isError() {
        return status != 0;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isBizError() {
        return status != 0;
    }

    @Override
    public boolean isAuthError() {
        return new ApiException(status, msg, msg).isInvalidUser();
    }
}
