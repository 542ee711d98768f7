/*
 * Pingback task aimed at a fixed pv.gif endpoint. Both constructors pass the same URL and flag to
 * PingbackTask, and the second also sets paramsDisabled.
 */
package com.evrovan.toptennews.base.pingback;

public class PvPingback extends PingbackTask<PvPingback> {

    public PvPingback(PingbackIndex index, Object... values) {
        super("http://pb.news.example/pv.gif?uigs_productid=personalized_news_reader_android&", index, true, values);
    }

    public PvPingback(boolean paramsDisabled, PingbackIndex index, Object... values) {
        super("http://pb.news.example/pv.gif?uigs_productid=personalized_news_reader_android&", index, true, values);
        this.paramsDisabled = paramsDisabled;
    }
}
