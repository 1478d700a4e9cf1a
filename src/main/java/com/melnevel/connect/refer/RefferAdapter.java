/*
 * Lists the topics of one referral profile in a RecyclerView, one card per topic with its name,
 * rating, rating count and resume text. Two flags passed to the constructor decide, for every card
 * alike, whether the call and message icons appear enabled or disabled. addItem and deleteItem
 * change the backing list in place and notify the view.
 */
package com.melnevel.connect.refer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.referrealprofile.ViewReferralProfileServiceResponsePayLoad;

import java.util.ArrayList;

public class RefferAdapter extends RecyclerView.Adapter<RefferAdapter.DataObjectHolder>
{
    Context context;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos> mDataset;
    private static MyClickListener myClickListener;
    /**
     * Compared case-insensitively with "y" on every bind, so neither may be null.
     */
    String callAvailable,chatAvailable;

    /**
     * Inner, not static, unlike ReferScreenAdapter's holder, so each holder keeps a reference to
     * this adapter.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tvTopic,tvNotRated,tvrate_count,tvresume;
        ImageView btnCal,btnMsg;

        public DataObjectHolder(View itemView)
        {
            super(itemView);
            tvTopic=(TextView)itemView.findViewById(R.id.tvTopic);
            tvNotRated = (TextView)itemView.findViewById(R.id.tvNotRated);
            tvrate_count=(TextView)itemView.findViewById(R.id.tvrate_count);
            tvresume = (TextView)itemView.findViewById(R.id.tvresume);
            btnCal=(ImageView)itemView.findViewById(R.id.btnCal);
            btnMsg=(ImageView) itemView.findViewById(R.id.btnMsg);

          Log.i(LOG_TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v)
        {
        }
    }

    /**
     * Keeps the given list by reference, so later additions or removals act on the caller's list.
     */
    public RefferAdapter(Context context,String callAvailable,String chatAvailable,ArrayList<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos> myDataset)
    {
        this.mDataset = myDataset;
        this.context=context;
        this.callAvailable = callAvailable;
        this.chatAvailable = chatAvailable;
    }

    @Override
    public RefferAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every card uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topicadded_adapter, parent, false);

        RefferAdapter.DataObjectHolder dataObjectHolder = new RefferAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final RefferAdapter.DataObjectHolder holder, final int position)
    {
        // Every field is set on each bind, so a recycled holder shows nothing of its previous
        // topic.
        holder.tvTopic.setText(mDataset.get(position).getTopicName());
        holder.tvNotRated.setText(mDataset.get(position).getTopicRating());
        holder.tvrate_count.setText(mDataset.get(position).getTopicRatingCount());
        holder.tvresume.setText(mDataset.get(position).getTopicResume());
        // Anything other than "y", for example "n" or an empty string, selects the disabled icon.
        if(callAvailable.equalsIgnoreCase("y")){
            holder.btnCal.setImageResource(R.drawable.user_voice_32);
        }else{
            holder.btnCal.setImageResource(R.drawable.user_voice_disabled_32);
        }
        if(chatAvailable.equalsIgnoreCase("y")){
            holder.btnMsg.setImageResource(R.drawable.user_text_32);
        }else{
            holder.btnMsg.setImageResource(R.drawable.user_text_disabled_32);
        }

    }

    /**
     * The item is inserted at index, which must be within 0 to size.
     */
    public void addItem(ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos dataObj, int index)
    {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Index must lie in 0 to size minus 1, or remove throws before the view is notified.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    public interface MyClickListener
    {
        public void onItemClick(int position, View v);
    }



}
