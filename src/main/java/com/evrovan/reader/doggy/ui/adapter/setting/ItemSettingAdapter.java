/*
 * Binds a generic settings row with a name, an optional description and a right arrow whose
 * visibility depends on the item's layout type.
 */
package com.evrovan.reader.doggy.ui.adapter.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.commonlib.util.NotificationUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.model.MenuItem;

public class ItemSettingAdapter extends BaseItemDelegate{
    private TextView nameView;
    private TextView descView;
    private ImageView ivArrow;

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_item;
    }

    @Override
    public void initView() {
        nameView = (TextView) findView(R.id.setting_item_name_tv);
        descView = (TextView) findView(R.id.setting_item_des_tv);
        ivArrow = (ImageView) findView(R.id.setting_item_right_iv);
    }


    public void bind(MenuItem item, int position) {
        // Types 0 and 8 show the arrow and types 2 and 7 hide it; any other type leaves the arrow
        // as the recycled view last had it. Type 10 is handled by bindNotifyItem and returns
        // before the shared name and description code.
        switch (item.getLayoutType()) {
            case 0:
                ivArrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivArrow.setVisibility(View.GONE);
                break;
            case 7:
                ivArrow.setVisibility(View.GONE);
                break;
            case 8:
                ivArrow.setVisibility(View.VISIBLE);
                break;
            case 10:
                bindNotifyItem(item);
                return;
            default:
                break;
        }
        nameView.setText(item.getName());
        // The description shows only when the event title is non-empty.
        descView.setVisibility(!TextUtils.isEmpty(item.getEventTitle()) ? View.VISIBLE : View.GONE);
        descView.setText(item.getEventTitle());
    }

    /**
     * The description always shows and reflects the system notification setting at bind time: when
     * enabled it shows the turn-off hint with no arrow, and when disabled the turn-on hint with
     * the arrow.
     */
    private void bindNotifyItem(MenuItem item) {
        nameView.setText(item.getName());
        descView.setVisibility(View.VISIBLE);
        if (NotificationUtils.isNotificationEnabled(getContext())) {
            descView.setText(getContext().getText(R.string.setting_notify_click_off));
            ivArrow.setVisibility(View.GONE);
        } else {
            descView.setText(getContext().getText(R.string.setting_notify_click_on));
            ivArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(Object o, int pos) {
        bind((MenuItem)o, pos);
    }
}
