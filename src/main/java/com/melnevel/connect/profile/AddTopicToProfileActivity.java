/*
 * Runs a screen for adding a topic, with a rating, a short resume and certificates, to a user
 * profile, or for editing an existing topic. It has three modes: profile add, registration add and
 * update, chosen by which static starter was called. The starters store their arguments in static
 * fields before launching, and onCreate reads those fields to fill the form and pick which views
 * show. Certificate names typed into the second field are searched on the server, and picked
 * results move from searchedCertificateMap into certificateListMap and appear in the recycler list
 * as name-status strings. Adding queues a request in the shared
 * ApplicationContext.userTopicAddServiceRequestPayLoads list and posts that whole list, while
 * updating and certificate deletion each post their own request built from the form and
 * profileTopicDetailspojo.
 */
package com.melnevel.connect.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.certificate.AddCertificateAdapter;
import com.melnevel.connect.certificate.CertificateRequestPojo;
import com.melnevel.connect.certificate.CertificateResponsePojo;
import com.melnevel.connect.certificate.CustomHashMap;
import com.melnevel.connect.certificate.DeleteCertificateRequestPojo;
import com.melnevel.connect.certificate.DeleteCertificateResponsePojo;
import com.melnevel.connect.certificate.ListOfCertificates;
import com.melnevel.connect.certificate.RetrofitCallBack;
import com.melnevel.connect.certificate.RetrofitSingleton;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SearchTopicUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Acts as its own click handler, as the ListOfCertificates search target the certificate
 * TextWatcher calls through getCertificatesList, and as the DeleteCertificate receiver handed to
 * AddCertificateAdapter.
 */
public class AddTopicToProfileActivity extends SuperCompatActivity implements View.OnClickListener, ListOfCertificates, DeleteCertificate {

    private static final String TAG = "AddTopicToProfileActivity";
    /**
     * Static so the value chosen by a starter is still there when onCreate runs; true makes
     * onCreate show the edit layout and makes btn_add send an update instead of an add.
     */
    private static boolean updateScreen;
    /**
     * Holds "addNewTopicFromReg" in registration mode and "" otherwise; it is compared
     * case-insensitively throughout and is still set when this screen restarts itself during
     * registration.
     */
    private static String addTopicFromRegistration = "";
    /**
     * Static profile id copied into each add request; it hides the superclass field that the
     * delete request reads through super.abuId.
     */
    private static String abuId;

    /**
     * Topic being edited, set only by the third starter; onCreate, the update request and
     * certificate deletion all read it.
     */
    public static UserProfileServiceResponsePayLoad.ProfileRequestData.ProfileTopicDetails profileTopicDetailspojo;
    Toolbar toolbar;

    Button btnAddTopic, btnCancel;
    RestAPI restAPI;
    CoordinatorLayout linearLayoutContentFrame;
    /**
     * Certificates attached to the topic, keyed by certificate id and read by index through
     * getEntry; every add or update request copies its entries.
     */
    CustomHashMap<Integer, String> certificateListMap;
    /**
     * Every id and name shown in search results; this class only ever adds to it, so it grows
     * across searches and lets a picked name be mapped back to its id.
     */
    CustomHashMap<Integer, String> searchedCertificateMap;
    AutoCompleteTextView selectTopicTextView, selectCertificateTextView;
    private LinearLayout ll_search, ll_rating, ll_added_date;
    RecyclerView topic_certificates_list;
    Button add_more_topics;
    TextView tvRegistration, profile_name, add_topic_label, profile_date, tv_resume, addTopic_resumeTxt;
    RatingBar dialog_rating;
    ImageView img_add, add_certificate_img;
    List<String> certificateList;
    /**
     * Display strings for the recycler list in the form name-status, for example "Java-pending"
     * for one added here; onSuccessfulCertList checks these to hide certificates already on the
     * topic.
     */
    List<String> addedCertificateList;
    RecyclerView.Adapter<AddCertificateAdapter.DataHolder> addCertificateAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * True from a dropdown pick until the pick is added or the field is cleared; it stops new
     * searches and marks a certificate that was picked but not yet added.
     */
    private boolean clickedAdapter = false;
    private boolean clickedAdapterTopicSearch = false;
    ImageView backButton;
    /**
     * Rating kept as text from RatingBar.getRating, so three stars becomes "3.0"; it stays "0"
     * until the bar changes, and the add checks treat "0" as no rating.
     */
    String ratedValue = "0";

    /**
     * Profile add mode: empties the shared request queue and clears the registration flag so only
     * this topic gets sent; updateScreen comes from the caller.
     */
    public static void startActivityToAddTopic(Context context, String abuId, boolean updateScreen) {
        ApplicationContext.userTopicAddServiceRequestPayLoads.clear();
        addTopicFromRegistration = "";
        AddTopicToProfileActivity.abuId = "";
        AddTopicToProfileActivity.abuId = abuId;
        AddTopicToProfileActivity.updateScreen = updateScreen;
        context.startActivity(new Intent(context, AddTopicToProfileActivity.class));
    }

    /**
     * Registration mode: leaves the shared queue, updateScreen and profileTopicDetailspojo as they
     * are, so topics queued earlier in the registration flow stay pending.
     */
    public static void startActivityToAddTopic(Context context, String addTopicFromRegistration, String abuId) {
        AddTopicToProfileActivity.addTopicFromRegistration = "";
        AddTopicToProfileActivity.abuId = "";
        AddTopicToProfileActivity.addTopicFromRegistration = addTopicFromRegistration;
        AddTopicToProfileActivity.abuId = abuId;
        context.startActivity(new Intent(context, AddTopicToProfileActivity.class));
    }

    /**
     * Edit mode for an existing topic: empties the queue, clears abuId and the registration flag,
     * and stores the topic for onCreate to read.
     */
    public static void startActivityToAddTopic(Context context, UserProfileServiceResponsePayLoad.ProfileRequestData.ProfileTopicDetails pojo, boolean updateScreen) {
        ApplicationContext.userTopicAddServiceRequestPayLoads.clear();
        addTopicFromRegistration = "";
        abuId = "";
        profileTopicDetailspojo = pojo;
        AddTopicToProfileActivity.updateScreen = updateScreen;
        context.startActivity(new Intent(context, AddTopicToProfileActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtopic_screen);
        // Both maps are new for each instance, so a restarted registration screen starts with no
        // certificates while the queued requests stay in ApplicationContext.
        certificateListMap = new CustomHashMap<>();
        searchedCertificateMap = new CustomHashMap<>();
        // setStatusBarColor exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colour the status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }


        if (addedCertificateList == null) {
            addedCertificateList = new ArrayList<>();
        }

        // to populate list for update functionality
        if (updateScreen && profileTopicDetailspojo != null && profileTopicDetailspojo.getCertificatesOutputPojos().size() > 0) {
            for (int i = 0; i < profileTopicDetailspojo.getCertificatesOutputPojos().size(); i++) {
                // Skips a name-status string already listed, so two certificates with the same
                // name and status show once; the map put below is keyed by id, so a repeated id
                // just overwrites its name.
                if (!addedCertificateList.contains(profileTopicDetailspojo.getCertificatesOutputPojos().get(i).getCertificateName() + "-" +
                        profileTopicDetailspojo.getCertificatesOutputPojos().get(i).getCertificateStatus().toLowerCase()))
                    addedCertificateList.add(profileTopicDetailspojo.getCertificatesOutputPojos().get(i).getCertificateName() + "-" +
                            profileTopicDetailspojo.getCertificatesOutputPojos().get(i).getCertificateStatus().toLowerCase());
                certificateListMap.put(profileTopicDetailspojo.getCertificatesOutputPojos().get(i).getCertificateId(),
                        profileTopicDetailspojo.getCertificatesOutputPojos().get(i).getCertificateName());
            }
        }


        clickedAdapter = false;

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        profile_name = (TextView) findViewById(R.id.profile_name);
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        btnAddTopic = (Button) findViewById(R.id.btn_add);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvRegistration = (TextView) findViewById(R.id.tvRegistration);
        add_more_topics = (Button) findViewById(R.id.btn_add_more_topics);
        btnAddTopic.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_rating = (LinearLayout) findViewById(R.id.ll_rating);
        ll_added_date = (LinearLayout) findViewById(R.id.ll_added_date);
        topic_certificates_list = (RecyclerView) findViewById(R.id.topic_certificates_list);

        // Set certificate list layout manager
        topic_certificates_list.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        topic_certificates_list.setLayoutManager(mLayoutManager);

        addTopic_resumeTxt = (TextView) findViewById(R.id.addTopic_resumeTxt);
        add_topic_label = (TextView) findViewById(R.id.add_topic_label);
        profile_date = (TextView) findViewById(R.id.profile_date);
        tv_resume = (TextView) findViewById(R.id.tv_resume);
        dialog_rating = (RatingBar) findViewById(R.id.dialog_rating);
        dialog_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Fires for programmatic changes as well as user ones, so setRating during the
                // edit load and the reset after queuing a registration topic also rewrite
                // ratedValue.
                ratedValue = String.valueOf(ratingBar.getRating());
            }
        });
        add_certificate_img = (ImageView) findViewById(R.id.add_certificate_img);
        add_certificate_img.setOnClickListener(this);

        selectTopicTextView = (AutoCompleteTextView) findViewById(R.id.addET);
        selectCertificateTextView = (AutoCompleteTextView) findViewById(R.id.auto_complete_cert_list);
        img_add = (ImageView) findViewById(R.id.img_add);

        // Suggestions drop down only after three typed characters, while the certificate watcher
        // below already starts a search at two.
        selectTopicTextView.setThreshold(3);
        selectTopicTextView.setTextColor(Color.BLACK);

        selectCertificateTextView.setThreshold(3);
        selectCertificateTextView.setTextColor(Color.BLACK);

        SearchTopicUtil searchTopicUtil = new SearchTopicUtil();
        // Hands the topic field to SearchTopicUtil, which gets the CMS base URL rather than the
        // BASE_URL used by the other requests here.
        searchTopicUtil.serchWatcher(selectTopicTextView, clickedAdapterTopicSearch, this, ApplicationContext.CMS_BASE_URL);

        img_add.setOnClickListener(this);

        selectCertificateTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the text as a picked certificate, so add_certificate_img accepts it and
                // afterTextChanged stops searching.
                clickedAdapter = true;
                selectCertificateTextView.dismissDropDown();
            }
        });

        selectCertificateTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches only while the text is typed rather than picked and has at least two
                // non-space characters; typing "ab" sends a search for "ab", and s goes untrimmed,
                // so any surrounding spaces are sent too.
                if (!clickedAdapter && selectCertificateTextView.getText().toString().trim().length() > 1) {
                    getCertificatesList(s.toString());
                }
                // Clearing the field ends the picked state, so typing again searches again.
                if (selectCertificateTextView.getText().toString().trim().length() == 0) {
                    clickedAdapter = false;
                }

            }
        });


        // The adapter is first built here only when the stored topic already has certificates;
        // otherwise add_certificate_img builds it on the first add.
        if (profileTopicDetailspojo != null && profileTopicDetailspojo.getCertificatesOutputPojos().size() > 0) {
            topic_certificates_list.setVisibility(View.VISIBLE);
            addCertificateAdapter = new AddCertificateAdapter(this, addedCertificateList);
            topic_certificates_list.setAdapter(addCertificateAdapter);
        }

        // Registration layout: no back or cancel button; add_more_topics queues a topic and
        // tvRegistration sends the queue.
        if (addTopicFromRegistration.equalsIgnoreCase("addNewTopicFromReg")) {
            backButton.setVisibility(View.GONE);
            btnCancel.setVisibility(View.INVISIBLE);
            btnAddTopic.setVisibility(View.INVISIBLE);
            add_more_topics.setVisibility(View.VISIBLE);
            ll_added_date.setVisibility(View.GONE);
            tvRegistration.setVisibility(View.VISIBLE);
            add_topic_label.setVisibility(View.VISIBLE);
            profile_name.setText("Add Topic");
            tv_resume.setText("Add short resume");

        } else {

            // Edit layout: hides the search and rating rows, shows the date added, and fills the
            // fields from profileTopicDetailspojo.
            if (updateScreen) {
                ll_search.setVisibility(View.GONE);
                ll_rating.setVisibility(View.GONE);
                ll_added_date.setVisibility(View.VISIBLE);
                btnAddTopic.setText("Update");
                add_more_topics.setVisibility(View.GONE);
                add_topic_label.setVisibility(View.GONE);
                tvRegistration.setVisibility(View.GONE);
                profile_name.setText(profileTopicDetailspojo.getTopicName());
                // The stored time is read as GMT and written back with the same pattern in the
                // device time zone, so a stored 10:00 shows as 15:30 on a device set to GMT+5:30.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = null;
                try {
                    date = dateFormat.parse(profileTopicDetailspojo.getDateAdded());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                profile_date.setText(parseFormat.format(date));
                tv_resume.setText("Modify short resume");
                // The bar listener writes the float text first; ratedValue is then replaced with
                // the raw server string, so the update resends the rating as received unless the
                // user changes it.
                dialog_rating.setRating(Float.parseFloat(profileTopicDetailspojo.getRating()));
                ratedValue = profileTopicDetailspojo.getRating();
                addTopic_resumeTxt.setText(profileTopicDetailspojo.getShortResume());


            } else {
                // Add layout for a profile topic: search and rating rows show and btn_add reads
                // "Add Topic".
                ll_search.setVisibility(View.VISIBLE);
                ll_rating.setVisibility(View.VISIBLE);
                ll_added_date.setVisibility(View.GONE);
                add_more_topics.setVisibility(View.GONE);
                tvRegistration.setVisibility(View.GONE);
                add_topic_label.setVisibility(View.VISIBLE);
                btnAddTopic.setText("Add Topic");
                profile_name.setText("Add Topic");
                tv_resume.setText("Add short resume");
            }
        }


        // The size check runs before the form is queued, so a first topic typed but not yet queued
        // with add_more_topics gives the toast instead of being sent; otherwise the form is queued
        // if non-empty and the whole queue posts.
        tvRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationContext.userTopicAddServiceRequestPayLoads.size() > 0)
                    buildRequestBodyForAddTopic(true);
                else {
                    Toast.makeText(getApplicationContext(), "Please add atleast one topic", Toast.LENGTH_SHORT).show();
                }
            }
        });

        add_more_topics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: topic text, then a rating, then a certificate picked
                // from the dropdown but not yet added with add_certificate_img.
                if (selectTopicTextView.length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please choose a topic", Toast.LENGTH_SHORT).show();
                } else if (ratedValue.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplicationContext(), "Please provide a rating for the topic", Toast.LENGTH_SHORT).show();
                } else if (selectCertificateTextView.getText().toString().trim().length() > 0 && clickedAdapter) {
                    Toast.makeText(AddTopicToProfileActivity.this, getResources().getString(R.string.add_selected_certificate), Toast.LENGTH_SHORT).show();
                } else {
                    // The toast shows before the request is queued, and in registration mode
                    // nothing reaches the server until tvRegistration is tapped.
                    Toast.makeText(getApplicationContext(), "Topic added successfully to your profile", Toast.LENGTH_SHORT).show();
                    buildRequestBodyForAddTopic(false);
                }

            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks for add, cancel, the add-certificate image and the back button; any
        // other view falls to default and does nothing.
        switch (view.getId()) {
            case R.id.btn_add:
                // In edit mode only a picked but unadded certificate blocks the update, since
                // topic and rating are already filled in.
                if (updateScreen) {
                    if (selectCertificateTextView.getText().toString().trim().length() > 0 && clickedAdapter) {
                        Toast.makeText(this, getResources().getString(R.string.add_selected_certificate), Toast.LENGTH_SHORT).show();
                    } else {
                        updateTopicService();
                    }
                } else {
                    if (selectTopicTextView.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please choose a topic or enter a new  topic to add", Toast.LENGTH_SHORT).show();
                    } else if (ratedValue.equals("0")) {
                        Toast.makeText(this, "Please provide a rating for the topic", Toast.LENGTH_SHORT).show();
                    } else if (selectCertificateTextView.getText().toString().trim().length() > 0 && clickedAdapter) {
                        Toast.makeText(this, getResources().getString(R.string.add_selected_certificate), Toast.LENGTH_SHORT).show();
                    } else {
                        buildRequestBodyForAddTopic(false);
                    }
                }
                break;

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.add_certificate_img:
                if (addedCertificateList == null) {
                    addedCertificateList = new ArrayList<>();
                }
                if (clickedAdapter) {
                    // The new entry gets the -pending suffix, the same form onSuccessfulCertList
                    // filters on, so this certificate drops out of later search results.
                    addedCertificateList.add(selectCertificateTextView.getText().toString() + "-pending");
                    String selectedCertificate = selectCertificateTextView.getText().toString();
                    // Copies every searched id whose name equals the picked text into
                    // certificateListMap, so two certificates sharing a name are both attached; a
                    // name with no match adds a list row but no id.
                    for (int i = 0; i < searchedCertificateMap.size(); i++) {
                        if (searchedCertificateMap.getEntry(i).getValue().equals(selectedCertificate)) {
                            certificateListMap.put(searchedCertificateMap.getEntry(i).getKey(), selectedCertificate);
                        }
                    }
                    selectCertificateTextView.setText("");
                    clickedAdapter = false;
                    if (certificateListMap.size() > 0) {
                    }
                    topic_certificates_list.setVisibility(View.VISIBLE);
                    // A new adapter is built on each add rather than notifying the old one, so the
                    // list shows the current addedCertificateList.
                    addCertificateAdapter = new AddCertificateAdapter(this, addedCertificateList);
                    topic_certificates_list.setAdapter(addCertificateAdapter);
                } else {
                    Toast.makeText(this, "Please select certificate to add", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.backButton:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the edit request; every reply that has a body closes the screen, whether or not its
     * status is "200".
     */
    private void updateTopicService() {
        restAPI = RetrofitSingleton.getInstance(ApplicationContext.BASE_URL).getRestAPI();
        RetrofitCallBack<StatusCodeStatusDataResponsePayLoad> retrofitCallBack = new RetrofitCallBack<>(new RetrofitCallBack.ServerListener<StatusCodeStatusDataResponsePayLoad>() {
            @Override
            public void onDataReceived(Response<StatusCodeStatusDataResponsePayLoad> response) {
                // 404, 503 and 408 each show an alert, and handling then goes on to the body
                // checks below.
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.body() == null) {
                    return;
                }
                if (response.body().getStatusCode().equalsIgnoreCase("200")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.topic_updated), Toast.LENGTH_SHORT).show();
                    AddTopicToProfileActivity.this.finish();
                } else {
                    // Shows the server message, or the data text when the message is null.
                    Toast.makeText(getApplicationContext(), response.body().getMessage() == null ? response.body().getData() : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    AddTopicToProfileActivity.this.finish();
                }
            }

            @Override
            public void onErrorReceived(String error) {
                // Transport failures show a fixed text and leave the screen open.
                Toast.makeText(getApplicationContext(), "responce", Toast.LENGTH_SHORT).show();
            }
        });
        ProfileUpdateServiceRequestPayLoad requestPayLoad = new ProfileUpdateServiceRequestPayLoad();
        buildRequestBodyForUpdateTopic(requestPayLoad);
        // The request is filled from the form before getResponse is called, then logged as JSON.
        retrofitCallBack.getResponse(restAPI, requestPayLoad, "getTopicUpdateServiceResponsePayLoadCall");
        Gson message = new Gson();
        String json = message.toJson(requestPayLoad);
        Log.v("REQEUST Update ", json);
    }


    @Override
    public void getCertificatesList(String searchTxt) {
        restAPI = RetrofitSingleton.getInstance(ApplicationContext.BASE_URL).getRestAPI();
        RetrofitCallBack<CertificateResponsePojo> callBackCertificate = new RetrofitCallBack<>(new RetrofitCallBack.ServerListener<CertificateResponsePojo>() {
            @Override
            public void onDataReceived(Response<CertificateResponsePojo> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                onSuccessfulCertList(response);
            }

            @Override
            public void onErrorReceived(String error) {

            }
        });
        CertificateRequestPojo pojo = new CertificateRequestPojo(searchTxt);
        callBackCertificate.getResponse(restAPI, pojo, "getCertificateListPayLoadCall");
    }

    /**
     * Rebuilds the suggestions from a successful reply whose body status is "success"; if
     * filtering leaves no names, the previous adapter stays in place.
     */
    void onSuccessfulCertList(Response<CertificateResponsePojo> response) {
        if (response.code() == 404) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
        } else if (response.code() == 503) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
        } else if (response.code() == 408) {
            DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
        }

        if (response.isSuccessful()) {

            CertificateResponsePojo certificateResponsePojo = response.body();
            if (certificateResponsePojo != null && certificateResponsePojo.getStatus().equalsIgnoreCase("success")) {

                certificateList = new ArrayList<>();
                for (CertificateResponsePojo.Datum certificate : certificateResponsePojo.getData()) {

                    // skip certificates that are already added to this topic
                    if (addedCertificateList == null || (!addedCertificateList.contains(certificate.getCertificateName() + "-pending")
                            && !addedCertificateList.contains(certificate.getCertificateName() + "-approve"))) {
                        certificateList.add(certificate.getCertificateName());
                        // Ids are recorded into searchedCertificateMap. The picked one is copied
                        // into certificateListMap when it is added with add_certificate_img.
                        searchedCertificateMap.put(certificate.getCertificateId(),
                                certificate.getCertificateName());
                    }

                }
                if (certificateList.size() != 0) {
                    // Each suggestion uses the inflator_search_topic row, with its text in
                    // searchListItem.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.inflator_search_topic, R.id.searchListItem, certificateList);
                    selectCertificateTextView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * In edit mode a position below the stored topic's certificate count is treated as a saved
     * certificate and deleted on the server; higher positions, and every position outside edit
     * mode, were only added here and are removed locally.
     */
    @Override
    public void deleteSelectedCertificate(String certificateName, int position) {
        if (updateScreen && profileTopicDetailspojo != null &&
                profileTopicDetailspojo.getCertificatesOutputPojos().size() > position) {
            deleteCertificateService(certificateListMap.getEntry(position).getKey(), certificateListMap.getEntry(position).getValue(), position);
        } else {
            addedCertificateList.remove(position);
            // Strips a trailing -pending to get the bare name and removes one map entry with that
            // name.
            certificateListMap.values().remove(certificateName.replaceFirst("-pending$", ""));
        }
    }

    /**
     * Deletes one saved certificate by id; the list and stored topic are trimmed by position and
     * the map by id, and only after a 2xx reply.
     */
    private void deleteCertificateService(final int certificateId, final String certificatename, final int position) {
        restAPI = RetrofitSingleton.getInstance(ApplicationContext.BASE_URL).getRestAPI();
        RetrofitCallBack<DeleteCertificateResponsePojo> retrofitCallBack = new RetrofitCallBack<>(new RetrofitCallBack.ServerListener<DeleteCertificateResponsePojo>() {
            @Override
            public void onDataReceived(Response<DeleteCertificateResponsePojo> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                // A reply outside 2xx leaves the list, map and stored topic untouched.
                if (!response.isSuccessful()) {
                    return;
                }
                Toast.makeText(getApplicationContext(), "certificate deleted", Toast.LENGTH_SHORT).show();
                // The toast above shows only for a successful response. Any exception from these
                // removals, for example a position that no longer exists, is swallowed.
                try {
                    addedCertificateList.remove(position);
                    certificateListMap.remove(Integer.valueOf(certificateId));
                    profileTopicDetailspojo.getCertificatesOutputPojos().remove(position);
                    addCertificateAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onErrorReceived(String error) {
                // Transport errors show the error text and change nothing locally.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });

        DeleteCertificateRequestPojo pojo = new DeleteCertificateRequestPojo();
        buildRequestBodyForDeleteCertificate(pojo, certificateId);
        retrofitCallBack.getResponse(restAPI, pojo, "getDeleteCertificatePayLoadCall");

    }

    /**
     * Posts the whole shared queue in one request, so in registration mode every topic queued by
     * earlier copies of this screen goes out together.
     */
    void addTopicService() {
        restAPI = RetrofitSingleton.getInstance(ApplicationContext.BASE_URL).getRestAPI();
        RetrofitCallBack<StatusCodeStatusDataResponsePayLoad> retrofitCallBack = new RetrofitCallBack<>(new RetrofitCallBack.ServerListener<StatusCodeStatusDataResponsePayLoad>() {
            @Override
            public void onDataReceived(Response<StatusCodeStatusDataResponsePayLoad> response) {
                if (response.code() == 404) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                } else if (response.code() == 503) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                } else if (response.code() == 408) {
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                }
                if (response.body() == null) {
                    return;
                }
                // Any reply with a body resets ratedValue before the mode-specific handling.
                ratedValue = "0";
                // In registration mode the success alert appears when the body status is "200", or
                // "201" (every topic is already on the profile). In the other mode, any status other
                // than "200" is reported as the topic already existing.
                if (addTopicFromRegistration.equalsIgnoreCase("addNewTopicFromReg")) {
                    if (response.body().getStatusCode().equalsIgnoreCase("200") || response.body().getStatusCode().equalsIgnoreCase("201")) {
                        registerSuccessAlert();
                    } else {
                        // Registration failures keep the screen open so the send can be retried
                        // from tvRegistration.
                        Toast.makeText(getApplicationContext(), response.body().getMessage() == null ? response.body().getData() : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    if (response.body().getStatusCode().equalsIgnoreCase("200")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.topic_added), Toast.LENGTH_SHORT).show();
                        AddTopicToProfileActivity.this.finish();
                    } else {
                        // Any status other than "200" is shown as already added, and the screen
                        // closes either way.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.topic_added_already), Toast.LENGTH_SHORT).show();
                        AddTopicToProfileActivity.this.finish();
                    }


                }
            }

            @Override
            public void onErrorReceived(String error) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
        // The queue is cleared only by the first and third starters and by the registration done
        // button, so it still holds these requests after sending.
        retrofitCallBack.getResponse(restAPI, ApplicationContext.userTopicAddServiceRequestPayLoads, "getTopicAddPayLoadCall");
        Gson message = new Gson();
        String json = message.toJson(ApplicationContext.userTopicAddServiceRequestPayLoads);
        Log.v("REQEUST Update ", json);
    }


    /**
     * addDirectlyMain true sends at once; false queues the form and then either restarts the
     * screen for another registration topic or sends for a profile add.
     */
    void buildRequestBodyForAddTopic(boolean addDirectlyMain) {
        // Only non-empty topic text is queued. The send below
        // still runs either way and posts whatever is already in the shared queue.
        if (selectTopicTextView.getText().toString().length() > 0) {
            UserTopicAddServiceRequestPayLoad requestPayLoad = new UserTopicAddServiceRequestPayLoad();
            UserTopicAddServiceRequestPayLoad.CertificatesInputPojo certificatesInputPojo;
            List<UserTopicAddServiceRequestPayLoad.CertificatesInputPojo> certificatesInputPojos = new ArrayList<>();
            // Copies every certificate now in certificateListMap into this topic's request, in
            // getEntry index order.
            for (int i = 0; i < certificateListMap.size(); i++) {
                certificatesInputPojo = new UserTopicAddServiceRequestPayLoad.CertificatesInputPojo();
                certificatesInputPojo.setCertificateId(certificateListMap.getEntry(i).getKey());
                certificatesInputPojo.setCertificateName(certificateListMap.getEntry(i).getValue());
                certificatesInputPojos.add(certificatesInputPojo);
            }
            // abuId here is this class's static field set by a starter, not the superclass one.
            requestPayLoad.setAbuId(abuId);
            requestPayLoad.setTopicName(selectTopicTextView.getText().toString());
            requestPayLoad.setShortResume(addTopic_resumeTxt.getText().toString());
            requestPayLoad.setRating(ratedValue);
            requestPayLoad.setCertificatesInputPojos(certificatesInputPojos);

            if (addTopicFromRegistration.equalsIgnoreCase("addNewTopicFromReg")) {
                // The screen name tags the request as coming from registration or from the
                // profile.
                requestPayLoad.setSreenName("REGISTRATION");
            } else {
                requestPayLoad.setSreenName("PROFILE");
            }
            ApplicationContext.userTopicAddServiceRequestPayLoads.add(requestPayLoad);
        }
        selectCertificateTextView.setText("");
        if (addDirectlyMain) {
            addTopicService();
        } else {
            if (addTopicFromRegistration.equalsIgnoreCase("addNewTopicFromReg")) {
                // during registration, reopen the screen to collect another topic
                selectTopicTextView.setText("");
                addTopic_resumeTxt.setText("");
                dialog_rating.setRating(0);
                // With the fields cleared, a new copy of this screen starts with no animation; the
                // static registration flag makes it open in registration mode again, where back
                // presses are ignored.
                startActivity(new Intent(AddTopicToProfileActivity.this, AddTopicToProfileActivity.class));
                overridePendingTransition(0, 0);
            } else {
                addTopicService();
            }
        }
    }

    /**
     * In edit mode onCreate preloads the saved certificates into certificateListMap, so the filter
     * below leaves only new ones; for example, saved ids 5 and 7 plus a newly added 9 send just 9.
     */
    void buildRequestBodyForUpdateTopic(ProfileUpdateServiceRequestPayLoad requestPayLoad) {
        ProfileUpdateServiceRequestPayLoad.CertificatesInputPojo certificatesInputPojo;
        List<ProfileUpdateServiceRequestPayLoad.CertificatesInputPojo> certificatesInputPojos = new ArrayList<>();

        // Each entry in certificateListMap is appended once, unless its id is already one of the
        // certificates on the topic.
        if (profileTopicDetailspojo.getCertificatesOutputPojos().size() > 0) {
            for (int i = 0; i < certificateListMap.size(); i++) {
                boolean alreadyOnTopic = false;
                for (int j = 0; j < profileTopicDetailspojo.getCertificatesOutputPojos().size(); j++) {
                    if (certificateListMap.getEntry(i).getKey().equals(profileTopicDetailspojo.getCertificatesOutputPojos().get(j).getCertificateId())) {
                        alreadyOnTopic = true;
                    }
                }
                if (!alreadyOnTopic) {
                    certificatesInputPojo = new ProfileUpdateServiceRequestPayLoad.CertificatesInputPojo();
                    certificatesInputPojo.setCertificateId(certificateListMap.getEntry(i).getKey());
                    certificatesInputPojo.setCertificateName(certificateListMap.getEntry(i).getValue());
                    certificatesInputPojos.add(certificatesInputPojo);
                }
            }
        } else {
            // With no saved certificates, every map entry is sent.
            for (int i = 0; i < certificateListMap.size(); i++) {
                certificatesInputPojo = new ProfileUpdateServiceRequestPayLoad.CertificatesInputPojo();
                certificatesInputPojo.setCertificateId(certificateListMap.getEntry(i).getKey());
                certificatesInputPojo.setCertificateName(certificateListMap.getEntry(i).getValue());
                certificatesInputPojos.add(certificatesInputPojo);
            }
        }

        // regId is not declared in this class, so it is inherited from a supertype.
        requestPayLoad.setRegId(regId);
        requestPayLoad.setRating(ratedValue);
        requestPayLoad.setTopicID(profileTopicDetailspojo.getTopicID());
        requestPayLoad.setUpdatedResume(addTopic_resumeTxt.getText().toString());
        requestPayLoad.setCertificatesInputPojos(certificatesInputPojos);
    }

    /**
     * Identifies the certificate by id and the topic by profileTopicDetailspojo; super.abuId reads
     * the superclass field, not this class's static abuId.
     */
    private void buildRequestBodyForDeleteCertificate(DeleteCertificateRequestPojo pojo, int certificateId) {
        pojo.setCertificateId(certificateId);
        pojo.setAbuid(super.abuId);
        pojo.setTopicId(profileTopicDetailspojo.getTopicID());
    }

    /**
     * Shows a full-width dialog that cannot be cancelled; its done button clears the queue, starts
     * LoginActivity in a fresh task and finishes this screen.
     */
    private void registerSuccessAlert() {
        final Dialog dialog = new Dialog(AddTopicToProfileActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_registration);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes so only width, height and gravity change; they
        // are applied after the dialog content is set.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        Button btn_done = (Button) dialog.findViewById(R.id.btn_done);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationContext.userTopicAddServiceRequestPayLoads.clear();
                Intent intent = new Intent(AddTopicToProfileActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, including the
                // stacked registration copies of this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();
                dialog.cancel();
                AddTopicToProfileActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!addTopicFromRegistration.equalsIgnoreCase("addNewTopicFromReg")) {
            super.onBackPressed();
        }
    }
}
