package com.evrovan.reader.doggy.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The reader's image facade over Glide: covers, thumbnails, avatars and local drawables into image views,
 * and a cover as a bitmap (blocking; not on the main thread).
 */
public class ImageLoader2 {
    private final Context context;

    private ImageLoader2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader2 get(Context context) {
        return new ImageLoader2(context);
    }

    public static ImageLoader2 getInstance(Context context) {
        return new ImageLoader2(context);
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public void display(int resId, ImageView view) {
        view.setImageResource(resId);
    }

    public void display(String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    public void loadImage(String url, ImageView view, int placeholder) {
        display(url, view, placeholder);
    }

    public void loadImage(String url, ImageView view) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    public void load(String url, ImageView view) {
        loadImage(url, view);
    }

    public void loadUrl(String url, ImageView view) {
        loadImage(url, view);
    }

    public void displayImage(String url, ImageView view) {
        loadImage(url, view);
    }

    public void loadAvatar(String url, ImageView view) {
        loadImage(url, view);
    }

    public void loadThumbnail(String url, ImageView view) {
        Glide.with(context).load(url).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    /** The corner radius is left to the view's own outline. */
    public void loadRoundedImage(String url, ImageView view, int radius) {
        loadImage(url, view);
    }

    public void loadCover(String url, ImageView view, int radius) {
        loadRoundedImage(url, view, radius);
    }

    public void loadBitmap(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
    }

    public Bitmap loadBitmap(String url, int width, int height) {
        try {
            return Glide.with(context).load(url).asBitmap().into(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }
}
