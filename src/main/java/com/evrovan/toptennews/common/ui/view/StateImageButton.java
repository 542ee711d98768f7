/*
 * Wraps the button's image in a single-layer LayerDrawable whose alpha follows the pressed state,
 * with one normal/pressed alpha pair for a light skin and another for a night skin. The button
 * owns the wrapper: setImageDrawable creates it, and each change of skin or alpha pair reaches it
 * through setDrawableAlpha, which copies in the current skin's pair. While the image is shown, the
 * framework's state changes choose between the pressed and normal alpha.
 */
package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.log.Logger;

public class StateImageButton extends ImageButton {
    protected boolean lightSkin;
    protected int lightNormalAlpha;
    protected int lightPressedAlpha;
    protected int nightNormalAlpha;
    protected int nightPressedAlpha;
    protected  StateLayerDrawable stateDrawable;

    /**
     * Single-layer wrapper that switches its alpha between normalAlpha and pressedAlpha on each
     * state change; both start at zero until the button copies its values in.
     */
    private static class StateLayerDrawable extends LayerDrawable {
        private final static String TAG = StateLayerDrawable.class.getSimpleName();
        protected int normalAlpha;
        protected int pressedAlpha;

        public StateLayerDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
            Logger.d(TAG, "constructor");
        }

        public void setPressedAlpha(int alpha) {
            pressedAlpha = alpha;
        }

        public void setNormalAlpha(int alpha, boolean invalidateDrawable) {
            // Equal values are skipped, so there is no redundant setAlpha or invalidation.
            if (normalAlpha != alpha) {
                normalAlpha = alpha;
                setAlpha(normalAlpha);
                if (invalidateDrawable) {
                    invalidateSelf();
                }
            }
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean pressed = false;
            Logger.d(TAG, "status changed: " + states);
            for (int state : states) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }

            // mutate() gives this drawable its own state, so the alpha change does not spread to
            // other drawables built from the same resource.
            mutate();

            if (pressed) {
                setAlpha(pressedAlpha);
            } else {
                setAlpha(normalAlpha);
            }
            invalidateSelf();
            return super.onStateChange(states);
        }

        /**
         * Returning true makes the framework pass the view's drawable state to onStateChange;
         * without it the pressed alpha would never be applied.
         */
        @Override
        public boolean isStateful() {
            return true;
        }
    }

    public void setSkin(boolean isLightSkin) {
        applySkin(isLightSkin, true);
    }

    /**
     * Acts only when the skin actually flips; the stored alpha pairs stay as they are, and only
     * the choice of pair pushed to the drawable changes.
     */
    public void applySkin(boolean isLightSkin, boolean invalidateDrawable) {
        if (lightSkin != isLightSkin) {
            lightSkin = isLightSkin;
            setDrawableAlpha(invalidateDrawable);
        }
    }

    private void setDrawableAlpha(boolean invalidateDrawable) {
        if (stateDrawable != null) {
            stateDrawable.setPressedAlpha(getAlphaPressed());
            stateDrawable.setNormalAlpha(getAlphaNormal(), invalidateDrawable);
        }
    }

    /**
     * Overwrites only the current skin's pair; on the light skin, setAlphas(200, 100) leaves the
     * night pair unchanged.
     */
    public void setAlphas(int normalAlpha, int pressedAlpha) {
        if (lightSkin) {
            lightNormalAlpha = normalAlpha;
            lightPressedAlpha = pressedAlpha;
        } else {
            nightNormalAlpha = normalAlpha;
            nightPressedAlpha = pressedAlpha;
        }
        setDrawableAlpha(true);
    }

    public int getAlphaPressed() {
        return lightSkin ? lightPressedAlpha : nightPressedAlpha;
    }

    public int getAlphaNormal() {
        return lightSkin ? lightNormalAlpha : nightNormalAlpha;
    }

    public StateImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Values come from the layout, then from the default style, then from the fallbacks here:
        // light 255 normal and 128 pressed, night 128 normal and 64 pressed.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.state_alpha_image_button, 0, R.style.default_state_alpha_image_button);
        if (styles != null) {
            lightSkin = true;

            lightNormalAlpha = styles.getInt(R.styleable.state_alpha_image_button_light_normal_alpha, 255);
            lightPressedAlpha = styles.getInt(R.styleable.state_alpha_image_button_light_pressed_alpha, 128);
            nightNormalAlpha = styles.getInt(R.styleable.state_alpha_image_button_night_normal_alpha, 128);
            nightPressedAlpha = styles.getInt(R.styleable.state_alpha_image_button_night_pressed_alpha, 64);

            // If the superclass constructor already set an image through setImageDrawable, that
            // wrapper got zero alphas before the fields were set here; this call pushes the styled
            // values into it.
            setDrawableAlpha(false);

            styles.recycle();
        }
    }

    public StateImageButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StateImageButton(Context context) {
        this(context, null, 0);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null) {
            stateDrawable = null;
            super.setImageDrawable(null);
            return;
        }
        stateDrawable = new StateLayerDrawable(drawable);
        super.setImageDrawable(stateDrawable);
        // A fresh wrapper starts with zero alphas. The stored values are copied to it.
        setDrawableAlpha(true);
    }
}
