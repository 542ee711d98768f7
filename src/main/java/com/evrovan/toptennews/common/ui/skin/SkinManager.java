/*
 * Holds the global light/night skin mode and font mode and restyles views to match them. A view
 * carries skin indices either as a plain '|'-separated String tag, which applySkin converts, or
 * directly in the R.id.skin_tag slot through setSkinIndex and bindSkinTag, as one SkinIndex or as
 * a SkinTagHolder of up to five. applySkinIndex then takes the color, image, drawable or font
 * entry for each index from the current mode's table and sets it on the view. A mode change
 * reloads the image bitmaps, notifies the registered SkinChangeListener objects, and saves the new
 * ordinal through AppPrefs.
 */
package com.evrovan.toptennews.common.ui.skin;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.view.SkinSimpleDraweeView;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.AppPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Global skin and font state. Every skinning entry point returns early while enabled is false,
 * which is its value until initialize runs.
 */
public class SkinManager {
    public enum SkinMode {
        LIGHT_MODE,
        NIGHT_MODE,
        COUNT
    }
    /**
     * One label per FontMode constant in declaration order, including an empty one for COUNT.
     */
    public static final String[] fontSizeLabels = {"中", "大","小", "超大", ""};

    public enum FontMode {
        FONT_NORMAL,
        FONT_LARGE,
        FONT_SMALL,
        FONT_SUPER_LARGE,
        COUNT
    };

    private static boolean enabled = false;
    private static SkinMode skinMode = SkinMode.LIGHT_MODE;
    private static FontMode fontMode = FontMode.FONT_NORMAL;
    private static Set<SkinChangeListener> listeners = new HashSet<>();
    /**
     * One bitmap per image index, positioned by offset from IAMGE_BEGIN; setSkinMode fills it from
     * the current mode's image table.
     */
    private static Bitmap[] bitmaps = new Bitmap[SkinIndex.getImageCount()];

    /**
     * Fixed five-slot set of indices; SKIN_INDEX_END marks an empty slot.
     */
    private static class SkinTagHolder {
        public SkinIndex[] skinIndices = new SkinIndex[5];

        public SkinTagHolder() {
            for (int i = 0; i < skinIndices.length; ++i) {
                skinIndices[i] = SkinIndex.SKIN_INDEX_END;
            }
        }

        public void add(SkinIndex index) {
            int i = 0;
            for (; i < skinIndices.length; i++) {
                if (SkinIndex.SKIN_INDEX_END == skinIndices[i]) {
                    break;
                }
            }
            // When the holder is full, i ends at 5 and the index is dropped without notice.
            if (i < 5) {
                skinIndices[i] = index;
            }
        }

        /**
         * Copies the other holder's indices up to its first empty slot, each through add, so the
         * five-slot limit still applies.
         */
        public void addAll(SkinTagHolder holder) {
            int i = 0;
            while (i < holder.skinIndices.length) {
                if (SkinIndex.SKIN_INDEX_END == holder.skinIndices[i]) {
                    break;
                }
                add(holder.skinIndices[i]);
                i++;
            }
        }
    }

    /**
     * Text size per font mode: large 25, small 19, super large 28, anything else 22.
     */
    public static int getFontSize() {
        if (FontMode.FONT_LARGE == getFontMode()) {
            return 25;
        } else if (FontMode.FONT_SMALL == getFontMode()) {
            return 19;
        } else if (FontMode.FONT_SUPER_LARGE == getFontMode()) {
            return 28;
        } else {
            return 22;
        }
    }

    public static void toggleSkinMode() {
        if (!enabled) {
            return;
        }
        if (skinMode == SkinMode.LIGHT_MODE) {
            setSkinMode(SkinMode.NIGHT_MODE);
        } else {
            setSkinMode(SkinMode.LIGHT_MODE);
        }
    }

    public static void setSkinMode(SkinMode mode) {
        if (!enabled) {
            return;
        }
        // Setting the current mode again does nothing: no bitmap reload, no listener calls and
        // nothing saved.
        if (mode != skinMode) {
            skinMode = mode;
            // LIGHT_MODE reads SkinDefaults; every other mode reads SkinConfig.
            ImageItem[] imageItems = mode == SkinMode.LIGHT_MODE
                    ? SkinDefaults.imageItems : SkinConfig.imageItems;

            for (int i = 0; i < imageItems.length; i++) {
                Bitmap bitmap = imageItems[i].getBitmap();
                bitmaps[i] = bitmap;
            }

            // Listeners run after the bitmaps are refreshed, so applySkin in a listener sees the
            // new images.
            for (SkinChangeListener listener : listeners) {
                listener.applySkin();
            }

            AppPrefs.getInstance().setMode(skinMode.ordinal());
        }
    }

    /**
     * Unlike setSkinMode this is not gated by enabled; listeners get refreshSkin rather than
     * applySkin, and the ordinal is saved.
     */
    public static void setFontMode(FontMode mode) {
        if (mode != fontMode) {
            fontMode = mode;

            for (SkinChangeListener listener : listeners) {
                listener.refreshSkin();
            }
            AppPrefs.getInstance().setFontMode(mode.ordinal());
        }
    }

    public static void addListener(SkinChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(SkinChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Holder slots are checked one by one rather than stopping at the first empty one, because
     * bindSkinTag can leave SKIN_INDEX_END gaps between parsed names; only indices ordered before
     * SKIN_INDEX_END are applied.
     */
    private static void applySkinTag(View view) {
        Object tag = view.getTag(R.id.skin_tag);
        if (tag instanceof SkinTagHolder) {
            SkinTagHolder holder = (SkinTagHolder) tag;
            for (SkinIndex index : holder.skinIndices) {
                if (index.ordinal() < SkinIndex.SKIN_INDEX_END.ordinal()) {
                    applySkinIndex(index, view);
                }
            }
        } else if (tag instanceof SkinIndex){
            SkinIndex index = (SkinIndex)tag;
            applySkinIndex(index, view);
        }
    }

    /**
     * A view still holding a plain String tag gets the new names appended after '|' and reparsed
     * by applyTagSkin. Otherwise the names are merged into the existing skin_tag, and a view with
     * no skin_tag is left unchanged. Unknown names are skipped.
     */
    public static void bindSkinTag(View view, String skinTag) {
        if (!enabled) {
            return;
        }
        if (view == null || TextUtils.isEmpty(skinTag)) {
            return;
        }
        Object oldTag = view.getTag();
        if (oldTag != null && oldTag instanceof String) {
            view.setTag(((String) oldTag) + "|" + skinTag);
            applyTagSkin(view);
            return;
        }

        Object tag = getSkinTag(view);

        if (tag != null) {
            SkinIndex skinIndex = null;
            SkinTagHolder holder = null;
            // A string with one '|' splits into two tokens and takes the holder path; a string
            // without '|' takes the single-index path.
            String[] tags = skinTag.split("\\|");

            if (tags.length == 1) {
                try {
                    SkinIndex index = Enum.valueOf(SkinIndex.class, tags[0].trim());
                    skinIndex = index;
                } catch (IllegalArgumentException e) {

                }
            } else if (tags.length > 0) {
                holder = new SkinTagHolder();
                for (int i = 0; i < tags.length; ++i) {
                    // Tokens past the fifth are ignored; each parsed index keeps its token
                    // position, so an unknown name leaves an empty slot.
                    if (i >= 5) {
                        break;
                    }

                    try {
                        SkinIndex index = Enum.valueOf(SkinIndex.class, tags[i].trim());
                        holder.skinIndices[i] = index;
                    } catch (IllegalArgumentException e) {

                    }
                }
            }

            if (skinIndex != null || holder != null) {
                // merge the parsed indices into the view's existing skin tag
                SkinTagHolder target = null;
                // A single stored index is lifted into a new holder so the parsed ones can be
                // added beside it; the merged result is written back and applied at once.
                if (tag instanceof SkinIndex) {
                    target = new SkinTagHolder();
                    target.add((SkinIndex) tag);
                } else if (tag instanceof SkinTagHolder) {
                    target = (SkinTagHolder) tag;
                }

                if (skinIndex != null) {
                    target.add(skinIndex);
                } else if (holder != null) {
                    target.addAll(holder);
                }

                view.setTag(R.id.skin_tag, target);
                applySkinTag(view);
            }
        }
    }

    /**
     * Parses the plain view tag as '|'-separated SkinIndex names: one name becomes a single
     * skin_tag index through setSkinIndex, while several become a holder, in which add drops any
     * names past the fifth.
     */
    private static void applyTagSkin(View view) {
        Object tag = view.getTag();
        if (tag!=null || tag instanceof String) {
            if (tag != null && tag instanceof String) {
                String[] tags = ((String) tag).split("\\|");
                if (tags.length == 1) {
                    try {
                        SkinIndex index = Enum.valueOf(SkinIndex.class, tags[0].trim());
                        setSkinIndex(view, index);
                    } catch (IllegalArgumentException e) {

                    }
                } else if (tags.length > 0) {
                    SkinTagHolder holder = new SkinTagHolder();
                    for (int i = 0; i < tags.length; ++i) {
                        try {
                            SkinIndex index = Enum.valueOf(SkinIndex.class, tags[i].trim());
                            holder.add(index);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                    view.setTag(R.id.skin_tag, holder);
                    applySkinTag(view);
                }
            }
            // The plain tag is then removed, so later passes use the skin_tag slot instead of
            // reparsing.
            view.setTag(null);
        }
    }

    /**
     * Parses plain tags on the view and on every descendant; views without one keep whatever
     * skin_tag they had and are not restyled here.
     */
    public static void applySkin(View view) {
        if (!enabled) {
            return;
        }
        applyTagSkin(view);

        List<View> childs = collectChildViews(view);
        for (int i = 0; i < childs.size(); i++) {
            applyTagSkin(childs.get(i));
        }
    }

    /**
     * Dispatches on the index category. For colors, type 0 sets the background, 1 and 3 set the
     * text color (plain or state list) on a TextView, and 2 and 6 set the hint color on an
     * EditText; other pairings of type and view do nothing.
     */
    private static void applySkinIndex(SkinIndex skinIndex, View view) {
        if (!enabled) {
            return;
        }

        if (SkinIndex.isColor(skinIndex)){
            ColorItem colorItem = getColorValue(skinIndex);
            if (colorItem.getType() == 0) {
                view.setBackgroundColor(colorItem.getColor());
            } else if (colorItem.getType() == 1 && view instanceof TextView) {
                ((TextView)view).setTextColor(colorItem.getColor());
            } else if (colorItem.getType() == 3 && view instanceof TextView) {
                ((TextView)view).setTextColor(colorItem.getColorStateList2());
            } else if (colorItem.getType() == 2 && view instanceof EditText) {
                ((EditText)view).setHintTextColor(colorItem.getColor());
            } else if (colorItem.getType() == 6 && view instanceof EditText) {
                ((EditText)view).setHintTextColor(colorItem.getColorStateList2());
            }
        }
        else if (SkinIndex.isImage(skinIndex)){
            // Offset into the bitmap cache: an index two places after IAMGE_BEGIN reads
            // bitmaps[2].
            Bitmap bitmap = bitmaps[skinIndex.ordinal() - SkinIndex.IAMGE_BEGIN.ordinal()];
            // A SimpleDraweeView gets the image item's resource as its placeholder instead of the
            // cached bitmap, an ImageView gets the bitmap, and any other view gets the bitmap as
            // its background.
            if(view instanceof SimpleDraweeView) {
                SimpleDraweeView draweeView = (SimpleDraweeView) view;
                draweeView.getHierarchy().setPlaceholderImage(getImageValue(skinIndex).getResourceId());
            } else if(view instanceof ImageView) {
                ((ImageView)view).setImageBitmap(bitmap);
            } else {
                // View.setBackground exists from API 16; older versions use setBackgroundDrawable.
                if(Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(new BitmapDrawable(MainGlobals.getContext().getResources(), bitmap));
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(MainGlobals.getContext().getResources(), bitmap));
                }
            }

        }
        else if (SkinIndex.isDrawable(skinIndex)){
            DrawableItem drawableItem = getDrawableValue(skinIndex);
            // A ProgressBar always takes the drawable as its indeterminate drawable, whatever the
            // item type.
            if (view instanceof ProgressBar) {
                ((ProgressBar)view).setIndeterminateDrawable(drawableItem.getDrawable());
            } else if (drawableItem.getType() == 1) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    XmlResourceParser xml = null;
                    try {
                        // Type 1 treats the resource as a color state list XML; a parse failure
                        // leaves the text color unchanged, and the parser is closed either way.
                        xml = view.getResources().getXml(drawableItem.getResourceId());
                        ColorStateList colorList = ColorStateList.createFromXml(view.getResources(), xml);
                        textView.setTextColor(colorList);
                    } catch (Exception e) {
                    } finally {
                        if (xml != null) {
                            xml.close();
                        }
                    }
                }
            } else if (drawableItem.getType() == 5) {
                if (view instanceof SkinSimpleDraweeView) {
                    ((SkinSimpleDraweeView)view).setNightMode(getSkinMode() == SkinMode.NIGHT_MODE);
                }
            } else if (drawableItem.getType() == 7) {
                if (view instanceof ImageView) {
                    ((ImageView)view).setImageDrawable(drawableItem.getDrawable());
                }
            } else {
                if(Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(drawableItem.getDrawable());
                } else {
                    view.setBackgroundDrawable(drawableItem.getDrawable());
                }
            }
        }
        else if (SkinIndex.isFont(skinIndex)){
            // The text size comes from the font table in dip, so it follows the font mode, not the
            // skin mode.
            if (view instanceof TextView) {
                FontSizeItem fontSizeItem = getFontConfig(skinIndex);
                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeItem.getSize());
            }
        }
    }

    /**
     * Reapplies only the indices already stored in skin_tag on the view and its descendants; plain
     * String tags are not parsed here.
     */
    public static void refreshSkin(View view) {
        if (!enabled) {
            return;
        }
        Object tag = view.getTag(R.id.skin_tag);
        if (tag != null) {
            applySkinTag(view);
        }

        List<View> childs = collectChildViews(view);
        for (int i = 0; i < childs.size(); i++) {
            tag = childs.get(i).getTag(R.id.skin_tag);
            if (tag == null) {
                continue;
            }
            applySkinTag(childs.get(i));
        }
    }

    public static SkinManager.SkinMode getSkinMode() {
        return skinMode;
    }

    public static SkinManager.FontMode getFontMode() {
        return fontMode;
    }

    public static void setSkinIndex(View view, SkinIndex skinIndex) {
        if (!enabled) {
            return;
        }
        // Replaces any holder already in skin_tag with this single index.
        view.setTag(R.id.skin_tag, skinIndex);
        applySkinTag(view);
    }

    private static Object getSkinTag(View view) {
        return view.getTag(R.id.skin_tag);
    }

    /**
     * Depth-first, with each parent before its children; the starting view itself is not included.
     */
    private static List<View> collectChildViews(View view) {
        List<View> list = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = group.getChildAt(i);
                list.add(v);
                list.addAll(collectChildViews(v));
            }
        }
        return list;
    }

    /**
     * Turns skinning on and restores the font and skin modes saved through AppPrefs.
     */
    public static void initialize() {
        // enabled must be set first, since setSkinMode returns early while it is false. The saved
        // ordinals index the enum arrays directly.
        enabled = true;
        AppPrefs prefs = AppPrefs.getInstance();
        setFontMode(FontMode.values()[prefs.getFontMode()]);
        setSkinMode(SkinMode.values()[prefs.getMode()]);
    }

    private static ColorItem getColorValue(SkinIndex skinIndex){
        // Offset from the color begin marker into the current mode's color table; the image and
        // drawable lookups below follow the same pattern with their own markers.
        ColorItem colorItems[] = skinMode == SkinMode.LIGHT_MODE ? SkinDefaults.colorItems : SkinConfig.colorItems;
        return colorItems[skinIndex.ordinal() - SkinIndex._____COLOR_BEGIN_____.ordinal()];
    }

    private static DrawableItem getDrawableValue(SkinIndex skinIndex){
        DrawableItem drawableItems[] = skinMode == SkinMode.LIGHT_MODE ? SkinDefaults.drawableItems : SkinConfig.drawableItems;
        return drawableItems[skinIndex.ordinal() - SkinIndex.DRAWABLE_BEGIN.ordinal()];
    }

    public static FontSizeItem getFontConfig(SkinIndex skinIndex){
        // The row is the font mode and the column is the index's offset from FONT_BEGIN; the skin
        // mode plays no part.
        return FontSizeItem.fontSizeTable
                [fontMode.ordinal()][skinIndex.ordinal()- SkinIndex.FONT_BEGIN.ordinal()];
    }

    private static ImageItem getImageValue(SkinIndex skinIndex){
        ImageItem imageItems[] = skinMode == SkinMode.LIGHT_MODE ? SkinDefaults.imageItems : SkinConfig.imageItems;
        return imageItems[skinIndex.ordinal() - SkinIndex.IAMGE_BEGIN.ordinal()];
    }

    public static void applyWindowBackground(Activity activity) {
        if (null == activity) {
            return;
        }
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }
        View view = window.getDecorView();
        if (null == view) {
            return;
        }
        Drawable background = view.getBackground();
        // Only a ColorDrawable background with nonzero alpha is replaced; other backgrounds, or a
        // missing window or decor view, are left alone.
        if (null == background || !(background instanceof ColorDrawable)) {
            return;
        }
        // 透明无法额外设置
        if (((ColorDrawable) background).getAlpha() == 0) {
            return;
        }

        int color;
        // Fixed ARGB color per mode; any mode other than LIGHT_MODE uses the night value.
        if (skinMode == SkinMode.LIGHT_MODE) {
            color = -1;
        } else {
            color = -13816270;
        }

        activity.getWindow().getDecorView().setBackgroundColor(color);
    }
}
