/*
 * Runs the home screen: it lists the signed-in user's conversations from a REST service, or from
 * the local database when offline, shows advice-asked and advice-given counts, searches topics,
 * experts and bots as the user types, and opens a chat when an intent names a dialog. onCreate
 * binds the views, builds the shared Retrofit client and starts the chain conversationList, then
 * activitySmry, then ConvesationAsync. On the QuickBlox side, dialogs are reloaded into
 * QbDialogHolder and the local database. onResume inflates the layout again, rebinds every view
 * through getUiInstances, and then either sends a pending last-chat update to the server or loads
 * cached data. Shared state includes the conversation lists, the single progress dialog, a restAPI
 * instance that several methods replace, and static flags such as homeScreen and those in
 * ApplicationContext.
 */
package com.melnevel.connect.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.asyncTasks.ConvesationAsync;
import com.melnevel.connect.authentication.LoginResponsePayLoad;
import com.melnevel.connect.chat.managers.DialogsManager;
import com.melnevel.connect.chat.ui.activity.BaseActivity;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.QbChatDialogMessageListenerImp;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.chatbot.ChatBotActivity;
import com.melnevel.connect.conversation.ConversationActivity;
import com.melnevel.connect.conversation.ConversationAdapter;
import com.melnevel.connect.database.DatabaseHandler;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.profile.UserProfileServiceRequestPayLoad;
import com.melnevel.connect.profile.UserProfileServiceResponsePayLoad;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.slider.Slider;
import com.melnevel.connect.smecall.activities.CallActivity;
import com.melnevel.connect.smecall.db.QbUsersDbManager;
import com.melnevel.connect.smecall.services.CallService;
import com.melnevel.connect.smecall.utils.PermissionsChecker;
import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.melnevel.connect.superclasses.SearchDtsInterface;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ConUpdateReqPayLoadServ;
import com.melnevel.connect.utils.ConUpdateResPayLoadServ;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SearchTopicUtil;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBIncomingMessagesManager;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.sample.core.gcm.GooglePlayServicesHelper;
import com.quickblox.sample.core.utils.ActivityLifecycle;
import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The activity receives its own search replies through loadSearchResult and
 * loadSearchFailureResult. It gets DialogsManager callbacks once registerQbChatListeners adds it,
 * and routes clicks on the search icon, notification frame, conversations button and tutorial
 * close text through onClick. Many view fields are reassigned on every onResume, so later code
 * must read views from the fields rather than keep its own references.
 */
public class HomeScreenActivity extends BaseActivity implements View.OnClickListener, DialogsManager.ManagingDialogsCallbacks, SearchDtsInterface {
    private final static String TAG = "HomeScreenActivity";
    public static List<SearchResponsePayLoad.Result> searchResultses;
    /**
     * Set to true in onCreate and shared by every instance because it is static. activitySmry
     * finishes the activity only when a call was received while this flag is false.
     */
    static boolean homeScreen = false;
    /**
     * Registration id read from the "LogInData" preferences in onCreate and again before each
     * conversation request. It is sent to the server, handed to ConversationAdapter and compared
     * case-insensitively with expert search results. moveToMainChatActivity, onResume and
     * userProfileServiceDetails use the separate name regId instead.
     */
    public String regid;
    ArrayList<QBUser> selectedUsers;
    public boolean clickedAdapter = false;
    private DatabaseHandler databaseHandler;
    private LoginResponsePayLoad.LoginDetails loginResponsePayLoad;
    private AutoCompleteTextView tv_search;
    private ImageView unreadMsg, readMsg, search_btn;
    private RecyclerView rvConversations;
    private RecyclerView.Adapter mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView.LayoutManager mLayoutManager;
    private RestAPI restAPI;
    private Button btn_convrs;
    private Button btn_sumary;
    private TextView ask_advc;
    private TextView give_advc;
    private LinearLayout linearLayoutId;
    private TextView notification_unread_count;
    private MyCustomProgressDialog pg_dialog;
    private CoordinatorLayout linearLayoutContentFrame;
    private RecyclerView sme_topic_search;
    private RecyclerView sme_profile_search;
    private RecyclerView rvChatbot;
    private SearchTopicUtil searchTopicUtil;
    /**
     * Paging offset for QuickBlox dialog requests. initUi, conversationList and the push receiver
     * set it to 0 before calling loadDialogsFromQb, so those requests start from the first dialog.
     */
    private int skipRecords = 0;
    private TextView no_sme_topic;
    private Toolbar toolbar;
    private Retrofit retrofit;
    private LinearLayout on_going_conversation_layout;
    private LinearLayout search_topic_sme_layout;
    private LinearLayout ll_topic;
    private LinearLayout ll_search_results_data;
    private LinearLayout ll_sme;
    private LinearLayout ll_bot;

    /**
     * Preferences holding the last chat's dialog id, text, time, sender and status.
     * updateLastChatData reads them, and updateLastConv blanks all five once the server answers.
     */
    private ObscuredSharedPreferences ospChatData;
    private ViewPager viewPager;
    private ImageView help_img;
    private FrameLayout fl_overlay;
    private FrameLayout fl_banner;
    private CirclePageIndicator circlePageIndicator;
    private FrameLayout notifFL;
    private TextView close_tutorial_txt;
    /**
     * The list the conversation adapter shows. conversationList fills it from the server reply,
     * DataAsyncTask fills it from the local database, and prepareData reads it after the database
     * load.
     */
    private List<ConversationResponsePayLoad.Datum> conversationDatas = null;
    private ArrayList<Integer> images;
    /**
     * Taken from the "isRunForCall" extra in initFields and onNewIntent. When it is set and a
     * WebRTC session is live, the user is sent to CallActivity instead of staying on the home
     * screen.
     */
    private boolean isRunForCall;
    private WebRtcSessionManager webRtcSessionManager;
    /**
     * A separate copy of the newest server list, cleared and refilled on each fetch. activitySmry
     * and conversationListForPush pass it to ConvesationAsync, and refilling it leaves the list
     * held by the adapter untouched.
     */
    private ArrayList<ConversationResponsePayLoad.Datum> responsePayLoadConversation = new ArrayList<>();
    private PermissionsChecker checker;

    private QBUser currentUser;
    private QbUsersDbManager dbManager;
    private GooglePlayServicesHelper googlePlayServicesHelper;
    private QBIncomingMessagesManager incomingMessagesManager;
    private QBSystemMessagesManager systemMessagesManager;
    private QBChatDialogMessageListener allDialogsMessagesListener;
    private SystemMessagesListener systemMessagesListener;
    private DialogsManager dialogsManager;
    private BroadcastReceiver pushBroadcastReceiver;
    private QBRequestGetBuilder requestBuilder;
    private String dialog_id;
    /**
     * Holds the one polling thread that refreshes the notification icon. getUiInstances interrupts
     * the previous thread before starting another, and onDestroy stops the last one.
     */
    private Thread notificationThread;

    /**
     * Opens the home screen as the only activity of a fresh task. NEW_TASK lets a non-activity
     * context start it, and CLEAR_TASK finishes whatever the task already held. The boolean
     * travels as the "isRunForCall" extra that initFields and onNewIntent read.
     */
    public static void start(Context context, boolean isRunForCall) {
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isRunForCall", isRunForCall);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below. getUiInstances must run before the tutorial overlay and pager are
        // touched, and getRetraofitInstance must run before the profile and conversation requests
        // that use restAPI. initFields must run before webRtcSessionManager is read in the call
        // check and in onNewIntent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        // Colouring the status bar needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }

        // The soft keyboard stays hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        searchTopicUtil = new SearchTopicUtil();

        // Three tutorial pages, in the order the help pager shows them. getUiInstances and the
        // help icon both build the pager adapter from this list, so it must be filled before
        // getUiInstances runs.
        images = new ArrayList<>();
        images.add(R.drawable.help_home_01);
        images.add(R.drawable.help_home_02);
        images.add(R.drawable.help_home_03);

        // Registers this instance as the current activity with the shared ActivityLifecycle
        // helper.
        ActivityLifecycle.getInstance().setCurrentactvity(this);
        ObscuredSharedPreferences ospLoginData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        ospChatData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "ChatUpdateData", Context.MODE_PRIVATE);
        regid = ospLoginData.getString("regid", "");
        recreateChatSession();
        databaseHandler = new DatabaseHandler(this);
        getUiInstances();
        // CallService is started with the chat user stored in shared preferences, after a password
        // is set on that user object.
        QBUser user = SharedPrefsHelper.getInstance().getQbUser();
        user.setPassword("YOUR_QB_USER_PASSWORD");
        CallService.start(this, user);
        setUpFCM();
        getRegisterClick();
        getRetraofitInstance();
        allNotificationsServiceCount(regid);
        // Both network loads are skipped when offline. In that case onResume, which runs after
        // onCreate, loads the cached conversations through DataAsyncTask instead.
        if (checkInternet()) {
            userProfileServiceDetails();
            conversationList(false);
        }
        // On the first launch after login the flag is still false, so the tutorial overlay opens
        // on page one and the flag is committed as true. From then on the overlay starts hidden
        // and opens only from the help icon.
        if (!ospLoginData.getBoolean("loginFirstTime", false)) {
            hideKeyboard();
            viewPager.setCurrentItem(0);
            fl_overlay.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new HelpViewPager(HomeScreenActivity.this, images));
            ObscuredSharedPreferences.Editor editor = ospLoginData.edit();
            editor.putBoolean("loginFirstTime", true);
            editor.commit();

        } else {
            fl_overlay.setVisibility(View.GONE);
        }
        homeScreen = true;
        initFields();
        // An incoming-call launch with an active WebRTC session goes straight to CallActivity. The
        // return skips the permission checker and the intent handling below, so onNewIntent cannot
        // start the call screen a second time.
        if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
            CallActivity.start(HomeScreenActivity.this, true);
            finish();
            return;
        } else if (getIntent().getBooleanExtra("showBanner", false)) {
            bannerService();

        }
        checker = new PermissionsChecker(getApplicationContext());
        // The launch intent goes through the same handling as later intents, so a notification
        // that started the activity can open its chat directly.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Screen-wake and lock-screen flags are added whenever the intent has extras, and they
        // stay on the window afterwards. The activity therefore remains visible over the keyguard
        // and keeps the screen on.
        if (intent.getExtras() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isRunForCall = intent.getExtras().getBoolean("isRunForCall");
            if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
                CallActivity.start(this, true);
            } else {
                // A dialog id of one character or fewer is ignored. If the local database already
                // has that conversation, the chat opens at once; otherwise conversationListForPush
                // fetches the list again so that ConvesationAsync can run with it.
                if (intent.getExtras().getString("dialog_id") != null && intent.getExtras().getString("dialog_id").length() > 1) {
                    dialog_id = intent.getExtras().getString("dialog_id");
                    databaseHandler = new DatabaseHandler(this);
                    ConversationResponsePayLoad.Datum datum = databaseHandler.getConversationsByDialogId(dialog_id);
                    if (dialog_id != null && datum != null) {
                        moveTochatActivity();
                    } else {
                        conversationListForPush();
                    }
                }
            }
        }
    }

    /**
     * Looks the dialog up in the local database. When it is missing, one retry runs 1000 ms later
     * on the main thread, and whatever that second lookup returns is passed to
     * moveToMainChatActivity without another check.
     */
    public void moveTochatActivity() {
        databaseHandler = new DatabaseHandler(this);
        ConversationResponsePayLoad.Datum conversationsByDialogId = databaseHandler.getConversationsByDialogId(dialog_id);
        if (conversationsByDialogId == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    databaseHandler = new DatabaseHandler(HomeScreenActivity.this);
                    ConversationResponsePayLoad.Datum conversationsByDialogId = databaseHandler.getConversationsByDialogId(dialog_id);
                    moveToMainChatActivity(conversationsByDialogId);
                }
            }, 1000);
        } else {
            moveToMainChatActivity(conversationsByDialogId);
        }
    }

    /**
     * Picks one of three cases from the conversation's access value: a group, a one-to-one
     * conversation asked by someone else, or a one-to-one conversation the user asked with exactly
     * one adviser. Each case writes the other party's details into the "CallData" preferences,
     * marks an unread incoming last message as read on the server, and starts MainChatActivity
     * with request code 165. A one-to-one conversation the user asked with zero or several
     * advisers, or a null access value, starts nothing, though the shared adviser list below is
     * still replaced.
     */
    private void moveToMainChatActivity(ConversationResponsePayLoad.Datum conversationsByDialogId) {
        SharedPreferences.Editor editorPref = getSharedPreferences("CallData", Context.MODE_PRIVATE).edit();
        ArrayList<String> sessionIds = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // In the group case every adviser's id and name are collected. For example, two advisers
        // with ids "12" and "15" are stored under "referralId" as the JSON array ["12","15"], and
        // their names go under "ownerName" the same way.
        if (conversationsByDialogId.getAccess() != null && conversationsByDialogId.getAccess().equalsIgnoreCase("group")) {
            for (ConversationResponsePayLoad.AdviceGiven adviceGiven : conversationsByDialogId.getAdviceGivens()) {
                sessionIds.add(adviceGiven.getAdviceGivenId());
                names.add(adviceGiven.getName());
            }
            Gson gson = new Gson();
            editorPref.putString("referralId", gson.toJson(sessionIds));
            // Inside this branch the access value is "group", so each of these conditionals takes
            // its first arm, and no per-adviser image, availability or id is read here.
            editorPref.putString("imageUrl", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "http://" : conversationsByDialogId.getAdviceGivens().get(0).getProfileImg());
            editorPref.putString("topicId", conversationsByDialogId.getConvTopicId());
            editorPref.putString("topicName", conversationsByDialogId.getConvTopic());
            editorPref.putString("ownerName", gson.toJson(names));
            editorPref.putString("groupName", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : "");
            editorPref.putString("callerName", "this is group");
            editorPref.commit();
            // The read status is sent only when the last message came from someone other than the
            // signed-in user and its status is "unread". The sender is compared case-insensitively
            // with the stored regid, and the chat opens without waiting for the server's reply.
            if (!ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(conversationsByDialogId.getRecentConvSender()) &&
                    conversationsByDialogId.getRecentConvStatus().equalsIgnoreCase("unread"))
                updateChatReadData(conversationsByDialogId.getConvId(), conversationsByDialogId.getRecentCovMsg(), conversationsByDialogId.getTimestamp(),
                        conversationsByDialogId.getRecentConvSender(), "read");
            // Each adviser id is parsed as a decimal int. A value that is not a number throws
            // NumberFormatException, which nothing in this method catches.
            ArrayList<Integer> adviceGivenIds = new ArrayList<>();
            for (ConversationResponsePayLoad.AdviceGiven adviceGiven : conversationsByDialogId.getAdviceGivens()) {
                adviceGivenIds.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));
            }
            String adviceGiverName = conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getAdviceGivens().get(0).getName();
            MainChatActivity.startForResult(this, 165, conversationsByDialogId.getConvId(), adviceGiverName, conversationsByDialogId.getConvStatus(),
                    conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "y" : conversationsByDialogId.getAdviceGivens().get(0).getChatAvailability(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "y" : conversationsByDialogId.getAdviceGivens().get(0).getCallAvailability(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "http://" : conversationsByDialogId.getAdviceGivens().get(0).getProfileImg(), adviceGivenIds, conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "12345" : conversationsByDialogId.getAdviceGivens().get(0).getUserIdQB(), conversationsByDialogId.getConvTopicId(), conversationsByDialogId.getConvTopic(), conversationsByDialogId.getAdviceAskedId(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getAdviceGivens().get(0).getAbuid(), conversationsByDialogId.getAccess(), conversationsByDialogId.getPhoneNumber(), conversationsByDialogId.getCountryCode());
        } else if (conversationsByDialogId.getAccess() != null && !conversationsByDialogId.getAccess().equalsIgnoreCase("group")) {
            // This comparison with regId is case-sensitive. When the asker is someone else, the
            // asker is the other party, so the ids, name, image and availability come from the
            // conversation's own fields instead of an adviser entry.
            if (!conversationsByDialogId.getAdviceAskedId().equals(regId)) {
                sessionIds.add(conversationsByDialogId.getAdviceAskedId());
                names.add(conversationsByDialogId.getName());
                Gson gson = new Gson();
                editorPref.putString("referralId", gson.toJson(sessionIds));
                editorPref.putString("imageUrl", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "http://" : conversationsByDialogId.getProfileImage());
                editorPref.putString("topicId", conversationsByDialogId.getConvTopicId());
                editorPref.putString("topicName", conversationsByDialogId.getConvTopic());
                editorPref.putString("ownerName", gson.toJson(names));
                editorPref.putString("groupName", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : "");
                editorPref.putString("callerName", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getName());
                editorPref.commit();
                if (!ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(conversationsByDialogId.getRecentConvSender()) && conversationsByDialogId.getRecentConvStatus().equalsIgnoreCase("unread"))
                    updateChatReadData(conversationsByDialogId.getConvId(), conversationsByDialogId.getRecentCovMsg(), conversationsByDialogId.getTimestamp(),
                            conversationsByDialogId.getRecentConvSender(), "read");
                ArrayList<Integer> adviceGivenIds = new ArrayList<>();
                for (ConversationResponsePayLoad.AdviceGiven adviceGiven : conversationsByDialogId.getAdviceGivens()) {
                    adviceGivenIds.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));
                }
                String adviceGiverName = conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getName();
                MainChatActivity.startForResult(this, 165, conversationsByDialogId.getConvId(), adviceGiverName, conversationsByDialogId.getConvStatus(),
                        conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "y" : conversationsByDialogId.getChatAvailability(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "y" : conversationsByDialogId.getCallAvailability(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "http://" : conversationsByDialogId.getProfileImage(), adviceGivenIds, conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "12345" : conversationsByDialogId.getUserIdQB(), conversationsByDialogId.getConvTopicId(), conversationsByDialogId.getConvTopic(), conversationsByDialogId.getAdviceAskedId(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getAbuid(), conversationsByDialogId.getAccess(), conversationsByDialogId.getPhoneNumber(), conversationsByDialogId.getCountryCode());
            } else if (conversationsByDialogId.getAdviceGivens().size() == 1) {
                for (ConversationResponsePayLoad.AdviceGiven adviceGiven : conversationsByDialogId.getAdviceGivens()) {
                    sessionIds.add(adviceGiven.getAdviceGivenId());
                    names.add(adviceGiven.getName());
                }
                Gson gson = new Gson();
                editorPref.putString("referralId", gson.toJson(sessionIds));
                editorPref.putString("imageUrl", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "http://" : conversationsByDialogId.getAdviceGivens().get(0).getProfileImg());
                editorPref.putString("topicId", conversationsByDialogId.getConvTopicId());
                editorPref.putString("topicName", conversationsByDialogId.getConvTopic());
                editorPref.putString("ownerName", gson.toJson(names));
                editorPref.putString("groupName", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : "");
                editorPref.putString("callerName", conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getAdviceGivens().get(0).getName());
                editorPref.commit();
                if (!ObscuredSharedPreferences.getPrefs(context, "LogInData", Context.MODE_PRIVATE).getString("regid", "").equalsIgnoreCase(conversationsByDialogId.getRecentConvSender()) && conversationsByDialogId.getRecentConvStatus().equalsIgnoreCase("unread"))
                    updateChatReadData(conversationsByDialogId.getConvId(), conversationsByDialogId.getRecentCovMsg(), conversationsByDialogId.getTimestamp(),
                            conversationsByDialogId.getRecentConvSender(), "read");
                ArrayList<Integer> adviceGivenIds = new ArrayList<>();
                for (ConversationResponsePayLoad.AdviceGiven adviceGiven : conversationsByDialogId.getAdviceGivens()) {
                    adviceGivenIds.add(Integer.parseInt(adviceGiven.getAdviceGivenId()));
                }
                String adviceGiverName = conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getAdviceGivens().get(0).getName();
                // Unlike the other two cases, this call passes the adviser's phone number and
                // country code instead of the conversation's own.
                MainChatActivity.startForResult(this, 165, conversationsByDialogId.getConvId(), adviceGiverName, conversationsByDialogId.getConvStatus(),
                        conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "y" : conversationsByDialogId.getAdviceGivens().get(0).getChatAvailability(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "y" : conversationsByDialogId.getAdviceGivens().get(0).getCallAvailability(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "http://" : conversationsByDialogId.getAdviceGivens().get(0).getProfileImg(), adviceGivenIds, conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "12345" : conversationsByDialogId.getAdviceGivens().get(0).getUserIdQB(), conversationsByDialogId.getConvTopicId(), conversationsByDialogId.getConvTopic(), conversationsByDialogId.getAdviceAskedId(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? conversationsByDialogId.getGroupName() : conversationsByDialogId.getAdviceGivens().get(0).getAbuid(), conversationsByDialogId.getAccess(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "" : conversationsByDialogId.getAdviceGivens().get(0).getPhoneNumber(), conversationsByDialogId.getAccess().equalsIgnoreCase("group") ? "" : conversationsByDialogId.getAdviceGivens().get(0).getCountryCode());
            }
        }


        // The shared list becomes a copy of this conversation's giver list, so the add below leaves
        // the conversation's own list unchanged.
        ApplicationContext.adviceGivens = new ArrayList<>(conversationsByDialogId.getAdviceGivens());
        // For a group, the asker is appended as one more member. It is built from the
        // conversation's own fields, with adviceGivenId taken from adviceAskedId, so the shared
        // list holds the advisers followed by the asker.
        if (conversationsByDialogId.getAccess() != null && conversationsByDialogId.getAccess().equalsIgnoreCase("group")) {
            ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();
            adviceGiven.setAbuid(conversationsByDialogId.getAbuid());
            adviceGiven.setUserIdQB(conversationsByDialogId.getUserIdQB());
            adviceGiven.setProfileImg(conversationsByDialogId.getProfileImage());
            adviceGiven.setName(conversationsByDialogId.getName());
            adviceGiven.setAdviceGivenId(conversationsByDialogId.getAdviceAskedId());
            adviceGiven.setCallAvailability(conversationsByDialogId.getCallAvailability());
            adviceGiven.setChatAvailability(conversationsByDialogId.getChatAvailability());
            adviceGiven.setEmail(conversationsByDialogId.getEmail());
            ApplicationContext.adviceGivens.add(adviceGiven);
        }
    }

    @Override
    public void initFields() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isRunForCall = extras.getBoolean("isRunForCall");
        }

        currentUser = SharedPreferencesUtil.getQbUser();
        dbManager = QbUsersDbManager.getInstance(getApplicationContext());
        webRtcSessionManager = WebRtcSessionManager.getInstance(getApplicationContext());
    }

    @Override
    public void onSessionCreated(boolean success) {
        if (success) {
            QBUser qbUser = ChatHelper.getCurrentUser();
            if (qbUser == null) {
                qbUser = SharedPreferencesUtil.getQbUser();
            }
            if (qbUser != null) {
                setActionBarTitle(getString(R.string.dialogs_logged_in_as, qbUser.getFullName()));
            }
            registerQbChatListeners();
            if (QbDialogHolder.getInstance().getDialogs().size() > 0) {
                loadDialogsFromQb(true, true);
            } else {
                loadDialogsFromQb(false, true);
            }
        }


    }

    /**
     * Registers for push messages when Google Play services is available and creates the local
     * push receiver that onResume registers. The chat listeners are created here only if the app
     * session is already active; otherwise registerQbChatListeners creates them later.
     * dialogsManager must exist before registerQbChatListeners adds this activity to it.
     */
    private void setUpFCM() {
        googlePlayServicesHelper = new GooglePlayServicesHelper();
        if (googlePlayServicesHelper.checkPlayServicesAvailable(this)) {
            googlePlayServicesHelper.registerForGcm("YOUR_GCM_SENDER_ID");
        }
        pushBroadcastReceiver = new PushBroadcastReceiver();
        if (isAppSessionActive) {
            allDialogsMessagesListener = new AllDialogsMessageListener();
            systemMessagesListener = new SystemMessagesListener();
        }
        dialogsManager = new DialogsManager();
        initUi();
    }

    /**
     * requestBuilder is created here in every case, because loadDialogsFromQb and
     * PushBroadcastReceiver both use it even before any dialogs have loaded.
     */
    private void initUi() {
        ArrayList<QBChatDialog> dialogs = new ArrayList<>(QbDialogHolder.getInstance().getDialogs().values());
        requestBuilder = new QBRequestGetBuilder();
        if (isAppSessionActive) {
            skipRecords = 0;
            requestBuilder.setSkip(skipRecords);
            loadDialogsFromQb(true, true);
        }
    }

    /**
     * On a successful chat logout, the push registration is removed, the stored chat user and
     * cached dialogs are cleared, and the activity finishes. On error it logs the stored user back
     * in, and reconnectToChatLogout calls userLogout again once that login succeeds.
     */
    private void userLogout() {
        ChatHelper.getInstance().logout(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                if (googlePlayServicesHelper.checkPlayServicesAvailable()) {
                    googlePlayServicesHelper.unregisterFromGcm("YOUR_GCM_SENDER_ID");
                }
                SharedPreferencesUtil.removeQbUser();
                QbDialogHolder.getInstance().clear();
                HomeScreenActivity.this.finish();
            }

            @Override
            public void onError(QBResponseException e) {
                reconnectToChatLogout(SharedPreferencesUtil.getQbUser());
            }
        });
    }

    /**
     * A failed login ends the logout chain without any message.
     */
    private void reconnectToChatLogout(final QBUser localUser) {
        ChatHelper.getInstance().login(localUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                userLogout();
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }

    /**
     * Fetches chat dialogs with the shared requestBuilder, so the skip value the caller set
     * applies. On success the holder is optionally cleared, and the new dialogs are added and
     * stored through qbDialogsAddToDatabase. The adapter is then notified and the progress dialog
     * dismissed. An error leaves everything as it was, including a progress dialog that is still
     * showing.
     */
    private void loadDialogsFromQb(final boolean silentUpdate, final boolean clearDialogHolder) {
        QBRestChatService.getChatDialogs(null, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {
                args.getInt("total_entries");
                if (clearDialogHolder) {
                    QbDialogHolder.getInstance().clear();
                }

                QbDialogHolder.getInstance().addDialogs(dialogs);
                qbDialogsAddToDatabase(dialogs);
                updateDialogsAdapter();
                dismissProgress();
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }

    @Override
    public void loadSearchResult(SearchResponsePayLoad responsePayLoad, MyCustomProgressDialog pg_dialog) {
        if (responsePayLoad != null) {
            if (responsePayLoad.getStatus().equalsIgnoreCase("success")) {
                if (responsePayLoad.getResults().size() > 0) {
                    SearchTopicSmeAdapter searchTopicSmeAdapter = new SearchTopicSmeAdapter(responsePayLoad, HomeScreenActivity.this);
                    // removeAllViews clears rows left from the previous search before the new
                    // adapter is set.
                    sme_topic_search.removeAllViews();
                    sme_topic_search.setAdapter(searchTopicSmeAdapter);
                    ll_topic.setVisibility(View.VISIBLE);
                    sme_topic_search.setVisibility(View.VISIBLE);
                } else {
                    ll_topic.setVisibility(View.GONE);
                    sme_topic_search.setVisibility(View.GONE);
                }
                if (responsePayLoad.getResultsSMEs().size() > 0) {
                    // The signed-in user is left out of the expert results
                    for (int i = 0; i < responsePayLoad.getResultsSMEs().size(); i++) {
                        // The comparison with regid is case-insensitive, and the loop stops after
                        // the first match, so at most one entry is removed.
                        if (responsePayLoad.getResultsSMEs().get(i).getRegId() != null && responsePayLoad.getResultsSMEs().get(i).getRegId().
                                toString().equalsIgnoreCase(regid)) {
                            responsePayLoad.getResultsSMEs().remove(i);
                            break;
                        }

                    }
                    SearchTopicSmeProfileAdapter searchTopicSmeProfileAdapter = new SearchTopicSmeProfileAdapter(responsePayLoad.getResultsSMEs(), HomeScreenActivity.this);
                    sme_profile_search.removeAllViews();
                    sme_profile_search.setAdapter(searchTopicSmeProfileAdapter);
                    ll_sme.setVisibility(View.VISIBLE);
                    sme_profile_search.setVisibility(View.VISIBLE);

                } else {
                    ll_sme.setVisibility(View.GONE);
                    sme_profile_search.setVisibility(View.GONE);

                }

                if (responsePayLoad.getResultsBOTs().size() > 0) {
                    SearchTopicChatBotAdapter searchTopicSmeAdapter = new SearchTopicChatBotAdapter(responsePayLoad.getResultsBOTs(), HomeScreenActivity.this);
                    rvChatbot.removeAllViews();
                    rvChatbot.setAdapter(searchTopicSmeAdapter);
                    ll_bot.setVisibility(View.VISIBLE);
                    rvChatbot.setVisibility(View.VISIBLE);
                } else {
                    ll_bot.setVisibility(View.GONE);
                    rvChatbot.setVisibility(View.GONE);
                }

                if (responsePayLoad.getResults().size() == 0 && responsePayLoad.getResultsSMEs().size() == 0 && responsePayLoad.getResultsBOTs().size() == 0) {
                    ll_search_results_data.setVisibility(View.GONE);
                    no_sme_topic.setVisibility(View.VISIBLE);
                } else {
                    ll_search_results_data.setVisibility(View.VISIBLE);
                    no_sme_topic.setVisibility(View.GONE);
                }


            } else {
                DialogClass.createDAlertDialog(this, getResources().getString(R.string.no_related_search), "tst", 100);
            }
            if (pg_dialog != null)
                pg_dialog.dismiss();
        }
    }

    @Override
    public void loadSearchFailureResult(String message) {

    }

    /**
     * Public entry that reloads the conversation list without showing the progress dialog. The
     * chain still continues into activitySmry, which does show it.
     */
    public void loadConvListService() {
        conversationList(true);
    }

    /**
     * Uses the listeners from setUpFCM when they exist, and creates and keeps new ones when they
     * are null.
     */
    private void registerQbChatListeners() {
        // The managers are fetched from the chat service on each call, so a call after a new
        // session binds to the current managers.
        incomingMessagesManager = QBChatService.getInstance().getIncomingMessagesManager();
        systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();

        if (allDialogsMessagesListener == null) {
            allDialogsMessagesListener = new AllDialogsMessageListener();
        }
        if (systemMessagesListener == null) {
            systemMessagesListener = new SystemMessagesListener();
        }
        // Removing the listeners before adding them keeps the same listener object from being
        // attached twice when this method runs again after another session is created.
        unregisterQbChatListeners();

        if (incomingMessagesManager != null) {
            incomingMessagesManager.addDialogMessageListener(allDialogsMessagesListener);
        }

        if (systemMessagesManager != null) {
            systemMessagesManager.addSystemMessageListener(systemMessagesListener);
        }

        dialogsManager.addManagingDialogsCallbackListener(this);
    }

    /**
     * The null checks let this run before any registration has happened, as it may from onDestroy.
     */
    private void unregisterQbChatListeners() {
        if (incomingMessagesManager != null && allDialogsMessagesListener != null) {
            incomingMessagesManager.removeDialogMessageListrener(allDialogsMessagesListener);
        }
        if (systemMessagesManager != null && systemMessagesListener != null) {
            systemMessagesManager.removeSystemMessageListener(systemMessagesListener);
        }
    }

    /**
     * Every DialogsManager callback ends in the same adapter refresh.
     */
    @Override
    public void onDialogCreated(QBChatDialog chatDialog) {
        updateDialogsAdapter();
    }

    @Override
    public void onDialogUpdated(String chatDialog) {
        updateDialogsAdapter();
    }

    @Override
    public void onNewDialogLoaded(QBChatDialog chatDialog) {
        updateDialogsAdapter();
    }

    /**
     * mAdapter is null until the first conversation list or database load creates it, so chat
     * callbacks that arrive earlier do nothing.
     */
    private void updateDialogsAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (search_topic_sme_layout.getVisibility() == View.VISIBLE) {
            on_going_conversation_layout.setVisibility(View.VISIBLE);
            search_topic_sme_layout.setVisibility(View.GONE);
            tv_search.setText("");
        } else {
            backPressDialog();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close_tutorial_txt:

                fl_overlay.setVisibility(View.GONE);

                break;
            case R.id.search_img:

                // The search icon relies on the static SearchTopicUtil.clickedAdapters flag. Only
                // when it is set does ConnectScreenActivity open with the trimmed text. Otherwise
                // a toast asks for a topic if text was typed, or for a keyword if the box is
                // empty.
                if (!SearchTopicUtil.clickedAdapters) {
                    if (tv_search.getText().toString().length() > 0)
                        Toast.makeText(this, "Please select topic", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, getResources().getString(R.string.enter_keyword), Toast.LENGTH_SHORT).show();
                } else {
                    Intent connect_screen = new Intent(HomeScreenActivity.this, ConnectScreenActivity.class);
                    connect_screen.putExtra("SEARCH_TOPIC_VALUE", tv_search.getText().toString().trim());
                    startActivity(connect_screen);
                    tv_search.setText("");
                }
                break;
            case R.id.notifFL:
                startActivity(new Intent(HomeScreenActivity.this, NotificationActivity.class));
                break;
            case R.id.btnConvers:
                startActivity(new Intent(HomeScreenActivity.this, ConversationActivity.class));
                break;
        }
    }

    /**
     * Binds every view and listener of the home layout. onCreate and onResume both call it,
     * onResume right after setContentView, so each call rebinds all fields to the newly inflated
     * views and starts a fresh notification polling thread.
     */
    private void getUiInstances() {
        loginResponsePayLoad = new LoginResponsePayLoad().getLoginDetails();
        tv_search = (AutoCompleteTextView) findViewById(R.id.input_search);
        search_btn = (ImageView) findViewById(R.id.search_img);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        linearLayoutId = (LinearLayout) findViewById(R.id.linearLayoutId);
        linearLayoutId.setVisibility(View.VISIBLE);
        btn_convrs = (Button) findViewById(R.id.btnConvers);
        btn_sumary = (Button) findViewById(R.id.btnSummary);
        ask_advc = (TextView) findViewById(R.id.tvAdvaskNum);
        give_advc = (TextView) findViewById(R.id.tvAdvgveNum);
        unreadMsg = (ImageView) findViewById(R.id.unreadMSg);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        notification_unread_count = (TextView) findViewById(R.id.notification_unread_count);
        rvChatbot = (RecyclerView) findViewById(R.id.rvChatbot);

        help_img = (ImageView) findViewById(R.id.help_img);
        fl_overlay = (FrameLayout) findViewById(R.id.fl_overlay);
        fl_banner = (FrameLayout) findViewById(R.id.fl_banner);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager adapter is built from images, so onCreate fills that list before calling this
        // method.
        viewPager.setAdapter(new HelpViewPager(HomeScreenActivity.this, images));
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
        notifFL = (FrameLayout) findViewById(R.id.notifFL);
        btn_convrs.setOnClickListener(this);

        notifFL.setOnClickListener(this);
        search_btn.setOnClickListener(this);

        // Refreshes the notification icon once a second
        final Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when the thread is interrupted: an interrupt during sleep
                    // throws InterruptedException, which is caught, and run returns. Each pass
                    // posts work to the UI thread, where the icon shows its unread variant
                    // whenever the shared unread count is not 0.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ApplicationContext.unReadNotificationCount == 0) {
                                    ((ImageView) findViewById(R.id.notification)).setImageResource(R.drawable.nav_notification_60_54);
                                } else {
                                    ((ImageView) findViewById(R.id.notification)).setImageResource(R.drawable.nav_notification_inread_60_54);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // Only one polling thread runs at a time, because the previous one is interrupted before
        // the new thread is stored and started.
        if (notificationThread != null) {
            notificationThread.interrupt();
        }
        notificationThread = t;
        t.start();

        rvConversations = (RecyclerView) findViewById(R.id.rvConversation);

        if (rvConversations != null) {
            // A fixed size tells RecyclerView that adapter changes do not change the view's own
            // size, so it can skip a full layout on updates.
            rvConversations.setHasFixedSize(true);
        }
        mLayoutManager = new LinearLayoutManager(this);

        rvConversations.setLayoutManager(mLayoutManager);

        // The dropdown appears from three typed characters, while the text watcher below starts a
        // search from two trimmed characters. For example, "ab" searches without a dropdown, and
        // "abc" does both.
        tv_search.setThreshold(3);
        tv_search.setTextColor(Color.BLACK);

        tv_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text longer than one character switches to the search panel and asks
                // SearchTopicDetailsSuperCls for results, which come back through
                // loadSearchResult. Shorter text shows the conversations again; for example, " a "
                // trims to "a" and keeps the conversation list.
                if (tv_search.getText().toString().trim().length() > 1) {
                    SearchTopicDetailsSuperCls(tv_search.getText().toString().trim(), HomeScreenActivity.this);
                    on_going_conversation_layout.setVisibility(View.GONE);
                    search_topic_sme_layout.setVisibility(View.VISIBLE);
                } else {
                    on_going_conversation_layout.setVisibility(View.VISIBLE);
                    search_topic_sme_layout.setVisibility(View.GONE);
                }


            }
        });


        // Posting the dismissal makes it run after the views finish setting up, so no dropdown is
        // left open when the screen appears.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                tv_search.dismissDropDown();
            }
        });

        btn_sumary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreenActivity.this, ProfileActivity.class));
            }
        });
        // The two panels are looked up after the text watcher is attached. This works because the
        // watcher reads them only on later edits.
        on_going_conversation_layout = (LinearLayout) findViewById(R.id.on_going_con_layout);
        search_topic_sme_layout = (LinearLayout) findViewById(R.id.search_topic_sme_layout);
        on_going_conversation_layout.setVisibility(View.VISIBLE);
        search_topic_sme_layout.setVisibility(View.GONE);
        ll_topic = (LinearLayout) findViewById(R.id.ll_topic);
        ll_search_results_data = (LinearLayout) findViewById(R.id.ll_search_results_data);
        ll_sme = (LinearLayout) findViewById(R.id.ll_sme);
        ll_bot = (LinearLayout) findViewById(R.id.ll_bot);
        no_sme_topic = (TextView) findViewById(R.id.no_sme_topic);

        close_tutorial_txt = (TextView) findViewById(R.id.close_tutorial_txt);

        close_tutorial_txt.setOnClickListener(this);

        sme_topic_search = (RecyclerView) findViewById(R.id.sme_topic_search);

        if (sme_topic_search != null) {
            sme_topic_search.setHasFixedSize(true);
        }
        // Each RecyclerView receives its own LayoutManager, because one manager cannot be attached
        // to two RecyclerViews. mLayoutManager ends up holding the last vertical manager created.
        mLayoutManager = new LinearLayoutManager(this);

        sme_topic_search.setLayoutManager(mLayoutManager);
        sme_topic_search.setNestedScrollingEnabled(false);
        sme_profile_search = (RecyclerView) findViewById(R.id.sme_profile_search);
        if (sme_profile_search != null) {
            sme_profile_search.setHasFixedSize(true);
        }
        mLayoutManager = new LinearLayoutManager(this);

        sme_profile_search.setLayoutManager(mLayoutManager);
        sme_profile_search.setNestedScrollingEnabled(false);

        if (rvChatbot != null) {
            rvChatbot.setHasFixedSize(true);
        }
        mLayoutManager = new LinearLayoutManager(this);

        rvChatbot.setLayoutManager(mLayoutManager);

        // The vertical manager set just above is replaced, so bot results scroll horizontally.
        rvChatbot.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        rvChatbot.setNestedScrollingEnabled(false);
        // The help icon hides the keyboard and reopens the tutorial on page one with a fresh
        // adapter.
        help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                viewPager.setAdapter(new HelpViewPager(HomeScreenActivity.this, images));
                viewPager.setCurrentItem(0);
                fl_overlay.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Builds the shared Retrofit client with 60 s connect, 30 s read and 15 s write timeouts and
     * JSON conversion through Jackson. updateLastConv and updateChatReadData later replace
     * retrofit and restAPI, so requests made after them go through whichever instance was built
     * last.
     */
    private void getRetraofitInstance() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);
    }

    private void getToggleAndSlider() {

        new Slider(this);
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);

        // The drawer toggle hides the keyboard when the drawer opens, and while the drawer slides
        // it moves and shrinks the content frame.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar
                , R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(HomeScreenActivity.this.getCurrentFocus().getWindowToken(), 0);
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // For example, a drawer 300 px wide at slideOffset 0.5 shifts the content 150 px
                // and scales its height to 0.95. Fully open, it shifts 300 px at a scale of 0.9.
                float moveFactor = (linearmLeftDrawer.getWidth() * slideOffset);
                float fract = 1 - (1 - 0.9f) * slideOffset;
                if (Build.VERSION.SDK_INT >= 11) {
                    linearLayoutContentFrame.setTranslationX(moveFactor);
                    linearLayoutContentFrame.setScaleY(fract);
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Requests the user's conversations, showing the progress dialog unless isSilentUpdate is set.
     * Alerts for 404, 503 and 408 are shown before the success check. On a successful reply, the
     * chat dialogs are reloaded when a session is active, and a "200" status sorts, copies and
     * displays the list. activitySmry runs in the finally block whatever the status and even after
     * an exception. An unsuccessful HTTP reply only dismisses the progress dialog, while a network
     * failure still moves on to activitySmry.
     */
    private void conversationList(final boolean isSilentUpdate) {

        if (!isSilentUpdate)
            getProgress();

        ObscuredSharedPreferences ospLoginData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        regid = ospLoginData.getString("regid", "");
        ConversationRequestPayLoad conversationRequestPayLoad = new ConversationRequestPayLoad(regid + "");

        retrofit2.Call<ConversationResponsePayLoad> conversationResponsePayLoadCall = restAPI.getConversationResponsePayLoadCall(conversationRequestPayLoad);

        conversationResponsePayLoadCall.enqueue(new retrofit2.Callback<ConversationResponsePayLoad>() {
            @Override
            public void onResponse(retrofit2.Call<ConversationResponsePayLoad> call, Response<ConversationResponsePayLoad> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {
                    ConversationResponsePayLoad conversationResponsePayLoad = response.body();
                    try {
                        requestBuilder = new QBRequestGetBuilder();
                        if (isAppSessionActive) {
                            skipRecords = 0;
                            requestBuilder.setSkip(skipRecords);
                            loadDialogsFromQb(true, true);
                        }
                        // The status code arrives as a string and is compared as text.
                        if (conversationResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            conversationDatas = conversationResponsePayLoad.getData();
                            // Newest conversations first
                            Collections.sort(conversationDatas, new Comparator<ConversationResponsePayLoad.Datum>() {
                                @Override
                                public int compare(final ConversationResponsePayLoad.Datum object1, final ConversationResponsePayLoad.Datum object2) {
                                    // Null timestamps sort first. Two nulls compare equal, and a
                                    // null against a real time returns -1 or 1 so that the null
                                    // side comes earlier.
                                    if (object1.getTimestamp() == null) {
                                        return object2.getTimestamp() == null ? 0 : -1;
                                    }
                                    if (object2.getTimestamp() == null) {
                                        return 1;
                                    }
                                    // The names are crossed: date2 holds object1's time and date1
                                    // holds object2's, so date1.compareTo(date2) sorts newest
                                    // first. For example, same-day entries at 09:30 (object1) and
                                    // 10:05 (object2) give a positive result, which places 10:05
                                    // before 09:30.
                                    Date date1 = null;
                                    Date date2 = null;

                                    try {
                                        date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(object1.getTimestamp());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(object2.getTimestamp());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A timestamp that does not parse sorts like a missing one.
                                    if (date2 == null) {
                                        return date1 == null ? 0 : -1;
                                    }
                                    if (date1 == null) {
                                        return 1;
                                    }
                                    return date1.compareTo(date2);
                                }

                            });
                            // Refilling the copy here gives activitySmry the list it later hands
                            // to ConvesationAsync.
                            responsePayLoadConversation.clear();
                            responsePayLoadConversation.addAll(conversationDatas);
                            rvConversations.setVisibility(View.VISIBLE);
                            mAdapter = new ConversationAdapter(conversationDatas, regid, HomeScreenActivity.this);
                            // Old rows are cleared before the new adapter is set. An empty list
                            // hides the RecyclerView and shows textConvId instead.
                            rvConversations.removeAllViews();
                            rvConversations.setAdapter(mAdapter);
                            if (mAdapter.getItemCount() > 0) {
                                findViewById(R.id.textConvId).setVisibility(View.GONE);
                            } else {
                                rvConversations.setVisibility(View.GONE);
                                findViewById(R.id.textConvId).setVisibility(View.VISIBLE);
                            }

                        }

                    } catch (Exception e) {
                        // The exception is only logged; the finally block below still moves on to
                        // activitySmry.
                        Log.v("TAG", "Exception in Conversation LIst");
                    } finally {
                        activitySmry();
                    }


                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ConversationResponsePayLoad> call, Throwable t) {
                activitySmry();
            }


        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!ApplicationContext.callRecieved)
            updateLastChatData();
    }

    /**
     * A stored dialog id means the last chat update has not reached the server yet. It is sent
     * first, and the list reload follows its reply; with no stored id the list reloads directly.
     */
    private void updateLastChatData() {
        String qbDialogId = ospChatData.getString("qbDialogId", "");
        String lastChatText = ospChatData.getString("lastChatText", "");
        String dateTime = ospChatData.getString("dateTime", "");
        String recentConvSender = ospChatData.getString("recentConvSender", "");
        String recentConvStatus = ospChatData.getString("recentConvStatus", "");
        if (qbDialogId.length() != 0)
            updateLastConv(qbDialogId, lastChatText, dateTime, recentConvSender, recentConvStatus);
        else {
            conversationList(false);
            updateDialogsAdapter();
        }
    }

    /**
     * Builds a new Retrofit without the custom OkHttp client, stores it in the shared fields, and
     * sends the last-chat update with the time zone "GMT". A "Success" status, compared
     * case-insensitively, reloads the list and leaves the progress dialog up for conversationList;
     * any other reply dismisses it.
     */
    public void updateLastConv(String qbDialogId, String lastChatText, String recentMsgTime, String recentConvSender, String recentConvStatus) {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
        restAPI = retrofit.create(RestAPI.class);
        getProgress();

        ConUpdateReqPayLoadServ con_payLoad = new ConUpdateReqPayLoadServ(qbDialogId, lastChatText, recentMsgTime, recentConvSender, recentConvStatus, "GMT");

        retrofit2.Call<ConUpdateResPayLoadServ> conUpdateResPayLoadServ = restAPI.getConUpdateResultPayLoad(con_payLoad);

        conUpdateResPayLoadServ.enqueue(new retrofit2.Callback<ConUpdateResPayLoadServ>() {
            @Override
            public void onResponse(retrofit2.Call<ConUpdateResPayLoadServ> call, retrofit2.Response<ConUpdateResPayLoadServ> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {
                    ConUpdateResPayLoadServ conUpdateResPayLoadServ = response.body();

                    if (conUpdateResPayLoadServ != null && conUpdateResPayLoadServ.getStatus().equalsIgnoreCase("Success")) {
                        conversationList(false);
                        updateDialogsAdapter();

                    } else {
                        dismissProgress();
                    }

                } else {
                    dismissProgress();
                }
                // The stored values are blanked after every server reply, successful or not, so
                // the next updateLastChatData reloads the list directly. A network failure skips
                // this step and keeps the values for the next attempt.
                ObscuredSharedPreferences.Editor editor = ospChatData.edit();
                editor.putString("lastChatText", "");
                editor.putString("qbDialogId", "");
                editor.putString("dateTime", "");
                editor.putString("recentConvSender", "");
                editor.putString("recentConvStatus", "");
                editor.commit();

            }


            @Override
            public void onFailure(retrofit2.Call<ConUpdateResPayLoadServ> call, Throwable t) {
                // After a network failure the list is still reloaded and the adapter refreshed.
                conversationList(false);
                updateDialogsAdapter();
                dismissProgress();
            }

        });

    }

    /**
     * Requests the activity summary using the chat user id stored in "LogInData". It runs after
     * every conversation fetch: from conversationList's finally block and from the network-failure
     * paths. The outer try swallows errors thrown while building or queuing the request.
     */
    private void activitySmry() {
        try {
            getProgress();

            String useridqb = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE).getString("useridqb", "");
            ActivitySmryRequestPayLoad activityResponsePayLoad = new ActivitySmryRequestPayLoad(useridqb + "");

            retrofit2.Call<ActivitySmryResponsePayLoad> activitySmryResponsePayLoadCall = restAPI.getActivitySmryResponsePayLoadCall(activityResponsePayLoad);

            activitySmryResponsePayLoadCall.enqueue(new retrofit2.Callback<ActivitySmryResponsePayLoad>() {
                @Override
                public void onResponse(retrofit2.Call<ActivitySmryResponsePayLoad> call, Response<ActivitySmryResponsePayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {

                        // A received call while homeScreen is false finishes this activity and
                        // resets the flag. Processing of the reply continues afterwards.
                        if (ApplicationContext.callRecieved && !HomeScreenActivity.homeScreen) {
                            HomeScreenActivity.this.finish();
                            ApplicationContext.callRecieved = false;
                        }

                        ActivitySmryResponsePayLoad activityResponsePayLoad = response.body();
                        try {
                            if (activityResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                                // With a "200" status, the conversation copy and the summary data
                                // go to ConvesationAsync, the same task conversationListForPush
                                // starts without a summary. The asked and given counts are then
                                // shown.
                                new ConvesationAsync(HomeScreenActivity.this, databaseHandler, responsePayLoadConversation, activityResponsePayLoad.getActivitySmryData()).execute();
                                ActivitySmryResponsePayLoad.ActivitySmryData activitySmryData = activityResponsePayLoad.getActivitySmryData();


                                ask_advc.setText(activitySmryData.getAdviceAsked());
                                give_advc.setText(activitySmryData.getAdviceGiven());

                            }

                        } catch (Exception e) {

                        } finally {

                            dismissProgress();

                        }
                        dismissProgress();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ActivitySmryResponsePayLoad> call, Throwable t) {
                    dismissProgress();
                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * A single progress dialog is created on first use and reused. show is skipped while it is
     * already visible, so chained calls such as conversationList followed by activitySmry do not
     * stack dialogs.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    /**
     * Any exception is swallowed, including the one raised when no dialog has been created yet, so
     * callbacks and onDestroy can call this at any time.
     */
    private void dismissProgress() {
        try {
            pg_dialog.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * Every resume inflates home_screen again and rebinds all views, so whatever the previous
     * views showed is replaced by the fresh layout. The push receiver registered here is removed
     * in onPause. When online, the login status is checked if regId is set and the last chat
     * update is synced; when offline, cached conversations load from the database.
     */
    @Override
    protected void onResume() {
        // This selectedMenuItem belongs to the ApplicationContext in the superclasses package, not
        // the utils one imported above.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 0;
        super.onResume();
        setContentView(R.layout.home_screen);
        getUiInstances();
        setBottomNavigationView(this, "home");
        // Only local broadcasts with the action "new-push-event" reach PushBroadcastReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver, new IntentFilter("new-push-event"));

        if (checkInternet()) {

            if (regId != null && regId.length() > 0)
                loginStatusCheckingService();

            updateLastChatData();
        } else {
            new DataAsyncTask().execute();
        }


    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so no broadcast reaches the
        // receiver while the activity is paused.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 0;
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        if (notificationThread != null) {
            notificationThread.interrupt();
        }
        unregisterQbChatListeners();
    }

    @Override
    protected View getSnackbarAnchorView() {
        return null;
    }

    /**
     * Runtime permission requests exist only from API 23, so earlier versions skip askPermissions;
     * any error is printed.
     */
    private synchronized void runTimePermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                askPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a conversation's last-message status to the server and is used here to mark it "read".
     * It replaces the shared retrofit and restAPI with a new client that uses the same timeouts as
     * getRetraofitInstance. The reply only triggers the 404, 503 and 408 alerts.
     */
    private void updateChatReadData(String qbDialogId, String lastChatText, String recentMsgTime, String recentConvSender, String recentConvStatus) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

        ConUpdateReqPayLoadServ con_payLoad = new ConUpdateReqPayLoadServ(qbDialogId, lastChatText, recentMsgTime, recentConvSender, recentConvStatus, "GMT");

        retrofit2.Call<ConUpdateResPayLoadServ> conUpdateResPayLoadServ = restAPI.getConUpdateResultPayLoad(con_payLoad);

        conUpdateResPayLoadServ.enqueue(new retrofit2.Callback<ConUpdateResPayLoadServ>() {
            @Override
            public void onResponse(retrofit2.Call<ConUpdateResPayLoadServ> call, retrofit2.Response<ConUpdateResPayLoadServ> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {
                    ConUpdateResPayLoadServ conUpdateResPayLoadServ = response.body();
                    if (conUpdateResPayLoadServ != null) {
                        conUpdateResPayLoadServ.getStatus().equalsIgnoreCase("Success");
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ConUpdateResPayLoadServ> call, Throwable t) {
            }
        });
    }

    /**
     * Used when a push names a dialog that is not in the local database. The list is requested
     * again, and ConvesationAsync runs with the fetched conversation list and no summary data.
     */
    private void conversationListForPush() {
        getProgress();

        ObscuredSharedPreferences ospLoginData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        regid = ospLoginData.getString("regid", "");
        ConversationRequestPayLoad conversationRequestPayLoad = new ConversationRequestPayLoad(regid + "");

        retrofit2.Call<ConversationResponsePayLoad> conversationResponsePayLoadCall = restAPI.getConversationResponsePayLoadCall(conversationRequestPayLoad);

        conversationResponsePayLoadCall.enqueue(new retrofit2.Callback<ConversationResponsePayLoad>() {
            @Override
            public void onResponse(retrofit2.Call<ConversationResponsePayLoad> call, Response<ConversationResponsePayLoad> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {
                    ConversationResponsePayLoad conversationResponsePayLoad = response.body();
                    try {
                        // A status other than "200" leaves the previous copy in place, and
                        // ConvesationAsync still runs with it.
                        if (conversationResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            responsePayLoadConversation.clear();
                            responsePayLoadConversation.addAll(conversationResponsePayLoad.getData());
                        }
                        new ConvesationAsync(HomeScreenActivity.this, databaseHandler, responsePayLoadConversation, null).execute();
                    } catch (Exception e) {
                        Log.v("TAG", "Exception in Conversation LIst");
                    }
                }
                // The progress dialog is dismissed after every reply. A network failure goes to
                // activitySmry instead, which shows the dialog again until the summary request
                // ends.
                dismissProgress();
            }

            @Override
            public void onFailure(retrofit2.Call<ConversationResponsePayLoad> call, Throwable t) {
                activitySmry();
            }
        });
    }

//******************************************adapters[starts]

    private class DataAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgress();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // conversationDatas is written here, off the UI thread, and read by prepareData only
            // after the task finishes.
            conversationDatas = databaseHandler.getConversationsFromDB();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            prepareData();
            dismissProgress();
        }
    }

    /**
     * Shows topic matches. Each row keeps its topic id in a second TextView, which the click reads
     * back when opening ConnectScreenActivity.
     */
    private class SearchTopicSmeAdapter extends RecyclerView.Adapter<SearchTopicSmeAdapter.MyViewHolder> {

        private SearchResponsePayLoad searchResponsePayLoad;
        private Activity context;

        public SearchTopicSmeAdapter(SearchResponsePayLoad searchResponsePayLoad, Activity activity) {
            this.context = activity;
            this.searchResponsePayLoad = searchResponsePayLoad;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_search_topic, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.searchListItem.setText("" + searchResponsePayLoad.getResults().get(position).getTopicName());
            holder.searchListItemId.setText("" + searchResponsePayLoad.getResults().get(position).getTopicId());
            holder.searchListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent connect_screen = new Intent(HomeScreenActivity.this, ConnectScreenActivity.class);
                    connect_screen.putExtra("SEARCH_TOPIC_VALUE", holder.searchListItem.getText().toString().trim());
                    connect_screen.putExtra("SEARCH_TOPIC_ID_VALUE", holder.searchListItemId.getText().toString().trim());
                    startActivity(connect_screen);
                    tv_search.setText("");

                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return searchResponsePayLoad.getResults().size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView searchListItem, searchListItemId;

            public MyViewHolder(View itemView) {
                super(itemView);
                searchListItem = (TextView) itemView.findViewById(R.id.searchListItem);
                searchListItemId = (TextView) itemView.findViewById(R.id.searchListItemId);
            }
        }

    }


    /**
     * Shows matching experts with their name and profile picture. A tap opens
     * ReferralProfileActivity for that expert's abuId and clears the search box.
     */
    private class SearchTopicSmeProfileAdapter extends RecyclerView.Adapter<SearchTopicSmeProfileAdapter.MyViewHolder> {

        private List<SearchResponsePayLoad.ResultsSME> searchsmeResponsePayLoad;
        private Activity context;

        public SearchTopicSmeProfileAdapter(List<SearchResponsePayLoad.ResultsSME> searchsmeResponsePayLoad, Activity activity) {
            this.context = activity;
            this.searchsmeResponsePayLoad = searchsmeResponsePayLoad;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_search_sme_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tv_user_name.setText("" + searchsmeResponsePayLoad.get(position).getName());
            holder.profile_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent refProfile = new Intent(context, ReferralProfileActivity.class);
                    // The position captured at bind time is the index the click reads from the
                    // list.
                    refProfile.putExtra("EXTRA_REFER_ID", searchsmeResponsePayLoad.get(position).getAbuId());
                    context.startActivity(refProfile);
                    tv_search.setText("");
                }
            });
            // Picasso loads the picture from the service base URL, a fixed image path and the file
            // name from the result, showing dp_default while loading and on error.
            Picasso.with(HomeScreenActivity.this)
                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + searchsmeResponsePayLoad.get(position).getProfileImage())
                    .placeholder(R.drawable.dp_default)
                    .error(R.drawable.dp_default)
                    .into(holder.profileImage);

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return searchsmeResponsePayLoad.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_user_name;
            private ImageView profileImage;
            private LinearLayout profile_ll;

            public MyViewHolder(View itemView) {
                super(itemView);

                tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
                profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
                profile_ll = (LinearLayout) itemView.findViewById(R.id.profile_ll);

            }
        }

    }


    /**
     * Shows matching bots in the horizontal list. A tap opens ChatBotActivity with the bot's name
     * and access key, then clears the search box.
     */
    private class SearchTopicChatBotAdapter extends RecyclerView.Adapter<SearchTopicChatBotAdapter.MyViewHolder> {


        private List<SearchResponsePayLoad.ResultsBOT> searchResponsePayLoad;
        private Activity context;

        public SearchTopicChatBotAdapter(List<SearchResponsePayLoad.ResultsBOT> searchResponsePayLoad, Activity activity) {
            this.context = activity;
            this.searchResponsePayLoad = searchResponsePayLoad;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatbot_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tvChatBot.setText("" + searchResponsePayLoad.get(position).getBotName());


            // Glide resizes the bot picture to 200 by 200 and caches both the source and the
            // result on disk.
            Glide.with(context)
                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + searchResponsePayLoad.get(position).getImageUrl())
                    .placeholder(R.drawable.chatbot_avatar)
                    .error(R.drawable.chatbot_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgChatBot);

            holder.ll_bot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chat_bot = new Intent(HomeScreenActivity.this, ChatBotActivity.class);
                    chat_bot.putExtra("botName", searchResponsePayLoad.get(position).getBotName());
                    chat_bot.putExtra("chatBotAccessToken", searchResponsePayLoad.get(position).getAccessKey());

                    startActivity(chat_bot);
                    tv_search.setText("");

                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return searchResponsePayLoad.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvChatBot;
            private ImageView imgChatBot;
            private LinearLayout ll_bot;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvChatBot = (TextView) itemView.findViewById(R.id.tvChatBot);
                imgChatBot = (ImageView) itemView.findViewById(R.id.imgChatBot);
                ll_bot = (LinearLayout) itemView.findViewById(R.id.ll_bot);


            }
        }

    }

//******************************************adapters[ends]


    private void prepareData() {
        rvConversations.setVisibility(View.VISIBLE);
        mAdapter = new ConversationAdapter(conversationDatas, regid, HomeScreenActivity.this);
        rvConversations.removeAllViews();
        rvConversations.setAdapter(mAdapter);
        String activitySmry = "ActivitySummary";
        activitySmry = databaseHandler.getSceenDataFromDB(activitySmry);
        Gson gson = new Gson();
        ActivitySmryResponsePayLoad.ActivitySmryData activityResponsePayLoad = gson.fromJson(activitySmry, new TypeToken<ActivitySmryResponsePayLoad.ActivitySmryData>() {
        }.getType());

        ask_advc.setText(activityResponsePayLoad.getAdviceAsked());
        give_advc.setText(activityResponsePayLoad.getAdviceGiven());

        if (mAdapter.getItemCount() > 0) {
            findViewById(R.id.textConvId).setVisibility(View.GONE);
        } else {
            rvConversations.setVisibility(View.GONE);
            findViewById(R.id.textConvId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the primary language to the preferred-language list from the profile reply,
     * modifying that list. The list is stored as JSON under "PreferanceLangs", along with
     * nativeZone, in the "PROFILEIMG" preferences. For example, Hindi as preferred and English as
     * primary store a two-entry array with English last.
     */
    private void prepareData(UserProfileServiceResponsePayLoad userProfileServiceResponsePayLoad) {
        ArrayList<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> mArraylist = userProfileServiceResponsePayLoad.getProfileRequestData().getUserPreferableLanguages();
        UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages prefernceLanguages = new UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages();
        prefernceLanguages.setLangCode(userProfileServiceResponsePayLoad.getProfileRequestData().getPrimaryLangCode());
        prefernceLanguages.setLangId(String.valueOf(userProfileServiceResponsePayLoad.getProfileRequestData().getPrimaryLangId()));
        prefernceLanguages.setLangName(userProfileServiceResponsePayLoad.getProfileRequestData().getPrimaryLangName());
        mArraylist.add(prefernceLanguages);
        ObscuredSharedPreferences.Editor editor = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE).edit();

        editor.putString("nativeZone", userProfileServiceResponsePayLoad.getProfileRequestData().getNativeZone());
        Gson gson = new Gson();
        String json = gson.toJson(mArraylist);
        editor.putString("PreferanceLangs", json);
        editor.commit();
    }

    /**
     * Requests the profile for regId through the shared restAPI, and only a "200" status is stored
     * through prepareData. A network failure is ignored, while an error thrown while building the
     * request is logged and dismisses the progress dialog.
     */
    private void userProfileServiceDetails() {
        try {
            UserProfileServiceRequestPayLoad userProfileServiceRequestPayLoad = new UserProfileServiceRequestPayLoad(regId);

            retrofit2.Call<UserProfileServiceResponsePayLoad> userProfileServiceResponsePayLoadCall = restAPI.getUserProfileServiceResponsePayLoadCall(userProfileServiceRequestPayLoad);

            userProfileServiceResponsePayLoadCall.enqueue(new retrofit2.Callback<UserProfileServiceResponsePayLoad>() {
                @Override
                public void onResponse(retrofit2.Call<UserProfileServiceResponsePayLoad> call, Response<UserProfileServiceResponsePayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        UserProfileServiceResponsePayLoad userProfileServiceResponsePayLoad = response.body();
                        if (userProfileServiceResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            prepareData(userProfileServiceResponsePayLoad);
                        }

                    } else {
                        Toast.makeText(HomeScreenActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<UserProfileServiceResponsePayLoad> call, Throwable t) {

                }
            });
        } catch (Exception ex) {
            Log.v("TAG", ">>>>>" + ex.getMessage());
            if (pg_dialog != null) {
                pg_dialog.dismiss();
            }

        }
    }

    /**
     * Requests the banner. A successful reply with data opens bannerDailog, and network failures
     * are only logged.
     */
    public void bannerService() {

        try {
            Call<BannerRespPojo> building_callback = restAPI.getBannerService();
            building_callback.enqueue(new retrofit2.Callback<BannerRespPojo>() {
                @Override
                public void onResponse(retrofit2.Call<BannerRespPojo> call, retrofit2.Response<BannerRespPojo> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {

                        if (response.body().getData() != null) {
                            BannerRespPojo.Data data = response.body().getData();
                            bannerDailog(data);
                        }
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<BannerRespPojo> call, Throwable t) {
                    Log.e(TAG, "Country code services error>>>>>" + t.getMessage());

                }
            });
        } catch (Exception ex) {
            Log.v("TAG", ">>>>>" + ex.getMessage());
        }
    }


    /**
     * Shows the banner overlay. Its touch listener returns true, consuming every touch so nothing
     * beneath the banner reacts. A null background URL falls back to the fixed default string, and
     * the icon is hidden when its URL is null or empty. Closing hides the banner and shows
     * linearLayoutId.
     */
    private void bannerDailog(BannerRespPojo.Data bannerImage) {
        fl_banner.setVisibility(View.VISIBLE);
        fl_banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ImageView banner_background = (ImageView) findViewById(R.id.banner_background);
        ImageView banner_cancel = (ImageView) findViewById(R.id.banner_cancel);
        ImageView banner_iconImage = (ImageView) findViewById(R.id.banner_icon);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_description = (TextView) findViewById(R.id.tv_description);
        String backgroungImageUrl = "https://";
        if (bannerImage.getBackgroundImageUrl() != null) {
            backgroungImageUrl = bannerImage.getBackgroundImageUrl();
        }

        Glide.with(HomeScreenActivity.this)
                .load(backgroungImageUrl)
                .dontAnimate()
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(banner_background);

        if (bannerImage.getIconImageUrl() != null && !bannerImage.getIconImageUrl().isEmpty()) {
            banner_iconImage.setVisibility(View.VISIBLE);
            Glide.with(HomeScreenActivity.this)
                    .load(bannerImage.getIconImageUrl())
                    .placeholder(R.drawable.dp_default)
                    .override(200, 200)
                    .dontAnimate()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(banner_iconImage);
        } else {
            banner_iconImage.setVisibility(View.GONE);
        }
        tv_title.setText(bannerImage.getMessage());
        tv_description.setText(bannerImage.getDescription());

        banner_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_banner.setVisibility(View.GONE);
                linearLayoutId.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Each push broadcast resets the paging offset to 0, since the assignment both sets the field
     * and passes 0 to setSkip. It then reloads all chat dialogs, clearing the holder first.
     */
    private class PushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.v(TAG, "Received broadcast " + intent.getAction() + " with data: " + message);
            requestBuilder.setSkip(skipRecords = 0);
            loadDialogsFromQb(true, true);
        }
    }

    private class AllDialogsMessageListener extends QbChatDialogMessageListenerImp {

        /**
         * Messages sent by the signed-in user are skipped, using Integer.equals against the
         * current chat user's id. All other messages go to dialogsManager.
         */
        @Override
        public void processMessage(final String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
            if (!senderId.equals(ChatHelper.getCurrentUser().getId())) {
                dialogsManager.onGlobalMessageReceived(dialogId, qbChatMessage);
            }
        }
    }

    private class SystemMessagesListener implements QBSystemMessageListener {
        /**
         * System messages go to dialogsManager; errors are dropped.
         */
        @Override
        public void processMessage(QBChatMessage qbChatMessage) {
            dialogsManager.onSystemMessageReceived(qbChatMessage);
        }

        @Override
        public void processError(QBChatException e, QBChatMessage qbChatMessage) {

        }
    }

    private void getRegisterClick() {

    }


    /**
     * Builds the exit dialog from logout_dialog. It is not cancelable, so only its two buttons
     * close it, and FEATURE_NO_TITLE is requested before setContentView because Android requires
     * that order. Cancel dismisses the dialog, while logout_id finishes the activity and then
     * dismisses it.
     */
    private void backPressDialog() {

        Button cancel, logout_id;

        final Dialog customDialog;
        customDialog = new Dialog(HomeScreenActivity.this);
        customDialog.setCancelable(false);
        //setting custom layout to dialog
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.logout_dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        TextView tvAlert = (TextView) customDialog.findViewById(R.id.title_alter);
        TextView tvExit = (TextView) customDialog.findViewById(R.id.tvExit);
        cancel = (Button) customDialog.findViewById(R.id.cancel);
        logout_id = (Button) customDialog.findViewById(R.id.logout_id);
        customDialog.show();
        tvAlert.setText("SME");
        tvExit.setText(R.string.exit_app);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog.cancel();
                return;
            }
        });

        logout_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                finish();
                customDialog.dismiss();
                customDialog.cancel();
                return;
            }
        });
    }

}
