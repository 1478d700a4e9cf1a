/*
 * Shows the posts of the user identified by regId in a vertical list, fetched page by page from
 * the feed service with type "my posts". onCreate sets up the list and requests the first page.
 * Each later page is requested when the adapter's load-more listener fires, and its posts are
 * appended after skipping IDs already seen. originalPostList records every returned post ID and
 * drives both that duplicate check and the next page offset. When the screen resumes, onResume
 * applies a pending delete or acknowledge, signalled through static flags in ApplicationContext,
 * to the post at myPostsItemSelectedPos.
 */
package com.melnevel.connect.world.myposts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.world.worldhome.OnLoadMoreListener;
import com.melnevel.connect.world.worldhome.WorldAdapter;
import com.melnevel.connect.world.worldhome.pojos.WorldReqPojo;
import com.melnevel.connect.world.worldhome.pojos.WorldRespPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPostsActivity extends SuperCompatActivity {
    private ProgressDialog pg_dialog;
    /**
     * Index into dataList of the post that a pending delete or acknowledge applies to; onCreate
     * resets it to 0 and onResume reads it.
     */
    public static int myPostsItemSelectedPos;
    private RecyclerView recyclerView;
    private LinearLayout ll_nothing_found;
    private ImageView back_img;
    private TextView no_data;
    /**
     * IDs of every post received so far, duplicates included; it stays null until the first page
     * arrives, and that null is what marks a request as the first page.
     */
    private List<String> originalPostList;
    private WorldAdapter myPostsAdapter;
    /**
     * Posts currently listed; null until the first non-empty page arrives.
     */
    private List<WorldRespPojo.Datum> dataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myposts);
        recyclerView=findViewById(R.id.myposts_recycler);
        ll_nothing_found=findViewById(R.id.ll_nothing_found);
        back_img=findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        no_data=findViewById(R.id.no_data);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        originalPostList=null;
        // The position and both flags are static and outlive this activity, so they are cleared
        // here to keep a value left by an earlier screen from being applied to the new list.
        myPostsItemSelectedPos=0;
        ApplicationContext.deletePost=false;
        ApplicationContext.acknowledgePost=false;
        myPostsService(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any exception here, such as a null dataList before the first page or an index beyond the
        // list, is ignored, and the flag that was being handled then stays set.
        try {
            // Delete is checked first, so if both flags are set only the delete is applied and
            // acknowledgePost stays set.
            if (ApplicationContext.deletePost){

                dataList.remove(myPostsItemSelectedPos);
                ApplicationContext.deletePost=false;
            }else if (ApplicationContext.acknowledgePost){

                dataList.get(myPostsItemSelectedPos).setPostUserAcknowledged("Y");
                ApplicationContext.acknowledgePost=false;
            }
        }catch (Exception e){

        }
        // The adapter exists only after the first page has loaded, so earlier resumes skip the
        // refresh.
        if (myPostsAdapter!=null)
        myPostsAdapter.notifyDataSetChanged();
    }

    private void myPostsService(final boolean isLoadMore) {
        try {
            getProgress();
            WorldReqPojo worldReqPojo=new WorldReqPojo();
            worldReqPojo.setRegId(regId);
            worldReqPojo.setType("my posts");
            // The first request starts from "0"; later ones start from the count of IDs received
            // plus one, so after one page of 20 the next request asks from "21".
            if (originalPostList==null){
                worldReqPojo.setStartingFrom("0");
            }else {
                worldReqPojo.setStartingFrom(String.valueOf(originalPostList.size()+1));
            }
            worldReqPojo.setPageSize("20");
            Call<WorldRespPojo> feedCall=restAPI.feedService(worldReqPojo);
            feedCall.enqueue(new Callback<WorldRespPojo>() {
                @Override
                public void onResponse(Call<WorldRespPojo> call, Response<WorldRespPojo> response) {
                    // Only a successful response with at least one post counts as data; a failed,
                    // null-data or empty response goes to the else-if.
                    if (response.isSuccessful()&&response.body().getData()!=null&&response.body().getData().size()>0) {
                        if (isLoadMore){
                            // skip posts that are already in the list
                            for (WorldRespPojo.Datum newData:response.body().getData()){
                                boolean alreadyShown=false;
                                // Linear, case-insensitive scan of every ID seen so far; a post
                                // repeated across pages is not added twice.
                                for (String data:originalPostList){

                                    if (data.equalsIgnoreCase(newData.getPostId())){
                                        alreadyShown=true;
                                        break;
                                    }
                                }
                                if (!alreadyShown){
                                    dataList.add(newData);
                                }
                            }
                            // setLoaded runs after the refresh so the adapter can fire load-more
                            // again.
                            myPostsAdapter.notifyDataSetChanged();
                            myPostsAdapter.setLoaded();
                            // Every returned ID is recorded, including ones skipped above, so the
                            // offset counts rows the server sent, not rows shown.
                            for(WorldRespPojo.Datum data:response.body().getData()){
                                originalPostList.add(data.getPostId());
                            }
                        }else {
                            // The first page replaces the list and builds a new adapter; the
                            // load-more listener is attached only here, so paging starts only
                            // after a first page succeeds.
                            dataList=response.body().getData();
                            myPostsAdapter=new WorldAdapter(recyclerView,MyPostsActivity.this,response.body().getData(),"my posts");
                            recyclerView.setAdapter(myPostsAdapter);
                            loadMore();
                            originalPostList=new ArrayList<>();
                            for (WorldRespPojo.Datum data:dataList){
                                originalPostList.add(data.getPostId());
                            }
                        }
                        no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else if((dataList==null)||((dataList!=null)&&(dataList.size()<=0))){
                            no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                    }
                    // After an HTTP error on a load-more, this releases the adapter's loading
                    // state so scrolling can try again.
                    if (isLoadMore&&!response.isSuccessful()&&myPostsAdapter!=null){
                        myPostsAdapter.setLoaded();
                    }
                    dismissProgress();
                }
                @Override
                public void onFailure(Call<WorldRespPojo> call, Throwable t) {
                    // A network failure likewise releases a pending load-more; on the first page
                    // the screen is left as it was.
                    if (isLoadMore&&myPostsAdapter!=null){
                        myPostsAdapter.setLoaded();
                    }
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(MyPostsActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }
    /**
     * Must run after myPostsAdapter is assigned; each trigger requests the next page with
     * isLoadMore true.
     */
    private void loadMore(){
        myPostsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                myPostsService(true);
            }
        });
    }
    /**
     * The dialog is created once and shown only if hidden, so a load-more during an earlier
     * request does not open a second one.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Does nothing before the first getProgress call; otherwise it is called at the end of every
     * response and failure.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();

        }

    }
}
