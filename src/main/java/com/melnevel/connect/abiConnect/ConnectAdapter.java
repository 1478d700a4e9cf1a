/*
 * Shows a list of topic owners in a RecyclerView and lets the user filter them by name, open a
 * one-to-one chat, place a call or open a profile. The constructor drops the logged-in user,
 * matched by the "regid" in the LogInData preferences, and keeps a full copy in mFinalDataset.
 * mDataset holds the rows on screen and is rebuilt by filter. Before handing off, the chat and
 * call icons save the chosen owner into the "CallData" preferences; the chat icon then calls
 * createDialog, and the call icon calls the host activity's callDialog.
 */
package com.melnevel.connect.abiConnect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.managers.DialogsManager;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ConnectAdapter extends RecyclerView.Adapter<ConnectAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Rows currently shown. This is the same list object the caller passed in, so filter and the
     * constructor's removal change the caller's list too.
     */
    private List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> mDataset;
    /**
     * Full set of rows, minus the logged-in user, that filter rebuilds mDataset from.
     */
    private List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> mFinalDataset;


    /**
     * Static, so the listener last set on any ConnectAdapter instance is the one every holder
     * calls.
     */
    private static MyClickListener myClickListener;
    Activity context;
    List<Integer> selectedVal;
    String regid;
    private int topicId;

    private String topicName;


    /**
     * Rebuilds mDataset from mFinalDataset with a case-insensitive substring match on the name,
     * using the default locale. For example, "RAM" becomes "ram" and keeps a name such as
     * "Sriram". An empty string restores every row.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mFinalDataset);
        } else {
            for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos search : mFinalDataset) {
                if (search.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDataset.add(search);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Non-static so that its constructor can set the adapter's dialogsManager and
     * systemMessagesManager fields.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView connTv1, connTv2, tvRegister, tvCertified;
        ImageView call_img, msg_img, profile, option_img;
        CheckBox checkBox;
        Button ratingTagBtn;


        public DataObjectHolder(View itemView) {
            super(itemView);
            connTv1 = (TextView) itemView.findViewById(R.id.tvName1);
            connTv2 = (TextView) itemView.findViewById(R.id.tvRated);
            tvCertified = (TextView) itemView.findViewById(R.id.tvCertified);
            tvRegister = (TextView) itemView.findViewById(R.id.tvregister);
            ratingTagBtn = (Button) itemView.findViewById(R.id.rating_tag);
            profile = (ImageView) itemView.findViewById(R.id.profileImage);
            call_img = (ImageView) itemView.findViewById(R.id.call_img);
            msg_img = (ImageView) itemView.findViewById(R.id.msg_img);
            option_img = (ImageView) itemView.findViewById(R.id.option_img);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // The selection checkbox from the shared layout is always hidden in this list.
            checkBox.setVisibility(View.GONE);
            // createDialog needs these two managers, so they are only set once at least one holder
            // has been created.
            dialogsManager = new DialogsManager();
            systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();


        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getPosition(), v);
        }

    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        ConnectAdapter.myClickListener = myClickListener;
    }

    public ConnectAdapter(Activity context, List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> myDataset, String topicName, int topicId) {
        mDataset = myDataset;
        this.context = context;
        this.topicName = topicName;
        this.topicId = topicId;
        mFinalDataset = new ArrayList<>();
        selectedVal = new ArrayList<>();


        // Reads the logged-in user's id from the encrypted LogInData preferences. If none is
        // stored, the default "" is used and no row is removed.
        ObscuredSharedPreferences preferences = ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE);
        regid = preferences.getString("regid", "");
        int size = myDataset.size();
        // Drop the logged-in user from the list of owners
        Iterator<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> iterator = myDataset.iterator();
        while (iterator.hasNext()) {
            SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos searchresultpojo = iterator.next();
            if (searchresultpojo.getRegId().equals(regid))
                iterator.remove();
        }
        // Copied only after the removal, so filter can never bring the logged-in user back.
        mFinalDataset.addAll(myDataset);
        Log.v("Tag", "this.mDataset Val==" + this. mDataset.size());
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.connect_adapter, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Rows flagged "y" get the full card with rating, certificate mark and call/chat icons.
        // Other rows show the register label with both icons disabled and no rating.
        if (mDataset.get(position).getfRegister().equalsIgnoreCase("y")) {

            double totalPoints;
            holder.tvCertified.setVisibility(View.VISIBLE);
            holder.connTv2.setVisibility(View.VISIBLE);
            holder.msg_img.setVisibility(View.VISIBLE);
            holder.call_img.setVisibility(View.VISIBLE);
            holder.option_img.setVisibility(View.VISIBLE);
            holder.ratingTagBtn.setVisibility(View.VISIBLE);
            holder.tvRegister.setVisibility(View.GONE);


            // Average rating = total rating / count. For example, "9.0" / "2" gives 4.5. With a
            // count of "0" the double division gives infinity or NaN rather than throwing, and the
            // check below replaces the text with "0.0".
            totalPoints = (Double.parseDouble(mDataset.get(position).getRating())) / (Integer.parseInt(mDataset.get(position).getRatingCount()));
            holder.connTv1.setText(mDataset.get(position).getName().trim());

            boolean isCertificate_Exist = false;
            // The red name and certified label appear only if this owner's entry for the current
            // topicId has its certificate flag set. Topic ids are compared as strings.
            for (int i = 0; i < mDataset.get(position).getTopicPojos().size(); i++) {

                if ((String.valueOf(topicId)).equalsIgnoreCase(mDataset.get(position).getTopicPojos().get(i).getTopicId()))
                    if (mDataset.get(position).getTopicPojos().get(i).isfCertificate()) {
                        isCertificate_Exist = true;
                        break;
                    }
            }

            if (isCertificate_Exist) {
                holder.tvCertified.setVisibility(View.VISIBLE);
                holder.connTv1.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.tvCertified.setVisibility(View.GONE);
                holder.connTv1.setTextColor(context.getResources().getColor(R.color.text_normal));
            }


            // "#.0" keeps one decimal place, so 14.0/3 = 4.666… is shown as "4.7". Longer results
            // are cut to their first three characters.
            DecimalFormat df = new DecimalFormat("#.0");
            String r = df.format(totalPoints);
            if (mDataset.get(position).getRatingCount().equals("0") || mDataset.get(position).getRating().equals("0.0"))
                r = "0.0";
            else
                r = r.length() > 3 ? r.substring(0, 3) : r;


            holder.ratingTagBtn.setText(String.valueOf(r));
            Glide.with(context)
                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + mDataset.get(position).getProfileImage())
                    .placeholder(R.drawable.dp_default)
                    .error(R.drawable.dp_default)
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.profile);
            // A "y" call availability gives the enabled voice icon. Any other value gives the
            // disabled one, but the click handler below still checks the flag itself.
            if (mDataset.get(position).getCallAvailability().equalsIgnoreCase("y")) {

                holder.call_img.setImageResource(R.drawable.user_voice_32);
            } else {
                holder.call_img.setImageResource(R.drawable.user_voice_disabled_32);
            }
            if (mDataset.get(position).getChatAvailability().equalsIgnoreCase("y")) {
                holder.msg_img.setImageResource(R.drawable.user_text_32);
                // A non-empty last conversation id means a chat is already running. The icon is
                // shown disabled and the subtitle reads "on going" instead of the rating.
                if (mDataset.get(position).getLast_convId().length() != 0) {
                    holder.msg_img.setImageResource(R.drawable.user_text_disabled_32);
                    holder.connTv2.setText(context.getResources().getString(R.string.on_going));

                } else {
                    holder.msg_img.setImageResource(R.drawable.user_text_32);
                    holder.connTv2.setText(context.getResources().getString(R.string.rated) + " " + r + " (" + mDataset.get(position).getRatingCount() + " " + context.getResources().getString(R.string.rated) + ")");
                }
            } else {
                holder.msg_img.setImageResource(R.drawable.user_text_disabled_32);
            }
        } else {
            holder.connTv1.setText(mDataset.get(position).getName().trim());
            holder.tvCertified.setVisibility(View.GONE);
            holder.connTv2.setVisibility(View.GONE);
            holder.msg_img.setVisibility(View.VISIBLE);
            holder.call_img.setVisibility(View.VISIBLE);
            holder.tvRegister.setVisibility(View.VISIBLE);
            holder.option_img.setVisibility(View.VISIBLE);
            holder.ratingTagBtn.setVisibility(View.GONE);
            holder.msg_img.setImageResource(R.drawable.user_text_disabled_32);
            holder.call_img.setImageResource(R.drawable.user_voice_disabled_32);

        }


        // A new chat is started only when chat is "y" and there is no ongoing conversation. When
        // chat is "n" an alert is shown. An ongoing conversation makes the tap do nothing.
        holder.msg_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDataset.get(position).getChatAvailability() != null && mDataset.get(position).getLast_convId() != null && mDataset.get(position).getChatAvailability().equalsIgnoreCase("y") && mDataset.get(position).getLast_convId().length() == 0) {

                    // These "CallData" entries describe the chosen owner to later screens. The ids
                    // and names are stored as JSON arrays with one element, for example ["123"].
                    SharedPreferences prefs = context.getSharedPreferences("CallData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    List<String> refrenceId = new ArrayList<>();
                    List<String> ownerName = new ArrayList<>();
                    refrenceId.add(mDataset.get(position).getRegId());
                    ownerName.add(mDataset.get(position).getName());
                    Gson gson = new Gson();
                    editor.putString("referralId", gson.toJson(refrenceId));
                    editor.putString("imageUrl", mDataset.get(position).getProfileImage());
                    editor.putString("topicId", String.valueOf(topicId));
                    editor.putString("topicName", topicName);
                    editor.putString("ownerName", gson.toJson(ownerName));
                    editor.putString("groupName", "");
                    editor.commit();

                    // The dialog members are the current chat user plus a user object carrying
                    // only the owner's chat id. getUserIdQB must parse as an int, or parseInt
                    // throws.
                    ArrayList<QBUser> arrUsers = new ArrayList<>();
                    arrUsers.add(SharedPreferencesUtil.getQbUser());
                    QBUser qbUser = new QBUser();
                    qbUser.setId(Integer.parseInt(mDataset.get(position).getUserIdQB()));
                    arrUsers.add(qbUser);
                    createDialog(arrUsers, mDataset.get(position));

                } else {
                    if (mDataset.get(position).getChatAvailability() != null && mDataset.get(position).getChatAvailability().equalsIgnoreCase("n")) {
                        DialogClass.createDAlertDialog(context, mDataset.get(position).getName() + context.getResources().getString(R.string.unAvailable), "tst", 100);
                    }
                }

            }
        });
        // The call path writes the same "CallData" entries and then hands off to the host
        // activity, so the adapter must be hosted by a SuperCompatActivity or the cast fails.
        holder.call_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDataset.get(position).getCallAvailability() != null && mDataset.get(position).getCallAvailability().equalsIgnoreCase("y")) {


                    SharedPreferences prefs = context.getSharedPreferences("CallData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    List<String> refrenceId = new ArrayList<>();
                    List<String> ownerName = new ArrayList<>();
                    refrenceId.add(mDataset.get(position).getRegId());
                    ownerName.add(mDataset.get(position).getName());

                    Gson gson = new Gson();
                    editor.putString("referralId", gson.toJson(refrenceId));
                    editor.putString("imageUrl", mDataset.get(position).getProfileImage());
                    editor.putString("topicId", String.valueOf(topicId));
                    editor.putString("topicName", topicName);
                    editor.putString("ownerName", gson.toJson(ownerName));
                    editor.putString("groupName", "");
                    editor.commit();
                    ApplicationContext.conversionStratedExpString = "no";
                    ArrayList<Integer> al = new ArrayList<>();
                    al.add(Integer.parseInt(mDataset.get(position).getUserIdQB()));
                    ((SuperCompatActivity) context).callDialog(context, al, mDataset.get(position).getCountryCode(), mDataset.get(position).getPhoneNumber());
                } else {
                    DialogClass.createDAlertDialog(context, mDataset.get(position).getName() + context.getResources().getString(R.string.unAvailable), "tst", 100);
                }


            }
        });
        // Opens the owner's profile. It does not depend on any availability flag.
        holder.option_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID", mDataset.get(position).getAbuid());
                context.startActivity(intent);
            }
        });
    }


    DialogsManager dialogsManager;
    private QBSystemMessagesManager systemMessagesManager;
    ProgressDialog pg_dialog;

    /**
     * Shows the progress dialog, then asks ChatHelper to create a dialog named after the owner. On
     * success it sends the system message announcing the new dialog and opens MainChatActivity
     * with request code 165 and the "open"/"private" parameters. Either outcome dismisses the
     * progress dialog, and an error also shows an alert.
     */
    public void createDialog(final ArrayList<QBUser> arrUsers, final SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos mDialogVal) {
        getProgress();
        ChatHelper.getInstance().createDialogWithSelectedUsers(arrUsers, mDialogVal.getName(), new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                ArrayList<Integer> list = new ArrayList<>();
                // The chat screen is given the owner's registration id, not the chat user id that
                // was used to build the dialog.
                list.add(Integer.parseInt(mDialogVal.getRegId()));
                dialogsManager.sendSystemMessageAboutCreatingDialog(systemMessagesManager, dialog);

                MainChatActivity.startForResult(context, 165,
                        dialog.getDialogId(), mDialogVal.getName(), "open",
                        mDialogVal.getChatAvailability(), mDialogVal.getCallAvailability(),
                        mDialogVal.getProfileImage(), list, mDialogVal.getUserIdQB(), String.valueOf(topicId), topicName, "0", mDialogVal.getAbuid(), "private", mDialogVal.getPhoneNumber(), mDialogVal.getCountryCode());
                dismissProgress();
            }

            @Override
            public void onError(QBResponseException e) {
                dismissProgress();
                DialogClass.createDAlertDialog(context, context.getResources().getString(R.string.no_topic) + "", "tst", 100);
            }

        });
    }

    /**
     * Creates the progress dialog once and reuses it, calling show only if it is not already
     * showing, so repeated taps don't stack dialogs.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(context);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }

    }

    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }

    /**
     * Inside ConnectScreenActivity the list shows at most five rows, for example 5 of 12. Other
     * hosts show every row.
     */
    @Override
    public int getItemCount() {
        if (context instanceof ConnectScreenActivity) {
            if (mDataset.size() > 5) {
                return 5;
            } else {
                return mDataset.size();
            }
        }
        return mDataset.size();
    }


    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
