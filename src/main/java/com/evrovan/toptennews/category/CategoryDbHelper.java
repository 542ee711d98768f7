/*
 * Keeps the video category list in two SQLite tables: category_video_new holds the user's current
 * list and category_video_default holds the built-in defaults last written. Built-in defaults are
 * registered per version in a static cache, and a lookup for an unregistered version falls back to
 * the nearest lower one. initTables creates both tables and fills each with the defaults. migrate
 * reads both tables, decides whether the user's list departs from the defaults, and then either
 * merges the new defaults into it or replaces it outright. Every write deletes a table's rows and
 * reinserts the whole list inside one transaction.
 */
package com.evrovan.toptennews.category;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrovan.toptennews.base.channel.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryDbHelper {
    /**
     * Built-in category lists keyed by version, filled only by registerVersion from the static
     * block. getCategoriesForVersion hands out these same list objects, so the setDisplayName
     * calls in collectRemovedNames change the cached items themselves.
     */
    private static final Map<Integer, List<ChannelItem>> categoryCache = new HashMap<>();
    /**
     * Names returned by the last migrate run: those added by the merge, or the new defaults absent
     * from the stored list. It is null when there were none.
     */
    private static Set<String> lastChangedNames;
    // flag bits: 2 = fixed, 1 = selected
    private static final ChannelItem[] defaultVideoCategories = new ChannelItem[]{

            new ChannelItem("推荐",        3,             null, null, "Video_Headline"),
            new ChannelItem("搞笑",        1,             null, null, "Video_Funny"),
            new ChannelItem("娱乐",        1,             null, null, "Video_Entertainment"),
            new ChannelItem("游戏",        1,             null, null, "Video_Game"),
            new ChannelItem("小品",        1,             null, null, "Video_Xiaopin"),
            new ChannelItem("音乐",        1,             null, null, "Video_Music"),
            new ChannelItem("生活",        1,             null, null, "Video_Live"),
            new ChannelItem("新闻",        1,             null, null, "Video_News"),
            new ChannelItem("体育",        1,             null, null, "Video_Sports"),
            new ChannelItem("科技",        1,             null, null, "Video_Technology")
    };

    static {
        // Version 1 is the only registered version, so every lookup for version 1 or higher
        // resolves to this list.
        registerVersion(1, defaultVideoCategories);
    }

    private static void createNewTable(SQLiteDatabase db) {
        createTable(db, "category_video_new");
    }

    private static void createDefaultTable(SQLiteDatabase db) {
        createTable(db, "category_video_default");
    }

    public static void initTables(SQLiteDatabase db) {
        createNewTable(db);
        createDefaultTable(db);

        // Version 10 is not registered, so the lookup walks down to version 1, and both tables get
        // that same list.
        List<ChannelItem> categories = getCategoriesForVersion(10);
        writeNewCategories(db, categories);
        writeDefaultCategories(db, categories);
    }

    /**
     * Called with the old and new versions. "create table if not exists" makes both create calls
     * no-ops when the tables already exist.
     */
    public static void migrate(SQLiteDatabase db, int origVersion, int newVersion) {
        createNewTable(db);
        createDefaultTable(db);

        // localDefaultCategories: current local 'default' version
        List<ChannelItem> localDefaultCategories = queryDefaultTable(db);
        // origCategories: built-in defaults of the previous version
        List<ChannelItem> origCategories = getCategoriesForVersion(origVersion);
        // localCategories: the categories currently stored for the user
        List<ChannelItem> localCategories = queryNewTable(db);

        // do the stored categories differ from the defaults?
        boolean changed = false;
        // Compares against the stored defaults when any are stored, otherwise against the
        // built-in list of the previous version.
        if (localDefaultCategories != null && !localDefaultCategories.isEmpty()) {
            changed = isDifferent(localDefaultCategories, localCategories);
        } else {
            changed = isDifferent(origCategories, localCategories);
        }

        // This is null only when no version at or below newVersion is registered, for example
        // newVersion 0. In that case both tables are left as they were.
        List<ChannelItem> newDefaultCategories = getCategoriesForVersion(newVersion);
        if (newDefaultCategories == null) {
            return;
        }

        Set<String> affected = null;
        // A customised list is merged, so the user's order and selections survive. An untouched
        // list is replaced by the new defaults after locally set display names are carried over.
        if (changed) {
            affected = mergeCategories(newDefaultCategories, localCategories, origVersion, newVersion);
            writeNewCategories(db, localCategories);
            writeDefaultCategories(db, newDefaultCategories);
        } else {
            affected = collectRemovedNames(newDefaultCategories, localCategories);
            writeNewCategories(db, newDefaultCategories);
            writeDefaultCategories(db, newDefaultCategories);
        }
        lastChangedNames = affected;
    }

    /**
     * Walks each new default and looks for the stored item with exactly the same name. Names with
     * no stored match are collected. For a match whose stored item isLocal, the stored display
     * name is copied onto the new default item, so the list migrate writes keeps it. Returns null
     * rather than an empty set when every name is found; example: new [A,B,C] and stored [A,C]
     * give {B}.
     */
    private static Set<String> collectRemovedNames(List<ChannelItem> newCategories, List<ChannelItem> localCategories) {
        Set<String> singleton = null;
        for (ChannelItem newItem : newCategories) {
            boolean found = false;
            for (ChannelItem localItem: localCategories) {
                if (newItem.getName().equals(localItem.getName())) {
                    found = true;
                    if (localItem.isLocal()) {
                        newItem.setDisplayName(localItem.getDisplayName());
                        found = true;
                    }
                    break;
                }
            }
            if (!found) {
                if (singleton == null) singleton = new HashSet<>();
                singleton.add(newItem.getName());
            }
        }

        return singleton;
    }

    // merges the new defaults into the stored categories and returns the names that were added
    private static Set<String> mergeCategories(List<ChannelItem> newCategories, List<ChannelItem> localCategories, int origVersion, int newVersion) {
        // The index advances only when the item is kept, because after remove(i) the next item has
        // shifted into slot i. Stored items missing from the new defaults are dropped, apart from
        // the version 1 case below. Kept items take the request and English names from the new
        // default, and also its display name unless they are isLocal.
        for (int i = 0; i < localCategories.size(); ) {
            ChannelItem item = localCategories.get(i);
            if (item == null) {
                ++i;
                continue;
            }
            ChannelItem remoteItem = findByName(item.getName(), newCategories);
            // the requested category has been removed 
            if (remoteItem == null) {
                // When upgrading from version 1, a stored item with this name is kept under a new
                // name, with the old name as its display name, instead of being dropped.
                if (origVersion == 1 && item.getName().equals("美女")) {
                    item.setName("小呆萌");
                    item.setDisplayName("美女");
                    i++;
                } else {
                    localCategories.remove(i);
                }
            } else {
                if (!item.isLocal()) {
                    item.setDisplayName(remoteItem.getDisplayName());
                }
                item.setEnglishName(remoteItem.getEnglishName());
                item.setRequestName(remoteItem.getRequestName());
                item.setEnglishName(remoteItem.getEnglishName());

                ++i;
            }
        }
        
        // new items go before the first unselected one
        int insertPos = localCategories.size();
        // With enabled flags [T,T,F,T], insertPos is 2; if every item is enabled it stays at the
        // list size, and new items go to the end.
        for (int i = 0; i < localCategories.size(); i++) {
            if (!localCategories.get(i).isEnabled()) {
                insertPos = i;
                break;
            }
        }
        
        // Each new default not yet in the list is copied in at insertPos, which then advances so
        // several new items keep their default order. Example: list [A,B,x] with insertPos 2 and
        // new defaults D and E gives [A,B,D,E,x]. The set of added names is returned, or null if
        // nothing was added.
        Set<String> ret = null;
        for (int i = 0; i < newCategories.size(); i++) {
            ChannelItem newItem = newCategories.get(i);
            if (newItem != null) {
                if (findByName(newItem.getName(), localCategories) == null) {
                    localCategories.add(insertPos, new ChannelItem(newItem));
                    ++insertPos;
                    if (ret == null) {
                        ret = new HashSet<>();
                    }
                    ret.add(newItem.getName());
                }
            }
        }

        // Renumbers every item to its index, so the pos column written afterwards matches the
        // final list order.
        for (int i = 0; i < localCategories.size(); i++) {
            ChannelItem item = localCategories.get(i);
            item.setOrder(i);
        }

        return ret;
    }

    /**
     * Compares the lists slot by slot. They differ when their sizes differ, or when any slot has a
     * different name (ignoring case) or a different flag. The same items in another order count as
     * different, and so does one item going from selected to unselected (flag 1 to 0).
     */
    private static boolean isDifferent(List<ChannelItem> categories, List<ChannelItem> localCategories) {
        if (categories.size() != localCategories.size()) {
            return true;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (!categories.get(i).getName().equalsIgnoreCase(localCategories.get(i).getName())) {
                return true;
            }
            if (categories.get(i).getFlag() != localCategories.get(i).getFlag()) {
                return true;
            }
        }

        return false;
    }

    private static void writeDefaultCategories(SQLiteDatabase db, List<ChannelItem> categories) {
        writeCategories(db, categories, "category_video_default");
    }

    private static void writeNewCategories(SQLiteDatabase db, List<ChannelItem> categories) {
        writeCategories(db, categories, "category_video_new");
    }

    private static List<ChannelItem> queryDefaultTable(SQLiteDatabase db) {
        return queryCategories(db, "category_video_default");
    }

    private static List<ChannelItem> queryNewTable(SQLiteDatabase db) {
        return queryCategories(db, "category_video_new");
    }

    /**
     * Reads all rows ordered by pos and rebuilds each flag from two columns: is_fixed 1 sets bit 2
     * and is_selected 1 sets bit 1, so a fixed, selected row gives 3. Returns null only for a null
     * database. A failed query is swallowed and yields an empty or partly filled list.
     */
    private static List<ChannelItem> queryCategories(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return null;
        }
        
        List<ChannelItem> categories = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The column indexes used below follow the order inside this one comma-joined column
            // string, from 0 for name through 6 for pos.
            cursor = db.query(true, tableName, new String[]{"name, is_fixed, is_selected, name_display, name_request, name_eng, pos"}, null, null, null, null, "pos", null);
            while (cursor.moveToNext()) {
                int flag = 0;
                if (cursor.getInt(1) == 1) {
                    flag |= 2;
                }
                if (cursor.getInt(2) == 1) {
                    flag |= 1;
                }
                ChannelItem category = new ChannelItem(cursor.getString(0), flag, cursor.getString(3), cursor.getString(4), cursor.getString(5));
                category.setOrder(cursor.getInt(6));
                categories.add(category);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return categories;
    }

    /**
     * Replaces the whole table: rows are deleted, then each item is inserted with its flag split
     * back into is_fixed and is_selected. A SQLiteException skips setTransactionSuccessful, so
     * endTransaction rolls back and the old rows remain. Because name is the primary key, a second
     * item with a repeated name is not stored.
     */
    private static void writeCategories(SQLiteDatabase db, List<ChannelItem> categories, String tableName) {
        db.beginTransaction();
        try {
            db.delete(tableName, null, null);
            for (int i = 0; i < categories.size(); i ++) {
                ChannelItem c = categories.get(i);
                ContentValues cv = new ContentValues();
                cv.put("name", c.getName());
                cv.put("is_fixed", c.hasSecondFlag() ? 1 : 0);
                cv.put("is_selected", c.isEnabled() ? 1 : 0);
                cv.put("name_display", c.getDisplayName());
                cv.put("name_request", c.getRequestName());
                cv.put("name_eng", c.getEnglishName());
                cv.put("pos", c.getOrder());
                db.insert(tableName, null, cv);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException ignore) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Schema shared by both tables. Since name is the primary key, each category name occurs at
     * most once per table.
     */
    private static void createTable(SQLiteDatabase db, String tableName) {
        db.execSQL(new StringBuilder().append("create table if not exists ").append(tableName).append(" (name varchar(128) primary key,").append("is_fixed integer,").append("is_selected integer,").append("name_display varchar(128),").append(
                "name_request varchar(128),").append("name_eng vchar(128),").append("pos integer);").toString());
    }

    /**
     * Stamps each item's order with its array index before caching, so the built-in list is
     * ordered 0 to n-1.
     */
    private static void registerVersion(int version, ChannelItem[] channelItems) {
        List<ChannelItem> categories = new ArrayList<ChannelItem>();
        for (int i = 0; i < channelItems.length; i++) {
            ChannelItem item = channelItems[i];
            item.setOrder(i);
            categories.add(item);
        }

        categoryCache.put(version, categories);
    }

    /**
     * Tries the given version, then each lower one in turn. Example: 10 misses, as does every
     * version from 9 down to 2, and 1 returns the registered list. Version 0 misses and returns
     * null.
     */
    private static List<ChannelItem> getCategoriesForVersion(int version) {
        while (true) {
            List<ChannelItem> categories = categoryCache.get(version);
            if (categories != null) {
                return categories;
            }
            int prevVersion = version - 1;
            if (version < 1) {
                return null;
            }
            version = prevVersion;
        }
    }

    /**
     * Exact, case-sensitive name match, unlike isDifferent, which ignores case. Null entries are
     * skipped, and null is returned when nothing matches.
     */
    protected static ChannelItem findByName(String name, List<ChannelItem> list) {
        Iterator<ChannelItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            ChannelItem category = iterator.next();
            if (category != null && category.getName().compareTo(name) == 0) {
                return category;
            }
        }
        return null;
    }
}
