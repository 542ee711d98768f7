/*
 * Holds an update-check reply: the apps that have updates, each with version, size, count and
 * changelog. AppInfo.from turns each item into an AppInfo. The ignore list holds values of this
 * same type, so a reply can nest further replies.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

public class UpdateAppInfo {

    public List<UpdateAppInfo> ignoreUpdateList;
    public List<UpdateAppItem> data;

    /**
     * UpdateAppItem is an inner (non-static) class, so each instance is tied to an enclosing
     * UpdateAppInfo.
     */
    public class UpdateAppItem{
        public String name, logo_url, changelog;
        public String package_name, download_url1, version_name;
        public String package_code;
        /**
         * down_num and ksize are numbers here; AppInfo.from turns them into strings.
         */
        public int version_code, down_num;

        public long ksize;

        /**
         * Prints each field on its own line.
         */
        public String toString(){
            StringBuilder builder = new StringBuilder();
            builder.append("name:");
            builder.append(name);
            builder.append("\npackage_name:");
            builder.append(package_name);
            builder.append("\nversion_name:");
            builder.append(version_name);

            builder.append("\nversion_code:");
            builder.append(version_code);

            builder.append("\npackage_code:");
            builder.append(package_code);

            builder.append("\nksize:");
            builder.append(ksize);
            builder.append("\ndown_num:");
            builder.append(down_num);
            builder.append("\ndownload_url1:");
            builder.append(download_url1);
            builder.append("\nlogo_url:");
            builder.append(logo_url);
            builder.append("\nchangelog:");
            builder.append(changelog);

            return builder.toString();
        }
    }
}
