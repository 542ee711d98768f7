/*
 * Installs an APK file by one of three routes. When this app's accessibility service is enabled,
 * it sets AutoInstallService.installState to 2 and opens the system installer view. When the app
 * is neither a system app nor has root, it opens that view directly. Otherwise it runs "pm
 * install" through RootShell and opens the installer view only if that fails. Shell results become
 * negative codes, with 1 for success, and the pm location flag comes from "pm
 * get-install-location".
 */
package app.search.sogou.sgappsearch.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import app.search.sogou.sgappsearch.module.settings.AutoInstallService;

import java.io.File;

public class PackageInstaller {
	public static final int installApk(Context context, String filePath) {
        // Only the two failure paths below change this, to -3; every other path, including the
        // accessibility route, returns 1.
        int installResult = 1;
		// Both are evaluated up front, even when the accessibility branch makes them unneeded.
		boolean isSystemApp = isSystemApp(context);
		boolean hasRoot = RootShell.isRootAvailable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                InstallationUtils.isAccessibilityEnabled(context)) {
            AutoInstallService.installState = 2;
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N a file URI can't be handed to another app, so a FileProvider content
            // URI with a read grant is used; older versions take the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(FileProvider.getUriForFile(context, "app.search.sogou.sgappsearch.fileProvider", new File(filePath)), "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            }
            context.startActivity(install);
        } else if (!isSystemApp && !hasRoot) {
            if (!startApkInstallActivity(context, filePath)) {
                installResult = -3;
            }
        } else if (installSilentDefault(context, filePath) != 1
                && !startApkInstallActivity(context, filePath)) {
            // 静默安装失败时改用系统安装界面
            installResult = -3;
        }

        return installResult;
    }

    /**
     * Returns false without starting anything when the path does not exist, is not a regular file
     * or is empty; otherwise it starts the view and returns true.
     */
    public static boolean startApkInstallActivity(final Context context, final String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean startResult = true;

        File file = new File(apkPath);
        if (file == null || !file.exists() || !file.isFile() || file.length() <= 0) {
            startResult = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces earlier flags, so the read grant and the new-task flag are set
                // in one call; the new task is needed because the context may not be an activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uriForFile = FileProvider.getUriForFile(context, "app.search.sogou.sgappsearch.fileProvider", file);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        return startResult;
    }

    /**
     * Replace mode plus the location flag, so the arguments are " -r ", " -r -f" or " -r -s".
     */
    public static int installSilentDefault(Context context, String apkPath) {
        return installSilent(context, apkPath, " -r " + getInstallFlag());
	}

    public static int installSilent(final Context context, final String apkPath, final String args) {
        // Result codes: 1 for success, -3 for a bad path, otherwise a negative code picked from
        // the error text below, with -1000000 for missing or unrecognized error text.
        int returnCode = 1; // 1 means success

        if (apkPath == null || apkPath.length() == 0) {
            returnCode = -3;
        } else {
            File file = new File(apkPath);
            // Same file checks as startApkInstallActivity; a bad path gives -3 without running any
            // shell.
            if (file == null || file.length() <= 0
                    || !file.exists() || !file.isFile()) {
                returnCode = -3;
            } else {
                // quote the path so shell metacharacters in it are not interpreted
                String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install "
                        + (args == null ? "" : args) + " " + "'" + apkPath.replace("'", "'\\''") + "'";

                // The second argument is true unless this app is a system app; the outcome is
                // judged by the output text, not by the exit code.
                RootShell.CommandResult commandResult = RootShell.execCommand(command, !isSystemApp(context), true);
                // Success means the output contains "Success" or "success"; anything else,
                // including null output, falls through to the error matching.
                if (commandResult.output == null
                        || !commandResult.output.contains("Success") && !commandResult.output.contains("success")) {
                    Log.e("PackageUtils", "installSilent successMsg:" + commandResult.output
                            + ", ErrorMsg:" + commandResult.errorMsg);
                    // Error text is matched by substring in this order and the first hit wins,
                    // e.g. text with INSTALL_FAILED_INSUFFICIENT_STORAGE gives -4.
                    if (commandResult.errorMsg == null) {
                        returnCode = -1000000;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
                        returnCode = -1;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
                        returnCode = -2;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
                        returnCode = -3;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                        returnCode = -4;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
                        returnCode = -5;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
                        returnCode = -6;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
                        returnCode = -7;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
                        returnCode = -8;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
                        returnCode = -9;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
                        returnCode = -10;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
                        returnCode = -11;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
                        returnCode = -12;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
                        returnCode = -13;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
                        returnCode = -14;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
                        returnCode = -15;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
                        returnCode = -16;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
                        returnCode = -17;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
                        returnCode = -18;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
                        returnCode = -19;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
                        returnCode = -20;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
                        returnCode = -21;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
                        returnCode = -22;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
                        returnCode = -23;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
                        returnCode = -24;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
                        // Parse failures use codes from -100 down, install failures -1 to -24, and
                        // INSTALL_FAILED_INTERNAL_ERROR -110.
                        returnCode = -100;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
                        returnCode = -101;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
                        returnCode = -102;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
                        returnCode = -103;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
                        returnCode = -104;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
                        returnCode = -105;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
                        returnCode = -106;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
                        returnCode = -107;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
                        returnCode = -108;
                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
                        returnCode = -109;
                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
                        returnCode = -110;
                    } else {
                        returnCode = -1000000;
                    }
                }
            }
        }

        return returnCode;
    }

    /**
     * True when this app's own package has the system flag; a null context gives false.
     */
    public static boolean isSystemApp(Context context) {
        if (context == null) {
            return false;
        }
        String myPackageName = context.getPackageName();
        return  isSystemAppByName(context, myPackageName);
    }

    public static boolean isSystemAppByName(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        return checkSystemFlag(context.getPackageManager(), packageName);
    }

    public static boolean checkSystemFlag(PackageManager pm, String thisPkgName) {
        boolean boolRet = false;

        // Null or empty input gives false, as does a package that is not found.
        if (pm == null || thisPkgName == null || thisPkgName.length() == 0) {
            return boolRet;
        }

        try {
            ApplicationInfo e = pm.getApplicationInfo(thisPkgName, 0);
            if (e != null && (e.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                boolRet = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return boolRet;
    }

    public static int getInstallLocation() {
        int result = 0; // 0:auto install 1:internal storage
        // Passes false as the second argument, unlike installSilent, which passes !isSystemApp.
        RootShell.CommandResult commandResult = RootShell.execCommand(
                "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm get-install-location", false, true);

        // Needs exit code 0 and non-empty output; only the first character is parsed, so
        // "1[internal]" gives 1. Any other digit maps to 0, and a non-digit throws and keeps 0.
        if (commandResult.exitCode == 0 &&
                commandResult.output != null && commandResult.output.length() > 0) {
            try {
                int location = Integer.parseInt(commandResult.output.substring(0, 1));
                switch (location) {
                default:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("PackageUtils", "pm get-install-location error");
            }

        }
        return result;
    }

    private static String getInstallFlag() {
        String flags = "";
        // Location 1 adds -f, 2 adds -s, and 0 or any other value adds nothing.
        switch (getInstallLocation()) {
        default:
        case 0: // 0: auto; 1:force internal; 2:sdcard
            flags = "";
            break;
        case 1:
            flags = "-f";
            break;
        case 2:
            flags = "-s";
            break;
        }
        return flags;
    }

}
