/*
 * Batches long values into three separate lists. Once a list reaches its threshold, its toString
 * text goes to PingbackExport and the list is emptied. One shared instance is reached through
 * getInstance, and the lists live on that instance, so values queued from anywhere accumulate
 * together until a flush.
 */
package com.evrovan.toptennews.pingback;

import java.util.ArrayList;

public class PingbackBuffer {

	private static final int MAX_PENGING_LIST_COUNT = 15;

	private static final int MAX_PENDING_DOC_COUNT = 15;

	private static final int MAX_PENDING_REFRESH_COUNT = 5;

	private ArrayList<Long> pendingListIds = new ArrayList<Long>();

	private ArrayList<Long> pendingDocIds = new ArrayList<Long>();

	private ArrayList<Long> pendingRefreshIds = new ArrayList<Long>();

	private PingbackBuffer() {
	}

	private static volatile PingbackBuffer instance = null;

	/**
	 * The volatile field plus the second null check inside the lock ensure only one instance is
	 * built even when two threads arrive at once.
	 */
	public static PingbackBuffer getInstance() {
		if (null == instance) {
			synchronized (PingbackBuffer.class) {
				if (null == instance) {
					instance = new PingbackBuffer();
				}
			}
		}

		return instance;
	}

	public void queueDocPingback(long time) {
		pendingDocIds.add(time);
		// Flushes at 15 entries: the 15th call sends a string like "[t1, t2, ..., t15]" and the
		// list restarts empty, so at most 14 values wait between calls.
		if (pendingDocIds.size() >= MAX_PENDING_DOC_COUNT) {
			PingbackExport.pingListImageLoadAction(pendingDocIds.toString());
			pendingDocIds.clear();
		}
	}

	public void queueRefreshPingback(long time) {
		pendingRefreshIds.add(time);
		// Refresh values flush after only five, so the fifth call sends all five at once.
		if (pendingRefreshIds.size() >= MAX_PENDING_REFRESH_COUNT) {
			PingbackExport.pingListImageLoadFail(pendingRefreshIds.toString());
			pendingRefreshIds.clear();
		}
	}

	public void queueListPingback(long time) {
		pendingListIds.add(time);
		if (pendingListIds.size() >= MAX_PENGING_LIST_COUNT) {
			PingbackExport.pingListImageLoadTime(pendingListIds.toString());
			pendingListIds.clear();
		}
	}

}
