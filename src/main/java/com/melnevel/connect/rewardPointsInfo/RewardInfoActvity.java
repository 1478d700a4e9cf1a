/*
 * Fetches the user's reward-point breakdown from a remote service and lists it one row per entry.
 * onCreate styles the status bar, sets up the toolbar, the progress dialog and a vertical
 * RecyclerView, then starts getRewardsInfoService. That method shows the dialog and enqueues an
 * asynchronous request keyed by the inherited regId. When the reply arrives, a successful one with
 * body status 200 gets a RewardsAdapter attached, and other replies may raise alert dialogs; the
 * dialog is dismissed on both response and failure. The adapter chooses each row's label by its
 * position, so the meaning of a row depends on the order of the returned list.
 */
package com.melnevel.connect.rewardPointsInfo;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.profile.UserProfileServiceRequestPayLoad;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.MyCustomProgressDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity For Showing Reward Point Information
 */
public class RewardInfoActvity extends SuperCompatActivity implements View.OnClickListener {

    /**
     * Title view, looked up in onCreate but not written anywhere in this class.
     */
    private TextView tv_title;
    private RecyclerView rvRewards;
    private RewardsAdapter mAdapter;
    /**
     * Created in onCreate and shared with the request callbacks, which dismiss it.
     */
    private ProgressDialog pg_dialog;
    private ImageView btn_back;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_info);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        setSupportActionBar((Toolbar) findViewById(R.id.htab_toolbar));

        pg_dialog = MyCustomProgressDialog.ctor(RewardInfoActvity.this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rvRewards = (RecyclerView) findViewById(R.id.rv_reward);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        // LinearLayoutManager defaults to vertical orientation, giving a simple top-to-bottom
        // list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvRewards.setLayoutManager(mLayoutManager);
        rvRewards.setItemAnimator(new DefaultItemAnimator());

        // Runs on every onCreate, so a recreated activity, for example after rotation, issues the
        // request again.
        getRewardsInfoService();

    }

    /**
     * Calls The Remote service For Getting Rewards Information
     */
     private void getRewardsInfoService() {
        try {
            // Guards the case where the dialog was never created, so show() below is not called on
            // null.
            if (pg_dialog == null) {
                pg_dialog = MyCustomProgressDialog.ctor(RewardInfoActvity.this);
            }

            // Avoids calling show() again on a dialog that is already visible.
            if (!pg_dialog.isShowing()) {
                pg_dialog.show();
            }

            UserProfileServiceRequestPayLoad reqPayload = new UserProfileServiceRequestPayLoad(regId);

            // restAPI is inherited; the call is only built here and runs when enqueued.
            Call<RewardPointsInfoResponcePojo> call = restAPI.getRewardInfoService(reqPayload);

            // enqueue returns at once, and Retrofit on Android delivers the callbacks on the main
            // thread, which is why they may touch views.
            call.enqueue(new Callback<RewardPointsInfoResponcePojo>() {
                @Override
                public void onResponse(Call<RewardPointsInfoResponcePojo> call, Response<RewardPointsInfoResponcePojo> response) {
                    // These checks do not return, so the code below still runs; for such error
                    // codes isSuccessful() is false and the error body is not in body(), so no
                    // second dialog follows.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title" , 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title" , 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title" , 1000);
                    }
                    // Two levels must agree: isSuccessful() needs an HTTP 2xx code and the body's
                    // own status code must be 200. For example, HTTP 200 carrying body status 401
                    // falls to the else branch and shows the server's message.
                    if (response.isSuccessful() && response.body().getStatusCode().intValue() == 200) {

                        mAdapter = new RewardsAdapter(response.body().getData());
                        rvRewards.setAdapter(mAdapter);


                    } else if (response.body() != null) {
                        // Shows whatever message the server put in the body when its status was
                        // not 200.
                        DialogClass.createDAlertDialog(RewardInfoActvity.this, response.body().getMessage(), "tst", 100);

                    }
                    // Placed after every branch so the spinner goes away whatever the outcome.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }

                @Override
                public void onFailure(Call<RewardPointsInfoResponcePojo> call, Throwable t) {
                    // Network and conversion failures end here with the spinner dismissed and no
                    // message shown.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();

                }
            });
        } catch (Exception e) {
            // Only catches exceptions thrown while building or enqueueing the call; exceptions
            // inside the callbacks happen later and are not caught here.
            Log.v("TAG" , "error>>"+e.getMessage());
            DialogClass.createDAlertDialog(RewardInfoActvity.this, getResources().getString(R.string.server_not_responding),"tst",100);
        }
    }



    @Override
    public void onClick(View v) {
        // Only btn_back registers this listener, so other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Custom Adapter for Populating Rewards Information
     */
    private class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.MyViewHolder> {

        /**
         * Kept by reference; rows read straight from it by index.
         */
        private List<RewardPointsInfoResponcePojo.Datum> data;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Per-row views for the activity label, its point value and the user's total.
             */
            public TextView activity, rewardsPoints, userRewards;


            public MyViewHolder(View itemView) {
                super(itemView);
                activity = (TextView) itemView.findViewById(R.id.tv_activity);
                rewardsPoints = (TextView) itemView.findViewById(R.id.tv_rewards);
                userRewards = (TextView) itemView.findViewById(R.id.tv_user_rewards);

            }
        }


        public RewardsAdapter(List<RewardPointsInfoResponcePojo.Datum> data) {
            this.data = data;
        }

        @Override
        public RewardsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rewards_inflator, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each position from 0 to 9 has a fixed label, while value and total come from the
            // list element at the same index. Because getItemCount bounds position, a list of 6
            // entries shows only the first six labels.
            if (position == 0) {
                holder.activity.setText(getResources().getString(R.string.registration_points));
                // Concatenating with "" turns the returned value into text, so a null value
                // displays as "null".
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 1) {
                holder.activity.setText(getResources().getString(R.string.Add_Topic_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 2) {
                holder.activity.setText(getResources().getString(R.string.Topic_for_Shought_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 3) {
                holder.activity.setText(getResources().getString(R.string.Topic_for_Shared_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 4) {
                holder.activity.setText(getResources().getString(R.string.Add_Certificat_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 5) {
                holder.activity.setText(getResources().getString(R.string.Profie_Pic_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 6) {
                holder.activity.setText(getResources().getString(R.string.Shared_for_chat_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 7) {
                holder.activity.setText(getResources().getString(R.string.Shought_for_chat_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            // Position 9 is tested before 8, but each test matches only one position, so the order
            // has no effect.
            if (position == 9) {
                holder.activity.setText(getResources().getString(R.string.Shought_for_Call_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }
            if (position == 8) {
                holder.activity.setText(getResources().getString(R.string.Shared_for_Call_points));
                holder.rewardsPoints.setText("" + data.get(position).getValue());
                holder.userRewards.setText("" + data.get(position).getTotal());
            }

        }

        @Override
        public int getItemCount() {
            // The row count is just the list size, so every returned entry gets a row, labelled or
            // not.
            return data.size();
        }
    }

}
