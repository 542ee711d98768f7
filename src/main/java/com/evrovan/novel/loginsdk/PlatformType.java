/*
 * Names each login target; every value keys one object in PlatformConfig.configs.
 */
package com.evrovan.novel.loginsdk;

public enum PlatformType {
    SOGOU,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE;

}
