/*
 * Popup for telling the feed why a news item is unwanted, drawn as a full-width window with an
 * arrow pointing at an anchor view. Callers chain anchorTo, setBlockedTags, setAuthor and
 * setFeedbackListener before show, because onCreate builds the views from the tags and author, and
 * the first layout pass reads anchorRect to place the window above or below the anchor. The
 * choices are a direct "not interested", a reason list, blocking the author, blocking tags, or a
 * free-text complaint, each reported through the KeywordCallback. Every exit path goes through
 * dismiss, which hides the keyboard and plays a shrink animation before the dialog really closes.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.KeywordCallback;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarUtils2;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.common.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class HateDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = HateDialog.class.getSimpleName();

    /**
     * rootView is the inflated layout, contentView the card that scales in and out, and arrowView
     * the pointer image placed over the anchor.
     */
    protected View rootView;
    protected View contentView;
    protected View arrowView;

    private View noInterestingLayout;
    private View garbageNewsLayout;
    private View pullBlackLayout;
    private View shieldNewsLayout;
    private TextView shieldTagTextView;
    private TextView pullBlackAuthorTextView;
    private View hateReasonLayout;
    private View feedbackPanel;
    private View shieldPanel;
    private View complaintLayout;
    private View dialogBg;
    private View complaintView;
    private View closeImageView;
    private TextView publishComplaintTextView;
    private EditText complaintEditText;

    /**
     * Both come from dimension resources: arrowOffset shifts the arrow sideways from the anchor's
     * center, and dependGap is the vertical space kept between anchor and card.
     */
    private int arrowOffset;
    private int dependGap;

    /**
     * Set by the one-shot global layout listener once rootView has real dimensions;
     * onAttachedToWindow only repositions after that.
     */
    protected boolean layoutReady;

    /**
     * True when the card is placed below the anchor; the animations use it to choose whether the
     * top or bottom edge is the scale pivot.
     */
    private boolean arrowBelow = true;
    private int arrowLeftMargin;

    /**
     * True while the exit animation runs, so further dismiss calls do not start a second one.
     */
    private boolean animating;

    private Context mContext;

    /**
     * Screen height in pixels, read in onCreate and compared with the card's bottom edge to decide
     * whether it fits below the anchor.
     */
    private int mParentHeight;

    private int unusedOffset = 0;

    private KeywordCallback feedbackListener;

    /**
     * Labels for the reason panel; the tapped label's text is sent back as the feedback keyword.
     */
    private static final String[] reasonItems = {"低俗色情", "标题党", "内容不实", "旧闻重复", "垃圾内容"};

    /**
     * Tags offered for blocking; null or empty hides the block-tags row and the summary stays
     * unset.
     */
    private List<String> blockedTags;

    private String author;

    public HateDialog setFeedbackListener(KeywordCallback listener) {
        feedbackListener = listener;
        return this;
    }

    public HateDialog(Context context) {
        this(context, R.style.dialog_common_style);
    }

    public HateDialog(Context context, int themeResId) {
        super(context, themeResId);

        mContext = context;

        dependGap = mContext.getResources().getDimensionPixelSize(R.dimen.hate_dlg_to_depend_gap);
        arrowOffset = mContext.getResources().getDimensionPixelSize(R.dimen.hate_arrow_offset);
    }

    /**
     * A null argument is ignored and keeps any earlier list; the given list itself is stored, not
     * copied, and is read in onCreate and when the shield panel is first built.
     */
    public HateDialog setBlockedTags(List<String> blockedTags) {
        if (blockedTags != null) {
            this.blockedTags = blockedTags;
        }
        return this;
    }

    private List<String> getBlockedTags() {
        return blockedTags;
    }

    /**
     * Used for the block-author row label and as the keyword sent when that row is tapped.
     */
    public HateDialog setAuthor(String author) {
        this.author = author;
        return this;
    }

    /**
     * Anchor bounds in screen coordinates, all zero until anchorTo gets a non-null view.
     */
    Rect anchorRect = new Rect();

    /**
     * Builds the window and view tree; runs from onCreate, so the tags and author must already be
     * set.
     */
    private void initContentView() {
        Window window = getWindow();
        // requestFeature has to come before setContentView, which is why it runs first here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Clearing these flags lets the window take focus and route keyboard input to the
        // complaint field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootView = LayoutInflater.from(mContext).inflate(R.layout.ttns_dialog_hate_news_layout, null);
        if (rootView != null) {

            SkinManager.applySkin(rootView);

            contentView = rootView.findViewById(R.id.dialog_content);
            arrowView = rootView.findViewById(R.id.hate_arrow_image);

            // Positioning needs rootView's measured height, so it waits for the first layout pass,
            // then removes itself so later layouts do not move the card or replay the entry
            // animation.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    layoutReady = true;
                    updatePosition();

                    // Before API 16 only the older, deprecated listener-removal name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            noInterestingLayout = rootView.findViewById(R.id.no_interesting_layout);
            garbageNewsLayout = rootView.findViewById(R.id.garbage_news_layout);
            pullBlackLayout = rootView.findViewById(R.id.pull_black_layout);
            shieldNewsLayout = rootView.findViewById(R.id.shield_news_layout);
            shieldTagTextView = (TextView) rootView.findViewById(R.id.shield_news_tag_text_view);
            pullBlackAuthorTextView = (TextView) rootView.findViewById(R.id.pull_black_author_text_view);
            hateReasonLayout = rootView.findViewById(R.id.hate_reason_layout);
            complaintLayout = rootView.findViewById(R.id.make_complaints_layout);
            complaintView = rootView.findViewById(R.id.make_complaints_view);
            closeImageView = rootView.findViewById(R.id.close_image_view);
            publishComplaintTextView = (TextView) rootView.findViewById(R.id.publish_complaints_text_view);
            dialogBg = rootView.findViewById(R.id.dialog_bg);
            complaintEditText = (EditText) rootView.findViewById(R.id.complaint_edit_text);

            fillShieldTagSummary();

            // With no author the row keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(author)) {
                pullBlackAuthorTextView.setText("拉黑作者：" + author);
            }

            noInterestingLayout.setOnClickListener(this);
            garbageNewsLayout.setOnClickListener(this);
            pullBlackLayout.setOnClickListener(this);
            shieldNewsLayout.setOnClickListener(this);
            complaintView.setOnClickListener(this);
            closeImageView.setOnClickListener(this);
            publishComplaintTextView.setOnClickListener(this);
            dialogBg.setOnClickListener(this);

            // Kept hidden until updatePosition has placed the window, so the card never appears at
            // the default position.
            setContentVisible(false);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            setContentView(rootView, params);

            // Pins the window to the top at full width; updatePosition later changes only y to
            // move it under or over the anchor.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.x = 0;
            wlp.y = 0;
            wlp.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);

            if (blockedTags == null || blockedTags.size() == 0) {
                shieldNewsLayout.setVisibility(View.GONE);
            } else {
                shieldNewsLayout.setVisibility(View.VISIBLE);
            }

            // Switches the publish button between two colors depending on whether the complaint
            // field is empty.
            complaintEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    publishComplaintTextView.setTextColor(TextUtils.isEmpty(charSequence) ?
                            Color.parseColor("#8e8e93") : Color.parseColor("#4a90e2"));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Joins the first two blocked tags with a separator. For ["a","b","c"] the loop appends "a",
     * then the separator and "b", and stops when count reaches zero; the size check then adds the
     * suffix. For ["a"] the summary is just "a".
     */
    private void fillShieldTagSummary() {
        List<String> tags = getBlockedTags();
        if (tags != null) {
            StringBuilder builder = new StringBuilder();
            // Counts down the tags still allowed; a separator is added only when count is below 2,
            // that is before the second tag.
            int count = 2;
            for (String tag : tags) {
                if (count < 2) {
                    builder.append("、");
                }
                builder.append(tag);
                count--;
                if (count == 0) {
                    break;
                }
            }

            // Only tags beyond the first two trigger the suffix.
            if (tags.size() > 2) {
                builder.append("等");
            }

            shieldTagTextView.setText(builder.toString());
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the card in layout, so rootView still measures to its real
     * height before positioning.
     */
    private void setContentVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * When the dialog is shown again after its first layout, the global layout listener is already
     * gone, so this reruns the positioning and entry animation.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (layoutReady) {
            updatePosition();
        }
    }

    /**
     * Places the window below the anchor unless the card would run past the screen bottom, in
     * which case it goes above and the arrow is flipped. It then aligns the arrow to the anchor,
     * applies the window attributes, reveals the card and starts the entry animation.
     */
    private void updatePosition() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        RelativeLayout.LayoutParams arrowLp = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

        Logger.v(TAG, "width is " + rootView.getWidth() + " height is " + rootView.getHeight());
        // Example: screen height 1920, anchor bottom 1500, gap 10 and root height 500 give 2010,
        // which is over 1920, so the card is placed above with y = anchor top - 10 - 500.
        if (dependGap + anchorRect.bottom + rootView.getHeight() > mParentHeight) {
            // Moves the card's bottom margin to the top, making room for the arrow on the other
            // side now that the card sits above the anchor.
            contentLp.topMargin = contentLp.bottomMargin;
            contentLp.bottomMargin = 0;
            contentView.setLayoutParams(contentLp);

            wlp.y = anchorRect.top - dependGap - rootView.getHeight();

            // Rotating 180 degrees makes the arrow point down; the extra Y rotation mirrors it so
            // its horizontal shape matches the below case.
            ViewHelper.setRotation(arrowView, 180.0F);
            ViewHelper.setRotationY(arrowView, 180.0F);
            arrowBelow = false;
            // Same formula in both branches. Example: anchor center 900, arrowOffset 20, card left
            // margin 30 and arrow width 40 give a left margin of 850.
            arrowLeftMargin = anchorRect.centerX() + arrowOffset - contentLp.leftMargin - arrowView.getWidth();
        } else {
            wlp.y = anchorRect.bottom + dependGap;
            arrowBelow = true;
            arrowLeftMargin = anchorRect.centerX() + arrowOffset - contentLp.leftMargin - arrowView.getWidth();
            Logger.v(TAG, "arrow left margin is " + arrowLeftMargin + " depend center is " + anchorRect.centerX());
        }

        arrowLp.leftMargin = arrowLeftMargin;
        arrowView.setLayoutParams(arrowLp);

        wlp.x = 0;
        // anchorRect holds screen coordinates while the window's y offset starts below the status
        // bar, so its height is subtracted.
        wlp.y -= StatusBarUtils2.getStatusBarHeight(mContext);

        window.setAttributes(wlp);

        setContentVisible(true);
        animateIn();
    }

    /**
     * Scales the card from nothing to a slight overshoot and back to full size over 500 ms,
     * growing out of the arrow's point.
     */
    private void animateIn() {
        AnimatorSet set = new AnimatorSet();

        // With the numbers above the pivot is 850 + 40 - 20 = 870, which is the anchor's center of
        // 900 minus the card's left margin of 30, so the card grows from the point under the
        // anchor.
        ViewHelper.setPivotX(contentView, arrowLeftMargin + arrowView.getWidth() - arrowOffset);
        // Below the anchor the card grows from its top edge; above it, from its bottom edge.
        if (arrowBelow) {
            ViewHelper.setPivotY(contentView, 0.0F);
        } else {
            ViewHelper.setPivotY(contentView, contentView.getHeight());
        }

        set.playTogether(
                ObjectAnimator.ofFloat(contentView, "scaleX", 0.0f, 1.05f, 1.0f),
                ObjectAnimator.ofFloat(contentView, "scaleY", 0.0f, 1.05f, 1.0f)
        );
        set.setDuration(500L);
        set.setInterpolator(new DecelerateInterpolator(0.5f));
        set.start();
    }

    /**
     * Shrinks and fades the card toward the same pivot over 200 ms, and closes the dialog when the
     * animation ends or is cancelled.
     */
    private void animateOut() {
        AnimatorSet set = new AnimatorSet();

        ViewHelper.setPivotX(contentView, arrowLeftMargin + arrowView.getWidth() - arrowOffset);
        if (arrowBelow) {
            ViewHelper.setPivotY(contentView, 0.0F);
        } else {
            ViewHelper.setPivotY(contentView, contentView.getHeight());
        }

        set.playTogether(
                ObjectAnimator.ofFloat(contentView, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(contentView, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.0f)
        );
        set.setDuration(200L);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                // This is the only place the dialog really closes, because the dismiss override
                // just starts this animation.
                dismissWithoutAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
                dismissWithoutAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Runs on the first show: stores the screen height that updatePosition needs, then builds the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mParentHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        initContentView();

        setCanceledOnTouchOutside(true);
    }

    /**
     * Dispatches by view id: the "not interested" row reports right away, the garbage-news row
     * opens the reason list, and the close icon and background both dismiss.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.no_interesting_layout) {
            reportNotInteresting();
        } else if (id == R.id.garbage_news_layout) {
            showNoInterestingPanel();
        } else if (id == R.id.pull_black_layout) {
            blockAuthor();
        } else if (id == R.id.shield_news_layout) {
            showShieldPanel();
        } else if (id == R.id.make_complaints_view) {
            showComplaintPanel();
        } else if (id == R.id.close_image_view || id == R.id.dialog_bg) {
            dismiss();
        } else if (id == R.id.publish_complaints_text_view) {
            submitComplaint();
        }
    }

    /**
     * Builds the reason panel on first use, with one 44 dp row per entry in reasonItems and a back
     * row that returns to the main list; later calls only switch visibility.
     */
    private void showNoInterestingPanel() {
        if (feedbackPanel == null) {
            feedbackPanel = rootView.findViewById(R.id.news_feed_back_layout);
            feedbackPanel.findViewById(R.id.no_interesting_back_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedbackPanel.setVisibility(View.GONE);
                    hateReasonLayout.setVisibility(View.VISIBLE);
                }
            });

            LinearLayout container = (LinearLayout) feedbackPanel.findViewById(R.id.no_interesting_items_container_layout);

            // One listener serves every row and sends the tapped row's text as the keyword.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView contentTextView = (TextView) v.findViewById(R.id.item_content_text_view);
                    if (contentTextView != null) {
                        String keyword = contentTextView.getText().toString();
                        submitFeedback(keyword, "将减少推荐类似内容。");
                    }
                }
            };

            for (String item : reasonItems) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.ttns_layout_content_item, null);
                TextView contentTextView = (TextView) itemView.findViewById(R.id.item_content_text_view);
                contentTextView.setText(item);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = (int) StorageUtils.dpToPx(mContext, 44.0F);
                itemView.setLayoutParams(params);
                container.addView(itemView);

                itemView.setOnClickListener(listener);
            }
        }

        // Shows the reason panel and hides the main list in its place.
        if (feedbackPanel.getVisibility() != View.VISIBLE) {
            feedbackPanel.setVisibility(View.VISIBLE);
        }

        hateReasonLayout.setVisibility(View.GONE);
    }

    private void reportNotInteresting() {
        submitFeedback("不感兴趣", "将减少推荐类似内容。");
    }

    private void blockAuthor() {
        // With no author, the generic "not interested" keyword is sent instead of an empty one.
        submitFeedback(TextUtils.isEmpty(author) ? "不感兴趣" : author, "将不再推荐该作者的内容。");
    }

    /**
     * Builds the block-tags panel on first use, with one row per blocked tag and a back row, then
     * shows it in place of the main list.
     */
    private void showShieldPanel() {
        if (shieldPanel == null) {
            shieldPanel = rootView.findViewById(R.id.shield_news_container);
            shieldPanel.findViewById(R.id.shield_back_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shieldPanel.setVisibility(View.GONE);
                    hateReasonLayout.setVisibility(View.VISIBLE);
                }
            });

            LinearLayout container = (LinearLayout) shieldPanel.findViewById(R.id.shield_items_container_layout);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView contentTextView = (TextView) v.findViewById(R.id.item_content_text_view);
                    if (contentTextView != null) {
                        // Rows are labelled with a prefix plus the tag, so the prefix is removed
                        // here to send the bare tag.
                        String keyword = contentTextView.getText().toString().replace("屏蔽：", "");
                        submitFeedback(keyword, "将屏蔽" + keyword + "相关的所有内容。");
                    }
                }
            };

            List<String> tags = getBlockedTags();
            if (tags != null) {
                for (String tag : tags) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.ttns_layout_content_item, null);
                    TextView contentTextView = (TextView) itemView.findViewById(R.id.item_content_text_view);
                    contentTextView.setText("屏蔽：" + tag);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.height = (int) StorageUtils.dpToPx(mContext, 44.0F);
                    itemView.setLayoutParams(params);
                    container.addView(itemView);

                    itemView.setOnClickListener(listener);
                }
            } else {
                dismiss();
            }
        }

        if (shieldPanel.getVisibility() != View.VISIBLE) {
            shieldPanel.setVisibility(View.VISIBLE);
        }

        hateReasonLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the complaint form, hides the other panels and the arrow, then focuses the field
     * and forces the keyboard open.
     */
    private void showComplaintPanel() {
        complaintLayout.setVisibility(View.VISIBLE);
        if (shieldPanel != null) {
            shieldPanel.setVisibility(View.GONE);
        }
        hateReasonLayout.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        complaintEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(complaintEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Empty text shows a toast and leaves the dialog open; otherwise the callback gets a null
     * keyword list and the text, and the dialog dismisses.
     */
    private void submitComplaint() {
        String inputText = complaintEditText.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            ToastHelper.makeText(mContext, "吐槽内容不能为空").show();
        } else {
            if (feedbackListener != null) {
                feedbackListener.onKeywordsSelected(null, inputText, "感谢您的吐槽，将减少推荐类似内容。");
            }
            dismiss();
        }
    }

    /**
     * Wraps the keyword in a one-item list. An empty keyword or missing listener skips the
     * callback, but the dialog still dismisses.
     */
    private void submitFeedback(String keyword, String tips) {
        if (feedbackListener != null && !TextUtils.isEmpty(keyword)) {
            List<String> keywordList = new ArrayList<>();
            keywordList.add(keyword);
            feedbackListener.onKeywordsSelected(keywordList, "", tips);
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Hides the keyboard first, then starts the exit animation; the real close happens when it
     * ends.
     */
    @Override
    public void dismiss() {
        complaintEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(complaintEditText.getWindowToken(), 0);

        // Calls made while the exit animation runs are ignored.
        if (!animating) {
            animateOut();
        }
    }

    private void dismissWithoutAnimation() {
        super.dismiss();
    }

    /**
     * Records the anchor's on-screen bounds for positioning; call it before show, while the anchor
     * is laid out. A null anchor leaves the previous bounds in place.
     */
    public HateDialog anchorTo(View anchor) {
        if (anchor != null) {
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);

            anchorRect.left = anchorLocation[0];
            anchorRect.top = anchorLocation[1];
            anchorRect.right = anchorRect.left + anchor.getWidth();
            anchorRect.bottom = anchorRect.top + anchor.getHeight();
        }

        return this;
    }
}
