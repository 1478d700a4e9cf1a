/*
 * Shows the people registered on one search topic, which arrives in the launching Intent, along
 * with a list of related topics and an inline search panel for topics and people. The user can
 * filter the people by zone and preferred language, or open group selection. onResume calls
 * AbiOwnersList, which fetches the topic's registrations and passes them to connectionAdapter.
 * That method filters the shared static lists by the chosen zone and by checkedLanguages, then
 * binds the result to the main RecyclerView. RelatedSearchService fetches related topics
 * separately, and typing in the search box swaps the conversation panel for the search panel,
 * which loadSearchResult fills. The filter dialog edits checkedLanguages and the zone index, then
 * reruns connectionAdapter on the response already fetched, with no new request, while a
 * background thread polls the global unread count until onDestroy interrupts it.
 */
package com.melnevel.connect.abiConnect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.abiOwner.OwnerscreenActivity;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.HelpViewPager;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.home.SearchRequestPayLoad;
import com.melnevel.connect.home.SearchResponsePayLoad;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.profile.UserProfileServiceResponsePayLoad;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.smecall.db.QbUsersDbManager;
import com.melnevel.connect.smecall.utils.PermissionsChecker;
import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.melnevel.connect.superclasses.SearchDtsInterface;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.LastChatUpdateService;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SearchTopicUtil;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Implements AdapterView.OnItemClickListener for the zone list in the filter dialog. It also
 * implements SearchDtsInterface, whose loadSearchResult and loadSearchFailureResult render the
 * inline search panel.
 */
public class ConnectScreenActivity extends SuperCompatActivity implements AdapterView.OnItemClickListener, SearchDtsInterface {
    private static final String TAG = ConnectScreenActivity.class.getCanonicalName();
    private QBUser currentUser;
    ListView customlistView;
    ListView lv_preference_lang;
    CustomAdapter customAdapter;
    /**
     * Static, so all instances of this activity read and overwrite the same last response. The
     * group chat button, the filter dialog and connectionAdapter all read it.
     */
    public static SearchTopicResultResponsePayLoad responsePayLoad;
    /**
     * Registrations kept after the zone filter. Each connectionAdapter call clears and refills it.
     */
    public static List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> usersListFiltered = new ArrayList<>();
    /**
     * Registrations kept after both the zone and the language filters, and the list the
     * ConnectAdapter displays. onCreate replaces the shared reference with a new list, while
     * connectionAdapter clears and refills it in place.
     */
    public static List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> usersListFilteredwithLang;
    private QbUsersDbManager dbManager;
    private SearchTopicUtil searchTopicUtil;
    private CoordinatorLayout linearLayoutContentFrame;
    private WebRtcSessionManager webRtcSessionManager;
    private ArrayList<QBUser> currentOpponentsList;
    private RecyclerView rvConnect;
    private RecyclerView.Adapter<ConnectAdapter.DataObjectHolder> mAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    private Button img_btn, btn_group_caht;
    private Button btn_filter;
    private boolean clickedAdapter = false;

    private ArrayList<String> topicName;
    private PermissionsChecker checker;
    private SearchTopicResultReqPayLoad searchTopicResultReqPayLoad;
    /**
     * Topic currently shown. It is first read from the launching Intent, then replaced by
     * AbiOwnersList on every fetch.
     */
    String selectedTopic;
    int selectedTopicId;
    private String selectedItem;
    /**
     * Zone index to restore when the filter dialog is cancelled. It is copied from mSelectedItem
     * each time the dialog opens.
     */
    int mPreviousSelectedPos = 0;
    private LinearLayout no_sme;
    private ScrollView on_going_conversation_layout;
    private LinearLayout search_topic_sme_layout;
    private RecyclerView sme_topic_search;
    private RecyclerView sme_profile_search;
    private LinearLayout ll_topic, ll_search_results_data, ll_sme;
    private TextView no_sme_topic;
    private ProgressDialog pg_dialog;
    ImageView backButton;
    private TextView tvViewall;
    private TextView tvShow;
    private LinearLayout view_all_layout_id;
    private TextView noRelatedSearchTV;
    private TextView slected_topic_name;
    private RecyclerView rvRelated;
    private RecyclerView.Adapter<RelatedSearchAdapter.DataObjectHolder> relatedSearchAdapter;
    private Toolbar toolbar;
    Gson gson;
    List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> preferenceLangList;
    /**
     * checkedLanguages is the working selection that the filter dialog edits and connectionAdapter
     * filters by. checkedPervoiusLanguages is the last committed selection, restored on cancel.
     * Both hold language ids as strings.
     */
    private List<String> checkedLanguages, checkedPervoiusLanguages;
    ObscuredSharedPreferences prefsData;
    ObscuredSharedPreferences prefsProfileData;
    ObscuredSharedPreferences osp;

    private AutoCompleteTextView tv_search;
    /**
     * Name of the open group found for this topic, shown by groupExistsDialog. It stays empty
     * until the group chat button finds one.
     */
    private String groupName = "";
    private ImageView help_img;
    private FrameLayout fl_overlay;
    private TextView close_tutorial_txt;
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Pages of the help overlay pager. onCreate adds one drawable.
     */
    private ArrayList<Integer> images;

    private ImageView notification_image, readMsg, unreadMsg;
    private TextView notification_unread_count;

    FrameLayout notifFL;
    /**
     * Polls the unread count. The reference is kept so onDestroy can interrupt it.
     */
    private Thread notificationPollThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_screen);
        // setStatusBarColor exists from API 21. The window paints the bar with that color only
        // when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        // Replaces the static list shared with other instances, so a new screen starts from an
        // empty filtered list.
        usersListFilteredwithLang = new ArrayList<>();
        searchTopicUtil = new SearchTopicUtil();
        images = new ArrayList<>();
        images.add(R.drawable.help_result_01);

        // Opens the notification list. The badge inside this frame is kept current by the polling
        // thread below.
        notifFL = (FrameLayout)findViewById(R.id.notifFL);
        notifFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent notifications = new Intent(ConnectScreenActivity.this, NotificationActivity.class);
                startActivity(notifications);
            }
        });

        new LastChatUpdateService(getApplicationContext());

        checkedLanguages = new ArrayList<>();
        checkedPervoiusLanguages = new ArrayList<>();
        prefsData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", Context.MODE_PRIVATE);
        osp = ObscuredSharedPreferences.getPrefs(this, "LogInData", Context.MODE_PRIVATE);
        gson = new Gson();
        // The preferred languages are stored as a JSON array under this key. An absent value gives
        // an empty string, which Gson parses to null, hence the fallback to an empty list below.
        String prefData = prefsData.getString("PreferanceLangs", "");
        Type listType = new TypeToken<List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages>>() {
        }.getType();
        preferenceLangList = gson.fromJson(prefData, listType);
        if (preferenceLangList == null) preferenceLangList = new ArrayList<>();
        // Both lists start as the full preferred set, so with no filter change every preferred
        // language counts as selected.
        for (int i = 0; i < preferenceLangList.size(); i++) {
            checkedLanguages.add(preferenceLangList.get(i).getLangId());
            checkedPervoiusLanguages.add(preferenceLangList.get(i).getLangId());
        }
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);

        allNotificationsServiceCount();

        setSupportActionBar(toolbar);
        tv_search = (AutoCompleteTextView) findViewById(R.id.input_search);
        img_btn = (Button) findViewById(R.id.search_img);
        btn_group_caht = (Button) findViewById(R.id.btn_group_caht);
        btn_filter = (Button) findViewById(R.id.btnfilter);
        tvShow = (TextView) findViewById(R.id.tvShow);
        tvViewall = (TextView) findViewById(R.id.tvViewall);
        slected_topic_name = (TextView) findViewById(R.id.slected_topic_name);
        view_all_layout_id = (LinearLayout) findViewById(R.id.view_all_layout_id);
        // This lookup and backButton below use the same view id, so the later listener replaces
        // this one. Both only finish the activity.
        ImageView imgbck = (ImageView) findViewById(R.id.img_back);
        imgbck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();

            }
        });
        rvConnect = (RecyclerView) findViewById(R.id.rvConnect);
        rvConnect.setHasFixedSize(true);


        mLayoutManager = new LinearLayoutManager(this);
        rvConnect.setLayoutManager(mLayoutManager);
        no_sme = (LinearLayout) findViewById(R.id.no_sme);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent in = getIntent();
        selectedTopic = in.getStringExtra("SEARCH_TOPIC_VALUE");
        // The id arrives as text and must parse as a decimal int. A missing or non-numeric extra
        // makes parseInt throw NumberFormatException, and onCreate fails. SearchTopicSmeAdapter
        // sends the id in this text form.
        selectedTopicId = Integer.parseInt(in.getStringExtra("SEARCH_TOPIC_ID_VALUE"));

        unreadMsg = (ImageView) findViewById(R.id.unreadMSg);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        notification_unread_count = (TextView) findViewById(R.id.notification_unread_count);
        // Refreshes the unread notification indicator once a second
        notificationPollThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends in one of two ways. Either onDestroy's interrupt is seen by
                    // this check, or it wakes sleep, whose InterruptedException leaves the loop
                    // and ends run.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be touched on the main thread, so each tick posts the
                        // update there instead of changing them from this thread.
                        ConnectScreenActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A count of zero shows the read icon with an empty badge. Any
                                // other count, for example 3, shows the unread icon with the text
                                // "3".
                                if (ApplicationContext.unReadNotificationCount == 0) {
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
        notificationPollThread.start();

        rvRelated = (RecyclerView) findViewById(R.id.rvRelated);
        rvRelated.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ConnectScreenActivity.this);
        rvRelated.setLayoutManager(linearLayoutManager);
        noRelatedSearchTV = (TextView) findViewById(R.id.no_related_search);

        on_going_conversation_layout = (ScrollView) findViewById(R.id.on_going_con_layout);
        search_topic_sme_layout = (LinearLayout) findViewById(R.id.search_topic_sme_layout);

        // The screen starts on the conversation panel. The search panel only appears while the
        // search box holds more than one non-blank character.
        on_going_conversation_layout.setVisibility(View.VISIBLE);
        search_topic_sme_layout.setVisibility(View.GONE);

        sme_topic_search = (RecyclerView) findViewById(R.id.sme_topic_search);
        if (sme_topic_search != null) sme_topic_search.setHasFixedSize(true);

        LinearLayoutManager sme_topic_search_layoutManager = new LinearLayoutManager(ConnectScreenActivity.this);
        sme_topic_search.setLayoutManager(sme_topic_search_layoutManager);
        sme_topic_search.setNestedScrollingEnabled(false);

        sme_profile_search = (RecyclerView) findViewById(R.id.sme_profile_search);
        if (sme_profile_search != null) sme_profile_search.setHasFixedSize(true);

        LinearLayoutManager sme_profile_search_layoutManager = new LinearLayoutManager(ConnectScreenActivity.this);
        sme_profile_search.setLayoutManager(sme_profile_search_layoutManager);
        sme_profile_search.setNestedScrollingEnabled(false);

        ll_topic = (LinearLayout) findViewById(R.id.ll_topic);
        ll_search_results_data = (LinearLayout) findViewById(R.id.ll_search_results_data);
        ll_sme = (LinearLayout) findViewById(R.id.ll_sme);
        no_sme_topic = (TextView) findViewById(R.id.no_sme_topic);

        close_tutorial_txt = (TextView) findViewById(R.id.close_tutorial_txt);
        // fl_overlay is assigned a few lines below. This listener only reads it when clicked,
        // which is after onCreate has finished.
        close_tutorial_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fl_overlay.setVisibility(View.GONE);
            }
        });

        help_img = (ImageView) findViewById(R.id.help_img);
        fl_overlay = (FrameLayout) findViewById(R.id.fl_overlay);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HelpViewPager(ConnectScreenActivity.this, images));
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
        // Hides the keyboard and rewinds the pager to its first page before showing the overlay,
        // so reopening help always starts from page one.
        help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideKeyboard();
                viewPager.setCurrentItem(0);
                fl_overlay.setVisibility(View.VISIBLE);
            }
        });
        tvViewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current topic, the selected zone index as text, the working language
                // selection and the topic id, so the next screen gets the same filter state. The
                // cast holds because checkedLanguages is created as an ArrayList in onCreate.
                Intent owners = new Intent(ConnectScreenActivity.this, OwnerscreenActivity.class);
                owners.putExtra("selected_topic", selectedTopic);
                owners.putExtra("selected_pos", mSelectedItem + "");
                owners.putStringArrayListExtra("selected_lang_array", (ArrayList<String>) checkedLanguages);
                owners.putExtra("selected_topic_id", selectedTopicId);
                startActivity(owners);
            }
        });
        // The dropdown needs three typed characters, while afterTextChanged below already starts a
        // search at two.
        tv_search.setThreshold(3);
        tv_search.setTextColor(getResources().getColor(R.color.black));
        tv_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two or more characters after trimming start a search through the inherited
                // SearchTopicDetailsSuperCls and switch to the search panel. Fewer characters,
                // including an emptied box, return to the conversation panel. Every edit above the
                // limit issues a new search.
                if (tv_search.getText().toString().trim().length() > 1) {
                    SearchTopicDetailsSuperCls(tv_search.getText().toString().trim(), ConnectScreenActivity.this);
                    on_going_conversation_layout.setVisibility(View.GONE);
                    search_topic_sme_layout.setVisibility(View.VISIBLE);
                } else {
                    on_going_conversation_layout.setVisibility(View.VISIBLE);
                    search_topic_sme_layout.setVisibility(View.GONE);
                }
            }
        });

        // Posted to the main looper, so the dropdown is dismissed after the current setup work
        // returns rather than during it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                tv_search.dismissDropDown();
            }
        });

        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the flag on searchTopicUtil is false, only a prompt to enter a topic is
                // shown. Once it is true, the typed text becomes the displayed topic name and both
                // requests run. AbiOwnersList still receives the current selectedTopicId, so the
                // owners fetched belong to that id.
                if (!searchTopicUtil.clickedAdapters) {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this, "Please enter " + getResources().getString(R.string.search_topic), "tst", 100);
                } else {
                    slected_topic_name.setText("\"" + tv_search.getText().toString().trim() + "\"");
                    RelatedSearchService(tv_search.getText().toString().trim());
                    AbiOwnersList(selectedTopicId, tv_search.getText().toString().trim());
                }

            }
        });
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shortFormList holds the zone entries the filter dialog lists. While it is null
                // the dialog is not opened, and the no-network alert is shown instead.
                if (shortFormList != null) {
                    zoneCustomAlertDialog();
                } else {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }

            }
        });

        btn_group_caht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the static responsePayLoad, so it relies on a successful AbiOwnersList
                // response having arrived. The scan stops at the first conversation whose topic id
                // matches and whose status is "open" in any letter case, and that conversation
                // supplies groupName.
                boolean exitsGroup = false;
                if (responsePayLoad.getData() != null && responsePayLoad.getData().getConversationOutputPojos() != null && responsePayLoad.getData().getConversationOutputPojos().size() > 0) {
                    for (SearchTopicResultResponsePayLoad.Data.ConversationPojos conversationPojos : responsePayLoad.getData().getConversationOutputPojos()) {
                        if (conversationPojos.getConvTopicId().intValue() == selectedTopicId) {
                            if (conversationPojos.getConvStatus().equalsIgnoreCase("open")) {
                                exitsGroup = true;
                                groupName = conversationPojos.getGroupName();
                                break;
                            }
                        }
                    }
                }
                // With no open group, clears the shared ApplicationContext.adviceGivens list and
                // opens group selection for this topic. Otherwise the user is told the named group
                // already exists.
                if (!exitsGroup) {
                    ApplicationContext.adviceGivens.clear();
                    Intent chatIntent = new Intent(ConnectScreenActivity.this, GroupSelectionActivity.class);
                    chatIntent.putExtra("activity", "ConnectScreenActivity");
                    chatIntent.putExtra("SEARCH_TOPIC_ID", selectedTopicId);
                    chatIntent.putExtra("SEARCH_TOPIC_VALUE", selectedTopic + "");
                    startActivity(chatIntent);
                } else {
                    groupExistsDialog();
                }

            }
        });

        // Only the related topics are fetched here. The owners list is fetched by onResume, which
        // runs after onCreate.
        if (checkInternet()) {
            RelatedSearchService(selectedTopic);
        } else {
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.no_network), "tst", 100);
        }

        initFields();

        checker = new PermissionsChecker(this);

    }

    /**
     * Shows a modal alert naming groupName. The later setCancelable(false) overrides the earlier
     * true, so back presses and outside touches do not close it. The cancel button is hidden,
     * which leaves OK as the only way out.
     */
    private void groupExistsDialog() {
        final Dialog customDialog = new Dialog(this);
        customDialog.setCancelable(true);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_delete_members);

        customDialog.setCancelable(false);
        // Copies the window's current attributes and sets them to full width and centred. They are
        // applied just before show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        TextView title = (TextView) customDialog.findViewById(R.id.alert_title);
        TextView body = (TextView) customDialog.findViewById(R.id.alert_body);
        body.setText(getResources().getString(R.string.exist_group_alert_first) + " '" + groupName + "' " + getResources().getString(R.string.exist_group_alert_second));
        title.setText(getResources().getString(R.string.alert_group_exists));

        Button btn_ok = (Button) customDialog.findViewById(R.id.btn_ok);
        btn_ok.setText(getResources().getString(R.string.ok));

        Button btn_cancel = (Button) customDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText(getResources().getString(R.string.cancel));
        btn_cancel.setVisibility(View.GONE);
        customDialog.getWindow().setAttributes(lp);
        customDialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
    }

    /**
     * Fetches the registrations for topicId and renders them through connectionAdapter. It is
     * called from onResume and from the search button, so each call also resets the language
     * filter to the stored preferred set. That discards any selection made in the filter dialog.
     */
    public void AbiOwnersList(int topicId, final String topicName) {
        // Stored before the request so the response handler, the View all intent and the group
        // chat button all use the new topic.
        selectedTopicId = topicId;
        selectedTopic = topicName;

        String prefData = prefsData.getString("PreferanceLangs", "");
        Type listType = new TypeToken<List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages>>() {
        }.getType();
        preferenceLangList = gson.fromJson(prefData, listType);
        if (preferenceLangList == null) preferenceLangList = new ArrayList<>();
        checkedLanguages.clear();
        checkedPervoiusLanguages.clear();
        for (int i = 0; i < preferenceLangList.size(); i++) {
            checkedLanguages.add(preferenceLangList.get(i).getLangId());
            checkedPervoiusLanguages.add(preferenceLangList.get(i).getLangId());
        }
        availableZoneService(this);
        // Builds a fresh client on each call, with a one-minute connect, 30-second read and
        // 15-second write timeout.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();
        RestAPI request = retrofit.create(RestAPI.class);
        ConnectScreenActivity.this.getProgress();
        // The request carries the topic id, the fixed value "0" and the registration id stored
        // under "regid" in the LogInData preferences. The id is empty when none is stored.
        String regId=osp.getString("regid","");
        Call<SearchTopicResultResponsePayLoad> responseCall = request.getSearchTopicResultsPayLoadCall(
                new SearchTopicResultReqPayLoad(topicId, "0",regId));
        responseCall.enqueue(new Callback<SearchTopicResultResponsePayLoad>() {
            @Override
            public void onResponse(Call<SearchTopicResultResponsePayLoad> call,
                                   Response<SearchTopicResultResponsePayLoad> response) {

                // Only 404, 503 and 408 produce an alert. Other failing codes just dismiss the
                // progress dialog with no message, and onFailure does the same.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this.getApplicationContext(), getResources().getString(R.string.status404),
                            "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this.getApplicationContext(), getResources().getString(R.string.status503),
                            "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this.getApplicationContext(), getResources().getString(R.string.status408),
                            "title", 1000);
                }


                dismissProgress();
                if (response.isSuccessful()) {
                    responsePayLoad = response.body();
                    ConnectScreenActivity.this.dismissProgress();

                    slected_topic_name.setText("\"" + topicName + "\"");
                    responsePayLoad = response.body();
                    try {
                        if (responsePayLoad != null) {
                            // A body counts as usable only when its own statusCode field is the
                            // text "200". This is checked separately from the HTTP code.
                            if (responsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                                if (responsePayLoad.getData() != null)
                                    Log.v("TAG","size :"+responsePayLoad.getData().getRegistrationTopicPojos().size());
                                if (responsePayLoad.getData() != null && responsePayLoad.getData().getRegistrationTopicPojos().size() != 0) {

                                    no_sme.setVisibility(View.GONE);
                                    rvConnect.setVisibility(View.VISIBLE);
                                    // Stores the unfiltered list globally before any filtering, so
                                    // the shared copy ignores zone and language.
                                    ApplicationContext.abiOwnersPojoForTopic = responsePayLoad.getData().getRegistrationTopicPojos();

                                    // The zone last saved under "zoneName" drives the first
                                    // render. With none saved, "GLOBAL" keeps every zone.
                                    String zoneName = prefsData.getString("zoneName", "GLOBAL");
                                    connectionAdapter(zoneName);
                                } else {
                                    rvConnect.setVisibility(View.GONE);
                                    no_sme.setVisibility(View.VISIBLE);
                                    view_all_layout_id.setVisibility(View.GONE);
                                }
                            } else {
                                view_all_layout_id.setVisibility(View.GONE);
                                rvConnect.setVisibility(View.GONE);
                                no_sme.setVisibility(View.VISIBLE);
                            }
                        } else {
                            view_all_layout_id.setVisibility(View.GONE);
                            rvConnect.setVisibility(View.GONE);
                            no_sme.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e("my Dataset Exception", e.getMessage());
                    } finally {
                        dismissProgress();
                    }

                }
            }

            @Override
            public void onFailure(Call<SearchTopicResultResponsePayLoad> call, Throwable t) {
                dismissProgress();
            }
        });
    }


    /**
     * Rebuilds both static lists from the stored responsePayLoad and binds a new ConnectAdapter,
     * with no network call, so the filter dialog can reuse it. It expects responsePayLoad and its
     * data to be non-null.
     */
    public void connectionAdapter(String zoneName) {
        // "GLOBAL" or "ALL", in any letter case, skips the zone test and keeps every registration.
        // Any other name keeps only registrations whose zone text matches it.
        if (zoneName.equalsIgnoreCase("GLOBAL") || zoneName.equalsIgnoreCase("ALL")) {
            usersListFiltered.clear();
            usersListFilteredwithLang.clear();
            for (int i = 0; i < responsePayLoad.getData().getRegistrationTopicPojos().size(); i++) {
                usersListFiltered.add(responsePayLoad.getData().getRegistrationTopicPojos().get(i));
            }

            for (int i = 0; i < usersListFiltered.size(); i++) {
                SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos = usersListFiltered.get(i);
                // Entries with fRegister "y" must pass the language test, and entries with any
                // other value are kept regardless of language. An entry passes when its main
                // langId is in checkedLanguages, or when any preferable language's numeric id,
                // turned into a string, is there. Example: checkedLanguages ["1","3"], langId "2"
                // and preferable ids 5 and 3 pass on 3. The break stops the entry from being added
                // twice.
                if (registrationTopicPojos.getfRegister().equalsIgnoreCase("y")) {
                    if (checkedLanguages.contains(registrationTopicPojos.getLangId())) {
                        usersListFilteredwithLang.add(registrationTopicPojos);
                    } else {
                        for (int j = 0; j < registrationTopicPojos.getPreferableLangPojoses().size(); j++) {
                            SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos.PreferableLangPojos preferableLangPojos = registrationTopicPojos.getPreferableLangPojoses().get(j);
                            if (checkedLanguages.contains(String.valueOf(preferableLangPojos.getLangId()))) {
                                usersListFilteredwithLang.add(registrationTopicPojos);
                                break;
                            }
                        }
                    }
                } else {
                    usersListFilteredwithLang.add(registrationTopicPojos);
                }
            }

            // Creates a new adapter over the same list object each time. The list changes in place
            // and the old adapter is dropped.
            mAdapter = new ConnectAdapter(ConnectScreenActivity.this, usersListFilteredwithLang, selectedTopic, selectedTopicId);
            rvConnect.setAdapter(mAdapter);
            // The group chat button appears only when at least one kept entry has fRegister "y".
            // Entries kept only because they lack that flag leave the button hidden.
            if (usersListFilteredwithLang.size() > 0) {
                boolean connect_button = false;
                for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos pojo : usersListFilteredwithLang) {
                    if (pojo.getfRegister().equalsIgnoreCase("y")) {
                        connect_button = true;
                        break;
                    }
                }
                rvConnect.setVisibility(View.VISIBLE);
                no_sme.setVisibility(View.GONE);
                if (connect_button) {
                    btn_group_caht.setVisibility(View.VISIBLE);
                } else {
                    btn_group_caht.setVisibility(View.GONE);
                }
            } else {
                rvConnect.setVisibility(View.GONE);
                no_sme.setVisibility(View.VISIBLE);
                btn_group_caht.setVisibility(View.GONE);
            }

            // More than five kept entries reveals View all. For six entries, tvShow reads "6"
            // here, while the zone branch below prefixes the count with the showing string.
            if (usersListFilteredwithLang.size() > 5) {
                view_all_layout_id.setVisibility(View.VISIBLE);
                tvShow.setText("" + (usersListFilteredwithLang.size()));
            } else {
                view_all_layout_id.setVisibility(View.GONE);
            }
        } else {
            usersListFiltered.clear();
            usersListFilteredwithLang.clear();
            for (int i = 0; i < responsePayLoad.getData().getRegistrationTopicPojos().size(); i++) {
                    // The comparison ignores letter case. Registrations with a null zone never
                    // match a named zone.
                    if (responsePayLoad.getData().getRegistrationTopicPojos().get(i).getZone() != null && responsePayLoad.getData().getRegistrationTopicPojos().get(i).getZone().toString().equalsIgnoreCase(zoneName)) {
                        usersListFiltered.add(responsePayLoad.getData().getRegistrationTopicPojos().get(i));
                    }
                }


            // An empty zone result goes straight to the empty state. Otherwise the same language
            // rule as the global branch applies.
            if (usersListFiltered.size() > 0) {
                rvConnect.setVisibility(View.VISIBLE);
                no_sme.setVisibility(View.GONE);

                for (int i = 0; i < usersListFiltered.size(); i++) {
                    SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos = usersListFiltered.get(i);
                    if (registrationTopicPojos.getfRegister().equalsIgnoreCase("y")) {
                        if (checkedLanguages.contains(registrationTopicPojos.getLangId())) {
                            usersListFilteredwithLang.add(registrationTopicPojos);
                        } else {
                            for (int j = 0; j < registrationTopicPojos.getPreferableLangPojoses().size(); j++) {
                                SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos.PreferableLangPojos preferableLangPojos = registrationTopicPojos.getPreferableLangPojoses().get(j);
                                if (checkedLanguages.contains(String.valueOf(preferableLangPojos.getLangId()))) {
                                    usersListFilteredwithLang.add(registrationTopicPojos);
                                    break;
                                }
                            }
                        }
                    } else {
                        usersListFilteredwithLang.add(registrationTopicPojos);
                    }
                }

                mAdapter = new ConnectAdapter(ConnectScreenActivity.this, usersListFilteredwithLang, selectedTopic, selectedTopicId);
                rvConnect.setAdapter(mAdapter);
                if (usersListFilteredwithLang.size() > 0) {
                    boolean connect_button = false;
                    for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos pojo : usersListFilteredwithLang) {
                        if (pojo.getfRegister().equalsIgnoreCase("y")) {
                            connect_button = true;
                            break;
                        }
                    }
                    rvConnect.setVisibility(View.VISIBLE);
                    no_sme.setVisibility(View.GONE);
                    if (connect_button) {
                        btn_group_caht.setVisibility(View.VISIBLE);
                    } else {
                        btn_group_caht.setVisibility(View.GONE);
                    }
                } else {
                    rvConnect.setVisibility(View.GONE);
                    no_sme.setVisibility(View.VISIBLE);
                    btn_group_caht.setVisibility(View.GONE);
                }

                if (usersListFilteredwithLang.size() > 5) {
                    view_all_layout_id.setVisibility(View.VISIBLE);
                    tvShow.setText(getResources().getString(R.string.showing) + (usersListFilteredwithLang.size()));
                } else {
                    view_all_layout_id.setVisibility(View.GONE);
                }
            } else {
                rvConnect.setVisibility(View.GONE);
                no_sme.setVisibility(View.VISIBLE);
                view_all_layout_id.setVisibility(View.GONE);
                btn_group_caht.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches topics related to srchValue from the CMS_BASE_URL service and shows them in
     * rvRelated. When the result list is empty, the no-related text is shown instead. It can run
     * alongside AbiOwnersList and shares its progress dialog.
     */
    private void RelatedSearchService(String srchValue) {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.CMS_BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();
        RestAPI request = retrofit.create(RestAPI.class);
        getProgress();
        Call<SearchResponsePayLoad> responseCall = request.getRelatedSearchResponsePayLoadCall(
                new SearchRequestPayLoad(srchValue));
        responseCall.enqueue(new Callback<SearchResponsePayLoad>() {
            @Override
            public void onResponse(Call<SearchResponsePayLoad> call,
                                   Response<SearchResponsePayLoad> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this.getApplicationContext(), getResources().getString(R.string.status404),
                            "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this.getApplicationContext(), getResources().getString(R.string.status503),
                            "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(ConnectScreenActivity.this.getApplicationContext(), getResources().getString(R.string.status408),
                            "title", 1000);
                }
                dismissProgress();
                if (response.isSuccessful()) {
                    SearchResponsePayLoad responseBody = response.body();
                    dismissProgress();
                    if (responseBody != null) {
                        // "success" in any letter case counts. Any other status leaves the related
                        // list as it was.
                        if (responseBody.getStatus().equalsIgnoreCase("success")) {
                            // The results are also written to the static
                            // HomeScreenActivity.searchResultses, replacing what that field held.
                            HomeScreenActivity.searchResultses = responseBody.getResults();

                            // topicName is rebuilt on each success and is never null here. Only
                            // its size decides between the list and the empty message.
                            topicName = new ArrayList<>();
                            for (int i = 0; i < HomeScreenActivity.searchResultses.size(); i++) {
                                topicName.add(HomeScreenActivity.searchResultses.get(i).getTopicName());
                            }
                            if(topicName!=null) {
                                if (topicName.size() != 0) {
                                    rvRelated.setVisibility(View.VISIBLE);
                                    noRelatedSearchTV.setVisibility(View.GONE);
                                    relatedSearchAdapter = new RelatedSearchAdapter(ConnectScreenActivity.this,
                                            responseBody.getResults());
                                    rvRelated.setAdapter(relatedSearchAdapter);
                                } else {
                                    rvRelated.setVisibility(View.GONE);
                                    noRelatedSearchTV.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponsePayLoad> call, Throwable t) {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the owners on every resume, including the first one after onCreate and each
        // return from another screen. Each refetch also resets the language filter.
        AbiOwnersList(selectedTopicId, selectedTopic);
    }

    @Override
    protected void onDestroy() {
        // Interrupting stops the poller. Without this, the thread would keep posting updates to
        // this destroyed activity's views.
        if (notificationPollThread != null) {
            notificationPollThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates the single dialog on first use and shows it only if it is not already showing. The
     * two requests started together therefore share one dialog, and the first to finish dismisses
     * it.
     */
    private void getProgress() {
        if (pg_dialog == null)
            pg_dialog = MyCustomProgressDialog.ctor(this);
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    /**
     * Does nothing before getProgress has created the dialog. Dismissing a dialog that is already
     * hidden has no effect.
     */
    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }

    /**
     * Builds the filter dialog with two lists, zones and preferred languages, and a button for
     * each that swaps which list is visible. Taps change mSelectedItem and checkedLanguages
     * directly. OK commits them and refilters, while Cancel restores the values saved when the
     * dialog opened.
     */
    private void zoneCustomAlertDialog() {
         final Dialog customDialog = new Dialog(this);
        customDialog.setCancelable(false);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.filter_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button btn_cancel = (Button) customDialog.findViewById(R.id.cancel);
        Button btn_ok = (Button) customDialog.findViewById(R.id.btn_ok);
        Button language_button = (Button) customDialog.findViewById(R.id.language_button);
        Button zone_fltr_button = (Button) customDialog.findViewById(R.id.zone_fltr_button);
        customlistView = (ListView) customDialog.findViewById(R.id.spinnerlist);
        lv_preference_lang = (ListView) customDialog.findViewById(R.id.lv_preference_lang);
        // The zone list is shown first. The language list appears only after its button is
        // pressed.
        lv_preference_lang.setVisibility(View.GONE);
        language_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customlistView.setVisibility(View.GONE);
                lv_preference_lang.setVisibility(View.VISIBLE);
            }
        });

        zone_fltr_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customlistView.setVisibility(View.VISIBLE);
                lv_preference_lang.setVisibility(View.GONE);
            }
        });

        // The zone index is saved before any tap can change it, so cancel can put it back.
        if (shortFormList.size() > 0) {
            mPreviousSelectedPos = mSelectedItem;
            customAdapter = new CustomAdapter(ConnectScreenActivity.this, shortFormList);
            customlistView.setAdapter(customAdapter);
        }

        // With no stored preferred languages, the language button is hidden, since there is
        // nothing to choose.
        if (preferenceLangList != null && preferenceLangList.size() > 0) {
            CustomAdapterPrefeLang customAdapterPrefeLang=new CustomAdapterPrefeLang(ConnectScreenActivity.this, preferenceLangList);
            lv_preference_lang.setAdapter(customAdapterPrefeLang);
            language_button.setVisibility(View.VISIBLE);
        } else {
            language_button.setVisibility(View.GONE);
        }
        customDialog.getWindow().setAttributes(lp);
        customDialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restores the zone index and copies the committed languages back over the working
                // selection, undoing taps made in this dialog.
                mSelectedItem = mPreviousSelectedPos;
                checkedLanguages.clear();
                for (int i = 0; i < checkedPervoiusLanguages.size(); i++) {
                    checkedLanguages.add(checkedPervoiusLanguages.get(i));
                }
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no response yet, OK just closes the dialog. The edits stay in the working
                // fields and nothing is filtered.
                if (responsePayLoad != null && responsePayLoad.getData() != null) {
                    // At least one language must remain selected. An empty selection shows an
                    // alert and leaves the dialog open.
                    if (checkedLanguages.size() != 0) {
                        checkedPervoiusLanguages.clear();
                        for (int i = 0; i < checkedLanguages.size(); i++) {
                            checkedPervoiusLanguages.add(checkedLanguages.get(i));
                        }
                        // The zone code is the text inside the parentheses of the list entry
                        selectedItem = shortFormList.get(mSelectedItem).substring(shortFormList.get(mSelectedItem).indexOf("(") + 1, shortFormList.get(mSelectedItem).length() - 1);
                        // Refilters the stored response locally. Example: an entry "North (NR)"
                        // gives "NR", which is the text after the first "(" up to but not
                        // including the last character.
                        connectionAdapter(selectedItem);

                        customDialog.dismiss();
                        customDialog.cancel();
                    } else {
                        DialogClass.createDAlertDialog(ConnectScreenActivity.this, "Please select " + ConnectScreenActivity.this.getResources().getString(R.string.atleast_one_lang), "tst", 100);
                    }
                } else {
                    customDialog.dismiss();
                    customDialog.cancel();
                }
            }
        });
        // Item taps in the zone list go to this activity's onItemClick.
        customlistView.setOnItemClickListener(this);
    }

    /**
     * Records the tapped zone and redraws the list so CustomAdapter highlights it. Nothing is
     * filtered until OK is pressed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedItem = position;
        if (customAdapter != null && shortFormList.size() > 0) {
            customAdapter.notifyDataSetChanged();
        }
        // Extracts the code between "(" and the last character. The OK button repeats the same
        // parsing from mSelectedItem.
        selectedItem = shortFormList.get(position).substring(shortFormList.get(position).indexOf("(") + 1, shortFormList.get(position).length() - 1);
    }

    /**
     * Fills the inline search panel from a search response. The topics section and the people
     * section are shown or hidden independently, and when both are empty the no-results text
     * replaces the panel. A status other than "success" shows an alert instead, and the given
     * progress dialog is dismissed only when the body is non-null.
     */
    @Override
    public void loadSearchResult(SearchResponsePayLoad responseBody, final MyCustomProgressDialog pg_dialog) {
        if (responseBody != null) {
            if (responseBody.getStatus().equalsIgnoreCase("success")) {
                if (responseBody.getResults().size() > 0) {
                    SearchTopicSmeAdapter searchTopicSmeAdapter = new SearchTopicSmeAdapter(responseBody, ConnectScreenActivity.this);
                    // Existing child views are removed before the new adapter is set.
                    sme_topic_search.removeAllViews();
                    sme_topic_search.setAdapter(searchTopicSmeAdapter);
                    ll_topic.setVisibility(View.VISIBLE);
                    sme_topic_search.setVisibility(View.VISIBLE);
                } else {
                    ll_topic.setVisibility(View.GONE);
                    sme_topic_search.setVisibility(View.GONE);
                }
                if (responseBody.getResultsSMEs().size() > 0) {
                    SearchTopicSmeProfileAdapter searchTopicSmeProfileAdapter = new SearchTopicSmeProfileAdapter(responseBody.getResultsSMEs(), ConnectScreenActivity.this);
                    sme_profile_search.removeAllViews();
                    sme_profile_search.setAdapter(searchTopicSmeProfileAdapter);
                    ll_sme.setVisibility(View.VISIBLE);
                    sme_profile_search.setVisibility(View.VISIBLE);
                } else {
                    ll_sme.setVisibility(View.GONE);
                    sme_profile_search.setVisibility(View.GONE);
                }
                if (responseBody.getResults().size() == 0 && responseBody.getResultsSMEs().size() == 0) {
                    ll_search_results_data.setVisibility(View.GONE);
                    no_sme_topic.setVisibility(View.VISIBLE);
                } else {
                    ll_search_results_data.setVisibility(View.VISIBLE);
                    no_sme_topic.setVisibility(View.GONE);
                }
            } else {
                DialogClass.createDAlertDialog(ConnectScreenActivity.this, getResources().getString(R.string.no_related_search), "tst", 100);
            }
            if (pg_dialog != null)
                pg_dialog.dismiss();
        }
    }

    /**
     * The errorMessage argument is not displayed. The user sees a generic server message instead.
     */
    @Override
    public void loadSearchFailureResult(String errorMessage) {
        DialogClass.createDAlertDialog(ConnectScreenActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
    }

    /**
     * The first back press closes the search panel and clears the box, which reruns the text
     * watcher with an empty string. Only a back press from the conversation panel finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (search_topic_sme_layout.getVisibility() == View.VISIBLE) {
            on_going_conversation_layout.setVisibility(View.VISIBLE);
            search_topic_sme_layout.setVisibility(View.GONE);
            tv_search.setText("");
        } else {
            finish();
        }
    }

    /**
     * Lists the stored preferred languages, each with a tick image whose visibility mirrors
     * membership in the activity's checkedLanguages. A tap edits that list directly.
     */
    private class CustomAdapterPrefeLang extends BaseAdapter {

        List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> languagesArrayList = new ArrayList<>();
        Context context;
        private boolean[] checked;

        public CustomAdapterPrefeLang(Context context, List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> arrayList) {
            this.languagesArrayList =arrayList;
            this.context=context;
        }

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.prefer_lang_dialog, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tick is reset first because convertView may be a recycled row that showed
            // another language's state.
            holder.checkBox.setVisibility(View.GONE);
            for (int j = 0; j < checkedLanguages.size(); j++) {
                // Compares as strings, so a language is ticked when the text of its id equals an
                // entry in checkedLanguages.
                if (checkedLanguages.get(j).equals(languagesArrayList.get(position).getLangId().toString())) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    break;
                }
            }
            holder.txtTitle.setText(languagesArrayList.get(position).getLangName());
            holder.checkBox.setTag(position);
            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With only one language, a tap does nothing. That single language cannot be
                    // unticked here, so the selection cannot become empty through this list.
                    if (languagesArrayList.size() > 1) {
                        // The tag was set to this row's position above. A tap adds the id when the
                        // tick was hidden and removes it when the tick was shown. remove takes the
                        // id object, so it deletes the first equal entry.
                        int tag = (int) finalHolder.checkBox.getTag();
                        if (tag == position) {
                            if (finalHolder.checkBox.getVisibility() == View.GONE) {
                                finalHolder.checkBox.setVisibility(View.VISIBLE);
                                checkedLanguages.add(languagesArrayList.get(tag).getLangId());

                            } else {
                                finalHolder.checkBox.setVisibility(View.GONE);
                                checkedLanguages.remove(languagesArrayList.get(tag).getLangId());

                            }
                        }
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView txtTitle;
            ImageView checkBox;
        }
    }

    /**
     * Lists the zone entries from shortFormList. The row at mSelectedItem gets the action color
     * and every other row gets the normal text color.
     */
    private class CustomAdapter extends BaseAdapter {

        ArrayList<String> zoneNames = new ArrayList<>();
        Context context;

        public CustomAdapter(Context context, ArrayList<String> arrayList) {
            this.zoneNames = arrayList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return zoneNames.size();
        }

        @Override
        public Object getItem(int position) {
            return zoneNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return zoneNames.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtTitle.setText(zoneNames.get(position));
            // Highlight the currently selected zone
            if (position == mSelectedItem) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.action));
            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.text_normal));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView txtTitle;
        }
    }

    /**
     * Shows the topic matches of an inline search. Tapping one starts ConnectScreenActivity again
     * with that topic's name and id.
     */
    private class SearchTopicSmeAdapter extends RecyclerView.Adapter<SearchTopicSmeAdapter.MyViewHolder> {
        private Activity context;
        private SearchResponsePayLoad searchResponsePayLoad;

        public SearchTopicSmeAdapter(SearchResponsePayLoad searchResponsePayLoad, Activity context) {
            this.context = context;
            this.searchResponsePayLoad = searchResponsePayLoad;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView searchListItem, searchListItemId;

            public MyViewHolder(View view) {
                super(view);
                searchListItem = (TextView) view.findViewById(R.id.searchListItem);
                searchListItemId = (TextView) view.findViewById(R.id.searchListItemId);
            }
        }


        @Override
        public SearchTopicSmeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_search_topic, parent, false);

            return new SearchTopicSmeAdapter.MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final SearchTopicSmeAdapter.MyViewHolder holder, final int position) {

            holder.searchListItem.setText("" + searchResponsePayLoad.getResults().get(position).getTopicName());
            // The id is written as text into a second view so the click handler can read it back
            // as the SEARCH_TOPIC_ID_VALUE extra, which onCreate parses as an int.
            holder.searchListItemId.setText("" + searchResponsePayLoad.getResults().get(position).getTopicId());
            holder.searchListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ConnectScreenActivity.this, ConnectScreenActivity.class);
                    in.putExtra("SEARCH_TOPIC_VALUE", holder.searchListItem.getText().toString().trim());
                    in.putExtra("SEARCH_TOPIC_ID_VALUE", holder.searchListItemId.getText().toString().trim());
                    startActivity(in);
                    // Clearing the box triggers the text watcher, which returns this screen to the
                    // conversation panel.
                    tv_search.setText("");
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchResponsePayLoad.getResults().size();
        }

        /**
         * Returning the position gives every row its own view type, so a holder is only reused for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Shows the people matches of an inline search with name and picture. Tapping a row opens that
     * person's referral profile.
     */
    private class SearchTopicSmeProfileAdapter extends RecyclerView.Adapter<SearchTopicSmeProfileAdapter.MyViewHolder> {
        private Activity context;
        private List<SearchResponsePayLoad.ResultsSME> searchsmeResponsePayLoad;

        public SearchTopicSmeProfileAdapter(List<SearchResponsePayLoad.ResultsSME> searchsmeResponsePayLoad, Activity context) {
            this.context = context;
            this.searchsmeResponsePayLoad = searchsmeResponsePayLoad;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_user_name;
            private ImageView profileImage;
            private LinearLayout profile_ll;

            public MyViewHolder(View view) {
                super(view);
                tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                profileImage = (ImageView) view.findViewById(R.id.profileImage);
                profile_ll = (LinearLayout) view.findViewById(R.id.profile_ll);
            }
        }


        @Override
        public SearchTopicSmeProfileAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_search_sme_adapter, parent, false);

            return new SearchTopicSmeProfileAdapter.MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final SearchTopicSmeProfileAdapter.MyViewHolder holder, final int position) {

            holder.tv_user_name.setText("" + searchsmeResponsePayLoad.get(position).getName());


            // When a file name is present, it is appended to BASE_URL under a fixed images path,
            // and a null name gives a bare scheme string instead. The placeholder and the error
            // image are both dp_default, so a row whose image cannot load shows the default
            // picture.
            String url = searchsmeResponsePayLoad.get(position).getProfileImage() != null ? ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + searchsmeResponsePayLoad.get(position).getProfileImage() : "http://";
            Picasso.with(ConnectScreenActivity.this).load(url).placeholder(R.drawable.dp_default).error(R.drawable.dp_default).into(holder.profileImage);

            holder.profile_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ReferralProfileActivity.class);
                    // The tapped row's abuId is passed as EXTRA_REFER_ID. The search box is then
                    // cleared, as in the topic adapter.
                    in.putExtra("EXTRA_REFER_ID", searchsmeResponsePayLoad.get(position).getAbuId());
                    context.startActivity(in);
                    tv_search.setText("");
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchsmeResponsePayLoad.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
