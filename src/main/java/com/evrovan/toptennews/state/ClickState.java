/*
 * Holds, process-wide, the list position and list size captured when an item is tapped, which
 * detail screens read as they open. It also times the gap between item clicks.
 */
package com.evrovan.toptennews.state;

import com.evrovan.toptennews.utils.configs.Config;

public class ClickState {
    private static int listPosition;//点入时刻，点击项目的索引（0开始）
    private static int listSize;//点入时刻，列表中item总数

    public static void setListState(int position, int size) {
        listPosition = position;
        listSize = size;
    }

    public static int getListPosition() {
        return listPosition;
    }

    public static int getListSize() {
        return listSize;
    }

    /**
     * Returns -1 when no earlier click time is stored (stored value 0); otherwise it returns the
     * gap in ms. For example, a stored 1000 and a current 4000 give 3000. The current time is
     * saved in either case.
     */
    public static long recordClickInterval() {
        long lastClickTime = Config.getInstance().getLong(Config.ConfigIndex.Conf_Last_Click_Item_Time);

        long currentTime = System.currentTimeMillis();
        long clickInterval = -1;
        if (lastClickTime != 0) {
            clickInterval = currentTime - lastClickTime;
        }
        Config.getInstance().setLong(Config.ConfigIndex.Conf_Last_Click_Item_Time, currentTime);

        return clickInterval;
    }
}
