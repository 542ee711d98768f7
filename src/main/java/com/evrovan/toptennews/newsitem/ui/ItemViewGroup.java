package com.evrovan.toptennews.newsitem.ui;

import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.common.ui.view.StateImageButton;

/**
 * Holds references to one info bar's views. Fields are assigned from outside and may be null;
 * ListItemOneSmallLayout checks contentArea.
 */
public class ItemViewGroup {
    public View contentArea;
    public TextView titleText;
    public TextView descText;
    public TextView sourceText;
    public TextView commentText;
    public TextView timeText;
    public View actionArea;
    public StateImageButton shareButton;
    public StateImageButton likeButton;
    /** Video rows: the icons telling whether the video plays in the list or on its page, and the play count. */
    public View detailPlayIcon;
    public View inlinePlayIcon;
    public TextView playCountText;
}
