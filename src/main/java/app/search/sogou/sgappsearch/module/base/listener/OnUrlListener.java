package app.search.sogou.sgappsearch.module.base.listener;

/**
 * The search host: a query typed or picked, and a result link clicked.
 */
public interface OnUrlListener {
    void onQuery(String query);

    void onUrlClick(String url);
}
