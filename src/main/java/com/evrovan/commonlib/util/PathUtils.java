package com.evrovan.commonlib.util;

/**
 * File-name parts of a path: "/a/b/font.ttf" has the name "font.ttf" and the base name "font".
 */
public class PathUtils {

    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    public static String getBaseName(String path) {
        String name = getName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
