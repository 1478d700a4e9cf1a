/*
 * Shows and edits the signed-in user's profile: name, photo, topics, chat and call availability,
 * zone, app language, primary and preferred languages, phone number and password, plus logout and
 * a QR code. onCreate binds the views, builds a Retrofit RestAPI client over OkHttp and wires the
 * click listeners. onResume then loads the data: when online it asks the server for the profile,
 * call summary, languages and zones; when offline it replays the cached profile from
 * DatabaseHandler through DataAsyncTask. Both the live and the cached payload go through
 * prepareData, which fills the views and writes the "PROFILEIMG" preferences that the list
 * adapters read back to highlight saved choices. The alertDialogType field, set just before a list
 * dialog opens, steers zoneCustomAlertDialog, onItemClick and CustomAdapter, so it has to be
 * assigned before those run.
 */
package com.melnevel.connect.profile;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.App;
import com.melnevel.connect.R;
import com.melnevel.connect.UpdatePhoneNumber;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.database.DatabaseHandler;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.ActivitySmryRequestPayLoad;
import com.melnevel.connect.home.ActivitySmryResponsePayLoad;
import com.melnevel.connect.home.HelpViewPager;
import com.melnevel.connect.home.SearchResponsePayLoad;
import com.melnevel.connect.languages.LanguagesRespPayLoad;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.profile.swipe.SwipeController;
import com.melnevel.connect.profile.swipe.SwipeControllerActions;
import com.melnevel.connect.settings.ConfirmPassowdRequest;
import com.melnevel.connect.smecall.util.QBResRequestExecutor;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SearchTopicUtil;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.utils.SuccessResponsePayLoad;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.sample.core.gcm.GooglePlayServicesHelper;
import com.quickblox.sample.core.ui.dialog.ProgressDialogFragment;
import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.users.model.QBUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The activity is also the item-click listener for the list dialogs it opens, so onItemClick has
 * to work out which list was tapped from alertDialogType alone. Fields such as zonal,
 * mSelectedItem, status1 and availability carry a choice from a dialog or click into a later
 * network callback.
 */
public class ProfileActivity extends SuperCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ProfileActivity";
    /**
     * Built in onCreate. topicDeleteUpdateService, availableStatusService and
     * changePasswordService each replace it with a fresh Retrofit instance using the same base URL
     * and timeouts, so every other method uses whichever instance was built last.
     */
    RestAPI restAPI;
    private ImageView help_img;
    private ViewPager viewPager;
    private FrameLayout fl_overlay;
    private ArrayList<Integer> images;
    private CirclePageIndicator circlePageIndicator;
    String regId;
    LinearLayout llChat, llCall, llApac, llLang, ll_prefe_lang, ll_preference_lang;
    String status1;
    ImageView add_preference_lang;
    TextView yes_no_txt, yes_no_txt1, available_no_txt, available_no_txt1;
    TextView zone_txt;
    ListView customlistView;
    CustomAdapter customAdapter;
    private ObscuredSharedPreferences osp;
    private Button change_password;
    private SearchTopicUtil searchTopicUtil;
    /**
     * Holds "zone", "appLang" or "primaryLang", set by the click listeners before a dialog opens.
     * zoneCustomAlertDialog, onItemClick and CustomAdapter.getView take any value other than
     * "zone" or "appLang" as the primary-language case.
     */
    private String alertDialogType;
    /**
     * -1 means nothing has been picked. Both list dialogs reset it to -1 when they open, and their
     * OK handlers test it against 0 before acting on it.
     */
    private int mSelectedItem = -1;
    public static String imageString1;
    private boolean clickedAdapter;
    EditText addTopic_resumeTxt;
    RatingBar dialog_rating;
    private TextView languages;
    byte[] byteArray;
    static Bitmap bitmap;
    String imageString;
    String fcmToken;
    private FirebaseAnalytics mFirebaseAnalytics;
    String abuId;
    private MyCustomProgressDialog pg_dialog;
    /**
     * Static so that the static setImage can reach it. It holds the photo view of the most recent
     * onCreate, so setImage needs that onCreate to have run first.
     */
    private static CircleImageView profile_img;
    /**
     * Request codes for startActivityForResult. onActivityResult acts on UPDATE_PHONE_REQUEST when
     * the result is RESULT_OK.
     */
    private static final int UPDATE_PHONE_REQUEST = 101;
    private static final int CAMERA_REQUEST = 102;
    /**
     * Filled from the profile by prepareData and passed to UpdatePhoneNumber as the "countryCode"
     * extra. It stays "" when the server sends no country code.
     */
    private String countryCode = "";

    protected QBResRequestExecutor requestExecutor;
    private EditText confirm_password;
    Retrofit retrofit;
    UserProfileServiceResponsePayLoad responsePayLoad;

    TextView tv_no_data, only_text;
    Button logoutbtn;
    TextView tvRecievecalls, tvMadecalls, tvTotalcalls, tot_rewardPoints, tv_add_text, tv_edit_delete;
    static String languageName;
    private RecyclerView mRecyclerView;
    private ProfileTopicAdapter mAdapter;
    /**
     * Raw topic list from the server. The screen shows profileTopicDetailse, the filtered and
     * reversed copy that prepareData builds from it.
     */
    private ArrayList<UserProfileServiceResponsePayLoad.ProfileRequestData.ProfileTopicDetails> profileTopicDetailsList;
    private RecyclerView.LayoutManager mLayoutManager, mLayoutManager1;
    String availability;
    private EditText old_password, new_password;
    private UserProfileServiceResponsePayLoad.ProfileRequestData profileRequestData;
    private TextView tvShow, phone_number;
    private LinearLayout addtinal_setting;
    private AutoCompleteTextView add_topic;
    private ArrayAdapter<SearchResponsePayLoad.Result> topicSearchAdptr;
    Map<Integer, String> zoneNameCount;
    /**
     * Preferred languages chosen in the preference dialog. CustomAdapterPrefeLang seeds it from
     * the profile and changes it on each tap. Cancel clears it, and updateProferenceLang
     * deduplicates it before sending.
     */
    List<LanguagesRespPayLoad.Datum> checkedLanguages;
    /**
     * Application context stored statically in onCreate and handed out by getInstance. It is null
     * until the first onCreate has run.
     */
    static Context contexT;
    /**
     * editor writes the "PROFILEIMG" preferences, which hold zone, language positions, the profile
     * image name and preferred languages. editorForLogin writes "LogInData", the same file osp
     * reads for regid, email and pwd.
     */
    ObscuredSharedPreferences.Editor editor, editorForLogin;
    /**
     * List positions in the preference dialog. selectedLangPosition drives which rows show the
     * tick. removedLangPosition remembers rows the user unticked, so the profile-based
     * pre-selection in getView does not tick them again when rows are rebound. The adapter
     * constructor clears both.
     */
    List<Integer> selectedLangPosition = new ArrayList<>();
    List<Integer> removedLangPosition= new ArrayList<>();
    /**
     * "0" means no rating yet; showDialogToAddProfile refuses OK while it holds that value. The
     * rating listener stores the float as text, so a rating of 3.5 becomes "3.5".
     */
    String ratedValue = "0";
    LinearLayout add_topic_to_profile;
    private TextView close_tutorial_txt, tv_qr_code;
    TextView changephoto;
    CoordinatorLayout linearLayoutContentFrame;
    FrameLayout notifFL;
    Toolbar toolbar;
    /**
     * Returns the application context saved in onCreate. It stays null if no ProfileActivity has
     * been created yet in this process.
     */
    public static Context getInstance() {
        return contexT;
    }
    /**
     * Request code for the gallery picker in selectImage. Its value 1 keeps it apart from
     * UPDATE_PHONE_REQUEST (101) and CAMERA_REQUEST (102).
     */
    private int PICK_IMAGE_REQUEST = 1;
    ImageView add_img;
    /**
     * Sent as the "android.intent.extras.CAMERA_FACING" extra with the camera intent in
     * selectImage.
     */
    private int cameraId = 0;
    LanguagesRespPayLoad.Datum datum    = new LanguagesRespPayLoad.Datum();
    private DatabaseHandler databaseHandler;
    TextView addtopicTxt;
    private GooglePlayServicesHelper googlePlayServicesHelper;
    private LanguageAdapter languageAdapter;
    ListView languagelistView;
    /**
     * Created by swipeFunctionality. The RecyclerView decoration calls its onDraw on each frame so
     * the swipe buttons get painted.
     */
    SwipeController swipeController = null;
    ImageView readMsg;
    ImageView unreadMsg;
    TextView primary_language, languages_txt;
    TextView notification_unread_count;
    /**
     * Topics actually shown: prepareData drops pending referrals and reverses the order. The
     * Edit/Done toggle builds its adapters from this list.
     */
    private ArrayList<UserProfileServiceResponsePayLoad.ProfileRequestData.ProfileTopicDetails> profileTopicDetailse;
    SharedPrefsHelper sharedPrefsHelper;
    /**
     * Zone code taken from the tapped entry in onItemClick. It is null until a zone row is tapped,
     * and it keeps the last tapped value across later openings of the dialog.
     */
    String zonal;
    /**
     * Kept so onDestroy can interrupt the notification polling thread started in onCreate.
     */
    private Thread notificationThread;


    /**
     * Only binds views, builds the client and attaches listeners. Data loading happens in
     * onResume, which runs after this and again each time the screen comes back to the front.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        // Window.setStatusBarColor only exists from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = ProfileActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        databaseHandler = new DatabaseHandler(this);

        googlePlayServicesHelper = new GooglePlayServicesHelper();
        googlePlayServicesHelper.checkPlayServicesAvailable(this);
        requestExecutor = App.getInstance().getQbResRequestExecutor();
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        clickedAdapter = false;
        // The application context, not the activity, is stored in the static field, so the static
        // reference does not hold on to this activity.
        contexT = getApplicationContext();
        checkedLanguages    = new ArrayList<>();
        // "LogInData" preferences supply regid, abid, name, email, pwd and useridqb. The same file
        // is rewritten through editorForLogin when the password changes.
        osp = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", MODE_PRIVATE);
        editorForLogin = osp.edit();
        // regId defaults to "". onResume skips the login-status check when it is empty, and every
        // profile request sends it.
        regId = osp.getString("regid", "");
        abuId = osp.getString("abid", "");
        allNotificationsServiceCount();
        logoutbtn = (Button) findViewById(R.id.btn_logOut);
        TextView tv_username = (TextView) findViewById(R.id.profile_name);
        Log.v("TAG", "Profile Name : " +  osp.getString("name", ""));
        primary_language = (TextView) findViewById(R.id.primary_language);
        tv_username.setText(osp.getString("name", ""));
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        notifFL = (FrameLayout) findViewById(R.id.notifFL);
        profile_img = (CircleImageView) findViewById(R.id.img_prf);
        unreadMsg = (ImageView) findViewById(R.id.unreadMSg);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        notification_unread_count = (TextView) findViewById(R.id.notification_unread_count);
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchTopicUtil = new SearchTopicUtil();
        // Tapping the photo sets the shared CROP flag and opens the crop dialog activity. The
        // static setImage lets a new bitmap be pushed back into profile_img.
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationContext.CROP = true;
                Intent intent = new Intent(ProfileActivity.this, CropImageDialogActivity.class);
                startActivity(intent);
            }
        });

        addtinal_setting = (LinearLayout) findViewById(R.id.addtinal_setting);
        tvShow = (TextView) findViewById(R.id.tvShow);
        languages = (TextView) findViewById(R.id.languages);
        phone_number = (TextView) findViewById(R.id.phone_number);
        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        change_password = (Button) findViewById(R.id.change_password);
        add_topic_to_profile = (LinearLayout) findViewById(R.id.add_topic_to_profile);
        add_topic_to_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTopicToProfileActivity.startActivityToAddTopic(ProfileActivity.this, abuId,false);

            }
        });
        add_img = (ImageView) findViewById(R.id.img_add);
        changephoto = (TextView) findViewById(R.id.photo_change);
        tvTotalcalls = (TextView) findViewById(R.id.tvCalls);
        tvRecievecalls = (TextView) findViewById(R.id.tvCallreceive);
        tvMadecalls = (TextView) findViewById(R.id.tvCallmade);
        tot_rewardPoints = (TextView) findViewById(R.id.tot_rewardPoints);
        tv_add_text = (TextView) findViewById(R.id.tv_add_text);
        tv_edit_delete = (TextView) findViewById(R.id.tv_edit_delete);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        only_text = (TextView) findViewById(R.id.only_text);
        ll_preference_lang = (LinearLayout) findViewById(R.id.ll_preference_lang);

        add_topic = (AutoCompleteTextView) findViewById(R.id.addET);
        zoneNameCount = new HashMap<Integer, String>();
        llChat = (LinearLayout) findViewById(R.id.llChat);
        llCall = (LinearLayout) findViewById(R.id.llCall);
        llApac = (LinearLayout) findViewById(R.id.llApac);
        llLang = (LinearLayout) findViewById(R.id.llLang);
        ll_prefe_lang = (LinearLayout) findViewById(R.id.ll_prefe_lang);
        yes_no_txt = (TextView) findViewById(R.id.yes_no_txt);
        available_no_txt = (TextView) findViewById(R.id.available_no_txt);
        yes_no_txt1 = (TextView) findViewById(R.id.yes_no_txt1);
        available_no_txt1 = (TextView) findViewById(R.id.available_no_txt1);
        zone_txt = (TextView) findViewById(R.id.zone_txt);
        languages_txt = (TextView) findViewById(R.id.languages);
        mRecyclerView = (RecyclerView) findViewById(R.id.rvProfiletopic);
        // Nested scrolling is turned off so the topic list scrolls with the enclosing ScrollView
        // instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager1 = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Call this once: each call attaches another ItemTouchHelper and another drawing
        // decoration to mRecyclerView.
        swipeFunctionality(true);
        // Topic suggestions start only after three characters have been typed.
        add_topic.setThreshold(3);
        add_topic.setTextColor(Color.BLACK);
        // SearchTopicUtil watches the field and searches against the CMS base URL. clickedAdapter
        // is passed by value, so later changes to the field are not seen there.
        searchTopicUtil.serchWatcher(add_topic, clickedAdapter, ProfileActivity.this, ApplicationContext.CMS_BASE_URL);
        // Timeouts are 60 s to connect, 30 s to read and 15 s to write. The service methods that
        // rebuild the client repeat the same values.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        // prefsLangData is inherited. English is the default when no language name has been saved.
        languages_txt.setText(prefsLangData.getString("languageName", "English"));

        changephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Three drawables become the pages of the help overlay, shown through HelpViewPager with a
        // circle indicator.
        images = new ArrayList<>();
        images.add(R.drawable.profile_01);
        images.add(R.drawable.profile_02);
        images.add(R.drawable.profile_03);
        close_tutorial_txt = (TextView) findViewById(R.id.close_tutorial_txt);
        tv_qr_code = (TextView) findViewById(R.id.tv_qr_code);
        help_img = (ImageView) findViewById(R.id.help_img);
        fl_overlay = (FrameLayout) findViewById(R.id.fl_overlay);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HelpViewPager(ProfileActivity.this, images));
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
        help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // A new adapter and a reset to page 0 make the tutorial start at its first page
                // each time it opens.
                viewPager.setAdapter(new HelpViewPager(ProfileActivity.this, images));
                viewPager.setCurrentItem(0);
                fl_overlay.setVisibility(View.VISIBLE);
            }
        });
        close_tutorial_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_overlay.setVisibility(View.GONE);
            }
        });
        notifFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });
        tv_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeDailog();
            }
        });
        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The availability toggles need the network. Without it only the no-network alert
                // appears and the label stays as it is.
                if (checkInternet()) {
                    availableStatusService("chatStatus");
                } else {
                    DialogClass.createDAlertDialog(ProfileActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }
            }
        });
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet()) {
                    availableStatusService("callStatus");
                } else {
                    DialogClass.createDAlertDialog(ProfileActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }
            }
        });
        llApac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogType = "zone";
                zoneCustomAlertDialog();
            }
        });

        languages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogType = "appLang";
                appLangCustomAlertDialog();
            }
        });

        ll_prefe_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the previous choice makes the dialog's adapter rebuild the selection
                // from the profile data.
                checkedLanguages.clear();
                preferenceLangCustomAlertDialog();
            }
        });

        primary_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogType = "primaryLang";
                zoneCustomAlertDialog();
            }
        });
        // languages and languages_txt are bound to the same view id, so this repeats the text set
        // earlier in onCreate.
        languages.setText(prefsLangData.getString("languageName", "English"));
        phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, UpdatePhoneNumber.class);
                // UpdatePhoneNumber gets the stored country code and the text currently shown,
                // which may be the tap-to-add prompt instead of a number.
                intent.putExtra("countryCode", countryCode);
                intent.putExtra("phoneNumber", phone_number.getText().toString());
                startActivityForResult(intent, UPDATE_PHONE_REQUEST);
            }
        });
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the only state: when it reads "show", the extra settings are
                // expanded and the label switches to "hide".
                if (tvShow.getText().toString().equalsIgnoreCase(getResources().getString(R.string.show))) {
                    addtinal_setting.setVisibility(View.VISIBLE);
                    tvShow.setText(getResources().getString(R.string.hide));
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view_id);
                    // The scroll is posted so it runs after the newly visible section has been
                    // laid out; scrolling right away would stop short of it.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    addtinal_setting.setVisibility(View.GONE);
                    tvShow.setText(getResources().getString(R.string.show));
                }
            }
        });
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after every local check in validatePassword passes.
                if (validatePassword())
                    changePasswordService();
            }
        });

        tv_edit_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the edit state. Each press swaps in a new
                // ProfileTopicAdapter over the same filtered list, with the edit flag true for
                // "Done" and false for "Edit".
                if (tv_edit_delete.getText().toString().equalsIgnoreCase(getResources().getString(R.string.edit))) {
                    tv_edit_delete.setText(getResources().getString(R.string.done));
                    mAdapter = new ProfileTopicAdapter(ProfileActivity.this, profileTopicDetailse, true);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    tv_edit_delete.setText(getResources().getString(R.string.edit));
                    mAdapter = new ProfileTopicAdapter(ProfileActivity.this, profileTopicDetailse, false);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogOutDialog();
            }
        });

        add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Polls the shared unread-notification count once a second and updates the read/unread
        // icons and the count badge on the UI thread. The loop ends when the thread is
        // interrupted, either by the isInterrupted check or by the InterruptedException from
        // sleep.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ApplicationContext.unReadNotificationCount == 0) {
                                    readMsg.setVisibility(View.VISIBLE);
                                    unreadMsg.setVisibility(View.INVISIBLE);
                                    notification_unread_count.setText("");
                                } else {
                                    readMsg.setVisibility(View.INVISIBLE);
                                    unreadMsg.setVisibility(View.VISIBLE);
                                    notification_unread_count.setText(ApplicationContext.unReadNotificationCount + "");
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // Kept in notificationThread so onDestroy can stop it. Without that, it would go on
        // posting updates to this activity's views after the activity is destroyed.
        t.start();
        notificationThread = t;
       // prepareData and onItemClick write through this editor. Both run only after onCreate has
       // returned, from network callbacks, the AsyncTask or taps, so it is set in time.
       editor = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG",
                Context.MODE_PRIVATE).edit();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ProfileActivity.this);
    }

    /**
     * Shows a dialog holding a QR code of the stored login email and password; the dialog can be
     * cancelled and has a Cancel button.
     */
    private void QRCodeDailog() {
        final Dialog dialog_qr = new Dialog(ProfileActivity.this);
        dialog_qr.setCancelable(true);
        dialog_qr.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_qr.setContentView(R.layout.alert_qrcode);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog_qr.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.FILL_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button btnCancel = (Button) dialog_qr.findViewById(R.id.btn_cancel);
        ImageView qr_code_IV = (ImageView) dialog_qr.findViewById(R.id.qr_code);
        // Missing preferences become "", so both fields are always present in the encoded JSON.
        generateQRCode(osp.getString("email",""),osp.getString("pwd",""),qr_code_IV);
        dialog_qr.getWindow().setAttributes(lp);
        dialog_qr.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_qr.dismiss();
                dialog_qr.cancel();
            }
        });
    }

    private void generateQRCode(String email, String pwd, ImageView qr_code_imageview) {
        QRCodeGenerater qrC = new QRCodeGenerater();
        qrC.setEmail(email);
        qrC.setPwd(pwd);
        Gson gson = new Gson();
        String json = gson.toJson(qrC);
        byte[] data = new byte[0];
        try {
            // If UTF-8 were unavailable, data would stay empty and the QR code would encode an
            // empty string.
            data = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // DEFAULT flags break the output into lines and end it with a newline, and those
        // characters become part of the QR payload.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // A WriterException leaves the ImageView empty; the dialog still shows.
            BitMatrix bitMatrix = multiFormatWriter.encode(base64, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qr_code_imageview.setImageBitmap(bitmap);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Serialization holder: its field names become the JSON keys "email" and "pwd".
     */
    private class QRCodeGenerater{
            String email;
            String pwd;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }
    /**
     * Attaches swipe actions to the topic list. A right-side action of "edit" opens editing and
     * any other action deletes. A left action always edits. The swipes act on mAdapter, which
     * exists only once prepareData has loaded at least one topic.
     */
    private void swipeFunctionality(boolean val) {
        swipeController = new SwipeController(this, val, new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position, String action) {
                // The action string is compared without regard to case; any value other than
                // "edit" falls through to the delete branch.
                if(action.equalsIgnoreCase("edit"))
                {
                    mAdapter.editTopic(ProfileActivity.this, position);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("swipe_delete", "Swipe Delete");
                    bundle.putString("full_text", "User selects swipe delete option to remove the topic");
                    // The analytics collection and session settings are applied again on each
                    // swipe-delete, just before the "delete_topic" event is logged.
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setMinimumSessionDuration(5000);
                    mFirebaseAnalytics.setSessionTimeoutDuration(1000 * 1000);
                    mFirebaseAnalytics.logEvent("delete_topic", bundle);
                    mAdapter.deleteItem(position);
                }

            }

            @Override
            public void onLeftClicked(int position) {
                mAdapter.editTopic(ProfileActivity.this, position);
            }
        });

        // ItemTouchHelper passes swipe gestures to the controller, and the decoration below lets
        // it draw its buttons each frame.
        new ItemTouchHelper(swipeController).attachToRecyclerView(mRecyclerView);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c);
            }
        });
    }

    /**
     * Opens a multi-select list of languages with the primary language removed. Cancel throws the
     * selection away and Update sends it. It reads responsePayLoad, which only a successful live
     * profile fetch assigns, so a cached offline profile does not set it.
     */
    private void preferenceLangCustomAlertDialog() {
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_list_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.FILL_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        TextView title = (TextView) dialog.findViewById(R.id.title_alter);
        customlistView = (ListView) dialog.findViewById(R.id.spinnerlist);
        okBtn.setText(getResources().getString(R.string.update));
        title.setText(getResources().getString(R.string.add_language));
        List<LanguagesRespPayLoad.Datum> languagesArray = new ArrayList<>();
        if (languagesRespPayLoad != null) {
            // The languages are copied so that removing the primary entry does not change the
            // shared list used by the other dialogs.
            languagesArray.addAll(languagesRespPayLoad);

            // The primary language is not offered as a preferred language
            for(int i=0;i<languagesArray.size();i++)
            {
                // The int primary id is compared with each Datum's Integer id after unboxing.
                if(responsePayLoad.getProfileRequestData().getPrimaryLangId() == languagesArray.get(i).getLangId().intValue())
                {
                    languagesArray.remove(i);
                    // Breaking right after the removal avoids the index shift that continuing the
                    // loop would cause; only the first match is removed.
                    break;
                }
            }

            CustomAdapterPrefeLang customPrefeLAngAdapter = new CustomAdapterPrefeLang(this, languagesArray);
            customlistView.setAdapter(customPrefeLAngAdapter);
        }
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedLanguages.clear();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProferenceLang();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        // Rows handle their own taps through CustomAdapterPrefeLang's click listeners; this
        // listener is also attached to the list.
        customlistView.setOnItemClickListener(this);
    }

    /**
     * Sends the deduplicated preferred-language list for regId. When the body reports status 200,
     * it shows a toast and reloads the profile, so prepareData rebuilds the preferred-language
     * rows.
     */
    private void updateProferenceLang() {
        try {
            PreferableLangReqPayLoad preferableLangReqPayLoad = new PreferableLangReqPayLoad();
            preferableLangReqPayLoad.setRegId(regId);
            // The tap handler may add the same language twice, so passing through a HashSet
            // collapses entries that are equal by Datum.equals and hashCode. The HashSet does not
            // keep the order the user picked.
            Set<LanguagesRespPayLoad.Datum> noDuplicates = new HashSet<>();
            noDuplicates.addAll(checkedLanguages);
            checkedLanguages.clear();
            checkedLanguages.addAll(noDuplicates);
            preferableLangReqPayLoad.setPreferableLanguages(checkedLanguages);
            Call<PreferableLangRespPayLoad> call = restAPI.getPreferableLangResponsePayLoad(preferableLangReqPayLoad);
            call.enqueue(new Callback<PreferableLangRespPayLoad>() {
                @Override
                public void onResponse(Call<PreferableLangRespPayLoad> call, Response<PreferableLangRespPayLoad> response) {
                    // HTTP 404, 503 and 408 each get a specific alert. Those responses are not
                    // successful, so the rest of this method does nothing for them.
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    if (response.isSuccessful()) {
                        PreferableLangRespPayLoad preferableLangRespPayLoad = response.body();
                        try {
                            // This payload's status code is compared as an int, while the other
                            // responses here compare it as the string "200".
                            if (preferableLangRespPayLoad.getStatusCode() == 200) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.pref_lang_updated), Toast.LENGTH_SHORT).show();
                                userProfileServiceDetails();
                            } else {
                                Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        } finally {
                            // The finally block closes the progress dialog even if reading the
                            // body throws.
                            if (pg_dialog != null)
                                pg_dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<PreferableLangRespPayLoad> call, Throwable t) {
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.v("TAg", e.getMessage());
        }
    }

    /**
     * Loads call counts for the QuickBlox user id kept in the login preferences, then shows
     * received, made and their sum.
     */
    public void activitySmry() {
        String QBID = osp.getString("useridqb", "");
        // The id is sent as a string and is "" when none is stored.
        ActivitySmryRequestPayLoad acRespPayLd = new ActivitySmryRequestPayLoad("" + QBID);
        Call<ActivitySmryResponsePayLoad> call = restAPI.getActivitySmryResponsePayLoadCall(acRespPayLd);
        call.enqueue(new Callback<ActivitySmryResponsePayLoad>() {
            @Override
            public void onResponse(Call<ActivitySmryResponsePayLoad> call, Response<ActivitySmryResponsePayLoad> response) {
                if (response.code() == 404)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                else if (response.code() == 503)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                else if (response.code() == 408)
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                if (response.isSuccessful()) {
                    ActivitySmryResponsePayLoad qbcGrpResPayLOd = response.body();
                    try {
                        // Received and made are shown as returned. The total is their integer sum,
                        // so "3" and "4" give "7". A non-numeric count throws inside the try,
                        // which leaves the total text unchanged.
                        if (qbcGrpResPayLOd.getStatusCode().equalsIgnoreCase("200")) {
                            ActivitySmryResponsePayLoad.ActivitySmryData aSD = qbcGrpResPayLOd.getActivitySmryData();
                            tvRecievecalls.setText(aSD.getCallsReceived());
                            tvMadecalls.setText(aSD.getCallsMade());
                            tvTotalcalls.setText(String.valueOf(Integer.parseInt(aSD.getCallsReceived()) + Integer.parseInt(aSD.getCallsMade())));
                        } else {
                            Toast.makeText(getApplicationContext(), "" + qbcGrpResPayLOd.getStatusMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                    } finally {
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    }

                }
            }

            @Override
            public void onFailure(Call<ActivitySmryResponsePayLoad> call, Throwable t) {
                if (pg_dialog != null)
                    pg_dialog.dismiss();
            }
        });
    }

    /**
     * Remembers the target ImageView in temImageView and offers gallery or camera. The result
     * comes back to onActivityResult under PICK_IMAGE_REQUEST or CAMERA_REQUEST.
     */
    private void selectImage(ImageView temImageView) {
        final Dialog dialog = new Dialog(this);
        this.temImageView = temImageView;
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_or_capture_dialog);
        Button gallery_btn = (Button) dialog.findViewById(R.id.gallery_btn);
        Button camera_btn = (Button) dialog.findViewById(R.id.camera_btn);
        dialog.show();
        gallery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // GET_CONTENT with CATEGORY_OPENABLE lists only sources whose images can be opened
                // as a stream.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("android.intent.extras.CAMERA_FACING",cameraId);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });
    }
    /**
     * When UpdatePhoneNumber finishes with RESULT_OK, the "countryCode" extra it returns replaces
     * the phone text. A null extra leaves the text as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_PHONE_REQUEST && resultCode == RESULT_OK) {
            String result = data.getStringExtra("countryCode");
            if (result != null)
                phone_number.setText(result);
        }
    }
    /**
     * Fetches the profile for regId. On status "200" it replaces the cached "ProfileActivity" row
     * and renders the result through prepareData. The spinner is dismissed after any response or
     * failure. onResume, the preferred-language update and topic deletion all call it.
     */
    private void userProfileServiceDetails() {
        try {
            // getProgress reuses the current dialog, so a refetch started from another request's
            // callback does not stack a second spinner.
            getProgress();
            UserProfileServiceRequestPayLoad acRespPayLd = new UserProfileServiceRequestPayLoad(regId);
            Call<UserProfileServiceResponsePayLoad> call = restAPI.getUserProfileServiceResponsePayLoadCall(acRespPayLd);
            call.enqueue(new Callback<UserProfileServiceResponsePayLoad>() {
                @Override
                public void onResponse(Call<UserProfileServiceResponsePayLoad> call, Response<UserProfileServiceResponsePayLoad> response) {
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                    if (response.isSuccessful()) {
                        responsePayLoad = response.body();
                        if (responsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            // The old row is removed before the new one is added, so only one
                            // cached profile remains for DataAsyncTask to read.
                            databaseHandler.removescreenData("ProfileActivity");
                            databaseHandler.addAppDataToDB("ProfileActivity",responsePayLoad);
                            prepareData(responsePayLoad);
                            dismissProgress();
                        }
                    } else {
                        // Any non-2xx response shows only its numeric HTTP code.
                        Toast.makeText(ProfileActivity.this, "" + response.code(), Toast.LENGTH_SHORT).show();
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<UserProfileServiceResponsePayLoad> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            if (pg_dialog != null)
                pg_dialog.dismiss();
        }
    }

    /**
     * Turns a profile payload into screen state and stored preferences: topic list, reward points,
     * preferred-language rows, phone, availability, zone and photo. It also saves the server
     * password and the language list for other screens.
     */
    private void prepareData(UserProfileServiceResponsePayLoad responsePayLoad)
    {
        // No null checks are made on the profile data or its topic list before they are used here.
        profileTopicDetailsList = responsePayLoad.getProfileRequestData().getProfileTopicDetails();
        tot_rewardPoints.setText(responsePayLoad.getProfileRequestData().getTotRewardPoints());
        profileTopicDetailse= new ArrayList<>();
        // Topics whose referral is still pending are not shown
        for(int i=0;i<profileTopicDetailsList.size();i++)
        {
            // A topic is kept when its referral status is null or anything other than exactly
            // "pending" (case-sensitive). Statuses [null, "pending", "accepted"] keep the first
            // and third.
            if(profileTopicDetailsList.get(i).getReferalStatus()!=null)
            {
                if(!profileTopicDetailsList.get(i).getReferalStatus().equals("pending"))
                {
                    profileTopicDetailse.add(profileTopicDetailsList.get(i));
                }
            }
            else {
                profileTopicDetailse.add(profileTopicDetailsList.get(i));
            }
        }
        // Topics are shown in the reverse of the server's order.
        Collections.reverse(profileTopicDetailse);
        // This is the payload's own list, so adding the primary language below changes it in
        // place. The loop further down and CustomAdapterPrefeLang later see that extra entry.
        ArrayList<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> pref_Languages = responsePayLoad.getProfileRequestData().getUserPreferableLanguages();
        UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages prefernceLanguages_prime = new UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages();
        prefernceLanguages_prime.setLangCode(responsePayLoad.getProfileRequestData().getPrimaryLangCode());
        prefernceLanguages_prime.setLangId(String.valueOf(responsePayLoad.getProfileRequestData().getPrimaryLangId()));
        prefernceLanguages_prime.setLangName(responsePayLoad.getProfileRequestData().getPrimaryLangName());
        // The primary language is appended so that the "PreferanceLangs" JSON holds the preferred
        // languages and the primary one together.
        pref_Languages.add(prefernceLanguages_prime);
        Gson gsonLang = new Gson();
        String json = gsonLang.toJson(pref_Languages);
        editor.putString("PreferanceLangs", json);
        editor.commit();
        // A password sent by the server overwrites the stored one, so the QR code and later checks
        // use the current value.
        if (responsePayLoad.getProfileRequestData().getPassword() != null) {
            editorForLogin.putString("pwd", responsePayLoad.getProfileRequestData().getPassword());
            editorForLogin.commit();
        }
        // Old rows are removed first, so repeated loads do not stack duplicate language rows.
        ll_preference_lang.removeAllViews();
        for(int i = 0; i< responsePayLoad.getProfileRequestData().getUserPreferableLanguages().size(); i++)
        {
            // Language ids arrive as strings and are parsed for the comparison. The primary entry
            // appended above matches the primary id, so it never gets a row. A non-numeric id
            // throws.
            if(responsePayLoad.getProfileRequestData().getPrimaryLangId() != Integer.parseInt(responsePayLoad.getProfileRequestData().getUserPreferableLanguages().get(i).getLangId()))
            {
                View itemView = ((LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preference_lang_item, null);
                ((TextView) itemView.findViewById(R.id.item_lang)).setText(responsePayLoad.getProfileRequestData().getUserPreferableLanguages().get(i).getLangName());
                ll_preference_lang.addView(itemView);
            }
        }
        // With no visible topics, the list and the Edit toggle are hidden and the empty-state text
        // is shown instead.
        if(profileTopicDetailse.size()>0)
        {
            mAdapter = new ProfileTopicAdapter(ProfileActivity.this, profileTopicDetailse, false);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            tv_no_data.setVisibility(View.GONE);
            tv_edit_delete.setVisibility(View.VISIBLE);
        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            tv_edit_delete.setVisibility(View.GONE);
        }
        // The add-topic hint becomes visible once any profile data, live or cached, has been
        // shown.
        tv_add_text.setVisibility(View.VISIBLE);
        if(responsePayLoad.getProfileRequestData().getPrimaryLangName() != null)
        {
            primary_language.setText(responsePayLoad.getProfileRequestData().getPrimaryLangName());
        }
        else {
            primary_language.setText("");
        }
        profileRequestData = responsePayLoad.getProfileRequestData();
        // Empty-string defaults mean a missing part adds nothing to the joined number.
        String countryCodeStr = "";
        String phone = "";
        if (profileRequestData.getCountryCode() != null)
            countryCodeStr = profileRequestData.getCountryCode() != null ? profileRequestData.getCountryCode() : "";
        if (profileRequestData.getPhoneNumber() != null)
            phone = profileRequestData.getPhoneNumber() != null && profileRequestData.getPhoneNumber().length() > 0 ? profileRequestData.getPhoneNumber() : "";
        // Country code and number are joined with a space, so "+44" and "1234" show as "+44 1234".
        // A null or empty number shows the tap-to-add prompt.
        if (profileRequestData.getPhoneNumber() != null && profileRequestData.getPhoneNumber().length()> 0) {
            String numberAsString = countryCodeStr + " " + phone;
            phone_number.setText(numberAsString);
        } else
            phone_number.setText(getResources().getString(R.string.tapto_add));

        // Only "Y", in any case, counts as available; null or any other value shows No.
        // availableStatusService later reads this label back to decide which way to toggle.
        if (profileRequestData.getChatAvailability() != null && profileRequestData.getChatAvailability().toString().equalsIgnoreCase("Y")) {
            yes_no_txt.setText(getResources().getString(R.string.yes_btn));
            available_no_txt.setText(getResources().getString(R.string.available));
        } else {
            yes_no_txt.setText(getResources().getString(R.string.no));
            available_no_txt.setText(getResources().getString(R.string.not_availble));
        }

        if (profileRequestData.getCallAvailability() != null && profileRequestData.getCallAvailability().toString().equalsIgnoreCase("Y")) {
            yes_no_txt1.setText(getResources().getString(R.string.yes_btn));
            available_no_txt1.setText(getResources().getString(R.string.available));
        } else {
            yes_no_txt1.setText(getResources().getString(R.string.no));
            available_no_txt1.setText(getResources().getString(R.string.not_availble));
        }

        // A missing zone counts as global: the "only" note is hidden and list position 0 is saved
        // as the selected zone.
        if(profileRequestData.getZone() == null)
        {
            zone_txt.setText(getResources().getString(R.string.global));
            only_text.setVisibility(View.GONE);
            editor.putInt("selectedPosition", 0);
            editor.commit();
        }
        else {
            // The native zone and zone name are stored only when the server sends a zone.
            editor.putString("nativeZone", profileRequestData.getNativeZone());
            editor.commit();
            // "All" and "GLOBAL" are both treated as the global zone and map to list position 0.
            if(profileRequestData.getZone().equalsIgnoreCase("All") || profileRequestData.getZone().equalsIgnoreCase("GLOBAL"))
            {
                zone_txt.setText(getResources().getString(R.string.global));
                only_text.setVisibility(View.GONE);
                editor.putInt("selectedPosition", 0);
                editor.commit();
            }else
            {
                zone_txt.setText(profileRequestData.getZone());
                only_text.setVisibility(View.VISIBLE);
                // For a specific zone the zone list is requested, so the zone dialog has entries
                // to show.
                availableZoneService(ProfileActivity.this);
            }
            editor.putString("zoneName", profileRequestData.getZone());
            editor.commit();
        }
        if (profileRequestData.getCountryCode() != null)
            countryCode = profileRequestData.getCountryCode() != null ? profileRequestData.getCountryCode() : "";

        // With no image name, an empty name is saved and the default drawable shown. Otherwise
        // Glide loads the file under the server's fixed images path at 200×200, with the default
        // drawable as placeholder and on error, and caches it on disk.
        if (profileRequestData.getProfileImage() == null)
        {
            editor.putString("profile_image", "");
            editor.commit();
            profile_img.setImageResource(R.drawable.dp_default);
        }
        else
        {
            editor.putString("profile_image", profileRequestData.getProfileImage());
            editor.commit();
            Glide.with(ProfileActivity.this).load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+profileRequestData.getProfileImage()).placeholder(R.drawable.dp_default).error(R.drawable.dp_default).override(200, 200).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(profile_img);
        }
    }



    /**
     * Decodes Base64 text into a bitmap. Malformed Base64 throws inside the try and returns null.
     * Bytes that are not an image also give null, because BitmapFactory returns null for them.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        try
        {
            byte[] encodeByte=Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }
        catch(Exception e)
        {
            e.getMessage();
            return null;
        }
    }

    /**
     * Sends a delete or update for topic typicId with the given type. On status "200" it either
     * reports that the topic has an ongoing conversation or reloads the profile and confirms the
     * deletion. Any other status shows the returned status text.
     */
    public void topicDeleteUpdateService(String typicId, String type) {
        try {
            // A new progress dialog replaces the reference each time. dismissProgress closes
            // whichever dialog was created last.
            pg_dialog = MyCustomProgressDialog.ctor(ProfileActivity.this);
            pg_dialog.show();
            ProfileDelete_UpdateServiceRequestPayLoad acRespPayLd = new ProfileDelete_UpdateServiceRequestPayLoad(regId, typicId, type);
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okClient)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            Call<StatusCodeStatusDataResponsePayLoad> call = restAPI.getUserTopicDeleteServiceResponsePayLoadCall(acRespPayLd);
            call.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                    if (response.isSuccessful()) {
                        StatusCodeStatusDataResponsePayLoad updaterespPayload = response.body();
                        if (updaterespPayload.getStatusCode().equalsIgnoreCase("200")) {
                            // The server marks a blocked delete with this exact message in data,
                            // compared without case. The topic list is then left as it was.
                            if (updaterespPayload.getData().toString().equalsIgnoreCase("You have ongoing conversation on this topic")) {
                                dismissProgress();
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_delete_topic), Toast.LENGTH_SHORT).show();
                            } else {
                                // The refetch dismisses the spinner when it completes, so this
                                // branch does not dismiss it directly.
                                userProfileServiceDetails();
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_successfuly), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dismissProgress();
                            Toast.makeText(getApplicationContext(), "" + updaterespPayload.getStatus(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            dismissProgress();
        }
    }

    /**
     * Toggles chat availability for "chatStatus" and call availability for any other value. The
     * new value is the opposite of the label now shown: a label reading Yes sends "n", and
     * anything else sends "y".
     */
    public void availableStatusService(String status) {
        try {
            // status1 and availability are fields, not locals, because the callback below reads
            // them to decide how to flip the labels.
            status1 = status;
            String message;
            pg_dialog = MyCustomProgressDialog.ctor(ProfileActivity.this);
            pg_dialog.show();
            // The request asks for the opposite of the availability currently shown
            if (status1.equalsIgnoreCase("chatStatus")) {
                availability = yes_no_txt.getText().toString();
                if (availability.equalsIgnoreCase(getResources().getString(R.string.yes_btn))) {
                    message = "n";
                } else {
                    message = "y";
                }
            }//chatAvailability
            else {
                availability = yes_no_txt1.getText().toString();
                if (availability.equalsIgnoreCase(getResources().getString(R.string.yes_btn))) {
                    message = "n";
                } else {
                    message = "y";
                }
            }//callAvailability
            // The request body holds only regId and the "y" or "n" flag; the endpoint chosen below
            // says whether it is for chat or call.
            AvailableStatusRequestPayLoad acRespPayLd = new AvailableStatusRequestPayLoad(regId, message);
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okClient)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            // The same status string that chose the label also chooses the chat or call endpoint.
            Call<StatusCodeStatusDataResponsePayLoad> call = status.equalsIgnoreCase("chatStatus") ?
                    restAPI.getUserChatAvailableResponsePayLoadCall(acRespPayLd) : restAPI.getUserCallAvailableResponsePayLoadCall(acRespPayLd);
            call.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    if (response.isSuccessful()) {
                        StatusCodeStatusDataResponsePayLoad avlStatusRespPayLd = response.body();
                        // On success the label flips relative to the availability read before the
                        // request. A label that read Yes becomes No / not available, and anything
                        // else becomes Yes / available.
                        if (avlStatusRespPayLd.getStatusCode().equalsIgnoreCase("200")) {
                            if (status1.equalsIgnoreCase("chatStatus")) {
                                if (availability.equalsIgnoreCase(getResources().getString(R.string.yes_btn))) {
                                    yes_no_txt.setText(getResources().getString(R.string.no));
                                    available_no_txt.setText(getResources().getString(R.string.not_availble));
                                } else {
                                    yes_no_txt.setText(getResources().getString(R.string.yes_btn));
                                    available_no_txt.setText(getResources().getString(R.string.available));
                                }
                            } else {
                                if (availability.equalsIgnoreCase(getResources().getString(R.string.yes_btn))) {
                                    yes_no_txt1.setText(getResources().getString(R.string.no));
                                    available_no_txt1.setText(getResources().getString(R.string.not_availble));
                                } else {
                                    yes_no_txt1.setText(getResources().getString(R.string.yes_btn));
                                    available_no_txt1.setText(getResources().getString(R.string.available));
                                }

                            }
                        } else {
                            // A non-200 status leaves the labels unchanged and shows the returned
                            // data.
                            Toast.makeText(getApplicationContext(), "" + avlStatusRespPayLd.getData(), Toast.LENGTH_SHORT).show();
                        }
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    } else {
                        Toast.makeText(ProfileActivity.this, "" + response.code(), Toast.LENGTH_SHORT).show();
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            if (pg_dialog != null)
                pg_dialog.dismiss();
        }
    }

    /**
     * Saves the chosen zone for regId through the current restAPI. The zone dialog has already
     * updated the screen and preferences before this request starts, so a failure here does not
     * revert them.
     */
    private void userZoneUpdateService(String zone) {
        try {
            pg_dialog = MyCustomProgressDialog.ctor(ProfileActivity.this);
            pg_dialog.show();
            UserZoneUpdateServiceRequestPayLoad acRespPayLd = new UserZoneUpdateServiceRequestPayLoad(regId, zone);
            Call<StatusCodeStatusDataResponsePayLoad> call = restAPI.getUserZoneUpdateResponsePayLoadCall(acRespPayLd);
            call.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                    if (response.isSuccessful()) {
                        StatusCodeStatusDataResponsePayLoad statusRespPayLd = response.body();
                        // Only a non-200 status is reported, as a toast of the status code.
                        if (!statusRespPayLd.getStatusCode().equalsIgnoreCase("200")) {
                            Toast.makeText(getApplicationContext(), "" + statusRespPayLd.getStatusCode(), Toast.LENGTH_SHORT).show();
                        }
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    } else {
                        Toast.makeText(ProfileActivity.this, "" + response.code(), Toast.LENGTH_SHORT).show();
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    }
                }
                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            if (pg_dialog != null)
                pg_dialog.dismiss();
        }
    }

    /**
     * A single list dialog serves the zone, app-language and primary-language choices, according
     * to alertDialogType. The zone list comes from the inherited shortFormList, and the language
     * lists take the names from languagesRespPayLoad in order, so a list position is also an index
     * into that list.
     */
    private void zoneCustomAlertDialog() {
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_list_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.FILL_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        TextView title = (TextView) dialog.findViewById(R.id.title_alter);
        // The list view is kept in a field shared with the preference dialog; the most recently
        // opened dialog owns it.
        customlistView = (ListView) dialog.findViewById(R.id.spinnerlist);
        // Resetting here stops a choice from an earlier opening from being applied when OK is
        // pressed without a tap.
        mSelectedItem = -1;
        if (alertDialogType.equalsIgnoreCase("zone")){
            okBtn.setText(getResources().getString(R.string.save_filter));
        title.setText(getResources().getString(R.string.default_zone));
        // When the zone list is still null, the dialog opens with an empty list.
        if (shortFormList != null) {
            customAdapter = new CustomAdapter(this, shortFormList);
            customlistView.setAdapter(customAdapter);
        }
    } else if (alertDialogType.equalsIgnoreCase("appLang")){
        okBtn.setText(getResources().getString(R.string.save_lang));
        title.setText(getResources().getString(R.string.select_language));
        ArrayList<String> alertLanNames = new ArrayList<>();
        if (languagesRespPayLoad != null) {
            for (int i = 0; i < languagesRespPayLoad.size(); i++) {
                alertLanNames.add(languagesRespPayLoad.get(i).getLangName());
            }
            customAdapter = new CustomAdapter(this, alertLanNames);
            customlistView.setAdapter(customAdapter);
        }
    } else {
        ArrayList<String> alertLanNames = new ArrayList<>();
        if (languagesRespPayLoad != null) {
            for (int i = 0; i < languagesRespPayLoad.size(); i++) {
                alertLanNames.add(languagesRespPayLoad.get(i).getLangName());
            }
            okBtn.setText(getResources().getString(R.string.update));
            title.setText(getResources().getString(R.string.select_primary_lang));
            customAdapter = new CustomAdapter(this, alertLanNames);
            customlistView.setAdapter(customAdapter);
        }
    }
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet()) {
                    if (alertDialogType.equalsIgnoreCase("zone")) {
                        // OK applies a zone only when zonal is set. Because zonal is never reset,
                        // a zone tapped in an earlier opening can be applied again.
                        if (zonal != null) {
                        // The request is sent first, and then the label, the "zoneName" preference
                        // and the "only" note are updated at once, without waiting for the
                        // response.
                        userZoneUpdateService(zonal);
                        editor.putString("zoneName", zonal);
                        editor.commit();
                        zone_txt.setText(zonal);
                        // "GLOBAL", in any case, hides the "only" note; any other zone shows it.
                        if (zonal.equalsIgnoreCase("GLOBAL"))
                            only_text.setVisibility(View.GONE);
                        else
                            only_text.setVisibility(View.VISIBLE);
                        }
                    } else if (alertDialogType.equalsIgnoreCase("appLang"))
                        setLanguage(ProfileActivity.this, mSelectedItem);
                    else if (mSelectedItem >= 0)
                        getPrimaryLangService(mSelectedItem);
                } else {
                    DialogClass.createDAlertDialog(ProfileActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }
                dialog.dismiss();
                dialog.cancel();
            }
        });
        customlistView.setOnItemClickListener(this);
    }

    /**
     * Sets the language at list position mSelectedItem as the primary language. The parameter is
     * final and hides the field, so the callback uses the position passed in even if the field
     * changes later.
     */
    private void getPrimaryLangService(final int mSelectedItem) {
        try {
            pg_dialog = MyCustomProgressDialog.ctor(ProfileActivity.this);
            pg_dialog.show();
            PrimaryLangReqPayLoad primaryLangReqPayLoad = new PrimaryLangReqPayLoad();
            // The position indexes languagesRespPayLoad directly, matching the order in which the
            // dialog listed the names.
            primaryLangReqPayLoad.setLangId(languagesRespPayLoad.get(mSelectedItem).getLangId());
            primaryLangReqPayLoad.setRegId(regId);
            Call<StatusCodeStatusDataResponsePayLoad> call = restAPI.getPrimaryLangService(primaryLangReqPayLoad);
            call.enqueue(new Callback<StatusCodeStatusDataResponsePayLoad>() {
                @Override
                public void onResponse(Call<StatusCodeStatusDataResponsePayLoad> call, Response<StatusCodeStatusDataResponsePayLoad> response) {
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    if (response.isSuccessful()) {
                        StatusCodeStatusDataResponsePayLoad statusCodeStatusDataResponsePayLoad = response.body();
                        if (statusCodeStatusDataResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            // On success the label shows the name followed by the localized
                            // primary-language tag in parentheses. prepareData shows the bare
                            // name.
                            primary_language.setText(SuperCompatActivity.languagesRespPayLoad.get(mSelectedItem).getLangName() + " (" + getResources().getString(R.string.primary_lang) + ")");
                            Toast.makeText(getApplicationContext(), "" + statusCodeStatusDataResponsePayLoad.getData(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getApplicationContext(), "" + statusCodeStatusDataResponsePayLoad.getMessage(), Toast.LENGTH_SHORT).show();
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    } else {
                        Toast.makeText(ProfileActivity.this, "" + response.code(), Toast.LENGTH_SHORT).show();
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<StatusCodeStatusDataResponsePayLoad> call, Throwable t) {
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            if (pg_dialog != null)
                pg_dialog.dismiss();
        }
    }

    /**
     * Target view remembered by selectImage for the picked or captured image.
     */
    ImageView temImageView;

    /**
     * Records the tapped row for the dialog named by alertDialogType. The position is saved to
     * "PROFILEIMG" so the adapters highlight it, and it goes into mSelectedItem, or zonal for
     * zones, for the OK handler to act on.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (alertDialogType.equalsIgnoreCase("zone")) {
            editor.putInt("selectedPosition", position);
            editor.commit();
            mSelectedItem = position;
            // Refreshing makes CustomAdapter re-read "selectedPosition" and highlight the tap. The
            // next statement keeps the text after the first "(" and drops the last character, so
            // "Asia (APAC)" gives "APAC".
            customAdapter.notifyDataSetChanged();
            // The zone code is the text between the parentheses of the entry
            zonal = shortFormList.get(position).substring(shortFormList.get(position).indexOf("(") + 1, shortFormList.get(position).length() - 1);
        } else if (alertDialogType.equalsIgnoreCase("appLang")){
            editor.putInt("languagePosition", position);
            editor.commit();
            // The language id minus one is stored, not the list position: a tapped language with
            // id 3 gives 2. The two are equal only while ids run 1, 2, 3 … in list order.
            mSelectedItem = languagesRespPayLoad.get(position).getLangId() -1;
            // Rebinding makes LanguageAdapter read the new "languagePosition" and move the
            // highlight.
            languageAdapter.notifyDataSetChanged();
        } else{
            // Saved so CustomAdapter highlights the primary-language row when it rebinds.
            editor.putInt("primaryLangPosition", position);
            editor.commit();
            mSelectedItem = position;
        }
    }

    /**
     * Refreshes everything each time the screen returns. The login check runs only when a
     * registration id exists. When online, the profile, call summary, languages and zones are
     * requested; otherwise the cached profile is replayed.
     */
    @Override
    protected void onResume() {
        if (regId != null && regId.length() > 0) {
            loginStatusCheckingService();
        }
        // This is the superclasses ApplicationContext, a different class from the utils
        // ApplicationContext imported at the top.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 5;
        // The Edit label is reset here; the adapter's edit mode follows when prepareData rebuilds
        // the list in read-only mode.
        tv_edit_delete.setText(getResources().getString(R.string.edit));
        if (checkInternet()) {
            userProfileServiceDetails();
            activitySmry();
            availableLanguagesService(this);
            availableZoneService(this);
            availableLanguagesService(this);
        }
        else
            new DataAsyncTask().execute();
        // super.onResume runs after the requests have only been queued, since their callbacks
        // arrive later on the main thread.
        super.onResume();
    }

    /**
     * Keeps the shared menu index at 5 while the activity is paused as well.
     */
    @Override
    protected void onPause() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 5;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Interrupting ends the polling loop through the InterruptedException raised in sleep, so
        // no more updates are posted to this activity.
        if (notificationThread != null)
            notificationThread.interrupt();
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
     * Finishes the activity after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Asks for a topic rating. OK is refused while ratedValue is still "0"; otherwise, when
     * offline, a no-network alert is shown, and the dialog closes. Cancel resets the rating and
     * clears the topic text.
     */
    void showDialogToAddProfile() {
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addtopic_screen);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.FILL_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        addTopic_resumeTxt = (EditText) dialog.findViewById(R.id.addTopic_resumeTxt);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_add);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        // This local RatingBar hides the dialog_rating field, which stays unset.
        RatingBar dialog_rating = (RatingBar) dialog.findViewById(R.id.dialog_rating);
        dialog_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratedValue = String.valueOf(ratingBar.getRating());
            }
        });
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on the string "0" exactly, the value ratedValue starts with and
                // Cancel restores.
                if (ratedValue.equals("0")) {
                    Toast.makeText(ProfileActivity.this, "Please provide a rating for the topic", Toast.LENGTH_SHORT).show();
                } else {
                    if (!checkInternet())
                        DialogClass.createDAlertDialog(ProfileActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
        // Resetting ratedValue keeps a rating from a cancelled dialog from satisfying the next
        // one.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratedValue = "0";
                add_topic.setText("");
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * Static entry point for updating the photo; it needs onCreate to have set profile_img first.
     */
    public static void setImage(Bitmap liveBitmap) {
        profile_img.setImageBitmap(liveBitmap);
    }

    /**
     * Builds a chooser that lists each camera app and each image picker explicitly. Camera intents
     * carry EXTRA_OUTPUT when the cache directory exists. The documents UI, if present, becomes
     * the main entry; otherwise the last intent does. With no app able to handle either intent,
     * allIntents.get(-1) throws.
     */
    public Intent getPickImageChooserIntent() {

        Uri outputFileUri = getCaptureImageOutputUri();
        Log.v("ImagePicker", "<<<<<<<<<>>>>>>>>" + outputFileUri);
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        Log.v("ImagePicker", "<<<<<<<<<>>>>>>>>111111111" + listCam);
        // One explicit intent per camera activity, each pinned to its package and class, so every
        // camera appears as its own chooser entry.
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            // Without an external cache directory no output file is set, and the camera returns
            // its own result.
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        // Gallery activities are added after the cameras, so the last intent, the default main
        // entry, is a gallery one whenever any gallery app exists.
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // Prefer the system documents picker as the main chooser entry
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        // Example: one camera and two gallery apps, the second being the documents UI. That one
        // becomes the main intent, and the other two become initial intents.
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is taken out of the list so it is not offered twice.
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * Always the same file, pickImageResult.jpeg in the external cache, so each capture overwrites
     * the previous one. Returns null when the external cache directory is not available.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File getImage = getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
            Log.v("ImagePicker", "<<<<<<<<<>>>>>>>>222222" + outputFileUri);
        }
        return outputFileUri;
    }

    /**
     * A null intent, or one whose action is ACTION_IMAGE_CAPTURE, is read as a camera result and
     * mapped to the capture file. Anything else returns the intent's data URI.
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // data cannot be null here: the null case always sets isCamera to true.
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. On any failure,
     * such as no cursor, no such column or no rows, it returns the URI's string form.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return "" + contentUri;
        } finally {
            // The finally block closes the cursor on both the success path and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Logs the stored user back in to chat so userLogout can try again. A failed login only
     * refreshes the options menu and stops there.
     */
    private void reconnectToChatLogout(QBUser currentUser) {
        ChatHelper.getInstance().login(currentUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                userLogout();
            }

            @Override
            public void onError(QBResponseException e) {
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Logs out of chat. On success it unregisters push, clears the stored chat user, shared data
     * and dialog cache, hides the progress fragment and finishes. On error it goes through
     * reconnectToChatLogout, so the two methods alternate until a logout succeeds or a login
     * fails.
     */
    private void userLogout() {
        ChatHelper.getInstance().logout(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                // unregister Subscription
                if (googlePlayServicesHelper.checkPlayServicesAvailable()) {
                    googlePlayServicesHelper.unregisterFromGcm("YOUR_GCM_SENDER_ID");
                }
                // The chat user is removed from both preference helpers and the dialog cache
                // cleared before finish, so the next login starts empty.
                SharedPreferencesUtil.removeQbUser();
                SharedPrefsHelper.getInstance().clearAllData();
                SharedPrefsHelper.getInstance().removeQbUser();
                QbDialogHolder.getInstance().clear();
                ProgressDialogFragment.hide(getSupportFragmentManager());
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                reconnectToChatLogout(SharedPreferencesUtil.getQbUser());
            }
        });
    }

    // Shows the cached profile when there is no network
    private class DataAsyncTask extends AsyncTask {
        /**
         * Cached JSON read on the worker thread and parsed in onPostExecute on the UI thread.
         */
        private String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            data = null;
            getProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same key that userProfileServiceDetails writes after each successful live fetch.
            data = databaseHandler.getSceenDataFromDB("ProfileActivity");
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // With no cached row, Gson gets "" and returns null, so nothing is shown and only the
            // spinner is dismissed.
            if (data == null)
                data = "";
            Gson gson = new Gson();
            UserProfileServiceResponsePayLoad mediaResponsePayLoad = gson.fromJson(data, new TypeToken<UserProfileServiceResponsePayLoad>() {
            }.getType());
            if(mediaResponsePayLoad != null) {
                prepareData(mediaResponsePayLoad);
                // The call counts come from a separate "ActivitySummary" row, and the total is
                // their integer sum, so "2" and "5" show "7".
                String activitydata = databaseHandler.getSceenDataFromDB("ActivitySummary");
                ActivitySmryResponsePayLoad.ActivitySmryData aSD = gson.fromJson(activitydata, new TypeToken<ActivitySmryResponsePayLoad.ActivitySmryData>() {
                }.getType());
                tvRecievecalls.setText(aSD.getCallsReceived());
                tvMadecalls.setText(aSD.getCallsMade());
                tvTotalcalls.setText(String.valueOf(Integer.parseInt(aSD.getCallsReceived()) + Integer.parseInt(aSD.getCallsMade())));
            }
            dismissProgress();
        }
    }

    /**
     * Creates the dialog only when none exists and shows it only when hidden, so back-to-back
     * calls share one spinner. Methods that call MyCustomProgressDialog.ctor directly replace the
     * dialog it reuses.
     */
    private void getProgress() {
        if (pg_dialog == null)
            pg_dialog = MyCustomProgressDialog.ctor(ProfileActivity.this);
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }
    /**
     * Sends the stored email with the trimmed old and new passwords. On "200" it stores the new
     * password in "LogInData" and clears the three fields. Any other status shows the
     * invalid-old-password message.
     */
    private void changePasswordService() {
        try {
            pg_dialog = MyCustomProgressDialog.ctor(ProfileActivity.this);
            pg_dialog.show();
            // This local preferences object hides the osp field; both read the same "LogInData"
            // file.
            ObscuredSharedPreferences osp = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", MODE_PRIVATE);
            String emailId = osp.getString("email", "");

            ConfirmPassowdRequest acRespPayLd = new ConfirmPassowdRequest();
            acRespPayLd.setEmailId(emailId);
            acRespPayLd.setOldPassword(old_password.getText().toString().trim());
            acRespPayLd.setNewPasseword(new_password.getText().toString().trim());

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okClient)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            Call<SuccessResponsePayLoad> call = restAPI.getChangePasswordService(acRespPayLd);
            call.enqueue(new Callback<SuccessResponsePayLoad>() {
                @Override
                public void onResponse(Call<SuccessResponsePayLoad> call, Response<SuccessResponsePayLoad> response) {
                    if (response.code() == 404)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    else if (response.code() == 503)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    else if (response.code() == 408)
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);

                    if (response.isSuccessful()) {
                        SuccessResponsePayLoad statusRespPayLd = response.body();
                        if (statusRespPayLd.getStatusCode().equalsIgnoreCase("200")) {
                            // Saving the new password keeps the stored login, and the QR code
                            // built from it, in step with the server.
                            editorForLogin.putString("pwd", new_password.getText().toString().trim());
                            editorForLogin.commit();
                            old_password.setText("");
                            new_password.setText("");
                            confirm_password.setText("");
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_changed), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_old_password), Toast.LENGTH_SHORT).show();
                        }
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponsePayLoad> call, Throwable t) {
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {

        }


    }
    /**
     * Runs the checks in order, and the first failure shows its message and returns false: old
     * password present, old length 8–14, new password present, new length 8–14, confirmation
     * present, new differing from old, confirmation matching new.
     */
    private boolean validatePassword() {
        String old_pswd_txt = old_password.getText().toString().trim();
        String new_pswd_txt = new_password.getText().toString().trim();
        String confirm_pswd_txt = confirm_password.getText().toString().trim();
        // All three values are trimmed first, so surrounding spaces neither count toward length
        // nor affect the comparisons.
        if (old_pswd_txt.length() == 0) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_old_password), "tst", 100);
        } else if (old_pswd_txt.length() < 8 || old_pswd_txt.length() >= 15) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_old_min_lenght), "tst", 100);
        } else if (new_pswd_txt.length() == 0) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.choose_password), "tst", 100);
        } else if (new_pswd_txt.length() < 8 || new_pswd_txt.length() >= 15) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.enter_min_lenght), "tst", 100);
        } else if (confirm_pswd_txt.length() == 0) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.cnf_pwd), "tst", 100);
        } else if (old_pswd_txt.equals(new_pswd_txt)) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.same_password), "tst", 100);
        } else if (!confirm_pswd_txt.equals(new_pswd_txt)) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.mis_match_pwd), "tst", 100);
        } else
            return true;
        // Reached only when some check above failed; the all-pass branch returns true.
        return false;
    }

    /**
     * App-language picker built on LanguageAdapter. OK calls setLanguage only after a row has been
     * tapped, with the value onItemClick stored, which is the language id minus one.
     */
    private void appLangCustomAlertDialog() {
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_list_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.FILL_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        TextView title = (TextView) dialog.findViewById(R.id.title_alter);
        // languagelistView belongs only to this dialog, so it does not disturb the shared
        // customlistView.
        languagelistView = (ListView) dialog.findViewById(R.id.spinnerlist);
        mSelectedItem = -1;
            okBtn.setText(getResources().getString(R.string.save_lang));
            title.setText(getResources().getString(R.string.select_language));
            ArrayList<String> alertLanNames = new ArrayList<>();
            if (languagesRespPayLoad != null) {
                for (int i = 0; i < languagesRespPayLoad.size(); i++) {
                    alertLanNames.add(languagesRespPayLoad.get(i).getLangName());
                }
                languageAdapter = new LanguageAdapter(this, alertLanNames);
                languagelistView.setAdapter(languageAdapter);
            }
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        // When offline, the alert is shown and the dialog closes without applying anything.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet()) {
                    if (mSelectedItem >= 0)
                        setLanguage(ProfileActivity.this, mSelectedItem);
                } else {
                    DialogClass.createDAlertDialog(ProfileActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }
                dialog.dismiss();
                dialog.cancel();
            }
        });
        languagelistView.setOnItemClickListener(this);
    }

    /**
     * Single-choice list of language names. The row saved as "languagePosition" in "PROFILEIMG" is
     * drawn in the action colour and every other row in the normal colour.
     */
    private class LanguageAdapter extends BaseAdapter {

        /**
         * Despite its name, this list holds language names.
         */
        ArrayList<String> zoneNames = new ArrayList<>();
        Context context;

        public LanguageAdapter(Context context, ArrayList<String> zoneNames) {
            this.zoneNames = zoneNames;
            this.context = context;
        }


        private class ViewHolder {
            TextView txtTitle;
        }

        @Override
        public int getCount() {
            return zoneNames.size();
        }

        @Override
        public Object getItem(int position) {
            return zoneNames.get(position);
        }

        /**
         * indexOf returns the first match, so two identical names share the same id.
         */
        @Override
        public long getItemId(int position) {

            return zoneNames.indexOf(getItem(position));
        }

        /**
         * The saved position is read from preferences on each bind, so notifyDataSetChanged after
         * a tap moves the highlight at once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ObscuredSharedPreferences prefs = ObscuredSharedPreferences
                    .getPrefs(getApplicationContext(), "PROFILEIMG",
                            Context.MODE_PRIVATE);
            int selectdPos = 0;
            selectdPos = prefs.getInt("languagePosition", 0);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LanguageAdapter.ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new LanguageAdapter.ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else {
                holder = (LanguageAdapter.ViewHolder) convertView.getTag();
            }

            holder.txtTitle.setText(zoneNames.get(position));
            // With nothing saved yet the default 0 applies, so the first row is highlighted.
            if (position == selectdPos)
                holder.txtTitle.setTextColor(getResources().getColor(R.color.action));
            else
                holder.txtTitle.setTextColor(getResources().getColor(R.color.text_normal));
            return convertView;

        }
    }
    /**
     * Single-choice list shared by the zone, app-language and primary-language dialogs. Which
     * saved position it highlights depends on alertDialogType at the time a row is bound.
     */
    private class CustomAdapter extends BaseAdapter {
        ArrayList<String> zoneNames = new ArrayList<>();
        Context context;
        public CustomAdapter(Context context, ArrayList<String> zoneNames) {
            this.zoneNames = zoneNames;
            this.context = context;
        }

        private class ViewHolder {
            TextView txtTitle;
        }

        @Override
        public int getCount() {
            return zoneNames.size();
        }

        @Override
        public Object getItem(int position) {
            return zoneNames.get(position);
        }

        /**
         * indexOf returns the first match, so duplicate entries share the same id.
         */
        @Override
        public long getItemId(int position) {

            return zoneNames.indexOf(getItem(position));
        }

        /**
         * Reads the saved position on each bind so the highlight follows the latest tap.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ObscuredSharedPreferences prefs = ObscuredSharedPreferences
                    .getPrefs(getApplicationContext(), "PROFILEIMG",
                            MODE_PRIVATE);
            int selectdPos = 0;
            // "zone" reads selectedPosition, "appLang" reads languagePosition, and any other type
            // reads primaryLangPosition. Each defaults to 0, the first row.
            if (alertDialogType.equalsIgnoreCase("zone"))
                selectdPos = prefs.getInt("selectedPosition", 0);
            else if (alertDialogType.equalsIgnoreCase("appLang"))
                selectdPos = prefs.getInt("languagePosition", 0);
            else
                selectdPos = prefs.getInt("primaryLangPosition", 0);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtTitle.setText(zoneNames.get(position));
            // Highlight only: the row's colour is the sole sign of which entry is chosen.
            if (position == selectdPos)
                holder.txtTitle.setTextColor(getResources().getColor(R.color.action));
            else
                holder.txtTitle.setTextColor(getResources().getColor(R.color.text_normal));
            return convertView;

        }
    }

    /**
     * Multi-select language list whose "checkbox" is an ImageView shown or hidden. Ticks live in
     * selectedLangPosition, and the chosen languages in checkedLanguages.
     */
    private class CustomAdapterPrefeLang extends ArrayAdapter {
        List<LanguagesRespPayLoad.Datum> languagesArrayList = new ArrayList<>();
        Context context;
        private boolean[] checked;


        /**
         * The superclass gets no items, which is why the count and item methods below read
         * languagesArrayList.
         */
        public CustomAdapterPrefeLang(Context context, List<LanguagesRespPayLoad.Datum> newZone) {
            super(context, R.layout.prefer_lang_dialog);
            languagesArrayList = newZone;
            this.context = context;
            // Clearing both position lists makes each opening start from the profile's saved
            // languages.
            selectedLangPosition.clear();
            removedLangPosition.clear();
        }


        private class ViewHolder {
            TextView txtTitle;
            ImageView checkBox;
            int visibility;
            public ViewHolder(){  }
            public ViewHolder(TextView txtTitle, ImageView checkBox, int visible)
            {
                this.txtTitle = txtTitle;
                this.checkBox = checkBox;
                this.visibility = visible;
            }
        }

        /**
         * The row count is the length of the list passed in, which no longer contains the primary
         * language.
         */
        @Override
        public int getCount() {
            return languagesArrayList.size();

        }

        @Override
        public Object getItem(int position) {
            return languagesArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return languagesArrayList.indexOf(getItem(position));
        }

        /**
         * Pre-ticks the profile's languages on every bind, new or recycled, unless the user has
         * unticked that row in this dialog, then wires the tap toggle. Example: saved languages at
         * rows 1 and 3 start ticked, with checkedLanguages [d1, d3]. Unticking row 3 leaves
         * selected [1], removed [3] and checked [d1], and rebinding row 3 keeps it unticked.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            // A new row view gets its holder here; a recycled view takes the else branch and
            // reuses its holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.prefer_lang_dialog, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
                // Pre-select the languages already in the user's profile
                for (int i = 0; i < responsePayLoad.getProfileRequestData().getUserPreferableLanguages().size(); i++) {
                    // Profile ids are strings and are compared with the Datum id as text. The
                    // primary language that prepareData appended to this list was removed from the
                    // dialog list, so it never matches.
                    if (responsePayLoad.getProfileRequestData().getUserPreferableLanguages().get(i).getLangId().equals(languagesArrayList.get(position).getLangId().toString()))
                    {
                           // A row the user unticked is not ticked again, and an already-ticked
                           // row is not added twice.
                           if(!selectedLangPosition.contains(position) && !removedLangPosition.contains(position))
                               selectedLangPosition.add(position);
                           // The language is added once, and only if the user has not unticked it.
                           if(!removedLangPosition.contains(position) && !checkedLanguages.contains(languagesArrayList.get(position)))
                               checkedLanguages.add(languagesArrayList.get(position));
                           break;
                    }
                }
                convertView.setTag(holder);
            }
            else {
                // Recycled rows run the same pre-selection as new rows, so scrolling keeps ticks
                // consistent.
                holder = (ViewHolder) convertView.getTag();
                for (int i = 0; i < responsePayLoad.getProfileRequestData().getUserPreferableLanguages().size(); i++) {
                    if (responsePayLoad.getProfileRequestData().getUserPreferableLanguages().get(i).getLangId().equals(languagesArrayList.get(position).getLangId().toString()))
                    {
                        if(!selectedLangPosition.contains(position) && !removedLangPosition.contains(position))
                            selectedLangPosition.add(position);

                        if(!removedLangPosition.contains(position) && !checkedLanguages.contains(languagesArrayList.get(position)))
                            checkedLanguages.add(languagesArrayList.get(position));
                        break;
                    }
                }
            }
            holder.txtTitle.setText(languagesArrayList.get(position).getLangName());
            // The tick's visibility comes from selectedLangPosition, not from the recycled view,
            // so a reused row shows the state of its new position.
            if(selectedLangPosition.contains(position))
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.GONE);
            // The current position is stored on the tick view for the click handler to compare.
            holder.checkBox.setTag(position);
            final View finalConvertView = convertView;
            // Each tap flips the row. Ticking adds the position and the language. Unticking moves
            // the position to removedLangPosition and removes one occurrence of the language from
            // checkedLanguages.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) finalConvertView.getTag();
                    // The tag is the position stored at the last bind; the handler acts only when
                    // it still equals this listener's position.
                    int index = (int) holder.checkBox.getTag();
                    if (index == position)
                            {
                                if (holder.checkBox.getVisibility() == View.GONE ) {
                                    if(!selectedLangPosition.contains(position))
                                        selectedLangPosition.add(position);
                                    holder.checkBox.setVisibility(View.VISIBLE);
                                    // Added without a contains check, so a language can appear
                                    // twice. updateProferenceLang collapses duplicates before
                                    // sending.
                                    checkedLanguages.add(languagesArrayList.get(index));
                                }
                                else{
                                    holder.checkBox.setVisibility(View.GONE);
                                    if(selectedLangPosition.contains(position)) {
                                        selectedLangPosition.remove((Integer) position);
                                        removedLangPosition.add(position);
                                    }
                                    // List.remove(Object) takes out only the first equal entry.
                                    checkedLanguages.remove(languagesArrayList.get(index));
                                }
                            }

                }
            });

            return convertView;
        }

    }


    /**
     * Confirms logout. Cancel only closes the dialog. Confirming while online calls LogoutService
     * and, without waiting for it, opens LoginActivity in a new, cleared task and finishes;
     * offline it shows the no-network alert instead.
     */
    private void LogOutDialog() {
        final Dialog logout_dialog = new Dialog(ProfileActivity.this);
        logout_dialog.setCancelable(false);
        logout_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logout_dialog.setContentView(R.layout.logout_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(logout_dialog.getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.FILL_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        Button cancelBtn = (Button) logout_dialog.findViewById(R.id.cancel);
        Button okBtn = (Button) logout_dialog.findViewById(R.id.logout_id);
        logout_dialog.getWindow().setAttributes(lp);
        logout_dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout_dialog.dismiss();
                logout_dialog.cancel();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet()) {
                    LogoutService(ProfileActivity.this);
                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from
                    // the login screen cannot return to the profile.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                else
                    DialogClass.createDAlertDialog(ProfileActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                logout_dialog.dismiss();
                logout_dialog.cancel();
            }
        });
    }
}
