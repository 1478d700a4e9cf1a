/*
 * Shows a paged "Explore" feed of posts in a pull-to-refresh list, and opens the my-posts, search
 * and new-post screens from header views. onCreateView wires the views and starts the first fetch.
 * exploreService posts a feed request and, on reply, either builds a fresh WorldAdapter (first
 * page) or appends unseen posts (load-more raised by the adapter through OnLoadMoreListener).
 * originalPostList records every received post id and sets the paging offset, while dataList holds
 * what the list shows. onResume applies delete or acknowledge results signalled through static
 * flags in ApplicationContext, using exploreItemSelectedPos as the index, and reloads from scratch
 * when ApplicationContext.tabSelected is set.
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

public class ExploreScreenFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private WorldAdapter worldAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog pg_dialog;
    private ObscuredSharedPreferences osp;
    protected RestAPI restAPI;
    public Retrofit retrofit;
    /**
     * Index into dataList that onResume removes or marks acknowledged. It is static and public so
     * it outlives this instance, and every full reload resets it to 0.
     */
    public static int exploreItemSelectedPos = 0;
    /**
     * Ids of every post received since the last full reload, duplicates included. Null means no
     * page is loaded yet, so the next request starts from "0"; otherwise its size sets the next
     * offset.
     */
    private List<String> originalPostList;
    /**
     * Posts the list currently shows; load-more appends to it and onResume removes or updates
     * entries by index.
     */
    private List<WorldRespPojo.Datum> dataList;
    private LinearLayout ll_mypost,ll_search_post;
    private RelativeLayout newpost_rl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_explore, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.simpleSwipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.world_recycler);
        ll_mypost = rootView.findViewById(R.id.ll_mypost);
        ll_search_post = rootView.findViewById(R.id.ll_search_post);
        ll_mypost.setOnClickListener(this);
        ll_search_post.setOnClickListener(this);
        newpost_rl = rootView.findViewById(R.id.newpost_rl);
        newpost_rl.setOnClickListener(this);
        // osp must be assigned before exploreService runs, since the request reads the "regid"
        // value from it.
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is cleared at once; the dialog from getProgress shows
                        // the loading state instead.
                        swipeRefreshLayout.setRefreshing(false);
                        // A pull-to-refresh discards the paging state and any pending
                        // delete/acknowledge signal, so the feed restarts from the first page.
                        exploreItemSelectedPos=0;
                        ApplicationContext.deletePost=false;
                        ApplicationContext.acknowledgePost=false;
                        originalPostList=null;
                        exploreService(false);
                    }
                }
        );
        // Same reset as a refresh, so the first fetch starts from offset "0".
        exploreItemSelectedPos=0;
        ApplicationContext.deletePost=false;
        ApplicationContext.acknowledgePost=false;
        originalPostList=null;
        exploreService(false);
        return rootView;
    }

    /**
     * Builds a fresh Retrofit client with 60-second connect and read timeouts and enqueues a feed
     * request. loadMore=false replaces the list with a new adapter, and loadMore=true appends to
     * the current one. The reply arrives asynchronously, so the progress dialog stays up until
     * onResponse or onFailure dismisses it.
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
            req.setType("Explore");
            // With 20 ids already recorded, the next request asks for startingFrom "21".
            if(originalPostList==null){
                req.setStartingFrom("0");
            }else{
                req.setStartingFrom(String.valueOf(originalPostList.size()+1));
            }
            req.setPageSize("20");
            Call<WorldRespPojo> feedResponseCall = restAPI.feedService(req);
            feedResponseCall.enqueue(new Callback<WorldRespPojo>() {
                @Override
                public void onResponse(Call<WorldRespPojo> call, Response<WorldRespPojo> response) {
                    // An unsuccessful, empty or body-less response leaves the list untouched. Only
                    // an unsuccessful one during load-more calls setLoaded.
                    if (response.isSuccessful()) {
                        if (response.body()!=null && response.body().getData() != null && response.body().getData().size() > 0) {
                            // For a load-more page, each post whose id matches a recorded id
                            // (ignoring case) is skipped. All of the page's ids are then recorded,
                            // so the offset grows by the full page size even when some posts were
                            // duplicates.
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
                                // Re-arms the adapter so it can raise the next load-more event.
                                worldAdapter.setLoaded();
                                for (WorldRespPojo.Datum datum:response.body().getData()){
                                    originalPostList.add(datum.getPostId());
                                }
                            }else {
                                // A first page builds a new adapter and registers the load-more
                                // listener on it. The listener has to be set again here because
                                // every full reload replaces the adapter.
                                dataList = response.body().getData();
                                worldAdapter = new WorldAdapter(recyclerView,getActivity(), response.body().getData(),"explore");
                                recyclerView.setAdapter(worldAdapter);
                                loadMore();
                                // A new id list is started here, so a refresh forgets the ids from
                                // earlier pages.
                                originalPostList = new ArrayList<>();
                                for (WorldRespPojo.Datum datum:dataList){
                                    originalPostList.add(datum.getPostId());
                                }
                            }

                        }
                    } else if (loadMore) {
                        worldAdapter.setLoaded();
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<WorldRespPojo> call, Throwable t) {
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
     * Hooks the adapter's load-more event to a paged fetch; it must run after worldAdapter is
     * assigned.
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
        // Marks menu item 1 as selected while this screen is resumed; onPause sets it back to 0.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem=1;
        super.onResume();
        // A resume while the hint is false does nothing; the work waits until setUserVisibleHint
        // calls this again.
        if(!getUserVisibleHint()){
            return;
        }
        // A tab reselection forces a full reload from offset "0", and the flag is cleared so it
        // fires once.
        if(ApplicationContext.tabSelected) {
            exploreItemSelectedPos=0;
            ApplicationContext.deletePost=false;
            ApplicationContext.acknowledgePost=false;
            originalPostList=null;
            exploreService(false);
            ApplicationContext.tabSelected=false;
        }
        try {
            // Delete is checked before acknowledge. A null dataList or an out-of-range index
            // throws, the exception is swallowed, and that flag then stays set.
            if (ApplicationContext.deletePost) {
                dataList.remove(exploreItemSelectedPos);
                ApplicationContext.deletePost = false;
            } else if (ApplicationContext.acknowledgePost) {
                dataList.get(exploreItemSelectedPos).setPostUserAcknowledged("Y");
                ApplicationContext.acknowledgePost = false;
            }
        } catch (Exception e) {

        }
        // Redraws the list after any change above; skipped until the first page has built an
        // adapter.
        if (worldAdapter != null) {
            worldAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem=0;
        super.onPause();
    }

    private void getProgress() {
        // One dialog is created and reused. Showing it only when hidden avoids a second show when
        // a reload starts while another request is still pending.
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
        // Each header view opens its own screen: my posts, post search or a new post.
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
