/*
 * Mutable timing and outcome record for one load, created and updated by key through
 * PingbackCache's base-record methods.
 */
package com.evrovan.toptennews.pingback;

public class BaseLoadRecord {
	public long startTime;
	public long requestTime;
	public long receiveDataTime;
	public long finishTime;
	public String source;
	public boolean success;
}
