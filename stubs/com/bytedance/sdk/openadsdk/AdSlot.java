/*
 * Stand-in for the Pangle ad SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot); the Pangle ad SDK is not served by any registry.
 * It keeps what the app's ad views ask for; the stand-in's loader reads the ad count.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static final int TYPE_BANNER = 1;

    private final String codeId;
    private final boolean supportDeepLink;
    private final int imageAcceptedWidth;
    private final int imageAcceptedHeight;
    private final int nativeAdType;
    private final int adCount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        supportDeepLink = builder.supportDeepLink;
        imageAcceptedWidth = builder.imageAcceptedWidth;
        imageAcceptedHeight = builder.imageAcceptedHeight;
        nativeAdType = builder.nativeAdType;
        adCount = builder.adCount;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;
        private int nativeAdType;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageAcceptedWidth = width;
            imageAcceptedHeight = height;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            this.nativeAdType = nativeAdType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
