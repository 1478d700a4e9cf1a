/*
 * Shows the user's group conversations as an expandable list, with one header per topic and that
 * topic's conversations as children, newest first. On resume it does one of two things. Online, it
 * first sends any pending last-message update kept in the ChatUpdateData preferences and then
 * fetches the list from the REST service. Offline, it reads the list from the local database. Both
 * paths fill the shared data field and end in prepareData, which builds the headers and child map
 * that the inner adapter draws. Tapping a child saves call details to preferences, marks the
 * conversation read when needed and opens the chat screen, while a background thread refreshes the
 * notification badge every second until onDestroy interrupts it.
 */
package com.melnevel.connect.groupchat;

import android.annotation.SuppressLint;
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

import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.database.DatabaseHandler;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.ConversationRequestPayLoad;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.home.HomeScreenActivity;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class GroupChatActivity extends SuperCompatActivity {

    private static String TAG = "GroupChatActivity";

    CoordinatorLayout linearLayoutContentFrame;
    private RecyclerView.LayoutManager mLayoutManager;
    Toolbar toolbar;
    TextView toolbar_title;
    ExpandableListView expListView;
    ConversationsExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    /**
     * Maps each topic header to its conversations; after prepareData it is the same object as
     * expandableData, so clearing one clears the other.
     */
    HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> listDataChild;
    Retrofit retrofit;
    RestAPI restAPI;
    LinearLayout no_conversation_layout;
    /**
     * Written by the adapter's getGroupView with the child count of the group it drew last.
     */
    int childListCount;
    ConversationResponsePayLoad responsePayLoad;
    /**
     * Conversation rows from either the REST response or the local database; prepareData and both
     * list builders read it, so it must be set before they run.
     */
    List<ConversationResponsePayLoad.Datum> data;
    private ProgressDialog pg_dialog;
    ObscuredSharedPreferences ospChatData;
    ObscuredSharedPreferences osp;
    /**
     * Topic list built by conversationListData; prepareData deduplicates it in place because
     * listDataHeader refers to this same list.
     */
    private List<String> topicSetVal = null;
    private ArrayList<ConversationResponsePayLoad.Datum> topicListChaidVal = null;
    /**
     * Reused across rebuilds rather than recreated; prepareData empties it through listDataChild
     * before conversationListChildData refills it.
     */
    private HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> expandableData = new HashMap<>();
    /**
     * Index of the currently expanded group, or -1 while no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    FrameLayout notifFL;
    private ImageView unreadMsg,readMsg;
    TextView notification_unread_count;
    private QBRequestGetBuilder requestBuilder;
    /**
     * Kept so onDestroy can interrupt the badge polling loop.
     */
    private Thread badgeThread;
    // local database
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_screen);
        // setStatusBarColor exists only from Lollipop on, so older versions keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        allNotificationsServiceCount();
        // open database
        databaseHandler = new DatabaseHandler(this);
        osp = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        // Allows one minute to connect, 30 seconds to read and 15 seconds to write; the same
        // client setup is built again before each update request.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();
        this.retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).client(client)
                .build();
        this.restAPI = retrofit.create(RestAPI.class);

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        no_conversation_layout = (LinearLayout) findViewById(R.id.no_conversation_layout);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.group_chat_title));
        // Holds the pending last-chat fields that updateLastChatData reads and SearchTopicDetails
        // blanks after a response.
        ospChatData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "ChatUpdateData", Context.MODE_PRIVATE);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Every value below comes from the tapped child, found by looking up the header
                // string at groupPosition in listDataChild and taking the entry at childPosition.
                String topicName = "" + listDataHeader.get(groupPosition).toString();
                String topicId = "" + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId();
                SharedPreferences pref1 = getSharedPreferences("CallData", 0);
                SharedPreferences.Editor prefsEd = pref1.edit();
                List<String> absNameList = new ArrayList<>();
                List<String> adviceNameList = new ArrayList<>();
                // Ids and names are collected in the same order, so index i of the referralId and
                // ownerName JSON arrays describes the same advice giver, e.g. ids ["7","9"] with
                // names ["A","B"].
                for (ConversationResponsePayLoad.AdviceGiven object : listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens()) {
                    absNameList.add(object.getAdviceGivenId());
                    adviceNameList.add(object.getName());
                }
                Gson gson = new Gson();
                String absId = gson.toJson(absNameList);
                String adviceName = gson.toJson(adviceNameList);
                prefsEd.putString("referralId", absId);
                // Uses the first advice giver's image, so the conversation needs at least one
                // advice giver; get(0) throws on an empty list.
                prefsEd.putString("imageUrl", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens().get(0).getProfileImg());
                prefsEd.putString("topicId", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopicId());
                prefsEd.putString("topicName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvTopic());
                prefsEd.putString("ownerName", adviceName);
                prefsEd.putString("groupName", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGroupName());
                // commit writes synchronously, so these values are stored before the chat screen
                // is launched below.
                prefsEd.commit();
                ObscuredSharedPreferences preft_info_status_check = ObscuredSharedPreferences.getPrefs(GroupChatActivity.this, "LogInData", 0);

                // The read-status update is sent only when the latest message came from someone
                // other than the stored regid and is still "unread"; the user's own last messages
                // and already read ones send nothing.
                if (!preft_info_status_check.getString("regid", "").equalsIgnoreCase(listDataChild.get(listDataHeader.get(groupPosition))
                        .get(childPosition).getRecentConvSender()) && listDataChild.get(listDataHeader.get(groupPosition))
                        .get(childPosition).getRecentConvStatus().equalsIgnoreCase("unread")) {
                    updateChatReadData(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getConvId().toString(), listDataChild
                                    .get(listDataHeader.get(groupPosition)).get(childPosition).getRecentCovMsg(), listDataChild
                                    .get(listDataHeader.get(groupPosition)).get(childPosition).getTimestamp(), listDataChild
                                    .get(listDataHeader.get(groupPosition)).get(childPosition).getRecentConvSender(),
                            "read");

                }
                // Each advice-giver id is parsed with Integer.parseInt, so a non-numeric id throws
                // NumberFormatException here.
                ArrayList<Integer> conIdsList = new ArrayList<>();
                List<ConversationResponsePayLoad.AdviceGiven> aList = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens();
                for (ConversationResponsePayLoad.AdviceGiven object : aList) {
                    conIdsList.add(Integer.parseInt(object.getAdviceGivenId()));
                }
                // Passes the conversation's id, group name, status, topic id and name, and asker
                // id, plus the first advice giver's abuid, phone number and country code.
                MainChatActivity.startForResult(GroupChatActivity.this, 165, listDataChild.get(listDataHeader
                        .get(groupPosition)).get(childPosition).getConvId(), listDataChild.get(listDataHeader.get(groupPosition))
                        .get(childPosition).getGroupName(), listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition)
                        .getConvStatus(), "y", "y", "http://", conIdsList, "12345", listDataChild
                        .get(listDataHeader.get(groupPosition))
                        .get(childPosition).getConvTopicId(), listDataChild.get(listDataHeader.get(groupPosition))
                        .get(childPosition).getConvTopic(), listDataChild.get(listDataHeader.get(groupPosition))
                        .get(childPosition).getAdviceAskedId(), listDataChild.get(listDataHeader.get(groupPosition))
                        .get(childPosition).getAdviceGivens().get(0).getAbuid(), "group"
                        , listDataChild
                        .get(listDataHeader.get(groupPosition))
                        .get(childPosition).getAdviceGivens().get(0).getPhoneNumber(), listDataChild
                        .get(listDataHeader.get(groupPosition))
                        .get(childPosition).getAdviceGivens().get(0).getCountryCode());
                // Copies the advice givers into a new list, so the add below changes only the
                // global list and not the conversation's own list.
                ApplicationContext.adviceGivens = new ArrayList<>(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getAdviceGivens());
                // For "group" access, the conversation's asker is appended as one more
                // participant, built from the conversation's own fields; its advice-given id is
                // set to the asker id.
                if (listDataChild.get(listDataHeader.get(groupPosition))
                        .get(childPosition).getAccess().equalsIgnoreCase("group")) {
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
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        // This is used to collapse earlier expanded group, if a new group is
        // Expanded
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        notifFL = (FrameLayout) findViewById(R.id.notifFL);
        unreadMsg = (ImageView) findViewById(R.id.unreadMSg);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        notification_unread_count =(TextView) findViewById(R.id.notification_unread_count);

        notifFL.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           Intent intent = new Intent(GroupChatActivity.this, NotificationActivity.class);
                                           startActivity(intent);
                                       }
                                   }

        );
        // Reads the shared unread notification count once a second and mirrors it on the badge;
        // the view changes are posted with runOnUiThread because views may only be changed on the
        // main thread.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    // isInterrupted ends the loop if the interrupt lands between sleeps; an
                    // interrupt during sleep throws InterruptedException instead, which also
                    // leaves the loop.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A count of zero shows the read icon with empty text; any other
                                // value, e.g. 3, shows the unread icon with the text "3".
                                if (ApplicationContext.unReadNotificationCount==0) {
                                    readMsg.setVisibility(View.VISIBLE);
                                    unreadMsg.setVisibility(View.INVISIBLE);
                                    notification_unread_count.setText("");
                                } else {
                                    readMsg.setVisibility(View.INVISIBLE);
                                    unreadMsg.setVisibility(View.VISIBLE);
                                    notification_unread_count.setText("" + ApplicationContext.unReadNotificationCount);
                                }

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();
        badgeThread = t;
        // requestBuilder must exist before loadDialogsFromQb runs, because that method passes it
        // to the dialog query.
        requestBuilder = new QBRequestGetBuilder();
        loadDialogsFromQb(true, true);
    }


    /**
     * Sends a read-status change for one conversation. The response is checked only to raise
     * alerts for 404, 503 and 408, and the list is not reloaded afterwards.
     */
    private void updateChatReadData(String convId, String recentCovMsg, String timestamp, String recentConvSender, String status) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();
        this.retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).client(client)
                .build();
        this.restAPI = retrofit.create(RestAPI.class);
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        ConUpdateReqPayLoadServ conUpdateReqPayLoadServ = new ConUpdateReqPayLoadServ(convId, recentCovMsg, timestamp,
                recentConvSender, status, "GMT");
        this.restAPI.getConUpdateResultPayLoad(conUpdateReqPayLoadServ).enqueue(new retrofit2.Callback<ConUpdateResPayLoadServ>() {
            @Override
            public void onResponse(Call<ConUpdateResPayLoadServ> call, Response<ConUpdateResPayLoadServ> response) {
                // Only these three status codes raise an alert; any other error code passes
                // without a message.
                if (response.code() == 404)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                else if (response.code() == 503)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                else if (response.code() == 408)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                if (response.isSuccessful()) {
                    ConUpdateResPayLoadServ conUpdateResPayLoadServ = response.body();
                    if (conUpdateResPayLoadServ != null) {
                        if (conUpdateResPayLoadServ.getStatus().equalsIgnoreCase("Success")) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ConUpdateResPayLoadServ> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches all conversations for the stored regid. When the body reports status code "200" with
     * non-null data, it rebuilds the list through prepareData, and the progress dialog is
     * dismissed on every path.
     */
    private void conversationListService() {
        // start progress dialog
        String regId = osp.getString("regid", "");
        getProgress();
        // POJO set
        ConversationRequestPayLoad objectConversationRequestPayLoad = new ConversationRequestPayLoad(regId);
        restAPI.getConversationResponsePayLoadCall(objectConversationRequestPayLoad).enqueue(new retrofit2.Callback<ConversationResponsePayLoad>() {
            @Override
            public void onResponse(Call<ConversationResponsePayLoad> call, Response<ConversationResponsePayLoad> response) {
                if (response.code() == 404)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                else if (response.code() == 503)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                else if (response.code() == 408)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                if (response.isSuccessful()) {
                    responsePayLoad = response.body();
                    // A null body makes getStatusCode throw inside the try; the catch only logs
                    // and dismisses the progress dialog, leaving the current list as it was.
                    try {
                        if (responsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            data = responsePayLoad.getData();
                            if (data != null) {
                                prepareData();
                            }
                        }
                        dismissProgress();
                    } catch (Exception e) {
                        Log.v("TAG", "Exception :" + e.getMessage());
                        dismissProgress();
                    }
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
     * Rebuilds headers and children from data. Empty data, or data with no "group" access rows,
     * hides the list and shows the no-conversation layout instead.
     */
    private void prepareData() {
        if (data.size() > 0) {
            if (listDataHeader != null) {
                listDataHeader.clear();
            }
            // conversationListData returns topicSetVal itself, so the deduplication below also
            // trims topicSetVal, which conversationListChildData iterates next.
            listDataHeader = conversationListData();
            // Passing the list through a HashSet drops repeated topics, e.g. ["A","B","A"] becomes
            // two headers; header order then follows HashSet iteration, not response order.
            HashSet<String> hs = new HashSet<>();
            hs.addAll(listDataHeader);
            listDataHeader.clear();
            listDataHeader.addAll(hs);
            // listDataChild is the expandableData map, so this clear empties it before
            // conversationListChildData puts fresh lists in.
            if (listDataChild != null) {
                listDataChild.clear();
            }
            if (listDataHeader.size() > 0) {
                listDataChild = conversationListChildData();
                // A new adapter is created on each rebuild rather than notifying the old one.
                listAdapter = new ConversationsExpandableListAdapter(this, listDataHeader, listDataChild);
                expListView.setAdapter(listAdapter);
                expListView.setVisibility(View.VISIBLE);
                no_conversation_layout.setVisibility(View.GONE);
            } else {
                expListView.setVisibility(View.GONE);
                no_conversation_layout.setVisibility(View.VISIBLE);
            }
            dismissProgress();
        } else {
            dismissProgress();
            expListView.setVisibility(View.GONE);
            no_conversation_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 4;
        // Online, any pending update is sent and the list is fetched from the server; offline, the
        // list is read from the local database on a background task.
        boolean internet = checkInternet();
        if (internet) {
            updateLastChatData();
            if (regId != null && regId.length() > 0) {
                loginStatusCheckingService();
            }
        } else {
            // offline: load the conversations from the local database
            new DataAsyncTask().execute();
        }
        super.onResume();
    }

    /**
     * A non-empty qbDialogId in ospChatData marks a pending last-message update; that update is
     * sent first and the list reloaded after it, otherwise the list is fetched directly.
     */
    private void updateLastChatData() {
        // getProgress shows the dialog only once, so the later calls from SearchTopicDetails or
        // conversationListService reuse the same showing dialog.
        getProgress();
        String qbDialogId = ospChatData.getString("qbDialogId", "");
        String lastChatText = ospChatData.getString("lastChatText", "");
        String dateTime = ospChatData.getString("dateTime", "");
        String recentConvSender = ospChatData.getString("recentConvSender", "");
        String recentConvStatus = ospChatData.getString("recentConvStatus", "");
        if (qbDialogId.length() != 0) {
            SearchTopicDetails(qbDialogId, lastChatText, dateTime, recentConvSender, recentConvStatus);
        } else {
            conversationListService();
        }
    }

    /**
     * Sends the pending last-chat update, then reloads the list after any response and on network
     * failure.
     */
    public void SearchTopicDetails(String convId, String recentCovMsg, String timestamp,
                                   String recentConvSender, String status) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();
        this.retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).client(client)
                .build();
        this.restAPI = retrofit.create(RestAPI.class);
        getProgress();
        ConUpdateReqPayLoadServ conUpdateReqPayLoadServ = new ConUpdateReqPayLoadServ(convId, recentCovMsg, timestamp,
                recentConvSender, status, "GMT");
        this.restAPI.getConUpdateResultPayLoad(conUpdateReqPayLoadServ).enqueue(new retrofit2.Callback<ConUpdateResPayLoadServ>() {
            @Override
            public void onResponse(Call<ConUpdateResPayLoadServ> call, Response<ConUpdateResPayLoadServ> response) {
                if (response.code() == 404)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                else if (response.code() == 503)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                else if (response.code() == 408)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                if (response.isSuccessful()) {
                    ConUpdateResPayLoadServ conUpdateResPayLoadServ = response.body();
                    if (conUpdateResPayLoadServ != null) {
                        if (conUpdateResPayLoadServ.getStatus().equalsIgnoreCase("Success")) {
                        }
                    }
                }
                // The list is reloaded whatever the response code; the notify below only refreshes
                // the current adapter, since the reload completes asynchronously later.
                conversationListService();
                updateDialogsAdapter();

                // The pending fields are blanked only after a response arrives, so after a network
                // failure they stay and are sent again on the next resume.
                ObscuredSharedPreferences.Editor editor = ospChatData.edit();
                editor.putString("lastChatText", "");
                editor.putString("qbDialogId", "");
                editor.putString("dateTime", "");
                editor.putString("recentConvSender", "");
                editor.putString("recentConvStatus", "");
                editor.commit();
            }

            @Override
            public void onFailure(Call<ConUpdateResPayLoadServ> call, Throwable t) {
                conversationListService();
                updateDialogsAdapter();
            }
        });
    }

    /**
     * Does nothing until prepareData has created an adapter.
     */
    private void updateDialogsAdapter() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 4;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupting stops the badge loop so it no longer posts updates for this activity once
        // it is destroyed.
        if (badgeThread != null) {
            badgeThread.interrupt();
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

    /**
     * Collects the topic of every row whose access is "group" (ignoring case), keeping duplicates
     * and response order; rows with null access are skipped, and null data gives an empty list.
     */
    public List<String> conversationListData() {
        topicSetVal = new ArrayList<>();
        if (data != null) {
            Log.v("TAG", "responsePayLoad Size: " + data.size());
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getAccess() != null) {
                        if (data.get(i).getAccess().equalsIgnoreCase("group"))
                            topicSetVal.add(data.get(i).getConvTopic());
                    }
                }
            }
        }
        Log.v("TAG", "topicSetVal size: " + topicSetVal.size());
        return topicSetVal;
    }

    /**
     * For each topic, gathers the matching "group" rows into a new list, sorts it newest first and
     * stores it under the topic in expandableData. Example: topic "A" with group rows at 10:00 and
     * 12:00 plus one private row maps to [12:00, 10:00].
     */
    public HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> conversationListChildData() {
        if (topicSetVal != null) {
            String topicVal = null;
            for (Iterator<String> iterator = topicSetVal.iterator(); iterator.hasNext(); ) {
                topicListChaidVal = new ArrayList<>();
                String topicEntry = iterator.next();
                topicVal = topicEntry;
                for (int i = 0; i < data.size(); i++) {
                    String convTopic = data.get(i).getConvTopic();
                    System.out.println("Topic : " + topicVal);
                    // Topic matching ignores case, and the access check comes after it, so a
                    // matching row without "group" access still triggers the sort and put but adds
                    // nothing.
                    if (convTopic.equalsIgnoreCase(topicVal)) {
                        if (data.get(i).getAccess() != null) {
                            if (data.get(i).getAccess().equalsIgnoreCase("group"))
                                topicListChaidVal.add(data.get(i));
                        }
                        sortConversationList(topicListChaidVal);
                        // The same list object is put again on each match, so once the loop ends
                        // the entry holds the fully gathered, sorted list.
                        expandableData.put(topicVal, topicListChaidVal);
                    }
                }
            }
        }
        Log.v("TAG", "expandableData : " + expandableData.size());
        // topicListChaidVal is non-null here because prepareData calls this method only when at
        // least one topic exists.
        System.out.println("topicListChaidVal : " + topicListChaidVal.size());
        Log.v("TAG", "expandableData : " + expandableData.size());
        return expandableData;
    }

    private Map<String, ArrayList<ConversationResponsePayLoad.Datum>> sortByArraySizeDesc(Map<String, ArrayList<ConversationResponsePayLoad.Datum>> map) {
        List<Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>>> entries = new LinkedList<Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>>>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>>>() {
            @Override
            public int compare(Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>> lhs, Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>> rhs) {
                if (lhs == null && rhs == null)
                    return 0;
                if (lhs == null)
                    return 1;
                if (rhs == null)
                    return -1;
                int size_o1 = lhs.getValue().size();
                int size_o2 = rhs.getValue().size();
                return size_o2 - size_o1;
            }
        });
        Map<String, ArrayList<ConversationResponsePayLoad.Datum>> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, ArrayList<ConversationResponsePayLoad.Datum>> entry : entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * Creates the dialog once and reuses it; the isShowing check keeps repeated calls from showing
     * it twice.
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
     * Several paths call this more than once per request; dismissing a dialog that is already
     * hidden has no effect.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    /**
     * Decodes Base64 text with default flags. Empty input returns null, and a decode error or null
     * input ends in the catch and also returns null, so callers must handle null.
     */
    public byte[] StringToDecoded(String encodedStringValue) {
        try {
            byte[] decodedValue = null;
            if (encodedStringValue.length() != 0) {
                decodedValue = Base64.decode(encodedStringValue, Base64.DEFAULT);
                return decodedValue;
            } else {
                return decodedValue;
            }
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Sorts the given list in place.
     */
    void sortConversationList(List<ConversationResponsePayLoad.Datum> datumObj) {
        // newest conversation first
        Collections.sort(datumObj, new Comparator<ConversationResponsePayLoad.Datum>() {
            @Override
            public int compare(ConversationResponsePayLoad.Datum o1, ConversationResponsePayLoad.Datum o2) {
                String dataO_1 = o1.getTimestamp();
                String dataO_2 = o2.getTimestamp();

                // Rows without a timestamp sort ahead of dated ones: a null first value returns
                // -1, a null second value returns 1, and two nulls count as equal.
                if (dataO_1 == null) {
                    return (dataO_2 == null) ? 0 : -1;
                }
                if (dataO_2 == null) {
                    return 1;
                }

                Date d1 = null;
                Date d2 = null;
                try {
                    // Both sides are parsed as "yyyy-MM-dd HH:mm" in the default time zone;
                    // because both use the same zone, the order matches the GMT parse used for
                    // display.
                    d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dataO_1);
                    d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dataO_2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the second timestamp could not be parsed, the pair counts as equal.
                if(d2!=null)
                return d2.compareTo(d1);
                else return 0;
            }
        });
    }

    /**
     * Adapter over the header list and topic-to-conversations map handed in by prepareData,
     * holding the same objects the activity keeps. Group rows show the topic, its unread count and
     * total; child rows show the group name, last message and its age.
     */
    public class ConversationsExpandableListAdapter extends BaseExpandableListAdapter {

        Context _context;
        List<String> headerValues; // header titles
        // child data in format of header title, child title
        HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> expandableListData;
        /**
         * Scratch field overwritten by every getChildView and getGroupView call; it holds only the
         * row currently being drawn.
         */
        ConversationResponsePayLoad.Datum childobj;
        TextView lblTag;


        public ConversationsExpandableListAdapter(Context context, List<String> listDataHeader,
                                                  HashMap<String, ArrayList<ConversationResponsePayLoad.Datum>> listChildData) {
            this._context = context;
            this.headerValues = listDataHeader;
            this.expandableListData = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return this.expandableListData.get(this.headerValues.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {


            // Row views are recycled: convertView is inflated only when null, and the name,
            // message, background and image are set again on each call.
            childobj = (ConversationResponsePayLoad.Datum) this.expandableListData.get(this.headerValues.get(groupPosition)).get(childPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.conversation_adapter, null);
            }
             final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            final TextView tv_conv = (TextView) convertView.findViewById(R.id.tvconv4);
            final TextView tv_qa = (TextView) convertView.findViewById(R.id.tv_qa);
            ImageView img_conv = (ImageView) convertView.findViewById(R.id.imgConv);
            tv_name.setText("" + childobj.getGroupName());
            tv_name.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                           }
                                       }
            );
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Timestamps are read as GMT, and getTimeAgo turns the millisecond value into a
            // relative label; closed conversations and rows without a timestamp show the completed
            // text instead.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                if (childobj.getTimestamp() != null && !childobj.getConvStatus().equalsIgnoreCase("close")) {
                    final long dateMs = sdf.parse(childobj.getTimestamp()).getTime();
                    tv_time.setText(SuperCompatActivity.getTimeAgo(dateMs, _context));
                } else
                    tv_time.setText(getResources().getString(R.string.completed));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            tv_qa.setText("" + childobj.getRecentCovMsg());
            int count = 0;
            ObscuredSharedPreferences preft_info_check = ObscuredSharedPreferences.getPrefs(GroupChatActivity.this, "LogInData", 0);
            // Unread highlighting applies only when the last message came from someone else and
            // its status is "unread"; the user's own last messages always get the read background.
            if (!preft_info_check.getString("regid", "").equalsIgnoreCase(childobj.getRecentConvSender())) {
                if (childobj.getRecentConvStatus().equalsIgnoreCase("unread")) {
                    convertView.findViewById(R.id.chatLinearLayoutId).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_unread_navigate_60));
                    count++;
                } else {
                    convertView.findViewById(R.id.chatLinearLayoutId).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_read_navigate_60));
                }
            } else {
                convertView.findViewById(R.id.chatLinearLayoutId).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_read_navigate_60));
            }

            img_conv.setImageResource(R.drawable.group_img);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each header has a map entry, because every topic came from at least one "group" row,
            // which conversationListChildData puts back under it.
            return this.expandableListData.get(this.headerValues.get(groupPosition))
                    .size();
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

        @SuppressLint("ResourceAsColor")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            final String headerTitle = "" + getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }
            TextView tv_topic_header = (TextView) convertView.findViewById(R.id.header_topic);
            lblTag = (TextView) convertView.findViewById(R.id.tv_communication);
            TextView lblCount = (TextView) convertView.findViewById(R.id.topic_count);
            ImageView imgListHeader = (ImageView) convertView.findViewById(R.id.exp_collapse_button);
            // set arrow image
            if (isExpanded) {
                imgListHeader.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.view_close_32));

            } else {

                imgListHeader.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.view_open_32));
            }
            // Example: a topic with three conversations, one closed and unread, one unread from
            // another user and one unread whose last sender is the user, gives count 1, so the
            // header reads "1" plus the new-message text and "(3) ".
            childListCount = expandableListData.get(headerValues.get(groupPosition)).size();
            int count = 0;
            for (int i = 0; i < childListCount; i++) {
                childobj = (ConversationResponsePayLoad.Datum) expandableListData.get(headerValues.get(groupPosition)).get(i);
                if (!childobj.getConvStatus().equalsIgnoreCase("close")) {
                    ObscuredSharedPreferences preft_info_status_check = ObscuredSharedPreferences.getPrefs(GroupChatActivity.this, "LogInData", 0);
                    if (!preft_info_status_check.getString("regid", "").equalsIgnoreCase(childobj.getRecentConvSender())) {
                        // Each unread conversation from someone else adds one to the count.
                        if (childobj.getRecentConvStatus().equalsIgnoreCase("unread")) {
                            count++;
                        }
                    }
                }
            }
            tv_topic_header.setText(headerTitle);
            lblTag.setText(count + " " + getResources().getString(R.string.new_message));
            lblCount.setText("(" + childListCount + ") ");
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which change whenever prepareData rebuilds the list.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the home screen is started with showBanner set to false
        // and this activity is finished.
        Intent connectIntent = new Intent(this, HomeScreenActivity.class);
        connectIntent.putExtra("showBanner", false);
        startActivity(connectIntent);
        finish();
    }



    /**
     * Offline load: reads conversations from the local database off the main thread into data,
     * then rebuilds the list in onPostExecute; onPreExecute shows the progress dialog first.
     */
    private class DataAsyncTask extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            getProgress();
        }
        @Override
        protected Object doInBackground(Object... objects) {
            // Background Processing
          data = databaseHandler.getConversationsFromDB();
           return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Updating UI
            prepareData();
            dismissProgress();
        }
    }

    /**
     * Fetches QuickBlox chat dialogs asynchronously with requestBuilder. On success the dialogs go
     * into QbDialogHolder, are saved to the database and the list adapter is notified.
     */
    private void loadDialogsFromQb(final boolean silentUpdate, final boolean clearDialogHolder) {

     QBRestChatService.getChatDialogs(null, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatDialog>>() {

            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {
                int skipRecords = args.getInt("total_entries");

                // With clearDialogHolder true, as passed from onCreate, earlier dialogs are
                // dropped, so the new batch replaces them rather than adding to them.
                if (clearDialogHolder) {
                    QbDialogHolder.getInstance().clear();
                }
                QbDialogHolder.getInstance().addDialogs(dialogs);
                qbDialogsAddToDatabase(dialogs);
                updateDialogsAdapter();
            }

            @Override
            public void onError(QBResponseException e) {

            }
        });
    }

}
