/*
 * Stand-in for recyclerview-animators' AlphaInAnimationAdapter (jp.wasabeef.recyclerview.adapters); recyclerview-animators is served only as an AndroidX build, which does not work with the support library's RecyclerView.
 * Item views fade in.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    private static final int DURATION = 300;

    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[] {ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(DURATION)};
    }

    @Override
    protected void resetView(View view) {
        view.setAlpha(1f);
    }
}
