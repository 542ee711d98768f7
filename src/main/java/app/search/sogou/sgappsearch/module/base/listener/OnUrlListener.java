package app.search.sogou.sgappsearch.module.base.listener;

/**
 * A search query handed on: from the search fragments to their host, and from the host to the
 * fragments that show suggestions and results for it.
 */
public interface OnUrlListener {
    void onQuery(String query);
}
