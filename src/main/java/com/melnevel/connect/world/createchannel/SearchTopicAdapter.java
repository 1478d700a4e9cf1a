/*
 * Shows one topic name per search result and, when a row is tapped, returns that row's topic id
 * and name to the activity that started SearchTopicActivity, with RESULT_OK, then finishes it. The
 * adapter keeps the result list and the activity given at construction; SearchTopicActivity builds
 * a new adapter for each search.
 */
package com.melnevel.connect.world.createchannel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.home.SearchResponsePayLoad;

import java.util.List;

public class SearchTopicAdapter extends RecyclerView.Adapter<SearchTopicAdapter.MyViewHolder> {

    private List<SearchResponsePayLoad.Result> searchResultsList;
    /**
     * Typed as SearchTopicActivity rather than a plain Context because row clicks call setResult
     * and finish on it.
     */
    private SearchTopicActivity context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView topic_name;
        public LinearLayout ll_container;
        public MyViewHolder(View view) {
            super(view);
            topic_name = (TextView) view.findViewById(R.id.topic_name);
            ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        }
    }
    public SearchTopicAdapter(SearchTopicActivity context, List<SearchResponsePayLoad.Result> searchResultsList) {
        this.searchResultsList = searchResultsList;
        this.context = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_search_topic, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position is captured final for the click listener, so a tap reads the entry this row was
        // bound with.
        holder.topic_name.setText(searchResultsList.get(position).getTopicName());

        // Returns the chosen topic to the calling activity
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                // CreateChannelActivity reads this extra with getIntExtra, so it arrives there
                // only when getTopicId yields an int; otherwise the default 0 is used.
                resultIntent.putExtra("topicId", searchResultsList.get(position).getTopicId());
                resultIntent.putExtra("topicName", searchResultsList.get(position).getTopicName());
                context.setResult(Activity.RESULT_OK, resultIntent);
                context.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list given at construction.
        return searchResultsList.size();
    }
}
