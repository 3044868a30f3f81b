/*
 * RecyclerView adapter base: it holds the item list, hands view-holder creation to onCreate and
 * binds each row through onBind with the item at that position.
 */
package com.lorretra.xysdk.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items of one type; subclasses create and bind the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> data;

    public BaseRecyclerAdapter(List<T> data) {
        // null becomes an empty list, so getItemCount and onBindViewHolder never meet null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setData(List<T> data) {
        // Unlike BaseListAdapter.setData, this does not call a notify method, so the caller must
        // tell the RecyclerView that the data changed.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This two-argument bind has no payloads, so onBind always receives a fresh empty list.
        onBind(holder, position, data.get(position), new ArrayList<Object>());
    }

    protected abstract void onBind(RecyclerView.ViewHolder viewHolder, int position, T data, List<Object> payloads);

    protected abstract BaseViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * An inner, non-static class, so holders share the adapter's type T for setData.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void setData(T data, int position, List<Object> payloads);
    }
}
