/*
 * Stand-in for FirebaseUI's FirebaseRecyclerAdapter (not served by any registry): a RecyclerView
 * adapter over the children of a database reference, each read as a model object. It watches the
 * reference and tells the RecyclerView what changed: rows appended at the end as inserted, anything
 * else as a full change.
 */
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final DatabaseReference ref;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    /**
     * Watches the whole value, so any change other than new children at the end is reported as a
     * full data-set change, unlike FirebaseUI's adapter, which reports each child's insert,
     * change, move or removal.
     */
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            List<DataSnapshot> fresh = new ArrayList<>();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                fresh.add(child);
            }
            boolean appended = fresh.size() > snapshots.size();
            for (int i = 0; appended && i < snapshots.size(); i++) {
                appended = snapshots.get(i).getKey().equals(fresh.get(i).getKey());
            }
            int oldSize = snapshots.size();
            snapshots.clear();
            snapshots.addAll(fresh);
            if (appended) {
                notifyItemRangeInserted(oldSize, fresh.size() - oldSize);
            } else {
                notifyDataSetChanged();
            }
        }

        // Errors are dropped in this stub, unlike FirebaseUI's adapter, which hands them to an
        // overridable onCancelled that logs them.
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, DatabaseReference ref) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.ref = ref;
        ref.addValueEventListener(listener);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    /** stops watching the reference */
    public void cleanup() {
        ref.removeEventListener(listener);
    }

    public T getItem(int position) {
        return snapshots.get(position).getValue(modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("A view holder needs a public constructor (View): " + viewHolderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }
}
