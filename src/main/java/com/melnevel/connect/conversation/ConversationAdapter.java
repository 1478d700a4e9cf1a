/*
 * Binds a list of conversation records to RecyclerView rows and opens the chat screen when a row
 * is tapped. Conversations whose status is "close" are removed from the list once, in the
 * constructor. Each bound row shows a relative time, a Q or A marker, the latest message (with a
 * sender prefix for groups), and a name and avatar. Tapping a row writes the conversation details
 * to the "CallData" preferences. It may then post a read-status update to the server, launches
 * MainChatActivity, and refills the static ApplicationContext.adviceGivens list.
 * onCreateViewHolder loads the osp preferences that onBindViewHolder then reads.
 */
package com.melnevel.connect.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ConUpdateReqPayLoadServ;
import com.melnevel.connect.utils.ConUpdateResPayLoadServ;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The adapter keeps the caller's list by reference, not a copy. The constructor's removals
 * therefore shrink the caller's list too, and later changes to that list show up here on the next
 * bind.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.DataObjectHolder> {


    /**
     * Activity used for resources, Glide loads, both preference stores, error dialogs and as the
     * parent that launches the chat screen.
     */
    private Activity context;
    /**
     * Row data. Every adapter position indexes straight into this list, and getItemCount reports
     * its size after closed conversations are removed.
     */
    private List<ConversationResponsePayLoad.Datum> myDataset;

    /**
     * Assigned in onCreateViewHolder, not in the constructor. Binding relies on a holder having
     * been created first, which RecyclerView ensures before it binds a row.
     */
    private ObscuredSharedPreferences osp;

    /**
     * Both are rebuilt from scratch on each updateChatReadData call, so they only hold the values
     * from the latest call.
     */
    Retrofit retrofit;
    RestAPI restAPI;


    /**
     * Registration id passed in by the caller. Binding compares it with the asker id to choose Q
     * or A and with the latest sender to choose the "you" prefix. The non-group click branch also
     * tests it before choosing which side is the other party.
     */
    String regId;

    /**
     * Looks up each row's child views once when the row is inflated, so binding does not search
     * the view tree again for recycled rows.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout chatLinearLayoutId;
        TextView tv_name, tv_time, tv_qa, tvconv4, onOfflineTxtId;
        ImageView imageView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            chatLinearLayoutId = (LinearLayout) itemView.findViewById(R.id.chatLinearLayoutId);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_qa = (TextView) itemView.findViewById(R.id.tv_qa);
            tvconv4 = (TextView) itemView.findViewById(R.id.tvconv4);
            onOfflineTxtId = (TextView) itemView.findViewById(R.id.onOfflineTxtId);
            imageView = (ImageView) itemView.findViewById(R.id.imgConv);
        }

    }


    /**
     * Filtering happens only here, so items added to the list later are shown even if closed.
     * Example: statuses "open", "CLOSE" and null leave two items, because the match ignores case
     * and a null status is kept.
     */
    public ConversationAdapter(List<ConversationResponsePayLoad.Datum> myDataset, String regid, Activity context) {
        this.myDataset = myDataset;
        this.regId = regid;
        this.context = context;

        // closed conversations are not shown
        Iterator<ConversationResponsePayLoad.Datum> it = myDataset.iterator();
        while (it.hasNext()) {
            ConversationResponsePayLoad.Datum datum = it.next();
            if (datum.getConvStatus() != null && datum.getConvStatus().equalsIgnoreCase("close")) {
                it.remove();
            }
        }
    }

    @Override
    public ConversationAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conversation_adapter, parent, false);
        // Runs for every new holder, re-reading the "LogInData" preferences each time one is
        // created.
        osp = ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);

        return dataObjectHolder;
    }

    /**
     * Sets the time, marker and message on every call. Name and image are set only when access is
     * non-null, so with a null access a recycled row keeps the name and image from its previous
     * binding.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {


        osp.getString("useridqb", "");


        // The timestamp is read as "year-month-day hour:minute" on a 24-hour clock, interpreted in
        // GMT. The resulting instant is that wall time in GMT, whatever the device zone is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date convertedDate = null;

        try {
            // A string that does not match the pattern raises ParseException, which is caught and
            // leaves convertedDate null, so the else branch below runs.
            convertedDate = simpleDateFormat.parse(myDataset.get(position).getTimestamp());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A parseable timestamp writes its label to tv_time; otherwise tv_time is cleared.
        if (convertedDate != null) {
            // Milliseconds since the epoch, the unit getTimeAgo takes.
            long timeMills = convertedDate.getTime();

            CharSequence relavetime1 = DateUtils.getRelativeTimeSpanString(timeMills, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            relavetime1.toString();


            // The visible label comes from SuperCompatActivity.getTimeAgo, given the instant and
            // the Activity.
            String timeAgo = SuperCompatActivity.getTimeAgo(timeMills, context);

            holder.tv_time.setText(timeAgo);
        } else {
            // Clearing matters for recycled rows; without it a row with a bad timestamp would show
            // the previous item's time.
            holder.tv_time.setText("");
        }


        // Exact, case-sensitive match: " Q " when the current user asked in this conversation, " A
        // " otherwise.
        if (myDataset.get(position).getAdviceAskedId().equals(regId)) {

            holder.tvconv4.setText(" Q ");

        } else {
            holder.tvconv4.setText(" A ");
        }

        // Default message text. The group branch below may replace it with a prefixed version.
        holder.tv_qa.setText(myDataset.get(position).getRecentCovMsg());


        // Group rows show the group name and the fixed group drawable instead of a remote avatar.
        if (myDataset.get(position).getAccess() != null && myDataset.get(position).getAccess().equalsIgnoreCase("group")) {

            holder.tv_name.setText(myDataset.get(position).getGroupName());
            holder.imageView.setImageResource(R.drawable.group_img);

            // The prefix is chosen in order: the current user gets the "you" string, then the
            // asker gets their name, then any matching advice giver. Example: sender "7" with
            // regId "7" gives the "you" text, " : ", then the message.
            if (myDataset.get(position).getRecentConvSender().equalsIgnoreCase(regId)) {

                holder.tv_qa.setText(context.getResources().getString(R.string.you) + " : " + myDataset.get(position).getRecentCovMsg());

            } else if (myDataset.get(position).getRecentConvSender().equalsIgnoreCase(myDataset.get(position).getAdviceAskedId())) {

                holder.tv_qa.setText(myDataset.get(position).getName() + " : " + myDataset.get(position).getRecentCovMsg());

            }
            else {

                // The loop does not stop at the first match, so if several givers share the sender
                // id the last one's name wins. If none match, the unprefixed text set earlier
                // stays.
                for (ConversationResponsePayLoad.AdviceGiven adviceGiven : myDataset.get(position).getAdviceGivens()) {

                    if (adviceGiven.getAdviceGivenId().equalsIgnoreCase(myDataset.get(position).getRecentConvSender())) {
                        holder.tv_qa.setText(adviceGiven.getName() + " : " + myDataset.get(position).getRecentCovMsg());

                    }

                }

            }

        } else if (myDataset.get(position).getAccess() != null && !myDataset.get(position).getAccess().equalsIgnoreCase("group")) {

            // The other user asked here, so the row shows the asker's name and profile image.
            if (!myDataset.get(position).getAdviceAskedId().equals(regId)) {

                holder.tv_name.setText(myDataset.get(position).getName());

                // The URL is BASE_URL + "/images/GAILCONNECT/" + the file name; for "a.jpg" it
                // ends in "/images/GAILCONNECT/a.jpg". dp_default shows while loading and on
                // error, and the image is resized to 200 by 200.
                Glide.with(context)
                        .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+myDataset.get(position).getProfileImage())
                        .placeholder(R.drawable.dp_default)
                        .error(R.drawable.dp_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(200, 200)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);

            }

            else {


                // The current user asked here. A single advice giver is shown by name and image.
                if (myDataset.get(position).getAdviceGivens().size() == 1) {

                    holder.tv_name.setText(myDataset.get(position).getAdviceGivens().get(0).getName());

                    Glide.with(context)
                            .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+myDataset.get(position).getAdviceGivens().get(0).getProfileImg())
                            .placeholder(R.drawable.dp_default)
                            .error(R.drawable.dp_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(200, 200)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.imageView);

                } else {
                    // With zero or several givers there is no single person to show, so the name
                    // is blanked and the default picture is used.
                    holder.tv_name.setText("");
                    // Cancelling any pending Glide request on this recycled view stops a late load
                    // from replacing the default picture set next.
                    Glide.clear(holder.imageView);
                    holder.imageView.setImageResource(R.drawable.dp_default);
                }


            }


        }


        // The listener captures the position given at this bind and reads myDataset at that index
        // when tapped.
        holder.chatLinearLayoutId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stores the conversation's referral ids, names, image, topic, group and caller
                // name under fixed keys in the "CallData" preferences.
                final SharedPreferences pref = context.getSharedPreferences(
                        "CallData", 0); // 0 - for private mode
                final SharedPreferences.Editor editor = pref.edit();

                final ArrayList<String> referreerId = new ArrayList<>();
                final ArrayList<String> name = new ArrayList<>();


                // Group branch: every advice giver's id and name goes into the lists. Inside this
                // branch access is "group", so each ternary below takes its group side.
                if (myDataset.get(position).getAccess() != null && myDataset.get(position).getAccess().equalsIgnoreCase("group")) {
                    //MUST BE GROUP

                    for (ConversationResponsePayLoad.AdviceGiven adviceGiven : myDataset.get(position).getAdviceGivens()) {

                        referreerId.add(adviceGiven.getAdviceGivenId());
                        name.add(adviceGiven.getName());

                    }

                    Gson gson = new Gson();
                    // Gson writes the ids as a JSON array; ids "4" and "9" become ["4","9"].
                    String json = gson.toJson(referreerId);
                    editor.putString("referralId", json);

                    String imageUrl = ( myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "http://" : myDataset.get(position).getAdviceGivens().get(0).getProfileImg();
                    editor.putString("imageUrl", imageUrl);
                    editor.putString("topicId",  myDataset.get(position).getConvTopicId());
                    editor.putString("topicName",  myDataset.get(position).getConvTopic());

                    String json1 = gson.toJson(name);
                    editor.putString("ownerName", json1);
                    String groupName = ( myDataset.get(position).getAccess().equalsIgnoreCase("group")) ?  myDataset.get(position).getGroupName() : "";
                    editor.putString("groupName", groupName);
                    String callerName = ( myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "this is group" :  myDataset.get(position).getAdviceGivens().get(0).getName();
                    editor.putString("callerName", callerName);
                    // commit writes synchronously, so the values are stored before the chat screen
                    // is launched further down.
                    editor.commit();



                    // Re-reads the login id under key "regid"; inside this block it hides the
                    // regId field.
                    final String regId = ObscuredSharedPreferences.getPrefs(context, "LogInData",
                            Context.MODE_PRIVATE).getString("regid", "");

                    // A read update is sent only when the latest message came from someone else
                    // and its status is "unread", ignoring case.
                    if (!(regId.equalsIgnoreCase(myDataset.get(position).getRecentConvSender()))) {

                        if (myDataset.get(position).getRecentConvStatus().equalsIgnoreCase("unread")) {

                            updateChatReadData(myDataset.get(position).getConvId(), myDataset.get(position).getRecentCovMsg(), myDataset.get(position).getTimestamp(), myDataset.get(position).getRecentConvSender(), "read");
                        }

                    }
                    // Ids are parsed as integers; "42" becomes 42, and a non-numeric id throws
                    // NumberFormatException, ending the click before the chat screen opens.
                    ArrayList<Integer> adviceGivenList = new ArrayList<Integer>();

                    for (ConversationResponsePayLoad.AdviceGiven adviceGiven : myDataset.get(position).getAdviceGivens()) {

                        adviceGivenList.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));

                    }

                    MainChatActivity.startForResult(context, 165, myDataset.get(position).getConvId(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getAdviceGivens().get(0).getName(), myDataset.get(position).getConvStatus(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "y" : myDataset.get(position).getAdviceGivens().get(0).getChatAvailability(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "y" : myDataset.get(position).getAdviceGivens().get(0).getCallAvailability(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "http://" : myDataset.get(position).getAdviceGivens().get(0).getProfileImg(), adviceGivenList, (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "12345" : myDataset.get(position).getAdviceGivens().get(0).getUserIdQB(), myDataset.get(position).getConvTopicId(), myDataset.get(position).getConvTopic(), myDataset.get(position).getAdviceAskedId(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getAdviceGivens().get(0).getAbuid(), myDataset.get(position).getAccess(), myDataset.get(position).getPhoneNumber(), myDataset.get(position).getCountryCode());



                } else if (myDataset.get(position).getAccess() != null && !myDataset.get(position).getAccess().equalsIgnoreCase("group")) {

                    //Check who has initiated  the chat.
                    // If logged-in user has initiated the chat then referrerId will be advisegivenId
                    //Else referrerId will be adviceAskedId

                    //Advice asked
                    if (!myDataset.get(position).getAdviceAskedId().equals(regId)) {

                        // The asker is the other party, so the referral list holds exactly one id:
                        // the asker's.
                        referreerId.add(myDataset.get(position).getAdviceAskedId());

                        name.add(myDataset.get(position).getName());

                        Gson gson = new Gson();
                        String json = gson.toJson(referreerId);
                        editor.putString("referralId", json);

                        // Access is not "group" in this branch, so these ternaries resolve to the
                        // asker's own image and name, and groupName is stored as "".
                        String imageUrl = (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "http://" : myDataset.get(position).getProfileImage();
                        editor.putString("imageUrl", imageUrl);
                        editor.putString("topicId", myDataset.get(position).getConvTopicId());
                        editor.putString("topicName", myDataset.get(position).getConvTopic());

                        String json1 = gson.toJson(name);
                        editor.putString("ownerName", json1);
                        String groupName = (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : "";
                        editor.putString("groupName", groupName);
                        String callerName = (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getName();
                        editor.putString("callerName", callerName);
                        editor.commit();

                        final String regId = ObscuredSharedPreferences.getPrefs(context, "LogInData",
                                Context.MODE_PRIVATE).getString("regid", "");

                        if (!(regId.equalsIgnoreCase(myDataset.get(position).getRecentConvSender()))) {

                            if (myDataset.get(position).getRecentConvStatus().equalsIgnoreCase("unread")) {

                                updateChatReadData(myDataset.get(position).getConvId(), myDataset.get(position).getRecentCovMsg(), myDataset.get(position).getTimestamp(), myDataset.get(position).getRecentConvSender(), "read");
                            }
                        }
                        ArrayList<Integer> adviceGivenList = new ArrayList<Integer>();

                        for (ConversationResponsePayLoad.AdviceGiven adviceGiven : myDataset.get(position).getAdviceGivens()) {

                            adviceGivenList.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));

                        }

                        // Passes the asker's availability, profile image and ids, plus the
                        // conversation-level phone number and country code.
                        MainChatActivity.startForResult(context, 165, myDataset.get(position).getConvId(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getName(), myDataset.get(position).getConvStatus(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "y" : myDataset.get(position).getChatAvailability(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "y" : myDataset.get(position).getCallAvailability(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "http://" : myDataset.get(position).getProfileImage(), adviceGivenList, (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "12345" : myDataset.get(position).getUserIdQB(), myDataset.get(position).getConvTopicId(), myDataset.get(position).getConvTopic(), myDataset.get(position).getAdviceAskedId(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getAbuid(), myDataset.get(position).getAccess(), myDataset.get(position).getPhoneNumber(), myDataset.get(position).getCountryCode());



                    } else {

                        //Advice given

                        if (myDataset.get(position).getAdviceGivens().size() == 1) {

                            // With exactly one giver this loop adds exactly one id and name. With
                            // zero or several givers the whole branch is skipped: no preferences
                            // are written and no chat screen opens.
                            for (ConversationResponsePayLoad.AdviceGiven adviceGiven : myDataset.get(position).getAdviceGivens()) {

                                referreerId.add(adviceGiven.getAdviceGivenId());
                                name.add(adviceGiven.getName());

                            }

                            Gson gson = new Gson();
                            String json = gson.toJson(referreerId);
                            editor.putString("referralId", json);

                            String imageUrl = (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "http://" : myDataset.get(position).getAdviceGivens().get(0).getProfileImg();
                            editor.putString("imageUrl", imageUrl);
                            editor.putString("topicId", myDataset.get(position).getConvTopicId());
                            editor.putString("topicName", myDataset.get(position).getConvTopic());

                            String json1 = gson.toJson(name);
                            editor.putString("ownerName", json1);
                            String groupName = (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : "";
                            editor.putString("groupName", groupName);
                            String callerName = (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getAdviceGivens().get(0).getName();
                            editor.putString("callerName", callerName);
                            editor.commit();

                            final String regId = ObscuredSharedPreferences.getPrefs(context, "LogInData",
                                    Context.MODE_PRIVATE).getString("regid", "");

                            if (!(regId.equalsIgnoreCase(myDataset.get(position).getRecentConvSender()))) {

                                if (myDataset.get(position).getRecentConvStatus().equalsIgnoreCase("unread")) {

                                    updateChatReadData(myDataset.get(position).getConvId(), myDataset.get(position).getRecentCovMsg(), myDataset.get(position).getTimestamp(), myDataset.get(position).getRecentConvSender(), "read");
                                }
                            }
                            ArrayList<Integer> adviceGivenList = new ArrayList<Integer>();

                            for (ConversationResponsePayLoad.AdviceGiven adviceGiven : myDataset.get(position).getAdviceGivens()) {

                                adviceGivenList.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));

                            }

                            // Unlike the other launches, phone number and country code come from
                            // the single advice giver, not from the conversation.
                            MainChatActivity.startForResult(context, 165, myDataset.get(position).getConvId(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getAdviceGivens().get(0).getName(), myDataset.get(position).getConvStatus(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "y" : myDataset.get(position).getAdviceGivens().get(0).getChatAvailability(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "y" : myDataset.get(position).getAdviceGivens().get(0).getCallAvailability(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "http://" : myDataset.get(position).getAdviceGivens().get(0).getProfileImg(), adviceGivenList, (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "12345" : myDataset.get(position).getAdviceGivens().get(0).getUserIdQB(), myDataset.get(position).getConvTopicId(), myDataset.get(position).getConvTopic(), myDataset.get(position).getAdviceAskedId(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? myDataset.get(position).getGroupName() : myDataset.get(position).getAdviceGivens().get(0).getAbuid(), myDataset.get(position).getAccess(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "" : myDataset.get(position).getAdviceGivens().get(0).getPhoneNumber(), (myDataset.get(position).getAccess().equalsIgnoreCase("group")) ? "" : myDataset.get(position).getAdviceGivens().get(0).getCountryCode());

                        }

                    }

                }
                // Replaced with a fresh list on every tap, whichever branch ran, including when
                // access is null or nothing was launched.
                ApplicationContext.adviceGivens = new ArrayList<>();
                ApplicationContext.adviceGivens.addAll(myDataset.get(position).getAdviceGivens());

                // For groups the asker is added as one more entry built from conversation-level
                // fields, so the list covers every participant.
                if (myDataset.get(position).getAccess() != null && myDataset.get(position).getAccess().equalsIgnoreCase("group")) {
                    ConversationResponsePayLoad.AdviceGiven adviceGiven;
                    adviceGiven = new ConversationResponsePayLoad.AdviceGiven();

                    adviceGiven.setAbuid(myDataset.get(position).getAbuid());

                    adviceGiven.setUserIdQB(myDataset.get(position).getUserIdQB());

                    adviceGiven.setProfileImg(myDataset.get(position).getProfileImage());
                    adviceGiven.setName(myDataset.get(position).getName());
                    // The asker's id goes in the giver-id slot, so code reading this list finds
                    // the asker by that id like any other participant.
                    adviceGiven.setAdviceGivenId(myDataset.get(position).getAdviceAskedId());
                    adviceGiven.setCallAvailability(myDataset.get(position).getCallAvailability());
                    adviceGiven.setChatAvailability(myDataset.get(position).getChatAvailability());
                    adviceGiven.setEmail(myDataset.get(position).getEmail());

                    ApplicationContext.adviceGivens.add(adviceGiven);

                }

            }
        });

    }

    /**
     * Returns the device's default zone ID, for example "Europe/London", and prints its display
     * name to standard output.
     */
    public String getCurrentTimeZone() {

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        System.out.println(tz.getDisplayName());
        return tz.getID();
    }

    /**
     * Converts a UTC "yyyy-MM-dd HH:mm" string to "MM-dd-yyyy HH:mm" in the device zone. Example:
     * 18:30 UTC on a device at UTC+5:30 gives 00:00 on the following day. Any exception returns
     * the placeholder unchanged.
     */
    private String getDate(String timestamp) {

        String desiredFormat = "00-00-0000 00:00";

        try {

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
            outputFormat.setTimeZone(TimeZone.getDefault());

            desiredFormat = outputFormat.format(inputFormat.parse(timestamp));

        } catch (Exception e) {

        }
        return desiredFormat;
    }

    /**
     * Builds a client (1 minute connect, 30 s read, 15 s write), a Jackson-backed Retrofit for
     * BASE_URL, and the RestAPI proxy, then posts the conversation's latest-message fields with
     * the new status.
     */
    private void updateChatReadData(final String convId, String recentCovMsg, final String timestamp, String recentConvSender, String convStatus) {

        OkHttpClient client2 = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();

          /* retrofit initialization for getting result from webservice */
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client2)
                .build();

        restAPI = retrofit.create(RestAPI.class);
        Date now = new Date();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentDate = sdfDate.format(now);

        // The final argument is the fixed zone name "GMT", matching the zone in which binding
        // parses these timestamps.
        ConUpdateReqPayLoadServ conUpdateReqPayLoadServ = new ConUpdateReqPayLoadServ(convId, recentCovMsg, timestamp,
                recentConvSender, convStatus, "GMT");

        Call<ConUpdateResPayLoadServ> getResPayLoad = restAPI.getConUpdateResultPayLoad(conUpdateReqPayLoadServ);


        // enqueue is asynchronous, so the click handler goes on to launch the chat screen without
        // waiting. On Android, Retrofit delivers these callbacks on the main thread.
        getResPayLoad.enqueue(new Callback<ConUpdateResPayLoadServ>() {


            @Override
            public void onResponse(Call<ConUpdateResPayLoadServ> call, Response<ConUpdateResPayLoadServ> response) {

                // Only 404, 503 and 408 show an alert, each with its own string resource; other
                // failing codes pass silently.
                if (response.code() == 404) {

                    DialogClass.createDAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(context.getApplicationContext(), context.getResources().getString(R.string.status408), "title", 1000);

                }
                // On success the body's status is read; no callback changes myDataset, so the row
                // keeps its unread state until the list is replaced.
                if (response.isSuccessful()) {


                    ConUpdateResPayLoadServ conUpdateResPayLoadServ = response.body();

                    if (conUpdateResPayLoadServ != null) {
                        String status = conUpdateResPayLoadServ.getStatus();

                        if (status.equalsIgnoreCase("Success")) {
                        }
                    }

                }

            }

            // Network errors are dropped: no retry and no message to the user.
            @Override
            public void onFailure(Call<ConUpdateResPayLoadServ> call, Throwable t) {


            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts only the conversations left after the constructor's filtering.
        return myDataset.size();
    }
}
