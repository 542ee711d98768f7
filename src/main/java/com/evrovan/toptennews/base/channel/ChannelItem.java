/*
 * Subclass of ChannelInfo with the same two constructors and no added state or behaviour.
 */
package com.evrovan.toptennews.base.channel;

public class ChannelItem extends ChannelInfo {
    public ChannelItem(ChannelInfo other) {
        super(other);
    }

    public ChannelItem(String id, int flag, String displayName, String requestName, String name_eng) {
        super(id, flag, displayName, requestName, name_eng);
    }
}
