package com.evrovan.reader.doggy.module.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines of a list or grid: a line of the given colour and thickness under each row (inset by the paddings),
 * the first row's top line and the last row's line by choice, and in a grid a line between columns and, by
 * choice, its outer edges.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final Builder b;

    private RecyclerViewItemDecoration(Builder builder) {
        b = builder;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int columns = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int row = position / columns;
        int column = position % columns;
        int top = row == 0 && (columns == 1 ? b.firstLineVisible : b.gridTopVisible) ? b.thickness : 0;
        int left = columns > 1 && column == 0 && b.gridLeftVisible ? b.thickness : 0;
        int right = columns > 1 && (column < columns - 1 || b.gridRightVisible) ? b.thickness : 0;
        outRect.set(left, top, right, b.thickness);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int columns = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int lastRow = (count - 1) / columns;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int row = position / columns;
            int column = position % columns;
            int left = child.getLeft() + (column == 0 ? b.paddingStart : 0);
            int right = child.getRight() - (column == columns - 1 ? b.paddingEnd : 0);
            boolean bottom = row < lastRow || (columns == 1 ? b.lastLineVisible : b.gridBottomVisible);
            if (bottom) {
                c.drawRect(left, child.getBottom(), right, child.getBottom() + b.thickness, paint);
            }
            if (row == 0 && (columns == 1 ? b.firstLineVisible : b.gridTopVisible)) {
                c.drawRect(left, child.getTop() - b.thickness, right, child.getTop(), paint);
            }
            if (columns > 1 && (column < columns - 1 || b.gridRightVisible)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + b.thickness, child.getBottom(), paint);
            }
            if (columns > 1 && column == 0 && b.gridLeftVisible) {
                c.drawRect(child.getLeft() - b.thickness, child.getTop(), child.getLeft(), child.getBottom(), paint);
            }
        }
    }

    public static class Builder {
        private int color = Color.LTGRAY;
        private int thickness = 1;
        private int paddingStart;
        private int paddingEnd;
        private boolean firstLineVisible = true;
        private boolean lastLineVisible = true;
        private boolean gridTopVisible = true;
        private boolean gridBottomVisible = true;
        private boolean gridLeftVisible = true;
        private boolean gridRightVisible = true;

        public Builder(Context context) {
        }

        public Builder color(String color) { this.color = Color.parseColor(color); return this; }
        public Builder thickness(int thickness) { this.thickness = Math.max(1, thickness); return this; }
        public Builder paddingStart(int padding) { this.paddingStart = padding; return this; }
        public Builder paddingEnd(int padding) { this.paddingEnd = padding; return this; }
        public Builder firstLineVisible(boolean visible) { this.firstLineVisible = visible; return this; }
        public Builder lastLineVisible(boolean visible) { this.lastLineVisible = visible; return this; }
        public Builder gridTopVisible(boolean visible) { this.gridTopVisible = visible; return this; }
        public Builder gridBottomVisible(boolean visible) { this.gridBottomVisible = visible; return this; }
        public Builder gridLeftVisible(boolean visible) { this.gridLeftVisible = visible; return this; }
        public Builder gridRightVisible(boolean visible) { this.gridRightVisible = visible; return this; }

        public RecyclerViewItemDecoration create() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
