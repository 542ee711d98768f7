/*
 * A page in the book pager that shows either a chapter purchase screen or, when the chapter has no
 * payment info, a retry screen. The whole view tree is inflated once in the constructor through
 * init, using the page style that is current at that moment. draw paints the style background
 * beneath the inflated children. Button presses are passed to the PaymentActionListener from
 * setListener. Touches reach the children only while a bit in the flag mask set through setFlag is
 * present.
 */
package com.evrovan.reader.read.presenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.book.page.view.page.BookPage;
import com.evrovan.booklib.net.model.PaymentInfo;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.reader.R;

import java.util.List;

public class PaymentPageView extends FrameLayout implements BookPage {
    /**
     * Written by setCurrent and read back by isCurrent; nothing else in this class uses it.
     */
    private boolean isCurrentView;
    private PaymentInfo paymentInfo;
    private PaymentActionListener listener;
    /**
     * Sized to the full screen in init and painted first in draw. onConfigChange changes
     * paymentView's background instead, so this drawable keeps the style from construction.
     */
    private Drawable mBackground;
    private View paymentView;
    /**
     * Bit mask built up by setFlag and reduced by clearFlag; dispatchTouchEvent tests one bit of
     * it.
     */
    private int mFlag;
    /**
     * Click handlers read this field at click time, so the listener can be set after construction.
     * While it is null, clicks do nothing.
     */
    public void setListener(PaymentActionListener listener) {
        this.listener = listener;
    }

    public PaymentPageView(Context context, Page data) {
        super(context);
        // A null page is rejected; the page's chapter must also be present. A chapter without
        // payment info is allowed and leads to the failure layout.
        if (data == null) throw new IllegalArgumentException("Page is null");
        this.paymentInfo = data.getChapter().getPaymentInfo();
        init();
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is drawn before super.draw so that children paint over it.
        drawBackground(canvas);
        super.draw(canvas);
    }

    private void drawBackground(Canvas canvas) {
        mBackground.draw(canvas);
    }

    @SuppressWarnings("deprecation")
    private void init() {
        PageConfig pageConfig = BookConfig.getPageConfig();
        PageStyle style = pageConfig.getStyle();

        if (paymentInfo != null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.page_payment, this, true);
            // With back type 2 the style's background value is used as a drawable resource id; any
            // other type treats the same int as a color.
            if (style.getBackType() == 2) {
                mBackground = getResources().getDrawable(style.getBackground());
            } else {
                mBackground = new ColorDrawable(style.getBackground());
            }
            // Bounds come from the configured screen size, not the view's measured size.
            mBackground.setBounds(0, 0, pageConfig.getScreenWidth(), pageConfig.getScreenHeight());
            paymentView = contentView;
            TextView nameView = (TextView) contentView.findViewById(R.id.page_payment_name);
            nameView.setText(paymentInfo.chapter.getName() == null ? "" : paymentInfo.chapter.getName());
            // Charge type 0 shows the cover and balance and hides the batch row. Any other charge
            // type shows the chapter preview and the auto-pay box.
            final boolean isFreeBook = paymentInfo.book.getChargeType() == 0;
            if (isFreeBook) {
                ImageView imageView = (ImageView) contentView.findViewById(R.id.page_payment_img);
                TextView balanceView = (TextView) contentView.findViewById(R.id.page_payment_balance);
                imageView.setVisibility(View.VISIBLE);
                balanceView.setVisibility(View.VISIBLE);
                String url = BookManager.getInstance().getBook().getCover();
                Glide.with(getContext()).load(url).into(imageView);
                // The voucher part is appended only when positive. For example, 120 and 0 give the
                // balance text without a "+" part.
                String text = "当前余额：" + paymentInfo.user.getGL() + "搜豆";
                if (paymentInfo.user.getVoucher() > 0) {
                    text += "+" + paymentInfo.user.getVoucher() + "搜券";
                }
                balanceView.setText(text);
            } else {
                // The cast requires the layout to declare this id as a GradientTextView, so the
                // preview text gets the fading shader.
                TextView preview = (GradientTextView) contentView.findViewById(R.id.page_payment_preview);
                CheckBox autoPay = (CheckBox) contentView.findViewById(R.id.page_payment_auto);
                preview.setText(paymentInfo.chapter.getContent());
                autoPay.setChecked(BookConfig.isAutoPay());
                // Toggling saves the setting at once and records a tracking event; the initial
                // setChecked runs before the listener is attached, so it records nothing.
                autoPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        BookConfig.setAutoPay(isChecked);
                        EventTracker.recordEvent("js_7_1_3");
                    }
                });
                preview.setVisibility(View.VISIBLE);
                autoPay.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) contentView.findViewById(R.id.page_payment_title);
            title.setText(paymentInfo.chapter.getName());
            Button btnBuy = (Button) contentView.findViewById(R.id.page_payment_buy);

            int price;
            String priceStr = paymentInfo.getDisplayPrice();
            // A price that is not a plain integer, such as 3.5 or null, becomes -1 and shows the
            // unknown label in place of the number.
            try {
                price = Integer.parseInt(priceStr);
            } catch (Exception e) {
                priceStr = "未知";
                price = -1;
            }
            // For example, a balance of 20 against a price of 30 shows the not-enough label and
            // reports onInsufficientBalance. With a price of -1, this branch is taken only if the
            // balance is negative.
            if (paymentInfo.user.getBalance() < price) {
                btnBuy.setText(R.string.page_payment_balance_not_enough);
                btnBuy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onInsufficientBalance();
                    }
                });
            } else {
                if (isFreeBook) {
                    btnBuy.setText(getContext().getString(R.string.page_payment_full, priceStr));
                } else {
                    btnBuy.setText(getContext().getString(R.string.page_payment_price, priceStr));
                }
                // An unparsed price still shows the buy label, but the button gets no purchase
                // handler.
                if (price != -1) {
                    btnBuy.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPurchase(paymentInfo.book.getBookId(), paymentInfo.chapter.getChapterId(), paymentInfo.book.getChargeType() == 0);
                            }
                        }
                    });
                }
            }

            // There are four fixed batch slots, so the list may hold at most four entries up to
            // and including any follow-all entry.
            View[] batchBtns = new View[]{
                    contentView.findViewById(R.id.page_payment_batch1),
                    contentView.findViewById(R.id.page_payment_batch2),
                    contentView.findViewById(R.id.page_payment_batch3),
                    contentView.findViewById(R.id.page_payment_batch4)
            };
            TextView[] batchTexts = new TextView[]{
                    ((TextView) contentView.findViewById(R.id.page_payment_batch1_count)),
                    ((TextView) contentView.findViewById(R.id.page_payment_batch2_count)),
                    ((TextView) contentView.findViewById(R.id.page_payment_batch3_count)),
                    ((TextView) contentView.findViewById(R.id.page_payment_batch4_count))
            };
            TextView[] batchDiscounts = new TextView[]{
                    ((TextView) contentView.findViewById(R.id.page_payment_discount1)),
                    ((TextView) contentView.findViewById(R.id.page_payment_discount2)),
                    ((TextView) contentView.findViewById(R.id.page_payment_discount3)),
                    ((TextView) contentView.findViewById(R.id.page_payment_discount4))
            };
            // Only three badge backgrounds exist. bgIndex moves to the next one for each
            // discounted slot and stays on the last after that.
            int[] bgs = new int[] {R.drawable.page_payment_discount1_bg, R.drawable.page_payment_discount2_bg, R.drawable.page_payment_discount3_bg};
            List<PaymentInfo.Mcs> mcsList = paymentInfo.mcs;
            if (!CollectionUtils.isCollectionEmpty(mcsList) && !isFreeBook) {
                findViewById(R.id.page_payment_batch).setVisibility(View.VISIBLE);
                int bgIndex = 0;
                for (int i = 0; i < mcsList.size(); i++) {
                    final PaymentInfo.Mcs mcs = mcsList.get(i);
                    // The slot position is captured for the click so the listener learns which of
                    // the four buttons was pressed.
                    final Integer index = Integer.valueOf(i);
                    // The slot is shown and made clickable before the follow-all check, so a
                    // follow-all entry still gets its handler.
                    batchBtns[i].setVisibility(VISIBLE);
                    batchBtns[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onBatchPurchase(mcs.getBookId(),
                                        mcs.getChapterId(),
                                        mcs.getFirstCKey(),
                                        mcs.getLastCKey(),
                                        mcs.getDiscountPrice(),
                                        mcs.getAmount(),
                                        mcs.getDiscount(),
                                        mcs.isFollowAll(),
                                        index);
                            }
                        }
                    });
                    if (mcs.isFollowAll()) {
                        batchTexts[i].setText(getContext().getString(R.string.page_payment_buy_all));
                        // A follow-all entry takes the buy-all label and ends the loop, so later
                        // entries stay hidden and this slot's badge keeps its layout state.
                        break;
                    }
                    batchTexts[i].setText(getContext().getString(R.string.page_payment_buy_count, mcs.getAmount()));
                    // Only discounts strictly between 0 and 100 get a badge. For example, 90, 100,
                    // 80 and 70 give slot 0 the first background, hide slot 1's badge, and give
                    // slots 2 and 3 the second and third backgrounds.
                    if (mcs.getDiscount() < 100 && mcs.getDiscount() > 0) {
                        batchDiscounts[i].setVisibility(View.VISIBLE);
                        batchDiscounts[i].setText(getContext().getString(R.string.page_payment_discount, formatDiscount(mcs.getDiscount())));
                        batchDiscounts[i].setBackgroundResource(bgs[bgIndex]);
                        bgIndex = bgIndex < 2 ? bgIndex + 1 : bgIndex;
                    } else {
                        batchDiscounts[i].setVisibility(View.GONE);
                    }
                }
            } else {
                findViewById(R.id.page_payment_batch).setVisibility(View.GONE);
            }
        } else {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.page_payment_fail, this, true);
            if (style.getBackType() == 2) {
                mBackground = getResources().getDrawable(style.getBackground());
            } else {
                mBackground = new ColorDrawable(style.getBackground());
            }
            View btnRefresh = contentView.findViewById(R.id.page_payment_fail_refresh);
            // The refresh button is the only action on the failure layout and simply reports
            // refresh to the listener.
            btnRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.refresh();
                }
            });
            mBackground.setBounds(0, 0, pageConfig.getScreenWidth(), pageConfig.getScreenHeight());
            paymentView = contentView;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without bit 0x40000000 in mFlag, the event is refused before super is called, so no
        // child sees it and the page reports it as unhandled.
        return (mFlag & 0x40000000) != 0 && super.dispatchTouchEvent(ev);
    }

    /**
     * Divides by ten and drops a zero fraction: 80 gives "8" and 75 gives "7.5".
     */
    private String formatDiscount(int discount) {
        if (discount % 10 == 0) {
            return Integer.toString(discount / 10);
        }
        return Double.toString(discount / 10.0);
    }

    @Override
    public boolean hasLabel() {
        return false;
    }

    @Override
    public void onLabelChange(boolean preHasLabel, boolean hasLabel) {

    }

    @Override
    public void onConfigChange() {
        PageStyle style = BookConfig.getPageConfig().getStyle();
        if (style.getBackType() == 2) {
            paymentView.setBackgroundResource(style.getBackground());
        } else {
            paymentView.setBackgroundColor(style.getBackground());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public int getPageType() {
        // The same page type is always returned, whichever layout was inflated.
        return 3;
    }

    @Override
    public Page getData() {
        // Always null, even though a page was passed to the constructor.
        return null;
    }

    @Override
    public void setFlag(int flag) {
        // Flags accumulate: each call adds bits and clearFlag removes only the bits it is given.
        mFlag |= flag;
    }

    @Override
    public void clearFlag(int flag) {
        mFlag &= ~flag;
    }

    @Override
    public void log(String log) {

    }

    @Override
    public void setCurrent(boolean current) {
        this.isCurrentView = current;
    }

    @Override
    public boolean isCurrent() {
        return isCurrentView;
    }

    /**
     * onBatchPurchase receives a batch entry's follow-all value as isEnd and the slot position,
     * from 0 to 3, as btnIndex.
     */
    interface PaymentActionListener {
        void onPurchase(String bookId, String chapterId, boolean isFree);

        void onBatchPurchase(String bookId, String chapterId, String firstCKey, String lastCKey, int discountPrice, int amount, int discount, boolean isEnd, int btnIndex);

        void onInsufficientBalance();

        void refresh();
    }
}
