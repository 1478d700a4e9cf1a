/*
 * Loads and shows one month of analytics for the signed-in user: the people with the most calls
 * received, calls made, advice given, advice asked and rewards, plus invite and download counts
 * and the most discussed topics. onCreateView binds the views, starts a single network request
 * through getAnalyticsServiceDetails, then wires tap handlers. The Retrofit callback fills the
 * views in and stores the payload in analyticsRequestData, which the tap handlers read later to
 * open a profile. A progress dialog is shown before the request and dismissed from the callbacks.
 * Topic rows go into the static list ApplicationContext.topicnameResponse, which is cleared and
 * refilled on each successful response.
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
import android.widget.ScrollView;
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

/**
 * Fragment for the "month" period. Its view fields are bound in onCreateView and filled only from
 * the response callback, so they hold layout defaults until a successful reply arrives.
 */
public class MonthFragment extends Fragment {
    TextView receiver_name, callmade_name, adviceGiven_name, adviceAsk_name, reward_name,txt_reward_points,
            topicCount,inviteCount,downloadCount,mostcallReceivedCount,mostcallMadeCount,adviceGivencallCount,adviceaskcallCount,rewardPointCount;
    CircleImageView receiveimg1, callsmadeimg2, adviceGivenimg3, adviceAskimg4,rewardNameimg2;
    ListView topics_list;
    ArrayAdapter adapter;
    private ScrollView ll_total;
    TextView topicName;

    RestAPI restAPI;
Retrofit retrofit;
    private ProgressDialog pg_dialog;

    /**
     * Host activity, cast in onCreateView. Glide loads are tied to it and the progress dialog is
     * built with it.
     */
    private AnalyticsScreenActivity activity;

    /**
     * Preference store named "LogInData". The registration id sent with the request is read from
     * it.
     */
    private ObscuredSharedPreferences osp;

   /**
    * Topic rows taken from the last successful response. They are copied into the shared static
    * list before display.
    */
   private ArrayList<AnalyticsResponsePayLoad.AnalyticsRequestData.MostDiscussedTopicsDetails>  mostDiscussedTopicsDetails;

    /**
     * Payload of the last successful response. It stays null until one arrives, which is why every
     * profile tap handler checks it first.
     */
    private AnalyticsResponsePayLoad.AnalyticsRequestData analyticsRequestData;

    ArrayList<String> topicsArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        txt_reward_points=(TextView)view.findViewById(R.id.txt_reward_points);
        inviteCount=(TextView)view.findViewById(R.id.invite_count);
        downloadCount=(TextView)view.findViewById(R.id.download_count);
        mostcallReceivedCount=(TextView)view.findViewById(R.id.mostcallReceivedCount);
        mostcallMadeCount=(TextView)view.findViewById(R.id.mostcallMadeCount);
        adviceGivencallCount=(TextView)view.findViewById(R.id.adviceGivencallCount);
        adviceaskcallCount=(TextView)view.findViewById(R.id.adviceaskcallCount);
        rewardPointCount=(TextView)view.findViewById(R.id.rewardPointCount);
        // The host must be an AnalyticsScreenActivity, or this cast throws a ClassCastException.
        activity = (AnalyticsScreenActivity) getActivity();
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        // The request starts before topics_list and ll_total are bound a few lines below. This
        // works because Retrofit delivers Android callbacks on the main thread. That thread is
        // busy running this method, so onResponse cannot run until onCreateView has returned and
        // every view is assigned.
        getAnalyticsServiceDetails();


        topics_list = (ListView) view.findViewById(R.id.topics_list);
        ll_total = (ScrollView) view.findViewById(R.id.ll_total);
        // The id is read from analyticsRequestData at click time. That field is only set after a
        // response whose body status is "200"; until then a tap does nothing.
        receiveimg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;

                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID",  analyticsRequestData.getMostCallsReceivedabuid());
                startActivity(intent);
            }
        });

        // Same pattern as the received-calls image. Each picture opens the referral profile of the
        // person shown, using the id field that matches its category.
        adviceGivenimg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID",  analyticsRequestData.getMostChatAdviceGivenabuid());
                startActivity(intent);
            }
        });

        callsmadeimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID",  analyticsRequestData.getMostCallsMadeabuid());
                startActivity(intent);
            }
        });


        adviceAskimg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID",  analyticsRequestData.getMostChatAdviceAskedabuid());
                startActivity(intent);
            }
        });




        rewardNameimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analyticsRequestData == null) return;
                Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                intent.putExtra("EXTRA_REFER_ID",  analyticsRequestData.getMostRewardabuid());
                startActivity(intent);
            }
        });

        // Opens the reward information screen. It needs no response data, so unlike the profile
        // images it has no null guard.
        txt_reward_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), RewardInfoActvity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Builds the request from the stored registration id and the fixed period "month", then
     * enqueues it. It returns right away; all view updates happen later in the callback.
     */
    public void getAnalyticsServiceDetails() {

        try {
            AnalyticsRequestPayLoad analyticsRequestPayLoad;
            // Shows the dialog before any network work, so the catch block below has something to
            // dismiss if building the request throws.
            getProgress();
            // A missing stored id falls back to an empty string, and the request is still sent
            // with it.
            String regId = osp.getString("regid", "");
            analyticsRequestPayLoad = new AnalyticsRequestPayLoad();
            analyticsRequestPayLoad.setRegId(regId);
            analyticsRequestPayLoad.setPeriod("month");
            // A new client is built on each call. Connecting may take up to one minute, reading up
            // to 30 seconds and writing up to 15 seconds before onFailure is reached.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout((long) 1, TimeUnit.MINUTES)
                    .readTimeout((long) 30, TimeUnit.SECONDS)
                    .writeTimeout((long) 15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            // enqueue runs the call on a background thread and returns at once.
            restAPI.getAnalyticsResponsePayLoadCall(analyticsRequestPayLoad).enqueue(new Callback<AnalyticsResponsePayLoad>() {
                @Override
                public void onResponse(Call<AnalyticsResponsePayLoad> call, Response<AnalyticsResponsePayLoad> response) {
                    // The fragment may have been detached while the call was in flight.
                    // getResources and getActivity are unusable then, so the callback stops before
                    // touching them.
                    if (!isAdded()) return;
                    AnalyticsResponsePayLoad analyticsResponsePayLoad;
                    // Only 404, 503 and 408 get a dedicated alert. None of them counts as
                    // successful, so the block below is skipped and only the dialog is dismissed.
                    // Any other error code just closes the dialog with no message.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(),
                                getResources().getString(R.string.status404),
                                "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(),
                                getResources().getString(R.string.status503),
                                "title", 1000);
                    } else if (response.code() == 408) {

                        DialogClass.createDAlertDialog(getActivity().getApplicationContext(),
                                getResources().getString(R.string.status408),
                                "title", 1000);

                    }
                    // isSuccessful is true for HTTP 2xx. The body also carries its own status
                    // string, which is checked separately.
                    if (response.isSuccessful()) {
                        analyticsResponsePayLoad = response.body();
                        // The app-level status is compared to "200" ignoring case, so an HTTP 200
                        // whose body reports another status leaves every view unchanged.
                        if (analyticsResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            mostDiscussedTopicsDetails=analyticsResponsePayLoad.getAnalyticsRequestData().getMostDiscussedTopicsDetails();

                            analyticsRequestData = analyticsResponsePayLoad.getAnalyticsRequestData();

                            // Each name field follows the same rule: null gives an empty label,
                            // otherwise its toString value is shown.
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
                                // Count labels are the localized word, a space, then the number.
                                // For example, a count of 7 shows as the calls string followed by
                                // " 7".
                                mostcallReceivedCount.setText(getResources().getString(R.string.calls) +" "+ analyticsRequestData.getMostCallsReceivedCount().toString());
                            }

                            // These two values are passed to setText directly, with no null check,
                            // unlike the fields above.
                            inviteCount.setText(analyticsResponsePayLoad.getAnalyticsRequestData().getSentInvitations());
                            downloadCount.setText(analyticsResponsePayLoad.getAnalyticsRequestData().getRegistrations());

                            if (analyticsRequestData.getMostCallsReceivedProfilePic() != null) {

                                // The image URL is BASE_URL + "/images/GAILCONNECT/" + the
                                // returned file name; for a file "a.jpg" that is
                                // BASE_URL/images/GAILCONNECT/a.jpg. The default picture is shown
                                // while loading and on error, and DiskCacheStrategy.ALL caches
                                // both the source and the resized image. When the file name is
                                // null no load starts, and the view keeps its layout image.
                                Glide.with(activity)
                                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + analyticsRequestData.getMostCallsReceivedProfilePic())
                                        .placeholder(R.drawable.dp_default)
                                        .error(R.drawable.dp_default)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(receiveimg1);
                            }





                            if (analyticsRequestData.getMostCallsMadeCount() == null) {
                                mostcallMadeCount.setText("");
                            } else {
                                mostcallMadeCount.setText(getResources().getString(R.string.calls) +" "+ analyticsRequestData.getMostCallsMadeCount().toString());
                            }
                            if (analyticsRequestData.getMostCallsMadeProfilePic() != null) {

                                Glide.with(activity)
                                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + analyticsRequestData.getMostCallsMadeProfilePic())
                                        .placeholder(R.drawable.dp_default)
                                        .error(R.drawable.dp_default)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(callsmadeimg2);
                            }

                            if (analyticsRequestData.getMostChatAdviceGivenCount() == null) {
                                adviceGivencallCount.setText("");
                            } else {
                                // Advice counts use the "chats" label rather than "calls".
                                adviceGivencallCount.setText(getResources().getString(R.string.chats)+ " " + analyticsRequestData.getMostChatAdviceGivenCount().toString());
                            }

                            if (analyticsRequestData.getMostChatAdviceGivenProfilePic() != null) {
                                Glide.with(activity)
                                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + analyticsRequestData.getMostChatAdviceGivenProfilePic())
                                        .placeholder(R.drawable.dp_default)
                                        .error(R.drawable.dp_default)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(adviceGivenimg3);
                            }

                            if (analyticsRequestData.getMostChatAdviceAskedCount() == null) {
                                adviceaskcallCount.setText("");
                            } else {
                                adviceaskcallCount.setText(getResources().getString(R.string.chats) +" "+ analyticsRequestData.getMostChatAdviceAskedCount().toString());
                            }
                            if (analyticsRequestData.getMostChatAdviceAskedProfilePic() != null) {
                                Glide.with(activity)
                                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + analyticsRequestData.getMostChatAdviceAskedProfilePic())
                                        .placeholder(R.drawable.dp_default)
                                        .error(R.drawable.dp_default)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(adviceAskimg4);
                            }
                            if (analyticsRequestData.getMostRewardCount() == null) {
                                rewardPointCount.setText("");
                            } else {
                                // The reward count uses the "rewards" label.
                                rewardPointCount.setText(getResources().getString(R.string.rewards) +" "+ analyticsRequestData.getMostRewardCount().toString());
                            }
                            if (analyticsRequestData.getMostRewardProfilePic() != null) {
                                Glide.with(activity)
                                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + analyticsRequestData.getMostRewardProfilePic())
                                        .placeholder(R.drawable.dp_default)
                                        .error(R.drawable.dp_default)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(rewardNameimg2);
                            }



                            // The list is static and shared, so it is emptied first. After the
                            // loop it holds only this response's topics, in server order.
                            if (ApplicationContext.topicnameResponse.size() > 0) {
                                ApplicationContext.topicnameResponse.clear();
                            }
                            // Each topic's name and count are copied into a TopicNameCountBean. An
                            // empty topic array leaves the list empty and the adapter shows no
                            // rows.
                            for (int i = 0; i < mostDiscussedTopicsDetails.size(); i++) {
                                TopicNameCountBean topicInfo = new TopicNameCountBean();
                                topicInfo.setTopicName(mostDiscussedTopicsDetails.get(i).getTopicName());
                                topicInfo.setTopicCount(mostDiscussedTopicsDetails.get(i).getTopicCount());

                                ApplicationContext.topicnameResponse.add(topicInfo);
                            }
                            // The adapter is given the shared static list itself, so any later
                            // change to that list affects this adapter's data.
                            topics_list.setAdapter(new AnalyticsTopicNameValuesAdapter(getActivity(), ApplicationContext.topicnameResponse));
                            // Resets the scroll container's vertical position and moves the list
                            // to its first row, so the new data is shown from the top.
                            ll_total.setY(0);
                            topics_list.setSelection(0);
                        }
                    }
                    // Reached on every response path that gets past the isAdded check, whether it
                    // succeeded or not.
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<AnalyticsResponsePayLoad> call, Throwable t) {
                    if (!isAdded()) return;
                    // Called for transport errors such as timeouts or no connection. No HTTP
                    // status is available in this case.
                    DialogClass.createDAlertDialog(getContext()," Failed to connect server. Please try agian later "  ,"tst",100);
                    dismissProgress();

                }
            });
        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            dismissProgress();
        }


    }

    /**
     * Decodes Base64 text with the DEFAULT flags and turns the bytes into a Bitmap. If decoding
     * throws, it returns null. BitmapFactory also returns null when the bytes are not a supported
     * image.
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
     * The dialog is created lazily once and reused on later calls. The isShowing check keeps a
     * second show call off a dialog that is already visible.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(activity);
        }
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    /**
     * The null check covers a dismiss that runs before getProgress has ever created the dialog.
     */
    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }
}
