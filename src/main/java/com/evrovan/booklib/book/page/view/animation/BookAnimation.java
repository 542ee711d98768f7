/*
 * Contract between the page view and a page-turn effect: it receives the neighbouring pages, draws
 * frames, handles keys and touches, reports its state and type, and gives tap regions.
 */
package com.evrovan.booklib.book.page.view.animation;

import android.graphics.Canvas;
import android.graphics.Region;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrovan.booklib.book.page.view.page.BookPage;

public interface BookAnimation {

    int TYPE_NONE = 0;
    int TYPE_CHAIN = 1;
    int TYPE_CURL = 2;
    int TYPE_AUTO = 10;

    void addPage(BookPage prev, BookPage cur, BookPage next);

    void draw(Canvas canvas);

    boolean onKey(KeyEvent keyEvent);

    boolean onTouch(MotionEvent event);

    boolean isTouchAnimation();

    boolean isPlayAnimation();

    void onConfigChange();

    int getType();

    Region getClickRegion(boolean isPrevious);

    Boolean isMoveNext();
}
