/*
 * Holds the renderer that decorators delegate to, set through setWrapped.
 */
package com.evrovan.toptennews.newsitem.view;

public abstract class WrappingItemDecorator implements NewsItemRenderer {

    NewsItemRenderer wrapped;

    public void setWrapped(NewsItemRenderer renderer) {
        wrapped = renderer;
    }

}
