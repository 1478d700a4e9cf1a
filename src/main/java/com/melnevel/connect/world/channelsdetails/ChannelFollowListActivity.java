/*
 * Shows the followers of one channel and lets the user approve pending follow requests or remove
 * followers. onCreate reads the channel id and type from the launching intent.
 * channelFollowListService then fetches the list through Retrofit, drops the entry matching regId
 * and hands the rest to UsersAdapter. Tapping a row's button calls updateFollowStatusService,
 * directly for approve or after a confirmation dialog for remove, and a successful update reloads
 * the whole list. Both network calls share one lazily created progress dialog through getProgress
 * and dismissProgress.
 */
package com.melnevel.connect.world.channelsdetails;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelFollowListReqPojo;
import com.melnevel.connect.world.channelsdetails.pojos.ChannelFollowListRespPojo;
import com.melnevel.connect.world.channelsdetails.pojos.FollowRespPojo;
import com.melnevel.connect.world.channelsdetails.pojos.UpdateFollowStatusReqPojo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelFollowListActivity extends SuperCompatActivity {

    private RecyclerView recyclerView;
    private TextView no_data;
    /**
     * channelId is sent with every request. channelType decides in onBindViewHolder whether the
     * action button is shown, matching "private" in any letter case.
     */
    private String channelType, channelId;
    /**
     * Created on the first getProgress call and reused afterwards, so the list load and the status
     * update never open two dialogs at once.
     */
    private ProgressDialog pg_dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_channel_followers);

        // setStatusBarColor only exists from API 21, hence the version check; older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        no_data = (TextView) findViewById(R.id.no_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_users_list);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //back button functionality
        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read before channelFollowListService runs, because both the request and the adapter's
        // bind step use these values.
        channelId = getIntent().getStringExtra("channelId");
        channelType = getIntent().getStringExtra("channelType");

        /*Load the channel's followers*/
        channelFollowListService();

    }


    /*This will retrieve the channel's followers*/
    private void channelFollowListService() {
        // The try covers only building and enqueueing the request; exceptions thrown later inside
        // the asynchronous callbacks are not caught by it.
        try {
            getProgress();
            ChannelFollowListReqPojo reqPojo = new ChannelFollowListReqPojo();
            // regId is the same id the loop in onResponse treats as the viewer's own entry, unlike
            // the follower id sent by updateFollowStatusService.
            reqPojo.setRegId(regId);
            reqPojo.setChannelId(channelId);
            Call<ChannelFollowListRespPojo> call = restAPI.channelFollowListService(reqPojo);
            call.enqueue(new Callback<ChannelFollowListRespPojo>() {
                @Override
                public void onResponse(Call<ChannelFollowListRespPojo> call, Response<ChannelFollowListRespPojo> response) {
                    // An HTTP error, a status code other than 200 or an empty list all fall to the
                    // else branch and show the no_data view.
                    if (response.isSuccessful() && response.body().getStatusCode() == 200
                            && response.body().getData().size() > 0) {

                        //remove self data
                        for (ChannelFollowListRespPojo.Datum item : response.body().getData()) {
                            // The break is required because removing from the list inside a
                            // for-each and then continuing would make the iterator throw
                            // ConcurrentModificationException. Only the first matching entry is
                            // removed.
                            if (item.getUserDetails().getRegid().equalsIgnoreCase(regId)) {
                                response.body().getData().remove(item);
                                break;
                            }
                        }

                        UsersAdapter adapter = new UsersAdapter(response.body().getData());
                        // Checked again because removing the own entry can empty the list: a
                        // one-item list holding only the viewer leaves zero rows and shows
                        // no_data.
                        if (adapter.getItemCount() > 0) {
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    // Reached on every response path, after the views have been switched.
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<ChannelFollowListRespPojo> call, Throwable t) {
                    dismissProgress();
                    // Reached on network failure or an unreadable response; the list views keep
                    // whatever state they had before.
                    DialogClass.createDAlertDialog(ChannelFollowListActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }


    private void getProgress() {
        // Lazy creation plus the isShowing check let the list reload after an update reuse the
        // same dialog instead of creating or re-showing a second one.
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(this);
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    /**
     * Does nothing if getProgress has never run.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }


    /**
     * Keeps the list it was given, so each reload builds a new adapter rather than changing this
     * one.
     */
    private class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {
        private List<ChannelFollowListRespPojo.Datum> data;

        public UsersAdapter(List<ChannelFollowListRespPojo.Datum> data) {
            this.data = data;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_user_name, tv_approve_remove, tv_follow_date;
            public ImageView profile_img;
            public LinearLayout ll_view_container;


            public MyViewHolder(View view) {
                super(view);
                this.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                this.tv_approve_remove = (TextView) view.findViewById(R.id.tv_approve_remove);
                this.tv_follow_date = (TextView) view.findViewById(R.id.tv_follow_date);
                this.profile_img = (ImageView) view.findViewById(R.id.profile_img);
                this.ll_view_container = (LinearLayout) view.findViewById(R.id.ll_view_container);
            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_private_channel_followers, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Only private channels show the approve/remove button; rows in other channels have no
            // action.
            if (channelType.equalsIgnoreCase("private")) {
                holder.tv_approve_remove.setVisibility(View.VISIBLE);
            } else {
                holder.tv_approve_remove.setVisibility(View.GONE);
            }

            holder.tv_user_name.setText(data.get(position).getUserDetails().getName());
            // followdate holds epoch milliseconds as a string and is formatted in GMT, so for
            // example "86400000" shows as 02/01/1970 whatever the device time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(data.get(position).getFollowdate()));
            // adminAccept "Y" in any case marks an approved follower; every other value is treated
            // as a pending request.
            if (data.get(position).getAdminAccept().equalsIgnoreCase("Y")) {
                //Approved status
                holder.ll_view_container.setBackgroundColor(getResources().getColor(R.color.bg_color));
                holder.tv_approve_remove.setText(getResources().getString(R.string.remove));
                holder.tv_follow_date.setText(getResources().getString(R.string.following_since) + " " + formatter.format(calendar.getTime()));
            } else {
                //Request status
                holder.ll_view_container.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tv_approve_remove.setText(getResources().getString(R.string.approve));
                holder.tv_follow_date.setText(getResources().getString(R.string.request_on) + " " + formatter.format(calendar.getTime()));
            }
            // Glide runs only for a non-empty image name. The URL is BASE_URL plus a fixed images
            // path plus that name, resized to 200x200 and cached on disk in both original and
            // resized form.
            if (data.get(position).getUserDetails().getProfileimage() != null && data.get(position).getUserDetails().getProfileimage().length() > 0) {
                Glide.with(ChannelFollowListActivity.this)
                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + data.get(position).getUserDetails().getProfileimage())
                        .placeholder(R.drawable.dp_default)
                        .error(R.drawable.dp_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).into(holder.profile_img);
            }

            //approve or delete user from follow list
            holder.tv_approve_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action follows the button text set above, not adminAccept directly:
                    // approve text goes straight to the update, and any other text asks for
                    // confirmation first.
                    if (holder.tv_approve_remove.getText().toString().equalsIgnoreCase(getResources().getString(R.string.approve))) {
                        // position is captured when the row is bound and picks the follower whose
                        // regid is sent.
                        updateFollowStatusService(holder.tv_approve_remove.getText().toString(), data.get(position).getUserDetails().getRegid());
                    } else {
                        deleteFromChannelAlert(holder.tv_approve_remove.getText().toString(), data.get(position).getUserDetails().getRegid());
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so RecyclerView only
            // reuses a holder for the position it was created for.
            return position;
        }
    }


    /**
     * Confirms a removal before calling updateFollowStatusService. status is the button text, here
     * the remove string, so the request goes out with follow "N".
     */
    private void deleteFromChannelAlert(final String status, final String regid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GAIL Connect");
        builder.setMessage(getResources().getString(R.string.delete_from_follow_list));
        builder.setPositiveButton(getResources().getString(R.string.yes_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateFollowStatusService(status, regid);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }


    /*approve or remove a follower of the channel*/
    private void updateFollowStatusService(final String status, final String regid) {
        try {
            getProgress();
            UpdateFollowStatusReqPojo reqPojo = new UpdateFollowStatusReqPojo();
            // regid is the follower being approved or removed, not the viewer.
            reqPojo.setRegId(regid);
            reqPojo.setChannelId(channelId);
            // Approve text maps to "Y"; any other text, including the remove string, maps to "N".
            if (status.equalsIgnoreCase(getResources().getString(R.string.approve))) {
                reqPojo.setFollow("Y");
            } else {
                reqPojo.setFollow("N");
            }

            Call<FollowRespPojo> call = restAPI.updateFollowStatusService(reqPojo);
            call.enqueue(new Callback<FollowRespPojo>() {
                @Override
                public void onResponse(Call<FollowRespPojo> call, Response<FollowRespPojo> response) {
                    // Dismissed before the reload so that channelFollowListService's getProgress
                    // call can show the same dialog again.
                    dismissProgress();
                    if (response.isSuccessful() && response.body().getStatusCode() == 200) {

                        // On success the whole list is fetched again instead of editing the
                        // current adapter, so the rows match the server's state.
                        channelFollowListService();

                    } else {
                        DialogClass.createDAlertDialog(ChannelFollowListActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                    }
                }

                @Override
                public void onFailure(Call<FollowRespPojo> call, Throwable t) {
                    dismissProgress();
                    DialogClass.createDAlertDialog(ChannelFollowListActivity.this, getResources().getString(R.string.server_not_responding), "tst", 100);
                }
            });
        } catch (Exception e) {
            Log.v("TAG", "error>>" + e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }
}
