/*
 * Stand-in for recyclerview-animators' ScaleInAnimationAdapter (jp.wasabeef.recyclerview.adapters); recyclerview-animators is served only as an AndroidX build, which does not work with the support library's RecyclerView.
 * Item views grow from half their size.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends AnimationAdapter {

    private static final int DURATION = 300;
    private static final float FROM = 0.5f;

    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[] {
                ObjectAnimator.ofFloat(view, "scaleX", FROM, 1f).setDuration(DURATION),
                ObjectAnimator.ofFloat(view, "scaleY", FROM, 1f).setDuration(DURATION)
        };
    }

    @Override
    protected void resetView(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
