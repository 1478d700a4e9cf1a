/*
 * Shows the paged "following" feed in the same pull-to-refresh list layout as the explore screen,
 * plus a no-data message when nothing can be shown. onCreateView wires the views and requests the
 * first page. exploreService sends the request and either swaps in a new WorldAdapter or appends
 * unseen posts when the adapter asks for more through OnLoadMoreListener. originalPostList keeps
 * the ids received so far and fixes the paging offset, and dataList keeps the shown posts. On
 * resume, static flags in ApplicationContext trigger a full reload, a removal, or an acknowledge
 * mark at followItemSelectedPos.
 */
package com.melnevel.connect.world.worldhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.world.myposts.MyPostsActivity;
import com.melnevel.connect.world.newpost.NewPostActivity;
import com.melnevel.connect.world.searchpost.SearchPostActivity;
import com.melnevel.connect.world.worldhome.pojos.WorldReqPojo;
import com.melnevel.connect.world.worldhome.pojos.WorldRespPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class FollowingScreenFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private WorldAdapter worldAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog pg_dialog;
    private ObscuredSharedPreferences osp;
    protected RestAPI restAPI;
    public Retrofit retrofit;
    /**
     * Position of the post that onResume deletes or acknowledges; refresh and tab reselection
     * reset it to 0.
     */
    public static int followItemSelectedPos = 0;
    /**
     * Every post id returned since the last full reload. Null makes the next request start at "0";
     * otherwise its size plus one is sent as the offset.
     */
    private List<String> originalPostList;
    private List<WorldRespPojo.Datum> dataList;
    /**
     * Message shown in place of the list when a request brings back nothing and no posts are
     * loaded.
     */
    private TextView no_data;
    private LinearLayout ll_mypost;
    private LinearLayout ll_search_post;
    private RelativeLayout newpost_rl;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_explore, container, false);
        // Preferences are opened before the first exploreService call, which reads "regid" from
        // them.
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.simpleSwipeRefreshLayout);
        ll_mypost = rootView.findViewById(R.id.ll_mypost);
        ll_search_post = rootView.findViewById(R.id.ll_search_post);
        ll_mypost.setOnClickListener(this);
        ll_search_post.setOnClickListener(this);
        newpost_rl = rootView.findViewById(R.id.newpost_rl);
        newpost_rl.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.world_recycler);
        no_data = (TextView) rootView.findViewById(R.id.no_data);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh hides the swipe spinner immediately and restarts paging
                        // from the first page with cleared flags; the progress dialog covers the
                        // wait.
                        swipeRefreshLayout.setRefreshing(false);
                        followItemSelectedPos=0;
                        ApplicationContext.deletePost=false;
                        ApplicationContext.acknowledgePost=false;
                        originalPostList=null;
                        exploreService(false);
                    }
                }
        );
        // The first fetch clears pending delete/acknowledge signals and sets originalPostList to
        // null, so the request asks for offset "0".
        ApplicationContext.deletePost=false;
        ApplicationContext.acknowledgePost=false;
        originalPostList=null;
        exploreService(false);
        return rootView;
    }

    /**
     * Sends one paged "following" feed request through a newly built Retrofit instance (60-second
     * timeouts, Jackson JSON). loadMore selects between appending to the current adapter and
     * replacing it. The call runs asynchronously, and the dialog shown by getProgress is dismissed
     * in either callback.
     */
    private void exploreService(final boolean loadMore) {
        try {
            getProgress();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .client(httpClient)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
            restAPI = retrofit.create(RestAPI.class);
            String regId = osp.getString("regid", "");
            WorldReqPojo req = new WorldReqPojo();
            req.setRegId(regId);
            req.setType("following");
            if(originalPostList==null){
                req.setStartingFrom("0");
            }else{
                // For example, after two pages of 20 the request carries startingFrom "41".
                req.setStartingFrom(String.valueOf(originalPostList.size()+1));
            }
            req.setPageSize("20");
            Call<WorldRespPojo> feedResponseCall = restAPI.feedService(req);
            feedResponseCall.enqueue(new Callback<WorldRespPojo>() {
                @Override
                public void onResponse(Call<WorldRespPojo> call, Response<WorldRespPojo> response) {
                    // Every successful reply with at least one post lands here; anything else
                    // falls to the no-data branch.
                    if (response.isSuccessful()&&response.body()!=null&&response.body().getData() != null && response.body().getData().size() > 0) {
                        // Load-more drops posts whose ids already appear (case-insensitive),
                        // redraws, and re-arms the adapter. It then records the whole page's ids,
                        // duplicates included.
                        if(loadMore){
                            if (originalPostList == null)
                                originalPostList = new ArrayList<>();
                            for (WorldRespPojo.Datum datum:response.body().getData()){
                                // skip posts that were already loaded
                                boolean known = false;
                                for(String s:originalPostList){
                                    if(s.equalsIgnoreCase(datum.getPostId())){
                                        known = true;
                                        break;
                                    }
                                }
                                if(!known){
                                    dataList.add(datum);
                                }
                            }
                            worldAdapter.notifyDataSetChanged();
                            worldAdapter.setLoaded();
                            for (WorldRespPojo.Datum datum:response.body().getData()){
                                originalPostList.add(datum.getPostId());
                            }
                        }else {
                            // A first page unhides the list, builds a new adapter bound to this
                            // RecyclerView, and attaches the load-more listener to it before
                            // recording the page's ids.
                            dataList = response.body().getData();
                            no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            worldAdapter = new WorldAdapter(recyclerView, getActivity(), response.body().getData(), "following");
                            recyclerView.setAdapter(worldAdapter);
                            loadMore();
                            originalPostList = new ArrayList<>();
                            for (WorldRespPojo.Datum datum:dataList){
                                originalPostList.add(datum.getPostId());
                            }
                        }
                    }else{
                        // The no-data message appears only when nothing has been loaded; an empty
                        // load-more page keeps the existing posts visible.
                        if(dataList==null||dataList.size()<=0) {
                            no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Only a failed HTTP status re-arms the adapter here; a successful empty
                        // page does not call setLoaded.
                        if (loadMore && !response.isSuccessful()) {
                            worldAdapter.setLoaded();
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<WorldRespPojo> call, Throwable t) {
                    // Transport failures reset the adapter's loading state for load-more and leave
                    // the list and no-data views unchanged.
                    if (loadMore) {
                        worldAdapter.setLoaded();
                    }
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(getActivity(), getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && rootView != null)
        {
            onResume();
        }
    }

    /**
     * Must be called after a new worldAdapter is assigned, since each full reload creates a fresh
     * adapter without the listener.
     */
    private void loadMore() {
        worldAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                exploreService(true);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Hidden pages return early; setUserVisibleHint calls this again once the page is shown.
        if(!getUserVisibleHint()){
            return;
        }
        // Tab reselection reloads from offset "0" and clears the flag so it triggers once.
        if(ApplicationContext.tabSelected) {
            followItemSelectedPos=0;
            ApplicationContext.deletePost=false;
            ApplicationContext.acknowledgePost=false;
            originalPostList=null;
            exploreService(false);
            ApplicationContext.tabSelected=false;
        }
        try {
            // At most one signal is applied per resume, delete first. Exceptions from a null list
            // or a bad index are caught and ignored, leaving that flag set.
            if (ApplicationContext.deletePost) {
                dataList.remove(followItemSelectedPos);
                ApplicationContext.deletePost = false;
            } else if (ApplicationContext.acknowledgePost) {
                dataList.get(followItemSelectedPos).setPostUserAcknowledged("Y");
                ApplicationContext.acknowledgePost = false;
            }
        } catch (Exception e) {

        }
        // Refreshes the rows for the changes above once an adapter exists.
        if (worldAdapter != null) {
            worldAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Resets the selected menu item to 0 while this page is paused.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem=0;
        super.onPause();
    }

    private void getProgress() {
        // One dialog is reused for all requests and shown only if it is not already visible.
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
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

    @Override
    public void onClick(View view) {
        // Routes header taps to my posts, post search or the new-post screen.
        switch (view.getId()){
            case R.id.ll_mypost:
                Intent intent1 = new Intent(getActivity(), MyPostsActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_search_post:
                Intent intent2 = new Intent(getActivity(), SearchPostActivity.class);
                startActivity(intent2);
                break;
            case R.id.newpost_rl:
                startActivity(new Intent(getActivity(),NewPostActivity.class));
                break;
        }
    }
}
