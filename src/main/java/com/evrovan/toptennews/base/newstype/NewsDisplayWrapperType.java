package com.evrovan.toptennews.base.newstype;

/**
 * The frame drawn around a feed item (none, top-ranked, favourite, history, ad). Indexed by
 * ordinal; wrapper_count stays last.
 */
public enum NewsDisplayWrapperType {
    wrapper_none,
    wrapper_top,
    wrapper_fav,
    wrapper_his,
    wrapper_ad_no_action,
    wrapper_ad_with_action,
    wrapper_count
}
