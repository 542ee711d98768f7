/*
 * Popup panel of actions for one shelf item. onCreatePopupView inflates and binds the views.
 * setBook or setBookGroup then fills the header and decides which action rows respond to clicks.
 * onClick records a tracking event, forwards the action to the AdCallback listener, and always
 * dismisses. setListener must precede setBookGroup, and the binding must have happened before
 * either setter touches the views.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.detail.shelf.ShelfActions;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.model.ShelfBookGroup;

import razerdp.basepopup.BasePopupWindow;

public class ShelfConsolePopup extends BasePopupWindow implements View.OnClickListener {

    @BindView(R.id.rl_book_detail)
    RelativeLayout rlBookDetail;
    @BindView(R.id.iv_book_detail)
    ImageView ivBookCover;
    @BindView(R.id.tv_detail_title)
    TextView tvTitle;
    @BindView(R.id.tv_detail_author)
    TextView tvAuthor;
    @BindView(R.id.ll_console_ding)
    LinearLayout llDing;
    @BindView(R.id.ll_console_move)
    LinearLayout llMove;
    @BindView(R.id.ll_console_share)
    LinearLayout llShare;
    @BindView(R.id.ll_console_del)
    LinearLayout llDel;
    @BindView(R.id.ll_console_edit)
    LinearLayout llEdit;
    @BindView(R.id.tv_detail_to_activity)
    TextView toDetail;
    @BindView(R.id.tv_book_console_name)
    TextView tvName;
    @BindView(R.id.iv_console_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_console_ding)
    TextView tvDing;
    @BindView(R.id.iv_console_ding)
    ImageView ivDing;

    /**
     * Set in onCreatePopupView. getClickToDismissView and initAnimaView look their views up in it,
     * so they depend on that call having run first.
     */
    private View popupView;
    private Book mBook;
    private ShelfBookGroup bookGroup;
    private ShelfActions.AdCallback listener;
    /**
     * Kept separately for ImageLoader2 calls, while other lookups use getContext().
     */
    private Context mContext;

    public ShelfConsolePopup(Context context) {
        super(context);
        // Lets the back key close the popup.
        setBackPressEnable(true);
        mContext = context;
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_console, null);
        ButterKnife.bind(this, popupView);
        return popupView;
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View initAnimaView() {
        //这里是animation
        return popupView.findViewById(R.id.popup_anima);
    }

    /**
     * Fills the header from a single Book. The pin row is always shown disabled here, with no
     * listener, whatever the book's state. Move, share, delete and edit are always enabled.
     */
    public void setBook(Book book) {
        mBook = book;
        tvTitle.setText(mBook.getName());
        tvAuthor.setText(mBook.getAuthor());
        tvName.setText(mBook.getName());

        ImageLoader2.get(mContext).display(mBook.getCover(), ivBookCover, R.drawable.book_default);
        // Only a loc equal to "4" makes the header clickable and shows the detail hint and arrow.
        // Any other value, including null, hides them and clears the click listener.
        if ("4".equals(mBook.getLoc())) {
            rlBookDetail.setOnClickListener(this);
            toDetail.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            rlBookDetail.setOnClickListener(null);
            toDetail.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        }
        tvDing.setText(getContext().getString(R.string.shelf_console_ding));
        ImageLoader2.get(getContext()).display(R.drawable.shelf_detail_top_unable, ivDing);
        tvDing.setTextColor(getContext().getResources().getColor(R.color.shelf_console_text_unable));
        llDing.setOnClickListener(null);

        llMove.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDel.setOnClickListener(this);
        llEdit.setOnClickListener(this);
    }

    /**
     * Does nothing to the views unless the group is a book, holds a non-null Book, and a listener
     * is already set. In those other cases only bookGroup is updated, and views from an earlier
     * call stay.
     */
    public void setBookGroup(ShelfBookGroup bookGroup) {
        this.bookGroup = bookGroup;
        if (bookGroup.isBook() && bookGroup.getBook() != null && listener != null) {
            mBook = bookGroup.getBook();
            tvTitle.setText(mBook.getName());
            tvAuthor.setText(mBook.getAuthor());
            tvName.setText(mBook.getName());

            ImageLoader2.get(mContext).display(mBook.getCover(), ivBookCover, R.drawable.book_default);
            if ("4".equals(mBook.getLoc())) {
                rlBookDetail.setOnClickListener(this);
                toDetail.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.VISIBLE);
            } else {
                rlBookDetail.setOnClickListener(null);
                toDetail.setVisibility(View.GONE);
                ivArrow.setVisibility(View.GONE);
            }
            // A pinned group can always be unpinned. An unpinned one can be pinned only if
            // listener.canSetTop() allows it.
            if (bookGroup.isTop()) {
                tvDing.setText(getContext().getString(R.string.shelf_console_ding_cancel));
                ImageLoader2.get(getContext()).display(R.drawable.shelf_detail_top_cancel, ivDing);
                llDing.setOnClickListener(this);
                tvDing.setTextColor(getContext().getResources().getColor(R.color.shelf_console_text_able));
            } else {
                // The bookGroup.isBook() check always passes here, since the outer condition
                // already required it.
                if (listener.canSetTop() && bookGroup.isBook()) {
                    tvDing.setText(getContext().getString(R.string.shelf_console_ding));
                    ImageLoader2.get(getContext()).display(R.drawable.shelf_detail_top, ivDing);
                    llDing.setOnClickListener(this);
                    tvDing.setTextColor(getContext().getResources().getColor(R.color.shelf_console_text_able));
                } else {
                    tvDing.setText(getContext().getString(R.string.shelf_console_ding));
                    ImageLoader2.get(getContext()).display(R.drawable.shelf_detail_top_unable, ivDing);
                    tvDing.setTextColor(getContext().getResources().getColor(R.color.shelf_console_text_unable));
                    llDing.setOnClickListener(null);
                }
            }
            llMove.setOnClickListener(this);
            llShare.setOnClickListener(this);
            llDel.setOnClickListener(this);
            llEdit.setOnClickListener(this);
        }
    }

    public void setListener(ShelfActions.AdCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Animation initShowAnimation() {
        // Delegates to the popup library's vertical translate helper with the arguments 500, 0 and
        // 300.
        return getTranslateVerticalAnimation(500, 0, 300);
    }

    /**
     * Every click, including the console-itself branch and unmatched ids, ends in dismiss(). Each
     * action branch except the console one dereferences mBook or listener, so these must already
     * be set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shelf_detail_console) {
            //点击控制台本身只关闭弹窗
        } else if (v.getId() == R.id.rl_book_detail) {
            EventTracker.recordEvent("js_3_5_1");
            //详情页
            ARouter.getInstance().build("/app/detail").withString("bkey", mBook.getBookId()).navigation();
        } else if (v.getId() == R.id.ll_console_ding) {
            EventTracker.recordEvent("js_3_5_2");
            //ding
            listener.onGroupTopToggle(bookGroup);


        } else if (v.getId() == R.id.ll_console_move) {
            EventTracker.recordEvent("js_3_5_3");
            // Move and delete first call onBookChecked(false, mBook), then run the bulk action
            // through the listener.
            listener.onBookChecked(false, mBook);
            listener.moveSelected();
        } else if (v.getId() == R.id.ll_console_share) {
            EventTracker.recordEvent("js_3_5_4");
            shareBook();
        } else if (v.getId() == R.id.ll_console_del) {
            EventTracker.recordEvent("js_3_5_5");
            listener.onBookChecked(false, mBook);
            listener.deleteSelected();
        } else if (v.getId() == R.id.ll_console_edit) {
            EventTracker.recordEvent("js_3_5_6");
            // Edit mode is entered first, then this book is reported as checked, the reverse of
            // the move and delete order.
            listener.enterEditMode();
            listener.onBookChecked(true, mBook);
        }
        dismiss();
    }

    private void shareBook() {
        listener.onBookShare(mBook);
    }
}
