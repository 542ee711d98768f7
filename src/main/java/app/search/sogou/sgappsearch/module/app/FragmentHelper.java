/*
 * Adds a support fragment to a transaction under its class name as tag, but only when it is not
 * yet added.
 */
package app.search.sogou.sgappsearch.module.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class FragmentHelper {
    public static void addFragment(FragmentTransaction ft, int contentId, Fragment fragment) {
        if (!fragment.isAdded()) {//没有被添加过
            ft.add(contentId, fragment, fragment.getClass().getName());
        }
    }
}
