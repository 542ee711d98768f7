package com.evrovan.reader.doggy.detail;

import android.content.Context;

import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.reader.doggy.detail.chapter.ChapterListContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills the chapter drawer from the chapters the detail presenter loads, reverses their order
 * and opens the reader at a tapped chapter.
 */
public class ChapterListPresenter implements ChapterListContract.Presenter {
    private final ChapterListContract.View view;
    private final StoreBookDetailPresenter detailPresenter;
    private final Context mContext;
    // One list is kept and changed in place: the view's item listener holds the first list shown.
    private final List<Chapter> shown = new ArrayList<>();

    public ChapterListPresenter(ChapterListContract.View view, StoreBookDetailPresenter detailPresenter, Context context) {
        this.view = view;
        this.detailPresenter = detailPresenter;
        this.mContext = context;
        view.setPresenter(this);
    }

    public void start() {
        detailPresenter.fetchChapters(new StoreBookDetailPresenter.ChapterLoadCallback() {
            @Override
            public void onChaptersLoaded(List<Chapter> chapters) {
                shown.clear();
                shown.addAll(chapters);
                view.showChapters(shown);
            }

            @Override
            public void onLoadFail() {
                view.showDialog();
            }
        });
    }

    public void stop() {
    }

    @Override
    public StoreBookDetailPresenter getModel() {
        return detailPresenter;
    }

    @Override
    public void revertOrder() {
        Collections.reverse(shown);
        view.showChapters(shown);
    }

    @Override
    public void openChapter(Chapter chapter) {
        view.openReader(detailPresenter.getBook(), chapter);
    }
}
