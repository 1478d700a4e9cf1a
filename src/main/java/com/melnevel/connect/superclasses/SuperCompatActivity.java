package com.melnevel.connect.superclasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.asyncTasks.AsyncChatHistory;
import com.melnevel.connect.asyncTasks.AsyncQBDialog;
import com.melnevel.connect.asyncTasks.DeleteDataFromDBAsync;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.authentication.LoginRequestPayLoad;
import com.melnevel.connect.authentication.LogoutRequestPayLoad;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.conversation.ConversationActivity;
import com.melnevel.connect.database.DatabaseHandler;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.engagement.EngagementScreen;
import com.melnevel.connect.favourites.AddFavReqPojo;
import com.melnevel.connect.favourites.FavouriteActivity;
import com.melnevel.connect.help.HelpScreen;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.home.SearchRequestPayLoad;
import com.melnevel.connect.home.SearchResponsePayLoad;
import com.melnevel.connect.languages.LanguagesRespPayLoad;
import com.melnevel.connect.notification.AllNotificationsRequestPayLoad;
import com.melnevel.connect.notification.AllNotificationsResponsePayLoad;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.notification.NotificationDialog;
import com.melnevel.connect.otherPojos.DominSuffixRespPayLoad;
import com.melnevel.connect.profile.AddTopicToProfileActivity;
import com.melnevel.connect.profile.AvailableZoneResponsePayLoad;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.profile.StatusCodeStatusDataResponsePayLoad;
import com.melnevel.connect.refer.CommunityActivity;
import com.melnevel.connect.smecall.activities.CallActivity;
import com.melnevel.connect.smecall.activities.PermissionsActivity;
import com.melnevel.connect.smecall.db.QbUsersDbManager;
import com.melnevel.connect.smecall.services.CallService;
import com.melnevel.connect.smecall.utils.PermissionsChecker;
import com.melnevel.connect.smecall.utils.PushNotificationSender;
import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.Consts;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.walkthrough.WalkThroughScreen;
import com.melnevel.connect.world.worldhome.WorldActivity;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.sample.core.gcm.GooglePlayServicesHelper;
import com.quickblox.sample.core.ui.activity.CoreBaseActivity;
import com.quickblox.sample.core.ui.dialog.ProgressDialogFragment;
import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.sample.core.utils.Toaster;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jivesoftware.smack.SmackException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class SuperCompatActivity extends CoreBaseActivity {
    /**
     * Built in onCreate with this activity, then handed to the async tasks that store QuickBlox
     * dialogs and chat history and to the delete task run on logout.
     */
    public DatabaseHandler databaseHandler;
    public Context context;
    /**
     * Progress dialog shared by the search, logout and login-status calls. getProgress creates it
     * lazily, LogoutService replaces it with a new one, and dismissProgress tolerates it still
     * being null.
     */
    private MyCustomProgressDialog pg_dialog;
    /**
     * Built in onCreate against BASE_URL with one-minute timeouts. addOrDeleteFavourite later
     * replaces it with a client that uses 30 s timeouts, and every later call on this activity
     * goes through that replacement.
     */
    protected RestAPI restAPI;
    /**
     * Static, so the list fetched by availableLanguagesService on one screen is the same list
     * setLanguage indexes on any other screen. It is null until that call succeeds.
     */
    public static List<LanguagesRespPayLoad.Datum> languagesRespPayLoad;
    /**
     * Static, filled only when getDomainSuffixService gets a successful response.
     */
    public static List<DominSuffixRespPayLoad.Datum> domainRespPayLoad;
    /**
     * Opened on the same "LogInData" store as prefsLangData. onCreate reads regid and abid through
     * it, and LogoutService reads the stored push token through it.
     */
    public ObscuredSharedPreferences osp;
    /**
     * Density bucket name from getDeviceDensity, rewritten each time any subclass runs onCreate.
     */
    public static String dppiVal;
    /**
     * The activity passed to SearchTopicDetailsSuperCls, cast to this interface. It receives
     * either the parsed search result or the failure text.
     */
    public SearchDtsInterface searchDtsInterface;
    /**
     * Set by callDialog to the voice or video resource string just before startCall, and static so
     * the choice outlives this activity.
     */
    public static String commType = "";
    /**
     * Handle on the "LogInData" store. It is read for the language code and for the email, name
     * and regid sent when a call starts, and its editor is kept in langEditor.
     */
    protected ObscuredSharedPreferences prefsLangData;
    /**
     * Zone labels built by availableZoneService. Entry 0 is always the all-zones label, so zone k
     * of the response sits at index k + 1.
     */
    public ArrayList<String> shortFormList;
    /**
     * Latest notification list from allNotificationsServiceCount, scanned there to count unread
     * entries.
     */
    ArrayList<AllNotificationsResponsePayLoad.DataDetails> notificationDataDetailses;
    public static ArrayList<String> languages = new ArrayList<>();
    private static final String TAG = SuperCompatActivity.class.getName();
    /**
     * Request code that askPermissions passes to the system permission request; the result comes
     * back with this value, 225.
     */
    private final int REQUEST_CODE_PERMISSION_SUPER = 225;
    /**
     * Matches a local part of letters, digits, dot, underscore or hyphen, then an at sign, then a
     * domain of letters, digits, dots or hyphens, and ends with a dot and letters. For example
     * "a.b@c-d.org" matches, while "a@b" does not because the final dot and letters are required.
     */
    protected final String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    /**
     * Created in onCreate and read by startCall, so calls can only be placed once onCreate has
     * run.
     */
    private PermissionsChecker checker;
    // QuickBlox

    protected String regId, abuId;
    private ArrayList<QBUser> currentOpponentsList;
    /**
     * Set by initFields from the application context.
     */
    private QbUsersDbManager dbManager;
    /**
     * The QuickBlox user stored in SharedPreferencesUtil, read by initFields when the activity is
     * created.
     */
    protected QBUser currentUser;

    /**
     * Singleton fetched in initFields. startCall sets the current session through getInstance
     * directly, not through this field.
     */
    private WebRtcSessionManager webRtcSessionManager;
    /**
     * Millisecond units for getTimeAgo: 1,000 for a second, 60,000 for a minute, 3,600,000 for an
     * hour and 86,400,000 for a day.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Static screen size in pixels, written by every onCreate and read through getWidth and
     * getHeight. Both stay 0 until some subclass has been created.
     */
    private static int Measuredwidth = 0;
    private static int Measuredheight = 0;
    /**
     * Retrofit instance behind restAPI. addOrDeleteFavourite replaces the two together.
     */
    public Retrofit retrofit;
    /**
     * Position of the stored zone in shortFormList, set by availableZoneService. The value 0
     * points at the all-zones entry.
     */
    protected int mSelectedItem = 0;
    private Locale mCurrentLocale;
    // drawer layout and variables
    protected DrawerLayout mDrawerLayout;
    /**
     * Drawer views found by setupdrawerLayout. They stay null until it runs, and closedrawer
     * depends on them.
     */
    protected LinearLayout linearmLeftDrawer;
    /**
     * Body of the last successful zone response, kept after availableZoneService parses it.
     */
    protected AvailableZoneResponsePayLoad zoneResponsePayLoad;
    /**
     * Editor on prefsLangData, made in onCreate and used by setLanguage to write the chosen
     * language.
     */
    ObscuredSharedPreferences.Editor langEditor;
    /**
     * Opponent ids stored by the latest callDialog.
     */
    ArrayList<Integer> qbUserIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window gains focus, so screens with text fields
        // do not open with it showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // and both calls exist only from Lollipop on, hence the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        // 60000 in TimeUnit.MILLISECONDS is one minute, for both connect and read.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        // Jackson converts request and response bodies, and every call made on the restAPI built
        // here goes to BASE_URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
        restAPI = retrofit.create(RestAPI.class);
        // prefsLangData has to exist before langEditor is taken from it two lines down.
        prefsLangData = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "LogInData", Context.MODE_PRIVATE);
        langEditor = prefsLangData.edit();

        databaseHandler = new DatabaseHandler(SuperCompatActivity.this);

        Display display;
        Point size = new Point();
        WindowManager w = getWindowManager();

        // Newer versions fill a Point through getSize, and older ones use the deprecated getWidth
        // and getHeight. Either way the static fields get the default display's size in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            w.getDefaultDisplay().getSize(size);
            Measuredwidth = size.x;
            Measuredheight = size.y;
        } else {
            display = w.getDefaultDisplay();
            Measuredwidth = display.getWidth();
            Measuredheight = display.getHeight();
        }
        // A second handle on "LogInData", the same store prefsLangData uses.
        osp = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "LogInData", Context.MODE_PRIVATE);

        // Static usage of Registration ID
        regId = osp.getString("regid", "");
        // regId and abuId both default to an empty string when nothing is stored. Later requests
        // such as the notification and logout calls send regId exactly as read here.
        abuId = osp.getString("abid", "");

        // Load the current QuickBlox user and the call helpers
        initFields();

        // [QuickBlox] permissions for video call
        checker = new PermissionsChecker(this);
        // Kept in the static dppiVal so any screen can read the bucket name without a Context.
        dppiVal = getDeviceDensity(getApplicationContext());
    }

    /**
     * Maps the exact densityDpi to a bucket name, and only the six listed values match. For
     * example 480 gives "xxhdpi", while a 420 dpi device, which sits between buckets, gets "Not
     * found".
     */
    public static String getDeviceDensity(Context context) {
        int densityDpi = (int) (context.getResources().getDisplayMetrics().densityDpi);
        String val = "Not found";
        switch (densityDpi) {

            case DisplayMetrics.DENSITY_LOW:
                val = "ldpi";
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                val = "mdpi";
                break;

            case DisplayMetrics.DENSITY_HIGH:
                val = "hdpi";
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                val = "xhdpi";
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                val = "xxhdpi";
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                val = "xxxhdpi";
                break;
        }


        return val;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean checkInternet() {
        // Returns true only when an active network exists and reports itself connected. With no
        // active network, as in airplane mode, getActiveNetworkInfo gives null and the result is
        // false.
        boolean status = false;
        Context context = getBaseContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            status = true;
        }
        return status;
    }

    /**
     * Hides the keyboard using the focused view's window token, so with nothing focused nothing is
     * hidden. HIDE_NOT_ALWAYS leaves up a keyboard that was opened with SHOW_FORCED, which is how
     * showKeyboard opens it.
     */
    public void hideKeyboard() {
        // Check if a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run after a layout holding every id below has been set, because each view is used
     * without a null check. currentActivity chooses the highlighted icon and must not be null,
     * since a switch on a null String throws.
     */
    public void setBottomNavigationView(final Context context, String currentActivity) {
        final ImageView sme_world = (ImageView) findViewById(R.id.sme_world);
        final ImageView conversation = (ImageView) findViewById(R.id.conversation);
        final ImageView knowledge = (ImageView) findViewById(R.id.knowledge);
        final ImageView engagement = (ImageView) findViewById(R.id.engagement);
        final ImageView notification = (ImageView) findViewById(R.id.notification);
        final CircleImageView profile = (CircleImageView) findViewById(R.id.img_prf);
        final FrameLayout fl_menu_more = (FrameLayout) findViewById(R.id.fl_menu_more);
        final TextView txt_favourites = (TextView) findViewById(R.id.favourites_txt);
        final TextView txt_community = (TextView) findViewById(R.id.community_txt);
        final TextView txt_help = (TextView) findViewById(R.id.help_txt);
        final ImageView more_menu = (ImageView) findViewById(R.id.more_menu);

        // The picture URL is BASE_URL plus a fixed image path plus the file name stored under
        // "profile_image" in "PROFILEIMG". An empty name or a failed load shows dp_default, and
        // ALL caches both the source and the resized image on disk.
        Glide.with(context)
                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + ObscuredSharedPreferences.getPrefs(context, "PROFILEIMG", MODE_PRIVATE).getString("profile_image", ""))
                .placeholder(R.drawable.dp_default)
                .error(R.drawable.dp_default)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(profile);

        // Profile opens without flags, so each tap pushes another ProfileActivity on top.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ProfileActivity.class));
            }
        });
        // Each tab starts its screen with NEW_TASK and CLEAR_TOP. If the target already runs in
        // the task, the screens above it are finished instead of another copy being stacked.
        sme_world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(context, WorldActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        });

        conversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent conversation = new Intent(context, ConversationActivity.class);
                conversation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(conversation);
            }
        });

        knowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent knowledgDir = new Intent(context, HomeScreenActivity.class);
                knowledgDir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(knowledgDir);
            }
        });

        engagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent engagement = new Intent(context, EngagementScreen.class);
                engagement.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(engagement);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localNotification = new Intent(context, NotificationActivity.class);
                localNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(localNotification);
            }
        });

        // Toggles the overflow panel: a visible panel is hidden, and a hidden or invisible one is
        // shown.
        more_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fl_menu_more.getVisibility() == View.VISIBLE) {
                    fl_menu_more.setVisibility(View.GONE);
                } else {
                    fl_menu_more.setVisibility(View.VISIBLE);
                }
            }
        });

        // Any touch that reaches the panel itself closes it, and returning true consumes that
        // touch so it goes no further.
        fl_menu_more.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fl_menu_more.setVisibility(View.GONE);
                return true;
            }
        });

        txt_favourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localFavourite = new Intent(context, FavouriteActivity.class);
                localFavourite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(localFavourite);
            }
        });

        txt_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent local = new Intent(context, CommunityActivity.class);
                local.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(local);
            }
        });

        txt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localRefer = new Intent(context, HelpScreen.class);
                localRefer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(localRefer);
            }
        });


        // Labels must match exactly, including "convesation" as spelled. "notification" changes
        // only the notification icon, and the other four labels leave that icon as the layout set
        // it. Any unlisted label leaves every icon unchanged.
        switch (currentActivity) {
            case "home":
                sme_world.setImageResource(R.drawable.nav_smeworld_60_54);
                conversation.setImageResource(R.drawable.nav_conv_60_54);
                knowledge.setImageResource(R.drawable.nav_knowledge_active_60_54);
                engagement.setImageResource(R.drawable.nav_engage_60_54);
                break;
            case "world":
                sme_world.setImageResource(R.drawable.nav_smeworld_active_60_54);
                conversation.setImageResource(R.drawable.nav_conv_60_54);
                knowledge.setImageResource(R.drawable.nav_knowledge_60_54);
                engagement.setImageResource(R.drawable.nav_engage_60_54);
                break;
            case "convesation":
                sme_world.setImageResource(R.drawable.nav_smeworld_60_54);
                conversation.setImageResource(R.drawable.nav_conv_active_60_54);
                knowledge.setImageResource(R.drawable.nav_knowledge_60_54);
                engagement.setImageResource(R.drawable.nav_engage_60_54);
                break;
            case "engagement":
                sme_world.setImageResource(R.drawable.nav_smeworld_60_54);
                conversation.setImageResource(R.drawable.nav_conv_60_54);
                knowledge.setImageResource(R.drawable.nav_knowledge_60_54);
                engagement.setImageResource(R.drawable.nav_engage_active_60_54);
                break;
            case "notification":
                sme_world.setImageResource(R.drawable.nav_smeworld_60_54);
                conversation.setImageResource(R.drawable.nav_conv_60_54);
                knowledge.setImageResource(R.drawable.nav_knowledge_60_54);
                engagement.setImageResource(R.drawable.nav_engage_60_54);
                notification.setImageResource(R.drawable.nav_notification_active_60_54);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is up closes it.
     * Nothing happens when no view has focus.
     */
    public void showKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Pixel height cached by the latest onCreate, or 0 before any.
     */
    public static int getHeight() {
        return Measuredheight;
    }

    /**
     * Pixel width cached by the latest onCreate, or 0 before any.
     */
    public static int getWidth() {
        return Measuredwidth;
    }

    /**
     * Requires mainDrawerLayout and mLeftDrawer in the current layout. If either is missing, the
     * exception is logged and the drawer stays unset. The transparent scrim leaves the content
     * undimmed while the drawer is open, and the drawer starts closed.
     */
    @SuppressLint("NewApi")
    public void setupdrawerLayout() {
        try {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.mainDrawerLayout);
            linearmLeftDrawer = (LinearLayout) findViewById(R.id.mLeftDrawer);
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
            mDrawerLayout.setBackground(getResources().getDrawable(R.drawable.menupanel_bg));
            mDrawerLayout.closeDrawer(linearmLeftDrawer);
        } catch (Exception e) {
            Log.d("tag", "slider exce-->" + e.getMessage());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Closes the drawer only when it is open. Before setupdrawerLayout has run, the null drawer
     * throws inside the try and the exception is only logged.
     */
    public void closedrawer() {

        try {
            if (mDrawerLayout.isDrawerOpen(linearmLeftDrawer)) {
                mDrawerLayout.closeDrawer(linearmLeftDrawer);
            }
        } catch (Exception e) {
            Log.d("tag", "slider exce-->" + e.getMessage());
        }
    }


    // QuickBlox start Call

    public void startCall(boolean isVideoCall, final ArrayList<Integer> qbUserIds) {
        // The chat login check runs first, so a signed-out user gets the error toast and a relogin
        // attempt even when permissions turn out to be lacking. A call is placed only when
        // permissions are present and chat is logged in. Otherwise nothing is queued and the user
        // has to start the call again.
        Log.d(TAG, "startCall()");
        boolean loggedIn = isLoggedInChat();
        // When permissions are lacking, PermissionsActivity starts and no call is placed.
        if (checker.lacksPermissions(Consts.PERMISSIONS[1])) {
            startPermissionsActivity(true);
            return;
        }
        if (loggedIn) {
            // The conference type follows isVideoCall, and the same flag becomes the "yes" or "no"
            // isVideo value of the push.
            QBRTCTypes.QBConferenceType qbConferenceType;
            if (isVideoCall) {
                qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
            } else {
                qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
            }
            QBRTCClient qbrtcClient = QBRTCClient.getInstance(this);
            // A new session with every id in qbUserIds is created and set as the current session
            // before CallActivity starts.
            QBRTCSession newQbRtcSession = qbrtcClient.createNewSessionWithOpponents(qbUserIds, qbConferenceType);
            WebRtcSessionManager.getInstance(this).setCurrentSession(newQbRtcSession);
            // Send push notification
            String name;

            String isVideo;
            if (isVideoCall) {
                isVideo = "yes";
            } else {
                isVideo = "no";
            }
            // The push carries the caller's stored name, regid and email, the session id and the
            // caller's QuickBlox id. audio is always "no" here, and the call type travels in
            // isVideo.
            String sessionId = newQbRtcSession.getSessionID();
            String audio = "no";
            String email = prefsLangData.getString("email", "");
            name = prefsLangData.getString("name", "");
            String currentUserId = prefsLangData.getString("regid", "");
            Integer currentQbUserId = SharedPreferencesUtil.getQbUser().getId();
            PushNotificationSender.sendPushMessage(qbUserIds, name, currentUserId, audio, isVideo, sessionId, email, currentQbUserId);
            CallActivity.start(SuperCompatActivity.this, false);
            Log.d(TAG, "conferenceType = " + qbConferenceType);
        }
    }

    /**
     * When the chat service is not logged in, this shows a short toast, triggers a relogin and
     * returns false. The relogin is not awaited, so the current call attempt is dropped.
     */
    private boolean isLoggedInChat() {
        if (!QBChatService.getInstance().isLoggedIn()) {
            Toaster.shortToast(R.string.dlg_signal_error);
            tryReLoginToChat();
            return false;
        }
        return true;
    }

    /**
     * Restarts CallService with the stored QuickBlox user. With no stored user, nothing happens.
     */
    private void tryReLoginToChat() {
        if (SharedPreferencesUtil.hasQbUser()) {
            CallService.start(this, SharedPreferencesUtil.getQbUser());
        }
    }

    /**
     * Called from onCreate; calling it again reloads the stored QuickBlox user, for example after
     * a new login.
     */
    public void initFields() {
        currentUser = SharedPreferencesUtil.getQbUser();
        dbManager = QbUsersDbManager.getInstance(getApplicationContext());
        webRtcSessionManager = WebRtcSessionManager.getInstance(getApplicationContext());
    }

    /**
     * Hands the whole Consts.PERMISSIONS array to PermissionsActivity, together with the
     * audio-only flag given by the caller.
     */
    private void startPermissionsActivity(boolean checkOnlyAudio) {
        PermissionsActivity.startActivity(this, checkOnlyAudio, Consts.PERMISSIONS);
    }

    /**
     * Requests all of Consts.PERMISSIONS at once; the answer arrives in onRequestPermissionsResult
     * with request code 225.
     */
    protected void askPermissions() {
        ActivityCompat.requestPermissions(this, Consts.PERMISSIONS, REQUEST_CODE_PERMISSION_SUPER);
    }

    /*
     * Available zones service - user home zone
     */
    public void availableZoneService(final Context context) {
        // context is used only to build the progress dialog, and the alerts use the application
        // context. Exceptions thrown while enqueuing are swallowed.
        try {
            final ProgressDialog pg_Dialog = MyCustomProgressDialog.ctor(context);
            Call<AvailableZoneResponsePayLoad> zoneCall = restAPI.getAvailabaleZoneResponse();
            zoneCall.enqueue(new Callback<AvailableZoneResponsePayLoad>() {
                @Override
                public void onResponse(Call<AvailableZoneResponsePayLoad> call, Response<AvailableZoneResponsePayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    // Only a successful response whose body status is "200", compared ignoring
                    // case, rebuilds the list. Otherwise shortFormList and mSelectedItem keep
                    // their earlier values.
                    if (response.isSuccessful()) {
                        zoneResponsePayLoad = response.body();
                        if (zoneResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            ObscuredSharedPreferences prefs_Profile = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                                    "PROFILEIMG", Context.MODE_PRIVATE);
                            ObscuredSharedPreferences.Editor editor = prefs_Profile.edit();
                            // Both stored zone names default to "GLOBAL" and are compared with
                            // each zone's short form, ignoring case.
                            String zone = prefs_Profile.getString("zoneName", "GLOBAL");
                            String nativeZoneName = prefs_Profile.getString("nativeZone", "GLOBAL");
                            shortFormList = new ArrayList<>();
                            shortFormList.clear();
                            // The all-zones label always takes index 0, which is why a match at k
                            // is stored as position k + 1.
                            shortFormList.add("All Zones (GLOBAL)");
                            // Example: zones (Alpha, AL) and (Beta, BE), stored zoneName "be" and
                            // nativeZone "AL". At k = 0, AL's zoneId is stored; at k = 1,
                            // selectedPosition becomes 2 and so does mSelectedItem. The list reads
                            // the all-zones label, "Alpha (AL)", "Beta (BE)". With zoneName
                            // "GLOBAL" and no zone of that short form, selectedPosition is not
                            // written and mSelectedItem keeps its value.
                            for (int k = 0; k < zoneResponsePayLoad.getAvailabelZoneDataList().size(); k++) {
                                shortFormList.add(zoneResponsePayLoad.getAvailabelZoneDataList().get(k).getFullForm() + " (" + zoneResponsePayLoad.getAvailabelZoneDataList().get(k).getShortForm() + ")");
                                if (zoneResponsePayLoad.getAvailabelZoneDataList().get(k).getShortForm().equalsIgnoreCase(nativeZoneName)) {
                                    editor.putInt("zoneId", zoneResponsePayLoad.getAvailabelZoneDataList().get(k).getZoneId());
                                    // commit writes synchronously, so the getInt a few lines down
                                    // reads the value just put.
                                    editor.commit();
                                }
                                if (zone.equalsIgnoreCase(zoneResponsePayLoad.getAvailabelZoneDataList().get(k).getShortForm())) {
                                    editor.putInt("selectedPosition", k + 1);
                                    editor.commit();
                                    mSelectedItem = prefs_Profile.getInt("selectedPosition", 0);
                                }
                            }

                        }
                    }
                    // The dialog is closed after every response, successful or not, and also in
                    // onFailure below.
                    if (pg_Dialog != null) {
                        pg_Dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<AvailableZoneResponsePayLoad> call, Throwable t) {
                    if (pg_Dialog != null) {
                        pg_Dialog.dismiss();
                    }
                }
            });

        } catch (Exception ex) {

        }
    }


    /*
     * Available Languages service
     */
    protected void availableLanguagesService(final Context context) {
        // The result lands in the static languagesRespPayLoad, which setLanguage indexes. Until
        // this call succeeds, setLanguage has no list to read.
        try {
            final ProgressDialog pg_Dialog;
            pg_Dialog = MyCustomProgressDialog.ctor(context);
            Call<LanguagesRespPayLoad> languageCall = restAPI.getLanguageResponceCall();
            languageCall.enqueue(new Callback<LanguagesRespPayLoad>() {
                @Override
                public void onResponse(Call<LanguagesRespPayLoad> call, Response<LanguagesRespPayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        LanguagesRespPayLoad respPayLoad = response.body();
                        // Replaces the whole static list, which every subclass instance sees.
                        languagesRespPayLoad = respPayLoad.getData();
                    }
                    if (pg_Dialog != null) {
                        pg_Dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<LanguagesRespPayLoad> call, Throwable t) {
                    if (pg_Dialog != null) {
                        pg_Dialog.dismiss();
                    }
                }
            });

        } catch (Exception ex) {
            Log.v("TAG", "" + "error>>" + ex.getMessage());
        }
    }

    /*
 * Domain Suffix service
 */
    public void getDomainSuffixService() {
        // Shows no progress dialog. A failure or an unsuccessful response leaves domainRespPayLoad
        // as it was.
        try {
            Call<DominSuffixRespPayLoad> domainCall = restAPI.getDomainResponceCall();
            domainCall.enqueue(new Callback<DominSuffixRespPayLoad>() {
                @Override
                public void onResponse(Call<DominSuffixRespPayLoad> call, Response<DominSuffixRespPayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        DominSuffixRespPayLoad dominSuffixRespPayLoad = response.body();
                        domainRespPayLoad = dominSuffixRespPayLoad.getData();
                    }

                }

                @Override
                public void onFailure(Call<DominSuffixRespPayLoad> call, Throwable t) {
                }
            });

        } catch (Exception ex) {
            Log.v("TAG", "" + "error>>" + ex.getMessage());
        }
    }


    protected void allNotificationsServiceCount() {

        try {
            // The request carries regId exactly as onCreate read it, which may be an empty string.
            AllNotificationsRequestPayLoad allNotificationsRequestPayLoad = new AllNotificationsRequestPayLoad(regId);
            Call<AllNotificationsResponsePayLoad> notifyCall = restAPI.getallNotificationsResponsePayLoadCall(allNotificationsRequestPayLoad);
            notifyCall.enqueue(new Callback<AllNotificationsResponsePayLoad>() {
                @Override
                public void onResponse(Call<AllNotificationsResponsePayLoad> call, Response<AllNotificationsResponsePayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        AllNotificationsResponsePayLoad allNotificationsResponsePayLoad = response.body();
                        // The count is updated only when the status is "200". An empty list sets
                        // the unread count to zero. The status comparison ignores case.
                        if (allNotificationsResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            notificationDataDetailses = allNotificationsResponsePayLoad.getDataDetailses();
                            int count = 0;
                            // Example: statuses "unread", "read" and "UNREAD" give a count of 2,
                            // since the comparison ignores case.
                            for (int i = 0; i < notificationDataDetailses.size(); i++) {
                                String msgStatus = notificationDataDetailses.get(i).getMsg_status();
                                if (msgStatus.equalsIgnoreCase("unread")) {
                                    count = count + 1;
                                }
                            }
                            // The count goes into the app-wide ApplicationContext field. A failed
                            // call or a non-"200" status leaves the previous count in place.
                            ApplicationContext.unReadNotificationCount = count;
                        }
                    }

                }

                @Override
                public void onFailure(Call<AllNotificationsResponsePayLoad> call, Throwable t) {
                }
            });

        } catch (Exception ex) {
        }
    }

    /**
     * Shows a full-width dialog offering QuickBlox audio and video calls, plus a direct phone call
     * when a number is known. Audio and video both go through startCall with the ids kept in
     * qbUserIds.
     */
    public void callDialog(final Context context, final ArrayList<Integer> qbUserIds, final String countryCode, final String phone) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.call_dialog_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        LinearLayout audio_call = (LinearLayout) dialog.findViewById(R.id.audio_call);
        LinearLayout video_call = (LinearLayout) dialog.findViewById(R.id.video_call);
        LinearLayout call_direct = (LinearLayout) dialog.findViewById(R.id.call_direct);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        // Stored in the field as well as captured by the listeners below.
        this.qbUserIds = qbUserIds;
        // The width, height and gravity set above only take effect once applied to the dialog
        // window here, before show.
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        // The direct-call row appears only for a non-null, non-empty phone, so its listener always
        // has a number to trim.
        if (phone != null && phone.length() > 0) {
            call_direct.setVisibility(View.VISIBLE);
        } else {
            call_direct.setVisibility(View.GONE);
        }

        audio_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commType is set before startCall, so the voice or video string is already in
                // place when the call screens start.
                SuperCompatActivity.commType = getResources().getString(R.string.voice_on);
                startCall(false, qbUserIds);
                dialog.dismiss();
                dialog.cancel();
            }
        });

        video_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuperCompatActivity.commType = getResources().getString(R.string.video_on);
                startCall(true, qbUserIds);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        call_direct.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View view) {
                // Example: countryCode "+44" and phone " 1234 " give "tel:+441234". A null code
                // uses the trimmed phone alone.
                String phoneNu = "";
                if (countryCode != null) {
                    phoneNu = "tel:" + countryCode + phone.trim();
                } else {
                    phoneNu = "tel:" + phone.trim();
                }
                // ACTION_CALL dials at once, without the dialer's confirm step, and needs the
                // CALL_PHONE permission when the intent starts. The lint check for that is
                // suppressed on this method.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(phoneNu));
                startActivity(callIntent);
                dialog.dismiss();
                dialog.cancel();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the app-wide conversionStratedExpString to "no". Closing the dialog with
                // back or an outside tap skips this listener, since setCancelable(true) cancels it
                // directly.
                ApplicationContext.conversionStratedExpString = "no";
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the relative text from string resources, or returns null when the time lies in the
     * future or is not positive.
     */
    @Nullable
    public static String getTimeAgo(long time, Context context) {
        // A value below 10^12 is read as seconds and multiplied by 1000 before the comparison with
        // the current time.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        // Examples: diff 30 s gives just now, 90 s gives "1 minute ago", 49 min gives "49 minutes
        // ago", and anything from 50 to 89 min gives "1 hour ago". 170 min gives "2 hours ago"
        // through integer division, 36 h gives "1 day ago", and 72 h gives "3 days ago".
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return context.getResources().getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 " + context.getResources().getString(R.string.minute) + " " + context.getResources().getString(R.string.ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " " + context.getResources().getString(R.string.minutes) + " " + context.getResources().getString(R.string.ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1 " + context.getResources().getString(R.string.hour) + " " + context.getResources().getString(R.string.ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " " + context.getResources().getString(R.string.hours) + " " + context.getResources().getString(R.string.ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return "1 " + context.getResources().getString(R.string.day) + " " + context.getResources().getString(R.string.ago);
        } else {
            return diff / DAY_MILLIS + " " + context.getResources().getString(R.string.days) + " " + context.getResources().getString(R.string.ago);
        }
    }

    /**
     * The stored "language" value is matched against the full names and codes below. Any value not listed,
     * including the "en" default, ends at index 0 and returns "en".
     */
    public static Locale getLocale(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        Context appContext = context.getApplicationContext();
        ObscuredSharedPreferences mPrefs = ObscuredSharedPreferences.getPrefs(appContext,
                "LogInData", Context.MODE_PRIVATE);

        // The first switch matches full names or codes exactly, with case, so "english" or "EN"
        // match nothing and keep index 0.
        String lingo = mPrefs.getString("language", "en");
        String lang = "";
        int langValue = 0;
        switch (lingo) {
            case "English":
            case "en":
                langValue = 0;
                break;
            case "German":
            case "de":
                langValue = 1;
                break;
            case "Spanish":
            case "es":
                langValue = 2;
                break;
            case "French":
            case "fr":
                langValue = 3;
                break;
            case "Korean":
            case "ko":
                langValue = 4;
                break;
            case "Dutch":
            case "nl":
                langValue = 5;
                break;
            case "Portuguese":
            case "pt":
                langValue = 6;
                break;
            case "Russian":
            case "ru":
                langValue = 7;
                break;
            case "Ukrainian":
            case "uk":
                langValue = 8;
                break;
            case "Chinese-simplified":
            case "zh-CN":
                langValue = 9;
                break;
            case "Chinese-traditional":
            case "zh-TW":
                langValue = 10;
                break;
        }
        switch (langValue) {
            case 0:
                lang = "en";
                break;
            case 1:
                lang = "de";
                break;
            case 2:
                lang = "es";
                break;
            case 3:
                lang = "fr";
                break;
            case 4:
                lang = "ko";
                break;
            case 5:
                lang = "nl";
                break;
            case 6:
                lang = "pt";
                break;
            case 7:
                lang = "ru";
                break;
            case 8:
                lang = "uk";
                break;
            case 9:
                lang = "zh-rCN";
                break;
            case 10:
                lang = "zh-rTW";
                break;
            default:
                lang = "en";
                break;
        }
        // Indices 9 and 10 return the Locale constants, so the "zh-rCN" and "zh-rTW" strings in
        // lang are not used for them. Every other index builds a Locale from lang alone.
        return langValue == 9 ? Locale.SIMPLIFIED_CHINESE : langValue == 10 ? Locale.TRADITIONAL_CHINESE : new Locale(lang);
    }

    /**
     * Changes the locale on this activity's Resources in place, so only resources read after this
     * call, such as views inflated later, use it.
     */
    public void setLocale() {
        // Region-tagged Chinese codes are mapped to Locale constants; other codes go into new Locale.
        String language = prefsLangData.getString("language", "en");
        // Example: a stored "fr" gives new Locale("fr"), and "zh-tw" in any case gives
        // TRADITIONAL_CHINESE.
        Locale myLocale = language.equalsIgnoreCase("zh-CN") ? Locale.SIMPLIFIED_CHINESE
                : language.equalsIgnoreCase("zh-TW") ? Locale.TRADITIONAL_CHINESE : new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }

    /**
     * Writes the code, name and id of entry langPosition from the static languagesRespPayLoad,
     * applies the resulting locale, then leaves through startIntentActivty. Positions 0 to 11 are
     * written, and position 0 only when the first entry has a code. Any other position writes
     * nothing, and the stored language stays. The list must be loaded and must hold more than
     * langPosition entries.
     */
    protected void setLanguage(final Context context, int langPosition) {
        switch (langPosition) {
            case 0:
                if (languagesRespPayLoad.get(0).getLangCode() != null) {
                    langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                    langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                    langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                    langEditor.commit();
                }
                break;
            case 1:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 2:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 3:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 4:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 5:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 6:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 7:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 8:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 9:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 10:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
            case 11:
                langEditor.putString("language", languagesRespPayLoad.get(langPosition).getLangCode());
                langEditor.putString("languageName", languagesRespPayLoad.get(langPosition).getLangName());
                langEditor.putInt("languageId", languagesRespPayLoad.get(langPosition).getLangId());
                langEditor.commit();
                break;
        }
        // commit writes synchronously, so this read sees the code just stored. An empty store
        // gives "en".
        String language = prefsLangData.getString("language", "en");
        Locale myLocale = null;
        if (language.equalsIgnoreCase("zh-CN")) {
            myLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equalsIgnoreCase("zh-TW")) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            myLocale = new Locale(language);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Navigation finishes this activity, so callers should not expect to continue on it after
        // setLanguage.
        startIntentActivty(context);
    }

    /**
     * Compares the simple class name of the given context, ignoring case. Only an instance of a
     * class named LanguagesActivity leads to the walkthrough; an application context or any other
     * screen leads to ProfileActivity. This activity finishes either way.
     */
    private void startIntentActivty(Context appContext) {
        if (appContext.getClass().getSimpleName().equalsIgnoreCase("LanguagesActivity")) {
            Intent intent = new Intent(appContext, WalkThroughScreen.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(appContext, ProfileActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts a new AsyncQBDialog with the shared databaseHandler and the given dialogs, and
     * returns without waiting for it.
     */
    public void qbDialogsAddToDatabase(ArrayList<QBChatDialog> qbDialogs) {
        new AsyncQBDialog(databaseHandler, qbDialogs).execute();
    }

    /**
     * Starts a new AsyncChatHistory that stores the messages under dialogId, and returns without
     * waiting.
     */
    public void chatHistoryToDatabase(String dialogId, ArrayList<QBChatMessage> messages) {
        new AsyncChatHistory(databaseHandler, dialogId, messages).execute();
    }

    /**
     * context must implement SearchDtsInterface, or the cast throws ClassCastException after the
     * progress dialog is already showing. The search goes to CMS_BASE_URL with a 1 min connect, 30
     * s read and 15 s write timeout.
     */
    public void SearchTopicDetailsSuperCls(String searchText, Activity context) {
        getProgress();
        searchDtsInterface = (SearchDtsInterface) context;

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // The search uses its own client for CMS_BASE_URL, so the shared retrofit and restAPI
        // fields keep their host.
        Retrofit cmsRetrofit = new Retrofit.Builder().baseUrl(ApplicationContext.CMS_BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient).build();
        RestAPI cmsRestAPI = cmsRetrofit.create(RestAPI.class);
        SearchRequestPayLoad searchRequestPayLoad = new SearchRequestPayLoad(searchText);
        final Call<SearchResponsePayLoad> responseCall = cmsRestAPI.getSearchResponsePayLoadCall(searchRequestPayLoad);
        responseCall.enqueue(new Callback<SearchResponsePayLoad>() {
            @Override
            public void onResponse(Call<SearchResponsePayLoad> call, Response<SearchResponsePayLoad> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {
                    SearchResponsePayLoad searchResponsePayLoad = response.body();
                    // Only the success path hands pg_dialog on, so dismissing it is left to
                    // loadSearchResult. Any other response dismisses it here.
                    searchDtsInterface.loadSearchResult(searchResponsePayLoad, pg_dialog);
                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<SearchResponsePayLoad> call, Throwable t) {
                // The dialog is closed before the fixed failure text reaches the callback, so the
                // callback need not close it.
                dismissProgress();
                searchDtsInterface.loadSearchFailureResult("Server not responding");
            }
        });
    }

    /**
     * Reuses one dialog per activity, and shows it only when it is hidden, so repeated searches do
     * not stack dialogs.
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
     * Swallows any exception, including the null pg_dialog that occurs when no dialog has been
     * made yet.
     */
    private void dismissProgress() {
        try {
            pg_dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /*
          * Add/Delete to favourites
          */
    public void addOrDeleteFavourite(final ArrayList<AddFavReqPojo> request, final String operation) {
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // This resets retrofit and restAPI to BASE_URL with 30 s connect and read timeouts. It
        // also replaces whatever client they held before.
        retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient).build();
        restAPI = retrofit.create(RestAPI.class);
        Call<StatusCodeStatusDataResponsePayLoad> responseCall;
        // "add" in any letter case calls the add service. Any other non-null value, such as
        // "delete", calls the delete service.
        if (operation.equalsIgnoreCase("add")) {
            responseCall = restAPI.addFavouritesService(request);
        } else {
            responseCall = restAPI.delFavouritesService(request);
        }
        responseCall.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
            @Override
            public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.isSuccessful()) {
                    StatusCodeStatusDataResponsePayLoad statusCodeStatusDataResponsePayLoad = response.body();
                }
            }

            @Override
            public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                // On failure the shared pg_dialog is closed through dismissProgress, if one is
                // showing.
                dismissProgress();
            }
        });
    }

    //Logout Service Here
    public void LogoutService(final Context context) {
        // A new pg_dialog is built and shown on each call, replacing the earlier one. The request
        // carries regId and the stored "fcmToken", which defaults to an empty string.
        try {
            pg_dialog = MyCustomProgressDialog.ctor(context);
            pg_dialog.show();
            String fcm = osp.getString("fcmToken", "");
            LogoutRequestPayLoad logoutRequestPayLoad = new LogoutRequestPayLoad(regId, fcm);
            Call<StatusCodeStatusDataResponsePayLoad> logCall = restAPI.getLogoutServiceResponsePayLoadCall(logoutRequestPayLoad);
            logCall.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        StatusCodeStatusDataResponsePayLoad statusCodeStatusDataResponsePayLoad = response.body();
                        // Local data is wiped only when the body status is "200". Any other status
                        // leaves everything as it was and only closes the dialog below.
                        if (statusCodeStatusDataResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            // Drops the static topic details so the next user does not see them.
                            AddTopicToProfileActivity.profileTopicDetailspojo = null;
                            // clear the local database and the necessary sharedpreferences
                            new DeleteDataFromDBAsync(databaseHandler).execute();
                            // Each of the three stores below gets its listed keys blanked, is
                            // cleared and is committed through its own editor.
                            ObscuredSharedPreferences mPrefs = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                                    "LogInData", context.MODE_PRIVATE);
                          ObscuredSharedPreferences.Editor edit=mPrefs.edit();
                            edit.putString("regid", "");
                            edit.putString("abid", "");
                            edit.putString("name", "");
                            edit.putString("email", "");
                            edit.putString("useridqb", "");
                            edit.clear();
                            edit.commit();

                            // clear the QBDialogs
                            QbDialogHolder.getInstance().clear();

                            // PROFILEIMG holds the picture name and zone choice read by
                            // setBottomNavigationView and availableZoneService.
                            ObscuredSharedPreferences mPrefsProfileImg = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG",
                                    context.MODE_PRIVATE);
                                ObscuredSharedPreferences.Editor profileEdit=mPrefsProfileImg.edit();
                                profileEdit.putString("profile_image", "");
                                profileEdit.putString("zoneName", "");
                                profileEdit.putString("selectedPosition", "");
                                profileEdit.clear();
                                profileEdit.commit();

                            // ChatUpdateData holds the latest conversation preview values.
                            ObscuredSharedPreferences mPrefsChatUpdate = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                                    "ChatUpdateData", Context.MODE_PRIVATE);
                                ObscuredSharedPreferences.Editor chatEdit=mPrefsChatUpdate.edit();
                                chatEdit.putString("lastChatText", "");
                                chatEdit.putString("qbDialogId", "");
                                chatEdit.putString("dateTime", "");
                                chatEdit.putString("recentConvSender", "");
                                chatEdit.putString("recentConvStatus", "");
                                chatEdit.clear();
                                chatEdit.commit();

                            // The QuickBlox logout runs after the local stores are cleared. The
                            // regId and abuId fields of this activity keep their old values in
                            // memory until the next onCreate reads the cleared store.
                            startLogoutCommand();
                            quickBloxUserLogout();
                            // Clear Notifications
                            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            // Cancels only the notification with id 1; any others stay in the
                            // shade.
                            notificationManager.cancel(1);
                        }
                        // pg_dialog is dismissed on any successful HTTP response. The
                        // non-successful branch shows the HTTP status message and dismisses it too.
                        if (pg_dialog != null) {
                            pg_dialog.dismiss();
                        }
                    } else {
                        // response.message() is the HTTP reason phrase of the unsuccessful
                        // response.
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        if (pg_dialog != null) {
                            pg_dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    if (pg_dialog != null) {
                        pg_dialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            Log.v("TAG", ">>>>>" + ex.getMessage());
            if (pg_dialog != null) {
                pg_dialog.dismiss();
            }
        }
    }
    /*
************ Signal log out command
*/

    private void startLogoutCommand() {
        // Builds a CallService object and calls its logout with this activity.
        CallService service = new CallService();
        service.logout(SuperCompatActivity.this);
    }

    private void quickBloxUserLogout() {
        // Log out from QuickBlox Chat
        try {
            // Chat logout and destroy come first. A NotConnectedException is printed, and the
            // method still continues to ChatHelper's logout.
            QBChatService.getInstance().logout();
            QBChatService.getInstance().destroy();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        ChatHelper.getInstance().logout(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                // On success, the push registration is dropped when Play Services is available.
                // The user is then signed out, the stored QuickBlox data in both helpers and the
                // dialog holder are cleared, and any progress fragment is hidden.
                GooglePlayServicesHelper googlePlayServicesHelper = new GooglePlayServicesHelper();
                if (googlePlayServicesHelper.checkPlayServicesAvailable()) {
                    googlePlayServicesHelper.unregisterFromGcm("YOUR_GCM_SENDER_ID");
                }

                QBUsers.signOut();

                // Clear the stored QuickBlox user data
                SharedPreferencesUtil.removeQbUser();
                SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
                sharedPrefsHelper.clearAllData();
                sharedPrefsHelper.removeQbUser();
                QbDialogHolder.getInstance().clear();

                ProgressDialogFragment.hide(getSupportFragmentManager());
            }

            @Override
            public void onError(QBResponseException e) {
                // On error only a log line is written, so the stored QuickBlox user and helper
                // data stay in place.
                Log.v("QBResponseException>>", e.getMessage() + "");
            }
        });
    }

    // Login status check
    public void loginStatusCheckingService() {
        try {
            // Sends the stored email and push token, both defaulting to an empty string, with the
            // other two arguments fixed.
            LoginRequestPayLoad loginRequestPayLoad = new LoginRequestPayLoad(prefsLangData.getString("email", ""), null, prefsLangData.getString("fcmToken", ""), 1);
            Call<StatusCodeStatusDataResponsePayLoad> loginCall = restAPI.getLoginStatusResponsePayLoadCall(loginRequestPayLoad);
            loginCall.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }

                    if (response.isSuccessful()) {
                        StatusCodeStatusDataResponsePayLoad statusCode = response.body();
                        try {
                            // The session dialog opens only when the status is not "200" and the
                            // message equals "Please LogOut from the App", ignoring case. A null
                            // body or field throws inside the try and is ignored.
                            if (!statusCode.getStatusCode().equalsIgnoreCase("200") && statusCode.getMessage().equalsIgnoreCase("Please LogOut from the App")) {
                                Intent sessionIntent = new Intent(SuperCompatActivity.this, NotificationDialog.class);
                                sessionIntent.putExtra("message", "SME app is currently active on another device for this user.");
                                sessionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(sessionIntent);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    // dismissProgress runs after every response and failure, closing the shared
                    // dialog if another call showed it.
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    dismissProgress();
                }
            });

        } catch (Exception ex) {
            Log.v("TAG", "" + "error>>" + ex.getMessage());
        }
    }

    /**
     * Shows a LENGTH_LONG toast and cancels it when the timer finishes after 700 ms. Because the
     * 1000 ms tick interval is longer than the 700 ms total, onTick does not fire, so the toast is
     * shown once and cut off at about 0.7 s.
     */
    public void showToast(Context context, String message) {
        final Toast mToastToShow = Toast.makeText(context, message, Toast.LENGTH_LONG);

        CountDownTimer toastCountDown;
        toastCountDown = new CountDownTimer(700, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mToastToShow.show();
            }

            @Override
            public void onFinish() {
                mToastToShow.cancel();
            }
        };

        mToastToShow.show();
        toastCountDown.start();
    }

    /**
     * Resolves the URI to a file path and scales the image to fit 612 wide by 816 high, keeping
     * its aspect ratio. It then applies the EXIF rotation and writes the result as a quality-80
     * JPEG to a new file from getFilename. The method returns that path even when the write fails.
     */
    public String compressImage(Context context, String imageUri) {
        String filePath = getRealPathFromURI(context, imageUri);
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        //by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        // After the bounds-only decode, these hold the file's full pixel size; no pixels are
        // loaded yet.
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // maxRatio is 612 / 816 = 0.75, and comparing imgRatio with it decides which side hits its
        // limit first.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        //width and height values are set maintaining the aspect ratio of the image
        if (options.outHeight > maxHeight || options.outWidth > maxWidth) {
            // Example: a 3264 wide by 2448 high image has ratio 1.333 > 0.75, so it becomes 612 by
            // 459. A 1000 by 2000 image has ratio 0.5 < 0.75, so it becomes 408 by 816. A 2448 by
            // 3264 image has ratio exactly 0.75 and becomes 612 by 816. Images inside both limits
            // keep their size.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        //setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        //inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        //this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];

        try {
            //load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // The target canvas has exactly the computed size, and the sampled bitmap is drawn
            // into it below.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // options.outWidth and outHeight now describe the sampled bitmap from the second decode,
        // so these ratios scale that bitmap the rest of the way to actualWidth by actualHeight.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre, while the bitmap is drawn centred on that same point, makes it
        // fill the canvas exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // EXIF orientation values 6, 3 and 8 stand for 90°, 180° and 270° rotation. Any other
            // value, including the default 0 when the tag is absent, keeps the identity matrix.
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // A 90° or 270° turn swaps the sides, so 612 by 459 becomes 459 by 612. If the EXIF
            // data cannot be read, the IOException is printed and the unrotated bitmap is written.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);

            //write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filename;
    }

    /**
     * Creates the folder under the external storage root when it is missing, and names the file
     * after the current millisecond. Two calls in the same millisecond therefore get the same
     * path.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/SMEdia");
        if (!file.exists()) {
            file.mkdirs();
        }
        String filepath = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return filepath;

    }

    /**
     * When the resolver returns no cursor, the path part of the parsed URI is used as is.
     * Otherwise the DATA column of the first row is read, and the cursor is closed in finally.
     */
    private String getRealPathFromURI(Context context, String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Example: a 3264 by 2448 image requested at 612 by 459 gives height and width ratios that
     * both round to 5, so the size is 5. Then 7,990,272 / 25 = 319,611 is below the cap of 612 ×
     * 459 × 2 = 561,816, so the loop adds nothing. An image that already fits starts at 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step divides the pixel count by the square of the new size. For example, an image
        // of three times the cap at size 1 stops at 2, since 3 / 4 of the cap is within it.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }


}
