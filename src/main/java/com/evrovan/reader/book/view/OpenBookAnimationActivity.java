package com.evrovan.reader.book.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.commonlib.util.ToastUtils;
import com.google.gson.Gson;

/**
 * The route /reader/open: opens a book through BookManager and goes on to the reader
 * (/reader/reader). The book comes as Gson JSON in "book" (shelf, store, detail and chapter list),
 * or by "book_id" for a reader restored from saved state. "chapter_index" and "read_offset" start
 * the reader at that place instead of the stored progress. No opening animation is drawn.
 */
public class OpenBookAnimationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("book");
        Book book = TextUtils.isEmpty(json)
                ? BookRepository.getInstance().getBookById(getIntent().getStringExtra("book_id"))
                : new Gson().fromJson(json, Book.class);
        if (book == null) {
            finish();
            return;
        }
        ReadProgress progress = null;
        if (getIntent().hasExtra("chapter_index")) {
            progress = new ReadProgress(book.getBookId(), getIntent().getIntExtra("chapter_index", 0),
                    getIntent().getIntExtra("read_offset", 0));
        }
        BookManager.getInstance().openBook(book, progress, new BookManager.OpenBookCallBack() {
            @Override
            public void onSuccess() {
                ARouter.getInstance().build("/reader/reader").navigation(OpenBookAnimationActivity.this);
                finish();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showToast(OpenBookAnimationActivity.this, msg);
                finish();
            }
        });
    }
}
