/*
 * Lists the user's channels in two groups, followed channels and channels to explore. Only one
 * group may be open at a time. onCreateView builds the header titles and the search and create
 * buttons. Each resume while visible calls channelsListService, which fetches both lists, turns
 * explore entries into the followed-channel type so ChannelExpAdapter handles a single row type,
 * and installs a new adapter. The header list doubles as the adapter's group list and as the keys
 * of the child map, so its order ties index 0 to followed and index 1 to explore.
 */
package com.melnevel.connect.world.worldhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.createchannel.CreateChannelActivity;
import com.melnevel.connect.world.newpost.SearchChannelActivity;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsReqPojo;
import com.melnevel.connect.world.worldhome.pojos.UserChannelsRespPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ChannelsScreenFragment extends Fragment
{
    private View rootView;
    private ObscuredSharedPreferences osp;
    private ProgressDialog pg_dialog;
    protected RestAPI restAPI;
    public Retrofit retrofit;
    private LinearLayout ll_search_channel, ll_create_channel;

    private ExpandableListView expListView;
    private ChannelExpAdapter listAdapter;
    private List<String> listDataHeader;
    private HashMap<String, List<UserChannelsRespPojo.UserChannelList>> listDataChild;

    /**
     * Position of the group opened last, or -1 before any group has been expanded.
     */
    private int lastExpandedPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_channels, container, false);
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        expListView = (ExpandableListView) rootView.findViewById(R.id.channels_exp_list);
        ll_search_channel = (LinearLayout) rootView.findViewById(R.id.ll_search_channel);
        ll_create_channel = (LinearLayout) rootView.findViewById(R.id.ll_create_channel);
        // preparing list data
        listDataHeader = new ArrayList<>();
        // The order matters, because channelsListService reads these titles by index 0 and 1 as
        // map keys.
        listDataHeader.add(getResources().getString(R.string.channels_following));
        listDataHeader.add(getResources().getString(R.string.explore_channels));

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Opening a group closes the one opened before it. For example, expanding group 1
                // while group 0 is open collapses 0 and records 1.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        ll_search_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchChannelActivity.class);
                // The search screen is opened with "following" set to "N".
                intent.putExtra("following","N");
                startActivity(intent);
            }
        });

        ll_create_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateChannelActivity.class));
            }
        });
        return rootView;
    }


    /**
     * Fetches the channel lists for the stored regid and rebuilds the list from them. A new OkHttp
     * client (60 s timeouts) and a new Retrofit instance are made on each call.
     */
    private void channelsListService()
    {
        try
        {
            getProgress();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS).build();
            retrofit = new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            String regId = osp.getString("regid","");
            UserChannelsReqPojo pojo = new UserChannelsReqPojo();
            pojo.setRegId(regId);
            Call<UserChannelsRespPojo> apiResponseCall = restAPI.userChannelService(pojo);

            apiResponseCall.enqueue(new Callback<UserChannelsRespPojo>() {
                @Override
                public void onResponse(Call<UserChannelsRespPojo> call, Response<UserChannelsRespPojo> response) {
                    // Only a successful response with non-null data rebuilds the list. Otherwise
                    // the previous adapter and its rows stay.
                    if (response.isSuccessful() && response.body().getData() != null)
                    {
                        // A fresh map and a new adapter are built on each successful response
                        // instead of updating the old ones.
                        listDataChild = new HashMap<>();
                        // The followed channels are stored as returned, under the first header.
                        listDataChild.put(listDataHeader.get(0),response.body().getData().getUserChannelList() );
                        List<UserChannelsRespPojo.ExploreChannelList> respPojo = response.body().getData().getExploreChannelList();
                        List<UserChannelsRespPojo.UserChannelList> channelLists = new ArrayList<>();
                        // Each explore channel is copied field by field into a UserChannelList.
                        // The id is turned into a String, and no admin is set, so these rows never
                        // show the admin badge.
                        for (UserChannelsRespPojo.ExploreChannelList exploreChannel : respPojo){
                            UserChannelsRespPojo.UserChannelList following_channel = new UserChannelsRespPojo.UserChannelList();
                            following_channel.setChannelFollow(exploreChannel.getChannelFollow());
                            following_channel.setChannelFollowersCount(exploreChannel.getChannelFollowersCount());
                            following_channel.setChannelImage(exploreChannel.getChannelImage());
                            following_channel.setChannelName(exploreChannel.getChannelName());
                            following_channel.setChannelType(exploreChannel.getChannelType());
                            following_channel.setId(String.valueOf(exploreChannel.getId()));
                            channelLists.add(following_channel);
                        }
                        // The converted list is stored under the second header, which completes
                        // the map the adapter needs for both groups.
                        listDataChild.put(listDataHeader.get(1),channelLists); // Header, Child data
                        listAdapter = new ChannelExpAdapter(getActivity(), listDataHeader, listDataChild);
                        expListView.setAdapter(listAdapter);
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<UserChannelsRespPojo> call, Throwable t)
                {
                    dismissProgress();
                }
            });
        }
        catch (Exception e1)
        {
            Log.v("TAG", "error>>" + e1.getMessage());
            DialogClass.createDAlertDialog(getActivity(), getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint())
        {
            return;
        }else{
            channelsListService();
        }
    }

    @Override
    public void onPause() {
        // Resets selectedMenuItem in the superclasses ApplicationContext whenever this fragment
        // pauses.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 0;
        super.onPause();
    }

    /**
     * The progress dialog is created once and shown only if it is not already showing.
     */
    private void getProgress() {
        if (pg_dialog == null)
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    /**
     * Does nothing if no request has created the dialog yet.
     */
    private void dismissProgress() {

        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
