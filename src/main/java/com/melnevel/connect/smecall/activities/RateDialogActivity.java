/*
 * Shows a post-call screen where the user rates the other party and sends that rating to the
 * server. onCreate gathers the call details from the launching intent, the "CallData" preferences
 * and the logged-in user's obscured preferences. It then fills in the names, duration, topic and
 * photos. Two fields are shared between the listeners and the submit path: ratedValue, set by five
 * image choices or a RatingBar, and ratingSelected. rateCallService reads the referralId, topicId,
 * regid and duration that onCreate prepared, posts one rating with Retrofit, and closes the screen
 * whatever the outcome.
 */
package com.melnevel.connect.smecall.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.CallRatingServiceRequestPayLoad;
import com.melnevel.connect.R;
import com.melnevel.connect.RatingServicesResponsePayLoad;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.smecall.db.QbUsersDbManager;
import com.melnevel.connect.smecall.fragments.BaseConversationFragment;
import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

// Activity to take the user to rate the person who
// provided Help

public class RateDialogActivity extends SuperCompatActivity implements View.OnClickListener {

    private static final String TAG = BaseConversationFragment.class.getSimpleName();
    protected QBRTCSession currentSession;
    protected WebRtcSessionManager sessionManager;

    protected QBUser currentUser;
    protected QbUsersDbManager dbManager;
    protected Toolbar toolbar;
    LinearLayout btn_rateExperiance;
    String timer = "";
    String receiverId = "";
    String receiverTopicId = "";
    String receivertopicName = "";
    String initiatorName = "";
    String regid = "", profileImage = "", displayTime;
    protected ActionBar actionBar;
    Retrofit retrofit;
    RestAPI restAPI;
    public String imageUrl;
    private ImageView extremeley_hlp, very_hlp, helpful_hlp, ok_hlp, not_hlp;
    /**
     * "0" means nothing has been chosen yet. The image choices set "1" to "5". The RatingBar sets
     * its float as text, such as "4.0".
     */
    private String ratedValue = "0";
    private String referralId, ownerName = "";
    /**
     * Despite the name, onCreate stores a count of whole seconds here, and that number is sent as
     * the call duration.
     */
    int stoppedMilliseconds = 0;
    /**
     * Set by any rating input. onBackPressed only lets the user leave once this is true.
     */
    boolean ratingSelected = false;
    private boolean isIncomingCall;
    private String referralIdSet, receiverNameSet, topicId, topicName;
    private String receiverName;
    /**
     * Both lists are filled from JSON arrays in "CallData"; onCreate uses only the last element of
     * each.
     */
    private ArrayList<String> regIdsList = new ArrayList<>();
    private ArrayList<String> ownersNamesList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Without a rating, back shows the "choose rating" dialog and the activity stays open.
        // After any rating input, back simply closes the screen without sending anything.
        if (!ratingSelected) {
            DialogClass.createDAlertDialog(RateDialogActivity.this, getResources().getString(R.string.choose_rating_topic), "tst", 100);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicecomm_screen);
        timer = getIntent().getStringExtra("timer");
        receiverId = getIntent().getStringExtra("receiverId");
       receiverTopicId = getIntent().getStringExtra("topicId");
        receivertopicName = getIntent().getStringExtra("topicName");
        initiatorName = getIntent().getStringExtra("initiatorName");
        // Accepts "mm:ss" or "hh:mm:ss". Any other number of parts leaves the duration at 0 and
        // displayTime null.
        String[] time = timer.split(":");
        if (time.length == 2) {
            int mins = Integer.parseInt(time[0]);
            int sec = Integer.parseInt(time[1]);
            // Example: "02:05" gives (120000 + 5000) / 1000 = 125 seconds and the display text "00
            // hrs 02 mins 05 secs".
            stoppedMilliseconds = (1000 * 60 * mins + 1000 * sec) / 1000;
            displayTime = "00" + " hrs " + time[0] + " mins " + time[1] + " secs";
        } else if (time.length == 3) {
            int hrs = Integer.parseInt(time[0]);
            int mins = Integer.parseInt(time[1]);
            int sec = Integer.parseInt(time[2]);
            // Example: "01:02:03" gives 3600 + 120 + 3 = 3723 seconds, and the display keeps the
            // parts as typed: "01 hrs 02 mins 03 secs".
            stoppedMilliseconds = (1000 * 60 * 60 * hrs + 1000 * 60 * mins + 1000 * sec) / 1000;
            displayTime = time[0] + " hrs " + time[1] + " mins " + time[2] + " secs";
        }

        sessionManager = WebRtcSessionManager.getInstance(this);
        currentSession = sessionManager.getCurrentSession();

        // Missing keys default to "". The id and owner entries are expected to hold JSON array
        // text.
        SharedPreferences sharedPreferences = getSharedPreferences("CallData", Context.MODE_PRIVATE);
        referralIdSet = sharedPreferences.getString("referralId", "");
        imageUrl = sharedPreferences.getString("imageUrl", "");
        topicId = sharedPreferences.getString("topicId", "");
        topicName = sharedPreferences.getString("topicName", "");
        receiverNameSet = sharedPreferences.getString("ownerName", "");
        try {
            // Both arrays are parsed before either loop runs. If either parse throws, both lists
            // stay empty, and so referralId and receiverName are never set here.
            JSONArray jsonArray = new JSONArray(referralIdSet);
            JSONArray jsonOwners = new JSONArray(receiverNameSet);
            for (int i = 0; i < jsonArray.length(); i++) {
                regIdsList.add(jsonArray.getString(i));
            }
            for (int i = 0; i < jsonOwners.length(); i++) {
                ownersNamesList.add(jsonOwners.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The last stored id is the one being rated
        for (String noteName : regIdsList) {
            referralId = noteName;
        }

        ObscuredSharedPreferences sh;
        // regid identifies the rating user in the request. The stored name is shown as the
        // caller's name.
        sh = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", MODE_PRIVATE);
        regid = (sh.getString("regid", ""));
        ownerName = (sh.getString("name", ""));

        ObscuredSharedPreferences proimage;
        proimage = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "PROFILEIMG", MODE_PRIVATE);
        profileImage = (proimage.getString("profile_image", ""));

        extremeley_hlp = (ImageView) findViewById(R.id.extremeley_hlp);
        extremeley_hlp.setOnClickListener(this);
        very_hlp = (ImageView) findViewById(R.id.very_hlp);
        very_hlp.setOnClickListener(this);
        helpful_hlp = (ImageView) findViewById(R.id.helpful_hlp);
        helpful_hlp.setOnClickListener(this);
        ok_hlp = (ImageView) findViewById(R.id.ok_hlp);
        ok_hlp.setOnClickListener(this);
        not_hlp = (ImageView) findViewById(R.id.not_hlp);
        not_hlp.setOnClickListener(this);
        btn_rateExperiance = (LinearLayout) findViewById(R.id.btn_rateEx);

        TextView voice_duration = (TextView) findViewById(R.id.voice_duration);
        TextView mobiletxt = (TextView) findViewById(R.id.text_caller);
        mobiletxt.setText(ownerName);
        TextView mobiletxtReceiver = (TextView) findViewById(R.id.text_receiver);
        TextView opponent_help_you = (TextView) findViewById(R.id.opponent_help_you);
        // A non-empty initiator name from the intent takes priority. Otherwise the last name in
        // ownersNamesList is shown, which pairs with the last id chosen as referralId.
        if (initiatorName.length() > 0) {
            mobiletxtReceiver.setText(initiatorName);
            opponent_help_you.setText(Html.fromHtml("<font color=#E1333A>" + getResources().getString(R.string.was) + "</font>" + "  " + "<font color=#CC000000>" + initiatorName + "</font> <font color=#E1333A>" + getResources().getString(R.string.help_for_you) + "</font>"));
        } else {
            for (String noteOwners : ownersNamesList) {
                receiverName = noteOwners;
            }
            mobiletxtReceiver.setText(receiverName);
            opponent_help_you.setText(Html.fromHtml("<font color=#E1333A>" + getResources().getString(R.string.was) + "</font>" + "  " + "<font color=#CC000000>" + receiverName + "</font> <font color=#E1333A>" + getResources().getString(R.string.help_for_you) + "</font>"));
        }
        voice_duration.setText(displayTime);
        TextView comm_type = (TextView) findViewById(R.id.comm_type);
        comm_type.setText(commType);
        TextView voice_topic = (TextView) findViewById(R.id.voice_topic);

        // The topic name from the intent wins when it has non-blank text; otherwise the stored
        // topic name is shown.
        if (receivertopicName.trim().length() > 0) {
            voice_topic.setText(receivertopicName);
        } else {
            voice_topic.setText(topicName);
        }
        ImageView caller_image = (ImageView) findViewById(R.id.profile_image);
        ImageView receiverimage = (ImageView) findViewById(R.id.receiver_image);
        ImageView opponent_img = (ImageView) findViewById(R.id.opponent_img);
        ImageView back_img = (ImageView) findViewById(R.id.backButton);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The caller photo comes from the PROFILEIMG preferences. The receiver's stored image
        // fills both the receiver and opponent views, each request scaled to 200x200 with the
        // default picture used as placeholder and on error.
        Glide.with(this).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + profileImage).placeholder(R.drawable.dp_default).error(R.drawable.dp_default).override(200, 200).dontAnimate().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(caller_image);
        Glide.with(this).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + imageUrl).placeholder(R.drawable.dp_default).error(R.drawable.dp_default).override(200, 200).dontAnimate().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(receiverimage);
        Glide.with(this).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + imageUrl).placeholder(R.drawable.dp_default).error(R.drawable.dp_default).override(200, 200).dontAnimate().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(opponent_img);

        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        // Overwrites whatever an image choice set, so the last input of either kind is the one
        // sent.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratedValue = String.valueOf(ratingBar.getRating());
                ratingSelected = true;
            }
        });

        btn_rateExperiance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the untouched "0" blocks submission. In that case the dialog asks for a
                // rating instead of calling the server.
                if (ratedValue.equalsIgnoreCase("0")) {
                    ratingSelected = true;
                    DialogClass.createDAlertDialog(RateDialogActivity.this, getResources().getString(R.string.choose_rating_topic), "tst", 100);
                } else {
                    rateCallService();
                }

            }
        });

    }

    /**
     * Builds a fresh OkHttp client and Retrofit instance on each submit and shows a non-cancelable
     * spinner. The spinner and the activity are closed on every path: success, error response,
     * network failure or an exception while building the request.
     */
    private void rateCallService() {
        final ProgressDialog progres = new ProgressDialog(this);
        progres.setMessage(getResources().getString(R.string.dlg_restoring_chat_session));
        progres.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progres.setIndeterminate(true);
        progres.setProgress(0);
        progres.setCancelable(false);
        progres.show();
        try {
            // Connecting may take up to one minute, reading up to 30 seconds and writing up to 15
            // seconds before the call fails into onFailure.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okClient)
                    .build();

            restAPI = retrofit.create(RestAPI.class);
            // "0" is sent when no WebRTC session is active, for example when the session ended
            // before this screen opened.
            String sessionId = "0";
            if (currentSession != null) {
                sessionId = currentSession.getSessionID();
            }
            // Non-blank intent values replace the ids taken from "CallData", so a receiverId
            // passed in always wins over the last stored referral id.
            if (receiverId.trim().length()>0){
                referralId = receiverId;
            }
            if (receiverTopicId.trim().length()>0){
                topicId = receiverTopicId;
            }

            // The payload carries one RateCallRojo entry, pairing the chosen rating with the rated
            // user's id.
            final CallRatingServiceRequestPayLoad ratingServiceRequestPayLoad = new CallRatingServiceRequestPayLoad();
            ratingServiceRequestPayLoad.setSessionId(sessionId);
            ratingServiceRequestPayLoad.setRegId(regid);
            ratingServiceRequestPayLoad.setTopicId(topicId);
            ratingServiceRequestPayLoad.setCallDuration(stoppedMilliseconds);
            ArrayList<CallRatingServiceRequestPayLoad.RateCallRojo> rateListValue = new ArrayList<CallRatingServiceRequestPayLoad.RateCallRojo>();
            CallRatingServiceRequestPayLoad.RateCallRojo rateServiceRequest = new CallRatingServiceRequestPayLoad.RateCallRojo();
            rateServiceRequest.setRating(ratedValue);
            rateServiceRequest.setReceiverId(referralId);
            rateListValue.add(rateServiceRequest);

            ratingServiceRequestPayLoad.setRateCallRojos(rateListValue);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks back on the main thread, so touching the UI here is allowed.
            Call<RatingServicesResponsePayLoad> loadCall = restAPI.getRatedCallResponsePayLoadCall(ratingServiceRequestPayLoad);
            loadCall.enqueue(new Callback<RatingServicesResponsePayLoad>() {
                @Override
                public void onResponse(Call<RatingServicesResponsePayLoad> call, Response<RatingServicesResponsePayLoad> response) {
                    // These three codes only add an error dialog. The checks below still run, so
                    // the spinner is dismissed and the activity finishes afterwards too.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    // Every branch ends the same way: any status code in the body, or any
                    // unsuccessful response, dismisses the spinner and finishes, so the rating is
                    // not retried.
                    if (response.isSuccessful()) {
                        if (response.body().getStatusCode().equals("200")) {
                            if (progres != null) {
                                progres.dismiss();
                            }
                            finish();
                        } else {
                            if (progres != null) {
                                progres.dismiss();
                            }
                            finish();
                        }
                    } else {
                        if (progres != null) {
                            progres.dismiss();
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<RatingServicesResponsePayLoad> call, Throwable t) {
                    // Network errors and timeouts land here and are only logged before the screen
                    // closes.
                    Log.d(TAG, "Call is stopped");
                    if (progres != null) {
                        progres.dismiss();
                    }
                    finish();
                }
            });
        } catch (Exception e) {
            // Covers failures while building the client or payload. The user leaves the screen
            // without the rating being sent.
            progres.dismiss();
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        ratingSelected = true;
        switch (view.getId()) {
            case R.id.extremeley_hlp:
                ratedValue = "5";
                extremeley_hlp.setImageResource(R.drawable.radio_y_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case R.id.very_hlp:
                ratedValue = "4";
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_y_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case R.id.helpful_hlp:
                ratedValue = "3";
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_y_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case R.id.ok_hlp:
                ratedValue = "2";
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_y_28);
                not_hlp.setImageResource(R.drawable.radio_n_28);
                break;
            case R.id.not_hlp:
                ratedValue = "1";
                extremeley_hlp.setImageResource(R.drawable.radio_n_28);
                very_hlp.setImageResource(R.drawable.radio_n_28);
                helpful_hlp.setImageResource(R.drawable.radio_n_28);
                ok_hlp.setImageResource(R.drawable.radio_n_28);
                not_hlp.setImageResource(R.drawable.radio_y_28);
                break;
        }
    }
}
