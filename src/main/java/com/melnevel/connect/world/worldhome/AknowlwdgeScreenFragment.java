/*
 * Shows a paged feed of posts fetched from the REST service with the type "Acknowledge". A full
 * load (first view, swipe refresh, tab selection) asks for offset "0", builds a new WorldAdapter
 * and hooks its load-more listener, which calls exploreService(true) to append the next page. The
 * appended posts are filtered against the post ids already received. Shared state links it to
 * other screens: the public static acknowItemSelectedPos and the ApplicationContext flags
 * deletePost, acknowledgePost and tabSelected are read in onResume to remove or mark one row, or
 * to reload. onCreateView must run first, since the request and its callbacks use the preferences
 * and views it sets.
 */
package com.melnevel.connect.world.worldhome;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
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

public class AknowlwdgeScreenFragment extends Fragment
{
    private View rootView;
    private ObscuredSharedPreferences osp;
    private ProgressDialog pg_dialog;
    protected RestAPI restAPI;
    public Retrofit retrofit;
    private RecyclerView recyclerView;
    private WorldAdapter worldAdapter;
    /**
     * Row index that onResume removes or marks when deletePost or acknowledgePost is set. It is
     * public and static, so it is shared by every instance; in this class it is only reset to 0
     * before a full reload and read in onResume.
     */
    public static int acknowItemSelectedPos =0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView no_data;
    private LinearLayout ll_nowpost;
    /**
     * Rows behind the adapter: a full load replaces it, a load-more appends to it, and onResume
     * edits it in place. It stays null until the first non-empty response, so edits in onResume
     * before then throw and are swallowed there.
     */
    private List<WorldRespPojo.Datum> dataList;
    /**
     * Post ids received so far, used both as the offset for the next page and as the duplicate
     * filter. Null means the next request starts from "0".
     */
    private List<String> originalPostList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_explore, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.simpleSwipeRefreshLayout);
        // Login preferences; the "regid" value read from them is sent with each request, with ""
        // if it is missing.
        osp = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        ll_nowpost = (LinearLayout) rootView.findViewById(R.id.ll_nowpost);
        ll_nowpost.setVisibility(View.GONE);
        no_data = (TextView) rootView.findViewById(R.id.no_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.world_recycler);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()
                .getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        // The swipe spinner is stopped at once, and the progress dialog shown by exploreService
        // takes its place. The selection, both flags and the id list are cleared, so the reload
        // starts at offset "0" and no earlier edit is applied to the new rows.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                acknowItemSelectedPos = 0;
                ApplicationContext.deletePost = false;
                ApplicationContext.acknowledgePost = false;
                originalPostList = null;
                exploreService(false);
            }
        });
        // The flags are cleared before the first load, so a value left over from earlier does not
        // edit the freshly loaded list in onResume.
        ApplicationContext.deletePost = false;
        ApplicationContext.acknowledgePost = false;
        originalPostList = null;
        exploreService(false);
        return rootView;
    }

    /**
     * With loadMore false the response replaces the list and the adapter. With true it is appended
     * to dataList. A new OkHttp client (60 s connect and read timeouts) and a new Retrofit
     * instance are built on each call.
     */
    private void exploreService(final boolean loadMore)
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
            WorldReqPojo worldReqPojo = new WorldReqPojo();
            worldReqPojo.setRegId(regId);
            worldReqPojo.setType("Acknowledge");
            // The offset comes from the number of ids already received plus one. For example,
            // after a first page of 20 posts the next request sends startingFrom "21" with
            // pageSize "20".
            if (originalPostList == null) {
                worldReqPojo.setStartingFrom("0");
            }else{
                worldReqPojo.setStartingFrom(String.valueOf(originalPostList.size()+1));
            }
            worldReqPojo.setPageSize("20");
            Call<WorldRespPojo> apiResponseCall = restAPI.feedService(worldReqPojo);
            apiResponseCall.enqueue(new Callback<WorldRespPojo>() {
                @Override
                public void onResponse(Call<WorldRespPojo> call, Response<WorldRespPojo> response) {
                    // Only a successful response with a non-null, non-empty data list counts as
                    // new rows. An empty page goes to the else branch.
                    if (response.isSuccessful() && response.body().getData() != null && response.body().getData().size() >0) {
                            no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (loadMore)
                            {
                                // The guard covers a refresh that cleared the ids before this page
                                // arrived. In that case nothing is filtered out.
                                if (originalPostList == null)
                                    originalPostList = new ArrayList<>();
                                // skip posts that are already shown
                                for(WorldRespPojo.Datum datum : response.body().getData()) {
                                    // A post is added only if its id matches none of the stored
                                    // ids, compared ignoring case. For example, with ids [a, b]
                                    // stored, a page [b, c] appends only c.
                                    boolean post_flag = true;
                                    for (String Id : originalPostList) {
                                        if (!Id.equalsIgnoreCase(datum.getPostId())) {
                                            post_flag = true;
                                        }else {
                                            post_flag = false;
                                            break;
                                        }
                                    }
                                    if (post_flag){
                                        dataList.add(datum);
                                    }
                                }

                                // The rows are redrawn first. setLoaded then releases the
                                // adapter's loading state, so the next scroll to the end can
                                // request another page.
                                worldAdapter.notifyDataSetChanged();
                                worldAdapter.setLoaded();
                                // Every id of the page is stored, including the ones skipped as
                                // duplicates. The offset therefore grows by the full page size: 20
                                // stored ids plus 20 received gives 40, so the next start is "41".
                                for(WorldRespPojo.Datum datum : response.body().getData()) {
                                    originalPostList.add(datum.getPostId());
                                }
                            }else {
                                dataList = response.body().getData();
                                // The "acknowledge" string passed to the adapter selects its mode
                                // for this feed. loadMore() must come after this line because it
                                // registers the listener on the new adapter.
                                worldAdapter = new WorldAdapter(recyclerView, getActivity(), response.body().getData(),"acknowledge");
                                recyclerView.setAdapter(worldAdapter);
                                loadMore();
                                originalPostList= new ArrayList<>();
                                for(WorldRespPojo.Datum datum : dataList) {
                                    originalPostList.add(datum.getPostId());
                                }
                            }
                    }else{
                        // The no-data view appears only when nothing is listed yet. An empty later
                        // page leaves the current rows on screen.
                        if (dataList==null || dataList.size()<=0) {
                            no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // The loading state is released here only for an unsuccessful response
                        // during a load-more. A successful but empty page does not reach this
                        // call.
                        if (loadMore && !response.isSuccessful()) {
                            worldAdapter.setLoaded();
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<WorldRespPojo> call, Throwable t)
                {
                    // On failure a load-more is re-armed and the progress dialog closed. The list
                    // and the "no data" view stay as they were.
                    if (loadMore) {
                        worldAdapter.setLoaded();
                    }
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

    /**
     * Registers the adapter callback that fetches the next page with loadMore true.
     */
    private void loadMore(){
        worldAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                exploreService(true);
            }
        });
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
        // Nothing is done while the fragment is off screen, so hidden pager pages skip both the
        // reload and the row edits.
        if (!getUserVisibleHint())
        {
            return;
        }else{
            // Selecting the tab forces a full reload and clears the flags. The delete and
            // acknowledge branches below then find nothing to apply.
            if (ApplicationContext.tabSelected){
                acknowItemSelectedPos =0;
                ApplicationContext.deletePost = false;
                ApplicationContext.acknowledgePost = false;
                originalPostList = null;
                exploreService(false);
                ApplicationContext.tabSelected=false;
            }
            try {
                // Delete takes priority over acknowledge, and each flag is cleared once applied.
                // An index out of range or a null list throws inside this try and is ignored,
                // leaving the flag set.
                if (ApplicationContext.deletePost){
                    dataList.remove(acknowItemSelectedPos);
                    ApplicationContext.deletePost=false;
                }else  if (ApplicationContext.acknowledgePost){
                    dataList.get(acknowItemSelectedPos).setPostUserAcknowledged("Y");
                    ApplicationContext.acknowledgePost=false;
                }
            }catch (Exception e){}
            // The adapter is null until the first non-empty response.
            if (worldAdapter!=null) {
                worldAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        // Resets selectedMenuItem in the ApplicationContext class of the superclasses package,
        // which is not the utils ApplicationContext used above.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 0;
        super.onPause();
    }

    /**
     * The dialog is created once and reused. It is shown only if it is not already showing, so
     * overlapping requests do not stack dialogs.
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
