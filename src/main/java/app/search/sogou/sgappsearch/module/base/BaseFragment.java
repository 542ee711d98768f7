/*
 * Empty support Fragment subclass; a shared base with no behavior of its own.
 */
package app.search.sogou.sgappsearch.module.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
