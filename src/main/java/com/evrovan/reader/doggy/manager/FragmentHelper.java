package com.evrovan.reader.doggy.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds a fragment to a container once and hides fragments, within the caller's transaction.
 */
public class FragmentHelper {

    public static void addFragment(FragmentTransaction ft, int containerId, Fragment fragment) {
        if (fragment != null && !fragment.isAdded()) {
            ft.add(containerId, fragment, fragment.getClass().getName());
        }
    }

    public static void hideFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            ft.hide(fragment);
        }
    }
}
