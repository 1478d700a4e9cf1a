/*
 * Lists the owners of one selected topic, filtered by zone and by language, and lets the user
 * narrow the list by typing, change the zone and languages in a filter dialog, or start a group
 * chat for the topic. onCreate reads the topic, its id, the zone position and the checked language
 * ids from the launching intent, then calls connectionAdapter, which filters the shared
 * ApplicationContext.abiOwnersPojoForTopic list into usersListFilteredwithLang and shows it
 * through a fresh ConnectAdapter. The filter dialog edits mSelectedItem and checkedLanguages
 * directly; OK copies them into mPreviousSelectedPos and checkedPervoiusLanguages and refilters,
 * while Cancel restores them from those copies. The group chat button checks
 * ConnectScreenActivity.responsePayLoad for an open conversation on the same topic before opening
 * GroupSelectionActivity.
 */
package com.melnevel.connect.abiOwner;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBarDrawerToggle;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectAdapter;
import com.melnevel.connect.abiConnect.ConnectDataObject;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.abiConnect.GroupSelectionActivity;
import com.melnevel.connect.abiConnect.SearchTopicResultReqPayLoad;
import com.melnevel.connect.abiConnect.SearchTopicResultResponsePayLoad;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.profile.UserProfileServiceResponsePayLoad;
import com.melnevel.connect.slider.Slider;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SearchTopicUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Also handles taps in the filter dialog's zone list, which are routed here by
 * zoneCustomAlertDialog.
 */
public class OwnerscreenActivity extends SuperCompatActivity implements AdapterView.OnItemClickListener {
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button btn_filter, btn_group_caht, btn_search;
    /**
     * Replaced on every filter pass; stays null until connectionAdapter runs, which is why the
     * search watcher checks it before filtering.
     */
    ConnectAdapter mAdapter;
    private ProgressDialog pg_dialog;

    private CoordinatorLayout linearLayoutContentFrame;
    private AutoCompleteTextView tv_search;
    private LinearLayout no_sme;
    /**
     * Topic id from the intent, defaulting to 0; used both to match open conversations and as an
     * extra for GroupSelectionActivity.
     */
    private int selectedTopicId;
    private String selectedItem;
    private TextView slected_topic_name;
    ObscuredSharedPreferences prefsProfileData;

    CustomAdapter customAdapter;
    /**
     * Preferred languages read from stored JSON; decides whether the filter dialog offers a
     * language list at all.
     */
    List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> preferenceLangList;
    /**
     * Zone position being edited in the filter dialog; it is the row highlighted by CustomAdapter
     * and is indexed into shortFormList when OK is pressed.
     */
    private int mSelectedItem = -1;
    private boolean clickedAdapter = false;
    String selectedTopic;
    private ImageView backButton;
    /**
     * checkedLanguages is the working set the dialog edits and connectionAdapter filters by;
     * checkedPervoiusLanguages is the last committed copy used to undo a cancelled dialog.
     */
    private List<String> oldLanguages, checkedLanguages,checkedPervoiusLanguages;
    private String groupName = "";
    List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> usersListFiltered = new ArrayList<>();
    /**
     * The one list handed to each new ConnectAdapter; connectionAdapter clears and refills this
     * same object on every call.
     */
    List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> usersListFilteredwithLang = new ArrayList<>();
    ListView customlistView, lv_preference_lang;
    private int mSelectedItemVal=-1;
    private SearchTopicUtil searchTopicUtil;

    TextView selectedTopicTv;
    /**
     * Committed zone position; Cancel copies it back into mSelectedItem so an abandoned selection
     * is forgotten.
     */
    int mPreviousSelectedPos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_screen);


        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
       // Preferences under "PROFILEIMG" supply both the stored preferred languages and the initial
       // zone name.
       prefsProfileData = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE);
        selectedTopic = getIntent().getStringExtra("selected_topic");
        // selected_pos arrives as a string and is parsed, so the launching screen must pass a
        // numeric string under that key.
        mSelectedItemVal= Integer.parseInt(getIntent().getStringExtra("selected_pos"));
        // The language ids passed in here become the initial checked and committed language sets
        // further below.
        oldLanguages = getIntent().getStringArrayListExtra("selected_lang_array");
        selectedTopicId = getIntent().getIntExtra("selected_topic_id", 0);

        // setupdrawerLayout runs before the toggle is built because the toggle is constructed with
        // mDrawerLayout.
        setupdrawerLayout();
        new Slider(OwnerscreenActivity.this);
        // The zone service is requested only when no zone list is held yet; until shortFormList is
        // set the filter button does nothing.
        if (shortFormList == null) {
           availableZoneService(OwnerscreenActivity.this);
        }
        // The working and committed zone positions both start at the position passed in, so an
        // immediate Cancel keeps that zone.
        mSelectedItem = mSelectedItemVal;
       mPreviousSelectedPos= mSelectedItemVal;
        backButton = (ImageView) findViewById(R.id.backButton);
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        btn_group_caht = (Button) findViewById(R.id.btn_group_caht);
        no_sme = (LinearLayout) findViewById(R.id.no_sme);
        selectedTopicTv= (TextView) findViewById(R.id.selected_topic);

        selectedTopicTv.setText(selectedTopic);


        mDrawerToggle = new ActionBarDrawerToggle(OwnerscreenActivity.this, mDrawerLayout, toolbar, R.string.app_name,
                R.string.app_name) {


            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard when the drawer opens so it does not stay over the
                // drawer content.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().
                        getWindowToken(), 0);
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Slide and shrink the content along with the drawer
                float slideX = linearmLeftDrawer.getWidth() * slideOffset;
                // Scale falls linearly from 1 to 0.9 as the drawer opens; at slideOffset 0.5 it is
                // 1 - 0.1 * 0.5 = 0.95.
                float scaleval = 1 - (1 - 0.9f) * slideOffset;
                float scale = scaleval;
                if (Build.VERSION.SDK_INT >= 11) {
                    linearLayoutContentFrame.setTranslationX(slideX);
                    linearLayoutContentFrame.setScaleY(scale);
                    linearLayoutContentFrame.setScaleX(scale);
                }

            }
        };
checkedLanguages=new ArrayList<>();
checkedPervoiusLanguages=new ArrayList<>();
        Gson gson = new Gson();
        // Stored preferred languages are kept as a JSON array string and read back into typed
        // objects through a TypeToken.
        String jsonText = prefsProfileData.getString("PreferanceLangs", "");
        Type type = new TypeToken<List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages>>() {
        }.getType();
        preferenceLangList = gson.fromJson(jsonText, type);
        // fromJson can return null when nothing usable is stored; an empty list keeps the later
        // size checks and the dialog setup working.
        if (preferenceLangList == null) {
            preferenceLangList = new ArrayList<>();
        }


        for (int i = 0; i < preferenceLangList.size(); i++) {
            checkedLanguages.add(preferenceLangList.get(i).getLangId());
            checkedPervoiusLanguages.add(preferenceLangList.get(i).getLangId());
        }
        checkedLanguages.clear();
        checkedPervoiusLanguages.clear();

        // After this loop both language sets hold exactly the ids passed in the intent, in the
        // same order.
        for (int i = 0; i < oldLanguages.size(); i++) {
            checkedLanguages.add(oldLanguages.get(i));
            checkedPervoiusLanguages.add(oldLanguages.get(i));
        }

        tv_search = (AutoCompleteTextView) findViewById(R.id.searchAc);
        btn_search = (Button) findViewById(R.id.search_btn);
        btn_filter = (Button) findViewById(R.id.btnFilter);

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reads shortFormList directly, so it is only opened once a zone list
                // exists.
                if (shortFormList != null)
                    zoneCustomAlertDialog();
            }
        });
        slected_topic_name = (TextView) findViewById(R.id.slected_topic_name);
        recyclerView = (RecyclerView) findViewById(R.id.rvOwner);
        recyclerView.setHasFixedSize(true);

        //Set Layout Manager
        mLayoutManager = new LinearLayoutManager(OwnerscreenActivity.this);


        recyclerView.setLayoutManager(mLayoutManager);
        // The first listing uses the stored zone name, or GLOBAL when none is stored, which shows
        // owners from every zone.
        connectionAdapter(prefsProfileData.getString("zoneName", "GLOBAL"));
        // This runs after connectionAdapter, so the hint shows the number of owners that
        // connectionAdapter kept.
        tv_search.setHint(getResources().getString(R.string.total_sme_hint) + " " + usersListFilteredwithLang.size());

        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke using trimmed text, once mAdapter has been created
                // by connectionAdapter.
                if (mAdapter != null) {
                    mAdapter.filter(tv_search.getText().toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs before the edit is applied, so the length after the edit
                // is worked out from the replaced and inserted character counts.
                if (s.length() - count + after > 0) {

                    // Typing into an empty field gives 0 - 0 + 1 = 1, so the search button is
                    // hidden while text is present.
                    btn_search.setVisibility(View.GONE);
                } else {
                    // Deleting the last character gives 1 - 1 + 0 = 0, so the search button shows
                    // again.
                    btn_search.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btn_group_caht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMatched = false;
                // Scans the conversations held by ConnectScreenActivity for one on this topic
                // whose status is "open" in any case; the first match supplies the group name for
                // the warning.
                if(ConnectScreenActivity.responsePayLoad.getData().getConversationOutputPojos().size()>0){
                    for(SearchTopicResultResponsePayLoad.Data.ConversationPojos pojos:ConnectScreenActivity.responsePayLoad.getData().getConversationOutputPojos()){
                        if(pojos.getConvTopicId()==selectedTopicId && pojos.getConvStatus().equalsIgnoreCase("open")){
                            isMatched = true;
                            groupName = pojos.getGroupName();
                            break;
                        }
                    }
                }

                // An open group for the topic blocks creating another one; the user only sees a
                // warning.
                if(isMatched){
                    groupExistsDialog();
                }else {

                    // The shared adviceGivens list is emptied before GroupSelectionActivity
                    // starts, and the extras tell it which screen and topic launched it.
                    ApplicationContext.adviceGivens.clear();
                    Intent intent=new Intent(OwnerscreenActivity.this, GroupSelectionActivity.class);
                    intent.putExtra("activity","OwnerscreenActivity");
                    intent.putExtra("SEARCH_TOPIC_ID",selectedTopicId);
                    intent.putExtra("SEARCH_TOPIC_VALUE",selectedTopic);
                    startActivity(intent);
                }
            }
        });

    }
    private void groupExistsDialog(){
        final Dialog Dialog = new Dialog(OwnerscreenActivity.this);
        Dialog.setCancelable(true);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.alert_delete_members);
        // This second call replaces the earlier setCancelable(true), so back presses and outside
        // taps do not close the dialog; only the OK button does.
        Dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.CENTER;
        TextView alertTitle = (TextView) Dialog.findViewById(R.id.alert_title);
        TextView alertbody = (TextView) Dialog.findViewById(R.id.alert_body);
        // The message wraps the existing group name in single quotes between two string resources.
        alertbody.setText(getResources().getString(R.string.exist_group_alert_first) + " '" + groupName + "' " + getResources().getString(R.string.exist_group_alert_second));

        alertTitle.setText(getResources().getString(R.string.alert_group_exists));
       final Button btn_ok = (Button) Dialog.findViewById(R.id.btn_ok);
        btn_ok.setText(getResources().getString(R.string.ok));
        final Button btn_cancel = (Button) Dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText(getResources().getString(R.string.cancel));
        // The cancel button is hidden, so OK is the only way out of this one-button alert.
        btn_cancel.setVisibility(View.GONE);
        Dialog.getWindow().setAttributes(lp);
        Dialog.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss closes the dialog; cancel also fires any cancel listener, of which none
                // is set here.
                Dialog.dismiss();
                Dialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
                Dialog.cancel();

            }
        });
        

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private ArrayList<ConnectDataObject> getDataSet() {
        ArrayList results = new ArrayList<ConnectDataObject>();
        for (int index = 0; index < 30; index++) {
            ConnectDataObject obj = new ConnectDataObject("" + getApplicationContext().getResources().getString(R.string.profile_name),
                    "" + getApplicationContext().getResources().getString(R.string.rated_txt));
            results.add(index, obj);
        }
        return results;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    private void AbiOwnersList(int id) {
        // Each call builds its own client with a one minute connect timeout, a thirty second read
        // timeout and a fifteen second write timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        //building retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();


        RestAPI api = retrofit.create(RestAPI.class);
        getProgress();


        // The request carries the given topic id and the string "0"; enqueue runs it off the main
        // thread and delivers the result to the callback.
        Call<SearchTopicResultResponsePayLoad> call = api.getSearchTopicResultsPayLoadCall(new SearchTopicResultReqPayLoad(id, "0"));
        call.enqueue(new retrofit2.Callback<SearchTopicResultResponsePayLoad>() {
            @Override
            public void onResponse(Call<SearchTopicResultResponsePayLoad> call, Response<SearchTopicResultResponsePayLoad> response) {

                // Status codes 404, 503 and 408 each get their own alert text; other failing codes
                // show nothing here.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                // Only 2xx responses are read; the body's own statusCode must then also equal
                // "200" before the list is shown.
                if (response.isSuccessful()) {
                    SearchTopicResultResponsePayLoad topicServicePayLoad = response.body();

                    try {
                        if (topicServicePayLoad.getStatusCode().equalsIgnoreCase("200")) {

                            Log.v("TAG", "size :" + topicServicePayLoad.getData().getRegistrationTopicPojos().size());
                            // Reading the first registration entry throws on an empty list, and
                            // that exception lands in the catch below, so no adapter is set.
                            Log.v("TAG", "getTopicPojos size :" + topicServicePayLoad.getData().getRegistrationTopicPojos().get(0).getTopicPojos().size());

                            // On success the RecyclerView shows the server's owner list directly,
                            // without the zone and language filtering of connectionAdapter.
                            mAdapter = new ConnectAdapter(OwnerscreenActivity.this, topicServicePayLoad.getData().getRegistrationTopicPojos(),selectedTopic,selectedTopicId);
                            recyclerView.setAdapter(mAdapter);
                        }
                    } catch (Exception e) {

                    } finally {
                        // The finally block closes the progress dialog whether the body parsed or
                        // threw.
                        dismissProgress();
                    }

                }
            }

            @Override
            public void onFailure(Call<SearchTopicResultResponsePayLoad> call, Throwable t) {
                // Network errors and conversion failures arrive here and only close the progress
                // dialog.
                dismissProgress();
            }
        });
    }

    /**
     * The dialog is created once and reused; the isShowing check stops repeated calls from showing
     * it again while visible.
     */
    private void getProgress() {

        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);

        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    private void dismissProgress() {

        if (pg_dialog != null) {
            pg_dialog.dismiss();

        }

    }

    /**
     * Builds the filter dialog with a zone list and an optional language list; the two buttons
     * switch which list is visible, starting with zones.
     */
    private void zoneCustomAlertDialog() {
        final Dialog Dialog = new Dialog(OwnerscreenActivity.this);
        Dialog.setCancelable(false);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.filter_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;


        final Button btn_cancel = (Button) Dialog.findViewById(R.id.cancel);
        final Button btn_ok = (Button) Dialog.findViewById(R.id.btn_ok);
        final Button btnprefeLang = (Button) Dialog.findViewById(R.id.language_button);
        final Button btnzoneFilter = (Button) Dialog.findViewById(R.id.zone_fltr_button);
        customlistView = (ListView) Dialog.findViewById(R.id.spinnerlist);
        lv_preference_lang = (ListView) Dialog.findViewById(R.id.lv_preference_lang);
        lv_preference_lang.setVisibility(View.GONE);

        btnprefeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customlistView.setVisibility(View.GONE);
                lv_preference_lang.setVisibility(View.VISIBLE);

            }
        });
        btnzoneFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customlistView.setVisibility(View.VISIBLE);
                lv_preference_lang.setVisibility(View.GONE);

            }
        });

        // An empty zone list leaves the zone ListView without an adapter.
        if (shortFormList.size() > 0) {
            customAdapter = new CustomAdapter(this, shortFormList);
            customlistView.setAdapter(customAdapter);

        }

        // The language tab is offered only when the user has stored preferred languages.
        if (preferenceLangList != null && preferenceLangList.size() > 0) {
            CustomAdapterPrefeLang customAdapterPrefeLang = new CustomAdapterPrefeLang(this, preferenceLangList);
            lv_preference_lang.setAdapter(customAdapterPrefeLang);
            btnprefeLang.setVisibility(View.VISIBLE);
        } else {
            btnprefeLang.setVisibility(View.GONE);

        }
        Dialog.getWindow().setAttributes(lp);
        Dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops everything changed in the dialog by restoring the zone position and
                // the checked languages from their committed copies.
                mSelectedItem=mPreviousSelectedPos;
                checkedLanguages.clear();
                for(int i=0;i<checkedPervoiusLanguages.size();i++){
                    checkedLanguages.add(checkedPervoiusLanguages.get(i));
                }
                Dialog.dismiss();
                Dialog.cancel();

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no shared owner list there is nothing to filter, so OK just closes the
                // dialog.
                if (ApplicationContext.abiOwnersPojoForTopic != null) {
                    // At least one language must stay checked; otherwise an alert is shown and the
                    // dialog stays open with the edits kept.
                    if (checkedLanguages.size() != 0) {
                        checkedPervoiusLanguages.clear();
                        for(int i=0;i<checkedLanguages.size();i++){
                            checkedPervoiusLanguages.add(checkedLanguages.get(i));
                        }
                        mPreviousSelectedPos=mSelectedItem;
                        // Zone entries end with a code in parentheses; the text from after the
                        // first "(" to before the last character is taken, so "West (WZ)" gives
                        // "WZ".
                        selectedItem = shortFormList.get(mSelectedItem).substring(
                                shortFormList.get(mSelectedItem).indexOf("(") + 1,
                                shortFormList.get(mSelectedItem).length() - 1);
                        // Committed state is saved before refiltering, so a later Cancel reverts
                        // to this zone and these languages.
                        connectionAdapter(selectedItem);
                        Dialog.dismiss();
                        Dialog.cancel();
                    } else {
                        DialogClass.createDAlertDialog(OwnerscreenActivity.this, "Please select " + getResources().getString(R.string.atleast_one_lang), "tst", 100);

                    }
                } else {
                    Dialog.dismiss();
                    Dialog.cancel();

                }

            }
        });


        // Zone taps go to onItemClick below, which updates the highlighted row.
        customlistView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the working position changes here; nothing is filtered until OK is pressed.
        mSelectedItem = position;
        customAdapter.notifyDataSetChanged();
        // Uses the same parenthesis extraction as the OK handler, which recomputes it from
        // mSelectedItem anyway.
        selectedItem = shortFormList.get(position).substring(
                shortFormList.get(position).indexOf("(") + 1,
                shortFormList.get(position).length() - 1);

    }

    /**
     * Shows zone names and colours the row at mSelectedItem with the action colour and every other
     * row with the normal text colour.
     */
    private class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> zoneNames = new ArrayList();

        public CustomAdapter(Context ctx, ArrayList<String> names) {
            this.zoneNames = names;
            this.context = ctx;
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
            // The id is the first index holding an equal name, so duplicate names share the id of
            // their first occurrence.
            return zoneNames.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row keeps its holder in the view tag, so the title view is looked up only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            holder.txtTitle.setText(zoneNames.get(position));
            // Because rows are recycled, the colour is set on both branches; a reused row would
            // otherwise keep the highlight of its previous position.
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
     * Shows preferred languages and marks each one whose id is in checkedLanguages; tapping a row
     * adds or removes that id.
     */
    private class CustomAdapterPrefeLang extends BaseAdapter {
        Context context;
        List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> languagesArrayList = new ArrayList<>();
        private boolean[] checked;

        public CustomAdapterPrefeLang(Context ctx, List<UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages> names) {
            this.languagesArrayList = names;
            this.context = ctx;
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
            ViewHolder holder = null;
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.prefer_lang_dialog, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.lblListItem);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            final ViewHolder finalHolder = holder;
            // The mark is reset first so a recycled row does not keep the state of the language it
            // showed before.
            holder.checkBox.setVisibility(View.GONE);
            for(int i=0;i<checkedLanguages.size();i++) {
                // Ids are compared as strings against the language's id, so "3" in
                // checkedLanguages marks the language whose id prints as 3.
                if(checkedLanguages.get(i).equals(languagesArrayList.get(position).getLangId().toString()))
                {   holder.checkBox.setVisibility(View.VISIBLE);
                    break;
                }
            }

            holder.txtTitle.setText(languagesArrayList.get(position).getLangName());

            holder.checkBox.setTag(Integer.valueOf(position));

            // Toggles the language; the last remaining language cannot be toggled
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With only one preferred language the row cannot be toggled, so that language
                    // stays as it was.
                    if (  languagesArrayList.size() > 1) {
                    int dk = (Integer) finalHolder.checkBox.getTag();
                    if (dk == position) {
                        if(finalHolder.checkBox.getVisibility() == View.GONE) {
                            finalHolder.checkBox.setVisibility(View.VISIBLE);
                            // The mark's visibility doubles as the checked state; adding here lets
                            // connectionAdapter see the language once OK is pressed.
                            checkedLanguages.add(languagesArrayList.get(dk).getLangId());

                        }else {
                            finalHolder.checkBox.setVisibility(View.GONE);
                            // remove(Object) drops the first equal id from checkedLanguages.
                            checkedLanguages.remove(languagesArrayList.get(dk).getLangId());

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

    // Shows the owners of the given zone (or all for GLOBAL/ALL); registered ones only
    // when their primary or a preferred language is among the checked languages
    public void connectionAdapter(String zoneName) {
        // Working copy of the owners considered for the current zone before the language check.
        List<SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos> dummylist = new ArrayList<>();
        // GLOBAL and ALL, in any case, skip the zone check and consider every owner in the shared
        // list.
        if (zoneName.equalsIgnoreCase("GLOBAL") || zoneName.equalsIgnoreCase("ALL")) {
            dummylist.clear();
            usersListFilteredwithLang.clear();
            for (int k = 0; k < ApplicationContext.abiOwnersPojoForTopic.size(); k++) {
                dummylist.add(ApplicationContext.abiOwnersPojoForTopic.get(k));
            }
            for (int s = 0; s < dummylist.size(); s++) {
                SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos temp = dummylist.get(s);

                // Owners whose fRegister is not "y" are always kept; only registered owners go
                // through the language check.
                if (temp.getfRegister().equalsIgnoreCase("y")) {


                    // A registered owner is kept when its main language id is checked; otherwise
                    // its preferable languages are tried.
                    if (!checkedLanguages.contains(temp.getLangId())) {
                        for (int i = 0; i < temp.getPreferableLangPojoses().size(); i++) {
                            SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos.PreferableLangPojos preferableLangPojos = temp.getPreferableLangPojoses().get(i);
                            // The first checked preferable language keeps the owner and stops the
                            // search, so it is added once; e.g. main "1" and preferables 3 and 2
                            // with "2" checked is kept through the second entry.
                            if (checkedLanguages.contains(String.valueOf(preferableLangPojos.getLangId()))) {
                                usersListFilteredwithLang.add(temp);
                                break;
                            }
                        }

                    }
                    else{
                        usersListFilteredwithLang.add(temp);
                    }
                } else {
                    usersListFilteredwithLang.add(temp);
                }

            }


            // A new adapter is built over the refilled list on every call, so any text already
            // typed in the search box is not reapplied.
            mAdapter = new ConnectAdapter(OwnerscreenActivity.this, usersListFilteredwithLang,selectedTopic,selectedTopicId);
            recyclerView.setAdapter(mAdapter);

            // The group chat button shows only when at least one kept owner is registered; with no
            // owners the empty view replaces the list.
            if (usersListFilteredwithLang.size() > 0) {
                boolean isFRegister = false;
                for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos temp : usersListFilteredwithLang) {
                    if (temp.getfRegister().equalsIgnoreCase("y")) {
                        isFRegister = true;
                        break;
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                no_sme.setVisibility(View.GONE);
                if(isFRegister) {

                    btn_group_caht.setVisibility(View.VISIBLE);
                }else{
                    btn_group_caht.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                no_sme.setVisibility(View.VISIBLE);
                btn_group_caht.setVisibility(View.GONE);
            }
            // The hint ends with the number of kept owners, e.g. the hint text followed by " 4".
            tv_search.setHint(getResources().getString(R.string.total_sme_hint) + " " + usersListFilteredwithLang.size());


        } else {
            // The same filter as above, except owners are first limited to those whose zone
            // matches zoneName.
            dummylist.clear();
            usersListFilteredwithLang.clear();


            for (int k = 0; k < ApplicationContext.abiOwnersPojoForTopic.size(); k++) {
                // Owners with no zone are skipped, and zones match zoneName ignoring case.
                if (ApplicationContext.abiOwnersPojoForTopic.get(k).getZone() != null) {
                    if (ApplicationContext.abiOwnersPojoForTopic.get(k).getZone().toString().equalsIgnoreCase(zoneName)) {
                        dummylist.add(ApplicationContext.abiOwnersPojoForTopic.get(k));
                    }
                }

            }
            // When no owner is in the zone, the adapter is not replaced and only visibility and
            // the hint change below.
            if (dummylist.size() > 0) {

                for (int s = 0; s < dummylist.size(); s++) {
                    SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos temp = dummylist.get(s);


                    if (temp.getfRegister().equalsIgnoreCase("y")) {


                        if (!checkedLanguages.contains(temp.getLangId())) {
                            for (int i = 0; i < temp.getPreferableLangPojoses().size(); i++) {
                                SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos.PreferableLangPojos preferableLangPojos = temp.getPreferableLangPojoses().get(i);
                                if (checkedLanguages.contains(String.valueOf(preferableLangPojos.getLangId()))) {
                                    usersListFilteredwithLang.add(temp);
                                    break;
                                }
                            }

                        }
                        else{
                            usersListFilteredwithLang.add(temp);
                        }
                    }
                    else {
                        usersListFilteredwithLang.add(temp);
                    }


                }

                // Same display rules as the GLOBAL branch: list with count, and the group chat
                // button only when a registered owner is kept.
                mAdapter = new ConnectAdapter(OwnerscreenActivity.this, usersListFilteredwithLang,selectedTopic,selectedTopicId);
                recyclerView.setAdapter(mAdapter);
                if (usersListFilteredwithLang.size() > 0) {
                    boolean isFRegister = false;
                    for (SearchTopicResultResponsePayLoad.Data.RegistrationTopicPojos temp : usersListFilteredwithLang) {
                        if (temp.getfRegister().equalsIgnoreCase("y")) {
                            isFRegister = true;
                            break;
                        }
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    no_sme.setVisibility(View.GONE);
                    if(isFRegister) {

                        btn_group_caht.setVisibility(View.VISIBLE);
                    }else{
                        btn_group_caht.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_sme.setVisibility(View.VISIBLE);
                    btn_group_caht.setVisibility(View.GONE);
                }
                tv_search.setHint(getResources().getString(R.string.total_sme_hint) + " " + usersListFilteredwithLang.size());

            }
            else if ( usersListFilteredwithLang.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    no_sme.setVisibility(View.GONE);

                btn_group_caht.setVisibility(View.GONE);
                tv_search.setHint(getResources().getString(R.string.total_sme_hint) + " " + usersListFilteredwithLang.size());

            }else {
                // The list was cleared above, so with no owners in the zone the empty view shows
                // and the hint ends in 0.
                recyclerView.setVisibility(View.GONE);
                no_sme.setVisibility(View.VISIBLE);
                btn_group_caht.setVisibility(View.GONE);
                tv_search.setHint(getResources().getString(R.string.total_sme_hint) + " " + usersListFilteredwithLang.size());

            }
        }


    }

}
