/*
 * Renders a divider row in the news list that shows the day an item belongs to. createView
 * inflates the split layout and applies the skin, and bindView writes the formatted date of the
 * item's timeStamp into its text view.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newslist.NewsListAdapter;

import java.util.Calendar;
import java.util.Date;

public class DateSplitNewsItem implements NewsItemRenderer{
    /**
     * timeStamp is in seconds; multiplying by 1000L keeps the product in long and avoids int
     * overflow. The same calendar day as now gives 今天, the same year gives month and day, and any
     * other year adds the year. For example, March 5 of this year gives 3月5日. Calendar months
     * start at 0, hence the +1.
     */
    private String formatDate(int timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeStamp * 1000L));
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date());
        String date = "";
        if (cal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)) {
            date = "今天";
        } else if (cal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
            date = String.format("%d月%d日", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        } else {
            date = String.format("%d年%d月%d日", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        }
        return date;
    }

    @Override public View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider) {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        View split = LayoutInflater.from(activity).inflate(R.layout.ttns_newslist_split_item, null);
        SkinManager.applySkin(split);
        return split;
    }

    @Override public void bindView(View item, int index, OneNewsInfo newsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads) {
        TextView splitText = (TextView) item.findViewById(R.id.spliter_text);
        splitText.setText(formatDate(newsInfo.timeStamp));
    }
}
