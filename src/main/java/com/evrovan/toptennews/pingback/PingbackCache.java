/*
 * Keeps two static maps from a string key to an in-progress load record, one of LoadRecord and one
 * of BaseLoadRecord. A put call starts a record by stamping the current time and source. The
 * setters then look the record up by the same key and fill in later times or the outcome, and a
 * remove call drops it. Setters on a key that was never put, or was already removed, do nothing,
 * so callers must put before setting. Lookup, put and remove are synchronized on the class.
 */
package com.evrovan.toptennews.pingback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PingbackCache {

	public static volatile Map<String, LoadRecord> loadRecords = new HashMap<String, LoadRecord>();
	public static volatile Map<String, BaseLoadRecord> baseRecords = new HashMap<String, BaseLoadRecord>();

	/**
	 * Returns null when the key is null or empty or has no record, which every setter below treats
	 * as a no-op.
	 */
	public static synchronized LoadRecord getLoadRecord(String faviconKey) {
		if (!TextUtils.isEmpty(faviconKey) && null != loadRecords &&
				loadRecords.containsKey(faviconKey)) {
			return loadRecords.get(faviconKey);
		}
		return null;
	}

	public static synchronized BaseLoadRecord getBaseRecord(String faviconKey) {
		if (!TextUtils.isEmpty(faviconKey) && null != baseRecords &&
				baseRecords.containsKey(faviconKey)) {
			return baseRecords.get(faviconKey);
		}
		return null;
	}

	public static synchronized void removeLoadRecord(String faviconKey) {
		if (!TextUtils.isEmpty(faviconKey) && null != loadRecords &&
				loadRecords.containsKey(faviconKey)) {
			loadRecords.remove(faviconKey);
		}
	}

	public static synchronized void removeBaseRecord(String faviconKey) {
		if (!TextUtils.isEmpty(faviconKey) && null != baseRecords &&
				baseRecords.containsKey(faviconKey)) {
			baseRecords.remove(faviconKey);
		}
	}

	/**
	 * Replaces any record already under the key with a fresh one, so a second put for the same key
	 * restarts its start time and discards earlier stage times; a null or empty key stores
	 * nothing.
	 */
	public static synchronized void putLoadRecord(String faviconKey, String source) {
		if (!TextUtils.isEmpty(faviconKey)) {
			LoadRecord record = new LoadRecord();
			record.startTime = System.currentTimeMillis();
			record.source = source;
			if (null != loadRecords) {
				loadRecords.put(faviconKey, record);
			}
		}
	}

	/**
	 * Base-record counterpart of putLoadRecord, with the same replace-on-repeat behavior.
	 */
	public static synchronized void putBaseRecord(String faviconKey, String source) {
		if (!TextUtils.isEmpty(faviconKey)) {
			BaseLoadRecord record = new BaseLoadRecord();
			record.startTime = System.currentTimeMillis();
			record.source = source;
			if (null != baseRecords) {
				baseRecords.put(faviconKey, record);
			}
		}
	}

	/**
	 * Each setter takes its time or value from the caller rather than the clock, unlike put, and
	 * writes one field of the record found under the key.
	 */
	public static void setReceiveTime(String faviconKey, long time) {
		LoadRecord record = getLoadRecord(faviconKey);
		if (null != record) {
			record.receiveDataTime = time;
		}
	}

	public static void setStage3Time(String faviconKey, long time) {
		LoadRecord record = getLoadRecord(faviconKey);
		if (null != record) {
			record.stage3Time = time;
		}
	}

	public static void setStage1Time(String faviconKey, long time) {
		LoadRecord record = getLoadRecord(faviconKey);
		if (null != record) {
			record.stage1Time = time;
		}
	}

	public static void setStage2Time(String faviconKey, long time) {
		LoadRecord record = getLoadRecord(faviconKey);
		if (null != record) {
			record.stage2Time = time;
		}
	}

	public static void setLoadSuccess(String faviconKey, boolean success) {
		LoadRecord record = getLoadRecord(faviconKey);
		if (null != record) {
			record.success = success;
		}
	}

	public static void setExtraInfo(String faviconKey, String extraInfo) {
		LoadRecord record = getLoadRecord(faviconKey);
		if (null != record) {
			record.extraInfo = extraInfo;
		}
	}

	public static void setBaseReceiveTime(String faviconKey, long time) {
		BaseLoadRecord record = getBaseRecord(faviconKey);
		if (null != record) {
			record.receiveDataTime = time;
		}
	}

	/**
	 * Stores the value in the base record's requestTime field, since the base record has no stage
	 * fields.
	 */
	public static void setBaseStage1Time(String faviconKey, long time) {
		BaseLoadRecord record = getBaseRecord(faviconKey);
		if (null != record) {
			record.requestTime = time;
		}
	}

	public static void setBaseSuccess(String faviconKey, boolean success) {
		BaseLoadRecord record = getBaseRecord(faviconKey);
		if (null != record) {
			record.success = success;
		}
	}
}
