/*
 * Provides a per-installation identifier and a check for this app's accessibility service.
 * getInstallationId writes a random UUID to a file in the app's private files directory the first
 * time, then reads that file back and caches its text in memory. The method is synchronized, so
 * first calls that run at the same time don't race to create the file. isAccessibilityEnabled
 * reads secure settings to check that accessibility is on and that this app's service is among the
 * enabled services.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationUtils {
    private static String cachedInstallationId = null;

    /**
     * Returns null when writing or reading throws; a null result is not cached, so the next call
     * tries again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (cachedInstallationId != null) {
            return cachedInstallationId;
        }
        // The file lives in internal storage, so the ID lasts until the app's data is cleared or
        // the app is removed.
        File installationFile = new File(context.getFilesDir(), "INSTALLATION");
        try {
            if (!installationFile.exists())
                writeInstallationFile(installationFile);

            cachedInstallationId = readInstallationFile(installationFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedInstallationId;
    }

    private static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file; the String uses the platform default charset, and the UUID text
        // written below is plain ASCII.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        try {
            // On a write failure the partial file is deleted, so a later call writes a fresh ID
            // instead of reading a truncated one.
            out.write(id.getBytes("utf-8"));
        } catch (IOException e) {
            installation.delete();
            throw e;
        } finally {
            out.close();
        }
    }



    public static boolean isAccessibilityEnabled(Context context){//判读辅助功能是否开启
        // Stays 0 when the setting is missing, which is then treated as disabled.
        int accessibilityEnabled = 0;
        // Component name of this app's accessibility service, in the package/class form used in
        // the enabled-services setting.
        final String service = "app.search.sogou.sgappsearch/app.search.sogou.sgappsearch.module.settings.AutoInstallService";
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
            Logger.v("Accessibility", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Logger.e("Accessibility", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Logger.v("Accessibility", "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                // The setting is a colon-separated list of component names; matching ignores case,
                // and the first match returns true.
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    Logger.v("Accessibility", "-------------- > accessabilityService :: " + accessabilityService);
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        Logger.v("Accessibility", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Logger.v("Accessibility", "***ACCESSIBILIY IS DISABLED***");
        }
        return false;
    }
}
