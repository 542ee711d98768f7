/*
 * Resolves the stored resource name to a mipmap id in the calling context's package at runtime;
 * getIdentifier gives 0 for an unknown name, and -1 means the lookup threw.
 */
package app.search.sogou.sgappsearch.test;

import android.content.Context;

public class MipmapResolver {

    String name;

    String resourceName;

    public MipmapResolver(String name, String resourceName) {
        this.name = name;
        this.resourceName = resourceName;
    }

    public int getMipmapId(Context context) {
        int ret = -1;
        try {
            ret = context.getResources().getIdentifier(resourceName, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
