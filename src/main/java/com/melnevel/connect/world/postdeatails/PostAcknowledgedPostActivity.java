/*
 * Shows who acknowledged a post. The post id comes from the launching intent, and one Retrofit
 * request asks for acknowledgements flagged "Y". The reply fills a RecyclerView through the inner
 * UsersAdapter. A successful reply with status 200 and at least one user shows the list, while a
 * non-successful HTTP reply, another status or an empty list shows the no_data text instead. The
 * progress dialog is opened before the request and closed in both the response and the failure
 * callback. Each row prints the acknowledgement time in GMT and, when a name is present, the
 * user's picture.
 */
package com.melnevel.connect.world.postdeatails;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.world.postdeatails.pojos.PostAckListPojo;
import com.melnevel.connect.world.postdeatails.pojos.PostAckListRespPojo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostAcknowledgedPostActivity extends SuperCompatActivity {


    /**
     * Created lazily by getProgress and then reused, so repeated loads never stack dialogs.
     */
    private ProgressDialog pg_dialog;
    private RecyclerView recyclerView;
    private TextView no_data;
    private String postId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_ack_list);

        // Status bar colouring is available only from API 21, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }

        no_data=(TextView)findViewById(R.id.no_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_users_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ((ImageView)findViewById(R.id.back_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must be read before acknowledgeListService runs, because that method puts it into the
        // request; a missing extra leaves it null.
        postId = getIntent().getStringExtra("postId");
        acknowledgeListService();
    }

    /*Loads the list of users who have acknowledged the post*/
    private void acknowledgeListService()
    {
        try
        {
            getProgress();
            PostAckListPojo ackListPojo = new PostAckListPojo();
            ackListPojo.setPostId(postId);
            ackListPojo.setAcknowledge("Y");

            Call<PostAckListRespPojo> call = restAPI.ackListService(ackListPojo);
            call.enqueue(new Callback<PostAckListRespPojo>() {
                @Override
                public void onResponse(Call<PostAckListRespPojo> call, Response<PostAckListRespPojo> response) {

                    // isSuccessful is checked first, so body() is only read when the HTTP call
                    // succeeded; an empty user list is treated the same as no data.
                    if (response.isSuccessful() && response.body().getStatusCode()==200 &&  response.body().getData().getUserDetails().size()>0)
                    {
                        UsersAdapter usersAdapter = new UsersAdapter(response.body().getData().getUserDetails());
                        recyclerView.setAdapter(usersAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }else
                    {
                        recyclerView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }

                    dismissProgress();
                }

                @Override
                public void onFailure(Call<PostAckListRespPojo> call, Throwable t) {
                    dismissProgress();
                }
            });

        }catch (Exception e)
        {
            // Reached only by exceptions thrown while building or enqueueing the call, not by
            // errors reported later through the callback.
            Log.v("TAG","error>>"+e.getMessage());
            DialogClass.createDAlertDialog(this, getResources().getString(R.string.server_not_responding), "tst", 100);
        }
    }

    /**
     * Shows the dialog only if it is hidden, so a second call while loading adds nothing.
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
     * Does nothing when no dialog was ever created.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }

    /**
     * Adapter over the acknowledging users from the service reply; it keeps the list it is given
     * and does not change it.
     */
    private class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {

        private List<PostAckListRespPojo.UserDetail> data;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_user_name,tv_time_date;
            public ImageView profile_img;

            public MyViewHolder(View view) {
                super(view);
                tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                tv_time_date=(TextView)view.findViewById(R.id.tv_time_date);
                profile_img=(ImageView)view.findViewById(R.id.profile_img);
            }
        }



        public UsersAdapter(List<PostAckListRespPojo.UserDetail> data) {
            this.data = data;
        }

        @Override
        public UsersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflator_ack_list, parent, false);

            return new UsersAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final UsersAdapter.MyViewHolder holder, final int position) {

            holder.tv_user_name.setText(data.get(position).getName());

            // Formats the acknowledgement epoch milliseconds in GMT rather than the device zone,
            // using a 12-hour clock: a moment at 13:05 GMT shows as 01:05 PM, followed by the day,
            // month and year. A non-numeric time throws NumberFormatException during bind.
            SimpleDateFormat df = new SimpleDateFormat("hh:mm a, dd/MM/yyyy");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(data.get(position).getAcknowledgeTime()));

            holder.tv_time_date.setText(df.format(calendar.getTime()));

            // An image loads only when a name is present; Glide caches all versions on disk and
            // sizes the result to 200 by 200 pixels. Without a name, the view keeps whatever the
            // inflated layout set.
            if(data.get(position).getProfileimage()!=null && data.get(position).getProfileimage().length()>0)
            {
                Glide.with(PostAcknowledgedPostActivity.this)
                        .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + data.get(position).getProfileimage())
                        .placeholder(R.drawable.dp_default)
                        .error(R.drawable.dp_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(200, 200)
                        .into(holder.profile_img);
            }
        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }
    }
}
