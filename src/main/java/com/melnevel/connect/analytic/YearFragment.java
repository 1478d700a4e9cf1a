/*
 * Shows a yearly analytics summary for the signed-in user. When the view is created, it sends a
 * request with period "year" and the stored registration id. The asynchronous callback then fills
 * the name, count and profile picture for five leader categories (calls received, calls made,
 * advice given, advice asked, rewards), plus invite and registration counts and a
 * most-discussed-topics list. The parsed data is kept in a field so that tapping a picture opens
 * ReferralProfileActivity for that person. Topic rows pass through a static list in
 * ApplicationContext, which each successful response clears and refills.
 */
package com.melnevel.connect.analytic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.adapters.AnalyticsTopicNameValuesAdapter;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.rewardPointsInfo.RewardInfoActvity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class YearFragment extends Fragment {

    /**
     * Picture views for the five leader categories; each one's click listener opens the profile
     * whose id comes from the matching field of analyticsRequestData.
     */
    CircleImageView receiveimg1, callsmadeimg2, adviceGivenimg3, adviceAskimg4, rewardNameimg2;
    TextView receiver_name, callmade_name, adviceGiven_name, adviceAsk_name, reward_name;
    TextView txt_reward_points, inviteCount, downloadCount;
    TextView mostcallReceivedCount, mostcallMadeCount, adviceGivencallCount, adviceaskcallCount, rewardPointCount;
    private AnalyticsScreenActivity activity;
    /**
     * Topic entries from the latest successful response; they are copied into
     * ApplicationContext.topicnameResponse before being shown.
     */
    private ArrayList<AnalyticsResponsePayLoad.AnalyticsRequestData.MostDiscussedTopicsDetails> mostDiscussedTopicsDetails;
    ListView topics_list;
    ArrayAdapter adapter;
    ArrayList<String> topicsArrayList = new ArrayList<>();
    private ObscuredSharedPreferences osp;
    private ProgressDialog pg_dialog;
    /**
     * Last successful payload. It stays null until a response with body status "200" arrives, and
     * the click listeners rely on that null to ignore early taps.
     */
    private AnalyticsResponsePayLoad.AnalyticsRequestData analyticsRequestData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is analytic_quarter; this fragment only differs from others using it by the
        // period it requests.
        View view = inflater.inflate(R.layout.analytic_quarter, container, false);

        receiveimg1 = (CircleImageView) view.findViewById(R.id.receiveimg1);
        callsmadeimg2 = (CircleImageView) view.findViewById(R.id.callsmadeimg2);
        adviceGivenimg3 = (CircleImageView) view.findViewById(R.id.adviceGivenimg3);
        adviceAskimg4 = (CircleImageView) view.findViewById(R.id.adviceAskimg4);
        rewardNameimg2 = (CircleImageView) view.findViewById(R.id.rewardNameimg2);
        receiver_name = (TextView) view.findViewById(R.id.receiver_name);
        callmade_name = (TextView) view.findViewById(R.id.callmade_name);
        adviceGiven_name = (TextView) view.findViewById(R.id.adviceGiven_name);
        adviceAsk_name = (TextView) view.findViewById(R.id.adviceAsk_name);
        reward_name = (TextView) view.findViewById(R.id.reward_name);
        txt_reward_points = (TextView) view.findViewById(R.id.txt_reward_points);
        inviteCount = (TextView) view.findViewById(R.id.invite_count);
        downloadCount = (TextView) view.findViewById(R.id.download_count);
        mostcallReceivedCount = (TextView) view.findViewById(R.id.mostcallReceivedCount);
        mostcallMadeCount = (TextView) view.findViewById(R.id.mostcallMadeCount);
        adviceGivencallCount = (TextView) view.findViewById(R.id.adviceGivencallCount);
        adviceaskcallCount = (TextView) view.findViewById(R.id.adviceaskcallCount);
        rewardPointCount = (TextView) view.findViewById(R.id.rewardPointCount);

        // The preferences named "LogInData" must be opened before getAnalyticsServiceDetails,
        // which reads "regid" from osp straight away.
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);

        // The request starts before activity and topics_list are assigned below. This still works
        // because Retrofit on Android delivers enqueue callbacks on the main thread, which is only
        // after onCreateView has returned. So both fields are set by the time the callback uses
        // them.
        getAnalyticsServiceDetails();

        activity = (AnalyticsScreenActivity) getActivity();
        topics_list = (ListView) view.findViewById(R.id.topics_list);

        receiveimg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for taps before data arrives or when no response succeeded; without it,
                // the getter call would throw a NullPointerException.
                if (analyticsRequestData == null) return;
                Intent in = new Intent(getActivity(), ReferralProfileActivity.class);
                in.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostCallsReceivedabuid());
                startActivity(in);
            }
        });

        adviceGivenimg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent in = new Intent(getActivity(), ReferralProfileActivity.class);
                in.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostChatAdviceGivenabuid());
                startActivity(in);
            }
        });

        callsmadeimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent in = new Intent(getActivity(), ReferralProfileActivity.class);
                in.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostCallsMadeabuid());
                startActivity(in);
            }
        });

        adviceAskimg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent in = new Intent(getActivity(), ReferralProfileActivity.class);
                in.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostChatAdviceAskedabuid());
                startActivity(in);
            }
        });

        rewardNameimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent in = new Intent(getActivity(), ReferralProfileActivity.class);
                in.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostRewardabuid());
                startActivity(in);
            }
        });

        txt_reward_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the picture listeners, this one needs no response data, so it works even
                // before the request finishes.
                Intent intent = new Intent(getActivity(), RewardInfoActvity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Both fields are rebuilt on every call to getAnalyticsServiceDetails; nothing else in this
     * class reads them.
     */
    Retrofit retrofit;
    RestAPI restAPI;

    /**
     * Builds the request, client and Retrofit service, then enqueues the call. The outcome is
     * handled only in the callback, so this method returns before any view is filled.
     */
    public void getAnalyticsServiceDetails() {

        try {

            // An empty default means a missing registration id is still sent, as an empty string,
            // rather than stopping the request.
            String regId = osp.getString("regid", "");

            AnalyticsRequestPayLoad info = new AnalyticsRequestPayLoad();
            info.setPeriod("year");
            info.setRegId(regId);

            // A fresh OkHttp client is built per call: 1 minute to connect, 30 seconds between
            // reads, 15 seconds between writes. Exceeding any of these ends in onFailure, not
            // onResponse.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(client)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            // Jackson serialises the request object to the body and parses the reply into
            // AnalyticsResponsePayLoad.
            Call<AnalyticsResponsePayLoad> call = restAPI.getAnalyticsResponsePayLoadCall(info);

            call.enqueue(new Callback<AnalyticsResponsePayLoad>() {
                @Override
                public void onResponse(Call<AnalyticsResponsePayLoad> call, Response<AnalyticsResponsePayLoad> response) {
                    // If the fragment was detached while the call was in flight, getResources and
                    // getActivity would fail below, so the response is dropped.
                    if (!isAdded()) return;

                    // These three HTTP codes only show a message. They are not 2xx, so
                    // isSuccessful below is false and no view is touched; other error codes pass
                    // silently.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    if (response.isSuccessful()) {
                        AnalyticsResponsePayLoad requestPayLoad = response.body();

                        // The body carries its own status string, checked separately from the HTTP
                        // code. A 200 HTTP response whose body status is anything but "200"
                        // (compared case-insensitively) leaves the views unchanged.
                        if (requestPayLoad.getStatusCode().equalsIgnoreCase("200")) {

                            mostDiscussedTopicsDetails = requestPayLoad.getAnalyticsRequestData().getMostDiscussedTopicsDetails();
                            AnalyticsResponsePayLoad.AnalyticsRequestData analyticsRequestData = requestPayLoad.getAnalyticsRequestData();
                            // Stored on the field, not just the local of the same name, so the
                            // click listeners can read the ids later.
                            YearFragment.this.analyticsRequestData = analyticsRequestData;
                            // Each name falls back to an empty string when null, so a previous
                            // value is overwritten rather than left in place.
                            if (analyticsRequestData.getMostCallsReceivedName() == null) {
                                receiver_name.setText("");

                            } else {
                                receiver_name.setText(analyticsRequestData.getMostCallsReceivedName().toString());
                            }

                            if (analyticsRequestData.getMostCallsMadeName() == null) {
                                callmade_name.setText("");
                            } else {
                                callmade_name.setText(analyticsRequestData.getMostCallsMadeName().toString());
                            }
                            if (analyticsRequestData.getMostChatAdviceGivenName() == null) {
                                adviceGiven_name.setText("");

                            } else {
                                adviceGiven_name.setText(analyticsRequestData.getMostChatAdviceGivenName().toString());
                            }
                            if (analyticsRequestData.getMostChatAdviceAskedName() == null) {
                                adviceAsk_name.setText("");

                            } else {
                                adviceAsk_name.setText(analyticsRequestData.getMostChatAdviceAskedName().toString());

                            }
                            if (analyticsRequestData.getMostRewardName() == null) {
                                reward_name.setText("");

                            } else {
                                reward_name.setText(analyticsRequestData.getMostRewardName().toString());
                            }
                            if (analyticsRequestData.getMostCallsReceivedCount() == null) {
                                mostcallReceivedCount.setText("");
                            } else {

                                // A count is shown as the localized "calls" text, a space, then
                                // the number; for a count of 12 that is the calls string followed
                                // by " 12".
                                mostcallReceivedCount.setText(getResources().getString(R.string.calls)+" " + analyticsRequestData.getMostCallsReceivedCount().toString());
                            }
                            inviteCount.setText(requestPayLoad.getAnalyticsRequestData().getSentInvitations());
                            downloadCount.setText(requestPayLoad.getAnalyticsRequestData().getRegistrations());


                            // The picture URL is BASE_URL plus "/images/GAILCONNECT/" plus the
                            // file name from the response. When the name is null, no load runs and
                            // the view keeps its current image. The default drawable is shown
                            // while loading and on failure, and DiskCacheStrategy.ALL keeps both
                            // the source and the resized image on disk.
                            if (analyticsRequestData.getMostCallsReceivedProfilePic() != null) {
                                Glide.with(activity)
                                        .load( ApplicationContext.BASE_URL +"/images/GAILCONNECT/" + analyticsRequestData.getMostCallsReceivedProfilePic())
                                        .placeholder(R.drawable.dp_default).error(R.drawable.dp_default).diskCacheStrategy
                                        (DiskCacheStrategy.ALL).into(receiveimg1);
                            }

                            if (analyticsRequestData.getMostCallsMadeCount() == null) {
                                mostcallMadeCount.setText("");

                            } else {
                                mostcallMadeCount.setText(getResources().getString(R.string.calls)+" " + analyticsRequestData.getMostCallsMadeCount().toString());

                            }

                            if (analyticsRequestData.getMostCallsMadeProfilePic() != null) {
                                Glide.with(activity)
                                        .load(ApplicationContext.BASE_URL +"/images/GAILCONNECT/" + analyticsRequestData.getMostCallsMadeProfilePic())
                                        .placeholder(R.drawable.dp_default).error(R.drawable.dp_default).diskCacheStrategy
                                        (DiskCacheStrategy.ALL).into(callsmadeimg2);

                            }

                            if(analyticsRequestData.getMostChatAdviceGivenCount()==null){
                                adviceGivencallCount.setText("");
                            }
                            else{
                                // Advice counts use the "chats" string as a prefix instead of
                                // "calls", in the same "label count" form.
                                adviceGivencallCount.setText(getResources().getString(R.string.chats)+ " "+analyticsRequestData.getMostChatAdviceGivenCount().toString());

                            }

                            if (analyticsRequestData.getMostChatAdviceGivenProfilePic() != null) {
                                Glide.with(activity)
                                        .load( ApplicationContext.BASE_URL +"/images/GAILCONNECT/" + analyticsRequestData.getMostChatAdviceGivenProfilePic())
                                        .placeholder(R.drawable.dp_default).error(R.drawable.dp_default).diskCacheStrategy
                                        (DiskCacheStrategy.ALL).into(adviceGivenimg3);
                            }

                            if(analyticsRequestData.getMostChatAdviceAskedCount() == null) {
                                adviceaskcallCount.setText("");

                            }
                            else{
                                adviceaskcallCount.setText(getResources().getString(R.string.chats)+" " + analyticsRequestData.getMostChatAdviceAskedCount().toString());
                            }
                            if (analyticsRequestData.getMostChatAdviceAskedProfilePic() != null) {
                                Glide.with(activity)
                                        .load( ApplicationContext.BASE_URL +"/images/GAILCONNECT/" + analyticsRequestData.getMostChatAdviceAskedProfilePic())
                                        .placeholder(R.drawable.dp_default).error(R.drawable.dp_default).diskCacheStrategy
                                        (DiskCacheStrategy.ALL).into(adviceAskimg4);
                            }

                            if(analyticsRequestData.getMostRewardCount()== null){
                                rewardPointCount.setText("");

                            }else{
                                // Reward counts use the "rewards" string as their prefix.
                                rewardPointCount.setText(getResources().getString(R.string.rewards)+" " + analyticsRequestData.getMostRewardCount().toString());
                            }
                            if (analyticsRequestData.getMostRewardProfilePic() != null) {
                                Glide.with(activity)
                                        .load( ApplicationContext.BASE_URL +"/images/GAILCONNECT/" + analyticsRequestData.getMostRewardProfilePic())
                                        .placeholder(R.drawable.dp_default).error(R.drawable.dp_default).diskCacheStrategy
                                        (DiskCacheStrategy.ALL).into(rewardNameimg2);
                            }

                            //Response setup of mostdiscussed topics
                            if (ApplicationContext.topicnameResponse.size() > 0) {
                                // The list is a static shared by everything that reads
                                // ApplicationContext.topicnameResponse, so it is emptied first.
                                // Otherwise entries from an earlier response would pile up with
                                // this one.
                                ApplicationContext.topicnameResponse.clear();
                            }
                            // Each topic is copied into a TopicNameCountBean with its name and
                            // count, keeping the server's order. An empty topics list yields an
                            // empty ListView.
                            for (int i = 0; i < mostDiscussedTopicsDetails.size(); i++) {
                                TopicNameCountBean bean = new TopicNameCountBean();
                                bean.setTopicName(mostDiscussedTopicsDetails.get(i).getTopicName());
                                bean.setTopicCount(mostDiscussedTopicsDetails.get(i).getTopicCount());
                                ApplicationContext.topicnameResponse.add(bean);

                            }
                            // This local adapter hides the adapter field, which stays unset. The
                            // adapter wraps the shared static list itself, so it displays whatever
                            // that list holds.
                            AnalyticsTopicNameValuesAdapter adapter = new AnalyticsTopicNameValuesAdapter(getActivity(), ApplicationContext.topicnameResponse);
                            topics_list.setAdapter(adapter);
                        }
                    }
                }

                // Network errors and timeouts end here without any message, and the screen keeps
                // whatever it showed before.
                @Override
                public void onFailure(Call<AnalyticsResponsePayLoad> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building and enqueuing the call reach this catch;
            // anything thrown later inside the callback happens on a different stack and is not
            // caught here.
            Log.v("TAG", ">>>>>" + e.getMessage());

        }
    }

    /**
     * Decodes a Base64 string with default flags and turns the bytes into a Bitmap. It returns
     * null when decoding throws, and also when BitmapFactory cannot make an image from the bytes.
     */
    public Bitmap StringToBitMap(String p) {
        try {
            byte[] encodeByte = Base64.decode(p, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    private void getProgress() {

        // The dialog is created once and reused. It is built from the activity field, so this must
        // run after onCreateView has assigned it.
        if (pg_dialog == null) pg_dialog = MyCustomProgressDialog.ctor(activity);
        // The isShowing check avoids calling show again on a dialog that is already visible when
        // this is called repeatedly.
        if (!pg_dialog.isShowing()) pg_dialog.show();
    }

    private void dismissProgress() {
        // Null-safe, so calling this before getProgress has ever created the dialog does nothing.
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
