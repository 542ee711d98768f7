/*
 * Ten activity-type constants. Their ordinals follow declaration order, with e_type_main at 0.
 */
package com.evrovan.toptennews.base.ui.activity;

public enum EnumActivityType {
    e_type_main,
    e_type_fav,
    e_type_his,
    e_type_sibi,
    e_type_offline,
    e_type_webview,
    e_type_tag_beauty,
    e_type_video,
    e_type_special_topic,
    e_type_category_content
}
