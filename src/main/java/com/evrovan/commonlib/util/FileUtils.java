package com.evrovan.commonlib.util;

import android.content.Context;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers of the reader and its libraries. Reads give null and writes false on failure.
 */
public class FileUtils {

    /**
     * Makes base/sub and the folders above it; gives the folder.
     */
    public static File createDirectory(String base, String sub) {
        File dir = new File(base, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String readFile(String path) {
        String text = readFileAsString(path, "UTF-8");
        return text == null ? "" : text;
    }

    public static String readFileAsString(String path, String encoding) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(encoding);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the text in the platform's default encoding, appending or replacing.
     */
    public static boolean writeFile(String content, String path, boolean append) {
        return write(path, content.getBytes(), append);
    }

    public static boolean writeFileWithEncoding(String path, String content, String encoding) {
        try {
            return write(path, content.getBytes(encoding), false);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean write(String path, byte[] data, boolean append) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * The entries of a folder, or an empty array when it cannot be listed.
     */
    public static File[] listFiles(String path) {
        File[] files = new File(path).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Folders first, then files, each by name ignoring case; the array is sorted in place.
     */
    public static File[] sortFiles(File[] files, Context context) {
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return files;
    }

    /**
     * True when the storage that holds the path has more than the given bytes free.
     */
    public static boolean hasEnoughSpace(long bytes, String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes() > bytes;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
        }
    }
}
