/*
 * Stand-in for recyclerview-animators' FadeInLeftAnimator (jp.wasabeef.recyclerview.animators); recyclerview-animators is served only as an AndroidX build, which does not work with the support library's RecyclerView.
 * Added items fade in from the left, removed items fade out to the left; moves and changes are the support
 * library's DefaultItemAnimator's.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FadeInLeftAnimator extends DefaultItemAnimator {

    private final List<RecyclerView.ViewHolder> running = new ArrayList<RecyclerView.ViewHolder>();

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        endAnimation(holder);
        running.add(holder);
        dispatchRemoveStarting(holder);
        view.animate().translationX(-view.getWidth() / 4f).alpha(0f).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish(holder);
                        dispatchRemoveFinished(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
        return false;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        endAnimation(holder);
        view.setTranslationX(-view.getWidth() / 4f);
        view.setAlpha(0f);
        running.add(holder);
        dispatchAddStarting(holder);
        view.animate().translationX(0f).alpha(1f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish(holder);
                        dispatchAddFinished(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        if (running.contains(item)) {
            item.itemView.animate().cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(running)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty() || super.isRunning();
    }

    /** The view is put back at rest, so that a recycled view shows again. */
    private void finish(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.animate().setListener(null);
        view.setTranslationX(0f);
        view.setAlpha(1f);
        running.remove(holder);
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
