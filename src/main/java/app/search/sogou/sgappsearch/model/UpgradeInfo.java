/*
 * Holds a newer client version: its version code, description, channel and APK URL.
 */
package app.search.sogou.sgappsearch.model;

public class UpgradeInfo {
    public int versioncode;
    public String description;
    public String channel;
    public String apk_url;
}
