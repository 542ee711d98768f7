/*
 * Gives each installation a random UUID. The UUID is written once to a file named INSTALLATION in
 * the app's files directory, then read back and cached for the rest of the process.
 */
package com.evrovan.toptennews.common.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    private static String cachedId = null;

    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // An existing file is reused as it is, so the id stays the same across restarts.
                // Any I/O error is rethrown as an unchecked RuntimeException.
                if (!installation.exists())
                    createInstallationFile(installation);
                cachedId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void createInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        try {
            out.write(id.getBytes());
        } catch (IOException e) {
            // Deletes the partly written file so the next call writes a fresh id instead of
            // reading a truncated one; the stream is still closed in finally.
            installation.delete();
            throw e;
        } finally {
            out.close();
        }
    }
}
