/*
 * Provides a device hash id that is kept in memory for the process and in an encoded file named
 * hid under the app's files directory. getHid tries the cache first, then the file. The file is
 * used only when its modification time equals the time recorded in Config. Otherwise it builds an
 * id from telephony values and the Android id, stores it encoded behind a text prefix, and records
 * the new file time so the next read matches.
 */
package com.evrovan.toptennews.common.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.toptennews.codec.TextCodec;
import com.evrovan.toptennews.utils.configs.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class HidUtils {
    private static String cachedHid = null;

    public static synchronized String getHid(Context context) {
        final String textPrefix = "shida_hid";
        boolean saved = false;
        File file = new File(context.getFilesDir(), "hid");
        try {
            // The file is read only when nothing is cached yet. A time mismatch deletes the file,
            // so a fresh id is generated and written below.
            if (TextUtils.isEmpty(cachedHid) && file.exists()) {
                if (file.lastModified() == Config.getInstance().getLong(Config.ConfigIndex.Conf_Hid_Last_Modify_Time)) {
                    String text = TextCodec.decode(readFileText(file));
                    if (!TextUtils.isEmpty(text) && text.startsWith(textPrefix)) {
                        // The prefix marks a successfully decoded id. replace removes every
                        // occurrence of the prefix, not just the leading one.
                        cachedHid = text.replace(textPrefix, "");
                    }
                } else {
                    file.delete();
                }
            }

            if (TextUtils.isEmpty(cachedHid)) {
                cachedHid = generateDeviceId(context);
                String generatedHid = TextCodec.encode(textPrefix + cachedHid);
                if (!TextUtils.isEmpty(generatedHid)) {
                    writeFileText(file, generatedHid);
                    saved = true;
                }
            }
        } catch (Exception e) {
            // On any failure an id is still returned, but saved stays false, so Config's recorded
            // time is not updated.
            if (TextUtils.isEmpty(cachedHid)) {//Fall back to generating the id directly
                cachedHid = generateDeviceId(context);
            }
        }

        // Records the time of the file just written; the time check above needs it before a later
        // process can reuse the file.
        if (saved) {
            Config.getInstance().setLong(Config.ConfigIndex.Conf_Hid_Last_Modify_Time, file.lastModified());
        }

        return cachedHid;
    }

    private static String readFileText(File file) {
        String text = "";
        try {
            RandomAccessFile f = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            text = new String(bytes);
        } catch (Exception e) {
        }
        return text;
    }

    private static void writeFileText(File file, String text) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(text.getBytes());
            stream.close();
        } catch (Exception e) {
        }
    }

    @SuppressLint("HardwareIds")
    private static String generateDeviceId(@NonNull Context context) {
        String uuid = null;
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id hash fills the upper 32 bits and the SIM serial hash is ORed into the
        // lower ones, while the Android id hash forms the UUID's other half. Concatenating with an
        // empty string turns a null value into the text null, so absent values still hash.
        long hash = (long) tmDevice.hashCode() << 32;
        hash |= tmSerial.hashCode();
        final UUID deviceUuid = new UUID(androidId.hashCode(), hash);
        uuid = deviceUuid.toString();
        return uuid == null ? "" : uuid;
    }

}
