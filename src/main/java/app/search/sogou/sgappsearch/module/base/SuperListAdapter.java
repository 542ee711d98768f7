/*
 * Template adapter in which subclasses supply the layout, view setup, holder creation, binding and
 * click callback, while this class inflates rows, passes binding on, and keeps the rows in a
 * DataList. Data arrives through updateData, which creates the holder on first use and otherwise
 * replaces its contents and refreshes the list.
 */
package app.search.sogou.sgappsearch.module.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

import java.util.List;

public abstract class SuperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DataList dataHolder;
    protected OnItemClickListener itemCallback;

    /**
     * Each new row is inflated from getItemLayoutId, passed to initItemView, and then wrapped by
     * createViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(getItemLayoutId(), viewGroup, false);
        initItemView(view);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    public abstract void bindItemView(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // dataHolder stays null until updateData or initData runs; until then there are no items.
        return dataHolder == null ? 0 : dataHolder.size();
    }

    public DataList getDataHolder() {
        return dataHolder;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(View view);

    public abstract int getItemLayoutId();

    public abstract void initItemView(View view);

    public void updateData(List list) {
        if (this.dataHolder != null) {
            this.dataHolder.replaceAll(list);
            this.notifyDataSetChanged();
        } else {
            this.initData(list);
        }

    }

    /**
     * Starts a new DataList on every call, dropping earlier items, and does not notify the list;
     * updateData calls it only while no holder exists.
     */
    public void initData(List list) {
        this.dataHolder = new DataList<>();
        this.dataHolder.append(list);
    }

    public abstract void setItemCallback(OnItemClickListener listener);
}
