/*
 * Binds one entry in the font list, showing a sample label, the font name, a state button and, in
 * delete mode, a delete selection icon. A font counts as current when the base name of
 * BookConfig's font path equals the entry's name. The deleteMode and deleteSelected flags belong
 * to this delegate and only take effect on the next bindFont call, so they must be set before
 * binding.
 */
package com.evrovan.reader.doggy.ui.adapter.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.view.menu.FontInfo;
import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.commonlib.util.PathUtils;
import com.evrovan.reader.doggy.R;

public class FontSettingAdapter extends BaseItemDelegate {

    public TextView nameView, thumbnailView;
    public TextView stateView;
    public ImageView deleteIcon;

    private boolean deleteMode = false;
    private boolean deleteSelected = false;


    @Override
    public void bind(Object o, int pos) {
        bindFont((FontInfo) o, pos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.font_list_item;
    }

    @Override
    public void initView() {
        deleteIcon = (ImageView) findView(R.id.font_item_icon);
        nameView = (TextView) findView(R.id.font_item_name);
        stateView = (TextView) findView(R.id.font_item_state);
        thumbnailView = (TextView) findView(R.id.font_item_thumbnail);
    }

    public void bindFont(FontInfo font, int position) {

        if(deleteMode){
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setImageResource(R.drawable.font_delete_unselected);
        }else {
            deleteIcon.setVisibility(View.GONE);
        }
        String name = font.getName();
        thumbnailView.setText(R.string.read);
        nameView.setText(name);
        // The font in use always shows its in-use state, even in delete mode, and keeps the
        // unselected delete icon whatever deleteSelected holds.
        if(PathUtils.getBaseName(BookConfig.getFont()).equals(name)){
            stateView.setText(getContext().getString(R.string.font_using));
            stateView.setTextColor(getContext().getResources().getColor(R.color.font_setting_unused_color));
            stateView.setBackgroundResource(R.drawable.font_unused);
            stateView.setVisibility(View.VISIBLE);

        }else {
            // Any other font shows a use button outside delete mode; in delete mode the button is
            // hidden and the icon follows deleteSelected.
            if(!deleteMode){
                stateView.setText(getContext().getString(R.string.font_do_use));
                stateView.setTextColor(getContext().getResources().getColor(R.color.font_setting_used_color));
                stateView.setBackgroundResource(R.drawable.font_used);
                stateView.setVisibility(View.VISIBLE);
            }else {
                stateView.setVisibility(View.GONE);
            }
            if(deleteSelected){
                deleteIcon.setImageResource(R.drawable.font_delete_selected);
            }else {
                deleteIcon.setImageResource(R.drawable.font_delete_unselected);
            }
        }
    }


    /**
     * Does not redraw; the row must be rebound for the change to show.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setDeleteSelected(boolean deleteSelected) {
        this.deleteSelected = deleteSelected;
    }
}
