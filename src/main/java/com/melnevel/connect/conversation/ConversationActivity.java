/*
 * Shows the signed-in user's conversations grouped by topic in an expandable list, and opens the
 * chat screen for a tapped conversation. On resume, when online, any pending read-status update
 * kept in the "ChatUpdateData" preferences is sent first and the conversation list is then fetched
 * over Retrofit. When offline, the list is read from the local database instead. Both paths fill
 * the shared data field and run prepareData, which builds the topic headers and the per-topic
 * child lists that the inner adapter reads by reference. A background thread polls the unread
 * notification count once a second to swap the notification icon, and QuickBlox dialogs are loaded
 * once at creation into the dialog holder and the database.
 */
package com.melnevel.connect.conversation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.database.DatabaseHandler;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.ConversationRequestPayLoad;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ConUpdateReqPayLoadServ;
import com.melnevel.connect.utils.ConUpdateResPayLoadServ;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.google.gson.Gson;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Uses members it does not declare, such as regId, checkInternet, loginStatusCheckingService,
 * allNotificationsServiceCount and qbDialogsAddToDatabase, so they come from SuperCompatActivity.
 */
public class ConversationActivity extends SuperCompatActivity {

    private RecyclerView.Adapter<ConversationAdapter.DataObjectHolder> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private static String TAG = "ConversationActivity";
    RestAPI restAPI;
    Retrofit retrofit;
    /**
     * Holds the last body from the conversation-list call. It is replaced on every successful
     * response and read only inside that callback.
     */
    ConversationResponsePayLoad responsePayLoad;
    /**
     * osp reads "LogInData" for the stored regid. ospChatData holds a pending read-status update
     * under five keys, which updateLastChatData reads and SearchTopicDetails clears.
     */
    ObscuredSharedPreferences osp,ospChatData;
    /**
     * Created lazily by getProgress and then reused, so every show and dismiss call acts on this
     * one dialog.
     */
    private ProgressDialog pg_dialog;

    /**
     * The conversations being shown. The network callback writes it on the UI thread and
     * DataAsyncTask writes it on a background thread; prepareData and the topic builders read it.
     */
    List<ConversationResponsePayLoad.Datum> data;
    CoordinatorLayout linearLayoutContentFrame;
    ConversationsExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * After prepareData this is the same list object as topicSetVal, so clearing or refilling one
     * changes the other.
     */
    List<String> listDataHeader;
    /**
     * The same map object as expandableData, because conversationListChildData returns that field.
     * The adapter also keeps a reference to it.
     */
    HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> listDataChild;
    /**
     * Holds topics in response order, duplicates included, until prepareData deduplicates it in
     * place through its alias listDataHeader.
     */
    private List<String> topicSetVal = null;
    /**
     * Child list of the topic being built in conversationListChildData. When the loop ends it
     * points at the last topic's list.
     */
    private ArrayList<ConversationResponsePayLoad.Datum> topicListChaidVal = null;
    /**
     * Never replaced, only cleared and refilled, so an adapter built from it sees later changes
     * once it is told to redraw.
     */
    private HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> expandableData = new HashMap<>();
    /**
     * Child count of the group most recently drawn by getGroupView.
     */
    int childListCount;

    LinearLayout no_conversation_layout;
    Toolbar toolbar;
    FrameLayout notifFL;
    private ImageView unreadMsg,readMsg;
    TextView notification_unread_count;
    /**
     * -1 means that no group has been expanded yet, so the first expansion collapses nothing.
     */
    private int lastExpandedPosition = -1;
    /**
     * Thread that polls the notification icon. onCreate starts it and onDestroy interrupts it.
     */
    private Thread th;
    /**
     * Builds the HTTP client and the views, wires the list listeners and starts the polling
     * thread. The conversation list itself is loaded in onResume, which runs after onCreate; only
     * the QuickBlox dialog fetch starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_screen);

        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor((int)getResources().getColor(R.color.status_bar));
        }
        // Must be set before onResume runs, because the offline path there starts DataAsyncTask,
        // which reads conversations through this handler.
        databaseHandler  = new DatabaseHandler(this);
        allNotificationsServiceCount();

        setBottomNavigationView(this,"convesation");
        // osp must exist before conversationListService runs, because that method reads the regid
        // from it.
        osp = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);

        // Timeouts are one minute to connect, 30 seconds to read and 15 seconds to write.
        // updateChatReadData and SearchTopicDetails rebuild a client with the same values.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Jackson converts request and response payloads, and every RestAPI path resolves against
        // BASE_URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();

        restAPI = retrofit.create(RestAPI.class);
        toolbar       = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);

        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        no_conversation_layout = (LinearLayout)findViewById(R.id.no_conversation_layout);
        ospChatData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "ChatUpdateData", Context.MODE_PRIVATE);
        // Finds the tapped conversation through the header title and its child list. There are
        // three cases: a group conversation, a private one the user did not ask (adviceAskedId
        // differs from regId), and a private one the user asked. Each case stores call details
        // under "CallData", marks the conversation read when needed and opens MainChatActivity
        // with request code 165.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String hdr = "" +listDataHeader.get(groupPosition).toString();
                String child = "" +listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId();

                SharedPreferences sharedPref;
                // "CallData" is a plain SharedPreferences file. Each branch writes it with commit,
                // so the values are on disk before the chat screen starts.
                sharedPref = getSharedPreferences("CallData", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                ArrayList<String> referralId = new ArrayList<>();
                ArrayList<String> ownerName = new ArrayList<>();
                // getAccess() must be non-null here. "group" in any letter case selects the group
                // path; any other value counts as private.
                if(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAccess().equalsIgnoreCase("group")){

                    // Every advice giver adds one referral id and one owner name, in the same
                    // order, so index i of both JSON lists refers to the same person.
                    for(ConversationResponsePayLoad.AdviceGiven r:listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens()){
                        referralId.add(r.getAdviceGivenId());
                        ownerName.add(r.getName());
                    }

                    Gson gson = new Gson();
                    editor.putString("referralId",gson.toJson(referralId));
                    // get(0) needs at least one advice giver, and the first one supplies the image
                    // stored for the whole group.
                    editor.putString("imageUrl",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getProfileImg());
                    editor.putString("topicId",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopicId());
                    editor.putString("topicName",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopic());
                    editor.putString("ownerName",gson.toJson(ownerName));
                    editor.putString("groupName",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGroupName());
                    editor.commit();

                    // Sends a read update only when the last message came from someone else and is
                    // still "unread". A message the user sent never triggers the update here.
                    if (!ObscuredSharedPreferences.getPrefs(ConversationActivity.this, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvSender())) {
                        if (listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvStatus().equalsIgnoreCase("unread")) {
                            updateChatReadData(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId().toString(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentCovMsg(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getTimestamp(),
                                    listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvSender(), "read");
                        }

                    }
                    // Integer.parseInt throws NumberFormatException for a non-numeric advice giver
                    // id, and that would end the click before the chat screen opens.
                    ArrayList<Integer> adviceGivenIntIds = new ArrayList<>();
                    for (ConversationResponsePayLoad.AdviceGiven adviceGiven : listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens()) {
                        adviceGivenIntIds.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));
                    }
                    MainChatActivity.startForResult(ConversationActivity.this, 165,
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId(),
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGroupName(),
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvStatus(),
                            "y",
                            "y",
                            "http://", adviceGivenIntIds, "12345", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopicId(),
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopic(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId(),
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getAbuid(),"group",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getPhoneNumber(),listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getCountryCode());
                    // Replaces the shared static list with a new ArrayList copy, so the add below
                    // does not change the conversation's own advice-giver list.
                    ApplicationContext.adviceGivens = new ArrayList<ConversationResponsePayLoad.AdviceGiven>(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens());
                    // Adds the asker as one more participant, built from the conversation's
                    // top-level fields. Its adviceGivenId holds the asker id.
                    if(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAccess().equalsIgnoreCase("group")){
                        ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();
                        adviceGiven.setAbuid(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAbuid());
                        adviceGiven.setUserIdQB(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getUserIdQB());
                        adviceGiven.setProfileImg(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getProfileImage());
                        adviceGiven.setName(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getName());
                        adviceGiven.setAdviceGivenId(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId());
                        adviceGiven.setCallAvailability(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getCallAvailability());
                        adviceGiven.setChatAvailability(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getChatAvailability());
                        adviceGiven.setEmail(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getEmail());
                        ApplicationContext.adviceGivens.add(adviceGiven);
                    }
                }else{

                    // regId here is the inherited field, compared case-sensitively with equals.
                    // The read check below compares the stored "regid" while ignoring case.
                    if(!listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId().equals(regId)) {

                        // In this branch the other party is the asker, so the single referral id
                        // and owner name come from the conversation's top-level fields.
                        referralId.add(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId());
                        ownerName.add(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getName());

                        Gson gson = new Gson();
                        editor.putString("referralId", gson.toJson(referralId));
                        editor.putString("imageUrl", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getProfileImg());
                        editor.putString("topicId", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopicId());
                        editor.putString("topicName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopic());
                        editor.putString("ownerName", gson.toJson(ownerName));
                        // groupName is stored only when more than one person gave advice. With
                        // exactly one it is the empty string.
                        editor.putString("groupName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().size()>1?listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGroupName():"");

                        // Inside this branch adviceAskedId never equals regId, so callerName
                        // always takes the conversation's own name.
                        editor.putString("callerName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId().equals(regId)?listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getName():listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getName());
                        editor.commit();

                        // Uses the same read rule as the group branch: the message must be from
                        // someone else and still "unread".
                        if (!ObscuredSharedPreferences.getPrefs(ConversationActivity.this, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvSender())) {
                            if (listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvStatus().equalsIgnoreCase("unread")) {
                                updateChatReadData(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId().toString(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentCovMsg(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getTimestamp(),
                                        listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvSender(), "read");
                            }
                        }
                        ArrayList<Integer> adviceGivenIntIds = new ArrayList<>();
                        for (ConversationResponsePayLoad.AdviceGiven adviceGiven : listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens()) {
                            adviceGivenIntIds.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));
                        }



                        // Passes the asker's name, availability flags, profile image and QuickBlox
                        // user id, with "private" as the access type.
                        MainChatActivity.startForResult(ConversationActivity.this, 165,
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getName(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvStatus(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getChatAvailability(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getCallAvailability(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getProfileImage(), adviceGivenIntIds, listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getUserIdQB(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopicId(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopic(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAbuid(),"private",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getPhoneNumber(),listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getCountryCode());

                    }else {
                        // The user is the asker here, so the other parties are the advice givers,
                        // collected as in the group case.
                        for (ConversationResponsePayLoad.AdviceGiven r : listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens()) {
                            referralId.add(r.getAdviceGivenId());
                            ownerName.add(r.getName());
                        }


                        Gson gson = new Gson();
                        editor.putString("referralId", gson.toJson(referralId));
                        editor.putString("imageUrl",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getProfileImg());
                        editor.putString("topicId", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopicId());
                        editor.putString("topicName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopic());
                        editor.putString("ownerName", gson.toJson(ownerName));
                        editor.putString("groupName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().size()>1?listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGroupName():"");
                        // Here adviceAskedId equals regId, so callerName becomes the first advice
                        // giver's name.
                        editor.putString("callerName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId().equals(regId)?listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getName():listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getName());
                        editor.commit();

                        if (!ObscuredSharedPreferences.getPrefs(ConversationActivity.this, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvSender())) {
                            if (listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvStatus().equalsIgnoreCase("unread")) {
                                updateChatReadData(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId().toString(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentCovMsg(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getTimestamp(),
                                        listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvSender(), "read");
                            }
                        }
                        ArrayList<Integer> adviceGivenIntIds = new ArrayList<>();
                        for (ConversationResponsePayLoad.AdviceGiven adviceGiven : listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens()) {
                            adviceGivenIntIds.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));
                        }
                        // Every per-person value comes from the first advice giver, because the
                        // user is the asker and that giver is the other party in a private chat.
                        MainChatActivity.startForResult(ConversationActivity.this, 165, listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId().equals(regId)?listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getName():listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getName(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvStatus(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getChatAvailability(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getCallAvailability(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getProfileImg(), adviceGivenIntIds, listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getUserIdQB(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopicId(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopic(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceAskedId(),
                                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getAbuid(),"private",listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getPhoneNumber(),listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getCountryCode());

                    }
                }



                // Returning false reports the click as not consumed, so ExpandableListView goes on
                // with its own handling.
                return false;
            }
        });

        // Keeps at most one group open. Example: with group 0 open, expanding group 2 collapses 0
        // and sets lastExpandedPosition to 2; expanding 2 again leaves nothing to collapse.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;

            }
        });


        notifFL = (FrameLayout)findViewById(R.id.notifFL);
        unreadMsg   = (ImageView)findViewById(R.id.unreadMSg);
        readMsg   = (ImageView)findViewById(R.id.readMsg);
        notification_unread_count   = (TextView)findViewById(R.id.notification_unread_count);

        // Opens the notification list on top of this screen, which stays on the back stack.
        notifFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ConversationActivity.this,NotificationActivity.class);
                startActivity(i);
            }
        });

        // Checks ApplicationContext.unReadNotificationCount once a second and posts the icon
        // change to the UI thread, because views may only be changed there. Zero shows the plain
        // icon; any other value, negative ones included, shows the unread icon.
        th = new Thread(){
            public void run(){
                try{
                    // An interrupt() from onDestroy either fails this check or wakes sleep with
                    // InterruptedException, and both end the loop.
                    while(!isInterrupted()){
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                if(ApplicationContext.unReadNotificationCount==0){
                                    ((ImageView)findViewById(R.id.notification)).setImageResource(R.drawable.nav_notification_60_54);
                                }else{
                                    ((ImageView)findViewById(R.id.notification)).setImageResource(R.drawable.nav_notification_inread_60_54);
                                }
                            }
                        });
                    }
                }catch(InterruptedException e){
                }
            }
        };
        th.start();

        // requestBuilder must be assigned before loadDialogsFromQb runs, because that method
        // passes it to the dialog query.
        requestBuilder = new QBRequestGetBuilder();
        loadDialogsFromQb(true, true);
    }

    /**
     * Posts a read-status update for one QuickBlox dialog id with the time zone "GMT" and uses
     * only the error status codes of the reply. It rebuilds the client and replaces the retrofit
     * and restAPI fields, so later calls in this activity use the new instance. A network failure
     * is dropped, so the conversation can still show as unread after the next reload.
     */
    private void updateChatReadData(String qbDialogId, String lastChatText, String dateTime, String recentConvSender, String recentConvStatus) {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateFormatted = fmt.format(new Date());
        ConUpdateReqPayLoadServ conUpdateReqPayLoadServ = new ConUpdateReqPayLoadServ(qbDialogId, lastChatText, dateTime, recentConvSender, recentConvStatus,"GMT");
        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the alerts here
        // can be shown directly.
        restAPI.getConUpdateResultPayLoad(conUpdateReqPayLoadServ).enqueue(new Callback<ConUpdateResPayLoadServ>() {
            @Override
            public void onResponse(Call<ConUpdateResPayLoadServ> call, Response<ConUpdateResPayLoadServ> response) {

               // 404, 503 and 408 each raise an alert with a matching string, and other codes
               // raise none. The alert is built with the application context, not the activity.
               if(response.code()==404) {
               DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404), "title", 1000);

                } else if(response.code()==503) {
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503), "title", 1000);

                }else if(response.code()==408){
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408), "title", 1000);

                }
                if (response.isSuccessful()) {

                    ConUpdateResPayLoadServ obj = response.body();
                    if (obj != null) {
                       String status =  obj.getStatus();
                       status.equalsIgnoreCase("Success");
                    }
                }
            }

            @Override
            public void onFailure(Call<ConUpdateResPayLoadServ> call, Throwable t) {
            }
        });
    }
    private QBRequestGetBuilder requestBuilder;
    /**
     * Posts the stored regid, sending "" if none is stored, and builds the list only when the
     * payload statusCode is "200" and data is non-null. The progress dialog is dismissed after
     * every HTTP response and on failure.
     */
    private void conversationListService() {
        // Shown before the call is enqueued. Every response path and onFailure dismiss it.
        getProgress();

        // With no stored regid the request is still sent, carrying the empty string.
        String regid = osp.getString("regid", "");
        //Conversation list api
         ConversationRequestPayLoad conversationRequestPayLoad  = new ConversationRequestPayLoad(regid);

        restAPI.getConversationResponsePayLoadCall(conversationRequestPayLoad).enqueue(new Callback<ConversationResponsePayLoad>() {
            @Override
            public void onResponse(Call<ConversationResponsePayLoad> call, Response<ConversationResponsePayLoad> response) {

                // Uses the same status alerts as updateChatReadData. A non-2xx code also falls
                // through to the else branch, which dismisses the progress dialog.
                if(response.code()==404) {
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404), "title", 1000);

                } else if(response.code()==503) {
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503), "title", 1000);

                }else if(response.code()==408){
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408), "title", 1000);

                }
                // A successful HTTP status is not enough here; the payload's own statusCode must
                // also read "200" before the list is rebuilt.
                if (response.isSuccessful()) {
                    responsePayLoad = response.body();
                    // A null body or a null statusCode throws inside the try and is only logged,
                    // which leaves the previous list on screen.
                    try {


                        if(responsePayLoad.getStatusCode().equalsIgnoreCase("200")){

                            data = responsePayLoad.getData();
                            if (data != null) {
                                prepareData();

                            }
                        }
                    } catch (Exception e) {
                        Log.v("TAG", "Exception :" + e.getMessage());
                        dismissProgress();
                    }
                    // Runs after the try whether or not prepareData ran.
                    dismissProgress();

                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<ConversationResponsePayLoad> call, Throwable t) {
                Log.v("TAG", "Failure :" + t.getMessage());
                dismissProgress();
            }
        });
    }
    /**
     * Rebuilds the headers and children from data and attaches a new adapter. Example: topics [A,
     * B, A] give two headers, A and B, with children {A: 2 rows, B: 1 row}. Header order follows
     * HashSet iteration, not the order in data. Empty data hides the list and shows the empty
     * layout. data must be non-null, which the network path checks before calling.
     */
    private void prepareData(){

        if (data.size() >0) {
            // Clears the previous header list, which the current adapter still holds, before a new
            // list replaces it.
            if (listDataHeader != null) {
                listDataHeader.clear();
            }
            listDataHeader = conversationListData();
            // The HashSet drops duplicate topics. Clearing and refilling the same list object
            // keeps topicSetVal, its alias, deduplicated for conversationListChildData.
            Set<String> tempList = new HashSet<String>();
            tempList.addAll(listDataHeader);
            listDataHeader.clear();
            listDataHeader.addAll(tempList);
            // listDataChild is the expandableData map itself, so this clear removes the previous
            // load's topics before the map is refilled.
            if (listDataChild != null) {
                listDataChild.clear();
            }
            if (listDataHeader.size() > 0) {
                listDataChild = conversationListChildData();
                expListView.setVisibility(View.VISIBLE);
                no_conversation_layout.setVisibility(View.GONE);
                // Builds a new adapter for each load; it keeps the header list and the map by
                // reference.
                listAdapter = new ConversationsExpandableListAdapter(ConversationActivity.this, listDataHeader, listDataChild);
                expListView.setAdapter(listAdapter);
            } else {
                expListView.setVisibility(View.GONE);
                no_conversation_layout.setVisibility(View.VISIBLE);
            }
        }else{
            expListView.setVisibility(View.GONE);
            no_conversation_layout.setVisibility(View.VISIBLE);
            // Only this branch dismisses the progress dialog inside prepareData; the other
            // outcomes leave that to the caller.
            dismissProgress();
        }
    }
    /**
     * Chooses the data source on each return to the screen. When online it checks the login status
     * (only if a regId is known) and then syncs and reloads; when offline it loads from the
     * database. super.onResume is called last.
     */
    @Override
    protected void onResume() {
        // Selects item 2 in the shared bottom navigation; onPause sets the same value.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem =2;                         // Supported Menu Item Id
        if (checkInternet()) {

            if (regId != null && regId.length() > 0) {
                loginStatusCheckingService();                           //Check the login status
            }
            // Sends any pending read update first, and that path then reloads the list itself.
            updateLastChatData();
        }else {
            // When offline, the list comes from the local database and a no-network alert is
            // shown.
            new DataAsyncTask().execute();
            DialogClass.createDAlertDialog(ConversationActivity.this,getResources().getString(R.string.no_network), "tst", 100);
        }
        super.onResume();
    }

    /**
     * Chooses between sending a pending read update and loading the list directly. Example: with
     * qbDialogId stored as "", only conversationListService runs; with a dialog id stored,
     * SearchTopicDetails posts the five values and reloads afterwards. The list load dismisses the
     * progress dialog shown here.
     */
    private void updateLastChatData() {

        getProgress();
        String qbDialogId = ospChatData.getString("qbDialogId", "");
        String lastChatText = ospChatData.getString("lastChatText", "");
        String dateTime = ospChatData.getString("dateTime", "");
        String recentConvSender = ospChatData.getString("recentConvSender", "");
        String recentConvStatus = ospChatData.getString("recentConvStatus", "");

        // An empty dialog id means no update is pending; the other four values are then ignored.
        if (qbDialogId.length() != 0) {
            SearchTopicDetails(qbDialogId, lastChatText, dateTime, recentConvSender, recentConvStatus);
        } else {
            conversationListService();
        }
    }

    /**
     * Sends the pending read-status update kept in "ChatUpdateData". The list is reloaded after
     * every response and when the call fails outright. The adapter is refreshed only if the server
     * answers "Success" or the call fails outright.
     */
    public void SearchTopicDetails(String qbDialogId, String lastChatText, String dateTime, String recentConvSender, String recentConvStatus) {
        // Rebuilds the client and replaces the retrofit and restAPI fields, as updateChatReadData
        // does.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);



        ConUpdateReqPayLoadServ conUpdateReqPayLoadServ = new ConUpdateReqPayLoadServ(qbDialogId, lastChatText, dateTime, recentConvSender, recentConvStatus,"GMT");
        restAPI.getConUpdateResultPayLoad(conUpdateReqPayLoadServ).enqueue(new Callback<ConUpdateResPayLoadServ>() {
            @Override
            public void onResponse(Call<ConUpdateResPayLoadServ> call, Response<ConUpdateResPayLoadServ> response) {

                if(response.code()==404) {
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404), "title", 1000);

                } else if(response.code()==503) {
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503), "title", 1000);

                }else if(response.code()==408){
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408), "title", 1000);

                }
                // Ensures conversationListService runs exactly once per HTTP response, whichever
                // branch is taken.
                boolean listReloaded = false;
                if (response.isSuccessful()) {

                    ConUpdateResPayLoadServ obj = response.body();
                    if (obj != null) {
                        String status = obj.getStatus();
                        if (status.equalsIgnoreCase("Success")) {
                            conversationListService();
                            // Runs right after the reload is enqueued, so it redraws the current
                            // adapter with the data already held. The new data arrive later
                            // through prepareData.
                            updateDialogsAdapter();
                            listReloaded = true;
                        }
                    }
                }
                if (!listReloaded) {
                    conversationListService();
                }

                // The pending update is cleared after any HTTP response, error statuses included,
                // but not in onFailure, so a network failure leaves it to be sent again on the
                // next resume.
                ObscuredSharedPreferences.Editor ed = ospChatData.edit();
                ed.putString("lastChatText", "");
                ed.putString("qbDialogId", "");
                ed.putString("dateTime", "");
                ed.putString("recentConvSender", "");
                ed.putString("recentConvStatus", "");
                ed.commit();
            }

            @Override
            public void onFailure(Call<ConUpdateResPayLoadServ> call, Throwable t) {
                // A failed call still reloads the list so the screen is filled, and the stored
                // update stays pending.
                conversationListService();
                updateDialogsAdapter();
            }
        });

    }

    /**
     * Redraws the current list. Until prepareData has built an adapter there is none, and the call
     * does nothing.
     */
    private void updateDialogsAdapter() {
        if (listAdapter != null) {

            listAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onPause() {

        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem =2;
        super.onPause();
    }
    /**
     * Interrupts the polling thread so it stops posting icon updates to this activity once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (th != null) {
            th.interrupt();
        }
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

   private DatabaseHandler databaseHandler;
    /**
     * The offline path: shows progress, reads the stored conversations on a background thread into
     * data, then builds the list on the UI thread. prepareData needs the database result to be
     * non-null.
     */
    private class DataAsyncTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
           // Assigned off the UI thread. prepareData reads it only in onPostExecute, which Android
           // runs after doInBackground has returned.
           data =  databaseHandler.getConversationsFromDB();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            prepareData();
            // prepareData dismisses only for empty data, so this covers the non-empty case.
            dismissProgress();
        }
    }


        /**
         * Collects every conversation's topic into a fresh topicSetVal, in response order with
         * duplicates, and returns that same list object. Null data gives an empty list.
         */
        public List<String> conversationListData() {

            topicSetVal = new ArrayList<>();

            if (data!= null) {
                Log.v("TAG", "responsePayLoad Size: " + data.size());
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        String topic = data.get(i).getConvTopic();
                        topicSetVal.add(topic);
                    }
                }
            }
            Log.v("TAG", "topicSetVal size: " + topicSetVal.size());
            return topicSetVal;
        }


    /**
     * Groups conversations under each topic in topicSetVal, matching topics while ignoring case,
     * and sorts each group newest first. It costs topics × conversations comparisons. Every topic
     * taken from data matches at least its own conversation, so every header gets an entry in the
     * returned shared expandableData map.
     */
    public HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> conversationListChildData() {
        if (topicSetVal != null) {
            for (String topic : topicSetVal) {
                topicListChaidVal = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    String topict = data.get(i).getConvTopic();

                    System.out.println("Topic : " + topic);
                    if (topict.equalsIgnoreCase(topic)) {
                        topicListChaidVal.add(data.get(i));
                        // Re-sorts after each add, so the list stays ordered at every step; only
                        // the order at the end matters.
                        sortConversationList( topicListChaidVal);
                        // Puts the same list object under the topic each time, so the entry ends
                        // up holding the full sorted group.
                        expandableData.put(topic, topicListChaidVal);
                    }
                }

            }
        }
        Log.v("TAG", "expandableData : " + expandableData.size());
        System.out.println("topicListChaidVal : " + topicListChaidVal.size());
        Log.v("TAG", "expandableData : " + expandableData.size());
        return expandableData;
    }

    /**
     * Returns a new map ordered by list size, largest first, and leaves the input unchanged.
     * Example: {A: 2 rows, B: 5 rows, C: 2 rows} becomes B, A, C, because Collections.sort is
     * stable and keeps A before C in the order the input map gave them. A null entry sorts last.
     */
    private Map<String, ArrayList<ConversationResponsePayLoad.Datum>> sortByArraySizeDesc(Map<String, ArrayList<ConversationResponsePayLoad.Datum>> lotteryNumbersMap) {

        List<Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>>> lotteryNumberEntries = new LinkedList<>(lotteryNumbersMap.entrySet());

        Collections.sort(lotteryNumberEntries, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                int size1 = ((List) (((Map.Entry) (o1)).getValue())).size();
                int size2 = ((List) (((Map.Entry) (o2)).getValue())).size();
                // size2 - size1 cannot overflow, because both values are non-negative list sizes.
                return size2 - size1; // change to "size1 - size2" for ascending order
            }
        });

        // Building list back
        Map<String, ArrayList<ConversationResponsePayLoad.Datum>> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>> entry : lotteryNumberEntries) {
            // A LinkedHashMap keeps the sorted insertion order when the map is iterated.
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * Creates the dialog once and shows it only if it is hidden, so overlapping loads show a
     * single dialog.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }
    /**
     * Does nothing if no dialog was ever created. One dismiss closes the dialog for every caller
     * that showed it.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    /**
     * Decodes standard Base64. It returns null for an empty string, for a null argument (whose
     * NullPointerException is caught) and for input that Base64.decode rejects.
     */
    public byte[] StringToDecoded(String encoded) {
        try {
            if (encoded.length() != 0) {
                return Base64.decode(encoded, Base64.DEFAULT);
            }
            return null;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Serves topic headers and per-topic conversations to the expandable list. It keeps the
     * caller's list and map rather than copies, so changes prepareData makes to them show after a
     * redraw. childobj and lblTag are shared fields, overwritten on every view request.
     */
    public class ConversationsExpandableListAdapter extends BaseExpandableListAdapter {

        Context _context;
        List<String> headerValues;
        HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> expandableListData;
        ConversationResponsePayLoad.Datum childobj;
        TextView lblTag;

        public ConversationsExpandableListAdapter(Context contex, List<String> headerValues, HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> expandableListData) {
            this._context = contex;
            this.headerValues = headerValues;
            this.expandableListData = expandableListData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {

            // Finds children by header title, so every header must be a key in the map.
            return this.expandableListData.get(this.headerValues.get(groupPosition)).get(childPosititon);

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, which shift when the data reload; that is why hasStableIds
            // returns false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Held in the shared childobj field, which getGroupView also overwrites, so it is
            // valid only within this call.
            childobj = (ConversationResponsePayLoad.Datum) this.expandableListData.get(this.headerValues.get(groupPosition)).get(childPosition);
            // Inflates only when no recycled row is offered. The title, time and background are
            // set on every call, so a reused row does not keep the values of an earlier one.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.conversation_adapter, null);
            }
            TextView txtListChild = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvconv4 = (TextView) convertView.findViewById(R.id.tvconv4);
            TextView tvQA = (TextView) convertView.findViewById(R.id.tv_qa);
            ImageView imgConv = (ImageView) convertView.findViewById(R.id.imgConv);

            int unreadCount =0;

            // Group rows show a fixed group image and the group name. Private rows show the other
            // party: the asker when the user did not ask, otherwise the first advice giver.
            if(childobj.getAccess().equalsIgnoreCase("group")){
                 imgConv.setImageResource(R.drawable.group_img);
                txtListChild.setText(childobj.getGroupName());
            }else{
                if(!childobj.getAdviceAskedId().equals(regId)) {
                    txtListChild.setText(childobj.getName());
                    // Appends the image file name to an images path under BASE_URL. dp_default
                    // shows while loading and on error, and every version is cached on disk.
                    Glide.with(ConversationActivity.this)
                            .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+childobj.getProfileImage())
                            .placeholder(R.drawable.dp_default)
                            .error(R.drawable.dp_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgConv);
                }else{
                    txtListChild.setText(childobj.getAdviceGivens().get(0).getName());
                    Glide.with(ConversationActivity.this)
                            .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+childobj.getAdviceGivens().get(0).getProfileImg())
                            .placeholder(R.drawable.dp_default)
                            .error(R.drawable.dp_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgConv);
                }
            }

            // Timestamps are read as GMT in the form "yyyy-MM-dd HH:mm" and shown as time ago. A
            // null timestamp or a "close" status shows the completed text instead. A
            // ParseException clears tv_time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                // getConvStatus must be non-null whenever the timestamp is non-null, because the
                // status is checked only in that case.
                if (childobj.getTimestamp() != null && !childobj.getConvStatus().equalsIgnoreCase("close")) {

                    Date date = dateFormat.parse(childobj.getTimestamp());
                    long inMilliseconds = date.getTime();
                    tv_time.setText(SuperCompatActivity.getTimeAgo(inMilliseconds, _context));
                } else {
                    tv_time.setText(getResources().getString(R.string.completed));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                tv_time.setText("");
            }

            tvQA.setText(""+childobj.getRecentCovMsg());

            // If the user sent the last message, the row gets the read style. A message from
            // someone else still marked "unread" gets the unread style.
            if (ObscuredSharedPreferences.getPrefs(ConversationActivity.this, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(childobj.getRecentConvSender())) {

                convertView.findViewById(R.id.chatLinearLayoutId).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_read_navigate_60));

            } else if (childobj.getRecentConvStatus().equalsIgnoreCase("unread")) {

                unreadCount = 1;
                convertView.findViewById(R.id.chatLinearLayoutId).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_unread_navigate_60));
            } else {
                convertView.findViewById(R.id.chatLinearLayoutId).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_read_navigate_60));
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.expandableListData.get(this.headerValues.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.headerValues.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.headerValues.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Draws a topic header with its expand arrow, its total conversation count and its count
         * of new messages.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }
            TextView lblListHeader = (TextView) convertView.findViewById(R.id.header_topic);
            lblTag = (TextView) convertView.findViewById(R.id.tv_communication);
            final TextView topic_count = (TextView) convertView.findViewById(R.id.topic_count);
            final ImageView imgView = (ImageView) convertView.findViewById(R.id.exp_collapse_button);
            // The arrow shows the close icon while expanded and the open icon while collapsed.
            if (isExpanded) {
                imgView.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.view_close_32));
            } else {
                imgView.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.view_open_32));
            }
            // Also updates the activity's childListCount field on every header draw.
            childListCount = expandableListData.get(headerValues.get(groupPosition)).size();
            int unreadCount = 0;
            // set new message number
            for (int i = 0; i < childListCount; i++) {
                 childobj = (ConversationResponsePayLoad.Datum) this.expandableListData.get(this.headerValues.get(groupPosition)).get(i);
                // A child counts as new only if it is not closed, its last message came from
                // someone else and that message is "unread". Example: three children, one closed
                // and unread, one open and unread from another user, one unread but sent by the
                // user, give 1 new and "(3) " in total.
                if (!(childobj.getConvStatus().equalsIgnoreCase("close")) && !(ObscuredSharedPreferences.getPrefs(ConversationActivity.this, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(childobj.getRecentConvSender()))) {

                    if (childobj.getRecentConvStatus().equalsIgnoreCase("unread")) {
                        unreadCount++;
                    }
                }
            }
            // set topic name
            lblListHeader.setText(headerTitle);
            // The label always shows the count, including 0.
            lblTag.setText(unreadCount + " " + getResources().getString(R.string.new_message));
            topic_count.setText("(" + childListCount + ") ");

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions that change between loads, so the list must not reuse them
            // across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            // Returning true keeps every child row clickable, which the child click listener set
            // in onCreate relies on.
            return true;
        }
    }

    /**
     * finish is called after the default handling; on an activity that is already finishing it has
     * no further effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sorts in place: conversations with a null timestamp come first, then the rest, newest first.
     * Both timestamps are parsed in the device's default time zone, so their relative order is the
     * same as in GMT. Example: a 10:30 entry sorts before a 09:15 entry from the same day.
     */
    void sortConversationList(List<ConversationResponsePayLoad.Datum> conversationList){
// Sorting
        Collections.sort(conversationList, new Comparator<ConversationResponsePayLoad.Datum>() {
            public int compare(ConversationResponsePayLoad.Datum o1, ConversationResponsePayLoad.Datum o2) {
                // Two null timestamps compare equal, and a null on only one side puts that entry
                // first.
                if (o1.getTimestamp() == null) {
                    return o2.getTimestamp() == null ? 0 : -1;
                } else if (o2.getTimestamp() == null) {
                    return 1;
                }
                Date date1=null,date2=null;
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    date1 = simpleDateFormat.parse(o1.getTimestamp());

                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    date2 = simpleDateFormat2.parse(o2.getTimestamp());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Comparing date2 with date1 reverses the natural order, which puts later times
                // first.
                return date2.compareTo(date1);
            }
        });

    }

    /**
     * Fetches chat dialogs from QuickBlox with requestBuilder, asynchronously. On success it can
     * empty the shared QbDialogHolder, then adds the fetched dialogs, stores them in the local
     * database and redraws the list. On error nothing changes, and the holder and database keep
     * what they had.
     */
    private void loadDialogsFromQb(final boolean silentUpdate, final boolean clearDialogHolder) {

        QBRestChatService.getChatDialogs(null, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(final ArrayList<QBChatDialog> dialogs, Bundle args) {

                int totalEntries = args.getInt("total_entries");

                // Clearing first makes the holder match this fetch instead of adding to earlier
                // dialogs; onCreate passes true.
                if (clearDialogHolder) {
                    QbDialogHolder.getInstance().clear();
                }
                QbDialogHolder.getInstance().addDialogs(dialogs);

                  // Stores the fetched dialogs locally, after the holder has been updated.
                  qbDialogsAddToDatabase(dialogs);
                updateDialogsAdapter();
            }

            @Override
            public void onError(QBResponseException e) {

            }
        });

    }
}
