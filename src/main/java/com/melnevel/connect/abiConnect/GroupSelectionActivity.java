/*
 * Lets the user pick people found for a topic and then either start a new group chat with them or
 * add them to an existing chat dialog. onCreate loads the saved language preferences, wires the
 * views and calls AbiOwnersList, which fetches the people for the topic and hands the response to
 * connectionAdapter; connectionAdapter filters it by zone and language into the static
 * usersListFilteredwithLang and binds a SelectUsersAdapter to it. The done button takes one of two
 * paths. In add mode it runs addMemberToQbDailog, then updateDialog, then loadDialogUsers and
 * RegisterConversionId. Otherwise it runs groupNameDialog, then createDialog, then
 * MainChatActivity. Both paths match the adapter's selected registration ids against
 * usersListFilteredwithLang, share ApplicationContext.adviceGivens and the "CallData" preferences,
 * and show one lazily created progress dialog.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * Also acts as the item click listener for the zone list in the filter dialog (wired in
 * zoneCustomAlertDialog), so the zone a user taps is recorded in onItemClick.
 */
public class GroupSelectionActivity extends SuperCompatActivity  implements  AdapterView.OnItemClickListener   {
    /**
     * Stays null unless the screen was opened with the activity extra "UsersListActivity", in
     * which case it holds the dialog passed in the intent. A non-null value makes
     * connectionAdapter drop existing members from the list, and updateDialog replaces it with the
     * dialog returned by the server.
     */
    private QBChatDialog qbChatDialog = null;
    private static final String EXTRA_QB_DIALOG = "qb_dialog";
    EditText et_group_name;
    /**
     * Static list shown by the adapter and searched by every selection handler through
     * registration id. onCreate gives it a new instance, and connectionAdapter clears and refills
     * that same instance, so the adapter and the handlers always look at the same records.
     */
    public static List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> usersListFilteredwithLang;
    /**
     * Intermediate list holding the records that passed the zone check, before the language rules
     * are applied; cleared at the start of every connectionAdapter call.
     */
    public static List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> usersListFiltered = new ArrayList<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos>();
    private static final String TAG = "com.melnevel.connect.abiConnect.GroupSelectionActivity";

    private QBUser currentUser;
    private ArrayList<QBUser> currentOpponentsList;
    private SelectUsersAdapter mAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout no_sme;
    /**
     * Last successful search response. connectionAdapter re-reads its data on every call, so
     * changing the zone or languages in the filter dialog refilters without a new network request.
     */
    SearchTopicResultResponsePayLoad responsePayLoad;

    private RecyclerView rvConnect;

    DialogsManager dialogsManager;
    private QBSystemMessagesManager systemMessagesManager;
    ListView lv_preference_lang;

    private Toolbar toolbar;
    private AutoCompleteTextView tv_search;

    private Button btn_non_topic_smes;
    private WebRtcSessionManager webRtcSessionManager;
    ListView customlistView;
    CustomAdapter customAdapter;


    public InsertChatIdServiceReqPayLoad insertChatIdServiceReqPayLoad = null;
    private PermissionsChecker checker;
    ImageView backButton;
    TextView tv_done, tv_cancel;
    String activity;


    private ViewPager viewPager;
    private ArrayList<Integer> images;
    private CirclePageIndicator circlePageIndicator;
    private FrameLayout fl_overlay;
    private Button btn_filter;
    private ImageView help_img;
    TextView close_tutorial_txt;
    private Button btn_search;
    private TextView slected_topic_name;
    private boolean clickedAdapter = false;
    String selectedTopic;
    int selectedTopicId;
    /**
     * Registration ids of the members chosen in groupNameDialog, converted to int, and passed on
     * to MainChatActivity by createDialog.
     */
    ArrayList<Integer> givenIds;
    Gson gson;
    ObscuredSharedPreferences osp;
    ObscuredSharedPreferences prefsData;
    ObscuredSharedPreferences prefsProfileData;
    FrameLayout notifFL;
    /**
     * Language ids, held as strings, seeded from the stored preference list and toggled from the
     * language list in the filter dialog. A record passes the language rule when its own language
     * id or any of its preferable language ids is in this list.
     */
    private List<String> checkedLanguages;
    private ArrayList<String> topicName;

    /**
     * Zone code cut out of the chosen zone row's text by onItemClick and by the filter dialog's OK
     * button.
     */
    private String selectedItem;

    List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> preferenceLangList;

    /**
     * Created on first use by getProgress and reused afterwards; dismissProgress ignores it while
     * it is still null.
     */
    private ProgressDialog pg_dialog;
    private QbUsersDbManager dbManager;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_group_users);

        // On Lollipop and later the window has to be flagged to draw the system bar backgrounds,
        // otherwise setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        dialogsManager = new DialogsManager();

        // The help pager shows a single page built from this one drawable.
        images = new ArrayList<>();
        images.add(R.drawable.help_group_01);

        systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();
        // A fresh static list for each creation of the screen, so records from an earlier instance
        // do not leak into this one's filter results.
        usersListFilteredwithLang = new ArrayList<>();

        setupdrawerLayout();
        new Slider(this);
        new LastChatUpdateService(getApplicationContext());

        checkedLanguages = new ArrayList<>();
        // "PROFILEIMG" holds the stored preferred languages and the zone name, while "LogInData"
        // (osp) holds the signed-in user's registration id used in the search request.
        prefsData = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                "PROFILEIMG", Context.MODE_PRIVATE);
        osp = ObscuredSharedPreferences.getPrefs(this,
                "LogInData", Context.MODE_PRIVATE);
        gson = new Gson();
        // The preferred languages are stored as a JSON array and parsed with Gson into typed
        // objects. The null check below covers the case where nothing usable is stored, which
        // leaves checkedLanguages empty.
        String json1 = prefsData.getString("PreferanceLangs", "");
        Type type1 = new TypeToken<List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages>>() {}.getType();
        preferenceLangList = gson.fromJson(json1, type1);
        if (preferenceLangList != null) {
            for (int i = 0; i < preferenceLangList.size(); i++) {
                checkedLanguages.add(preferenceLangList.get(i).getLangId());
            }
        }

        // Setup Action Bar
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);

        btn_filter=(Button)findViewById(R.id.btnfilter);
        btn_search=(Button)findViewById(R.id.search_btn);

        tv_search=(AutoCompleteTextView)findViewById(R.id.searchAc);
        slected_topic_name=(TextView) findViewById(R.id.slected_topic_name);
        btn_non_topic_smes=(Button) findViewById(R.id.btn_non_topic_smes);

        rvConnect = (RecyclerView) findViewById(R.id.rvConnect);

        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        rvConnect.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        rvConnect.setLayoutManager(mLayoutManager);
        no_sme=(LinearLayout) findViewById(R.id.no_sme);
        backButton=(ImageView)findViewById(R.id.backButton);
        tv_done=(TextView)findViewById(R.id.tv_done);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        close_tutorial_txt=(TextView)findViewById(R.id.close_tutorial_txt);
        close_tutorial_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the help overlay that help_img opened.
                fl_overlay.setVisibility(View.GONE);
            }
        });
        help_img=(ImageView) findViewById(R.id.help_img);
        fl_overlay=(FrameLayout)findViewById(R.id.fl_overlay);
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(new HelpViewPager(this,images));
        circlePageIndicator=(CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);

        help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden and the pager is reset to its first page so that each
                // opening of the overlay starts from the beginning.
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
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while no adapter exists, which is the case until the first
                // successful search has passed through connectionAdapter.
                if (mAdapter!=null) {
                    if (mAdapter.getSelectedUsers().size() > 0) {
                        // Add mode is recognised from the button text that is set further down
                        // when the screen opens from UsersListActivity. The resource text and the
                        // literal "add" must therefore agree, or the create-group path runs
                        // instead.
                        if(tv_done.getText().toString().trim().equalsIgnoreCase("add")){
                            addMemberToQbDailog();
                        }else {
                            groupNameDialog();
                        }

                    } else {
                        // Shown when the adapter exists but nobody has been selected.
                        DialogClass.createDAlertDialog(GroupSelectionActivity.this, getResources().getString(R.string.select_one_member), "tst", 100);
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent i=getIntent();
        // Callers must supply the "activity" extra; its value decides between add mode and
        // group-creation mode.
        activity=i.getStringExtra("activity");
        if (activity.equalsIgnoreCase("UsersListActivity")){
            qbChatDialog = (QBChatDialog) getIntent().getSerializableExtra(EXTRA_QB_DIALOG);
            tv_done.setText(getResources().getString(R.string.add));
        }

        // The topic name and id are forwarded to the search, the adapter, NonTopicMembers and the
        // chat screen. The id defaults to 0 when the extra is absent.
        selectedTopic=i.getStringExtra("SEARCH_TOPIC_VALUE");
        selectedTopicId= i.getIntExtra("SEARCH_TOPIC_ID",0);

        // The zone list is requested only when it is not already loaded. The filter button below
        // refuses to open the dialog while it is still null.
        if (shortFormList == null) {
            availableZoneService(GroupSelectionActivity.this);
        }
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shortFormList != null) {
                    //Call zone alert dialog
                    zoneCustomAlertDialog();
                }else {
                    DialogClass.createDAlertDialog(GroupSelectionActivity.this, getResources().getString(R.string.no_network), "tst", 100);
                }
            }
        });

        btn_non_topic_smes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every selected record is copied into ApplicationContext.adviceGivens before
                // NonTopicMembers opens, so the current picks carry over to that screen. Unlike
                // the add path, there is no duplicate check here.
                if (mAdapter!=null) {
                    for (String selectedUserRegId : mAdapter.getSelectedUsers()) {
                        for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos : GroupSelectionActivity.usersListFilteredwithLang) {
                            if (registrationTopicPojos.getRegId().equalsIgnoreCase(selectedUserRegId)) {
                                ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();
                                adviceGiven.setAbuid(registrationTopicPojos.getAbuid());
                                adviceGiven.setAdviceGivenId(registrationTopicPojos.getRegId());
                                adviceGiven.setCallAvailability(registrationTopicPojos.getCallAvailability());
                                adviceGiven.setChatAvailability(registrationTopicPojos.getChatAvailability());
                                adviceGiven.setEmail(registrationTopicPojos.getEmail());
                                adviceGiven.setName(registrationTopicPojos.getName());
                                adviceGiven.setUserIdQB(registrationTopicPojos.getUserIdQB());
                                adviceGiven.setProfileImg(registrationTopicPojos.getProfileImage());
                                adviceGiven.setfTopic(registrationTopicPojos.getfRegister());
                                ApplicationContext.adviceGivens.add(adviceGiven);
                            }
                        }
                    }
                }
                // The same mode, dialog and topic extras are forwarded so that NonTopicMembers can
                // carry on the same flow. finish() removes this screen from the back stack.
                Intent intent=new Intent(GroupSelectionActivity.this,NonTopicMembers.class);
                intent.putExtra(EXTRA_QB_DIALOG, qbChatDialog);
                intent.putExtra("activity",activity);
                intent.putExtra("SEARCH_TOPIC_ID",selectedTopicId);
                intent.putExtra("SEARCH_TOPIC_VALUE",selectedTopic);
                startActivity(intent);
                finish();
            }
        });

        initFields();
        checker = new PermissionsChecker(this);

        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

                // This runs before the edit is applied, so it sees the old text. Typing the first
                // letter leaves the search button visible (the old length was 0), and typing the
                // second letter hides it.
                if(tv_search.getText().toString().length()>0){
                    btn_search.setVisibility(View.GONE);
                }else {
                    btn_search.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

                if (mAdapter != null)
                {
                    // Filters the current adapter by the trimmed query after every change. Nothing
                    // happens before the first search result has created an adapter.
                    mAdapter.filter(tv_search.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        // Starts the network search for the topic. The list, the empty view and the hint are
        // filled in only when the response arrives.
        AbiOwnersList(selectedTopicId,selectedTopic);

    }

    /**
     * Add-mode path. It appends the selected people to the member and owner lists kept in
     * "CallData", records them in adviceGivens, and then asks the chat service to add them to
     * qbChatDialog.
     */
    private void addMemberToQbDailog(){

        // The progress dialog stays up until updateDialog fails, loadDialogUsers fails, or the
        // RegisterConversionId request ends.
        getProgress();
        ArrayList<QBUser> selectedUsers = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("CallData", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        ArrayList<String> advice_asked_id = new ArrayList<>();
        ArrayList<String> ownerNames = new ArrayList<>();

        // Both keys hold JSON arrays written by earlier runs and default to "[]". If parsing fails
        // partway, the lists keep whatever entries were read before the failure.
        String json = preferences.getString("referralId", "[]");
        String json1 = preferences.getString("ownerName", "[]");
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONArray jsonArray1 = new JSONArray(json1);
            for (int i = 0; i < jsonArray.length(); i++) {
                advice_asked_id.add(jsonArray.getString(i));
            }
            for (int i = 0; i < jsonArray1.length(); i++) {
                ownerNames.add(jsonArray1.getString(i));
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        if (mAdapter!=null) {
            // For each selected registration id, the whole filtered list is scanned with a
            // case-insensitive match, so two records sharing one id would both be added.
            for (String selectedUserRegId : mAdapter.getSelectedUsers()) {
                for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos : usersListFilteredwithLang) {
                    if (registrationTopicPojos.getRegId().equalsIgnoreCase(selectedUserRegId)) {
                        ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();
                        adviceGiven.setAbuid(registrationTopicPojos.getAbuid());
                        adviceGiven.setAdviceGivenId(registrationTopicPojos.getRegId());
                        adviceGiven.setCallAvailability(registrationTopicPojos.getCallAvailability());
                        adviceGiven.setChatAvailability(registrationTopicPojos.getChatAvailability());
                        adviceGiven.setEmail(registrationTopicPojos.getEmail());
                        adviceGiven.setName(registrationTopicPojos.getName());
                        adviceGiven.setUserIdQB(registrationTopicPojos.getUserIdQB());
                        adviceGiven.setProfileImg(registrationTopicPojos.getProfileImage());
                        adviceGiven.setfTopic(registrationTopicPojos.getfRegister());
                        // The duplicate check relies on AdviceGiven's equals, because each entry
                        // here is a new object.
                        if (!ApplicationContext.adviceGivens.contains(adviceGiven)) {
                            ApplicationContext.adviceGivens.add(adviceGiven);
                        }
                        QBUser selectedUser = new QBUser();
                        // The QuickBlox user id is stored as a string and parsed here, so a
                        // missing or non-numeric value throws NumberFormatException and stops the
                        // add.
                        selectedUser.setId(Integer.parseInt(registrationTopicPojos.getUserIdQB()));
                        selectedUsers.add(selectedUser);

                        // New ids and names are appended after the ones read from preferences. For
                        // example, a stored ["12"] plus a selected "15" is written back as
                        // ["12","15"].
                        advice_asked_id.add(registrationTopicPojos.getRegId());
                        ownerNames.add(registrationTopicPojos.getName());
                    }
                }
            }
        }
        Gson gson = new Gson();
        editor.putString("referralId", gson.toJson(advice_asked_id));
        editor.putString("ownerName", gson.toJson(ownerNames));
        // commit writes synchronously, so the updated arrays are on disk before the chat service
        // call starts.
        editor.commit();
        updateDialog(selectedUsers);

    }

    /**
     * Fetches the people registered for topic_id and, on success, hands the response to
     * connectionAdapter using the stored zone. topic_name is used only for the quoted heading.
     */
    public void AbiOwnersList( int topic_id, String topic_name) {
        // The connect timeout is one minute, the read timeout 30 seconds and the write timeout 15
        // seconds. A new client and Retrofit instance are built on every call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1,TimeUnit.MINUTES)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(15,TimeUnit.SECONDS).build();

        Retrofit retrofit= new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL).
                addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient)
                .build();
        RestAPI APIService = retrofit.create(RestAPI.class);

        getProgress();

        // The registration id comes from the "LogInData" preferences and falls back to an empty
        // string when the user's id is not stored.
        String regId = osp.getString("regid","");

        Call<SearchTopicResultResponsePayLoad> call = APIService.getSearchTopicResultsPayLoadCall(new SearchTopicResultReqPayLoad(topic_id,"0",regId));

         // Retrofit on Android delivers these callbacks on the main thread, which is why they can
         // update views directly.
         call.enqueue(new retrofit2.Callback<SearchTopicResultResponsePayLoad>() {
                    @Override
                    public void onResponse(Call<SearchTopicResultResponsePayLoad> call, Response<SearchTopicResultResponsePayLoad> response) {
                        // These three codes only raise an alert. None of them counts as
                        // successful, so the list-handling branch below is skipped for them.
                        if(response.code()==404){
                            DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404),"title",1000);
                        }else if(response.code()==503){
                            DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                        }else if(response.code()==408){
                            DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                        }
                        dismissProgress();
                        if (response.isSuccessful()) {
                            responsePayLoad = response.body();
                            dismissProgress();
                            // The topic name is shown wrapped in double quotes, for example "Tax"
                            // becomes "\"Tax\"".
                            slected_topic_name.setText("\""+topic_name+"\"");
                            responsePayLoad = response.body();
                           
                            try {
                                // The body carries its own status code as a string. Only "200"
                                // leads to a list; any other value shows the empty view.
                                if (responsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                                    Log.v("TAG","size :"+(responsePayLoad.getData()==null ? 0 : responsePayLoad.getData().getRegistrationTopicPojos().size()));
                                    // A null data block and an empty record list are treated
                                    // alike: the list is hidden and the empty view is shown.
                                    if (responsePayLoad.getData()==null || responsePayLoad.getData().getRegistrationTopicPojos().size()==0) {
                                        rvConnect.setVisibility(View.GONE);
                                        no_sme.setVisibility(View.VISIBLE);

                                    } else {
                                        no_sme.setVisibility(View.GONE);
                                        rvConnect.setVisibility(View.VISIBLE);

                                        // The raw, unfiltered records are also published through
                                        // ApplicationContext for use outside this screen.
                                        ApplicationContext.abiOwnersPojoForTopic=responsePayLoad.getData().getRegistrationTopicPojos();


                                        // The zone last saved in "PROFILEIMG" drives the first
                                        // filter, and "GLOBAL" (no zone filtering) is used when
                                        // none is stored.
                                        String zoneName = prefsData.getString("zoneName", "GLOBAL");

                                        connectionAdapter(zoneName);
                                    }

                                } else {
                                    rvConnect.setVisibility(View.GONE);
                                    no_sme.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            } finally {
                                dismissProgress();
                            }
                        }
                    }

                @Override
                public void onFailure(Call<SearchTopicResultResponsePayLoad> call, Throwable t) {

                    // On a network failure only the progress dialog is removed, and the screen
                    // keeps whatever list it had.
                    dismissProgress();

                }
            });
    }

    /**
     * Rebuilds the displayed list from responsePayLoad in three stages: a zone filter, then
     * language and availability rules, and then, in add mode, removal of people already in the
     * chat. A new adapter is bound to the result. It requires responsePayLoad with non-null data,
     * which its callers check first.
     */
    public void connectionAdapter(String zoneName){

        // "GLOBAL" and "ALL" both mean that every record passes the zone stage; any other value is
        // compared against each record's zone.
        if (zoneName.equalsIgnoreCase("GLOBAL") || zoneName.equalsIgnoreCase("ALL")) {
            usersListFiltered.clear();
            usersListFilteredwithLang.clear();

            for (int i = 0; i < responsePayLoad.getData().getRegistrationTopicPojos().size(); i++) {
                usersListFiltered.add(responsePayLoad.getData().getRegistrationTopicPojos().get(i));

            }
            for (int i = 0; i < usersListFiltered.size(); i++) {

                SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos = usersListFiltered.get(i);

                // Records with fRegister other than "y" pass without any check. Records with "y"
                // must have chat availability "y" and a matching language. For example, with
                // checkedLanguages ["1","3"], a record whose own language is "2" and whose
                // preferable languages are 2 and 3 is added when 3 is reached, and the break stops
                // it from being added twice.
                if (registrationTopicPojos.getfRegister().equalsIgnoreCase("y")) {
                    if (registrationTopicPojos.getChatAvailability().equalsIgnoreCase("y")) {

                        if (!checkedLanguages.contains(registrationTopicPojos.getLangId())) {

                            for (int k = 0; k < registrationTopicPojos.getPreferableLangPojoses().size(); k++) {

                                SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos.PreferableLangPojos preferableLangPojos = registrationTopicPojos.getPreferableLangPojoses().get(k);
                                if (checkedLanguages.contains(String.valueOf(preferableLangPojos.getLangId()))) {
                                    usersListFilteredwithLang.add(registrationTopicPojos);
                                    break;
                                }
                            }

                        } else {
                            usersListFilteredwithLang.add(registrationTopicPojos);
                        }

                    }
                }else
                {
                    // Records not registered for the topic are included whatever their language or
                    // chat availability.
                    usersListFilteredwithLang.add(registrationTopicPojos);
                }
            }
            // In add mode, each person already in ApplicationContext.adviceGivens removes one
            // record from the list. A record is skipped when it has a different QuickBlox id and
            // chat availability other than "n". The first record that has the same id, a null id,
            // or chat availability that is "n" or null is removed.
            if (qbChatDialog!=null) {
                for (ConversationResponsePayLoad.AdviceGiven adviceGiven : ApplicationContext.adviceGivens) {
                    for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos : usersListFilteredwithLang) {

                        if (registrationTopicPojos.getUserIdQB() != null && !registrationTopicPojos.getUserIdQB().equalsIgnoreCase(adviceGiven.getUserIdQB())
                                && registrationTopicPojos.getChatAvailability()!=null && !registrationTopicPojos.getChatAvailability().equalsIgnoreCase("n")) {
                            continue;
                        }
                        // The break right after remove is required: continuing the for-each over
                        // the list just modified would throw ConcurrentModificationException. It
                        // also limits each adviceGivens entry to one removal.
                        usersListFilteredwithLang.remove(registrationTopicPojos);
                        break;
                    }
                }
            }

            // A new adapter replaces the previous one on every refilter, so later getSelectedUsers
            // calls and search filtering act on this adapter.
            mAdapter = new SelectUsersAdapter(this, usersListFilteredwithLang,selectedTopic,selectedTopicId);
            rvConnect.setAdapter(mAdapter);
            // The hint shows the number of people after filtering, for example the hint text
            // followed by " 7" when seven remain.
            tv_search.setHint(getResources().getString(R.string.total_sme_hint)+" "+usersListFilteredwithLang.size());

            if (usersListFilteredwithLang.size() > 0) {
                rvConnect.setVisibility(View.VISIBLE);
                no_sme.setVisibility(View.GONE);
            } else {
                rvConnect.setVisibility(View.GONE);
                no_sme.setVisibility(View.VISIBLE);
            }
        } else {
            //apply zone filter
            usersListFiltered.clear();
            usersListFilteredwithLang.clear();

            for (int i = 0; i < responsePayLoad.getData().getRegistrationTopicPojos().size(); i++) {

                SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos zonePojos = responsePayLoad.getData().getRegistrationTopicPojos().get(i);
                // Records with a null zone are excluded, and the zone comparison ignores case.
                if (zonePojos.getZone() != null && zonePojos.getZone().toString().equalsIgnoreCase(zoneName)) {
                    usersListFiltered.add(zonePojos);
                }
            }

            // When no record is in the chosen zone, only the empty view is shown; the previous
            // adapter and hint stay in place.
            if (usersListFiltered.size() > 0) {
                rvConnect.setVisibility(View.VISIBLE);
                no_sme.setVisibility(View.GONE);

                for (int i = 0; i < usersListFiltered.size(); i++) {

                    SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos = usersListFiltered.get(i);

                    // Same language and availability rules as the GLOBAL branch, applied only to
                    // the records in the chosen zone.
                    if (registrationTopicPojos.getfRegister().equalsIgnoreCase("y")) {
                        if (registrationTopicPojos.getChatAvailability().equalsIgnoreCase("y")) {

                            if (!checkedLanguages.contains(registrationTopicPojos.getLangId())) {

                                for (int k = 0; k < registrationTopicPojos.getPreferableLangPojoses().size(); k++) {

                                    SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos.PreferableLangPojos preferableLangPojos = registrationTopicPojos.getPreferableLangPojoses().get(k);
                                    if (checkedLanguages.contains(String.valueOf(preferableLangPojos.getLangId()))) {
                                        usersListFilteredwithLang.add(registrationTopicPojos);
                                        break;
                                    }
                                }

                            } else {
                                usersListFilteredwithLang.add(registrationTopicPojos);
                            }

                        }
                    }else
                    {
                        usersListFilteredwithLang.add(registrationTopicPojos);
                    }
                }

                // Same removal of existing members as the GLOBAL branch, with the same need to
                // break after each remove.
                if (qbChatDialog!=null) {
                    for (ConversationResponsePayLoad.AdviceGiven adviceGiven : ApplicationContext.adviceGivens) {
                        for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos : usersListFilteredwithLang) {

                            if (registrationTopicPojos.getUserIdQB() != null && !registrationTopicPojos.getUserIdQB().equalsIgnoreCase(adviceGiven.getUserIdQB())
                                    && registrationTopicPojos.getChatAvailability()!=null && !registrationTopicPojos.getChatAvailability().equalsIgnoreCase("n")) {
                                continue;
                            }
                            usersListFilteredwithLang.remove(registrationTopicPojos);
                            break;
                        }
                    }
                }

                mAdapter = new SelectUsersAdapter(this, usersListFilteredwithLang,selectedTopic,selectedTopicId);
                rvConnect.setAdapter(mAdapter);
                tv_search.setHint(getResources().getString(R.string.total_sme_hint)+" "+usersListFilteredwithLang.size());
            } else {
                rvConnect.setVisibility(View.GONE);
                no_sme.setVisibility(View.VISIBLE);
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
     * Adapter for the preferred-language list in the filter dialog. A row's tick is shown when its
     * language id is in checkedLanguages, and tapping the row toggles that id in the shared list.
     */
    private class CustomAdapterPrefeLang extends BaseAdapter {

        private boolean[] checked;
        List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> languagesArrayList=new ArrayList<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages>();
        Context context;

        public CustomAdapterPrefeLang(Context context, List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> languagesArrayList) {
            this.languagesArrayList = languagesArrayList;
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
            // Returns the first index of an equal item, which equals position unless the list
            // holds equal duplicates.
            return languagesArrayList.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            //execution only when the list is first generated,otherwise mlist has been already created
            final ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.prefer_lang_dialog, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                holder.checkBox=(ImageView) convertView.findViewById(R.id.checkbox);

                if (convertView != null) {
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled, so the tick is reset to hidden before being re-derived from
            // checkedLanguages; otherwise a reused row could keep the previous language's tick.
            holder.checkBox.setVisibility(View.GONE);
            for (int i=0;i<checkedLanguages.size();i++){

                // The list holds strings while the row's id is compared through toString, so both
                // sides are compared as text.
                if (checkedLanguages.get(i).equals(languagesArrayList.get(position).getLangId().toString())){
                    holder.checkBox.setVisibility(View.VISIBLE);
                    break;
                }

            }
            holder.txtTitle.setText(languagesArrayList.get(position).getLangName());

            // The row position is stored on the tick view so that the click handler can read it
            // back.
            holder.checkBox.setTag(position);

            final ViewHolder finalHolder = holder;

            // Toggling changes checkedLanguages at once, even if the dialog is later cancelled.
            // The visible list is refiltered with the new languages only when OK calls
            // connectionAdapter.
            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    int pos = (Integer) finalHolder.checkBox.getTag();
                    if (pos == position) {
                        if (finalHolder.checkBox.getVisibility()==View.GONE) {
                            finalHolder.checkBox.setVisibility(View.VISIBLE);
                            checkedLanguages.add(languagesArrayList.get(pos).getLangId());
                        } else {
                            finalHolder.checkBox.setVisibility(View.GONE);
                            checkedLanguages.remove(languagesArrayList.get(pos).getLangId());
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
     * Adapter for the zone rows in the filter dialog. The row at mSelectedItem is drawn in the
     * action colour to mark the current choice.
     */
    private class CustomAdapter extends BaseAdapter {

        ArrayList<String> zoneNames=new ArrayList<String>();
        Context context;

        public CustomAdapter(Context context, ArrayList<String> zoneNames) {
            this.zoneNames = zoneNames;
            this.context=context;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            //execution only when the list is first generated,otherwise mlist has been already created
            final ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);

                if (convertView != null) {
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row's colour is set in both cases so that recycled rows do not keep an earlier
            // highlight.
            holder.txtTitle.setText(zoneNames.get(position));

            // Highlight the selected zone
            if(position == mSelectedItem) {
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
     * Builds and shows the filter dialog with two lists, zones and preferred languages, of which
     * one is visible at a time. Callers must ensure shortFormList is not null, which the filter
     * button checks.
     */
    private void zoneCustomAlertDialog() {
        final Dialog customdialog = new Dialog(this);
        // The dialog can be closed only through its cancel or OK buttons.
        customdialog.setCancelable(false);
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.setContentView(R.layout.filter_dialog);

        // The attributes are copied from the dialog window and widened to full width before being
        // applied below, after the content view has been set.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customdialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button cancel = (Button) customdialog.findViewById(R.id.cancel);
        Button btnOK = (Button) customdialog.findViewById(R.id.btn_ok);
        Button lang_filter_button = (Button) customdialog.findViewById(R.id.language_button);
        Button zone_name_button = (Button) customdialog.findViewById(R.id.zone_fltr_button);
        customlistView = (ListView) customdialog.findViewById(R.id.spinnerlist);
        lv_preference_lang = (ListView) customdialog.findViewById(R.id.lv_preference_lang);
        // The zone list is shown first; the two buttons switch which list is visible.
        lv_preference_lang.setVisibility(View.GONE);
        lang_filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customlistView.setVisibility(View.GONE);
                lv_preference_lang.setVisibility(View.VISIBLE);
            }
        });
        zone_name_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customlistView.setVisibility(View.VISIBLE);
                lv_preference_lang.setVisibility(View.GONE);
            }
        });

        if (shortFormList.size() > 0) {
            customAdapter = new CustomAdapter(this, shortFormList);
            customlistView.setAdapter(customAdapter);
        }

        // The language tab button is offered only when stored preferred languages exist.
        if (preferenceLangList!=null && preferenceLangList.size()>0) {
            CustomAdapterPrefeLang customAdapterPrefeLang=new CustomAdapterPrefeLang(GroupSelectionActivity.this,preferenceLangList);
            lv_preference_lang.setAdapter(customAdapterPrefeLang);
            lang_filter_button.setVisibility(View.VISIBLE);
        }else {
            lang_filter_button.setVisibility(View.GONE);
        }

        customdialog.getWindow().setAttributes(lp);
        customdialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customdialog.dismiss();
                customdialog.cancel();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refiltering needs the last search response. The zone code is cut from the text
                // between the first "(" and the final character. For example, a row reading
                // "Europe (EU)" yields "EU". Without a "(", indexOf gives -1 and the result is the
                // whole text minus its last character.
                if (responsePayLoad!=null && responsePayLoad.getData()!=null){
                    selectedItem=shortFormList.get(mSelectedItem).substring(
                            shortFormList.get(mSelectedItem).indexOf("(")+1,
                            shortFormList.get(mSelectedItem).length()-1);

                    // Reapplies both the zone code and the current checkedLanguages to the stored
                    // response; no new request is made.
                    connectionAdapter(selectedItem);
                }
                customdialog.dismiss();
                customdialog.cancel();
            }
        });

        customlistView.setOnItemClickListener(this);
    }

    /**
     * Called for taps on the zone list. It records the position so the OK button and the highlight
     * use it, and it redraws the rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedItem = position;
        if (customAdapter != null && shortFormList.size()>0) {
            customAdapter.notifyDataSetChanged();
        }

        // Extracts the zone code with the same rule as the OK button, so selectedItem matches the
        // highlighted row.
        selectedItem=shortFormList.get(position).substring(
                shortFormList.get(position).indexOf("(")+1,
                shortFormList.get(position).length()-1);
    }

    /**
     * Create-group path. It asks for a group name, collects the selected people plus the current
     * user, stores the group details in "CallData", and calls createDialog.
     */
    private void groupNameDialog() {
        final Dialog customdialog = new Dialog(this);
        customdialog.setCancelable(true);
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.setContentView(R.layout.alert_group_name);
        // The second setCancelable call overrides the first, so back presses and outside taps do
        // not close this dialog.
        customdialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customdialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button btnOK = (Button) customdialog.findViewById(R.id.btn_ok);
        Button cancel = (Button) customdialog.findViewById(R.id.btn_cancel);
        et_group_name = (EditText) customdialog.findViewById(R.id.et_group_name);

        customdialog.getWindow().setAttributes(lp);
        customdialog.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String groupName = et_group_name.getText().toString().trim();
                // An empty name only shows an alert. The dismiss calls sit in the else branch, so
                // the dialog stays open for another try.
                if (groupName.length()==0){
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.enter_group_name),"tst",100);
                }else {
                    if (checkInternet()) {
                        ArrayList<QBUser> selectedUsers = new ArrayList<>();
                        ArrayList<String> advice_asked_id = new ArrayList<>();
                        ArrayList<String> ownerNames = new ArrayList<>();
                        // The current user goes first in the member list, followed by each
                        // selected person.
                        selectedUsers.add(SharedPreferencesUtil.getQbUser());
                        givenIds=new ArrayList<>();
                        // adviceGivens is cleared so that it describes only the new group: the
                        // selected people, then the current user appended below.
                        ApplicationContext.adviceGivens.clear();
                        if (mAdapter!=null) {
                            for (String selectedUserRegId : mAdapter.getSelectedUsers()) {
                                for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos : usersListFilteredwithLang) {
                                    if (registrationTopicPojos.getRegId().equalsIgnoreCase(selectedUserRegId)) {
                                        ConversationResponsePayLoad.AdviceGiven adviceGiven=new ConversationResponsePayLoad.AdviceGiven();
                                        adviceGiven.setAbuid(registrationTopicPojos.getAbuid());
                                        adviceGiven.setAdviceGivenId(registrationTopicPojos.getRegId());
                                        adviceGiven.setCallAvailability(registrationTopicPojos.getCallAvailability());
                                        adviceGiven.setChatAvailability(registrationTopicPojos.getChatAvailability());
                                        adviceGiven.setEmail(registrationTopicPojos.getEmail());
                                        adviceGiven.setName(registrationTopicPojos.getName());
                                        adviceGiven.setUserIdQB(registrationTopicPojos.getUserIdQB());
                                        adviceGiven.setProfileImg(registrationTopicPojos.getProfileImage());
                                        adviceGiven.setfTopic(registrationTopicPojos.getfRegister());
                                        ApplicationContext.adviceGivens.add(adviceGiven);

                                        QBUser selectedUser = new QBUser();
                                        selectedUser.setId(Integer.parseInt(registrationTopicPojos.getUserIdQB()));
                                        selectedUsers.add(selectedUser);
                                        // Registration ids are parsed to int for the chat screen,
                                        // while the string forms are kept for the stored referral
                                        // list; a non-numeric id throws NumberFormatException.
                                        givenIds.add(Integer.parseInt(registrationTopicPojos.getRegId()));

                                        advice_asked_id.add(registrationTopicPojos.getRegId());
                                        ownerNames.add(registrationTopicPojos.getName());
                                    }
                                }
                            }
                        }

                        // The current user's own entry is built from the stored login and profile
                        // data, with both availabilities and fTopic fixed to "y".
                        ConversationResponsePayLoad.AdviceGiven adviceGiven = new ConversationResponsePayLoad.AdviceGiven();

                        final ObscuredSharedPreferences prefsData = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                                "LogInData", Context.MODE_PRIVATE);

                        final ObscuredSharedPreferences prefsProfileData = ObscuredSharedPreferences.getPrefs(getApplicationContext(),
                                "PROFILEIMG", Context.MODE_PRIVATE);

                        adviceGiven.setAbuid(prefsData.getString("abid", ""));
                        adviceGiven.setAdviceGivenId(prefsData.getString("regid", "0"));
                        adviceGiven.setCallAvailability("y");
                        adviceGiven.setChatAvailability("y");
                        adviceGiven.setName(prefsData.getString("name", ""));
                        adviceGiven.setUserIdQB(prefsData.getString("useridqb", ""));
                        adviceGiven.setProfileImg(prefsProfileData.getString("profile_image", "http://"));
                        adviceGiven.setEmail(prefsData.getString("email", ""));
                        adviceGiven.setfTopic("y");
                        ApplicationContext.adviceGivens.add(adviceGiven);
                        // These keys are read later: "groupName" is read by RegisterConversionId,
                        // and "referralId" and "ownerName" are extended by addMemberToQbDailog in
                        // later add-mode runs.
                        SharedPreferences preferences = getSharedPreferences("CallData", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        Gson gson = new Gson();
                        editor.putString("referralId", gson.toJson(advice_asked_id));
                        editor.putString("imageUrl", "http://");
                        editor.putString("topicId", String.valueOf(selectedTopicId));
                        editor.putString("topicName", selectedTopic);
                        editor.putString("ownerName", gson.toJson(ownerNames));
                        editor.putString("groupName", groupName);
                        editor.commit();

                        // createDialog reads the name again from et_group_name, which still holds
                        // the text after the dialog is dismissed.
                        createDialog(selectedUsers);
                    } else {
                        DialogClass.createDAlertDialog(GroupSelectionActivity.this, getResources().getString(R.string.no_network), "tst", 100);


                    }
                    customdialog.dismiss();
                    customdialog.cancel();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customdialog.dismiss();
                customdialog.cancel();
            }
        });
    }

    /**
     * Creates a chat dialog with the given users and the group name typed in groupNameDialog, so
     * et_group_name must already have been set by that method.
     */
    public void createDialog(ArrayList<QBUser> selectedUsers) {
        getProgress();
        ChatHelper.getInstance().createDialogWithSelectedUsers(
                selectedUsers,et_group_name.getText().toString().trim(),
                new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle args) {
                        // Other members are notified of the new dialog before the chat screen
                        // opens with request code 165, the topic details and givenIds.
                        dialogsManager.sendSystemMessageAboutCreatingDialog(systemMessagesManager, dialog);
                       MainChatActivity.startForResult(GroupSelectionActivity.this, 165, dialog.getDialogId(),
                                et_group_name.getText().toString().trim(),"open","y","n","http://",givenIds,"1",String.valueOf(selectedTopicId),selectedTopic,"0","","group","","");

                        dismissProgress();
                    }

                    @Override
                    public void onError(QBResponseException responseException) {
                        // On failure an alert is shown and the progress dialog is removed; the
                        // screen stays open.
                        DialogClass.createDAlertDialog(getApplicationContext(), "" + getResources().getString(R.string.no_topic), "tst", 100);
                        dismissProgress();

                    }
                }
        );
    }

    /**
     * Creates the shared progress dialog on first use and shows it only if it is not already
     * showing, so overlapping requests do not stack dialogs.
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
     * Dismisses the shared dialog if it has been created. The callbacks call this more than once
     * per response, and repeated calls do nothing further.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }

    }

    /**
     * Adds selectedUsers to qbChatDialog through the chat helper. On success it stores the updated
     * dialog, reloads its users and registers the conversation with the backend; on error it only
     * removes the progress dialog.
     */
    private void updateDialog(ArrayList<QBUser> selectedUsers) {



        ChatHelper.getInstance().updateDialogUsers(qbChatDialog, selectedUsers, "add", new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                // The returned dialog replaces the old one before RegisterConversionId reads its
                // id and last message.
                qbChatDialog=dialog;
                loadDialogUsers();
                RegisterConversionId();

            }

            @Override
            public void onError(QBResponseException responseException) {

                dismissProgress();
            }
        });


    }
    /**
     * Reloads the members of qbChatDialog. The success callback does nothing, and the progress
     * dialog is dismissed here only on error, leaving RegisterConversionId to close it on success.
     */
    private void loadDialogUsers() {
        ChatHelper.getInstance().getUsersFromDialog(qbChatDialog, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {

            }

            @Override
            public void onError(QBResponseException e) {

                dismissProgress();
            }
        });
    }

    /**
     * Reports the updated conversation to the backend: its id, the current user, each selected
     * member's registration id, the topic, a start time and the group name. It closes the screen
     * when the backend answers with status "200".
     */
    public void RegisterConversionId( ) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1,TimeUnit.MINUTES)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(15,TimeUnit.SECONDS).build();

        Retrofit retrofit= new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL).addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient)
                .build();
        RestAPI APIService = retrofit.create(RestAPI.class);

        // The current user's registration id is read from "LogInData" and parsed below; an empty
        // stored value throws NumberFormatException.
        String regId = ObscuredSharedPreferences.getPrefs(this,
                "LogInData", Context.MODE_PRIVATE).getString("regid","");

        SharedPreferences preferences=getSharedPreferences("CallData", MODE_PRIVATE);
        // Uses the device's default time zone and locale at minute precision; for example, five
        // past two in the afternoon appears as "14:05" after the date part.
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date());
        ArrayList<InsertChatIdServiceReqPayLoad.AdviceGivenIds> psl = new ArrayList<>();

        if (mAdapter!=null) {
            // Only the people selected on this screen are reported, not the members already in the
            // dialog.
            for (String selectedUserRegId : mAdapter.getSelectedUsers()) {
                for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos registrationTopicPojos : usersListFilteredwithLang) {
                    if (registrationTopicPojos.getRegId().equalsIgnoreCase(selectedUserRegId)) {

                        InsertChatIdServiceReqPayLoad.AdviceGivenIds adviceGivenIds = new InsertChatIdServiceReqPayLoad.AdviceGivenIds();

                        adviceGivenIds.setAdvice_given_id(Integer.parseInt(registrationTopicPojos.getRegId()));
                        psl.add(adviceGivenIds);
                    }
                }
            }
        }
        insertChatIdServiceReqPayLoad = new InsertChatIdServiceReqPayLoad();
        insertChatIdServiceReqPayLoad.setConv_id(qbChatDialog.getDialogId());
        insertChatIdServiceReqPayLoad.setAdvice_asked_id(Integer.parseInt(regId));
        insertChatIdServiceReqPayLoad.setAdvice_given_id(psl);
        insertChatIdServiceReqPayLoad.setConv_status("open");
        insertChatIdServiceReqPayLoad.setRecent_conv(qbChatDialog.getLastMessage());
        insertChatIdServiceReqPayLoad.setTopic_id(selectedTopicId);
        insertChatIdServiceReqPayLoad.setConv_start_time(date);
        insertChatIdServiceReqPayLoad.setAccess("group");
        // The group name is whatever was last committed to "CallData", because only
        // groupNameDialog writes this key.
        insertChatIdServiceReqPayLoad.setGroupName(preferences.getString("groupName",""));

        Gson gson = new Gson();
        String json = gson.toJson(insertChatIdServiceReqPayLoad);


        Call<InserChatIdResponsePayLoad> call = APIService.getInserChatIdResultsPayLoadCall(insertChatIdServiceReqPayLoad);

        call.enqueue(new retrofit2.Callback<InserChatIdResponsePayLoad>() {
            @Override
            public void onResponse(Call<InserChatIdResponsePayLoad> call, Response<InserChatIdResponsePayLoad> response) {
                if(response.code()==404){
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404),"title",1000);
                }else if(response.code()==503){
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                }else if(response.code()==408){
                    DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                }

                dismissProgress();
                if (response.isSuccessful()) {
                    InserChatIdResponsePayLoad inserChatIdResponsePayLoad = response.body();

                    try {
                        // finish() runs only for a body status of "200". Any other status, or an
                        // exception while reading the body, leaves the screen open.
                        if (inserChatIdResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            finish();
                        }
                    } catch (Exception e) {

                    } finally {
                        dismissProgress();
                    }
                }
            }

            @Override
            public void onFailure(Call<InserChatIdResponsePayLoad> call, Throwable t) {

                // On a network failure only the progress dialog is removed. The chat update has
                // already succeeded, so the dialog keeps its new members.
                dismissProgress();

            }
        });
    }

}
