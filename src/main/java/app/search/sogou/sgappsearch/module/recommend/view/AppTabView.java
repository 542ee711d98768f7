/*
 * Inflates view_app_tab and wires three of its child views, each of which logs an event through
 * EventLogger and then opens its own screen. tab_paihang opens RankActivity with rank_id 2.
 * tab_fenlei opens SGAppCategoryActivity with pid 34. tab_zhuanti opens SubjectActivity with no
 * extras.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.module.app.SubjectActivity;
import app.search.sogou.sgappsearch.module.category.SGAppCategoryActivity;
import app.search.sogou.sgappsearch.module.rank.RankActivity;

public class AppTabView extends FrameLayout {
    public AppTabView(Context context) {
        super(context);
        initView();
    }

    public AppTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this. The layout is inflated without a parent, so its root layout
     * params are dropped and addView gives it FrameLayout's default MATCH_PARENT params.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_app_tab, null);
        View tabPaihang = rootView.findViewById(R.id.tab_paihang);
        tabPaihang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUpdateCheck(getContext());
                Intent intent = new Intent();
                intent.setClass(getContext(), RankActivity.class);
                // rank_id 2 here, while GameTabView sends rank_id 1 to the same activity.
                intent.putExtra("rank_id", 2);
                getContext().startActivity(intent);
            }
        });

        View tabFenlei = rootView.findViewById(R.id.tab_fenlei);
        tabFenlei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logCategoryClick(getContext());
                Intent intent = new Intent();
                intent.setClass(getContext(), SGAppCategoryActivity.class);
                // pid 34 is the same value the fragment passes to its adapter as spanSize for the
                // APP type.
                intent.putExtra("pid", 34);
                getContext().startActivity(intent);
            }
        });

        View tabZhuanti = rootView.findViewById(R.id.tab_zhuanti);
        tabZhuanti.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUpdateCancel(getContext());
                Intent intent = new Intent();
                // Unlike the other targets in these tab views, this intent carries neither extras
                // nor flags.
                intent.setClass(getContext(), SubjectActivity.class);
                getContext().startActivity(intent);
            }
        });
        addView(rootView);
    }
}
