/*
 * Builds three groups of selectable tag buttons inside FlowLayouts and allows at most three
 * selected tags at a time. initPresenter splits comma lists into names, and addTagButtons creates
 * a styled TextView for each name. Each button's click listener keeps selectedViews as a first-in,
 * first-out list shared by all three groups. setTagSelected picks a background for the group type
 * and passes it to applyTagColors.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.reader.doggy.ui.base.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterestActivity extends BaseActivity {
    @BindView(R.id.container)
    FlowLayout boyTagsLayout;
    @BindView(R.id.id_bottom_ly)
    FlowLayout girlTagsLayout;
    @BindView(R.id.id_choose_dir)
    FlowLayout publishTagsLayout;
    /**
     * Views currently selected, oldest first; the list is shared by all three layouts, so the
     * three-tag limit counts every group together.
     */
    List selectedViews = new ArrayList<>();
    /**
     * Names to preselect; while it is null every tag starts unselected.
     */
    List selectedTags;

    @Override
    protected void initPresenter() {
        // Split on the full-width comma "，", which gives six names here, each appearing twice.
        String words1 = "穿越玄幻，动漫游戏，科幻武侠，穿越玄幻，动漫游戏，科幻武侠";
        List<String> list1 = Arrays.asList(words1.split("，"));
        addTagButtons(0, list1, boyTagsLayout);

        String words2 = "现代言情，古代言情，总裁高干，现代言情，古代言情，总裁高干";
        List<String> list2 = Arrays.asList(words2.split("，"));
        addTagButtons(1,list2, girlTagsLayout);

        String words23 = "现代言情，古代言情，总裁高干，现代言情，古代言情，总裁高干";
        List<String> lis23 = Arrays.asList(words23.split("，"));
        addTagButtons(2,lis23, publishTagsLayout);
    }

    /**
     * tagtype is stored in each view's tag so the click handler can later pick the matching
     * selected background.
     */
    private void addTagButtons(final int tagtype, List<String> nameToTags, FlowLayout container) {
        for (int i = 0; i < nameToTags.size(); i++)   {
            TextView text = new TextView(this);
            applyTagColors(text, com.evrovan.reader.doggy.R.drawable.tag_btn_unselected_bg,
                    com.evrovan.reader.doggy.R.color.tag_unselected);
            text.setTextSize(14);                             //设置text框中字体大小
            text.setPadding(DeviceUtils2.dpToPx(20),
                    DeviceUtils2.dpToPx(10),
                    DeviceUtils2.dpToPx(20),
                    DeviceUtils2.dpToPx(10));
            text.setGravity(Gravity.CENTER);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(new ViewGroup.LayoutParams(
                    DeviceUtils2.dpToPx(100),
                    DeviceUtils2.dpToPx(42)
            ));
            // Margins are plain pixel values, while the width, height and padding go through
            // dpToPx.
            layoutParams.rightMargin = 10;
            layoutParams.leftMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 10;
            text.setLayoutParams(layoutParams);
            text.setText(nameToTags.get(i).toString());
            // Replaces the text color that applyTagColors set a few lines above.
            text.setTextColor(ContextCompat.getColor(this, com.evrovan.reader.doggy.R.color.tag_btn_text_color_selector));
            // Stored as a boxed Integer; the click handler casts it back with (int).
            text.setTag(tagtype);
            if (selectedTags != null && selectedTags.contains(nameToTags.get(i).toString())) {
                selectedViews.add(text);
                setTagSelected(text, tagtype, true);
            }
            container.addView(text);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a selected tag deselects it. Otherwise, if three are already
                    // selected, the oldest is removed and reset first; for example, with A, B and
                    // C selected, clicking D leaves B, C and D.
                    if (selectedViews.contains(v)) {
                        selectedViews.remove(v);
                        setTagSelected((TextView) v, (int) v.getTag(), false);
                    } else {
                        if (selectedViews.size() >= 3) {
                            TextView oldTextView=(TextView) selectedViews.remove(0);
                            setTagSelected(oldTextView, (int) oldTextView.getTag(), false);
                        }
                        selectedViews.add(v);
                        setTagSelected((TextView) v, (int) v.getTag(),true);
                    }
                }
            });
        }

    }

    /**
     * 0 boy
     * 1 girl
     * 2 publish
     */
    private void setTagSelected(TextView text, int tagtype, boolean selected) {
        // Selected tags get white text and a background for their group; unselected tags all share
        // one background.
        int color = selected ? com.evrovan.reader.doggy.R.color.white : com.evrovan.reader.doggy.R.color.tag_unselected;
        int drawableId = 0;
        switch (tagtype) {
            case 0:
                drawableId = selected ? com.evrovan.reader.doggy.R.drawable.tag_boy_selected_bg
                        : com.evrovan.reader.doggy.R.drawable.tag_btn_unselected_bg;
                break;
            case 1:
                drawableId = selected ? com.evrovan.reader.doggy.R.drawable.tag_girl_selected_bg
                        : com.evrovan.reader.doggy.R.drawable.tag_btn_unselected_bg;
                break;
            case 2:
                drawableId = selected ? com.evrovan.reader.doggy.R.drawable.tag_publish_selected_bg
                        : com.evrovan.reader.doggy.R.drawable.tag_btn_unselected_bg;
                break;
            // An unknown type leaves drawableId at 0, and setBackgroundResource(0) removes the
            // background.
            default:
                break;
        }

        applyTagColors(text, drawableId, color);
    }

    private void applyTagColors(TextView text, int drawableId, int color) {
        // getColor turns the color resource id into an ARGB value.
        text.setTextColor(getResources().getColor(color));
        text.setBackgroundResource(drawableId);
    }

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_interest;
    }
}
