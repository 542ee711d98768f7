package com.taltevel.common.util;

import java.io.File;

public class FileUtils {

    /**
     * Creates the directory and its missing parents; true when it exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
