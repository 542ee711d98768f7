package com.evrovan.reader.doggy.model;

import com.evrovan.commonlib.net.BaseModel;

/**
 * Today's reward counts: all, received and not yet reached.
 */
public class UnFinishTask extends BaseModel {
    private int totalPresent;
    private int recievedPresent;
    private int unreachedPresent;

    public int getTotalPresent() { return totalPresent; }
    public int getRecievedPresent() { return recievedPresent; }
    public int getUnreachedPresent() { return unreachedPresent; }
}
