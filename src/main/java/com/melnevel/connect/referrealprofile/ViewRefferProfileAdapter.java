/*
 * Shows one referral's topics as RecyclerView rows and lets the user start a chat, start a call,
 * or view certificates for each topic. Each row shows the topic's average rating, rating count,
 * resume and certificate count, with voice and text icons chosen from availability flags passed to
 * the constructor. The referral's identity and contact strings are fixed for each adapter instance
 * and shared by every row; only topic values come from the list. A message click saves call
 * context to the "CallData" preferences, creates a QuickBlox dialog through createDialog and opens
 * MainChatActivity. A call click saves the same context and hands off to the hosting
 * SuperCompatActivity.
 */
package com.melnevel.connect.referrealprofile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.managers.DialogsManager;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.referrealprofile.ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;
import com.google.gson.Gson;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds topic rows for a single referral. The context must be an Activity (for the chat screen)
 * and a SuperCompatActivity (for calls), because the click handlers cast it to both.
 */
public class ViewRefferProfileAdapter extends RecyclerView.Adapter<ViewRefferProfileAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private static MyClickListener myClickListener;
    /**
     * Holds the caller's list itself, not a copy, so addItem and deleteItem change the caller's
     * list too.
     */
    private ArrayList<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos> mDataset;
    Context context;
    /**
     * Flags compared case-insensitively against "y"; qbUserId and referralId must be numeric
     * strings, because the click paths parse them with Integer.parseInt.
     */
    String callAvailable, chatAvailable, referralId, name, profileImage, qbUserId;
    DialogsManager dialogsManager;
    private QBSystemMessagesManager systemMessagesManager;
    private String phoneNumber, countryCode, abuid;
    /**
     * A single progress dialog, created on first use by getProgress and reused for every later
     * chat creation.
     */
    ProgressDialog pg_dialog;

    /**
     * Caches the row views looked up from the topicadded_adapter layout.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView tvTopic;
        TextView tvNotRated, tvrate_count, tvresume;
        ImageView btnCal, btnMsg, certificate;
        LinearLayout ll_certificate;
        TextView tv_certificate_count;


        public DataObjectHolder(View itemView) {
            super(itemView);
            tvTopic = (TextView) itemView.findViewById(R.id.tvTopic);
            tvNotRated = (TextView) itemView.findViewById(R.id.tvNotRated);
            tvrate_count = (TextView) itemView.findViewById(R.id.tvrate_count);
            tvresume = (TextView) itemView.findViewById(R.id.tvresume);
            btnCal = (ImageView) itemView.findViewById(R.id.btnCal);
            btnMsg = (ImageView) itemView.findViewById(R.id.btnMsg);
            certificate = (ImageView) itemView.findViewById(R.id.certificate);
            ll_certificate = (LinearLayout) itemView.findViewById(R.id.ll_certificate);
            tv_certificate_count = (TextView) itemView.findViewById(R.id.tv_certificate_count);
            Log.i(LOG_TAG, "Adding Listener");
            // These assignments write the adapter's fields, not holder fields, so each new holder
            // replaces the shared managers. createDialog uses whichever instances were set most
            // recently. QBChatService must already be initialised by the time the first holder is
            // created.
            dialogsManager = new DialogsManager();
            systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Stores the referral's details once; every row's click handlers read these same values.
     */
    public ViewRefferProfileAdapter(Context context, String callAvailable, String chatAvailable, ArrayList<TopicOutputPojos> myDataset,
                                    String refferalId, String name, String profileImage, String qbUserId, String phoneNumber,
                                    String countryCode, String abuId) {
        mDataset = myDataset;
        this.context = context;
        this.callAvailable = callAvailable;
        this.chatAvailable = chatAvailable;
        this.referralId = refferalId;
        this.name = name;
        this.profileImage = profileImage;
        this.qbUserId = qbUserId;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.abuid = abuId;

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topicadded_adapter, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    private ViewPager mViewPager;
    private CirclePageIndicator indicator;

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // Average rating is the rating sum divided by the rating count, formatted to one decimal
        // place. For example, a rating of "9" with a count of "2" gives 4.5, shown as "4.5".
        // Non-numeric strings throw NumberFormatException here.
        String rating = new DecimalFormat("0.0").format((double) Double.parseDouble(mDataset.get(position).getTopicRating()) /
                Integer.parseInt(mDataset.get(position).getTopicRatingCount()));

        // A count of "0" makes the division above produce a non-finite double rather than throw,
        // so that result is discarded and "0.0" is shown instead.
        rating = (mDataset.get(position).getTopicRatingCount().equals("0")) ? "0.0" : rating.substring(0, 3);
        holder.tvTopic.setText(mDataset.get(position).getTopicName());
        holder.tvNotRated.setText("" + rating);
        holder.tvrate_count.setText(mDataset.get(position).getTopicRatingCount() + " " +
                context.getResources().getString(R.string.rated));
        holder.tvresume.setText(mDataset.get(position).getTopicResume());

        // The certificate strip appears only when the topic has at least one certificate; the
        // count text is set either way.
        if (mDataset.get(position).getCertificatesOutputPojos().size() > 0)
            holder.ll_certificate.setVisibility(View.VISIBLE);
        else
            holder.ll_certificate.setVisibility(View.GONE);
        holder.tv_certificate_count.setText("" + mDataset.get(position).getCertificatesOutputPojos().size());


        if (callAvailable.equalsIgnoreCase("y"))
            holder.btnCal.setImageResource(R.drawable.user_voice_32);
        else
            holder.btnCal.setImageResource(R.drawable.user_voice_disabled_32);

        // The text icon is enabled only when chat is available and the topic has no existing
        // conversation id. Otherwise it shows the disabled icon.
        if (chatAvailable.equalsIgnoreCase("y")) {
            if (mDataset.get(position).getConvId() == null)
                holder.btnMsg.setImageResource(R.drawable.user_text_32);
            else
                holder.btnMsg.setImageResource(R.drawable.user_text_disabled_32);
        } else {
            holder.btnMsg.setImageResource(R.drawable.user_text_disabled_32);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Listeners are set again on every bind, and each click reads the row's current adapter
        // position.
        holder.btnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time instead of the bound position, so inserts and
                // removals after binding still map the click to the right topic. NO_POSITION means
                // the row is being removed, so the click is ignored.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                // The same two conditions used for the icon choice decide whether a click creates
                // a chat or only shows the unavailable toast.
                if (chatAvailable.equalsIgnoreCase("y")) {
                    if (mDataset.get(position).getConvId() == null) {
                        // Saves the conversation context (referral id and owner name as
                        // single-element JSON arrays, image, topic, and an empty group name) for
                        // later screens to read. commit writes synchronously, so the values are
                        // stored before the dialog is created.
                        SharedPreferences preferences = context.getSharedPreferences("CallData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        ArrayList<String> referralIds = new ArrayList<>();
                        ArrayList<String> ownerNames = new ArrayList<>();
                        referralIds.add(referralId);
                        ownerNames.add(name);

                        Gson gson = new Gson();
                        String referralIdStr = gson.toJson(referralIds);
                        editor.putString("referralId", referralIdStr);
                        editor.putString("imageUrl", profileImage);
                        editor.putString("topicId", mDataset.get(position).getTopicId());
                        editor.putString("topicName", mDataset.get(position).getTopicName());
                        editor.putString("ownerName", gson.toJson(ownerNames));
                        editor.putString("groupName", "");
                        editor.commit();

                        // The dialog's participants are the logged-in user from stored preferences
                        // plus the referral's QuickBlox user, built from the numeric id alone.
                        ArrayList<QBUser> selectedUsers = new ArrayList<>();
                        selectedUsers.add(SharedPreferencesUtil.getQbUser());

                        QBUser qbUser = new QBUser();
                        qbUser.setId(Integer.parseInt(qbUserId));
                        selectedUsers.add(qbUser);
                        createDialog(selectedUsers, position);
                    } else
                        Toast.makeText(context, name + " " + context.getResources().getString(R.string.unAvailable), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, name + " " + context.getResources().getString(R.string.unAvailable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.btnCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is resolved at click time, as in the message handler.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (callAvailable.equalsIgnoreCase("y")) {
                    // Writes the same "CallData" entries as the chat path, so call and chat flows
                    // read an identical layout from these preferences.
                    SharedPreferences preferences = context.getSharedPreferences("CallData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    ArrayList<String> referralIds = new ArrayList<>();
                    ArrayList<String> ownerNames = new ArrayList<>();
                    referralIds.add(referralId);
                    ownerNames.add(name);

                    Gson gson = new Gson();
                    String referralIdStr = gson.toJson(referralIds);
                    editor.putString("referralId", referralIdStr);
                    editor.putString("imageUrl", profileImage);
                    editor.putString("topicId", mDataset.get(position).getTopicId());
                    editor.putString("topicName", mDataset.get(position).getTopicName());
                    editor.putString("ownerName", gson.toJson(ownerNames));
                    editor.putString("groupName", "");
                    editor.commit();


                    // Marks the static application flag before the call starts, then passes the
                    // single QuickBlox id with the country code and phone number to the host
                    // activity's callDialog.
                    ApplicationContext.conversionStratedExpString = "no";
                    ArrayList<Integer> qbUsers = new ArrayList<>();
                    qbUsers.add(Integer.parseInt(qbUserId));
                    ((SuperCompatActivity) context).callDialog(context, qbUsers, countryCode, phoneNumber);
                } else {
                    Toast.makeText(context, name + " " + context.getResources().getString(R.string.unAvailable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.ll_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is resolved at click time, as in the handlers above.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                customCertificateAlert(position);
            }
        });
    }

    /**
     * Opens a cancelable, untitled dialog that pages through the topic's certificates. Its window
     * is widened to match the parent and centered.
     */
    private void customCertificateAlert(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.certificate_alert);

        // Copies the dialog window's current attributes, then overrides width, height and gravity.
        // They are applied just before show so the layout takes effect.
        WindowManager.LayoutParams layoutParams3 = new WindowManager.LayoutParams();
        layoutParams3.copyFrom(dialog.getWindow().getAttributes());
        layoutParams3.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams3.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams3.gravity = Gravity.CENTER;
        // Overwrites the adapter's pager and indicator fields each time a certificate dialog
        // opens, so they always refer to the latest dialog.
        mViewPager = (ViewPager) dialog.findViewById(R.id.certificate_viewpager);
        mViewPager.setAdapter(new CertificateViewPager(context, mDataset.get(position).getCertificatesOutputPojos(), mDataset.get(position).getTopicName()));
        indicator = (CirclePageIndicator) dialog.findViewById(R.id.indicator);
        // The page indicator is attached only when there are two or more certificates; with a
        // single page it stays unbound.
        if (mDataset.get(position).getCertificatesOutputPojos().size() > 1) indicator.setViewPager(mViewPager);

        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_back);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setAttributes(layoutParams3);
        dialog.show();
    }

    /**
     * Creates a chat dialog with the selected users and opens it
     * for the topic at the given position.
     *
     * @param selectedUsers
     */
    public void createDialog(ArrayList<QBUser> selectedUsers, final int position) {
        // The progress dialog is shown before the asynchronous request and dismissed in both the
        // success and error callbacks.
        getProgress();
        ChatHelper.getInstance().createDialogWithSelectedUsers(selectedUsers, name,
                new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle args) {
                        // The referral id is parsed into a one-element list that is passed to the
                        // chat screen as its participant list.
                        ArrayList<Integer> intList = new ArrayList<>();
                        intList.add(Integer.parseInt(referralId));
                        // Announces the new dialog through the system messages manager before
                        // opening the chat screen. The dialog id from the server result identifies
                        // the conversation.
                        dialogsManager.sendSystemMessageAboutCreatingDialog(systemMessagesManager, dialog);
                        // Starts the chat for a result with request code 165, which the host
                        // activity's result handling can match. The topic's values are read from
                        // the list at the position captured at click time.
                        MainChatActivity.startForResult((Activity) context, 165, dialog.getDialogId(), name,
                                "open", chatAvailable, callAvailable,
                                profileImage, intList, qbUserId, mDataset.get(position).getTopicId(),
                                mDataset.get(position).getTopicName(), "0", abuid, "private", phoneNumber, countryCode);
                        dismissProgress();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        dismissProgress();
                        Toast.makeText(context, "Unable to connect QB", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Creates the dialog only the first time and shows it only if it is hidden, so repeated calls
     * never stack progress dialogs.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(context);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Safe to call before any progress dialog exists; it then does nothing.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    /**
     * Inserts into the shared list and notifies only that row, so the other rows are not rebound.
     * An index beyond the list size throws IndexOutOfBoundsException.
     */
    public void addItem(TopicOutputPojos dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes the row at the index and notifies only that removal; an index outside the list
     * throws IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Lists a topic's certificates, one row each, with the topic name repeated on every row. It is
     * an inner class, so each instance is tied to an adapter instance.
     */
    public class CertificateDetailsAdapter extends RecyclerView.Adapter<CertificateDetailsAdapter.MyViewHolder> {

        private List<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos.CertificatesOutputPojo> certificationList;
        private String topicName;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView topic_name, certificaio_name, certificaio_date;

            public MyViewHolder(View view) {
                super(view);
                topic_name = (TextView) view.findViewById(R.id.topic_name);
                certificaio_name = (TextView) view.findViewById(R.id.certificaio_name);
                certificaio_date = (TextView) view.findViewById(R.id.certificaio_date);

            }
        }

        /**
         * Keeps the given certificate list as is; the row count follows its size.
         */
        public CertificateDetailsAdapter(List<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos.CertificatesOutputPojo> certificationList, String topicName) {
            this.certificationList = certificationList;
            this.topicName = topicName;
        }

        @Override
        public CertificateDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.certificate_details_list, parent, false);

            return new CertificateDetailsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CertificateDetailsAdapter.MyViewHolder holder, int position) {
            // Each row shows the topic name passed to the constructor plus that certificate's name
            // and date text.
            ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos.CertificatesOutputPojo certificatesOutputPojo = certificationList.get(position);
            holder.topic_name.setText(topicName);
            holder.certificaio_name.setText(certificatesOutputPojo.getCertificateName());
            holder.certificaio_date.setText(certificatesOutputPojo.getDateTime());
        }

        @Override
        public int getItemCount() {
            return certificationList.size();
        }
    }

    /**
     * The row count always follows the current size of the shared topic list.
     */
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }


}
