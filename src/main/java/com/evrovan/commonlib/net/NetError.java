package com.evrovan.commonlib.net;

/**
 * A failed API call as ApiSubscriber sorts it: type 0 the answer could not be parsed, 1 no
 * connection, 4 the server answered with an error status (getApiException), 5 anything else.
 */
public class NetError extends Exception {

    private final int type;

    public NetError(Throwable cause, int type) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The server's error for type 4, else null.
     */
    public ApiException getApiException() {
        return getCause() instanceof ApiException ? (ApiException) getCause() : null;
    }
}
