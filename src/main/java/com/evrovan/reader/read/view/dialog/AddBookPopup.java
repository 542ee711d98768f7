/*
 * Shows a popup asking whether to add the book currently held by BookManager to the shelf before
 * the reader closes. The book and its cover are bound when the popup is constructed, and
 * onCreatePopupView inflates the layout and wires the two buttons. Adding saves the book through
 * BookRepository inside a Flowable run on XApi's scheduler; once it emits, the popup is dismissed
 * and the reader finished. Cancelling dismisses and finishes without saving.
 */
package com.evrovan.reader.read.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.reader.R;
import com.evrovan.reader.read.view.ReadingActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import razerdp.basepopup.BasePopupWindow;

public class AddBookPopup extends BasePopupWindow implements View.OnClickListener {

    private View popupView;

    TextView cancelButton;
    TextView addToShelfButton;
    ImageView coverImage;

    /**
     * The context passed in; closeAndFinish finishes it only when it is a ReadingActivity.
     */
    private Context mContext;

    /**
     * Set once in init from BookManager's current book; if BookManager switches to another book
     * later, this field is not updated.
     */
    private Book mBook;

    public AddBookPopup(Context context) {
        super(context);
        init(context);
    }

    public void loadCover(String cover, final ImageView imageView) {
        Glide.with(mContext).load(cover).into(imageView);
    }

    @Override
    public void onClick(View v) {
    }

    private void init(Context context) {
        this.mContext = context;
        Book book = BookManager.getInstance().getBook();
        bindBook(book);
    }

    private void bindBook(Book book) {
        mBook = book;
        // The cover is loaded only for a non-null book with a non-empty cover value.
        if ((mBook != null) && !TextUtils.isEmpty(mBook.getCover())) {
            loadCover(mBook.getCover(), coverImage);
        }

    }

    private void saveToShelf() {
        // Stamps the read time and the display status "add" before saving, so the stored row
        // carries both.
        mBook.setLastReadTime(System.currentTimeMillis());
        mBook.setDisplayStatus("add");
        BookRepository.getInstance().saveBook(mBook);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {

        popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_add_book_dialog, null);
        initViews();

        return popupView;
    }

    private void initViews() {
        cancelButton = popupView.findViewById(R.id.cancel_button);
        addToShelfButton = popupView.findViewById(R.id.add_to_shelf_button);
        coverImage = popupView.findViewById(R.id.book_cover_image);

        addToShelfButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // The save runs inside subscribe on the thread XApi's scheduler supplies;
                // closeAndFinish is reached only through the emitted value, after saveBook has
                // returned.
                Flowable.create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                        saveToShelf();
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.BUFFER)
                        .compose(XApi.<Boolean>getFlowableScheduler())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object saved) throws Exception {
                                onSaved((Boolean) saved);
                            }
                            public void onSaved(Boolean saved) throws Exception {
                                closeAndFinish();
                            }
                        });
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndFinish();
            }
        });
    }

    private void closeAndFinish() {
        // Dismisses first, then finishes the activity when the context is a ReadingActivity.
        dismiss();
        if (mContext instanceof ReadingActivity) {
            ((ReadingActivity) mContext).finish();
        }
    }

    @Override
    public View initAnimaView() {
        return null;
    }
}
