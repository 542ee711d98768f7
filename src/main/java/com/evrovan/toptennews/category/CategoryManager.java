/*
 * Tracks the ordered list of channels shown as pages, which one is selected, and the state of a
 * horizontal drag between pages, and broadcasts each change to registered CategoryListener
 * objects. Two shared instances exist, a plain one and a CategoryEditItem, chosen by page type.
 * addItem keeps items sorted by their order value as it inserts them. A drag runs startDrag, then
 * any number of updateDrag calls, then endDrag, which commits the last reported position as the
 * selection and clears the drag state.
 */
package com.evrovan.toptennews.category;

import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.category.categoryedit.view.CategoryEditItem;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.pingback.PingbackExport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryManager {
    private static CategoryManager instance = null;
    private static CategoryEditItem categoryEditInstance = null;
    private static String TAG = CategoryManager.class.getSimpleName();
    private List<CategoryListener> listeners;
    private List<ChannelInfo> items; // categories sorted by their order
    private double offset; // page offset last reported while dragging
    private boolean dragging; // in drag state
    private boolean leftToRight; // drag from left to right
    private int targetPos; // target position during drag
    private int startPos; // start position during drag
    private int selectedPos; // selected category position
    private int anchorPos; // position last reported while dragging
    private Map<String, Long> timestamps;

    /**
     * Page type 2 from NewsDataManager selects the edit instance, and any other type gets the
     * plain one. Both are created lazily and kept in static fields.
     */
    public static CategoryManager getInstance() {
        CategoryManager ret = null;
        if (NewsDataManager.getInstance().getPageType() == 2) {
            if (categoryEditInstance == null) {
                categoryEditInstance = new CategoryEditItem(0);
            }
            ret = categoryEditInstance;
        } else {
            if (instance == null) {
                instance = new CategoryManager(0);
            }
            ret = instance;
        }
        return ret;
    }

    /**
     * Here 1 means the edit instance and 0 the plain one. Any other value defers to getInstance,
     * and so to the current page type.
     */
    public static CategoryManager getInstanceForType(int pageType) {
        CategoryManager ret = null;
        if (pageType == 1) {
            if (categoryEditInstance == null) {
                categoryEditInstance = new CategoryEditItem(0);
            }
            ret = categoryEditInstance;
        } else if (pageType == 0) {
            if (instance == null) {
                instance = new CategoryManager(0);
            }
            ret = instance;
        } else {
            ret = getInstance();
        }
        return ret;
    }

    /**
     * selectedPos must be set before resetState, because resetState copies it into anchorPos.
     */
    protected CategoryManager(int defaultPosition) {
        selectedPos = defaultPosition;
        resetState();
        listeners = new ArrayList<>();
        items = new ArrayList<>();
        timestamps = new HashMap<>();
    }

    /**
     * Unlike clear, this also resets selection and drag state. The timestamps map is kept.
     */
    public void reset(int defaultPosition) {
        selectedPos = defaultPosition;
        resetState();
        listeners.clear();
        items.clear();
    }

    public void addListener(CategoryListener listener) {
        listeners.add(listener);
    }

    /**
     * Finds the first item with a larger order and inserts before it, or appends when no item is
     * larger. Example: orders [0,2,5] and a new order 3 give position 2. An item whose order
     * equals an existing one is ignored, and no callbacks are sent.
     */
    public void addItem(ChannelInfo category, boolean shouldNotify) {
        int position = 0;
        while (true) {
            if (position >= items.size()) {
                position = -1;
                break;
            }
            ChannelInfo item = items.get(position);
            if (item.getOrder() > category.getOrder()) {
                break;
            }
            if (item.getOrder() == category.getOrder()) {
                // an item with the same order is already present
                position = -2;
                break;
            }
            position++;
        }
        if (position == -1) {
            position = items.size();
        }
        if (position >= 0) {
            items.add(position, category);
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onItemAdded(category, position);
                }
            }
            // Inserting at or before the selection pushes the selected page one place right, so
            // listeners are told the new index. selectedPos itself is not changed here.
            if (shouldNotify && selectedPos >= position) {
                notifyPageChanged(selectedPos + 1);
            }
        }
    }

    public ChannelInfo getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Relies on selectedPos being a valid index whenever the list is non-empty.
     */
    public ChannelInfo getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedPos);
    }

    public String getSelectedName() {
        ChannelInfo channel = getSelectedItem();

        return channel != null ? channel.getName() : "";
    }

    public String getSelectedNameEng() {
        ChannelInfo channel = getSelectedItem();

        return channel != null ? channel.getEnglishName() : "";
    }

    /**
     * Also sets anchorPos, so a later drag starts from this page. It publishes the selection's
     * names to MainGlobals before sending the select ping, and the position must be a valid index.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        this.anchorPos = this.selectedPos;

        MainGlobals.setCategory(items.get(selectedPos).getName(),
                                items.get(selectedPos).getEnglishName());

        PingbackExport.pingCategorySelect();
    }

    public double getOffset() {
        return offset;
    }

    protected void resetState() {
        offset = 0.0;
        anchorPos = selectedPos;
        dragging = false;
        leftToRight = false;
    }

    public void notifyPageChanged(int position) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPageChanged(position);
            }
        }
    }

    /**
     * Refused while a drag is running, or when the neighbour is out of range or equal to the
     * selection. Without an explicit neighbour, touching the selected page means the next page and
     * any other position means the previous one. Example: selectedPos 2, five items and position 2
     * give adjacent 3, so leftToRight is true, startPos is 2 and targetPos is 3.
     */
    public boolean startDrag(boolean hasAdjacent, int position, int adjacent, float offset) {
        if (dragging) {
            return false;
        }

        if (!hasAdjacent) {
            adjacent = position == selectedPos ? selectedPos + 1 : selectedPos - 1;
        }
        if (adjacent < 0 || adjacent >= items.size() || adjacent == selectedPos) {
            return false;
        }
        dragging = true;
        this.leftToRight = adjacent > selectedPos;
        this.offset = offset;
        startPos = selectedPos;
        targetPos = this.leftToRight ? selectedPos + 1 : selectedPos - 1;
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onDragStart();
            }
        }
        return true;
    }

    public boolean updateDrag(int position, float offset) {
        if (!dragging) {
            return false;
        }
        if (selectedPos != position) {
            // only when a new page is selected
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPageMoved(selectedPos, position);
            }
        }

        // Direction flips when the reported page moves against the current direction, or stays on
        // anchorPos while the offset moves back. Example: dragging left to right with anchorPos 2
        // and offset 0.4, an update with position 2 and offset 0.3 flips to right to left, giving
        // startPos 3 and targetPos 2.
        boolean directionChanged = false;
        if (leftToRight && (position < anchorPos || position == anchorPos && offset < this.offset)) directionChanged = true;
        if (!leftToRight && (position > anchorPos || position == anchorPos && offset > this.offset)) directionChanged = true;

        if (directionChanged) leftToRight = !leftToRight;

        if (leftToRight) {
            startPos = position;
            targetPos = position + 1;
        } else {
            startPos = position + 1;
            targetPos = position;
        }
        // Stored as the reference for the next update's direction check.
        this.offset = offset;
        anchorPos = position;

        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onScroll(position, offset);
            }
        }
        return true;
    }

    /**
     * setSelectedPos runs first, so that resetState then copies the new selection into anchorPos.
     */
    public boolean endDrag() {
        if (!dragging) {
            return false;
        }
        setSelectedPos(anchorPos);
        resetState();
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onDragEnd();
            }
        }
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isLeftToRight() {
        return leftToRight;
    }

    public int getTargetPos() {
        return targetPos;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getAnchorPos() {
        return anchorPos;
    }

    public int getSize() {
        return items.size();
    }

    public void clear() {
        items.clear();
        listeners.clear();
    }

    /**
     * Exact name match, returning -1 when the name is absent. In that case notifyNameSelected
     * sends nothing, because getItem(-1) is null.
     */
    public int indexOfName(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (0 == items.get(i).getName().compareTo(name)) return i;
        }
        return -1;
    }

    public void notifyNameSelected(String name) {
        int i = indexOfName(name);
        for (int j = 0; j < listeners.size(); j++) {
            ChannelInfo selcategory = getItem(i);
            if (selcategory != null) listeners.get(j).onNameSelected(name, selcategory.getDisplayName(), i);
        }
    }

    public int getCount() {
        return items.size();
    }

    public interface CategoryListener {
        void onDragEnd();

        void onDragStart();

        void onItemAdded(ChannelInfo channelInfo, int position);

        void onNameSelected(String name, String displayName, int position);

        void onPageChanged(int position);

        void onPageMoved(int fromPosition, int toPosition);

        void onScroll(int position, double offset);
    }

    /**
     * True only for two fixed category names. An empty list gives an empty name and therefore
     * false.
     */
    public boolean isVideoTab() {
        String title = getSelectedName();
        return "大图视频".equals(title) || "推荐".equals(title);
    }
}
