/*
 * Lists related search topics by name, one row per topic. Tapping a row saves that row's topic id
 * in a static field and asks the hosting ConnectScreenActivity to load the owners of that topic.
 */
package com.melnevel.connect.abiConnect;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.home.SearchResponsePayLoad;

import java.util.List;

public class RelatedSearchAdapter extends RecyclerView
        .Adapter<RelatedSearchAdapter
        .DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private List<SearchResponsePayLoad.Result> mDataset;
    /**
     * Static, so it holds the topic id of the row tapped last in any instance and is readable
     * without the adapter. It is a topic id, not a list position, and 0 until the first tap.
     */
    public static int relatedSearchItemPosition;

    /**
     * The count view and arrow button are looked up but not filled in by onBindViewHolder.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
    {       TextView name;
        TextView count;
        Button btn_more;
        LinearLayout ll_adapter;


        public DataObjectHolder(View itemView) {
            super(itemView);
            ll_adapter=(LinearLayout)itemView.findViewById(R.id.ll_adapter);
            name = (TextView) itemView.findViewById(R.id.tv_ralated_name);
            count = (TextView) itemView.findViewById(R.id.tv_ralated_count);
            btn_more=(Button)itemView.findViewById(R.id.btn_arrow);
            Log.i(LOG_TAG, "Adding Listener");

        }

    }


    Activity activity;
    public RelatedSearchAdapter(Activity activity, List<SearchResponsePayLoad.Result> myDataset) {
        mDataset = myDataset;
        this.activity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.relatedsearch_item, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.name.setText(mDataset.get(position).getTopicName());
      // The listener goes on the whole row layout. The cast means the adapter must be hosted by a
      // ConnectScreenActivity, otherwise a tap throws a ClassCastException.
      holder.ll_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the row at the position it was bound with, so it relies on
                // the list not changing without a rebind.
                relatedSearchItemPosition = mDataset.get(position).getTopicId();
                ((ConnectScreenActivity) activity).AbiOwnersList(mDataset.get(position).getTopicId(), mDataset.get(position).getTopicName());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
