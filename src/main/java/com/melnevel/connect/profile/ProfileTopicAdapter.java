/*
 * Binds a list of profile topics to RecyclerView rows, showing each topic's name, average rating,
 * rating count, short resume and certificate count. The constructor's showDeleteEdit flag chooses
 * between two layouts. The editable one shows the delete and update buttons. The read-only one
 * shows the ll_invisible and ll_certificate sections instead. Row clicks come back through the
 * adapter. Delete opens a confirmation dialog in deleteTopic, which either refuses or hands the
 * topic to the hosting ProfileActivity. Update reads the row position from the resume view's tag
 * and opens AddTopicToProfileActivity through editTopic.
 */
package com.melnevel.connect.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.utils.RestAPI;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Retrofit;

public class ProfileTopicAdapter extends RecyclerView.Adapter<ProfileTopicAdapter.DataObjectHolder> {
    private static String LOG_TAG = "ProfileTopicAdapter";

    /**
     * The constructor stores the caller's list as is, without copying it. Changes made to that
     * list from outside must be followed by a notify call, and addItem inserts into this same
     * list.
     */
    public ArrayList<UserProfileServiceResponsePayLoad.ProfileRequestData.ProfileTopicDetails> mDataset;
    Context context;
    private boolean deleteButtonVisibility;
    private static MyClickListener myClickListener;
    /**
     * Each holder constructor and each bind overwrites these adapter-wide fields, so they refer to
     * the views of the last row handled.
     */
    LinearLayout delete_btn, update_btn,ll_rating,ll_invisible, ll_certificate;
    EditText resume_modify;
    private ProgressDialog progressDialog;
    RestAPI restAPI;
    Retrofit retrofit;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * deleteTopic later casts the context to ProfileActivity, so confirming a delete needs the
     * adapter to be built with that activity. The context also supplies the analytics instance.
     */
    public ProfileTopicAdapter(Context context, ArrayList<UserProfileServiceResponsePayLoad.ProfileRequestData.ProfileTopicDetails> myDataset, boolean showDeleteEdit) {
        mDataset = myDataset;
        this.context = context;
        this.deleteButtonVisibility = showDeleteEdit;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_topics_inflator, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // Each bind looks the views up again in this row and sets their visibility from
        // deleteButtonVisibility, so a recycled row always matches the flag.
        delete_btn = (LinearLayout) holder.itemView.findViewById(R.id.delete_btn);
        update_btn = (LinearLayout) holder.itemView.findViewById(R.id.update_btn);
        ll_invisible = (LinearLayout) holder.itemView.findViewById(R.id.ll_invisible);
        ll_certificate = (LinearLayout) holder.itemView.findViewById(R.id.ll_certificate);
        if (deleteButtonVisibility) {
            delete_btn.setVisibility(View.VISIBLE);
            update_btn.setVisibility(View.VISIBLE);
            ll_invisible.setVisibility(View.GONE);
            ll_certificate.setVisibility(View.GONE);
        } else {
            delete_btn.setVisibility(View.GONE);
            update_btn.setVisibility(View.GONE);
            ll_invisible.setVisibility(View.VISIBLE);
            ll_certificate.setVisibility(View.VISIBLE);
        }
        holder.tvTopicName.setText(mDataset.get(position).getTopicName());
        // Rating is a total, and the average is rating / ratingCount. For example, "9.0" and "2"
        // give 4.5, which "0.0" formats as "4.5". ratingCount must be integer text, or parseInt
        // throws NumberFormatException.
        double Rating = Double.parseDouble(mDataset.get(position).getRating());
        // Both operands are doubles, so a count of zero gives Infinity or NaN instead of throwing.
        // The check below replaces that text.
        double RatingCount = Integer.parseInt(mDataset.get(position).getRatingCount());
        String modanswer = new DecimalFormat("0.0").format(Rating / RatingCount);
        // DecimalFormat follows the device locale. Where the decimal separator is a comma, 4.5
        // comes out as "4,5" and is turned back into "4.5".
        if (modanswer.contains(",")) {
            modanswer = modanswer.replace(",", ".");
        }
        // A count of "0" or a total of exactly "0.0" shows "0.0" whatever the division gave.
        // Otherwise only the first three characters are kept, so "4.5" stays "4.5".
        if (mDataset.get(position).getRatingCount().equals("0") || mDataset.get(position).getRating().equals("0.0")) {
            modanswer = "0.0";
        } else {
            modanswer = modanswer.substring(0, 3);
        }
        // The certificate list must not be null here. With two certificates the label reads "2".
        if (mDataset.get(position).getCertificatesOutputPojos().size() > 0){
            holder.tv_certificate_count.setText("" + mDataset.get(position).getCertificatesOutputPojos().size());
        } else {
            holder.tv_certificate_count.setText("0");
        }
        holder.tvRatingNum.setText("" + modanswer);
        holder.tvRatingTxt.setText(mDataset.get(position).getRatingCount()+" "+context.getResources().getString(R.string.rated));
        holder.resume_update.setText(mDataset.get(position).getShortResume());
        // The update button's click handler reads this tag back to find its item, so it is set
        // again on every bind.
        holder.resume_update.setTag(position);
    }

    /**
     * The item is inserted at index in mDataset, which must be within 0 to size.
     */
    public void addItem(UserProfileServiceResponsePayLoad.ProfileRequestData.ProfileTopicDetails dataObj, int index) {
        // An index outside 0 to size throws IndexOutOfBoundsException before any notification is
        // sent.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Does not remove anything itself. It opens the same confirmation dialog as a row's delete
     * button, for the given index.
     */
    public void deleteItem(int index) {
        deleteTopic(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Finds the row's views once when the holder is created and attaches the delete and update
     * listeners. The button fields it writes belong to the adapter, and they are used right away
     * to attach listeners to this row's views.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView tvTopicName;
        TextView tvRatingNum;
        ImageView topic_cert_badge;
        TextView tv_certificate_count;
        TextView tvRatingTxt, resume_update;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvTopicName = (TextView) itemView.findViewById(R.id.tvTopicName);
            tvRatingNum = (TextView) itemView.findViewById(R.id.tvRatingNum);
            tv_certificate_count = (TextView) itemView.findViewById(R.id.tv_certificate_count);
            tvRatingTxt = (TextView) itemView.findViewById(R.id.tvRatingTxt);
            resume_update = (TextView) itemView.findViewById(R.id.resume_update);
            topic_cert_badge = (ImageView) itemView.findViewById(R.id.topic_cert_badge);
            delete_btn = (LinearLayout) itemView.findViewById(R.id.delete_btn);
            update_btn = (LinearLayout) itemView.findViewById(R.id.update_btn);
            ll_rating = (LinearLayout) itemView.findViewById(R.id.ll_rating);
            ll_invisible = (LinearLayout) itemView.findViewById(R.id.ll_invisible);
            ll_certificate = (LinearLayout) itemView.findViewById(R.id.ll_certificate);
            Log.i(LOG_TAG, "Adding Listener");
            // Each click enables collection and sets the session options before logging a
            // delete_topic event with two text entries. It then opens the delete confirmation.
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("edit_delete", "Edit Delete");
                    bundle.putString("full_text", "User selects edit delete option to remove the topic");
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setMinimumSessionDuration(5000);
                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                    mFirebaseAnalytics.logEvent("delete_topic", bundle);
                    // The position is read at click time, so it gives where the row sits now, not
                    // where it was when the holder was made.
                    deleteTopic(getPosition());

                }
            });
            update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position stored by onBindViewHolder. The cast unboxes the Integer
                    // tag, so a bind must have happened before the click.
                    int position = (int) resume_update.getTag();
                    editTopic(context, position);
                }
            });
        }
        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Builds a yes/no dialog. The position is captured when the dialog is built, and the topic is
     * looked up again with it on confirm.
     */
    private void deleteTopic(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("GAIL Connect");
        builder.setMessage(context.getResources().getString(R.string.delete_topic_body));
        builder.setPositiveButton(context.getResources().getString(R.string.yes_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A topic with a last conversation id is not deleted; a toast is shown and nothing
                // else happens. Otherwise the topic ID and refId are passed to the hosting
                // activity's topicDeleteUpdateService.
                if (mDataset.get(position).getLast_convId()!=null){
                    Toast.makeText(context, context.getResources().getString(R.string.unable_delete_topic), Toast.LENGTH_LONG).show();
                } else {
                    ((ProfileActivity) context).topicDeleteUpdateService(mDataset.get(position).getTopicID(), mDataset.get(position).refId);
                }
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Opens AddTopicToProfileActivity with this row's topic and the flag true. Any exception, such
     * as a position outside the list, is only printed.
     */
    public void editTopic(Context context, int position) {
        try {
            AddTopicToProfileActivity.startActivityToAddTopic(context, mDataset.get(position),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
