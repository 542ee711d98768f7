/*
 * Contract that reader pages such as ADPageView implement: callers toggle floating labels, push
 * configuration changes, mark a page current and query its type, flags and Page data. draw, layout
 * and dispatchKeyEvent match public View methods, so a View subclass satisfies them without extra
 * code.
 */
package com.evrovan.booklib.book.page.view.page;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.evrovan.booklib.book.page.model.Page;

public interface BookPage {
	public static final int FLAG_CURRENT=1<<30;
	/**
	 * 显示或隐藏菜单操作的按钮，提示条等浮层
	 */
	public void onLabelChange(boolean isShow, boolean animate);
	/**
	 * 配置改变时候需要在这里重新设置页面和标签
	 */
	public void onConfigChange();
	/**
	 * 设置获取Page中FLAG_CURRENT 标记内的内容
	 */
	public void setCurrent(boolean isCurrent);
	
	public boolean isCurrent();
	/**
	 * 绘制view
	 */
	public void draw(Canvas canvas);
	/**
	 * 获取是否有浮层
	 */
	public boolean hasLabel();
	/**
	 * 重新布局控件，用于设置activity显示隐藏时候layout前的调整
	 */
	public void layout(int left, int top, int right, int bottom);
	public int getPageType();
	public void setFlag(int flag);
	public void clearFlag(int flag);
	public void log(String msg);
	public Page getData();
	public boolean dispatchKeyEvent(KeyEvent event);
}
