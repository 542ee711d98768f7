/*
 * Shows a book's chapter catalogue as the view side of the chapter-list contract. A presenter is
 * set, sends chapter lists through showChapters, and gets taps back through openChapter and
 * revertOrder. The header shows whether the book is still updating and how many chapters it has;
 * both are read from the presenter's model each time chapters are shown. Opening a chapter starts
 * OpenBookAnimationActivity with the book as Gson JSON plus the chapter index. Construction
 * inflates the layout, wires the order toggle and restyles the fast-scroll thumb through
 * reflection.
 */
package com.evrovan.reader.doggy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.commonlib.base.adapter.SimpleListAdapter;
import com.evrovan.reader.book.view.OpenBookAnimationActivity;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.detail.chapter.ChapterListContract;

import java.lang.reflect.Field;
import java.util.List;

public class ChapterListView extends LinearLayout implements ChapterListContract.View {
    private ChapterAdapter adapter;
    private TextView bookStatusView;
    private TextView chapterCountView;
    private ListView chapterListView;
    private Context mContext;
    private ChapterListContract.Presenter presenter;
    private TextView revertOrderView;
    /**
     * Static, so one value is shared by every ChapterListView. Each new instance resets it to -1
     * in init, and setReadProgress overwrites it.
     */
    private static int index = -1;

    public ChapterListView(Context context) {
        this(context, null);
    }

    public ChapterListView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ChapterListView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // mContext is stored before init because init inflates the layout with it.
        this.mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflates straight into this view, so the findViewById calls below search the inflated
        // children.
        inflate(this.mContext, R.layout.view_chapter_list, this);
        // -1 is the ARGB int for opaque white.
        setBackgroundColor(-1);
        this.bookStatusView = (TextView) findViewById(R.id.book_status);
        this.chapterCountView = (TextView) findViewById(R.id.chapter_count);
        this.revertOrderView = (TextView) findViewById(R.id.revert_order);
        this.chapterListView = (ListView) findViewById(R.id.chapter_listview);
        // Compares the label with the descending-order text. If they match, the label switches to
        // ascending; any other label switches to descending. The presenter is then asked to
        // reverse the list, so the label always changes before the presenter acts.
        this.revertOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChapterListView.this.getResources().getString(R.string.descending_order).equals(ChapterListView.this.revertOrderView.getText().toString())) {
                    ChapterListView.this.revertOrderView.setText(R.string.ascending_order);
                } else {
                    ChapterListView.this.revertOrderView.setText(R.string.descending_order);
                }
                ChapterListView.this.presenter.revertOrder();
            }
        });
        // Below API level 19 the blank spacer view is hidden.
        if (Build.VERSION.SDK_INT < 19) {
            findViewById(R.id.chapter_list_view_blank).setVisibility(GONE);
        }
        index = -1;
        styleFastScroll();
    }

    // Swaps the fast-scroll thumb and hides its track through reflection on AbsListView internals.
    private void styleFastScroll() {
        // Fast scroll is enabled on every API level. The restyling below only runs from API 21
        // onward.
        this.chapterListView.setFastScrollEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // A missing field, a null scroller or a wrong type lands in this catch and is only
            // printed, which leaves the default thumb and track in place.
            try {
                Field fastScrollField = AbsListView.class.getDeclaredField("mFastScroll");
                fastScrollField.setAccessible(true);
                Object fastScroller = fastScrollField.get(this.chapterListView);
                Field thumbField = fastScroller.getClass().getDeclaredField("mThumbImage");
                thumbField.setAccessible(true);
                ImageView imageView = (ImageView) thumbField.get(fastScroller);
                // setMinimumWidth and setMinimumHeight take pixels, so the thumb is at least 39 by
                // 44 px at any screen density.
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.catalogue_listview_scroll_thumb));
                imageView.setMinimumWidth(39);
                imageView.setMinimumHeight(44);
                // The track is given a transparent image, which hides it while the thumb keeps
                // working.
                Field trackField = fastScroller.getClass().getDeclaredField("mTrackImage");
                trackField.setAccessible(true);
                ((ImageView) trackField.get(fastScroller)).setImageResource(R.drawable.transparent_pic);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Reads the book from the presenter's model, so setPresenter must have been called first.
     * isUpdate true shows the update label and false shows the end label. The count label places
     * the number between two fixed pieces of text; for example, 120 chapters puts 120 in the
     * middle.
     */
    private void updateBookInfo(int chapterCount) {
        this.bookStatusView.setText(this.presenter.getModel().getBook().isUpdate() ? R.string.update : R.string.end);
        this.chapterCountView.setText("本书共" + chapterCount + "章");
    }

    @Override
    public void setPresenter(ChapterListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void showChapters(final List<Chapter> list) {
        // The adapter and the item click listener are created on the first call only. Later calls
        // reuse them and just swap the items.
        if (this.adapter == null) {
            this.adapter = new ChapterAdapter(this.mContext, ChapterItemHolder.class, R.layout.layout_chapter_item);
            this.chapterListView.setAdapter(this.adapter);
            this.chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Looks up the tapped chapter by position in the list passed to the first
                    // showChapters call.
                    ChapterListView.this.presenter.openChapter(list.get(position));
                }
            });
        }
        // Clearing before setting leaves the adapter holding exactly this list, and
        // notifyDataSetChanged redraws the ListView. The header count is taken from the size of
        // the same list.
        this.adapter.clearItems();
        this.adapter.setItems(list);
        this.adapter.notifyDataSetChanged();
        updateBookInfo(list.size());
    }

    @Override
    public void openReader(Book book, Chapter chapter) {
        // The book is sent as Gson JSON under the key book and the chapter index under
        // chapter_index, for OpenBookAnimationActivity to read.
        String json = new Gson().toJson(book);
        Intent intent = new Intent(this.mContext, OpenBookAnimationActivity.class);
        intent.putExtra("book", json);
        intent.putExtra("chapter_index", chapter.getIndex());
        this.mContext.startActivity(intent);
    }

    public void setReadProgress(ReadProgress readProgress) {
        // A null progress leaves index unchanged.
        if (readProgress != null) {
            index = readProgress.getChapterIndex();
        }
    }

    /**
     * Passed by class to ChapterAdapter. initView looks up the row's views and must run before
     * bind, which fills them in.
     */
    public static class ChapterItemHolder implements SimpleListAdapter.ItemHolder {
        TextView indexView;
        RelativeLayout itemLayout;
        TextView titleView;

        @Override
        public void bind(int position, Object item) {
            // Casts the item to Chapter, so the adapter must only ever hold Chapter objects.
            bindChapter(position, (Chapter) item);
        }

        public void bindChapter(int position, Chapter chapter) {
            // The int index is shown as its decimal text; for example, 5 shows as 5.
            this.indexView.setText(chapter.getIndex() + "");
            this.titleView.setText(chapter.getChapterInfo().name);
        }

        @Override
        public void initView(View view) {
            this.indexView = (TextView) view.findViewById(R.id.chapter_title_index);
            this.titleView = (TextView) view.findViewById(R.id.chapter_title);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.chapterlist_item_layout);
        }
    }

    /**
     * Passes its arguments straight to SimpleListAdapter and adds nothing else.
     */
    public class ChapterAdapter extends SimpleListAdapter {
        public ChapterAdapter(Context context, Class holderClass, int layoutRes) {
            super(context, holderClass, layoutRes);
        }
    }
}
