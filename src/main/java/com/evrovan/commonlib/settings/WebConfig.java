package com.evrovan.commonlib.settings;

public class WebConfig {

    public static class JsVersions {
        /**
         * Event keys of the four batch-purchase buttons of the reader's payment page, by slot
         * (0 to 3); they follow the purchase keys js_7_1_0 to js_7_1_3.
         */
        public static String[] jsVersions = {"js_7_1_4", "js_7_1_5", "js_7_1_6", "js_7_1_7"};
    }
}
