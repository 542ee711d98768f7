package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;

/**
 * The user's reading time this week, in seconds.
 */
public class ReadTimeResult extends BaseModel {
    private long duration;

    public long getDuration() {
        return duration;
    }
}
