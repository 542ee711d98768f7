/*
 * Computes file MD5 digests and finds or creates app directories on external storage.
 * getAppRootDir picks the root, falling back to numbered spare names when a plain file blocks the
 * name. getSubDir applies the same scheme one level down, and the pics and temp accessors use it.
 * The directory lookups return null when no usable name is found.
 */
package com.evrovan.toptennews.utils;

import android.os.Environment;

import com.evrovan.toptennews.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    private static String TAG = FileUtils.class.getSimpleName();

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened. A read error is rethrown
     * as a RuntimeException after the stream is closed.
     */
    public static String computeMd5(File file) {
        String ret = null;
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "Exception while getting digest", e);
            return ret;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "Exception while getting FileInputStream", e);
            return ret;
        }

        byte[] buffer = new byte[8 * 1024];
        int read;
        try {
            // read returns -1 at end of file, which ends the loop; each chunk of up to 8 KB is fed
            // to the digest.
            while ((read = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            byte[] md5sum = messageDigest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a yields
            // only 31 hex characters. %32s pads on the left with spaces, which are then turned
            // into zeros to keep a fixed 32-character result.
            ret = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Logger.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
        return ret;
    }

    public static File getAppRootDir() {
        final String appRootDirName = "com.evrovan.toptennews";
        File parent = Environment.getExternalStorageDirectory();

        // check if appRootDir is normal dir
        File appRootDir = new File(parent, appRootDirName);
        if (appRootDir.isDirectory()) {
            return appRootDir;
        } else {
            // A plain file holds the name, so name_0 to name_9 are tried in order. The first
            // existing directory is reused, names held by files are skipped, and the first free
            // name is created. If all ten are files, null is returned.
            if (appRootDir.exists()) {
                // not dir
                for (int i = 0; i < 10; i++) {
                    String spareDirName =  appRootDirName + "_" + i;
                    File spareDir = new File(parent, spareDirName);
                    if (spareDir.isDirectory()) {
                        return spareDir;
                    } else {
                        if (spareDir.exists()) {
                            continue;
                        } else {
                            spareDir.mkdir();
                            return spareDir;
                        }
                    }
                }
                return null;
            } else {
                // no such file/dir and we make one
                appRootDir.mkdir();
                return appRootDir;
            }
        }
    }

    private static File getSubDir(String subDirName) {
        File rootDir = getAppRootDir();
        // No root means no subdirectory, so callers of getPicsDir and getTempDir must handle null.
        if (rootDir == null) {
            return null;
        }
        assert (rootDir.exists());

        File subDir = new File(rootDir, subDirName);
        if (subDir.isDirectory()) {
            return subDir;
        } else {
            if (subDir.exists()) {
                // Same spare-name scheme as the root, for example pics_0 when a file named pics
                // blocks the name.
                for (int i = 0; i < 10; i++) {
                    String spareDirName = subDirName + "_" + i;
                    File spareDir = new File(rootDir, spareDirName);
                    if (spareDir.isDirectory()) {
                        return spareDir;
                    } else {
                        if (spareDir.exists()) {
                            continue;
                        } else {
                            spareDir.mkdir();
                            return spareDir;
                        }
                    }
                }
                return null;
            } else {
                subDir.mkdir();
                return subDir;
            }
        }
    }

    public static File getPicsDir() {
        return getSubDir("pics");
    }

    public static File getTempDir() {
        return getSubDir("temp");
    }
}
