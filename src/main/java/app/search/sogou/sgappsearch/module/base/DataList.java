package app.search.sogou.sgappsearch.module.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a SuperListAdapter.
 */
public class DataList<T> {

    private final List<T> items = new ArrayList<T>();

    public int size() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public void append(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void replaceAll(List<T> list) {
        items.clear();
        append(list);
    }

    public void clear() {
        items.clear();
    }
}
