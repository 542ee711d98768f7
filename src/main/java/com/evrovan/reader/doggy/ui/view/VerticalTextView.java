/*
 * A TextSwitcher that scrolls a list of texts upward. setTextList loads the items,
 * setTextStillTime creates the handler that shows the next item and re-sends itself, setAnimTime
 * installs the view factory and slide animations, and startCycle starts the loop. setTextStillTime
 * must run before startCycle, because the handler is null until then. Detaching from the window
 * drops the pending tick, and reattaching restarts it if startCycle has been called. A click on
 * the shown child reports currentIndex modulo the list size.
 */
package com.evrovan.reader.doggy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrovan.reader.doggy.R;

import java.util.ArrayList;

public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory{
    //轮播显示的文本列表
    private ArrayList<String> textList;
    /**当前列表的标记*/
    private int currentIndex = -1;
    /**用来补获点击事件*/
    private ItemClickListener clickListener;
    private Context mContext;
    private float textSize = 16;
    private int lineCount = 5;
    private int textColor = 0xFF000000;

    private Handler handler;
    private boolean cycling;

    /**
     * Delegates with null attrs, so textList is created and the default size and colour come from
     * the styled-attribute fallbacks.
     */
    public VerticalTextView(Context context) {
        this(context, null);

        Log.d("VerticalTextView", "Constructor 1");
        mContext = context;
    }

    public VerticalTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        Log.d("VerticalTextView", "Constructor 2");
        Log.d("VerticalTextView", "" + R.styleable.VerticalTextView_VerticalTextSize);
        Log.d("VerticalTextView","" + R.styleable.VerticalTextView_VerticalTextColor);
        mContext = context;
        textList = new ArrayList<String>();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalTextView);
        //第二个参数表示如果未获取到或者未设置的默认值.
        textSize = ta.getDimension(R.styleable.VerticalTextView_VerticalTextSize, getResources().getDimensionPixelSize(R.dimen.text_size_13sp));
        textColor = ta.getColor(R.styleable.VerticalTextView_VerticalTextColor, 0xFF000000);
        ta.recycle();
    }

    /**
     * 设置切换动画的时长
     * @param time 时长
     */
    public void setAnimTime(long time){
        // ViewSwitcher rejects a third child, so this must run only once per view: each setFactory
        // call adds child views.
        setFactory(this);
        //向上轮播：新文本自下方移入，旧文本向上移出
        Animation rIn = new TranslateAnimation(0.0f, 0.0f, 1.5f * textSize, 0.0f);
        rIn.setDuration(time);
        rIn.setInterpolator(new AccelerateInterpolator());
        Animation rOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, -1.5f * textSize);
        rOut.setDuration(time);
        rOut.setInterpolator(new DecelerateInterpolator());
        setInAnimation(rIn);
        setOutAnimation(rOut);
    }

    /**设置延时时间*/
    public void setTextStillTime(final long time){
        // Message 0 advances the index, shows the item and schedules itself again after time ms;
        // with 3 items the index goes 0, 1, 2, 3 and shows items 0, 1, 2, 0. An empty list does
        // not advance but keeps re-sending, and message 1 stops the loop.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        if(textList.size() > 0){
                            currentIndex ++;
                            try{
                                // Any exception from setText, such as when the view factory is not
                                // installed yet, is printed and the loop continues.
                                setText(textList.get(currentIndex % textList.size()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handler.sendEmptyMessageDelayed(0, time);
                        break;
                    case 1:
                        handler.removeMessages(0);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**得到一个TextView*/
    @Override
    public View makeView() {

        // Each child is a single ellipsized line with the stored colour and pixel size, and each
        // carries the click handler.
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setMaxLines(1);
        //此处还可以给TextView设置属性
        tv.setTextColor(textColor);

        //设置textSize解析像素
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        Log.d("VerticalTextView", "textSize=" + textSize);
        tv.setClickable(true);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No click is reported before the first item shows or while the list is empty.
                if(clickListener != null && textList.size() > 0 && currentIndex != -1){
                    clickListener.onItemClick(currentIndex % textList.size());
                }
            }
        });
        return tv;
    }

    //点击事件，如果TextView需要设置监听可以用这个
    public void setOnItemClickListener(ItemClickListener listener){
        this.clickListener = listener;
    }

    //设置轮播的文本列表
     public void setTextList(ArrayList<String> data) {
        // The data is copied into the view's own list, and the index is reset so the next tick
        // shows the first item; null data throws in addAll.
        textList.clear();
        textList.addAll(data);
        currentIndex = -1;
    }


    /**开始动画向上轮播*/
    public void startCycle() {
        // Throws NullPointerException if setTextStillTime has not created the handler yet.
        cycling = true;
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending ticks are removed before the new send, so reattaching never runs two chains of
        // tick messages at once.
        if (cycling && handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending tick is dropped; cycling stays true so onAttachedToWindow can resume
        // the loop.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public interface ItemClickListener{
        public void onItemClick(int position);
    }

}
