/*
 * Holds one news channel's names, flag bits and sort order, built either from JSON by fromJson or
 * by copying another instance. Bit 1 of the flag marks the channel enabled, and bit 2 is what
 * hasSecondFlag reports. The title and short name choose among the name fields with fallbacks.
 * isSameChannel compares every name field and the flag but ignores the order.
 */
package com.evrovan.toptennews.base.channel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo {

    protected String mDisplayName;
    protected String mEnglishName;
    protected int mFlag;
    protected String mName;
    protected int mOrder;
    protected String mRequestName;

    /**
     * Copies every field, including the order, which the five-argument constructor leaves at its
     * default of 0.
     */
    public ChannelInfo(ChannelInfo other) {
        this.mName = other.mName;
        this.mEnglishName = other.mEnglishName;
        this.mDisplayName = other.mDisplayName;
        this.mRequestName = other.mRequestName;
        this.mFlag = other.mFlag;
        this.mOrder = other.getOrder();
    }

    public ChannelInfo(String id, int flag, String displayName, String requestName, String name_eng) {
        this.mName = id;
        this.mEnglishName = name_eng;
        this.mDisplayName = displayName;
        this.mRequestName = requestName;
        this.mFlag = flag;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public int getOrder() {
        return this.mOrder;
    }

    public String getEnglishName() {
        return this.mEnglishName;
    }

    public void setEnglishName(String eName) {
        this.mEnglishName = eName;
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getRequestName() {
        return this.mRequestName;
    }

    public void setRequestName(String requestName) {
        this.mRequestName = requestName;
    }

    /**
     * With flag 3 both this and isEnabled return true; with flag 2 only this one does; with flag 0
     * neither does.
     */
    public boolean hasSecondFlag() {
        return (this.mFlag & 2) != 0;
    }

    public boolean isEnabled() {
        return (this.mFlag & 1) != 0;
    }

    public int getFlag() {
        return this.mFlag;
    }

    /** City of the local channel: its display name. */
    public String getLocationName() {
        // Never returns null: a null or empty display name yields the empty string.
        return TextUtils.isEmpty(this.mDisplayName) ? "" : this.mDisplayName;
    }

    public boolean isLocal() {
        // Compares the name with a fixed literal, with the literal first so that a null name gives
        // false instead of throwing.
        return "本地".equals(this.mName);
    }

    public String getTitle() {
        // A local channel with a display name gets that name wrapped between two fixed literals.
        // Without one it falls back to the name. A non-local channel uses the request name when it
        // is non-empty, else the name.
        if (isLocal()) {
            if (!TextUtils.isEmpty(this.mDisplayName)) {
                return "地方." + this.mDisplayName + "市";
            }
            return this.mName;
        } else if (!TextUtils.isEmpty(this.mRequestName)) {
            return this.mRequestName;
        } else {
            return this.mName;
        }
    }

    public String getShortName() {
        return TextUtils.isEmpty(this.mDisplayName) ? this.mName : this.mDisplayName;
    }

    public static ChannelInfo fromJson(JSONObject json) {
        // The name and flag are required: if either is missing, or the flag is not an int,
        // getString or getInt throws and null is returned. The other three fields become null when
        // absent, because optString is given null as its fallback.
        try {
            return new ChannelInfo(json.getString("name"), json.getInt("flag"), json.optString("name_display", null), json.optString("name_request", null), json.optString("name_eng", null));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null string.
     */
    private static boolean equalsNullable(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return str1.equals(str2);
        }
    }

    public static boolean isSameChannel(ChannelInfo ch1, ChannelInfo ch2) {
        if (ch2 == null && ch1 == null) {
            return true;
        }
        if (ch2 == null && ch1 != null) {
            return false;
        }
        if (ch2 != null && ch1 == null) {
            return false;
        }
        // The order is not compared, so two channels in different positions still count as the
        // same channel.
        if (!equalsNullable(ch1.mName, ch2.mName)) {
            return false;
        }
        if (!equalsNullable(ch1.mDisplayName, ch2.mDisplayName)) {
            return false;
        }
        if (!equalsNullable(ch1.mRequestName, ch2.mRequestName)) {
            return false;
        }
        if (!equalsNullable(ch1.mEnglishName, ch2.mEnglishName)) {
            return false;
        }
        if (ch1.mFlag == ch2.mFlag) {
            return true;
        }
        return false;
    }
}
