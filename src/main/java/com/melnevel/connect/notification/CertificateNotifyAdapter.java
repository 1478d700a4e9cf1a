/*
 * RecyclerView adapter for certificate request notifications, with each row built from an
 * AllCertificateNotifyRespPojo.Datum. It keeps one expandedPosition. Tapping a row marks it read
 * through NotificationActivity, expands it and rebinds all rows, and the expanded row shows either
 * approve and deny buttons or the recorded decision. The read call and both button actions go to
 * the NotificationActivity passed in as context. Tapping the requester's name opens
 * ReferralProfileActivity with that user's abuid. Timestamps are parsed from GMT text and shown
 * through getTimeAgo.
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
import com.melnevel.connect.certificate.AllCertificateNotifyRespPojo;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CertificateNotifyAdapter extends RecyclerView.Adapter<CertificateNotifyAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<AllCertificateNotifyRespPojo.Datum> mDataset;
    /**
     * Static, so a listener set on one adapter is the one every instance uses.
     */
    private static MyClickListener myClickListener;
    private int mSelectedItem;
    /**
     * Static, so each new adapter's constructor replaces the context for every instance; the click
     * handlers cast it to NotificationActivity.
     */
    private static Context context;
    /**
     * -1 means no row is expanded, since valid positions start at 0. Only one row can be expanded
     * at a time because a single index is kept.
     */
    private int expandedPosition = -1;

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView certNotifyTextView;
        private TextView certReqUserTextView;
        private TextView msg_timestamp;
        private Button denyBtn;
        private Button approveBtn;
        private LinearLayout ll_notification_item;
        private LinearLayout llCertApproveDeny;
        private LinearLayout llAddedTopic;
        private LinearLayout ll_notification;
        private TextView smeName;
        private TextView topicName;
        private TextView certName;
        private TextView tv_Added;


        public DataObjectHolder(View itemView) {
            super(itemView);
            certNotifyTextView = itemView.findViewById(R.id.cert_notify_msg);
            certReqUserTextView = itemView.findViewById(R.id.cert_req_user);
            msg_timestamp = itemView.findViewById(R.id.msg_timestamp);
            denyBtn = itemView.findViewById(R.id.btn_cert_deny);
            approveBtn = itemView.findViewById(R.id.btn_cert_approve);
            ll_notification_item = itemView.findViewById(R.id.ll_notification_item);
            llCertApproveDeny = itemView.findViewById(R.id.llCertApproveDeny);
            llAddedTopic = itemView.findViewById(R.id.llAddedTopic);

            ll_notification = itemView.findViewById(R.id.ll_notification);
            tv_Added = itemView.findViewById(R.id.tv_Added);

            Log.i(LOG_TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getPosition(), v);
            mSelectedItem = getAdapterPosition();
            notifyItemChanged(mSelectedItem);

        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;

    }

    /**
     * The list is kept by reference, not copied, so addItem and deleteItem change the caller's
     * list too.
     */
    public CertificateNotifyAdapter(Context context, ArrayList<AllCertificateNotifyRespPojo.Datum> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cert_notify_adapter, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // Only the expanded row shows an action area. A null or "pending" status, in any letter
        // case, shows the buttons. Any other status shows the result text: "approve" in any case
        // reads as approved, and every other value, such as "deny" or "rejected", reads as denied.
        if (expandedPosition == position) {
            if (mDataset.get(position).getCertificateStatus() != null && !(mDataset.get(position).getCertificateStatus().equalsIgnoreCase("pending"))) {
                holder.llCertApproveDeny.setVisibility(View.GONE);
                holder.llAddedTopic.setVisibility(View.VISIBLE);
                if (mDataset.get(position).getCertificateStatus().equalsIgnoreCase("approve")) {
                    holder.tv_Added.setText("You have Approved for this Certificate");
                } else {
                    holder.tv_Added.setText("You have Denied for this Certificate");
                }
            } else {
                holder.llCertApproveDeny.setVisibility(View.VISIBLE);
                holder.llAddedTopic.setVisibility(View.GONE);
            }
        } else {
            // Collapsed rows hide both areas explicitly, because a recycled holder may still show
            // them from an earlier bind.
            holder.llCertApproveDeny.setVisibility(View.GONE);
            holder.llAddedTopic.setVisibility(View.GONE);
        }

        // The bound position is kept in this tag.
        holder.ll_notification_item.setTag(position);
        holder.certReqUserTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler reads getAdapterPosition at click time rather than the bound
                // position, so it acts on the row's current index after inserts or removals. It
                // returns early for a row that is no longer laid out.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent openMsgDetail=new Intent(context,ReferralProfileActivity.class);
                openMsgDetail.putExtra("EXTRA_REFER_ID", String.valueOf(mDataset.get(position).getAbuid()));
                context.startActivity(openMsgDetail);
            }
        });
        holder.ll_notification_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                //For Accordian in each item of RecylerView
                expandedPosition = position;
                // The read styling is set on this holder directly, matching the read branch at the
                // end of onBindViewHolder.
                holder.llCertApproveDeny.setBackgroundResource(R.color.grey_transparent_20);
                holder.ll_notification_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_read_navigate_60));
                ((NotificationActivity) context).readNotificationService(mDataset.get(position).getCertificateNotificationId(), "cert");
                // Rebinding every row after storing the new index collapses the previously
                // expanded row and opens this one.
                notifyDataSetChanged();

            }
        });
        // The deny and approve handlers pass the same arguments except the action word: both ids
        // as strings, the current status, this row's button area, the expanded index and the whole
        // dataset.
        holder.denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ((NotificationActivity) context).denyOrApproveCertificateService("deny", String.valueOf(mDataset.get(position).getCertificateNotificationId()),
                        String.valueOf(mDataset.get(position).getUserTopicCertificateId()), mDataset.get(position).getCertificateStatus(), holder.llCertApproveDeny, expandedPosition, mDataset);
                notifyDataSetChanged();
            }
        });
        holder.approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ((NotificationActivity) context).denyOrApproveCertificateService("approve", String.valueOf(mDataset.get(position).getCertificateNotificationId()),
                        String.valueOf(mDataset.get(position).getUserTopicCertificateId()), mDataset.get(position).getCertificateStatus(), holder.llCertApproveDeny, expandedPosition, mDataset);

            }
        });
        // Joins three quoted values with string resources. With name A, certificate B and topic C
        // it reads 'A' <requested> 'B' <subtext> 'C'. <subsubString>.
        holder.certNotifyTextView.setText("'" + mDataset.get(position).getName() + "' "
                + context.getResources().getString(R.string.requested) + " '" + mDataset.get(position).getCertificateName() + "' " + context.getResources().getString(R.string.subtext) + " " + "'" + mDataset.get(position).getTopicName()
                + "'. " + (context.getResources().getString(R.string.subsubString)));

        holder.certReqUserTextView.setText("'" + mDataset.get(position).getName() + "'");

        // getDateMilli turns statusDateTime into epoch milliseconds, which
        // SuperCompatActivity.getTimeAgo formats for display.
        holder.msg_timestamp.setText(SuperCompatActivity.getTimeAgo(getDateMilli(position), context));
        // The check is case-sensitive. A null status or exactly "unread" gets the unread look and
        // a white button area, while any other value, even "Unread", is drawn as read.
        if (mDataset.get(position).getMessageStatus() != null && !mDataset.get(position).getMessageStatus().equals("unread")) {
            holder.ll_notification_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_read_navigate_60));
            holder.llCertApproveDeny.setBackgroundResource(R.color.grey_transparent_20);

        } else {
            holder.ll_notification_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_unread_navigate_60));
            holder.llCertApproveDeny.setBackgroundResource(R.color.white);


        }
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private String MilliSecToDate(String milliSeconds) {
        DateFormat simple = new SimpleDateFormat("dd/MM/yyyy");
        long epoch = Long.parseLong(milliSeconds);
        System.out.println(epoch);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epoch);
        System.out.println(simple.format(cal.getTime()));
        return (simple.format(cal.getTime()));

    }

    /**
     * statusDateTime holds the GMT time to the minute as "yyyy-MM-dd HH:mm", the form
     * NotificationActivity sorts by.
     */
    private long getDateMilli(int position) {

        // Parsing uses a fixed GMT zone so the result does not depend on the device's time zone.
        // DateFormat.parse reads from the start and can ignore trailing text, so a value with
        // seconds appended still gives the minute.
        String inputPattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = null;

        try {
            date = inputFormat.parse(mDataset.get(position).getStatusDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long output = date.getTime();
        return output;
    }

    /**
     * Inserts at index and shifts later rows down; index must be between 0 and the list size, or
     * ArrayList throws IndexOutOfBoundsException. The item-level notify keeps the insert animation
     * instead of rebinding every row.
     */
    public void addItem(AllCertificateNotifyRespPojo.Datum dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes the row at index, which must be below the list size; later rows shift up by one.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }
}
