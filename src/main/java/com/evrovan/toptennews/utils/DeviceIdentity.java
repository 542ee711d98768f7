/*
 * Produces two device identifiers. getMid takes the telephony device ID, or a stored timestamp
 * when none is available, prefixes four hex chars of an MD5 over it plus a fixed suffix, and
 * caches the result statically. getXid returns a 36-char hashed ID stored in preferences and as a
 * hidden file in the app files directory and three public storage folders, reading back any
 * surviving copy before generating a new one.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.configs.PrefsUtil;

import java.io.File;
import java.util.UUID;

public class DeviceIdentity {
	private static boolean sInit = false;
	private static String mid = "";
	private static String xid = "";
	private static String spareId = null;
	private static String spareText = "";

	// 4位校验前缀 + 设备标识
	public static String getMid() {
		if (TextUtils.isEmpty(mid)) {
			synchronized (DeviceIdentity.class) {
				// Clearing sInit makes buildMid run again, under the class lock, whenever mid is
				// still empty.
				sInit = false;
				initMidOnce();
			}
		}
		return mid;
	}

	public synchronized static String getXid() {
		// Lookup order is preferences, files dir, DCIM, Pictures, Downloads; a new ID is generated
		// only when all are missing.
		if (TextUtils.isEmpty(xid)) {
			xid = loadSavedXid();
			if (xid == null) {
				saveXid();
			}
		}
		if (xid != null) {
			xid = xid.replace("\r\n", "");
			xid = xid.replace("\n", "");
		}
		// Anything not exactly 36 chars after stripping line breaks is deleted everywhere and an
		// empty string is returned.
		if (xid.length() != 36) {
			resetXid();
		}
		return xid;
	}

	private static void initMidOnce() {
		if (!sInit) {
			buildMid();
			sInit = true;
		}
	}

	private static void buildMid() {
		String id = getDeviceId();

		// Placeholder IDs "0" and the fifteen-zero string count as no ID.
		if (!TextUtils.isEmpty(id) && (id.equals("0") || id.equals("000000000000000"))) {
			id = null;
		}

		if (TextUtils.isEmpty(id)) {
			// Until getDeviceId is successful, keep mid in preference
			id = PrefsUtil.getString("mid", "");
			if (TextUtils.isEmpty(id)) {
				// The current time in milliseconds is stored and reused until a real device ID
				// appears.
				id = System.currentTimeMillis() + "";
				PrefsUtil.setString("mid", id);
			}
		}

		if (!TextUtils.isEmpty(id)) {
			// IDs of 14 to 16 chars, such as a 15-digit one, are kept, giving a 19-char mid;
			// others are cut to 13 chars and joined by a bar to a stored 6-char random suffix, so
			// a 13-digit time gives a 24-char mid.
			if (id.length() > 16 || id.length() < 14) {
				if (id.length() > 13) {
					id = id.substring(0, 13);
				}
				String uid = PrefsUtil.getString("uid", "");
				if (TextUtils.isEmpty(uid)) {
					UUID uuid = UUID.randomUUID();
					uid = uuid.toString();
					if (uid.length() > 6) {
						uid = uid.substring(0, 6);
					}
					PrefsUtil.setString("uid", uid);
				}
				id = id + "|" + uid;
			}

			mid = Md5Utils.md5Hex(id + "sogouapp").substring(0, 4) + id;
		}
	}

	public static String getDeviceId() {
		String localDeviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) MainGlobals.getContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			if (tm != null) {
				localDeviceId = tm.getDeviceId();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return localDeviceId;
	}

	private static String generateXid() {
		String xid = null;
		try {
			xid = Md5Utils.md5Hex(Long.toString(System.currentTimeMillis()) + getDeviceId());
			// MD5 over time and device ID gives 32 hex chars; a 4-char prefix from hashing that
			// with a fixed suffix makes the 36 checked here and in getXid.
			xid = Md5Utils.md5Hex(xid + "sogou_xid").substring(0, 4) + xid;
		} catch (Exception e) {
			e.printStackTrace();
			xid = null;
		}
		if (xid.length() != 36) {
			xid = null;
		}
		return xid;
	}

	private static void saveXid() {
		xid = generateXid();
		if (xid != null) {
			PrefsUtil.setString("xid", xid);
			writeXidFile(xid, MainGlobals.getContext().getFilesDir());
			// Each public folder gets a copy whatever the previous write returned; writeXidFile
			// only writes where the folder already exists.
			if (!writeXidFile(xid, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)));
			if (!writeXidFile(xid,
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
			if (!writeXidFile(xid, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
		}
	}

	private static String loadSavedXid() {
		String xid = PrefsUtil.getString("xid", null);
		if (xid == null) {
			xid = readXidFile(MainGlobals.getContext().getFilesDir());
			if (xid == null) {
				xid = readXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
				if (xid == null) {
					xid = readXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
					if (xid == null) {
						xid = readXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
					}
				}
			}
		}
		return xid;
	}

	public static void resetXid() {
		xid = "";
		PrefsUtil.setString("xid", null);
		deleteXidFile(MainGlobals.getContext().getFilesDir());
		deleteXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		deleteXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		deleteXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
	}

	private static void deleteXidFile(File base) {
		try {
			if (base.isDirectory()) {
				File file = new File(base, xidFileName());
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static String readXidFile(File base) {
		String xid = null;
		try {
			if (base.isDirectory()) {
				xid = IoUtils.readFile(new File(base, xidFileName()).getPath(), "utf-8");
				if (TextUtils.isEmpty(xid)) {
					xid = null;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return xid;
	}

	private static boolean writeXidFile(String xid, File base) {
		boolean rst = false;
		try {
			if (base.isDirectory()) {
				File file = new File(base, xidFileName());
				if (!file.exists()) {
					file.createNewFile();
				}
				IoUtils.writeFile(file.getPath(), xid, "utf-8");
				rst = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rst;
	}

	/**
	 * A dot plus the MD5 hex of a fixed word: a hidden name, identical in every folder.
	 */
	private static String xidFileName() {
		StringBuilder name = new StringBuilder();
		name.append(".").append(Md5Utils.md5Hex("xid"));
		return name.toString();
	}
}
