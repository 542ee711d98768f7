/*
 * Bottom sheet listing share platforms. An item tap records its id and dismisses, and the dismiss
 * listener reports that id to PlatformSelectListener. Cancel, or any other dismissal, reports -1
 * because mIndex is reset after every report. setItems must supply non-null, non-empty arrays
 * before show, since onPreShow divides the screen width by the icon count.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.viewgroup.SharePlatformAdapter;
import com.evrovan.toptennews.common.ui.dialog.BottomDialog;
import com.evrovan.toptennews.common.ui.viewgroup.LinedLayout;
import com.evrovan.toptennews.utils.DeviceUtils;

public class SharePlatformDialog extends BottomDialog {
    private PlatformSelectListener listener;
    private int[] icons;
    private int[] titles;

    /**
     * -1 means no platform chosen; set by an item tap and reset once each dismissal has been
     * reported.
     */
    private int mIndex = -1;

    public SharePlatformDialog(Context context) {
        super(context);
        setupDismissListener();
    }

    public void setListener(PlatformSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(int[] icons, int[] titles) {
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ttns_dialog_share_platform;
    }

    @Override
    protected void onPreShow() {
        super.onPreShow();

        // initialize LinedLayout
        Resources resources = getContext().getResources();
        LinedLayout ll = (LinedLayout) getContentView().findViewById(R.id.ll);
        // The adapter's id is stored before dismiss so the dismiss listener can report it.
        SharePlatformAdapter adapter = new SharePlatformAdapter(icons, titles, new SharePlatformAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                mIndex = id;
                dismiss();
            }
        });
        // Usable width is split evenly, minus 1 per item. For example, screen 1080, padding 30 and
        // 5 icons give (1080 - 60) / 5 - 1 = 203.
        int width = (DeviceUtils.getScreenWidth(getContext()) -
                resources.getDimensionPixelOffset(R.dimen.share_platform_element_padding_horizontal)*2)
                    / icons.length - 1;
        int height = resources.getDimensionPixelOffset(R.dimen.element_item_height_default);
        adapter.setItemSize(width, height);
        ll.setAdapter(adapter);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupDismissListener() {
        // Registered in the constructor so every dismissal, by item, cancel or otherwise, passes
        // through one report point. The listener is called even when nothing was chosen.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onPlatformSelected(mIndex);
                }
                mIndex = -1;
            }
        });
    }

    public interface PlatformSelectListener {
        void onPlatformSelected(int id);
    }
}
