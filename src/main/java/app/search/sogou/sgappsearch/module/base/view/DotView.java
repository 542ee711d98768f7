package app.search.sogou.sgappsearch.module.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page indicator: one dot per page in a centred row, the selected page's dot filled white and the
 * others grey.
 */
public class DotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int num;
    private int selected;

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        this.num = num;
        if (selected >= num) {
            selected = 0;
        }
        invalidate();
    }

    /** The page shown; an endless pager's position counts round the dots. */
    public void setSelected(int position) {
        this.selected = num > 0 ? position % num : position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (num - 1)) / 2f;
        for (int i = 0; i < num; i++) {
            paint.setColor(i == selected ? 0xFFFFFFFF : 0xFF999999);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
