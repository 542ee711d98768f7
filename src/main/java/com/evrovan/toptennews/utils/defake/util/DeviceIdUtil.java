/*
 * Returns a device ID kept in the system settings table under a fixed key, and creates one on
 * first use when the stored value is null or empty. A new ID is "SGDF_" followed by a random UUID
 * and 15 random decimal digits, for example 5 + 36 + 15 = 56 characters. Writing to
 * Settings.System requires the WRITE_SETTINGS permission; without it putString throws
 * SecurityException.
 */
package com.evrovan.toptennews.utils.defake.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String sgID = Settings.System.getString(context.getContentResolver(), "SGDF_UUID_SS");
        if (TextUtils.isEmpty(sgID)) {
            sgID = createAndSaveId(context);
            // createAndSaveId has already stored this value, so this writes the same string under
            // the same key again.
            Settings.System.putString(context.getContentResolver(), "SGDF_UUID_SS", sgID);
        }
        return sgID;
    }

    private static String createAndSaveId(Context context) {
        String sgID = generateId(context);
        Settings.System.putString(context.getContentResolver(), "SGDF_UUID_SS", sgID);
        return sgID;
    }

    private static String generateId(Context context) {
        StringBuilder keyBuffer = new StringBuilder();
        keyBuffer.append("SGDF_");

        // add UUID
        keyBuffer.append(UUID.randomUUID().toString());
        keyBuffer.append(randomDigits());
        return keyBuffer.toString();
    }

    private static String randomDigits() {
        String randomDigit = "";
        Random rand = new Random();
        // Each digit is drawn independently from 0 to 9 and appended as text, so leading zeros are
        // kept and the length is always 15.
        for (int i = 0; i < 15; i++)
        {
            int randNum = rand.nextInt(10);
            randomDigit += randNum;
        }
        return randomDigit;
    }
}
