/*
 * Lists the user's channels with a search box that filters them by name as the user types.
 * onCreate wires the views and starts channelsListService, whose Retrofit reply fills channelList
 * once. filterChannels then builds a fresh adapter from the matching entries after the reply and
 * on each text change. The adapter calls back onChannelSelected, which either returns the choice
 * as a result or opens the channel's details, depending on the "following" extra. A single
 * progress dialog covers the request.
 */
package com.melnevel.connect.world.newpost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.channelsdetails.ChannelDetailsActivity;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsReqPojo;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsRespPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Finds a channel by name among the user's channels. With "following" = "Y" (new post, update
 * post) only the channels the user follows or runs are listed, and the chosen one is returned to
 * the caller as "channelId" and "channelName". Otherwise (the channels tab) the channels to
 * explore are listed too, and the chosen one opens its details screen.
 */
public class SearchChannelActivity extends SuperCompatActivity {
    /**
     * The "following" extra. A missing extra is null, and like any value other than "Y" (case
     * ignored) it selects browsing mode.
     */
    private String following;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private TextView no_data;
    private ImageView back_img;
    private ProgressDialog pg_dialog;
    /**
     * The full unfiltered list. It starts empty, so text typed before the reply arrives matches
     * nothing until the reply is filtered again.
     */
    private List<UserChannelsRespPojo.UserChannelList> channelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channel);
        following = getIntent().getStringExtra("following");
        searchEdit = (EditText) findViewById(R.id.search_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        no_data = (TextView) findViewById(R.id.no_data);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, rebuilding the list from channelList with the whole
                // current text.
                filterChannels(s.toString());
            }
        });
        channelsListService();
    }

    /**
     * Fetches the user's channels once; the typed text then filters them locally.
     */
    private void channelsListService() {
        try {
            getProgress();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).build();
            retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            UserChannelsReqPojo pojo = new UserChannelsReqPojo();
            // regId comes from the "regid" preference and is sent as "" when it was never stored.
            pojo.setRegId(osp.getString("regid", ""));
            Call<UserChannelsRespPojo> apiResponseCall = restAPI.userChannelService(pojo);
            apiResponseCall.enqueue(new Callback<UserChannelsRespPojo>() {
                @Override
                public void onResponse(Call<UserChannelsRespPojo> call, Response<UserChannelsRespPojo> response) {
                    // An unsuccessful reply, or one without a body or data, leaves the list as it
                    // was and only closes the dialog; the user sees no message.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        UserChannelsRespPojo.Data data = response.body().getData();
                        // A new list replaces the old one, so loading again does not duplicate
                        // entries.
                        channelList = new ArrayList<>();
                        if (data.getUserChannelList() != null) {
                            channelList.addAll(data.getUserChannelList());
                        }
                        // Explore channels are added only in browsing mode, after the user's own
                        // channels, so they come after them in every filter result.
                        if (!"Y".equalsIgnoreCase(following) && data.getExploreChannelList() != null) {
                            // Explore entries are copied into the followed channels' row type, as
                            // the channels tab does.
                            for (UserChannelsRespPojo.ExploreChannelList exploreChannel : data.getExploreChannelList()) {
                                UserChannelsRespPojo.UserChannelList channel = new UserChannelsRespPojo.UserChannelList();
                                channel.setChannelFollow(exploreChannel.getChannelFollow());
                                channel.setChannelFollowersCount(exploreChannel.getChannelFollowersCount());
                                channel.setChannelImage(exploreChannel.getChannelImage());
                                channel.setChannelName(exploreChannel.getChannelName());
                                channel.setChannelType(exploreChannel.getChannelType());
                                // The explore id is converted to text for the row's setId.
                                channel.setId(String.valueOf(exploreChannel.getId()));
                                channelList.add(channel);
                            }
                        }
                        // Re-applies the text already in the box, so a search typed while loading
                        // still takes effect.
                        filterChannels(searchEdit.getText().toString());
                    }
                    // Closes the dialog after every reply, whatever its content.
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<UserChannelsRespPojo> call, Throwable t) {
                    // On a network failure the dialog closes and channelList stays empty, with no
                    // error shown.
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            // This catch covers only building and enqueuing the request; failures of the call
            // itself arrive in onFailure.
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(SearchChannelActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Lists the channels whose name contains the text, ignoring case; an empty text lists them all.
     */
    private void filterChannels(String text) {
        // Matching is a substring test on lowercased text: " Foo " becomes "foo" and matches "Food
        // Lovers". An empty key matches every name, but channels with a null name are never
        // listed.
        String key = text.trim().toLowerCase(Locale.getDefault());
        List<UserChannelsRespPojo.UserChannelList> filtered = new ArrayList<>();
        for (UserChannelsRespPojo.UserChannelList channel : channelList) {
            if (channel.getChannelName() != null
                    && channel.getChannelName().toLowerCase(Locale.getDefault()).contains(key)) {
                filtered.add(channel);
            }
        }
        // A new adapter is set on each filter pass instead of updating the old one.
        SearchChannelAdapter searchChannelAdapter = new SearchChannelAdapter(SearchChannelActivity.this, filtered);
        recyclerView.setAdapter(searchChannelAdapter);
        // Exactly one of the list and the "no data" text is visible.
        recyclerView.setVisibility(filtered.isEmpty() ? View.GONE : View.VISIBLE);
        no_data.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the adapter when a channel row is tapped.
     */
    public void onChannelSelected(UserChannelsRespPojo.UserChannelList channel) {
        // Pick mode: the id and name go back to the caller with RESULT_OK, and this screen closes.
        if ("Y".equalsIgnoreCase(following)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("channelId", channel.getId());
            resultIntent.putExtra("channelName", channel.getChannelName());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            Intent intent = new Intent(SearchChannelActivity.this, ChannelDetailsActivity.class);
            intent.putExtra("channelId", channel.getId());
            intent.putExtra("channelName", channel.getChannelName());
            // Browsing mode also passes the row's follow status, which for explore rows was copied
            // from the explore entry.
            intent.putExtra("followStatus", channel.getChannelFollow());
            startActivity(intent);
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; a dialog that is already showing
     * is not shown again.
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
        // Does nothing if getProgress was never called.
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
