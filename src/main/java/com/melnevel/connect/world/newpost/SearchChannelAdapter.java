/*
 * Binds a channel list, held by reference, to rows inflated from adapter_search_channel.
 * RecyclerView calls onCreateViewHolder for each new row and then onBindViewHolder for each
 * position it shows. Binding fills the text, starts an asynchronous image load and sets the tap
 * listener. Because the list is read live, changes to it appear only after the adapter is
 * notified.
 */
package com.melnevel.connect.world.newpost;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsRespPojo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Rows of the channel search: image, name and type of each channel. A tap hands the channel to
 * SearchChannelActivity.
 */
public class SearchChannelAdapter extends RecyclerView.Adapter<SearchChannelAdapter.MyViewHolder> {

    /**
     * Shared with the caller, not copied; onBindViewHolder and getItemCount index it directly, so
     * it must be non-null.
     */
    private List<UserChannelsRespPojo.UserChannelList> channelList;
    /**
     * Serves both as the Picasso context and as the receiver of taps.
     */
    private SearchChannelActivity context;

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row does no view
     * searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView channel_name, channel_type;
        public CircleImageView img_channel;
        public LinearLayout ll_container;

        public MyViewHolder(View view) {
            super(view);
            channel_name = (TextView) view.findViewById(R.id.channel_name);
            channel_type = (TextView) view.findViewById(R.id.channel_type);
            img_channel = (CircleImageView) view.findViewById(R.id.img_channel);
            ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        }
    }

    public SearchChannelAdapter(SearchChannelActivity context, List<UserChannelsRespPojo.UserChannelList> channelList) {
        this.channelList = channelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_search_channel, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Final so the listener captures this row's item rather than a position that may shift
        // later.
        final UserChannelsRespPojo.UserChannelList channel = channelList.get(position);
        holder.channel_name.setText(channel.getChannelName());
        holder.channel_type.setText(channel.getChannelType());
        // For an image "a.png" the request is BASE_URL + "/images/a.png". The default image shows
        // while loading and on failure, and into() replaces any earlier request for the recycled
        // view.
        Picasso.with(context)
                .load(ApplicationContext.BASE_URL + "/images/" + channel.getChannelImage())
                .placeholder(R.drawable.default_channel_img)
                .error(R.drawable.default_channel_img)
                .into(holder.img_channel);

        // Set again on every bind, replacing the listener left by the row's previous item.
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.onChannelSelected(channel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }
}
