/*
 * Runs a referral form: an owner field whose typed text queries a search service, a topic field
 * with suggestions, a rating bar and a button that submits the referral, plus a list of past
 * referrals below them. onCreateView wires the views, builds one Retrofit client for all requests
 * and loads the history when a network is present. Picking an owner suggestion stores referralId
 * and smeId, which referService later sends together with the topic and rating. A successful
 * referral resets the form and reloads the history; a non-200 body opens a dialog chosen by the
 * server message and referralId. Every request is enqueued asynchronously, and the callbacks share
 * the form fields, those ids, ratedValue and pg_dialog.
 */
package com.melnevel.connect.refer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SearchTopicUtil;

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
 * This is class is used to display the Refer Screen
 */

public class ReferScreenFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Typing here drives searchSMEService; picking a suggestion sets referralId and smeId, which
     * are what the referral request relies on.
     */
    private AutoCompleteTextView choose_owner;
    /**
     * Suggestions for this field come from searchTopicUtil, not from this class.
     */
    private AutoCompleteTextView choose_topic;
    private RecyclerView recyclerView;
    private RatingBar ratingBar;
    private Button rrBtn;
    /**
     * Shows the referral summary built from the history response.
     */
    private TextView totalreferTv;

    private RecyclerView.LayoutManager mLayoutManager;
    private ReferScreenAdapter mAdapter;
    /**
     * Holds the rating as a string; only the exact value "0" counts as unrated and blocks
     * submission. The listener stores String.valueOf of a float, so picking four stars gives
     * "4.0".
     */
    private String ratedValue="0";
    boolean clickedAdapter = false;

    /**
     * Owns the topic field's text watcher and its requests to the CMS base URL.
     */
    SearchTopicUtil searchTopicUtil = new SearchTopicUtil();

    private String message;
    private ProgressDialog pg_dialog;
    /**
     * Login data store; its "regid" entry identifies the user in every request and is compared
     * against search results.
     */
    private ObscuredSharedPreferences osp;
    private RestAPI restAPI;
    private Retrofit retrofit;
    /**
     * Both are set together when an owner suggestion is clicked and set back to null after a
     * successful referral, so each new referral needs a fresh pick.
     */
    private String referralId, smeId;
    ListView customlistView;
    /**
     * Search results without the user's own registration, kept index for index with
     * stringArrayList.
     */
    ArrayList<SearchSMEServiceResponsePayLoad.DataDetails> dataDetailses;
    private ArrayList<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos> historyRegisterPojoses;

    /**
     * Owner names shown in the dropdown and in the list dialog; entry i names the same result as
     * entry i of dataDetailses.
     */
    ArrayList<String> stringArrayList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.refer_screen, container, false);
        choose_owner = (AutoCompleteTextView) contentView.findViewById(R.id.choose_owner);
        choose_topic = (AutoCompleteTextView) contentView.findViewById(R.id.choose_topic);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rvRefer);
        ratingBar = (RatingBar)contentView. findViewById(R.id.ratingBar1);
        rrBtn = (Button) contentView.findViewById(R.id.btn_rr);
        totalreferTv = (TextView)contentView.findViewById(R.id.totalreferTv);
        // The dropdown opens from the third character, while the watcher already starts a search
        // at two trimmed characters.
        choose_owner.setThreshold(3);
        choose_owner.setTextColor(Color.BLACK);
        choose_topic.setThreshold(3);
        choose_topic.setTextColor(Color.BLACK);
        //setting text watcher for Sme owner Auto Complete Text View
        serchWatcher(choose_owner);

        //setting text watcher for Topic Name Auto Complete Text View
        searchTopicUtil.serchWatcher(choose_topic,clickedAdapter,getActivity(),ApplicationContext.CMS_BASE_URL);

        // Shared by all three calls: one minute to connect, 30 s to read and 15 s to write before
        // the call fails into onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // Uses Jackson to map the request and response payloads; restAPI from this instance serves
        // the search, refer and history calls.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();
        restAPI = retrofit.create(RestAPI.class);

        // Private preference file "LogInData", read for "regid" before each request.
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);

        if (recyclerView != null) {
            //to enable optimization of recyclerview
            recyclerView.setHasFixedSize(true);
        }
        mLayoutManager = new LinearLayoutManager(getActivity());
        stringArrayList = new ArrayList<String>();

        recyclerView.setLayoutManager(mLayoutManager);

        //Setting rating change listener for Rating Bar
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Reads the bar itself rather than the rating argument; both give the same float
                // here.
                ratedValue = String.valueOf(ratingBar.getRating());
            }
        });

        // Only this first history load checks connectivity; later requests go out without the
        // check and report failures through their callbacks.
        if(checkInternet()){
            referHistoryService();
        }else{
            DialogClass.createDAlertDialog(getActivity(), getResources().getString(R.string.no_network),"tst",100);
        }
        //Clicking on the Refer and Rate button this block will executes
        rrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its toast and stops: empty
                // owner, empty topic, topic shorter than two trimmed characters, then no rating. A
                // topic of " a " trims to "a" and gets min_enter_topic. The owner text is not
                // matched against smeId.
                if (choose_owner.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.choose_sme), Toast.LENGTH_SHORT).show();

                } else if(choose_topic.getText().toString().trim().length()==0) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.choose_topic), Toast.LENGTH_SHORT).show();

                }else if(choose_topic.getText().toString().trim().length()<2) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.min_enter_topic), Toast.LENGTH_SHORT).show();

                }else if(ratedValue.equals("0")) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.choose_rating), Toast.LENGTH_SHORT).show();

                }else {
                    referService();
                }

            }
        });

        return contentView;
    }

    /**
     * Each edit that leaves two or more trimmed characters sends a new search with the untrimmed
     * text; "ab" searches, "a " does not. Every keystroke past that point issues another request,
     * and whichever response arrives last sets the dropdown.
     */
    private void serchWatcher(final AutoCompleteTextView choose_owner)
    {
        choose_owner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (choose_owner.getText().toString().trim().length() > 1) {
                    searchSMEService(choose_owner.getText().toString());
                }
            }
        });
    }
    @Override
    public void onResume() {
        // Marks menu entry 5 as selected in the shared superclasses ApplicationContext; onPause
        // writes the same value.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 5;



        super.onResume();
    }

    @Override
    public void onPause() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 5;

        super.onPause();
    }

    private ArrayList<ReferDataObject> getDataSet() {
        ArrayList<ReferDataObject> results = new ArrayList<ReferDataObject>();
        for (int index = 0; index < 4; index++) {
        }
        return results;
    }
    /**
     * The argument is the owner text from the watcher, sent as the search term.
     */
    private void searchSMEService(String topicName){
        try {
            SearchSMEServiceRequestPayLoad obj = new SearchSMEServiceRequestPayLoad(topicName);
            Call<SearchSMEServiceResponsePayLoad> call = restAPI.getSearchSMEServiceCall(obj);

            call.enqueue(new Callback<SearchSMEServiceResponsePayLoad>() {
                @Override
                public void onResponse(Call<SearchSMEServiceResponsePayLoad> call, Response<SearchSMEServiceResponsePayLoad> response) {
                    // A response can arrive after the fragment is detached, when getActivity()
                    // would be null; the callback then does nothing.
                    if (!isAdded()) return;
                    // 404, 503 and 408 each show their own alert; none of them counts as
                    // successful, so the lists stay as they were.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        SearchSMEServiceResponsePayLoad smeServiceResponsePayLoad = response.body();
                        // The body carries its own status as the string "200"; any other value
                        // leaves the dropdown unchanged.
                        if (smeServiceResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            String regId = osp.getString("regid","");
                            dataDetailses = new ArrayList<SearchSMEServiceResponsePayLoad.DataDetails>();
                            // Both lists are rebuilt from scratch for each result. With three
                            // results, one of them the user's own regid, two names and two details
                            // are kept.
                            stringArrayList.clear();
                            for (int i = 0; i < smeServiceResponsePayLoad.getArrayList().size(); i++) {
                                if(!regId.equals(smeServiceResponsePayLoad.getArrayList().get(i).getRegId())){
                                    stringArrayList.add(smeServiceResponsePayLoad.getArrayList().get(i).getSmename());
                                    dataDetailses.add(smeServiceResponsePayLoad.getArrayList().get(i));
                                }
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                                    getActivity(), R.layout.inflator_search_topic, R.id.searchListItem, stringArrayList);
                            // A new adapter wraps the rebuilt list after each search, so the
                            // dropdown always reflects the latest response.
                            choose_owner.setAdapter(arrayAdapter);
                            choose_owner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
                                {
                                    // index is a position in the filtered dropdown, so the
                                    // clicked name is looked up in stringArrayList, which is
                                    // filled in step with dataDetailses; entry i of one matches
                                    // entry i of the other.
                                    int i = stringArrayList.indexOf(arg0.getItemAtPosition(index));
                                    // indexOf finds the first matching name, so if two results
                                    // share a name, the ids of the earlier one are used.
                                    referralId = dataDetailses.get(i).getRegId();
                                    smeId = dataDetailses.get(i).getSmeid();
                                    Log.v("TAG","getRegId()>>"+referralId );

                                }
                            });
                        }

                    }
                    // Dismisses the progress dialog if one exists; the search itself never shows
                    // it.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }

                @Override
                public void onFailure(Call<SearchSMEServiceResponsePayLoad> call, Throwable t) {
                    if (!isAdded()) return;
                    if (pg_dialog != null)
                        pg_dialog.dismiss();

                    DialogClass.createDAlertDialog(getActivity(), getResources().getString(R.string.server_not_responding),"tst",100);
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Sends the user's regid, the picked smeId, the trimmed topic and ratedValue. On a 200 body it
     * resets the form and reloads the history; on any other body it opens the outcome dialog.
     */
    private void referService(){
        try {
            String regId = osp.getString("regid", "");
            // Shown before the call; each branch below, or the history reload after success,
            // dismisses it.
            getProgress();
            // smeId comes from the last suggestion the user picked, not from the typed owner text.
            // It stays null until a suggestion has been clicked, and again after a referral succeeds.
            ReferRequestPayLoad obj = new ReferRequestPayLoad(regId, smeId, choose_topic.getText().toString().trim(), ratedValue);
            Call<ReferResponsePayLoad> call = restAPI.getReferResponsePayLoadCall(obj);
            call.enqueue(new Callback<ReferResponsePayLoad>() {
                @Override
                public void onResponse(Call<ReferResponsePayLoad> call, Response<ReferResponsePayLoad> response) {
                    // Skips all UI work once the fragment is detached; the progress dialog then
                    // stays as it is.
                    if (!isAdded()) return;
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        ReferResponsePayLoad obj = response.body();
                        // The toast text reads the owner field before it is cleared below, so it
                        // names the owner just referred.
                        if (obj.getStatusCode().equalsIgnoreCase("200")) {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.selected_topic_refered)+" '"+ choose_owner.getText().toString()+"' successfully."
                                    ,  Toast.LENGTH_SHORT).show();
                            // The history reload runs before the reset; its callback also closes
                            // the progress dialog opened above.
                            referHistoryService();
                            // Clearing the owner text fires the watcher, but zero trimmed
                            // characters sends no search.
                            choose_owner.setText("");
                            choose_topic.setText("");
                            ratingBar.setRating(0);
                            ratedValue = "0";
                            // Nulling both ids means the next referral needs a new suggestion
                            // pick; submitting without one sends a null smeId.
                            referralId = smeId = null;

                        } else {

                            // Non-200 body: opens a custom dialog that the back button cannot
                            // close and whose text depends on the server message.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setCancelable(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            //set custom content view
                            dialog.setContentView(R.layout.raterefer_screen);
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(dialog.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;

                            Button refer = (Button) dialog.findViewById(R.id.btn_profile);
                            Button duplicate_refer = (Button) dialog.findViewById(R.id.btn_cancel);
                            TextView referral_name = (TextView) dialog.findViewById(R.id.referral_name);
                            TextView referral_description = (TextView) dialog.findViewById(R.id.referral_description);
                            TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
                            referral_name.setText(getResources().getString(R.string.refer) + " " + choose_owner.getText().toString());
                            // The message is trimmed and compared case-insensitively. An existing
                            // topic for this user gets its own text. Otherwise a referralId other
                            // than null or "0" gets the already-referred text. Without one,
                            // "Update Failed" shows a separate alert and any other message also
                            // gets the already-referred text.
                            if(obj.getMessage().trim().equalsIgnoreCase("AlReady User Topic Exists")){
                                dialog_title.setText(getResources().getString(R.string.topic_already));
                                referral_description.setText(getResources().getText(R.string.topic_txt_already).toString());

                            }else {
                                if (referralId != null && !referralId.equals("0")) {
                                    dialog_title.setText(getResources().getString(R.string.topic_already_refered));
                                    referral_description.setText(getResources().getString(R.string.selected_topic_refered_to)+" '"+ choose_owner.getText().toString()+"'");
                                } else {
                                    if(obj.getMessage().trim().equalsIgnoreCase("Update Failed")){

                                        // The custom dialog is still shown after this alert, with
                                        // only the referral name filled in.
                                        DialogClass.createDAlertDialog(getActivity(), getResources().getString(R.string.refer_failed),"tst",100);
                                    }else{
                                        dialog_title.setText(getResources().getString(R.string.topic_already_refered));
                                        referral_description.setText(getResources().getString(R.string.selected_topic_refered_to)+" '"+ choose_owner.getText().toString()+"'");

                                    }
                                }
                            }
                            // The copied attributes make the dialog span the full width, centred,
                            // with its height set by its content.
                            dialog.getWindow().setAttributes(lp);

                            dialog.show();
                            //reset the form, open the referral profile and dismiss the dialog
                            refer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    choose_owner.setText("");
                                    choose_topic.setText("");
                                    ratingBar.setRating(0);
                                    ratedValue = "0";
                                     if(referralId!=null&&!referralId.equals("0")){
                                        Intent refer_profile = new Intent(getActivity(),ReferralProfileActivity.class);
                                        refer_profile.putExtra("EXTRA_REFER_ID",smeId);
                                        startActivity(refer_profile);
                                        dialog.dismiss();
                                        dialog.cancel();
                                    }else {
                                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.user_not_registered), Toast.LENGTH_SHORT).show();
                                        Intent refer_profile = new Intent(getActivity(),ReferralProfileActivity.class);
                                        refer_profile.putExtra("EXTRA_REFER_ID",smeId);
                                        startActivity(refer_profile);
                                        dialog.dismiss();
                                        dialog.cancel();
                                    }
                                }
                            });
                            // Resets the form and closes the dialog without opening a profile;
                            // referralId and smeId keep their values.
                            duplicate_refer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    choose_owner.setText("");
                                    choose_topic.setText("");
                                    ratingBar.setRating(0);
                                    ratedValue = "0";
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            });
                            // Dismissed after the dialog is shown, so the spinner does not sit
                            // over it.
                            dismissProgress();

                        }
                    } else {
                        dismissProgress();
                    }
                }
                @Override
                public void onFailure(Call<ReferResponsePayLoad> call, Throwable t) {
                    // A failed call only closes the spinner, with no message. dismissProgress does
                    // not touch the activity, so it runs without an isAdded check.
                    dismissProgress();
                }
            });

        }catch (Exception e){
        }

    }
    /**
     * Loads the user's referral history, fills in missing statuses, writes a summary line and
     * replaces the list adapter.
     */
    private void referHistoryService(){
        String regId = osp.getString("regid", "");
        try {
            ReferHistoryRequestPayLoad obj = new ReferHistoryRequestPayLoad(regId);
            Call<ReferHistoryResponsePayLoad> call = restAPI.getReferHistoryResponsePayLoadCall(obj);
            call.enqueue(new Callback<ReferHistoryResponsePayLoad>() {
                @Override
                public void onResponse(Call<ReferHistoryResponsePayLoad> call, Response<ReferHistoryResponsePayLoad> response) {
                    if (!isAdded()) return;
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        ReferHistoryResponsePayLoad historyResponsePayLoad = response.body();
                        if (historyResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            // Every register entry is kept. Each entry's topic list is copied into
                            // a new list, and a null referral status is set to "Pending" on the
                            // same topic objects.
                            List<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos> nonDuplicateItems = new ArrayList<>();
                            List<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos> historyRegisterPojoses = historyResponsePayLoad.getDataDetails().getHistoryRegisterPojoses();
                            for (int i = 0; i < historyRegisterPojoses.size(); i++) {
                                nonDuplicateItems.add(historyRegisterPojoses.get(i));
                                ArrayList<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos.historyTopicPojos> nonDuplicateHistoryPojoses= new ArrayList<>();
                                List<ReferHistoryResponsePayLoad.DataDetails.HistoryRegisterPojos.historyTopicPojos> historyTopicPojoses;
                                historyTopicPojoses = historyRegisterPojoses.get(i).getHistoryTopicPojoses();
                                for(int j=0; j<historyTopicPojoses.size() ; j++){
                                    if(historyTopicPojoses.get(j).getReferalStatus() == null)
                                        historyTopicPojoses.get(j).setReferalStatus("Pending");
                                    nonDuplicateHistoryPojoses.add(historyTopicPojoses.get(j));
                                }
                                nonDuplicateItems.get(i).setHistoryTopicPojoses(nonDuplicateHistoryPojoses);
                            }

                            // numItems counts entries with at least one topic and sumItems adds up
                            // their topics. Entries with 2, 0 and 3 topics give numItems 2 and
                            // sumItems 5.
                            int sumItems=0;
                            int numItems=0;
                            for (int x=0; x<nonDuplicateItems.size(); x++){
                                if(nonDuplicateItems.get(x).getHistoryTopicPojoses().size() > 0 ) {
                                    numItems = numItems + 1;
                                    sumItems = sumItems + nonDuplicateItems.get(x).getHistoryTopicPojoses().size();
                                }


                            }

                            // With no entry holding a topic, the summary shows not_refer_anyone
                            // instead of the counts.
                            if(numItems<=0){
                                totalreferTv.setText(" "+getResources().getString(R.string.not_refer_anyone));

                            }else{
                                totalreferTv.setText(getResources().getString(R.string.total_refer)+" "+numItems+" "+getResources().getString(R.string.sme_on)+" "+ sumItems+" "+ getResources().getString(R.string.topics));

                            }
                            // A new adapter is created on each reload; entries with no topics are
                            // still passed to it.
                            mAdapter = new ReferScreenAdapter(getActivity(),nonDuplicateItems);
                            recyclerView.setAdapter(mAdapter);
                        }
                        // Runs only on a successful HTTP response; on other codes the dialog is
                        // left as it is.
                        if (pg_dialog != null)
                            pg_dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ReferHistoryResponsePayLoad> call, Throwable t) {
                    // This failure path dismisses the dialog without an isAdded check and shows no
                    // message.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }

    }
    /**
     * Lists the current owner names in a dialog that the back button cannot close; tapping a name
     * goes to this fragment's onItemClick, and both buttons just close it.
     */
    private void CustomAlertDialog() {
        final Dialog dialog = new Dialog(getActivity());

        // the dialog cannot be dismissed with the back button
        dialog.setCancelable(false);
        // remove the title bar from the dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set custom content view
        dialog.setContentView(R.layout.alert_list_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        customlistView = (ListView) dialog.findViewById(R.id.spinnerlist);

        customlistView = (ListView) dialog.findViewById(R.id.spinnerlist);
        // Backed by the same stringArrayList, so the list shows the names from the latest search.
        ArrayAdapter<String> listAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,stringArrayList);
        customlistView.setAdapter(listAdapter);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        //dismiss dialog if the alert dialog button is pressed
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cancel) {

                dialog.dismiss();
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ok) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        // The fragment itself handles row taps through its onItemClick.
        customlistView.setOnItemClickListener(this);
    }


    /**
     * Colours the tapped row with the action colour and the other visible child rows black, then
     * copies the tapped name into the owner field.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        for(int j = 0; j < customlistView.getChildCount(); j++)
        {
            if(i==j)
            {
                ((TextView) adapterView.getChildAt(j)).setTextColor(getResources().getColor(R.color.action));
            }
            else
            {
                ((TextView) adapterView.getChildAt(j)).setTextColor(getResources().getColor(R.color.black));
            }
        }
        //getting selected item
        String selectedItem = (String)customlistView.getItemAtPosition(i);
        // Only the text is set; referralId and smeId are unchanged, and the new text fires the
        // watcher and a fresh search.
        choose_owner.setText(selectedItem);
    }


    /**
     * True only when an active network exists and reports itself connected; null network info
     * gives false.
     */
    protected boolean checkInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return  isConnected;
    }
    //Getting Progress Dialog
    private void getProgress() {
        // Created once and reused, so repeated calls never stack several dialogs.
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
        }
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    /**
     * Null-safe, so it can be called before any progress dialog exists.
     */
    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();

    }
}
