package app.search.sogou.sgappsearch.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bottom area of the animation test screen, which the screen scales back and forth.
 */
public class AnimationView extends FrameLayout {

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
