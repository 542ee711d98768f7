/*
 * Backs the font picker, keeping mItemStatus index-aligned with the FontInfo list to mark each row
 * as selected, downloaded, downloading or not downloaded. initData runs at construction and from
 * refreshData. It first drops local-only fonts whose files are gone, then sets each row's status
 * from BookConfig's current font, falling back to position 0 when that font's file is missing.
 * Tapping a downloaded row moves the selection and tells the listener, while tapping a
 * not-downloaded row starts a FontManager download whose callbacks update the row status and the
 * shared mProgress. Repaints go through notifyUpdateView.
 */
package com.evrovan.booklib.book.page.view.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.thread.ThreadManager;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private static final int STATUS_SELECTED = 1;
    private static final int STATUS_DOWNLOADED = 2;
    private static final int STATUS_DOWNLOADING = 3;
    private static final int STATUS_NOT_DOWNLOAD = 4;
    private Context mContext;
    private List<FontInfo> mData;
    /**
     * Same length and order as mData and rebuilt on every initData, so any change to mData must be
     * followed by initData before binding.
     */
    private int[] mItemStatus;
    private FontManager mFontManager;
    private OnFontSelectedListener mListener;
    /**
     * Set to -1 when no download is running, otherwise to the latest progress of the single active
     * download. It is shared by all rows because a new download can start only while it is -1.
     */
    private int mProgress = -1;
    /**
     * Position currently marked STATUS_SELECTED; a click on a downloaded row resets it to
     * STATUS_DOWNLOADED before marking the clicked row.
     */
    private int mSelectedPosition;

    FontAdapter(Context context) {
        mContext = context;
        mFontManager = FontManager.getInstance();
        initData();
    }

    public void setListener(OnFontSelectedListener listener) {
        this.mListener = listener;
    }

    static class FontHolder extends RecyclerView.ViewHolder {

        TextView status;

        ProgressBar progress;

        ImageView icon;

        TextView name;

        FontHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rebuilds mData and mItemStatus from FontManager and BookConfig, and resets mProgress to -1,
     * so a refresh during a download makes the adapter treat it as idle.
     */
    private void initData() {
        mData = mFontManager.getFontList();
        mProgress = -1;
        LinkedList<FontInfo> tempFontList = new LinkedList<>();
        for (FontInfo font : mData) {
            // Only non-system fonts with no download URL and no file at their path are removed,
            // because such a font can be neither used nor downloaded again.
            if (!font.isSystem() && TextUtils.isEmpty(font.getDownloadUrl()) && !FileUtils.isFileExists(font.getPath())) {
                tempFontList.add(font);
            }
        }
        // Removal happens in a second loop because removing from mData while a for-each loop walks
        // it would throw ConcurrentModificationException.
        for (FontInfo font : tempFontList) {
            mData.remove(font);
            mFontManager.deleteFont(font.getName());
        }
        mItemStatus = new int[mData.size()];
        String font = BookConfig.getFont();
        boolean selectSystem = font.equals("系统默认");

        for (int i = 0; i < mData.size(); i++) {
            FontInfo info = mData.get(i);
            if (font.equals(info.getName())) {
                // The configured font is non-system, so it is selected only if its file exists.
                // Otherwise position 0 is marked selected, this row is marked not downloaded, and
                // the config is reset to "系统默认".
                if (!selectSystem) {
                    if (info.isExist()) {
                        mItemStatus[i] = STATUS_SELECTED;
                        mSelectedPosition = i;
                    } else {
                        mSelectedPosition = 0;
                        mItemStatus[0] = STATUS_SELECTED;
                        mItemStatus[i] = STATUS_NOT_DOWNLOAD;
                        BookConfig.setFont("系统默认");
                    }
                } else {
                    // The configured font is "系统默认", so the row whose name matches it is marked
                    // selected.
                    mItemStatus[i] = STATUS_SELECTED;
                }
            } else if (info.isExist() || info.isSystem()) {
                mItemStatus[i] = STATUS_DOWNLOADED;
            } else {
                mItemStatus[i] = STATUS_NOT_DOWNLOAD;
            }
        }
    }

    @Override
    public FontHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_menu_text_font_item, parent, false);
        itemView.setFocusableInTouchMode(false);
        final FontHolder holder = new FontHolder(itemView);
        holder.status = (TextView) holder.itemView.findViewById(R.id.reader_menu_text_font_status);
        holder.progress = (ProgressBar) holder.itemView.findViewById(R.id.reader_menu_text_font_progress);
        holder.icon = (ImageView) holder.itemView.findViewById(R.id.reader_menu_text_font_icon);
        holder.name = (TextView) holder.itemView.findViewById(R.id.reader_menu_text_font_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and can be -1 while the list is changing,
                // hence the bounds check before indexing mData.
                final int position = holder.getAdapterPosition();
                FontInfo font = position >= 0 && position < mData.size() ? mData.get(position) : null;
                if (font != null) {
                    int status = mItemStatus[position];
                    if (status == STATUS_DOWNLOADED) {
                        mItemStatus[mSelectedPosition] = STATUS_DOWNLOADED;
                        mItemStatus[position] = STATUS_SELECTED;
                        mSelectedPosition = position;
                        if (mListener != null) {
                            mListener.onSelected(font);
                            // 点击替换的字体
                            int mSelectedPosition = FontAdapter.this.mSelectedPosition;
                            // Positions above 5 share one bucket, e.g. position 3 reports "3"
                            // while positions 6 and 8 both report "6".
                            EventTracker.onEvent("mj_7_18", String.valueOf(mSelectedPosition > 5 ? 6 : mSelectedPosition));
                        }
                        notifyUpdateView();
                    } else if (status == STATUS_NOT_DOWNLOAD && mProgress == -1) {
                        mFontManager.downloadFont(font, new FontManager.FontDownloadListener() {
                            @Override
                            public void onStart() {
                                ToastUtils.showToast(mContext, "开始下载");
                                mProgress = 0;
                                // onStart does not repaint, so the row first shows its downloading
                                // state on the next progress or finish callback.
                                mItemStatus[position] = STATUS_DOWNLOADING;
                            }

                            @Override
                            public void onProgress(int progress) {
                                // Progress only moves forward; lower or equal values are ignored
                                // and do not trigger a repaint.
                                if (mProgress < progress) {
                                    mProgress = progress;
                                    notifyUpdateView();
                                }
                            }

                            @Override
                            public void onFail() {
                                mProgress = -1;
                                mItemStatus[position] = STATUS_NOT_DOWNLOAD;
                                ToastUtils.showToast(mContext, "下载失败");
                                notifyUpdateView();
                            }

                            @Override
                            public void onFinish() {
                                mProgress = -1;
                                ToastUtils.showToast(mContext, "下载完成");
                                mItemStatus[position] = STATUS_DOWNLOADED;
                                notifyUpdateView();
                            }
                        });
                    }
                }
            }
        });
        return holder;
    }

    /**
     * Queues notifyDataSetChanged on ThreadManager's serial executor instead of calling it
     * directly, so repaints from download callbacks run in order.
     */
    private void notifyUpdateView() {
        ThreadManager.getInstance().getSerialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        int status = mItemStatus[position];
        FontInfo fontInfo = mData.get(position);
        // System fonts and downloadable fonts get an icon from getFontIcon; local-only fonts show
        // their name as text instead.
        if (fontInfo.isSystem() || !TextUtils.isEmpty(fontInfo.getDownloadUrl())) {
            int iconResId = getFontIcon(fontInfo.getName());
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(iconResId);
            holder.name.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(fontInfo.getName());
        }
        // Holders are recycled, so progress is cleared first and set again only for the
        // downloading row.
        holder.progress.setProgress(0);
        if (status == STATUS_SELECTED) {
            holder.itemView.setSelected(true);
            holder.status.setText("");
            holder.status.setBackgroundResource(R.drawable.reader_menu_text_font_selected);
        } else {
            holder.itemView.setSelected(false);
            // Size text is the default, replaced below by the downloaded text or by the progress
            // text.
            holder.status.setText(fontInfo.getSize());
            holder.status.setBackgroundResource(R.drawable.transparent);
            if (status == STATUS_DOWNLOADED) {
                holder.status.setText("已下载");
            } else if (status == STATUS_NOT_DOWNLOAD) {
                holder.status.setText(fontInfo.getSize());
            } else if (status == STATUS_DOWNLOADING) {
                holder.progress.setProgress(mProgress);
                holder.status.setText(mContext.getString(R.string.reader_menu_progress_text, mProgress));
            }
        }
    }

    /**
     * Maps known font names to their icons; any other name keeps the system-font icon.
     */
    private int getFontIcon(String fontName) {
        int iconResId = R.drawable.reader_menu_text_font_system;
        if ("系统默认".equals(fontName)) {
            iconResId = R.drawable.reader_menu_text_font_system;
        } else if ("思源黑体".equals(fontName)) {
            iconResId = R.drawable.reader_menu_text_font_heiti;
        } else if ("方正准圆".equals(fontName)) {
            iconResId = R.drawable.reader_menu_text_font_zhunyuan;
        } else if ("方正喵呜".equals(fontName)) {
            iconResId = R.drawable.reader_menu_text_font_miaowu;
        } else if ("方正新楷".equals(fontName)) {
            iconResId = R.drawable.reader_menu_text_font_xinkai;
        } else if ("方正宋三".equals(fontName)) {
            iconResId = R.drawable.reader_menu_text_font_songsan;
        }
        return iconResId;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Re-derives the list and statuses from FontManager and BookConfig, then redraws every row.
     */
    public void refreshData() {
        initData();
        notifyDataSetChanged();
    }

    public interface OnFontSelectedListener {
        void onSelected(FontInfo font);
    }

}
