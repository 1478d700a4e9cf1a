/*
 * Lists people who can be added to a group chat but are not linked to the chosen topic, filtered
 * by zone and by the user's preferred languages. Typing a keyword of two or more characters sends
 * a search request. connectionAdapter re-filters the stored response and shows the result in a
 * RecyclerView, and the filter dialog feeds a zone code and language toggles back into that same
 * method. The done button either creates a new group dialog through ChatHelper and opens
 * MainChatActivity, or, when launched from "UsersListActivity", adds the selected users to the
 * passed QBChatDialog and then registers the conversation with the server. State is shared through
 * instance fields, two static lists, ApplicationContext.adviceGivens and the "CallData"
 * SharedPreferences.
 */
package com.melnevel.connect.abiConnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.managers.DialogsManager;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.melnevel.connect.home.HelpViewPager;
import com.melnevel.connect.profile.UserProfileServiceResponsePayLoad;
import com.melnevel.connect.slider.Slider;
import com.melnevel.connect.smecall.db.QbUsersDbManager;
import com.melnevel.connect.smecall.utils.PermissionsChecker;
import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.LastChatUpdateService;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The activity is also the item-click listener for the zone list inside the filter dialog, so
 * onItemClick below receives the taps on zone rows.
 */
public class NonTopicMembers extends SuperCompatActivity implements  AdapterView.OnItemClickListener {

    private RecyclerView rvConnect;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created only in connectionAdapter, so it stays null until the first search returns data. The
     * done button, addMemberToQbDailog and RegisterConversionId all read its selected reg ids.
     */
    private SelectNonTopicUsersAdapter mAdapter;
    Gson gson;
    private Button btnfilterContent;
    private LinearLayout no_sme;
    ListView customlistView;
    CustomAdapter customAdapter;
    private Button btn_search;
    private Button btn_non_topic_smes;

    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private ArrayList<Integer> images;
    private ImageView help_img;

    DialogsManager dialogsManager;
    private QBSystemMessagesManager systemMessagesManager;
    String selectedTopic;
    private TextView header_smes;
    private TextView slected_topic_name;
    private TextView toolbar_title;
    int selectedTopicId;
    TextView tv_done;
    private Toolbar toolbar;
    TextView tv_cancel;
    ImageView backButton;
    private ProgressDialog pg_dialog;
    private AutoCompleteTextView tv_search;
    private PermissionsChecker checker;
    /**
     * Language ids kept as strings. They are seeded in onCreate from the saved preference
     * languages and toggled by CustomAdapterPrefeLang rows. connectionAdapter tests users against
     * them.
     */
    private List<String> checkedLanguages;
    ListView lv_preference_lang;
    private FrameLayout fl_overlay;
    ObscuredSharedPreferences prefsData;
    /**
     * The last search response body. connectionAdapter re-filters it without a new request, so
     * choosing a zone in the filter dialog reuses these results.
     */
    GroupSearchSMEService responsePayLoad;
    /**
     * The list the adapter displays. connectionAdapter clears and refills it, and selected reg ids
     * are matched against it when members are added. It is static, so it is shared by every
     * instance of this activity and is re-created in onCreate.
     */
    public static List<GroupSearchSMEService.Datum> usersListFilteredwithLang;
    TextView close_tutorial_txt;

    FrameLayout notifFL;
    private static final String TAG = GroupSelectionActivity.class.getName();

    private static final String EXTRA_QB_DIALOG = "qb_dialog";
    /**
     * Non-null only when the activity is opened from "UsersListActivity" with a serialized dialog
     * extra. In that mode connectionAdapter drops users already present in
     * ApplicationContext.adviceGivens, and updateDialog changes this dialog.
     */
    private QBChatDialog qbChatDialog = null;
    EditText et_group_name;
    /**
     * Filled with numeric reg ids in groupNameDialog and passed to MainChatActivity by
     * createDialog once the group exists.
     */
    ArrayList<Integer> givenIds;
    String activity;
    /**
     * Intermediate list holding users after the zone and topic exclusion but before the
     * chat-availability and language checks.
     */
    public static List<GroupSearchSMEService.Datum> usersListFiltered = new ArrayList<>();
    private QbUsersDbManager dbManager;
    private ArrayList<String> topicName;
    private boolean clickedAdapter = false;
    private WebRtcSessionManager webRtcSessionManager;
    private QBUser currentUser;
    private ArrayList<QBUser> currentOpponentsList;
    ObscuredSharedPreferences prefsProfileData;

    ObscuredSharedPreferences osp;
    List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> preferenceLangList;
    /**
     * The zone code cut out of a shortFormList entry. Once set, search results are filtered by it
     * instead of the saved "zoneName".
     */
    private String selectedItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selection_group_users);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));

        }




        dialogsManager = new DialogsManager();
        // Pages for the help ViewPager; it holds one page here.
        images = new ArrayList<Integer>();
        images.add(R.drawable.help_nonsme_01);

        systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();
        // The static list is reset on each creation so results from an earlier instance are not
        // shown or matched against.
        usersListFilteredwithLang = new ArrayList<>();
        setupdrawerLayout();

         Slider slider = new Slider(this);
        LastChatUpdateService obj = new LastChatUpdateService(getApplicationContext());
        checkedLanguages = new ArrayList<String>();
        prefsData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", 0);
        osp = ObscuredSharedPreferences.getPrefs(NonTopicMembers.this, "LogInData", 0);
        gson=new Gson();
        // The saved preference languages are a JSON list. The loop below checks the parsed value
        // for null, e.g. when nothing was saved.
        String jsonPrefLang = prefsData.getString("PreferanceLangs", "");

        Type type1 = new TypeToken<List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages>>() {}.getType();
        preferenceLangList = gson.fromJson(jsonPrefLang, type1);

        // The null check sits in the loop condition, so a missing list gives zero iterations and
        // checkedLanguages stays empty. With an empty list, connectionAdapter keeps no user at
        // all.
        for(int i=0;preferenceLangList != null && i<preferenceLangList.size();i++){
            checkedLanguages.add(preferenceLangList.get(i).getLangId());
        }


        this.toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(this.toolbar);
        btnfilterContent = (Button) findViewById(R.id.btnfilter);
        btn_search = (Button) findViewById(R.id.search_btn);
        tv_search = (AutoCompleteTextView) findViewById(R.id.searchAc);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        slected_topic_name = (TextView) findViewById(R.id.slected_topic_name);
        header_smes = (TextView) findViewById(R.id.header_smes);
        close_tutorial_txt= (TextView) findViewById(R.id.close_tutorial_txt);
        // Closing the tutorial only hides the overlay; the pager stays set up and can be shown
        // again from the help icon.
        close_tutorial_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_overlay.setVisibility(View.GONE);
            }
        });
        header_smes.setText(getResources().getString(R.string.non_sme_header));
        toolbar_title.setText(getResources().getString(R.string.non_sme_toolbar_title));
        btn_non_topic_smes = (Button) findViewById(R.id.btn_non_topic_smes);
        rvConnect = (RecyclerView) findViewById(R.id.rvConnect);
        rvConnect.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        rvConnect.setLayoutManager(mLayoutManager);
        no_sme = (LinearLayout) findViewById(R.id.no_sme);

        backButton = (ImageView) findViewById(R.id.backButton);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        help_img = (ImageView) findViewById(R.id.help_img);
        fl_overlay = (FrameLayout) findViewById(R.id.fl_overlay);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HelpViewPager(this, images));
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);

        // The keyboard is hidden first so it does not cover the overlay, and the pager is reset to
        // its first page on each opening.
        help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                viewPager.setCurrentItem(0);
                fl_overlay.setVisibility(View.VISIBLE);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // At least one selected user is required. The choice between adding to an existing dialog
        // and creating a group rests on the button text matching "add" case-insensitively, and
        // that text comes from R.string.add when launched from UsersListActivity.
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAdapter != null && mAdapter.getSelectedUsers().size() > 0) {
                    if (tv_done.getText().toString().trim().equalsIgnoreCase("add")) {
                        addMemberToQbDailog();
                    } else {
                        groupNameDialog();
                    }
                } else {
                    DialogClass.createDAlertDialog(NonTopicMembers.this, getResources().getString(R.string.select_one_member), "tst", 100);

                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry an "activity" extra, because equalsIgnoreCase is called
        // on it directly and a null value would throw.
        Intent intent3 = getIntent();
        activity = intent3.getStringExtra("activity");

        if (activity.equalsIgnoreCase("UsersListActivity")) {
            // The cast assumes the extra under "qb_dialog" is a QBChatDialog. Without that extra,
            // qbChatDialog stays null even in this mode.
            qbChatDialog = (QBChatDialog) getIntent().getSerializableExtra(EXTRA_QB_DIALOG);
            tv_done.setText(getResources().getString(R.string.add));
        }

        btn_non_topic_smes.setVisibility(View.GONE);
        selectedTopic = intent3.getStringExtra("SEARCH_TOPIC_VALUE");
        // A missing topic id defaults to 0. That value is sent with each search and used to
        // exclude topic-linked users.
        selectedTopicId = intent3.getIntExtra("SEARCH_TOPIC_ID", 0);

        // The zone list is requested only when it has not been loaded yet. The filter button below
        // depends on it being non-null.
        if (shortFormList == null) {
            availableZoneService(NonTopicMembers.this);
        }


        // Without the zone list the filter dialog cannot be built, so a no-network alert is shown
        // instead.
        btnfilterContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortFormList != null) {
                    zoneCustomAlertDialog();
                } else {
                    DialogClass.createDAlertDialog(NonTopicMembers.this, getResources().getString(R.string.no_network), "tst", 100);
                }
            }
        });

        btn_non_topic_smes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(NonTopicMembers.this, NonTopicMembers.class);
                startActivity(intent1);
            }
        });

        initFields();
        checker = new PermissionsChecker(NonTopicMembers.this);
        // Every text change of two or more characters issues a new search request and shows
        // progress; shorter input sends nothing. For example, typing "abc" fires requests for "ab"
        // and then "abc".
        tv_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 1) {
                    AbiOwnersList(selectedTopicId, s.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged sees the text as it was before the edit. So the search button
                // hides once the old text was non-empty: typing the first character leaves it
                // visible, and the second hides it.
                if (tv_search.getText().toString().length() > 0) {
                    btn_search.setVisibility(View.GONE);
                } else {
                    btn_search.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });






    }




    /**
     * Builds QBUser objects for the selected users and appends their reg ids and names to the
     * arrays already stored in "CallData". Each selected user is also recorded as an AdviceGiven
     * in ApplicationContext.adviceGivens, and then updateDialog is called. The progress shown here
     * is dismissed only by later callbacks.
     */
    private void addMemberToQbDailog() {
        getProgress();

        ArrayList<QBUser> users = new ArrayList<>();

        SharedPreferences sharedPreferences = getSharedPreferences("CallData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        ArrayList<String> referralIds = new ArrayList<>();
        ArrayList<String> ownerName = new ArrayList<>();

        // The "[]" defaults make the parse yield empty arrays when nothing is stored. If either
        // string fails to parse, neither copy loop runs, and the later write replaces the stored
        // arrays with only the new entries.
        String jsonreferralIds = sharedPreferences.getString("referralId", "[]");
        String jsonownerName = sharedPreferences.getString("ownerName", "[]");




        try {
            JSONArray jsonArray1 = new JSONArray(jsonreferralIds);
            JSONArray jsonArray2 = new JSONArray(jsonownerName);


            for (int i = 0; i < jsonArray1.length(); i++) {
                referralIds.add(jsonArray1.getString(i));
            }

            for (int i = 0; i < jsonArray2.length(); i++) {
                ownerName.add(jsonArray2.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mAdapter != null) {
            // Each selected value is matched case-insensitively against the reg ids of the
            // displayed users. useridqb must be numeric, or Integer.parseInt throws and no update
            // is made.
            for (String value : mAdapter.getSelectedUsers()) {

                for (GroupSearchSMEService.Datum user : usersListFilteredwithLang) {
                    if (user.getRegId().equalsIgnoreCase(value)) {
                        ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();
                        adviceGiven.setAbuid(user.getAbid());
                        adviceGiven.setAdviceGivenId(user.getRegId());
                        adviceGiven.setCallAvailability(user.getCallAvailability());
                        adviceGiven.setChatAvailability(user.getChatAvailability());
                        adviceGiven.setEmail(user.getEmail());
                        adviceGiven.setName(user.getName());
                        adviceGiven.setUserIdQB(user.getUseridqb());
                        adviceGiven.setProfileImg(user.getProfileImage());
                        // Marks the member as added from outside the topic, matching the same flag
                        // set in groupNameDialog.
                        adviceGiven.setfTopic("n");
                        ApplicationContext.adviceGivens.add(adviceGiven);

                        QBUser qbUser = new QBUser();
                        qbUser.setId(Integer.parseInt(user.getUseridqb()));
                        users.add(qbUser);
                        referralIds.add(user.getRegId());
                        ownerName.add(user.getName());
                    }


                }
            }
        }


        // The merged arrays are written back with commit, which is synchronous, so they are stored
        // before updateDialog starts the network call.
        Gson gson = new Gson();
        editor.putString("referralId", gson.toJson(referralIds));
        editor.putString("ownerName", gson.toJson(ownerName));
        editor.commit();



        updateDialog(users);
    }


    /**
     * Builds a fresh Retrofit client on every call and posts the keyword and topic id. A
     * successful body with status "200" and data goes to connectionAdapter with the active zone;
     * otherwise the empty view is shown. Each keystroke call creates its own client and request.
     */
    public void AbiOwnersList(int selectedTopicId, String searchKey) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient.build());
        Retrofit retrofit = builder.build();
        RestAPI restAPI = retrofit.create(RestAPI.class);
        getProgress();
        osp.getString("regid", "");
        GroupSearchSmeRequest groupSearchSmeRequest = new GroupSearchSmeRequest();
        groupSearchSmeRequest.setKeyword(searchKey);
        groupSearchSmeRequest.setTopicID(String.valueOf(selectedTopicId));

        Call<GroupSearchSMEService> getgroupSearchSME = restAPI.searchGroupSMEService(groupSearchSmeRequest);
        getgroupSearchSME.enqueue(new retrofit2.Callback<GroupSearchSMEService>() {
            @Override
            public void onResponse(Call<GroupSearchSMEService> call, Response<GroupSearchSMEService> response) {


                // Only 404, 503 and 408 get an alert. Any other non-success code just dismisses
                // the progress and leaves the list unchanged.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);

                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                dismissProgress();
                if (response.isSuccessful()) {
                    dismissProgress();
                    // The header shows the topic name wrapped in quotes, e.g. "Tax" becomes
                    // "\"Tax\"".
                    slected_topic_name.setText("\"" + selectedTopic + "\"");

                    responsePayLoad = response.body();


                    try {
                        // The statusCode inside the body is a string separate from the HTTP code;
                        // only "200" leads to the list.
                        if (responsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            if (responsePayLoad.getData() != null && responsePayLoad.getData().size() != 0) {
                                no_sme.setVisibility(View.GONE);
                                rvConnect.setVisibility(View.VISIBLE);
                                // A zone picked in the filter dialog wins. Otherwise the saved
                                // "zoneName" is used, and "GLOBAL" when none is saved, which skips
                                // zone filtering altogether.
                                if (selectedItem != null && selectedItem.length() != 0) {
                                    connectionAdapter(selectedItem);
                                } else {
                                    String prefCheckZone = prefsData.getString("zoneName", "GLOBAL");
                                    connectionAdapter(prefCheckZone);
                                }

                            } else {
                                rvConnect.setVisibility(View.GONE);
                                no_sme.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rvConnect.setVisibility(View.GONE);
                            no_sme.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        rvConnect.setVisibility(View.GONE);
                        no_sme.setVisibility(View.VISIBLE);
                    } finally {
                        dismissProgress();
                    }

                }

            }

            @Override
            public void onFailure(Call<GroupSearchSMEService> call, Throwable t) {
                dismissProgress();

            }
        });


    }


    /**
     * Rebuilds the displayed list from responsePayLoad without a request, so both the search
     * callback and the filter dialog can call it. "GLOBAL" or "ALL" (any case) skip the zone test.
     * Every other value keeps only users whose zone text equals it. Both paths then drop
     * topic-linked users, keep chat-available users who share a checked language, and in add mode
     * remove existing members.
     */
    public void connectionAdapter(String selectedValue) {


        if (responsePayLoad != null && responsePayLoad.getData() != null) {

            if (!selectedValue.equalsIgnoreCase("GLOBAL") && !selectedValue.equalsIgnoreCase("ALL")) {
                int i, j;
                // Both static lists are cleared first so repeated calls do not pile up entries
                // from earlier filters.
                usersListFiltered.clear();
                usersListFilteredwithLang.clear();

                for (i = 0; i < responsePayLoad.getData().size(); i++) {
                    // Users with a null zone never match a specific zone; the comparison uses the
                    // zone's toString ignoring case.
                    if (responsePayLoad.getData().get(i).getZone() != null && responsePayLoad.getData().get(i).getZone().toString().equalsIgnoreCase(selectedValue)) {
                        usersListFiltered.add(responsePayLoad.getData().get(i));
                        // A user is added and then removed again if any of their topics equals
                        // selectedTopicId. For example, with selectedTopicId 7, a user with topics
                        // 3 and 7 is dropped, while one with topics 3 and 5 stays.
                        for (GroupSearchSMEService.TopicPojo topicPojo : responsePayLoad.getData().get(i).getTopicPojos()) {
                            if (topicPojo.getTopicId() == selectedTopicId) {
                                usersListFiltered.remove(responsePayLoad.getData().get(i));
                                break;
                            }
                        }

                    }
                }

                if (usersListFiltered.size() > 0) {
                    rvConnect.setVisibility(View.VISIBLE);
                    no_sme.setVisibility(View.GONE);
                    for (i = 0; i < usersListFiltered.size(); i++) {
                        GroupSearchSMEService.Datum user = usersListFiltered.get(i);

                        // Only users with chat availability "y" qualify. A user is kept when their
                        // main langId is checked, or else when any preferable language id, turned
                        // into a string, is checked. Example: checked ["2","5"], main langId "1",
                        // preferable ids 3 and 5 — kept at 5.
                        if (user.getChatAvailability().equalsIgnoreCase("y")) {
                            if (!checkedLanguages.contains(user.getLangId())) {
                                for (j = 0; j < user.getPreferableLanguages().size(); j++) {
                                    GroupSearchSMEService.PreferableLanguage selectedLang = usersListFiltered.get(i).getPreferableLanguages().get(j);

                                    if (checkedLanguages.contains(String.valueOf(selectedLang.getLangId()))) {
                                        usersListFilteredwithLang.add(user);
                                        break;
                                    }
                                }
                            } else {
                                usersListFilteredwithLang.add(user);
                            }
                        }
                    }

                    // In add mode, for each existing AdviceGiven at most one displayed user is
                    // removed: the first whose useridqb is null or equal to that member's, or
                    // whose chat availability is null or "n". The break right after remove ends
                    // the for-each before it can step over the changed list.
                    if (qbChatDialog!=null){
                        for (ConversationResponsePayLoad.AdviceGiven selectedUser:ApplicationContext.adviceGivens) {
                            for (GroupSearchSMEService.Datum dataUser : usersListFilteredwithLang) {
                                if (dataUser.getUseridqb() == null || dataUser.getUseridqb().equalsIgnoreCase(selectedUser.getUserIdQB()) || dataUser.getChatAvailability() == null
                                        || dataUser.getChatAvailability().equalsIgnoreCase("n")) {
                                    usersListFilteredwithLang.remove(dataUser);
                                    break;
                                }
                            }
                        }
                    }

                    // A new adapter is built over the same static list on every call.
                    mAdapter = new SelectNonTopicUsersAdapter(this, usersListFilteredwithLang);
                    rvConnect.setAdapter(mAdapter);


                    // The search hint shows the count left after all filters.
                    tv_search.setHint(getResources().getString(R.string.total_sme_hint) + " " + usersListFilteredwithLang.size());

                } else {
                    rvConnect.setVisibility(View.GONE);
                    no_sme.setVisibility(View.VISIBLE);
                }
            } else {
                // Same steps as the zone branch, without the zone test.
                usersListFiltered.clear();
                usersListFilteredwithLang.clear();

                for (int i = 0; i < responsePayLoad.getData().size(); i++) {
                    usersListFiltered.add(responsePayLoad.getData().get(i));
                    for (GroupSearchSMEService.TopicPojo topicPojo : responsePayLoad.getData().get(i).getTopicPojos()) {
                        if (topicPojo.getTopicId() == selectedTopicId) {
                            usersListFiltered.remove(responsePayLoad.getData().get(i));
                            break;
                        }
                    }
                }

                for (int i = 0; i < usersListFiltered.size(); i++) {

                    GroupSearchSMEService.Datum user = usersListFiltered.get(i);
                    if (user.getChatAvailability().equalsIgnoreCase("y")) {
                        if (!checkedLanguages.contains(user.getLangId())) {
                            for (int j = 0; j < user.getPreferableLanguages().size(); j++) {
                                GroupSearchSMEService.PreferableLanguage selectedLang =user.getPreferableLanguages().get(j);

                                if (checkedLanguages.contains(String.valueOf(selectedLang.getLangId()))) {
                                    usersListFilteredwithLang.add(user);
                                    break;
                                }
                            }
                        } else {
                            usersListFilteredwithLang.add(user);
                        }
                    }
                }
                  if (qbChatDialog!=null){
                      for (ConversationResponsePayLoad.AdviceGiven selectedUser:ApplicationContext.adviceGivens) {
                          for (GroupSearchSMEService.Datum dataUser : usersListFilteredwithLang) {
                              if (dataUser.getUseridqb() == null || dataUser.getUseridqb().equalsIgnoreCase(selectedUser.getUserIdQB()) || dataUser.getChatAvailability() == null
                                      || dataUser.getChatAvailability().equalsIgnoreCase("n")) {
                                  usersListFilteredwithLang.remove(dataUser);
                                  break;
                              }
                          }
                      }
                  }
                // Here the adapter is set first and visibility is then decided on the final,
                // language-filtered count.
                mAdapter = new SelectNonTopicUsersAdapter(this, usersListFilteredwithLang);
                rvConnect.setAdapter(mAdapter);
                tv_search.setHint(getResources().getString(R.string.total_sme_hint) + " " + usersListFilteredwithLang.size());


                if (usersListFilteredwithLang.size() > 0) {
                    rvConnect.setVisibility(View.VISIBLE);
                    no_sme.setVisibility(View.GONE);
                } else {
                    rvConnect.setVisibility(View.GONE);
                    no_sme.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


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
     * Shows zone labels in the filter dialog and highlights the row at mSelectedItem, which
     * onItemClick updates before asking for a redraw.
     */
    private class CustomAdapter extends BaseAdapter {

        ArrayList<String> zoneNames = new ArrayList<String>();

        // Intilize class variables
        Context context;

        public CustomAdapter(Context context, ArrayList<String> zoneNames1) {

            this.zoneNames = zoneNames1;
            this.context = context;

        }

        @Override
        public int getCount() {

            return this.zoneNames.size();
        }

        @Override
        public Object getItem(int position) {

            return zoneNames.get(position);
        }

        @Override
        public long getItemId(int position) {

            // indexOf returns the first match, so duplicate labels share the id of their first
            // occurrence.
            return zoneNames.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;

            // A recycled row keeps its ViewHolder in the tag, so the inflate and findViewById
            // calls happen once per row view.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.list_item, null);

                holder = new ViewHolder();

                holder.txtTitle = (TextView) convertView
                        .findViewById(R.id.lblListItem);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }


            holder.txtTitle.setText(zoneNames.get(position));

            // Because rows are recycled, both colours must be set on every bind; otherwise a
            // reused row could keep the highlight.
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
     * Shows the saved preference languages. The check icon is visible when a language's id is in
     * checkedLanguages. A tap toggles the icon and adds or removes the id in checkedLanguages
     * directly, and the change reaches the list the next time connectionAdapter runs.
     */
    private class CustomAdapterPrefeLang extends BaseAdapter {

        List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> languagesArrayList = new ArrayList<>();

        // Intilize class variables
        Context context;

        public CustomAdapterPrefeLang(Context context, List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> languagesArrayList) {

            this.languagesArrayList = languagesArrayList;
            this.context = context;

        }

        @Override
        public int getCount() {

            return this.languagesArrayList.size();
        }

        @Override
        public Object getItem(int position) {

            return languagesArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return languagesArrayList.indexOf(getItem(position));
        }

        private boolean[] checked;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.prefer_lang_dialog, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView
                        .findViewById(R.id.lblListItem);
                holder.checkBox = (ImageView) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is reset to hidden on every bind before the membership test, so a recycled
            // row does not keep an earlier row's checkmark.
            holder.checkBox.setVisibility(View.GONE);
            for (int i = 0; i < checkedLanguages.size(); i++) {

                // Ids are compared as strings, matching how checkedLanguages was filled from
                // getLangId in onCreate.
                if (checkedLanguages.get(i).equals(languagesArrayList.get(position).getLangId().toString())) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    break;
                }

            }

            holder.txtTitle.setText(languagesArrayList.get(position).getLangName());
            // Both the tag and the click listener are refreshed on every bind, so the tag read in
            // onClick matches the current position of a recycled row.
            holder.checkBox.setTag(position);


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int selectedPos = (int) holder.checkBox.getTag();

                    if (selectedPos == position) {
                        // The icon's visibility is the row's selection state: hidden means not
                        // chosen, so a tap adds the id, and otherwise it removes it.
                        if (holder.checkBox.getVisibility() == View.GONE) {
                            //row is not selected
                            holder.checkBox.setVisibility(View.VISIBLE);
                            checkedLanguages.add(languagesArrayList.get(selectedPos).getLangId());
                        } else {
                            holder.checkBox.setVisibility(View.GONE);
                            checkedLanguages.remove(languagesArrayList.get(selectedPos).getLangId());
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
     * Builds the filter dialog with a zone list and a language list, switched by two buttons. It
     * cannot be dismissed by tapping outside; Cancel just closes it, and OK applies the chosen
     * zone through connectionAdapter. Language toggles have already changed checkedLanguages by
     * the time either button is pressed.
     */
    private void zoneCustomAlertDialog() {
        final Dialog customDialog = new Dialog(NonTopicMembers.this);
        customDialog.setCancelable(false);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.filter_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window attributes are copied and then widened to full width and centred. They are
        // applied after setContentView and before show so the dialog opens at that size.
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        Button cancel = (Button) customDialog.findViewById(R.id.cancel);
        Button btn_ok = (Button) customDialog.findViewById(R.id.btn_ok);
        Button language_button = (Button) customDialog.findViewById(R.id.language_button);
        Button zone_fltr_button = (Button) customDialog.findViewById(R.id.zone_fltr_button);
        customlistView = (ListView) customDialog.findViewById(R.id.spinnerlist);
        lv_preference_lang = (ListView) customDialog.findViewById(R.id.lv_preference_lang);

        // The zone list is the first view; the language list is hidden until its button is
        // pressed.
        lv_preference_lang.setVisibility(View.GONE);
        language_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customlistView.setVisibility(View.GONE);
                lv_preference_lang.setVisibility(View.VISIBLE);
            }
        });
        zone_fltr_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customlistView.setVisibility(View.VISIBLE);
                lv_preference_lang.setVisibility(View.GONE);
            }
        });

        // The zone adapter is attached only when zones exist; an empty list leaves the list view
        // without an adapter.
        if (shortFormList.size() > 0) {
            customAdapter = new CustomAdapter(this, shortFormList);
            customlistView.setAdapter(customAdapter);
        }

        // The language button is shown only when saved languages exist.
        if (preferenceLangList != null && preferenceLangList.size() > 0) {
            CustomAdapterPrefeLang customAdapterPrefeLang = new CustomAdapterPrefeLang(this, preferenceLangList);
            lv_preference_lang.setAdapter(customAdapterPrefeLang);
            language_button.setVisibility(View.VISIBLE);

        } else {
            language_button.setVisibility(View.GONE);
        }


        customDialog.getWindow().setAttributes(layoutParams);
        customDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the text between the first "(" and the last character of the entry at
                // mSelectedItem, e.g. "Name (ABC)" gives "ABC". Without a "(" indexOf returns -1,
                // so the start becomes 0 and only the last character is dropped. mSelectedItem
                // must be a valid index into shortFormList.
                selectedItem = (shortFormList.get(mSelectedItem)).substring(shortFormList.get(mSelectedItem).indexOf("(") + 1, shortFormList.get(mSelectedItem).length() - 1);
                connectionAdapter(selectedItem);
                customDialog.dismiss();
                customDialog.cancel(); // dismissing the popup
            }
        });

        // Zone row taps go to this activity's onItemClick, which stores the position and the zone
        // code.
        customlistView.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Storing the position before notifyDataSetChanged makes getView highlight the new row.
        mSelectedItem = position;// change the highlighted position
        if (customAdapter != null && shortFormList.size() > 0) {
            customAdapter.notifyDataSetChanged();// redraw list view,
            // this will call getView() method
        }
        // Computed the same way as the OK button does. selectedItem is therefore already set when
        // a row is tapped, even if the dialog is then cancelled, and later searches filter by it.
        selectedItem = (shortFormList.get(position)).substring(shortFormList.get(position).indexOf("(") + 1, shortFormList.get(position).length() - 1);

    }

    /**
     * Asks for a group name. On OK with network, it assembles the members and writes the group
     * details to "CallData". The members are the current user first, then a QBUser for every
     * AdviceGiven in ApplicationContext.adviceGivens, newly selected users included. It then calls
     * createDialog. An empty name shows an alert and keeps the dialog open.
     */
    private void groupNameDialog() {
        final Dialog customDialog = new Dialog(NonTopicMembers.this);
        customDialog.setCancelable(true);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_group_name);
        // This second call overrides the setCancelable(true) above, so the dialog closes only
        // through its buttons.
        customDialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;


        Button btn_ok = (Button) customDialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) customDialog.findViewById(R.id.btn_cancel);
        // Stored in a field because createDialog reads the group name from this view later.
        et_group_name = (EditText) customDialog.findViewById(R.id.et_group_name);


        customDialog.getWindow().setAttributes(layoutParams);
        customDialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gr_name = et_group_name.getText().toString().trim();

                if (gr_name.length() == 0) {
                    DialogClass.createDAlertDialog(NonTopicMembers.this.getApplicationContext(), getResources().getString(R.string.enter_group_name), "tst", 100);
                } else {
                    if (checkInternet()) {
                        ArrayList<QBUser> users = new ArrayList<>();
                        ArrayList<String> referralIds = new ArrayList<>();
                        ArrayList<String> ownerName = new ArrayList<>();

                        // The current user is put first in the member list; their own AdviceGiven
                        // is added only after the loop below.
                        users.add(SharedPreferencesUtil.getQbUser());

                        givenIds = new ArrayList<>();


                        if (mAdapter != null) {
                            for (String value : mAdapter.getSelectedUsers()) {

                                for (GroupSearchSMEService.Datum user : usersListFilteredwithLang) {
                                    if (user.getRegId().equalsIgnoreCase(value)) {
                                        ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();
                                        adviceGiven.setAbuid(user.getAbid());
                                        adviceGiven.setAdviceGivenId(user.getRegId());
                                        adviceGiven.setCallAvailability(user.getCallAvailability());
                                        adviceGiven.setChatAvailability(user.getChatAvailability());
                                        adviceGiven.setEmail(user.getEmail());
                                        adviceGiven.setName(user.getName());
                                        adviceGiven.setUserIdQB(user.getUseridqb());
                                        adviceGiven.setProfileImg(user.getProfileImage());
                                        adviceGiven.setfTopic("n");
                                        adviceGiven.setPhoneNumber(user.getPhoneNumber());
                                        ApplicationContext.adviceGivens.add(adviceGiven);
                                    }
                                }
                            }
                        }

                        // This loop covers all of ApplicationContext.adviceGivens, not only the
                        // users just selected. userIdQB and adviceGivenId must be numeric, or
                        // parseInt throws before the dialog is created.
                        for (ConversationResponsePayLoad.AdviceGiven value : ApplicationContext.adviceGivens) {
                            QBUser qbUser = new QBUser();
                            qbUser.setId(Integer.parseInt(value.getUserIdQB()));
                            users.add(qbUser);
                            givenIds.add(Integer.parseInt(value.getAdviceGivenId()));

                            referralIds.add(value.getAdviceGivenId());
                            ownerName.add(value.getName());

                        }





                        // The creator's own entry is added after the loop so they appear once in
                        // users (from getQbUser) and are left out of givenIds, referralIds and
                        // ownerName.
                        ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();
                        ObscuredSharedPreferences prefsData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", 0);
                        ObscuredSharedPreferences prefsProfileData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", 0);

                        adviceGiven.setAbuid(prefsData.getString("abid", ""));
                        // The reg id falls back to "0" and the other login fields to "" when
                        // nothing is stored.
                        adviceGiven.setAdviceGivenId(prefsData.getString("regid", "0"));
                        adviceGiven.setCallAvailability("y");
                        adviceGiven.setChatAvailability("y");
                        adviceGiven.setName(prefsData.getString("name", ""));
                        adviceGiven.setUserIdQB(prefsData.getString("useridqb", ""));
                        adviceGiven.setProfileImg(prefsProfileData.getString("profile_image", "http://"));
                        adviceGiven.setEmail(prefsData.getString("email", ""));
                        adviceGiven.setfTopic("n");
                        ApplicationContext.adviceGivens.add(adviceGiven);



                        // RegisterConversionId later reads "groupName" from this store; the other
                        // keys are written here for readers elsewhere.
                        SharedPreferences sharedPreferences = getSharedPreferences("CallData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        Gson gson = new Gson();
                        editor.putString("referralId", gson.toJson(referralIds));
                        editor.putString("imageUrl", "http://");
                        editor.putString("topicId", String.valueOf(selectedTopicId));
                        editor.putString("topicName", selectedTopic);
                        editor.putString("ownerName", gson.toJson(ownerName));
                        editor.putString("groupName", gr_name);
                        editor.commit();

                        createDialog(users);
                    } else {
                        DialogClass.createDAlertDialog(NonTopicMembers.this, getResources().getString(R.string.no_network), "tst", 100);
                    }
                    // The dialog closes after a creation attempt or a no-network alert. The
                    // empty-name branch skips this, leaving the dialog open to retry.
                    customDialog.dismiss();
                    customDialog.cancel();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog.cancel();
            }
        });
    }

    /**
     * Must follow groupNameDialog, because the name is read from et_group_name. On success it
     * announces the new dialog through a system message. It then opens MainChatActivity with
     * request code 165, the new dialog id, givenIds and the topic. Progress is dismissed on both
     * outcomes.
     */
    public void createDialog(ArrayList<QBUser> selectedUsers) {
        getProgress();
        ChatHelper.getInstance().createDialogWithSelectedUsers(selectedUsers, et_group_name.getText().toString().trim(),
                new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle args) {
                        dialogsManager.sendSystemMessageAboutCreatingDialog(systemMessagesManager, dialog);
                        MainChatActivity.startForResult(NonTopicMembers.this, 165, dialog.getDialogId(), et_group_name.getText().toString().trim(), "open", "y", "n",
                                "http://", givenIds, "1", String.valueOf(selectedTopicId), selectedTopic,"0","","group","","");
                        dismissProgress();


                    }

                    @Override
                    public void onError(QBResponseException e) {
                        dismissProgress();
                        DialogClass.createDAlertDialog(getApplicationContext(), "" + getResources().getString(R.string.no_topic), "tst", 100);
                    }
                });
    }

    /**
     * The progress dialog is created once and reused. It is shown only when not already visible,
     * so quick repeated searches do not stack dialogs.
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
     * The response callbacks call this several times per response; the null check covers calls
     * made before any progress was created.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    // Adds the selected users to the existing chat dialog
    private void updateDialog(final ArrayList<QBUser> selectedUsers) {
        // On success the updated dialog replaces the stored one, users are reloaded, and the
        // conversation is registered. The progress from addMemberToQbDailog stays up until
        // RegisterConversionId's response or an error.
        ChatHelper.getInstance().updateDialogUsers(qbChatDialog, selectedUsers, "add", new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog updatedDialog, Bundle args) {

                // Replaced first so RegisterConversionId sends the updated dialog's id and last
                // message.
                qbChatDialog = updatedDialog;
                loadDialogUsers();

                RegisterConversionId();
            }

            @Override
            public void onError(QBResponseException e) {
                dismissProgress();

            }
        });
    }

    private void loadDialogUsers() {
        // The fetched users are not used on success; only an error dismisses the progress.
        ChatHelper.getInstance().getUsersFromDialog(qbChatDialog, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle params) {

            }

            @Override
            public void onError(QBResponseException e) {
                dismissProgress();

            }
        });
    }


    /**
     * Posts a conversation record to the server: dialog id, the asker's reg id, the selected reg
     * ids, status "open", last message, topic, start time and access "group". A body status of
     * "200" shows a toast and closes the activity. Other outcomes dismiss the progress and leave
     * the screen open.
     */
    public void RegisterConversionId() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient.build());
        Retrofit retrofit = builder.build();
        RestAPI restAPI = retrofit.create(RestAPI.class);
        String regid;
        SharedPreferences prefs = ObscuredSharedPreferences.getPrefs(this, "LogInData", 0);
        // The stored reg id must be numeric; the "" default would make Integer.parseInt throw
        // below.
        regid = prefs.getString("regid", "");

        SharedPreferences prefsData = getSharedPreferences("CallData", Context.MODE_PRIVATE);

        // The start time has minute precision in the device's default time zone.
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat formatter1 = new SimpleDateFormat(format);
        Date date = new Date();

        String dateTimeStamp = formatter1.format(date);


        // The selected reg ids are collected again by the same matching as addMemberToQbDailog, so
        // mAdapter's selection must still be intact when the update callback runs.
        ArrayList<InsertChatIdServiceReqPayLoad.AdviceGivenIds> adviceGivenIdsArrayList = new ArrayList<InsertChatIdServiceReqPayLoad.AdviceGivenIds>();
        if (mAdapter != null) {
            for (String value : mAdapter.getSelectedUsers()) {

                for (GroupSearchSMEService.Datum user : usersListFilteredwithLang) {
                    if (user.getRegId().equalsIgnoreCase(value)) {
                        InsertChatIdServiceReqPayLoad.AdviceGivenIds adviceGivenIds = new InsertChatIdServiceReqPayLoad.AdviceGivenIds();
                        adviceGivenIds.setAdvice_given_id(Integer.parseInt(user.getRegId()));
                        adviceGivenIdsArrayList.add(adviceGivenIds);
                    }

                }
            }
        }

        InsertChatIdServiceReqPayLoad insertChatIdServiceReqPayLoad = new InsertChatIdServiceReqPayLoad();
        // qbChatDialog must be non-null here; it holds the dialog just returned by updateDialog.
        insertChatIdServiceReqPayLoad.setConv_id(qbChatDialog.getDialogId());
        insertChatIdServiceReqPayLoad.setAdvice_asked_id(Integer.parseInt(regid));
        insertChatIdServiceReqPayLoad.setAdvice_given_id(adviceGivenIdsArrayList);
        insertChatIdServiceReqPayLoad.setConv_status("open");
        insertChatIdServiceReqPayLoad.setRecent_conv(qbChatDialog.getLastMessage());
        insertChatIdServiceReqPayLoad.setTopic_id(selectedTopicId);
        insertChatIdServiceReqPayLoad.setConv_start_time(dateTimeStamp);
        insertChatIdServiceReqPayLoad.setAccess("group");
        // Only groupNameDialog writes "groupName", so in the add path this is whatever was saved
        // last, or "" if nothing was saved.
        insertChatIdServiceReqPayLoad.setGroupName(prefsData.getString("groupName", ""));

        Gson gson1 = new Gson();
        String json1 = gson1.toJson(insertChatIdServiceReqPayLoad);

        Call<InserChatIdResponsePayLoad> conversationInsertCall = restAPI.getInserChatIdResultsPayLoadCall(insertChatIdServiceReqPayLoad);
        conversationInsertCall.enqueue(new retrofit2.Callback<InserChatIdResponsePayLoad>() {

            @Override
            public void onResponse(Call<InserChatIdResponsePayLoad> call, Response<InserChatIdResponsePayLoad> response) {

                // Status handling mirrors AbiOwnersList: alerts for 404, 503 and 408 only, then
                // the progress is dismissed.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);

                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);

                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                dismissProgress();
                if (response.isSuccessful()) {
                    InserChatIdResponsePayLoad finalResult = response.body();
                    try {


                        // finish runs only on a body status of "200"; an exception such as a null
                        // body is swallowed, and the screen stays open.
                        if (finalResult.getStatusCode().equalsIgnoreCase("200")) {


                            Toast.makeText(getApplicationContext(),"successfully added",Toast.LENGTH_SHORT).show();
                          finish();

                        }
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        dismissProgress();
                    }


                }

            }

            @Override
            public void onFailure(Call<InserChatIdResponsePayLoad> call, Throwable t) {
                dismissProgress();
            }
        });
    }


}
