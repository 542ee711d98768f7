/*
 * Holds the data for one share request and is assembled through the nested Builder. Callers chain
 * setters, and each setter stores one value and returns the same builder. build then copies every
 * builder field into a new instance. Fields the caller never sets stay null, and outside code can
 * read back only the webpage URL and the target URL.
 */
package com.evrovan.toptennews.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareContent {
    private String text;
    private String title;
    private String description;
    private String webpageUrl;
    private Bitmap imageBmp;
    private Bitmap thumbBmp;

    private Activity activity;
    private String summary;
    private String targetUrl;
    private String imageUrl;
    private byte[] thumbByte;

    /**
     * Private, so instances come only from Builder.build. Fields are copied by reference, so the
     * same Bitmap objects and byte array are shared between the builder and each instance built
     * from it.
     */
    private ShareContent(Builder builder){
        this.text = builder.text;
        this.title = builder.title;
        this.description = builder.description;
        this.webpageUrl = builder.webpageUrl;
        this.imageBmp = builder.imageBmp;
        this.thumbBmp = builder.thumbBmp;
        this.summary = builder.summary;
        this.activity = builder.activity;
        this.targetUrl = builder.targetUrl;
        this.imageUrl = builder.imageUrl;
        this.thumbByte = builder.thumbByte;
    }


    public static class Builder{
        private String text;
        private String title;
        private String description;
        private String webpageUrl;
        private Bitmap imageBmp;
        private Bitmap thumbBmp;

        private Activity activity;
        private String summary;
        private String targetUrl;
        private String imageUrl;
        private byte[] thumbByte;

        public Builder setText(String text){
            this.text = text;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setDescription(String description){
            this.description = description;
            return this;
        }

        public Builder setWebpageUrl(String webpageUrl){
            this.webpageUrl = webpageUrl;
            return this;
        }

        public Builder setImageBmp(Bitmap imageBmp){
            this.imageBmp = imageBmp;
            return this;
        }

        public Builder setThumbBmp(Bitmap thumbBmp){
            this.thumbBmp = thumbBmp;
            return this;
        }

        public Builder setSummary(String summary){
            this.summary = summary;
            return this;
        }

        public Builder setActivity(Activity activity){
            this.activity = activity;
            return this;
        }

        public Builder setTargetUrl(String targetUrl){
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setThumbByte(byte[] thumbByte){
            this.thumbByte = thumbByte;
            return this;
        }

        /**
         * Can be called repeatedly. Each call yields a separate instance with the builder's
         * current values, and reassigning builder fields later does not change instances already
         * built.
         */
        public ShareContent build(){
            return new ShareContent(this);
        }
    }

    /**
     * Read when a share with platform codes 0 to 2 is logged; codes 3 and 4 store their link in
     * targetUrl instead.
     */
    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
