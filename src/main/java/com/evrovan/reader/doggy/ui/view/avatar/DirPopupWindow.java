package com.evrovan.reader.doggy.ui.view.avatar;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

import java.util.List;

/**
 * The album screen's folder chooser: a popup listing the picture folders (cover, name, count); picking one tells
 * the listener and closes the popup.
 */
public class DirPopupWindow extends PopupWindow {

    public interface OnDirSelectedListener {
        void onDirSelected(AlbumDir dir);
    }

    private OnDirSelectedListener listener;

    public DirPopupWindow(int width, int height, final List<AlbumDir> dirs, View contentView, Context context) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        ListView list = contentView.findViewById(R.id.id_list_dir);
        list.setAdapter(new ArrayAdapter<AlbumDir>(context, R.layout.list_album_dir_item_reader_h, dirs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : View.inflate(getContext(), R.layout.list_album_dir_item_reader_h, null);
                AlbumDir dir = getItem(position);
                ((ImageView) row.findViewById(R.id.id_dir_item_image)).setImageBitmap(
                        ImageGridAdapter.decodeSampled(dir.getCoverPath(),
                                parent.getWidth() > 0 ? parent.getWidth() : getContext().getResources().getDisplayMetrics().widthPixels));
                ((TextView) row.findViewById(R.id.id_dir_item_name)).setText(dir.getName());
                ((TextView) row.findViewById(R.id.id_dir_item_count)).setText(dir.getCount() + "张");
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDirSelected(dirs.get(position));
                }
            }
        });
    }

    public void setListener(OnDirSelectedListener listener) {
        this.listener = listener;
    }
}
