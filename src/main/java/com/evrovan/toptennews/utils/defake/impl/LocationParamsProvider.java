/*
 * Builds a list of request parameters. It holds latitude and longitude from the app's init params,
 * which are 0 when the params are absent, and a device UUID. When one is available it also holds a
 * midfile pair: the name and modification time of the median directory, by modification time,
 * under external storage Android/data. getMidFileParam lists and sorts those directories on each
 * call and returns null on any failure, in which case the pair is left out.
 */
package com.evrovan.toptennews.utils.defake.impl;

import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.defake.ParamsProvider;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParamsProvider implements ParamsProvider {

    @Override
    public Collection<Pair<String, String>> getParams() {
        Context context = MainGlobals.getContext();
        AppInitializer.InitParams params = AppInitializer.getParams();
        double longitude = 0; // 经度
        double latitude = 0; // 纬度
        if (params != null) {
            longitude = params.longitude;
            latitude = params.latitude;
        }
        if (longitude != 0 && latitude != 0) {
            JSONObject location = new JSONObject();
            try {
                location.put("longitude", longitude);
                location.put("latitude", latitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        // Coordinates are appended as strings, so missing params yield "0.0" for both.
        list.add(new Pair<String, String>("lat", "" + latitude));
        list.add(new Pair<String, String>("lon", "" + longitude));
        list.add(new Pair<String, String>("uuid", DeviceUtils.getUuid(context)));

        // Each call to getMidFileParam rescans and sorts the directory, so this condition and the
        // add perform the scan twice.
        if (getMidFileParam() != null) {
            list.add(getMidFileParam());
        }

        return list;
    }

    // midfile参数：Android/data 下按修改时间排序后居中的目录名及其修改时间
    private Pair<String, String> getMidFileParam() {
        try {
            File fileGroup = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/Android/data");
            File[] files = fileGroup.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() ? true : false;
                }
            });

            // listFiles returns null when the path can't be read or isn't a directory, and an
            // empty array means no subdirectories; both cases give no midfile pair.
            if (files == null || files.length == 0) {
                return null;
            }

            Arrays.sort(files, new FileTimeComparator());
            // Index (length - 1) / 2 picks the lower middle of the oldest-first order: with 4
            // directories it takes index 1, with 5 it takes index 2.
            File midFile = files[(files.length - 1) / 2];
            return new Pair<String, String>("midfile",
                    midFile.getName() + "-" + String.valueOf(midFile.lastModified()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Orders files by lastModified in ascending order. It maps the long difference to -1, 0 or 1
     * instead of casting it to int, which keeps large time gaps from being truncated.
     */
    static class FileTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFiles((File) lhs, (File) rhs);
        }

        public int compareFiles(File file1, File file2) {
            long time = file1.lastModified() - file2.lastModified();
            return time > 0 ? 1 : time == 0 ? 0 : -1;
        }

    }

}
