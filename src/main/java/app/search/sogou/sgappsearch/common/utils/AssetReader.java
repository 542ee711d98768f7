/*
 * Reads a bundled asset through the application's asset manager and returns its whole text as one
 * string with all whitespace removed. A null or empty name, or any failure while opening or
 * reading, gives null, because the exception is only printed.
 */
package app.search.sogou.sgappsearch.common.utils;

import app.search.sogou.sgappsearch.application.SGSearchApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAssetAsString(String fileName) {
        String assetString = null;
        if (fileName == null || fileName.equals("")) {
            return assetString;
        }

        InputStreamReader assetReader = null;
        try {
            // Closing this reader in the finally block also closes the asset stream it wraps.
            assetReader = new InputStreamReader(SGSearchApplication.getInstance2().getAssets().open(fileName));
            BufferedReader bufferedReader = new BufferedReader(assetReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            assetString = builder.toString();
            // readLine already drops line breaks; this also strips spaces, tabs and other
            // whitespace, so "a b\nc" becomes "abc".
            assetString = assetString.replaceAll("\\s+", "");
        } catch (Exception e) {
            e.printStackTrace();
            return assetString;
        } finally {
            if (assetReader != null) {
                try {
                    assetReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return assetString;
    }
}
