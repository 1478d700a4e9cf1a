/*
 * Stand-in for the QuickBlox samples' core library's BaseListAdapter: a list adapter over a List of
 * items; subclasses make the views (with the inflater and context kept here). add() appends an item;
 * addList() puts a page of older items in front (as the chat's history pages come in).
 */
package com.quickblox.sample.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    private final List<T> objectsList;

    public BaseListAdapter(Context context, List<T> objectsList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.objectsList = objectsList;
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public T getItem(int position) {
        return objectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return objectsList;
    }

    public void add(T item) {
        objectsList.add(item);
        notifyDataSetChanged();
    }

    public void addList(List<T> items) {
        objectsList.addAll(0, items);
        notifyDataSetChanged();
    }
}
