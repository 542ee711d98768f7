package com.evrovan.reader.doggy.ui.font;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list adapter over a list of objects that it holds; subclasses draw the rows.
 */
public abstract class ObjectListAdapter<T> extends ArrayAdapter<T> {
    private final List<T> items;

    public ObjectListAdapter(Context context, int resource, T[] objects) {
        this(context, resource, new ArrayList<>(objects == null ? new ArrayList<T>() : Arrays.asList(objects)));
    }

    private ObjectListAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
