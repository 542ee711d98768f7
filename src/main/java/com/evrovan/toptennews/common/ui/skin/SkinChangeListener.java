/*
 * Declares two no-argument callbacks, applySkin and refreshSkin, that every implementer must
 * provide.
 */
package com.evrovan.toptennews.common.ui.skin;

public interface SkinChangeListener {
    void applySkin();
    void refreshSkin();
}
