package com.evrovan.reader.doggy.ui.view.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.activity.setting.ClipHeadIconActivity;

import java.io.File;
import java.util.List;

/**
 * The pictures of one folder in the album grid; tapping one opens it in the avatar clipper.
 */
public class ImageGridAdapter extends BaseAdapter {

    /** The album screen that shows the grid. */
    public interface Listener {
    }

    private final Context context;
    private final List<String> names;
    private final int layoutId;
    private final String dirPath;
    private Listener listener;

    public ImageGridAdapter(Context context, List<String> names, int layoutId, String dirPath, Listener listener,
                            boolean isCameraDir) {
        this.context = context;
        this.names = names;
        this.layoutId = layoutId;
        this.dirPath = dirPath;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : View.inflate(context, layoutId, null);
        final String path = dirPath + File.separator + names.get(position);
        ImageView image = cell.findViewById(R.id.id_item_image);
        int maxSize = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        image.setImageBitmap(decodeSampled(path, maxSize));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("imguri", path);
                context.startActivity(new Intent(context, ClipHeadIconActivity.class).putExtras(bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        return cell;
    }

    static Bitmap decodeSampled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSize && options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
