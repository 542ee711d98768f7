/*
 * Draws a view whose drawable switches between a delete-mode look and a normal look through two
 * custom drawable states. setDeleteMode reads the ChannelInfo tagged on the grandparent view and
 * changes the flag only for items without the second flag. The refresh then calls
 * onCreateDrawableState, which merges exactly one of the two states.
 */
package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;

public class StateImageView extends View {

    private boolean deleteMode = false;

    private static final int[] deleteModeState = { R.attr.delete_mode };

    private static final int[] nonDeleteModeState = { R.attr.non_delete_mode };

    public StateImageView(Context context) {
        super(context);
    }

    public StateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Precondition: the view sits two levels below a view tagged with R.id.category_info that
     * holds a ChannelInfo, or the cast or the call on the tag throws. For flagged items the call
     * is ignored and the current look stays.
     */
    public void setDeleteMode(boolean deleteMode) {
        View parent = (View) getParent().getParent();
        ChannelInfo item = (ChannelInfo) parent.getTag(R.id.category_info);
        if (!item.hasSecondFlag()) {
            this.deleteMode = deleteMode;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        // Asks the superclass for slots beyond the caller's request so the merged custom state
        // fits in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

        if (deleteMode) {
            mergeDrawableStates(drawableState, deleteModeState);
        } else {
            mergeDrawableStates(drawableState, nonDeleteModeState);
        }

        return drawableState;
    }

}
