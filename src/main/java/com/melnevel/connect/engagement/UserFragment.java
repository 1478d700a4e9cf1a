/*
 * Shows one page of the host screen's pager: a leaderboard of users for the period picked by the
 * page position (0 month, 1 quarter, 2 year). When the page is visible and its view exists,
 * loadData sends the stored registration id and the period through Retrofit, shows a progress
 * dialog, and on success keeps the response in a field and notifies the outer adapter. The outer
 * adapter has one item, whose header shows the date range and whose nested list gets a fresh inner
 * adapter on every bind. The inner adapter reads the shared response field to draw rank, avatar,
 * name and points per entry and opens a profile screen on tap.
 */
package com.melnevel.connect.engagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.github.mikephil.charting.charts.HorizontalBarChart;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class UserFragment extends Fragment {
    /**
     * Page index read from the arguments; it picks both the period sent to the server and the date
     * range in the header, and any value other than 0, 1 or 2 loads nothing.
     */
    private int pageViewPos;
    private boolean isVisibleToUser, isLoaded = false;
    /**
     * Root view from onCreateView; setUserVisibleHint checks it is non-null so a visibility hint
     * that arrives before the view is built starts no request.
     */
    private View view;
    private RecyclerView leadBoardLayout;
    private UserEngagementScreen userEngagementScreen;
    private LeadBoardAdapter leadBoardAdapter;
    private LinearLayout total_layout;
    private Retrofit retrofit;
    private RestAPI restAPI;
    /**
     * Latest successful response, null until the first one arrives; the inner adapter reads it for
     * both its item count and every row it binds.
     */
    private EngagementResPayLoad engagementResPayLoad;
    private MyCustomProgressDialog pg_dialog;
    /**
     * Replaced with a new instance on each bind of the outer item, which is how fresh data reaches
     * the nested list.
     */
    private UserLeadBoardAdapter userLeadBoardAdapter;
    /**
     * Most recent request, kept so onDestroy can cancel it if it is still in flight.
     */
    private Call<EngagementResPayLoad> engagementCall;

    /**
     * The position goes into the arguments bundle so it survives the fragment being recreated;
     * onCreate reads it back with 0 as the default.
     */
    public static UserFragment newInstance(int pageViewPos) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putInt("position", pageViewPos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewPos = getArguments().getInt("position",0);
        // The cast needs the host to be a UserEngagementScreen, otherwise it throws
        // ClassCastException; the host is used for disableStartViewPager and as the context of the
        // nested layout managers.
        userEngagementScreen = (UserEngagementScreen)getActivity();
        // Builds the client here so restAPI exists before onResume, which comes after onCreate,
        // can call loadData.
        getRetraofitInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_analytic, container, false);

        leadBoardLayout = (RecyclerView)view.findViewById(R.id.recycler_view);
        // Horizontal list, although the outer adapter always reports exactly one item.
        leadBoardLayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        total_layout = (LinearLayout)view.findViewById(R.id.total_layout);

        total_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the total layout tells the host to disable its pager; returning
                // false leaves the event to continue through normal handling.
                userEngagementScreen.disableStartViewPager();
                return false;
            }
        });
        leadBoardAdapter = new LeadBoardAdapter();
        leadBoardLayout.setAdapter(leadBoardAdapter);


        leadBoardLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                // intercept a touch release that lands outside any item
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // findChildViewUnder returns null when the release lands on empty space;
                    // returning true then sends the event to the empty onTouchEvent, so it is
                    // consumed, while releases over an item pass through.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(childView == null) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) { }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) { }
        });



        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // we check that the fragment is becoming visible
        if (isFragmentVisible_ && view != null) {
            // Calls onResume directly, so every time the page becomes visible again after its view
            // exists, the data is requested again.
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pages that are not the visible one skip loading, so only the page in view hits the
        // server.
        if (!this.getUserVisibleHint()) {
            return;
        }

        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (this.isVisibleToUser && isLoaded == false) {
            loadData();
            isLoaded = true;
        }

    }

    @Override
    public void onDestroy() {
        if (engagementCall != null)
            engagementCall.cancel();
        dismissProgress();
        super.onDestroy();
    }


    private void getRetraofitInstance()
    {
        // Timeouts are one minute to connect, 30 seconds to read and 15 seconds to write.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // Jackson serializes the request payload and parses the response body into
        // EngagementResPayLoad.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient)
                .build();

        // restAPI is the only thing the rest of the fragment uses from this setup.
        restAPI = retrofit.create(RestAPI.class);
    }


    public void loadData()
    {
        // Maps page 0 to "month", 1 to "quarter" and 2 to "year"; no other value sends a request
        // or shows the dialog.
        if(pageViewPos == 0) {
            getEngagementData("month");
        }
        else if(pageViewPos == 1) {
            getEngagementData("quarter");
        }
        else if(pageViewPos == 2) {
            getEngagementData("year");
        }
    }

    private void getEngagementData(String mode) {
        // The dialog is shown before the request, and both callbacks dismiss it.
        getProgress();
        ObscuredSharedPreferences pref = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        // Reads the logged-in id from the "LogInData" preferences; if it is missing, an empty
        // string is sent.
        String regId = pref.getString("regid", "");

        EngagementReqPayLoad engagementReqPayLoad = new EngagementReqPayLoad();
        engagementReqPayLoad.setRegId(regId);
        engagementReqPayLoad.setPeriod(mode);

        // Stored in the field so onDestroy can cancel it; each load overwrites it.
        engagementCall = restAPI.getEngagementResPayLoadCall(engagementReqPayLoad);
        engagementCall.enqueue(new Callback<EngagementResPayLoad>() {
            @Override
            public void onResponse(Call<EngagementResPayLoad> call, Response<EngagementResPayLoad> response) {
                // On a non-2xx reply the old data stays in place, but the dialog is still
                // dismissed below.
                if(response.isSuccessful())
                {
                    EngagementResPayLoad engagementResPayLoad = response.body();
                    loadEngagementData(engagementResPayLoad);
                }
                dismissProgress();
            }

            @Override
            public void onFailure(Call<EngagementResPayLoad> call, Throwable t) {
                dismissProgress();
            }
        });
    }

    private void loadEngagementData(EngagementResPayLoad engagementResPayLoad) {
        this.engagementResPayLoad = engagementResPayLoad;
        // Only the outer adapter is notified; rebinding its single item creates a new inner
        // adapter, which reads the field just set.
        leadBoardAdapter.notifyDataSetChanged();
    }

    private void getProgress() {
        // The dialog is made once and reused, and it is only shown if it is not already showing,
        // so repeated loads do not stack dialogs.
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
        }
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }


    /**
     * Single-item adapter whose view type equals the position, so only type 0 is ever created; it
     * shows the user section and the period header.
     */
    private class LeadBoardAdapter extends RecyclerView.Adapter<LeadBoardAdapter.ViewHolderCls> {

        @Override
        public ViewHolderCls onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_board_inf_chart, parent, false);

            LinearLayout user_lead_linear = (LinearLayout)v.findViewById(R.id.user_lead_linear);
            LinearLayout zone_lead_linear = (LinearLayout)v.findViewById(R.id.zone_lead_linear);
            LinearLayout chart_lead_linear = (LinearLayout)v.findViewById(R.id.chart_lead_linear);

            // Type 0 shows the user leaderboard section and hides the zone and chart sections;
            // types 1 and 2 hide all three.
            if(viewType == 0)
            {
                user_lead_linear.setVisibility(View.VISIBLE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);
            }
            else if(viewType ==1)
            {
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);
            }
            else if(viewType ==2)
            {
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);
            }


            return new ViewHolderCls(v,viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolderCls viewHolder, int position) {
            // A new inner adapter on every bind means notifyDataSetChanged on the outer adapter is
            // enough to refresh the list.
            userLeadBoardAdapter = new UserLeadBoardAdapter();
            viewHolder.user_recycler_view.setAdapter(userLeadBoardAdapter);

            viewHolder.user_view.setVisibility(View.INVISIBLE);
            if (pageViewPos == 0) {

                // Month page: the start is the previous month. The January branch gives the same
                // result as subtracting one month, December of the year before, so a January
                // header reads "December 'xx - January 'yy" with xx one year below yy.
                Calendar cal = Calendar.getInstance();
                if(cal.get(Calendar.MONTH) == Calendar.JANUARY)
                {
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                    cal.set(Calendar.MONTH, Calendar.DECEMBER);
                }
                else
                {
                    cal.add(Calendar.MONTH, -1);
                }

               // Month names and two-digit years come from the device's default locale and time
               // zone.
               String fromDateMonth = new SimpleDateFormat("MMMM").format(cal.getTime());
               String fromDateYear = new SimpleDateFormat("yy").format(cal.getTime());

               String toDateMonth = new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime());
               String toDateYear = new SimpleDateFormat("yy").format(Calendar.getInstance().getTime());


               // The years are compared as two-digit strings; if they match, the year is printed
               // once, so in March the text is "February - March 'yy".
               if(fromDateYear.equalsIgnoreCase(toDateYear))
               {
                   viewHolder.user_lead_board_txt.setText(fromDateMonth+" - "+toDateMonth+" '"+toDateYear);
               }
               else
               {
                   viewHolder.user_lead_board_txt.setText(fromDateMonth+" '"+fromDateYear+" - "+toDateMonth+" '"+toDateYear);
                }



            } else if (pageViewPos == 1) {

                // Quarter page: the start is three months back. In January the branch picks
                // October of the previous year, the same as subtracting three; in April the header
                // reads "January - April 'yy", while in February it crosses into November of the
                // previous year and shows both years.
                Calendar cal = Calendar.getInstance();
                if(cal.get(Calendar.MONTH) == Calendar.JANUARY)
                {
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                    cal.set(Calendar.MONTH, Calendar.OCTOBER);
                }
                else
                {
                    cal.add(Calendar.MONTH, -3);
                }

                String fromDateMonth = new SimpleDateFormat("MMMM").format(cal.getTime());
                String fromDateYear = new SimpleDateFormat("yy").format(cal.getTime());

                String toDateMonth = new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime());
                String toDateYear = new SimpleDateFormat("yy").format(Calendar.getInstance().getTime());


                if(fromDateYear.equalsIgnoreCase(toDateYear))
                {
                    viewHolder.user_lead_board_txt.setText(fromDateMonth+" - "+toDateMonth+" '"+toDateYear);
                }
                else
                {
                    viewHolder.user_lead_board_txt.setText(fromDateMonth+" '"+fromDateYear+" - "+toDateMonth+" '"+toDateYear);
                }



            }else if (pageViewPos == 2) {

                // Year page: the start is twelve months back. In January the branch picks January
                // of the previous year, the same as subtracting twelve, so the two years always
                // differ and the header always uses the two-year form, such as "June 'xx - June
                // 'yy".
                Calendar cal = Calendar.getInstance();
                if(cal.get(Calendar.MONTH) == Calendar.JANUARY)
                {
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                    cal.set(Calendar.MONTH, Calendar.JANUARY);
                }
                else
                {
                    cal.add(Calendar.MONTH, -12);
                }

                String fromDateMonth = new SimpleDateFormat("MMMM").format(cal.getTime());
                String fromDateYear = new SimpleDateFormat("yy").format(cal.getTime());

                String toDateMonth = new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime());
                String toDateYear = new SimpleDateFormat("yy").format(Calendar.getInstance().getTime());


                if(fromDateYear.equalsIgnoreCase(toDateYear))
                {
                    viewHolder.user_lead_board_txt.setText(fromDateMonth+" - "+toDateMonth+" '"+toDateYear);
                }
                else
                {
                    viewHolder.user_lead_board_txt.setText(fromDateMonth+" '"+fromDateYear+" - "+toDateMonth+" '"+toDateYear);
                }

            }
        }

        @Override
        public int getItemCount() {
            // Fixed at one item whatever the data holds.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        public class ViewHolderCls extends RecyclerView.ViewHolder {
            protected LinearLayout user_lead_linear;
            protected LinearLayout zone_lead_linear;
            protected LinearLayout chart_lead_linear;
            protected RecyclerView zone_recycler_view;
            protected RecyclerView user_recycler_view;
            protected LinearLayout zone_linear_layout;
            protected LinearLayout user_linear_layout;
            protected TextView zone_rank_txt;
            protected TextView zone_short_name;
            protected TextView zone_full_name;
            protected TextView zone_points;
            protected TextView user_lead_board_txt;
            protected TextView user_rank;
            protected ImageView user_pro_img;
            protected TextView user_name;
            protected TextView user_points;
            protected ImageView month_zone_view;
            protected ImageView user_view;
            protected HorizontalBarChart horizontal_chart;

            /**
             * Looks up every view in lead_board_inf_chart once per holder; both nested lists get
             * vertical layout managers built on the host activity.
             */
            public ViewHolderCls(View itemView, int position) {
                super(itemView);
                user_lead_linear = (LinearLayout)itemView.findViewById(R.id.user_lead_linear);
                zone_lead_linear = (LinearLayout)itemView.findViewById(R.id.zone_lead_linear);
                chart_lead_linear = (LinearLayout)itemView.findViewById(R.id.chart_lead_linear);
                zone_recycler_view = (RecyclerView)itemView.findViewById(R.id.zone_recycler_view);

                zone_recycler_view
                        .setLayoutManager(new LinearLayoutManager(userEngagementScreen, LinearLayoutManager.VERTICAL, false));

                user_recycler_view = (RecyclerView)itemView.findViewById(R.id.user_recycler_view);

                user_recycler_view
                        .setLayoutManager(new LinearLayoutManager(userEngagementScreen, LinearLayoutManager.VERTICAL, false));

                zone_linear_layout = (LinearLayout)itemView.findViewById(R.id.zone_linear_layout);
                user_linear_layout = (LinearLayout)itemView.findViewById(R.id.user_linear_layout);
                zone_rank_txt = (TextView)itemView.findViewById(R.id.zone_rank_txt);
                zone_short_name = (TextView)itemView.findViewById(R.id.zone_short_name);
                zone_full_name = (TextView)itemView.findViewById(R.id.zone_full_name);
                zone_points = (TextView)itemView.findViewById(R.id.zone_points);
                user_lead_board_txt = (TextView)itemView.findViewById(R.id.user_lead_board_txt);
                user_rank = (TextView)itemView.findViewById(R.id.user_rank);
                user_pro_img = (ImageView)itemView.findViewById(R.id.user_pro_img);

                user_name = (TextView)itemView.findViewById(R.id.user_name);
                user_points = (TextView)itemView.findViewById(R.id.user_points);

                month_zone_view = (ImageView)itemView.findViewById(R.id.month_zone_view);

                user_view = (ImageView)itemView.findViewById(R.id.user_view);
                horizontal_chart = (HorizontalBarChart) itemView.findViewById(R.id.horizontal_chart);
            }
        }
    }

    /**
     * One row per entry of the user leaderboard in the shared response field; it keeps no data of
     * its own.
     */
    private class UserLeadBoardAdapter extends RecyclerView.Adapter<UserLeadBoardAdapter.ViewHolderCls>
    {
        public UserLeadBoardAdapter()
        {

        }

        public class ViewHolderCls extends RecyclerView.ViewHolder {
            protected LinearLayout ll_user_container;
            protected ImageView user_rank;
            protected CircleImageView user_pro_img;
            protected TextView user_rank_txt;
            protected TextView user_name;
            protected TextView user_points;
            protected TextView pts_txt;

            public ViewHolderCls(View itemView, int position) {
                super(itemView);

                user_rank = (ImageView)itemView.findViewById(R.id.user_rank);
                user_pro_img = (CircleImageView) itemView.findViewById(R.id.user_pro_img);

                user_rank_txt = (TextView)itemView.findViewById(R.id.user_rank_txt);
                user_name = (TextView)itemView.findViewById(R.id.user_name);
                user_points = (TextView)itemView.findViewById(R.id.user_points);
                pts_txt = (TextView)itemView.findViewById(R.id.pts_txt);
                ll_user_container = (LinearLayout)itemView.findViewById(R.id.ll_user_container);
            }
        }




        @Override
        public ViewHolderCls onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.user_lead_board_inf, parent, false);
            return new ViewHolderCls(v,viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolderCls viewHolder, final int position) {

            // Same guard as getItemCount, which returns 0 in this case, so binding normally
            // happens only with a non-empty list.
            if(engagementResPayLoad != null && engagementResPayLoad.getData() !=null
                    && engagementResPayLoad.getData().getUserLeaderBoard() != null && engagementResPayLoad.getData().getUserLeaderBoard().size()>0)
            {
                // Ranks 1 to 3 show a medal drawable and hide the number text; rank 4 and up show
                // the number instead. A rank below 1 matches no branch, so the views keep whatever
                // state the layout or an earlier bind left them in.
                if(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() == 1)
                {
                    viewHolder.user_rank.setVisibility(View.VISIBLE);
                    viewHolder.user_rank_txt.setVisibility(View.GONE);
                    viewHolder.user_rank.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_one_30));
                }
                else if(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() == 2)
                {
                    viewHolder.user_rank.setVisibility(View.VISIBLE);
                    viewHolder.user_rank_txt.setVisibility(View.GONE);
                    viewHolder.user_rank.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_two_30));
                }
                else if(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() == 3)
                {
                    viewHolder.user_rank.setVisibility(View.VISIBLE);
                    viewHolder.user_rank_txt.setVisibility(View.GONE);
                    viewHolder.user_rank.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_three_30));
                }
                else if(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() >= 4)
                {
                    viewHolder.user_rank.setVisibility(View.GONE);
                    viewHolder.user_rank_txt.setVisibility(View.VISIBLE);
                    viewHolder.user_rank_txt.setText(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking()+"");
                }

                // The logged-in id is read again on every bind to find the user's own row.
                ObscuredSharedPreferences pref = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
                final String regId = pref.getString("regid", "");

                // The row whose regId matches the stored id gets opaque red (0xFFFF0000) name,
                // points and label text.
                if(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRegId().toString().equalsIgnoreCase(regId)) {
                    viewHolder.user_name.setTextColor(0xFFFF0000);
                    viewHolder.user_points.setTextColor(0xFFFF0000);
                    viewHolder.pts_txt.setTextColor(0xFFFF0000);
                }


                try
                {
                    // The image URL is the base URL plus a fixed images path plus the entry's
                    // profileImage; the default picture is used while loading and on error, and
                    // the image is sized to 45 by 45.
                    Glide.with(getActivity())
                            .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+engagementResPayLoad.getData().getUserLeaderBoard().get(position).getProfileImage())
                            .placeholder(R.drawable.dp_default)
                            .error(R.drawable.dp_default)
                            .override(45, 45)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(viewHolder.user_pro_img);
                }
                catch(Exception e)
                {

                }
                // Any exception from Glide is swallowed above, so binding always goes on to set
                // the click listener and text.
                viewHolder.ll_user_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Compares as integers; Integer.parseInt throws NumberFormatException if
                        // the stored id is empty or not numeric. The user's own row opens
                        // ProfileActivity, and any other row opens ReferralProfileActivity with
                        // the entry's abuid as EXTRA_REFER_ID.
                        if((engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRegId().intValue()) == Integer.parseInt(regId))
                        {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                        }
                        else
                        {
                            Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                            intent.putExtra("EXTRA_REFER_ID", engagementResPayLoad.getData().getUserLeaderBoard().get(position).getAbuid());
                            startActivity(intent);
                        }
                    }
                });

                // A null name or null points value shows an empty string; points are turned into
                // text by joining them with an empty string.
                viewHolder.user_name.setText(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getName() != null ? ""+engagementResPayLoad.getData().getUserLeaderBoard().get(position).getName() : "");
                viewHolder.user_points.setText(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRewardPoints() != null ? engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRewardPoints()+"": "");

            }
        }

        /**
         * Returns the leaderboard size, or 0 when the response, its data or the list is null or
         * empty.
         */
        @Override
        public int getItemCount() {
            if(engagementResPayLoad != null && engagementResPayLoad.getData() !=null
                    && engagementResPayLoad.getData().getUserLeaderBoard() != null && engagementResPayLoad.getData().getUserLeaderBoard().size()>0)
            {
                return engagementResPayLoad.getData().getUserLeaderBoard().size();
            }
            else
            {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the position, but onCreateViewHolder only passes it through to the
            // holder and inflates the same layout for every row.
            return position;
        }
    }

}
