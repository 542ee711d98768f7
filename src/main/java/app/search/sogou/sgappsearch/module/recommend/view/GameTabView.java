/*
 * Inflates view_game_tab and wires four of its child views, each logging an event through
 * EventLogger before starting a screen. tab_paihang opens RankActivity with rank_id 1. tab_fenlei
 * opens SGAppCategoryActivity with pid 17. tab_wangyou and tab_pojie both open OnlineGameActivity
 * in a new task, each with its own gameType key and Title extra.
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
import app.search.sogou.sgappsearch.module.category.SGAppCategoryActivity;
import app.search.sogou.sgappsearch.module.game.OnlineGameActivity;
import app.search.sogou.sgappsearch.module.rank.RankActivity;

public class GameTabView extends FrameLayout {
    public GameTabView(Context context) {
        super(context);
        initView();
    }

    public GameTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this. The layout is inflated without a parent and then added with
     * FrameLayout's default MATCH_PARENT params.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_game_tab, null);
        View tabPaihang = rootView.findViewById(R.id.tab_paihang);
        tabPaihang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUpdateStart(getContext());
                Intent intent = new Intent();
                intent.setClass(getContext(), RankActivity.class);
                // rank_id 1 here, while AppTabView sends rank_id 2 to the same activity.
                intent.putExtra("rank_id", 1);
                getContext().startActivity(intent);
            }
        });

        View tabFenlei = rootView.findViewById(R.id.tab_fenlei);
        tabFenlei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUpdateFinish(getContext());
                Intent intent = new Intent();
                intent.setClass(getContext(), SGAppCategoryActivity.class);
                // pid 17 is the same value the fragment passes to its adapter as spanSize for the
                // GAME type.
                intent.putExtra("pid", 17);
                getContext().startActivity(intent);
            }
        });
        View tabWangyou = rootView.findViewById(R.id.tab_wangyou);
        tabWangyou.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUpdateFail(getContext());
                // The two online-game tabs share one target activity, and only the gameType and
                // Title extras tell them apart.
                Intent intent = new Intent(getContext(), OnlineGameActivity.class);
                intent.putExtra("gameType", "wangyou");
                intent.putExtra("Title", "热门网游");
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                // activity; the two tabs above start without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        View tabPojie = rootView.findViewById(R.id.tab_pojie);
        tabPojie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUpdateRetry(getContext());
                Intent intent = new Intent(getContext(), OnlineGameActivity.class);
                intent.putExtra("gameType", "pojie");
                intent.putExtra("Title", "精品破解游戏");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        addView(rootView);
    }
}
