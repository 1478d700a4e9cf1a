/*
 * Binds a list of notification records to rows, each showing its message, tagline, a relative
 * timestamp and a read or unread background. Tapping a row stores its position in
 * expandedPosition, asks the host NotificationActivity to mark that notification read, and rebinds
 * every row. On that rebind the expanded row shows approve and deny buttons or a result line,
 * chosen by channel id, notification type and referral status, or else starts the channel or post
 * details screen at once. The approve and deny buttons either send a follow-status update and
 * change the record's status in place, or hand the row's data to the activity's referral service.
 * The context is cast to NotificationActivity in every click path, so the adapter must be built
 * with that activity.
 */
package com.melnevel.connect.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.postdeatails.PostDetailsActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.DataObjectHolder> {
    /**
     * Tag used for this adapter's log lines.
     */
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * The click listener is static, so every instance uses the one set most recently, whichever
     * instance set it. The context belongs to each instance.
     */
    private Context context;
    private static MyClickListener myClickListener;
    private ArrayList<AllNotificationsResponsePayLoad.DataDetails> mDataset;
    /**
     * Position last clicked through the holder's own onClick; only that handler reads or writes
     * it.
     */
    private int mSelectedItem;
    /**
     * Position of the one expanded row, or -1 when no row is expanded, which is the case before
     * any tap.
     */
    private int expandedPosition = -1;

    public void setOnItemClickListener(MyClickListener itemClickListener) {
        myClickListener = itemClickListener;
    }

    /**
     * Holds the views of one row, looked up once when the holder is built so binding does not
     * search the layout again.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView notification_message,msg_tagline,msg_timestamp,tv_Added;
        private Button denyBtn,approveBtn;
        private LinearLayout ll_notification_item,llApproveDeny,llAddedTopic,ll_notification;

        public DataObjectHolder(View itemView) {
            super(itemView);
            notification_message = (TextView) itemView.findViewById(R.id.notification_message);
            msg_tagline = (TextView) itemView.findViewById(R.id.msg_tagline);
            msg_timestamp = (TextView) itemView.findViewById(R.id.msg_timestamp);
            denyBtn = (Button) itemView.findViewById(R.id.btn_deny);
            approveBtn = (Button) itemView.findViewById(R.id.btn_approve);
            ll_notification_item = (LinearLayout) itemView.findViewById(R.id.ll_notification_item);
            llApproveDeny = (LinearLayout) itemView.findViewById(R.id.llApproveDeny);
            llAddedTopic = (LinearLayout) itemView.findViewById(R.id.llAddedTopic);
            ll_notification = (LinearLayout) itemView.findViewById(R.id.ll_notification);
            tv_Added = (TextView) itemView.findViewById(R.id.tv_Added);

             Log.i(LOG_TAG, "Adding Listener");

        }

        /**
         * Reports the click to the shared static listener, then records the adapter position and
         * redraws just that row.
         */
        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getPosition(), v);
            mSelectedItem = getAdapterPosition();
            notifyItemChanged(mSelectedItem);
        }
    }

    public NotificationAdapter(Context context, ArrayList<AllNotificationsResponsePayLoad.DataDetails> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int mViewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_adapter, parent, false);
        // The row view carries its layout id as its tag.
        view.setTag(R.layout.notification_adapter);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Only the row whose position equals expandedPosition gets the panel logic below; all
        // other rows take the final else and hide both panels.
        if (expandedPosition == position) {

            // This branch is taken when a channel id is present and is either not "0" or the type
            // is "comment post"; a missing or "0" channel id goes to the referral branches further
            // down.
            if (mDataset.get(position).getChannel_id() != null && (!mDataset.get(position).getChannel_id().equalsIgnoreCase("0")||mDataset.get(position).getNotification_type().equalsIgnoreCase("comment post"))) {
                // A pending "follow channel" request shows the approve and deny buttons and hides
                // the result line.
                if (mDataset.get(position).getChannel_id() != null && mDataset.get(position).getNotification_type().equalsIgnoreCase("follow channel") && mDataset.get(position).getReferalStatus() != null
                        && mDataset.get(position).getReferalStatus().equalsIgnoreCase("Pending")) {
                    holder.llApproveDeny.setVisibility(View.VISIBLE);
                    holder.llAddedTopic.setVisibility(View.GONE);
                } else if (mDataset.get(position).getChannel_id() != null  && mDataset.get(position).getReferalStatus() != null
                        && mDataset.get(position).getNotification_type().equalsIgnoreCase("follow channel")
                        && mDataset.get(position).getReferalStatus().equalsIgnoreCase("Approve")) {
                    // After the approve button sets the status to "Approve", the rebind lands here
                    // and shows the approved-request text in place of the buttons.
                    holder.llApproveDeny.setVisibility(View.GONE);
                    holder.llAddedTopic.setVisibility(View.VISIBLE);
                    holder.tv_Added.setText(context.getResources().getString(R.string.you_have_approved_request));
                } else if (mDataset.get(position).getChannel_id() != null && mDataset.get(position).getNotification_type().equalsIgnoreCase("follow channel") && mDataset.get(position).getReferalStatus() != null
                        && mDataset.get(position).getReferalStatus().equalsIgnoreCase("deny")) {
                    // The deny button sets the status to "deny", which leads here on rebind and
                    // shows the denied-request text.
                    holder.llApproveDeny.setVisibility(View.GONE);
                    holder.llAddedTopic.setVisibility(View.VISIBLE);
                    holder.tv_Added.setText(context.getResources().getString(R.string.you_have_denied_request));
                } else {
                    // Binding the expanded row starts the channel or post activity directly, then
                    // collapses the row so a later rebind does not start it again.
                    holder.llAddedTopic.setVisibility(View.GONE);
                    expandedPosition = -1;

                    // Re Direct to Channels and Post Details
                    if (mDataset.get(position).getPost_id().equalsIgnoreCase("0")) {
                        Intent channelDetailsIntent = new Intent(context, ChannelDetailsActivity.class);
                        channelDetailsIntent.putExtra("channelId", mDataset.get(position).getChannel_id());
                        channelDetailsIntent.putExtra("channelName", "");
                        channelDetailsIntent.putExtra("followStatus", "Y");
                        context.startActivity(channelDetailsIntent);


                    } else {
                        Intent postDetailsIntent = new Intent(context, PostDetailsActivity.class);
                        postDetailsIntent.putExtra("postId", mDataset.get(position).getPost_id());
                        context.startActivity(postDetailsIntent);

                    }
                }


            } else if (mDataset.get(position).getReferalStatus() != null && mDataset.get(position).getReferalStatus().equalsIgnoreCase("pending")) {
                // Without a usable channel id, a pending referral (case ignored) shows the approve
                // and deny buttons.
                holder.llApproveDeny.setVisibility(View.VISIBLE);
                holder.llAddedTopic.setVisibility(View.GONE);
            } else {
                // Any other referral status shows the result line: "approve" in any case gives the
                // approved text, and every other value, null included, gives the denied text,
                // since the literal is on the left of the comparison.
                holder.llApproveDeny.setVisibility(View.GONE);
                holder.llAddedTopic.setVisibility(View.VISIBLE);
                if ("approve".equalsIgnoreCase(mDataset.get(position).getReferalStatus()))
                    holder.tv_Added.setText(context.getResources().getString(R.string.you_have_approved));
                else
                    holder.tv_Added.setText(context.getResources().getString(R.string.you_have_denied));
            }
        } else {
            // Recycled holders may still show panels from an earlier expanded binding, so
            // collapsed rows hide both explicitly.
            holder.llApproveDeny.setVisibility(View.GONE);
            holder.llAddedTopic.setVisibility(View.GONE);


        }

        // The bound position is kept in this tag.
        holder.ll_notification_item.setTag(position);
        //selected item Listener
        holder.ll_notification_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The live adapter position is read instead of the bound position, which can be
                // out of date after items were added or removed; NO_POSITION means the holder no
                // longer maps to an item, so the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Marking this row expanded and rebinding every row lets the previously expanded
                // row collapse and this one take the expanded branch.
                expandedPosition = position;

                // The notification id is parsed with Integer.parseInt, so an id that is not a
                // decimal int throws NumberFormatException here.
                holder.ll_notification_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_read_navigate_60));
                ((NotificationActivity)context).readNotificationService(Integer.parseInt(mDataset.get(position).getNotification_id()),"referral");

                notifyDataSetChanged();
            }
        });


        // Deny on a pending request with a channel id sends the remove follow-status update and
        // sets the record to "deny" locally; any other case goes to the activity's referral
        // service with the button panel, expandedPosition and the whole list.
        holder.denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if(mDataset.get(position).getChannel_id()!=null && mDataset.get(position).getReferalStatus()!=null && mDataset.get(position).getReferalStatus().equalsIgnoreCase("Pending")){
                    ((NotificationActivity)context).updateFollowStatusService(context.getResources().getString(R.string.remove),mDataset.get(position).getRegId(),mDataset.get(position).getChannel_id());
                    mDataset.get(position).setReferalStatus("deny");
                }else{
                    ((NotificationActivity)context).denyOrApproveReferralService("deny", mDataset.get(position).getNotification_id(), mDataset.get(position).getTopic_id(), mDataset.get(position).getRegId(), holder.llApproveDeny, expandedPosition, mDataset);
                }
                // Rebinding lets the locally changed status show at once.
                notifyDataSetChanged();

            }
        });

        // Approve sends the approve follow-status update only for a pending request with a channel
        // id whose type is not "topic", and then sets the status to "Approve"; topic notifications
        // and other cases go to the referral service.
        holder.approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;



                if(mDataset.get(position).getChannel_id()!=null && mDataset.get(position).getReferalStatus()!=null && mDataset.get(position).getReferalStatus().equalsIgnoreCase("Pending") && !mDataset.get(position).getNotification_type().equalsIgnoreCase("topic")){
                    ((NotificationActivity)context).updateFollowStatusService(context.getResources().getString(R.string.approve),mDataset.get(position).getRegId(),mDataset.get(position).getChannel_id());
                    mDataset.get(position).setReferalStatus("Approve");
                }else{
                    ((NotificationActivity)context).denyOrApproveReferralService("approve", mDataset.get(position).getNotification_id(), mDataset.get(position).getTopic_id(), mDataset.get(position).getRegId(), holder.llApproveDeny,expandedPosition,mDataset);
                }
                notifyDataSetChanged();

            }
        });
        // Read and unread rows differ only in background; msg_status must not be null, as equals
        // is called on it.
        if (mDataset.get(position).getMsg_status().equals("read")) {
            holder.notification_message.setText(mDataset.get(position).getNotification_message());
            holder.msg_tagline.setText(mDataset.get(position).getMsg_tagline());
            // The tagline shows only for notifications without a channel id; INVISIBLE keeps its
            // space in the layout, so rows with and without it line up.
            if (mDataset.get(position).getChannel_id() == null) {
                holder.msg_tagline.setVisibility(View.VISIBLE);
            } else {
                holder.msg_tagline.setVisibility(View.INVISIBLE);
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(mDataset.get(position).getMsg_timestamp()));
                formatter.parse(formatter.format(calendar.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The relative text is built from the timestamp cut to the minute by getDateMilli.
            holder.msg_timestamp.setText(SuperCompatActivity.getTimeAgo(getDateMilli(position), context));
            holder.ll_notification_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_read_navigate_60));
        } else {
            long time = Long.parseLong(mDataset.get(position).getMsg_timestamp());
            holder.notification_message.setText(mDataset.get(position).getNotification_message());
            holder.msg_tagline.setText(mDataset.get(position).getMsg_tagline());
            if (mDataset.get(position).getChannel_id() == null) {
                holder.msg_tagline.setVisibility(View.VISIBLE);
            } else {
                holder.msg_tagline.setVisibility(View.INVISIBLE);
            }
            holder.msg_timestamp.setText(SuperCompatActivity.getTimeAgo(getDateMilli(position), context));
            holder.ll_notification_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_unread_navigate_60));
        }
    }

    /**
     * Turns the record's millisecond timestamp into the start of its minute: it formats it as GMT
     * "yyyy-MM-dd HH:mm" and parses that back, which drops seconds and milliseconds. For example
     * 90500 ms formats as "1970-01-01 00:01" and parses back to 60000. A timestamp that is not a
     * decimal long throws NumberFormatException.
     */
    private long getDateMilli(int pos) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(mDataset.get(pos).getMsg_timestamp()));
            date = formatter.parse(formatter.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * Formats a millisecond string as "dd/MM/yyyy" in the device's default time zone, printing the
     * raw value and the result to standard output.
     */
    private String MilliSecToDate(String milliSecond) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        long time = Long.parseLong(milliSecond);

        System.out.println(time);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        System.out.println(formatter.format(calendar.getTime()));
        return formatter.format(calendar.getTime());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * dataObj is inserted at index, which must be within 0 to size.
     */
    public void addItem(AllNotificationsResponsePayLoad.DataDetails dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must be within 0 to size - 1; only the removed row is notified, and rows below shift
     * up, which is why click handlers read getAdapterPosition rather than the bound position.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Receives the position and view from the holder's onClick; one static instance serves every
     * adapter.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}
