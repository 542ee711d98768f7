/*
 * Holds process-wide login settings in static state: a map from each PlatformType to one mutable
 * settings object, plus loose static fields for client ids, keys and a redirect address. The
 * static block fills the map once when the class loads. The setters then write shared request
 * values into the QQ, WEIXIN and SOGOU entries, which callers read back through getPlatformConfig.
 * Because everything is static and public, each setter call overwrites earlier values for every
 * reader.
 */
package com.evrovan.novel.loginsdk;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    /**
     * Common type of the map values; getName returns the PlatformType the object was built with,
     * which tells apart entries that share a class, such as QQ and QZONE.
     */
    public interface Platform {
        PlatformType getName();
    }

    /**
     * Settings for the SOGOU entry; besides the shared request fields it alone holds mobile,
     * password and loginInfo, filled by setMobile and setLoginInfo.
     */
    public static class Sogou implements Platform {
        private final PlatformType media;
        //手机号码
        public String mobile = null;
        public String password = null;
        public String loginInfo = null;
        public String visitor = null;
        public String eid = null;
        public String orieid = null;
        public String versioncode = null;
        public String cli = null;
        public String sdkandroid = null;
        public String cuuid = null;

        public Sogou(PlatformType name) {
            this.media = name;
        }

        @Override
        public PlatformType getName() {
            return media;
        }
    }

    public static class Weixin implements Platform {
        public String visitor = null;
        public String eid = null;
        public String orieid = null;
        public String versioncode = null;
        public String cli = null;
        public String sdkandroid = null;
        public String cuuid = null;

        private final PlatformType media;

        public Weixin(PlatformType name) {
            this.media = name;
        }

        @Override
        public PlatformType getName() {
            return media;
        }
    }

    public static class SinaWB implements Platform {
        private final PlatformType media;

        public SinaWB(PlatformType name) {
            this.media = name;
        }

        @Override
        public PlatformType getName() {
            return media;
        }

        //this AppKey is for sina weibo
        public String appKey = null;

    }

    public static class QQ implements Platform {
        private final PlatformType media;

        public QQ(PlatformType name) {
            this.media = name;
        }

        @Override
        public PlatformType getName() {
            return media;
        }


        public String visitor = null;
        public String eid = null;
        public String orieid = null;
        public String versioncode = null;
        public String cli = null;
        public String sdkandroid = null;
        public String cuuid = null;
    }


    /**
     * One entry per PlatformType value, filled in the static block below. The setters cast the QQ,
     * WEIXIN and SOGOU entries to fixed classes, so putting another Platform type under one of
     * those keys makes them throw ClassCastException.
     */
    public static Map<PlatformType, Platform> configs = new HashMap();

    static {
        configs.put(PlatformType.SOGOU, new Sogou(PlatformType.SOGOU));
        configs.put(PlatformType.QQ, new QQ(PlatformType.QQ));
        // QZONE gets its own QQ object, separate from the QQ entry, so the setters below, which
        // only use the QQ key, leave its fields null.
        configs.put(PlatformType.QZONE, new QQ(PlatformType.QZONE));
        configs.put(PlatformType.SINA, new SinaWB(PlatformType.SINA));
        configs.put(PlatformType.WEIXIN, new Weixin(PlatformType.WEIXIN));
        // Likewise WEIXIN_CIRCLE has its own Weixin object, which setVisitor and setCommonParam do
        // not update.
        configs.put(PlatformType.WEIXIN_CIRCLE, new Weixin(PlatformType.WEIXIN_CIRCLE));
    }

    /**
     * The static block stored an entry for every enum value, so this returns null only for a null
     * type or a key removed from the map.
     */
    public static Platform getPlatformConfig(PlatformType type) {
        return configs.get(type);
    }

    /**
     * Copies the same six values into the QQ, WEIXIN and SOGOU entries and leaves cuuid alone. eid
     * and versioncode are also written by setCommonParam, so whichever runs last wins: setVisitor
     * with eid "a" then setCommonParam with eid "b" leaves "b" in all three.
     */
    public static void setVisitor(String visitor, String eid, String orieid, String versioncode, String cli, String sdkandroid) {
        ((QQ)configs.get(PlatformType.QQ)).visitor = visitor;
        ((QQ)configs.get(PlatformType.QQ)).eid = eid;
        ((QQ)configs.get(PlatformType.QQ)).orieid = orieid;
        ((QQ)configs.get(PlatformType.QQ)).versioncode = versioncode;
        ((QQ)configs.get(PlatformType.QQ)).cli =  cli;
        ((QQ)configs.get(PlatformType.QQ)).sdkandroid = sdkandroid;

        ((Weixin)configs.get(PlatformType.WEIXIN)).visitor = visitor;
        ((Weixin)configs.get(PlatformType.WEIXIN)).eid = eid;
        ((Weixin)configs.get(PlatformType.WEIXIN)).orieid = orieid;
        ((Weixin)configs.get(PlatformType.WEIXIN)).versioncode = versioncode;
        ((Weixin)configs.get(PlatformType.WEIXIN)).cli =  cli;
        ((Weixin)configs.get(PlatformType.WEIXIN)).sdkandroid = sdkandroid;

        ((Sogou)configs.get(PlatformType.SOGOU)).visitor = visitor;
        ((Sogou)configs.get(PlatformType.SOGOU)).eid = eid;
        ((Sogou)configs.get(PlatformType.SOGOU)).orieid = orieid;
        ((Sogou)configs.get(PlatformType.SOGOU)).versioncode = versioncode;
        ((Sogou)configs.get(PlatformType.SOGOU)).cli =  cli;
        ((Sogou)configs.get(PlatformType.SOGOU)).sdkandroid = sdkandroid;
    }

    /**
     * Sets cuuid, the one field setVisitor never writes, along with eid and versioncode on the
     * same three entries.
     */
    public static void setCommonParam(String eid, String cuuid, String versioncode) {
        ((QQ)configs.get(PlatformType.QQ)).eid = eid;
        ((QQ)configs.get(PlatformType.QQ)).cuuid = cuuid;
        ((QQ)configs.get(PlatformType.QQ)).versioncode = versioncode;
        ((Weixin)configs.get(PlatformType.WEIXIN)).eid = eid;
        ((Weixin)configs.get(PlatformType.WEIXIN)).cuuid = cuuid;
        ((Weixin)configs.get(PlatformType.WEIXIN)).versioncode = versioncode;
        ((Sogou)configs.get(PlatformType.SOGOU)).eid = eid;
        ((Sogou)configs.get(PlatformType.SOGOU)).cuuid = cuuid;
        ((Sogou)configs.get(PlatformType.SOGOU)).versioncode = versioncode;
    }

    /**
     * Stored only on the SOGOU entry; the other platform classes have no such fields.
     */
    public static void setMobile(String mobile, String password) {
        ((Sogou)configs.get(PlatformType.SOGOU)).mobile = mobile;
        ((Sogou)configs.get(PlatformType.SOGOU)).password = password;
    }

    public static void setLoginInfo(String loginInfo) {
        ((Sogou)configs.get(PlatformType.SOGOU)).loginInfo = loginInfo;
    }

    /**
     * Unlike the map entries, these are global fields tied to no platform object; each setter only
     * assigns, with no check, and the field stays null until it is called.
     */
    public static String PassPortClientid;
    public static void setPassPortClientid(String passPortClientid) {
        PassPortClientid = passPortClientid;
    }

    public static String PassPortClientSecret;
    public static void setPassPortClientSecret(String passPortClientSecret) {
        PassPortClientSecret = passPortClientSecret;
    }

    //  Weixin
    public static String weixinAppId;
    public static void setWeixinAppId(String weixinAppId) {
        PlatformConfig.weixinAppId = weixinAppId;
    }

    public static String APP_ID_FOR_QQ;
    public static void setAppIdForQq(String appIdForQq) {
        APP_ID_FOR_QQ = appIdForQq;
    };

    public static String CONSUMER_KEY;
    public static void setConsumerKey(String consumerKey) {
        CONSUMER_KEY = consumerKey;
    };

    public static String CONSUMER_SECRET;
    public static void setConsumerSecret(String consumerSecret) {
        CONSUMER_SECRET = consumerSecret;
    }

    public static String REDIRECT_URL;
    public static void setRedirectUrl(String redirectUrl) {
        REDIRECT_URL = redirectUrl;
    }


}
