/*
 * Shows a channel's header (name, description, image, type and follower count) and a paged list of
 * its posts, and lets the user edit, follow or unfollow the channel. channelDetailsService fetches
 * 20 posts per request. A first load replaces the adapter, while a load-more call appends only
 * posts whose ids have not been seen yet. originalPostList stores those ids and also serves as the
 * paging cursor, where null means start from 0. Each response sets the follow button's label, and
 * onClick picks its action by reading that label back. A successful follow change clears the
 * cursor and reloads from the start.
 */
package com.melnevel.connect.world.channelsdetails;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelDetailsReqPojo;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelDetailsRespPojo;
import com.melnevel.connect.world.channelsdetails.pojos.FollowReqPojo;
import com.melnevel.connect.world.channelsdetails.pojos.FollowRespPojo;
import com.melnevel.connect.world.createchannel.UpdateChannelActivity;
import com.melnevel.connect.world.worldhome.OnLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelDetailsActivity extends SuperCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Data from the last successful response. onClick reads it when the label is Update, and that
     * label is only set while handling such a response.
     */
    private ChannelDetailsRespPojo.Data channelInfo;
    private ImageView back_img,settings_img;
    private CircleImageView channelImg;
    private TextView channel_followcount,header_name,channel_description,follow_status,no_data;
    private ProgressDialog pg_dialog;
    private String channelId,followStatus,channelType,channelName;
    private ChannelDetailsAdapter channelDetailsAdapter;
    /**
     * Scroll loads add posts to this list and then notify the adapter, so the adapter is expected
     * to display this same list.
     */
    private List<ChannelDetailsRespPojo.ChannelDetail> channelDetails;
    private LinearLayout follow_ll,followers_list_ll;
    /**
     * Post ids received so far, duplicates included, in arrival order. Its size sets the next
     * startingFrom, and null means no page has been loaded.
     */
    private List<String> originalPostList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_details);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        recyclerView = findViewById(R.id.posts_recycler);
        channelImg = findViewById(R.id.channel_img);
        follow_ll = findViewById(R.id.follow_ll);
        followers_list_ll = findViewById(R.id.followers_list_ll);
        follow_ll.setOnClickListener(this);
        followers_list_ll.setOnClickListener(this);
        channel_followcount = findViewById(R.id.channel_followcount);
        follow_status = findViewById(R.id.follow_status);
        header_name = findViewById(R.id.header_name);
        channel_description = findViewById(R.id.channel_description);
        no_data = findViewById(R.id.no_data);
        settings_img = findViewById(R.id.settings_img);
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The channel id from the launching Intent is sent in every details and follow request and
        // passed on to the followers list.
        channelId = getIntent().getStringExtra("channelId");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A null cursor makes the first request start from "0".
        originalPostList = null;
        channelDetailsService(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * isScroll false replaces the list and adapter with the first page, and isScroll true appends
     * the next page to the current list. Both paths also refresh the header and the follow label
     * from the same response.
     */
    private void channelDetailsService(final boolean isScroll) {
        try {
            getProgress();
            ChannelDetailsReqPojo reqPojo = new ChannelDetailsReqPojo();
            reqPojo.setChannelId(channelId);
            reqPojo.setRegId(regId);
            // Example: after a first page of 20 ids the next request asks from "21". Because
            // duplicate ids are also counted, the cursor grows by the full page length each time.
            if (originalPostList == null)
                reqPojo.setStartingFrom("0");
            else
                reqPojo.setStartingFrom(String.valueOf(originalPostList.size()+1));

            reqPojo.setPageSize("20");
            Call<ChannelDetailsRespPojo> pojoCall = restAPI.channelDetailsService(reqPojo);
            pojoCall.enqueue(new Callback<ChannelDetailsRespPojo>() {
                @Override
                public void onResponse(Call<ChannelDetailsRespPojo> call, Response<ChannelDetailsRespPojo> response) {
                    // A response is used only when it is an HTTP success and the body's integer
                    // status code is 200. Anything else just dismisses the progress dialog.
                    if (response.isSuccessful() && response.body().getStatusCode() == 200) {
                        channelInfo = response.body().getData();
                        // When the channel owner's regid matches this user, the button becomes
                        // Update with an edit icon and the followers list is shown.
                        if (response.body().getData().getChannelInfo().getUserDetails().getRegid().equals(regId)) {
                            follow_status.setText(getResources().getString(R.string.update));
                            ImageView imageView = findViewById(R.id.follow_img);
                            imageView.setImageResource(R.drawable.edit_post_24);
                            followers_list_ll.setVisibility(View.VISIBLE);
                        } else {
                            followers_list_ll.setVisibility(View.GONE);
                            ImageView imageView = findViewById(R.id.follow_img);
                            // For other users: followed and approved shows Unfollow, followed but
                            // not approved shows approval pending, and not followed shows Follow.
                            // onClick depends on exactly these labels.
                            if (response.body().getData().getChannelInfo().getChannelFollow().equalsIgnoreCase("Y")) {
                                if (response.body().getData().getChannelInfo().getChannelAdminApprove().equalsIgnoreCase("Y")) {
                                    follow_status.setText(getResources().getString(R.string.unfollow));
                                    imageView.setImageResource(R.drawable.ic_unfollow_12);
                                } else {
                                    follow_status.setText(getResources().getString(R.string.approval_pending));
                                    imageView.setImageResource(R.drawable.ic_follow_12);
                                }
                            } else {
                                follow_status.setText(getResources().getString(R.string.follow));
                                imageView.setImageResource(R.drawable.ic_follow_12);
                            }
                        }
                        header_name.setText(response.body().getData().getChannelInfo().getChannelName());
                        channel_description.setText(response.body().getData().getChannelInfo().getChannelDesc());
                        // The image URL is BASE_URL plus a fixed images path plus the file name,
                        // and Glide shows default_channel_img while loading and on error.
                        Glide.with(ChannelDetailsActivity.this)
                                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + response.body().getData().getChannelInfo().getChannelImage())
                                .placeholder(R.drawable.default_channel_img)
                                .error(R.drawable.default_channel_img)
                                .into(channelImg);
                        // Example: type "Public" with count 12 gives "Public Group   |  12 "
                        // followed by the followers string.
                        channel_followcount.setText(response.body().getData().getChannelInfo().getChannelType() + " Group   | " + " " + response.body().getData().getChannelInfo().getChannelFollowCount() + " " + getResources().getString(R.string.followers));
                        // Saved so the followers list screen can be told the channel type.
                        channelType = response.body().getData().getChannelInfo().getChannelType();
                        if (isScroll) {
                            if (originalPostList == null)
                                originalPostList = new ArrayList<>();

                            // Skip posts that are already listed
                            for (ChannelDetailsRespPojo.ChannelDetail domain : response.body().getData().getChannelDetails()) {
                                boolean alreadyListed = false;
                                for (String id:originalPostList) {
                                    // Ids are compared ignoring case, and every incoming post is
                                    // checked against the whole id list.
                                    if(id.equalsIgnoreCase(domain.getPostId())){
                                        alreadyListed = true;
                                        break;
                                    }
                                }
                                if (!alreadyListed) {
                                    channelDetails.add(domain);
                                }
                            }

                            // setLoaded is called after every scroll response that passes the
                            // checks, and onFailure calls it too, so the adapter can ask for more
                            // again.
                            channelDetailsAdapter.notifyDataSetChanged();
                            channelDetailsAdapter.setLoaded();

                            // All ids of this page are recorded only after filtering, so the page
                            // is not compared against its own ids. Posts that were skipped as
                            // duplicates are recorded again.
                            for (ChannelDetailsRespPojo.ChannelDetail channelDetail:response.body().getData().getChannelDetails()){
                                originalPostList.add(channelDetail.getPostId());
                            }
                        } else {
                            // A first load or a refresh builds a new adapter and registers
                            // loadMore on it again, because the listener belongs to the adapter
                            // instance. It then rebuilds the cursor from this page alone.
                            channelDetails = response.body().getData().getChannelDetails();
                            channelDetailsAdapter = new ChannelDetailsAdapter(recyclerView, ChannelDetailsActivity.this, response.body().getData().getChannelDetails());
                            recyclerView.setAdapter(channelDetailsAdapter);
                            loadMore();
                            originalPostList = new ArrayList<>();
                            for (ChannelDetailsRespPojo.ChannelDetail channelDetail:channelDetails){
                                originalPostList.add(channelDetail.getPostId());
                            }
                        }

                        // Public: the list shows when it has posts, otherwise "No data found".
                        // Private and followed: the list shows even when empty. Otherwise the list
                        // is hidden only when empty, and any visibility set earlier stays.
                        if (response.body().getData().getChannelInfo().getChannelType().equalsIgnoreCase("public")) {
                            if (channelDetails != null  &&  channelDetails.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                            } else {
                                no_data.setText("No data found");
                                recyclerView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }else if (response.body().getData().getChannelInfo().getChannelFollow().equalsIgnoreCase("Y") && response.body().getData().getChannelInfo().getChannelType().equalsIgnoreCase("private")) {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        } else if (channelDetails == null  ||  channelDetails.size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<ChannelDetailsRespPojo> call, Throwable t) {
                    // A failed scroll load still calls setLoaded so a later scroll can retry.
                    if (isScroll) {
                        channelDetailsAdapter.setLoaded();
                    }
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            // Only errors raised while building or enqueueing the request reach this catch. Errors
            // inside the callbacks happen later.
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this,getResources().getString(R.string.server_not_responding),"tst",100);
        }
    }

    /**
     * Each load-more event from the current adapter fetches the next page through the scroll path.
     */
    private void loadMore() {
        channelDetailsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                channelDetailsService(true);
            }
        });
    }


    /**
     * A single dialog is created on first use and shown only if it is not already showing, so
     * follow and reload requests share it.
     */
    private void getProgress() {
        if (pg_dialog == null)
            pg_dialog = MyCustomProgressDialog.ctor(ChannelDetailsActivity.this);
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow_ll:
                // The action is chosen by comparing the visible label with the localized strings,
                // ignoring case. A label other than Update, Follow or approval pending falls
                // through to unfollow.
                if (follow_status.getText().toString().equalsIgnoreCase(getResources().getString(R.string.update))) {
                    String channelImagePath = "";
                    // A null image name is sent as an empty string.
                    if (channelInfo.getChannelInfo().getChannelImage() != null)
                        channelImagePath = channelInfo.getChannelInfo().getChannelImage();

                    Intent updateIntent = new Intent(ChannelDetailsActivity.this, UpdateChannelActivity.class);
                    updateIntent.putExtra("channelId", channelInfo.getChannelInfo().getChannelId());
                    updateIntent.putExtra("channelType", channelInfo.getChannelInfo().getChannelType());
                    updateIntent.putExtra("channelName", channelInfo.getChannelInfo().getChannelName());
                    updateIntent.putExtra("channelDesc", channelInfo.getChannelInfo().getChannelDesc());
                    updateIntent.putExtra("channelImg", channelImagePath);
                    startActivity(updateIntent);
                } else if (follow_status.getText().toString().equalsIgnoreCase(getResources().getString(R.string.follow))) {
                    followService("Y");
                } else if (follow_status.getText().toString().equalsIgnoreCase(getResources().getString(R.string.approval_pending))) {
                    // Request still awaits approval: nothing to do
                } else {
                    followService("N");
                }
                break;
            case R.id.followers_list_ll:
                Intent i=new Intent(ChannelDetailsActivity.this, ChannelFollowListActivity.class);
                i.putExtra("channelId", channelId);
                // channelType is null until a details response has arrived.
                i.putExtra("channelType", channelType);
                startActivity(i);
                break;
        }
    }

    /**
     * Sends "Y" to follow or "N" to unfollow. A result counts as success only when the call
     * succeeds and the body has non-null data.
     */
    private void followService(final String status) {
        try {
            getProgress();
            FollowReqPojo followReqPojo = new FollowReqPojo();
            followReqPojo.setRegId(regId);
            followReqPojo.setChannelId(channelId);
            followReqPojo.setFollow(status);
            Call<FollowRespPojo> followPojoCall = restAPI.followService(followReqPojo);
            followPojoCall.enqueue(new Callback<FollowRespPojo>() {
                @Override
                public void onResponse(Call<FollowRespPojo> call, Response<FollowRespPojo> response) {
                    if (response.isSuccessful() && response.body().getData() != null) {
                        // Clearing the cursor makes the reload start from "0" and replace the
                        // list, so the label and posts reflect the new follow state.
                        originalPostList = null;
                        channelDetailsService(false);
                        // The confirmation text depends on the status sent, and a status other
                        // than "Y" or "N" shows no alert.
                        if (status.equalsIgnoreCase("Y"))
                            DialogClass.createDAlertDialog(ChannelDetailsActivity.this,getResources().getString(R.string.following_channel),"tst",100);
                        else {
                            if (status.equalsIgnoreCase("N"))
                                DialogClass.createDAlertDialog(ChannelDetailsActivity.this,getResources().getString(R.string.unfollowed_channel),"tst",100);
                        }
                    } else {
                        DialogClass.createDAlertDialog(ChannelDetailsActivity.this,getResources().getString(R.string.server_not_responding),"tst",100);
                    }
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<FollowRespPojo> call, Throwable t) {
                    // A network failure dismisses the progress dialog and shows the
                    // server-not-responding alert.
                    dismissProgress();
                    DialogClass.createDAlertDialog(ChannelDetailsActivity.this,getResources().getString(R.string.server_not_responding),"tst",100);
                }
            });
        } catch (Exception e) {
            dismissProgress();
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this,getResources().getString(R.string.server_not_responding),"tst",100);
        }
    }
}
