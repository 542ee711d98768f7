/*
 * Process-wide registry of channels, reached through getInstance, that keeps them both sorted by
 * order and keyed by name. Every public method is synchronized on the single instance, so
 * setChannels replaces the two views together and readers never see one updated without the other.
 */
package com.evrovan.toptennews.base.channel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ChannelManager {

    /**
     * Sorted by getOrder ascending. The set treats two channels with equal order as the same
     * element, so only the first such channel added stays here, while the name map still holds all
     * of them.
     */
    private SortedSet<ChannelInfo> mOrderedChannels = new TreeSet<>(new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareChannels((ChannelInfo) lhs, (ChannelInfo) rhs);
        }

        public int compareChannels(ChannelInfo channel1, ChannelInfo channel2) {
            return channel1.getOrder() - channel2.getOrder();
        }
    });
    private Map<String, ChannelInfo> mChannelsByName = new HashMap<>();

    ChannelManager() {
    }

    public synchronized void setChannels(List<ChannelInfo> channels) {
        // A null list is ignored and leaves the current channels in place. A non-null list, even
        // an empty one, replaces them all.
        if (channels != null) {
            mOrderedChannels.clear();
            mChannelsByName.clear();
            for (ChannelInfo channel : channels) {
                mChannelsByName.put(channel.getName(), channel);
                mOrderedChannels.add(channel);
            }
        }
    }

    public synchronized boolean isChannelEnabled(String name) {
        ChannelInfo channel = mChannelsByName.get(name);
        return channel != null && channel.isEnabled();
    }

    public synchronized ChannelInfo[] getChannels() {
        // Returns null rather than an empty array when there are no channels.
        ChannelInfo[] channels = null;
        if (!(mOrderedChannels == null || mOrderedChannels.size() <= 0)) {
            ChannelInfo[] array = new ChannelInfo[mOrderedChannels.size()];
            channels = mOrderedChannels.toArray(array);
        }
        return channels;
    }

    public synchronized int getChannelCount() {
        return mOrderedChannels.size();
    }

    public synchronized ChannelInfo getChannelByName(String name) {
        return mChannelsByName.get(name);
    }

    public static ChannelManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static ChannelManager sInstance = new ChannelManager();
    }
}
