/*
 * Share payload (title, summary, url, image, platform) carried between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: four
 * strings, then one int.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import android.os.Parcel;
import android.os.Parcelable;

public class TTNSShareInfo implements Parcelable {

    private String title;
    private String summary;
    private String url;
    private String image;
    private int platform;

    /**
     * Parcelable requires this static CREATOR. Its two overrides delegate to helpers that call the
     * Parcel constructor or allocate an array whose entries are all null.
     */
    public static final Parcelable.Creator<TTNSShareInfo> CREATOR = new Parcelable.Creator<TTNSShareInfo>() {
        @Override
        public TTNSShareInfo createFromParcel(Parcel source) {
            return createShareInfo(source);
        }

        @Override
        public TTNSShareInfo[] newArray(int size) {
            return newShareInfoArray(size);
        }

        public TTNSShareInfo createShareInfo(Parcel source) {
            return new TTNSShareInfo(source);
        }

        public TTNSShareInfo[] newShareInfoArray(int size) {
            return new TTNSShareInfo[size];
        }
    };

    public TTNSShareInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other would misalign every later field.
     */
    public TTNSShareInfo(Parcel source) {
        title = source.readString();
        summary = source.readString();
        url = source.readString();
        image = source.readString();
        platform = source.readInt();
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeInt(platform);
    }

}
