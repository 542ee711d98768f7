/*
 * Ensures the bundled font package is unpacked, using upload.html in the HTML directory as the
 * marker that installation already happened. If the marker is missing, font.zip is copied from
 * assets into that directory when absent, then unzipped into the primary storage directory. The
 * call returns true only when the marker exists at the end.
 */
package com.evrovan.reader.doggy.utils;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.StorageUtils;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.ZipUtils;
import com.evrovan.reader.doggy.SampleApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @name FontInstaller.java
 * @description 安装字体文件
 */
public class FontInstaller {
    public static boolean installFonts() {
        File fontFile = new File(FilePaths.getHtmlDir() + "/upload.html");
        if (!fontFile.exists()) {
            File src = new File(FilePaths.getHtmlDir() + "/font.zip");
            if (!src.exists()) {
                File mkdir = new File(FilePaths.getHtmlDir());
                if (!mkdir.exists()) {
                    mkdir.mkdirs();
                }

                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    boolean bCreate = false;
                    // The zip is copied only when this call created it, so an existing font.zip is
                    // reused and only unzipped.
                    if (!src.exists()) {
                        src.createNewFile();
                        bCreate = true;
                    }

                    if (bCreate) {
                        is = SampleApplication.getInstance().getAssets().open("font/font.zip");
                        fos = new FileOutputStream(src);
                        byte[] buff = new byte[1024];
                        int c;
                        // Copies in 1 KB chunks until read returns zero or -1.
                        while ((c = is.read(buff)) > 0) {
                            fos.write(buff, 0, c);
                        }
                        fos.close();
                        is.close();
                    }

                } catch (Exception e) {
                    String msg = e.getMessage();
                    Logger.e(msg);
                    closeQuietly(fos);
                    closeQuietly(is);
                    // The partial zip is deleted so a later call copies it afresh instead of
                    // unzipping a truncated file.
                    src.delete();
                    return false;
                }
            }

            // 解压到指定目录
            try {
                // Extraction goes to the primary storage directory, so the archive must contain
                // the HTML directory path for the marker to appear.
                ZipUtils.unzip(src, StorageUtils.getPrimaryDir());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            fontFile = new File(FilePaths.getHtmlDir() + "/upload.html");
            if (!fontFile.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used on the failure path, where a close error must not hide the original exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
