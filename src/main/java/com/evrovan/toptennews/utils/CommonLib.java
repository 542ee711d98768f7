/*
 * Names the mobile network generations, each rendered by toString as its lowercase label such as
 * "4g".
 */
package com.evrovan.toptennews.utils;

public class CommonLib {

    public static enum MobileType {
        MOBILE_2G("2g"),
        MOBILE_3G("3g"),
        MOBILE_4G("4g"),
        Unknown("unknown");

        private String mName;

        MobileType(String name) {
            mName = name;
        }

        public String toString() {
            return mName;
        }
    }
}
