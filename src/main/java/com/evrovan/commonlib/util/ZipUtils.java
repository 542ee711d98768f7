/*
 * Compresses strings to Base64-encoded gzip text and back, and extracts a zip file into a
 * directory. unzip creates the target and each entry's parent directories through
 * FileUtils.createDirectory and checks each entry's canonical path with isInsideDir. It then
 * copies each entry's bytes into a newly created file.
 */
package com.evrovan.commonlib.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * CN: ziputils 简单场景，无合并等
 *
 */
public class ZipUtils {

    /**
     * 压缩字符串
     *
     * @param source 要被压缩的字符串
     * @return 压缩后的字符串
     */
    public static String compress(String source) throws IOException {
        // Null or empty input is returned as is, without gzip or Base64.
        if (source == null || source.length() == 0) {
            return source;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        gzip = new GZIPOutputStream(out);
        // getBytes here and out.toString in decompress both use the platform default charset, so
        // both ends must run with the same charset.
        gzip.write(source.getBytes());
        // Closing writes the gzip trailer; reading out before this would give an incomplete
        // stream.
        gzip.close();
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 解压
     *
     * @param source 压缩的字符串
     * @return 解压结果
     */
    public static String decompress(String source) throws IOException {
        if (source == null || source.length() == 0) {
            return source;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(source, Base64.DEFAULT));
        GZIPInputStream gunzip = null;
        gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 only at the end of the stream; a return of 0 simply writes nothing.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        // toString使用平台默认编码
        return out.toString();
    }

    /**
     * 功能:解压缩
     */
    public static void unzip(File zipFile, String descDir) throws Exception {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            FileUtils.createDirectory(descDir, "");
            File baseDir = new File(descDir + File.separator);
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    String name = entry.getName();
                    // Directory entry names end with '/', which is dropped before the path is
                    // built; mkdir creates only that last level.
                    name = name.substring(0, name.length() - 1);
                    File dir = new File(descDir + File.separator + name);
                    // Entries whose canonical path falls outside descDir, such as "../x", are
                    // skipped without any error.
                    if (!isInsideDir(baseDir, dir)) {
                        continue;
                    }
                    dir.mkdir();
                } else {
                    File file = new File(descDir + File.separator + entry.getName());
                    if (!isInsideDir(baseDir, file)) {
                        continue;
                    }
                    String zipEntryName = entry.getName().replace('\\', '/');
                    // Backslashes are normalised first, so nested entries get their parent
                    // directories created before the file is written.
                    if (zipEntryName.indexOf("/") != -1) {
                        String substring = zipEntryName.substring(0, zipEntryName.lastIndexOf("/"));
                        FileUtils.createDirectory(descDir, substring);
                        String substring1 = zipEntryName.substring(zipEntryName.lastIndexOf("/") + 1, zipEntryName.length());
                    }
                    // createNewFile returns false for a file that already exists, so existing
                    // files are left as they are and never overwritten.
                    if(file.createNewFile()){
                        InputStream inputStream = zip.getInputStream(entry);
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            //读写
                            byte[] b = new byte[1024];
                            int hasRead = 0;
                            while ((hasRead = inputStream.read(b)) != -1) {
                                fileOutputStream.write(b, 0, hasRead);
                            }
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            inputStream.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The failure is printed and rethrown, while the finally still closes the zip.
            e.printStackTrace();
            throw e;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
    }

    /**
     * Appending the separator stops "/data/out" from matching "/data/output/x" by prefix alone.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
