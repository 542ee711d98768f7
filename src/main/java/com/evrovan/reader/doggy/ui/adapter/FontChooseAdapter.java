/*
 * Adapts a list of FontInfo entries where every row is drawn by a FontSettingAdapter delegate.
 * Before the base class binds a row, it copies the delete-mode flag into that row's delegate and,
 * while the flag is on, marks the row selected when its position is in the checked set.
 */
package com.evrovan.reader.doggy.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.evrovan.booklib.book.page.view.menu.FontInfo;
import com.evrovan.commonlib.base.adapter.BaseListAdapter;
import com.evrovan.commonlib.base.adapter.BaseViewHolder;
import com.evrovan.commonlib.base.adapter.ItemDelegate;
import com.evrovan.reader.doggy.ui.adapter.setting.FontSettingAdapter;

import java.util.HashSet;
import java.util.Set;

public class FontChooseAdapter extends BaseListAdapter<FontInfo> {

    private boolean showCheckBoxes;

    private Set<Integer> checkedPositions = new HashSet<>();

    @Override
    protected ItemDelegate<FontInfo> createDelegate(int viewType) {
        return new FontSettingAdapter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontSettingAdapter adapter = (FontSettingAdapter) ((BaseViewHolder) holder).delegate;
        adapter.setDeleteMode(showCheckBoxes);
        // Outside delete mode the selected flag is left untouched on the reused delegate.
        if (showCheckBoxes) {
            if (checkedPositions.contains(position)) {
                adapter.setDeleteSelected(true);
            } else {
                adapter.setDeleteSelected(false);
            }
        }
        super.onBindViewHolder(holder, position);
    }
}
