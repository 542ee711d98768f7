package app.search.sogou.sgappsearch.common.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Takes the view out of its parent, so nothing on screen holds it any more (before it is destroyed).
     */
    public static void releaseView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
