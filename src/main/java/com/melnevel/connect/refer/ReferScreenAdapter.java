/*
 * Fills a RecyclerView with the referral history, one card per user. Each bind rebuilds the card's
 * inner list of topic rows from that user's topics, keeping only those whose status is approve or
 * pending and showing each topic's average community rating. When no topic qualifies, the whole
 * card is hidden. addItem and deleteItem change the backing list and notify the view. The nested
 * ListAdapter renders the same topic row layout for an ArrayAdapter, showing raw values without
 * averaging.
 */
package com.melnevel.connect.refer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;

import java.text.DecimalFormat;
import java.util.List;

public class ReferScreenAdapter extends RecyclerView.Adapter<ReferScreenAdapter.DataObjectHolder> {
    Context context;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Held by reference, not copied, so addItem and deleteItem change the caller's list too.
     */
    private List<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos> mDataset;
    /**
     * Static, so every instance of this adapter shares the one listener set last.
     */
    private static MyClickListener myClickListener;


    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView tvOwnerName;
        LinearLayout history_topics;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvOwnerName = itemView.findViewById(R.id.tvOwnerName);
            history_topics = itemView.findViewById(R.id.history_topics);
            Log.i(LOG_TAG, "Adding Listener");
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public ReferScreenAdapter(Context context, List<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos> myDataset) {
        this.mDataset = myDataset;
        this.context = context;
    }

    @Override
    public ReferScreenAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_adapter, parent, false);

        ReferScreenAdapter.DataObjectHolder dataObjectHolder = new ReferScreenAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final ReferScreenAdapter.DataObjectHolder holder, final int position) {

        // Holders are recycled, so rows from the previously bound user must be cleared before this
        // user's are added.
        holder.history_topics.removeAllViews();
        // addView builds a new layout on each call; the first call here only tests whether any
        // topic qualifies, and the second supplies the layout that is attached.
        if (addView(position) != null) {
            holder.history_topics.addView(addView(position));
        }

        final int count = holder.history_topics.getChildCount();
        // With no qualifying topic both views are set to GONE, so the card takes no space instead
        // of showing a name with no rows.
        if (count > 0) {
            holder.tvOwnerName.setText(mDataset.get(position).getUsername());
            holder.tvOwnerName.setVisibility(View.VISIBLE);
            holder.history_topics.setVisibility(View.VISIBLE);
        } else {
            holder.tvOwnerName.setVisibility(View.GONE);
            holder.history_topics.setVisibility(View.GONE);
        }

    }

    // Builds one row per approved or pending topic; returns null when there is none
    private View addView(final int position) {

        LinearLayout mainLayout = new LinearLayout(context);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mDataset.get(position).getHistoryTopicPojoses().size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.history_tipic_list_row, null);
            v.setTag(inflater);
            // Parsing throws NumberFormatException unless topicCommRatingl holds decimal text and
            // ratingCount holds integer text, so one bad topic stops the whole bind.
            double topicRatings = Double.parseDouble(mDataset.get(position).getHistoryTopicPojoses().get(i).getTopicCommRatingl());
            double count = Integer.parseInt(mDataset.get(position).getHistoryTopicPojoses().get(i).getRatingCount());

            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // The average is computed before the zero check. With a count of 0 the division gives
            // Infinity or NaN rather than throwing, and the check below replaces that result. For
            // example "9.0" over "2" formats as "4.5".
            String topic = decimalFormat.format(topicRatings / count);
            // A count of "0" or a total of "0.0" shows "0.0"; other averages are cut to their
            // first three characters, so "4.5" stays as it is.
            if (mDataset.get(position).getHistoryTopicPojoses().get(i).getRatingCount().equals("0") || mDataset.get(position).getHistoryTopicPojoses().get(i).getTopicCommRatingl().equals("0.0")) {
                topic = "0.0";
            } else {
                topic = topic.substring(0, 3);
            }

            TextView tvTopicName = (TextView) v.findViewById(R.id.tvTopicName);
            TextView tvTopicCommRating = (TextView) v.findViewById(R.id.tvTopicCommRating);
            TextView tvRatingCount = (TextView) v.findViewById(R.id.tvRatingCount);
            TextView tvTopicMyRating = (TextView) v.findViewById(R.id.tvTopicMyRating);
            TextView approvalStatus = (TextView) v.findViewById(R.id.approvalStatus);
            tvTopicName.setText(mDataset.get(position).getHistoryTopicPojoses().get(i).getTopicname());
            tvTopicCommRating.setText("" + topic);
            tvRatingCount.setText(mDataset.get(position).getHistoryTopicPojoses().get(i).getRatingCount() + " " + context.getResources().getString(R.string.rated));
            tvTopicMyRating.setText(mDataset.get(position).getHistoryTopicPojoses().get(i).getTopicMyRating());
            approvalStatus.setText(mDataset.get(position).getHistoryTopicPojoses().get(i).getReferalStatus());
            // The raw status is shown, except that "approve" in any case reads as "Approved";
            // referalStatus must not be null or this throws.
            if (mDataset.get(position).getHistoryTopicPojoses().get(i).getReferalStatus().equalsIgnoreCase("approve")) {
                approvalStatus.setText("Approved");
            }

                // Only approve and pending topics are attached; a row built for any other status
                // is discarded.
                if(mDataset.get(position).getHistoryTopicPojoses().get(i).getReferalStatus().equalsIgnoreCase("approve")
                        || mDataset.get(position).getHistoryTopicPojoses().get(i).getReferalStatus().equalsIgnoreCase("Pending")){
                    mainLayout.addView(v);
                }


        }

        // Returning null rather than an empty layout lets onBindViewHolder hide the card.
        if(mainLayout.getChildCount()>0){
            return mainLayout;
        }
        return null;


    }

    /**
     * The item is inserted at index, which must be within 0 to size.
     */
    public void addItem(ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Index must lie in 0 to size minus 1, or remove throws IndexOutOfBoundsException before any
     * notification is sent.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Inner, not static, so it can only be created through an instance of ReferScreenAdapter. It
     * shows each topic's stored community rating as is, without dividing by the count.
     */
    public class ListAdapter extends ArrayAdapter<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos.historyTopicPojos> {

        public ListAdapter(Context context, int resource) {
            super(context, resource);
        }

        public ListAdapter(Context context, int resource, List<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos.historyTopicPojos> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.history_tipic_list_row, null);

            }

            ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos.historyTopicPojos p = getItem(position);

            if (p != null) {
                TextView tvTopicName = v.findViewById(R.id.tvTopicName);
                TextView tvRatingCount = v.findViewById(R.id.tvRatingCount);
                TextView tvTopicCommRating = v.findViewById(R.id.tvTopicCommRating);
                TextView tvTopicMyRating = v.findViewById(R.id.tvTopicMyRating);
                // Each view is null-checked, so a row layout that lacks one of these ids still
                // renders the rest.
                if (tvTopicName != null) {
                    tvTopicName.setText(p.getTopicname());
                }
                if (tvTopicCommRating != null) {
                    tvTopicCommRating.setText(p.getTopicCommRatingl());
                }
                if (tvTopicMyRating != null) {
                    tvTopicMyRating.setText(p.getTopicMyRating());
                }
                if (tvRatingCount != null) {
                    tvRatingCount.setText(p.getRatingCount());
                }
            }
            return v;

        }
    }
}
