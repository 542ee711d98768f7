/*
 * Guesses a text file's character set with the universalchardet detector and maps the answer onto
 * the few names the reader supports. detectFileEncoding checks the path, detectStreamEncoding
 * feeds the file to the detector in chunks, and normalizeCharset turns the detector's name into
 * GBK, an upper-case Unicode name, or null.
 */
package com.evrovan.booklib;

import java.io.File;
import java.io.FileInputStream;

import org.mozilla.universalchardet.UniversalDetector;

public class EncodingDetector {
    /**
     * 支持的中文字符集：
     * 1，GB18030
     * 2，HZ-GB-2312
     * 
     * 支持的Unicode字符集：
     * 1，UTF-8
     * 2，UTF-16BE
     * 3，UTF-16LE
     * 4，UTF-32BE
     * 5，UTF-32LE
     */
    public static final String charsetGb18030 = "GB18030".intern();

    public static final String charsetUtf8 = "UTF-8".intern();
    public static final String charsetUtf16Be = "UTF-16BE".intern();
    public static final String charsetUtf16Le = "UTF-16LE".intern();
    public static final String charsetUtf32Be = "UTF-32BE".intern();
    public static final String charsetUtf32Le = "UTF-32LE".intern();
    public static final String charsetHz = "HZ-GB-2312".intern();


    /**
     * Returns null for a null, blank or nonexistent path, for a read failure, and for any detected
     * set outside the supported list.
     */
    public static String detectFileEncoding(String filepath) {
        if (filepath == null || (filepath.trim().length() == 0)) {
            return null;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            return null;
        }
        return normalizeCharset(detectStreamEncoding(file));
    }

    /**
     * 将文件的字符集名称标准化为本程序支持的字符集，即：
     * 1，GBK
     * 2，UTF-8
     * 3，UTF-16BE
     * 4，UTF-16LE
     * 5，UTF-32BE
     * 6，UTF-32LE
     * 其他字符集返回null
     */
    private static String normalizeCharset(String orgCharset) {
        // Both Chinese sets are reported as GBK, so callers decode GB18030 and HZ files under that
        // name.
        if ((charsetGb18030.equalsIgnoreCase(orgCharset))
                || (charsetHz.equalsIgnoreCase(orgCharset))) {
            return "GBK";
        }
        if ((charsetUtf8.equalsIgnoreCase(orgCharset))
                || (charsetUtf16Be.equalsIgnoreCase(orgCharset))
                || (charsetUtf16Le.equalsIgnoreCase(orgCharset))
                || (charsetUtf32Be.equalsIgnoreCase(orgCharset))
                || (charsetUtf32Le.equalsIgnoreCase(orgCharset))) {
            // Upper-casing gives one spelling whatever case the detector used. A null input
            // matches none of the names and falls through to null.
            return orgCharset.toUpperCase();
        }
        return null;
    }

    private static String detectStreamEncoding(File file) {
        String result = null;
        byte[] buf = new byte[4096];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            UniversalDetector detector = new UniversalDetector(null);

            int nread;
            // Reading stops at end of file or as soon as the detector has decided, so a file is
            // not always read in full.
            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            // dataEnd makes the detector settle on an answer from the data it has seen so far.
            detector.dataEnd();

            result = detector.getDetectedCharset();
            if (result != null) {
                System.out.println("Detected encoding = " + result);
            } else {
                System.out.println("No encoding detected.");
                // When nothing is detected the file is treated as UTF-8, and normalizeCharset
                // keeps that name.
                result = "UTF-8";
            }

            detector.reset();
            fis.close();
        } catch(Exception e) {
            // Any failure yields null, and normalizeCharset passes it on as null.
            result = null;
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }
}
