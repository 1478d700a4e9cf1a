/*
 * Shows quarter-period analytics. On view creation it reads the stored registration id and posts a
 * request with period "quarter" through Retrofit. When the server answers with status "200", it
 * fills the name, count and picture views for most calls received, calls made, chat advice given,
 * advice asked and rewards, plus invitation and registration totals and a topics list. The
 * response data is kept in a field that the image click listeners read to open the matching
 * profile, so those clicks do nothing until it arrives. Topic rows are rebuilt in the shared
 * ApplicationContext.topicnameResponse list on each successful response before it is handed to the
 * adapter.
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

public class QuarterFragment extends Fragment {
    ListView topics_list;
    /**
     * Data from the last successful response; null until then, so every profile-image click
     * listener checks it before reading an id from it.
     */
    private AnalyticsResponsePayLoad.AnalyticsRequestData analyticsRequestData;
    TextView inviteCount, downloadCount;
    /**
     * Topic entries taken from the response; the callback converts each one into a
     * TopicNameCountBean row for the list.
     */
    private ArrayList<AnalyticsResponsePayLoad.AnalyticsRequestData.MostDiscussedTopicsDetails> mostDiscussedTopicsDetails;
    ArrayAdapter adapter;
    ArrayList<String> topicsArrayList = new ArrayList<>();
    RestAPI restAPI;
    Retrofit retrofit;
    /**
     * Opened in onCreateView under the "LogInData" name; getAnalyticsServiceDetails reads "regid"
     * from it, so it must be assigned before that call.
     */
    private ObscuredSharedPreferences osp;
    TextView topicName;
    TextView topicCount;
    CircleImageView receiveimg1, callsmadeimg2, adviceGivenimg3, adviceAskimg4, rewardNameimg2;
    TextView receiver_name, callmade_name, adviceGiven_name, adviceAsk_name, reward_name, mostcallReceivedCount,
            mostcallMadeCount, adviceGivencallCount, adviceaskcallCount, rewardPointCount, txt_reward_points;
    /**
     * Host activity cast in onCreateView; used as the Glide context when loading profile pictures
     * and by getProgress to build the dialog.
     */
    private AnalyticsScreenActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing the container with attach set to false gives the root its layout params while
        // leaving attachment to the fragment manager.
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

        // Must come before getAnalyticsServiceDetails, which reads the registration id through
        // osp.
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        // The call is enqueued, and Retrofit on Android delivers its callback on the main thread
        // after this method returns. By then activity and topics_list, assigned further down, are
        // set, and the callback depends on both.
        getAnalyticsServiceDetails();
        receiveimg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the five image listeners follows this pattern and passes a different
                // user id as "EXTRA_REFER_ID" to the referral profile screen.
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostCallsReceivedabuid());
                startActivity(intent);
            }
        });
        adviceGivenimg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostChatAdviceGivenabuid());
                startActivity(intent);
            }
        });
        callsmadeimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostCallsMadeabuid());
                startActivity(intent);
            }
        });
        adviceAskimg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostChatAdviceAskedabuid());
                startActivity(intent);
            }
        });
        rewardNameimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID", analyticsRequestData.getMostRewardabuid());
                startActivity(intent);
            }
        });
        // Unlike the image listeners, this one needs no response data and opens the reward info
        // screen at any time.
        txt_reward_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RewardInfoActvity.class));
            }
        });
        activity = (AnalyticsScreenActivity) getActivity();
        topics_list = (ListView) view.findViewById(R.id.topics_list);
        return view;
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call and sends one asynchronous
     * request; the view updates happen only in the callback.
     */
    public void getAnalyticsServiceDetails() {
        try {
            // Falls back to an empty string when no id is stored, and the request is still sent
            // with it.
            String regId = osp.getString("regid", "");
            AnalyticsRequestPayLoad analyticsRequestPayLoad = new AnalyticsRequestPayLoad();
            analyticsRequestPayLoad.setPeriod("quarter");
            analyticsRequestPayLoad.setRegId(regId);
            // Connect may take up to one minute, each read up to 30 seconds and each write up to
            // 15 seconds before the call fails.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            // Jackson serializes the request payload to JSON and maps the JSON reply onto
            // AnalyticsResponsePayLoad.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(httpClient)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            Call<AnalyticsResponsePayLoad> call = restAPI.getAnalyticsResponsePayLoadCall(analyticsRequestPayLoad);
            call.enqueue(new Callback<AnalyticsResponsePayLoad>() {
                @Override
                public void onResponse(Call<AnalyticsResponsePayLoad> call, Response<AnalyticsResponsePayLoad> response) {
                    // If the fragment was detached before the reply arrived, getActivity() would
                    // return null and getResources() would throw, so the reply is dropped.
                    if (!isAdded()) return;
                    // Only 404, 503 and 408 show a dialog, each with its own string resource;
                    // other error codes show nothing. None of these returns early, but
                    // isSuccessful() is false for all of them, so the block below is skipped.
                    if (response.code() == 404) {
                        DialogClass.
                                createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status404),
                                        "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.
                                createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status503),
                                        "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.
                                createDAlertDialog(getActivity().getApplicationContext(), getResources().getString(R.string.status408),
                                        "title", 1000);
                    }
                    // Two checks must pass: an HTTP 2xx code, then the body's own status string
                    // equal to "200", compared ignoring case.
                    if (response.isSuccessful()) {
                        AnalyticsResponsePayLoad analyticsResponsePayLoad = response.body();
                        if (analyticsResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            mostDiscussedTopicsDetails = analyticsResponsePayLoad.getAnalyticsRequestData().getMostDiscussedTopicsDetails();
                            analyticsRequestData = analyticsResponsePayLoad.getAnalyticsRequestData();

                            // A null name writes an empty string, so the view never keeps its
                            // layout text; the same rule is applied to each name and count below.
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
                                // The count gets the localized calls label and a space as a
                                // prefix, so a count of 12 shows as that label followed by " 12".
                                mostcallReceivedCount.setText(getResources().getString(R.string.calls) + " " + analyticsRequestData.getMostCallsReceivedCount().toString());
                            }

                            // Invitation and registration totals are written as returned, with no
                            // null fallback.
                            inviteCount.setText(analyticsResponsePayLoad.getAnalyticsRequestData().getSentInvitations());
                            downloadCount.setText(analyticsResponsePayLoad.getAnalyticsRequestData().getRegistrations());
                            // The picture URL is BASE_URL plus a fixed images path plus the
                            // returned file name. The default avatar shows while loading and on
                            // error, and DiskCacheStrategy.ALL caches it on disk. When the name is
                            // null, no load is made and the view keeps its layout drawable.
                            if (analyticsRequestData.getMostCallsReceivedProfilePic() != null) {
                                Glide.with(activity).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" +
                                        analyticsRequestData.getMostCallsReceivedProfilePic()
                                ).placeholder(R.drawable.dp_default).
                                        error(R.drawable.dp_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(receiveimg1);
                            }
                            if (analyticsRequestData.getMostCallsMadeCount() == null) {
                                mostcallMadeCount.setText("");
                            } else {
                                mostcallMadeCount.setText(getResources().getString(R.string.calls) + " " + analyticsRequestData.getMostCallsMadeCount().toString());
                            }
                            if (analyticsRequestData.getMostCallsMadeProfilePic() != null) {
                                Glide.with(activity).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" +
                                        analyticsRequestData.getMostCallsMadeProfilePic()
                                ).placeholder(R.drawable.dp_default).
                                        error(R.drawable.dp_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(callsmadeimg2);
                            }
                            if (analyticsRequestData.getMostChatAdviceGivenCount() == null) {
                                adviceGivencallCount.setText("");
                            } else {
                                // Chat counts use the chats label rather than the calls label, in
                                // the same "label count" form.
                                adviceGivencallCount.setText(getResources().getString(R.string.chats) + " " + analyticsRequestData.getMostChatAdviceGivenCount().toString());
                            }
                            if (analyticsRequestData.getMostChatAdviceGivenProfilePic() != null) {
                                Glide.with(activity).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" +
                                        analyticsRequestData.getMostChatAdviceGivenProfilePic()
                                ).placeholder(R.drawable.dp_default).
                                        error(R.drawable.dp_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(adviceGivenimg3);
                            }
                            if (analyticsRequestData.getMostChatAdviceAskedCount() == null) {
                                adviceaskcallCount.setText("");
                            } else {
                                adviceaskcallCount.setText(getResources().getString(R.string.chats) + " " + analyticsRequestData.getMostChatAdviceAskedCount().toString());
                            }
                            if (analyticsRequestData.getMostChatAdviceAskedProfilePic() != null) {
                                Glide.with(activity).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" +
                                        analyticsRequestData.getMostChatAdviceAskedProfilePic()
                                ).placeholder(R.drawable.dp_default).
                                        error(R.drawable.dp_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(adviceAskimg4);
                            }
                            if (analyticsRequestData.getMostRewardCount() == null) {
                                rewardPointCount.setText("");
                            } else {
                                // Reward count is prefixed with the rewards label in the same
                                // form.
                                rewardPointCount.setText(getResources().getString(R.string.rewards) + " " + analyticsRequestData.getMostRewardCount().toString());
                            }
                            if (analyticsRequestData.getMostRewardProfilePic() != null) {
                                Glide.with(activity).load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" +
                                        analyticsRequestData.getMostRewardProfilePic()
                                ).placeholder(R.drawable.dp_default).
                                        error(R.drawable.dp_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(rewardNameimg2);
                            }
                            // The list lives on ApplicationContext and outlives this fragment, so
                            // it is emptied first; without this, each new response would append
                            // its topics after the previous ones.
                            if (ApplicationContext.topicnameResponse.size() > 0) {
                                ApplicationContext.topicnameResponse.clear();
                            }
                            // Copies only the name and count strings of each entry; with an empty
                            // topics list, the adapter is set on an empty list.
                            for (int i = 0; i < mostDiscussedTopicsDetails.size(); i++) {
                                TopicNameCountBean topicNameCountBean = new TopicNameCountBean();
                                topicNameCountBean.setTopicName(mostDiscussedTopicsDetails.get(i).getTopicName());
                                topicNameCountBean.setTopicCount(mostDiscussedTopicsDetails.get(i).getTopicCount());
                                ApplicationContext.topicnameResponse.add(topicNameCountBean);
                            }
                            // A new adapter is created on each successful response, always over
                            // the shared list just refilled.
                            topics_list.setAdapter(new AnalyticsTopicNameValuesAdapter(getActivity(), ApplicationContext.topicnameResponse));
                        }
                    }
                }

                @Override
                public void onFailure(Call<AnalyticsResponsePayLoad> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building the client or enqueueing the call. Network
            // errors after enqueueing go to onFailure instead.
            Log.v("TAG", ">>>>>" + e.getMessage());
        }
    }

    /**
     * Decodes the text as Base64 with default flags, then decodes those bytes as an image. Invalid
     * Base64 throws and yields null here, and BitmapFactory itself returns null for bytes that are
     * not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Creates the dialog lazily through MyCustomProgressDialog.ctor with the host activity on the
     * first call. The isShowing check keeps repeated calls from showing it again.
     */
    private void getProgress() {
        if (pg_dialog == null)
            pg_dialog = MyCustomProgressDialog.ctor(activity);
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }


    /**
     * Does nothing if getProgress has never created the dialog; the instance is kept for reuse.
     */
    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }

    /**
     * Shared by getProgress and dismissProgress; null until the first getProgress call.
     */
    private ProgressDialog pg_dialog;
}
