/*
 * Enumerates the ways an activity can be launched and maps some of them to short string labels.
 */
package com.evrovan.toptennews.utils;

public class StartActivityUtil {
    public static final String TAG = StartActivityUtil.class
            .getSimpleName();

    public static enum StartType {
        UserStart,         //从launcher启动
        FromPush,          //小新闻推送
        FromAbout,         //关于界面启动
        AboutFromPush,     //通过推送进入关于界面启动
        FromOffline,       //离线切换启动
        TopicPage,         //topic列表页启动
        NewsFromTopic,     //通过topic启动
        FromTopPush,       //头条推送启动
        AboutFromTopPush,  //通过头条启动关于界面
        GotoDetailAtStartup, //启动时打开新闻
        Count,
    }

    public static String describeStartType(StartType st) {
        // Only seven types get their own label; UserStart, FromOffline, TopicPage and Count all
        // return "default". A null argument throws NullPointerException, because a switch on an
        // enum reads its ordinal.
        switch (st) {
            case FromPush:
                return "push";
            case FromTopPush:
                return "toppush";
            case FromAbout:
                return "about";
            case AboutFromPush:
                return "aboutFromPush";
            case AboutFromTopPush:
                return "aboutFromTopPush";
            case NewsFromTopic:
                return "newsFromTopic";
            case GotoDetailAtStartup:
                return "newsAtStartup";
            default:
                return "default";
        }
    }
}
