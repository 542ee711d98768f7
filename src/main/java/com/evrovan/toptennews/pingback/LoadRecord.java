/*
 * Mutable record of one load's start time, three stage times, receive time, source, success flag
 * and extra text, kept per key by PingbackCache.
 */
package com.evrovan.toptennews.pingback;

public class LoadRecord {
    public long startTime;
    public long stage1Time;
    public long stage2Time;
    public long stage3Time;
    public long receiveDataTime;
    public String source;
    public boolean success;
    public String extraInfo;
}
