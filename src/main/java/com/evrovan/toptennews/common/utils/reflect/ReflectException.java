package com.evrovan.toptennews.common.utils.reflect;

/**
 * A checked exception that Reflect uses to wrap every lookup and access failure, giving callers
 * one type to handle.
 */
public class ReflectException extends Exception {

    /**
     * Constructs new {@code ReflectException} instance.
     */
    public ReflectException() {
        super();
    }

    /**
     * Constructs new {@code ReflectException} instance with given
     * {@code detailMessage}.
     * 
     * @param detailMessage
     *            the detail message for the exception.
     */
    public ReflectException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs new {@code ReflectException} instance with given cause.
     * 
     * @param throwable
     *            the cause of this exception.
     */
    public ReflectException(Throwable throwable) {
        super(throwable);
    }

}
