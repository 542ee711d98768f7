/*
 * Lazily creates one PingbackServiceImpl behind double-checked locking on a volatile field, so
 * every caller gets the same service.
 */
package com.evrovan.toptennews.pingbackbridge;

public class PingbackServiceHolder {
    private static volatile PingbackService instance = null;

    private PingbackServiceHolder(){}
    public static PingbackService getInstance(){
        if(instance == null) {
            synchronized (PingbackServiceHolder.class) {
                if(instance == null) {
                    instance = new PingbackServiceImpl();
                }
            }
        }

        return instance;
    }
}
