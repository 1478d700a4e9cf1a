/*
 * Shows one period of a zone engagement leaderboard on a pager page. The position passed to
 * newInstance picks month, quarter or year, and the fragment posts that period with the stored
 * registration id through Retrofit. A successful reply is kept in engagementResPayLoad, and the
 * outer single-item adapter is told to rebind. Each rebind builds a fresh inner adapter that lists
 * the zones from that shared payload and writes a date-range heading for the period. Loads start
 * from onResume whenever the page's user-visible hint is true, and setUserVisibleHint routes into
 * onResume once the view exists; a progress dialog covers each request and is dismissed on reply,
 * failure or destruction.
 */
package com.melnevel.connect.engagement;

import android.content.Context;
import android.graphics.Color;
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

import com.melnevel.connect.R;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.github.mikephil.charting.charts.HorizontalBarChart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ZoneFragment extends Fragment {

    /**
     * Pager position read from the arguments; 0, 1 and 2 select month, quarter and year in both
     * loadData and the heading text, while any other value loads nothing and leaves the heading
     * unset.
     */
    private int pageViewPos;
    private Retrofit retrofit;
    private RestAPI restAPI;
    private RecyclerView leadBoardLayout;
    private LeadBoardAdapter leadBoardAdapter;
    /**
     * Host activity cast in onCreate; the view holders use it as the context for their layout
     * managers and the touch listener calls back into it.
     */
    private ZoneEngagementScreen zoneEngagementScreen;
    private LinearLayout total_layout;
    private ZoneLeadBoardAdapter zoneLeadBoardAdapter;
    /**
     * Last successful reply, read by both adapters; while it is null the inner list reports zero
     * items.
     */
    private EngagementResPayLoad engagementResPayLoad;
    private MyCustomProgressDialog pg_dialog;
    private boolean isVisibleToUser;
    private View view;
    /**
     * Set only by onViewCreated, so that path loads at most once.
     */
    private boolean isLoaded = false;
    /**
     * Latest request, kept so onDestroy can cancel it; each new load overwrites it, so only the
     * most recent request is cancelled.
     */
    private Call<EngagementResPayLoad> engagementCall;

    /**
     * The position goes into the arguments bundle so it survives fragment recreation and is read
     * back in onCreate.
     */
    public static ZoneFragment newInstance(int position) {
        ZoneFragment zoneFragment = new ZoneFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        zoneFragment.setArguments(args);

        return zoneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to 0, which is the month view.
        pageViewPos = getArguments().getInt("position", 0);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        zoneEngagementScreen = (ZoneEngagementScreen) getActivity();
        // Built here, before any view exists, because loadData can run from onResume or
        // setUserVisibleHint and needs restAPI ready.
        getRetraofitInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zone_analytic, container, false);
        leadBoardLayout = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Horizontal outer list; LeadBoardAdapter gives it a single item.
        leadBoardLayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        total_layout = (LinearLayout) view.findViewById(R.id.total_layout);

        // Touching the totals area asks the host to stop the pager from taking the gesture, and
        // returning false lets the event carry on to the views below.
        total_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                zoneEngagementScreen.disableStartViewPager();
                return false;
            }
        });

        leadBoardAdapter = new LeadBoardAdapter();
        leadBoardLayout.setAdapter(leadBoardAdapter);
        leadBoardLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Consume taps that land on empty space of the list
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child == null) {
                        // Returning true makes the RecyclerView intercept the release; since
                        // onTouchEvent below is empty, a tap on a gap reaches no child.
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }


        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // view is null until onCreateView runs, so a hint given before that is left to the normal
        // onResume call.
        if (isVisibleToUser && view != null) {
            // Calls the lifecycle method directly so a page swiped into view reloads its data;
            // onResume's own hint check then lets loadData run.
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Off-screen pager pages are resumed too, and this check keeps them from loading until
        // their hint turns true.
        if (!getUserVisibleHint()) {
            return;
        }
        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Guarded by isLoaded, so this path triggers at most one load for the fragment.
        if (isVisibleToUser && !isLoaded) {
            loadData();
            isLoaded = true;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the in-flight request so a late reply does not update the adapter of a destroyed
        // fragment, then closes the dialog before teardown.
        if (engagementCall != null)
            engagementCall.cancel();
        dismissProgress();
        super.onDestroy();
    }

    private void getRetraofitInstance() {

        // Connect may take up to a minute, reads 30 seconds and writes 15 seconds; a request
        // exceeding any of these ends in onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Jackson maps the request and response payload objects to and from JSON, and paths from
        // RestAPI resolve against the app's base URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();
        restAPI = retrofit.create(RestAPI.class);
    }

    /**
     * Maps the pager position to the period string sent to the server; for example, position 1
     * sends "quarter".
     */
    public void loadData() {
        if (pageViewPos == 0) {
            getEngagementData("month");
        } else if (pageViewPos == 1) {
            getEngagementData("quarter");
        } else if (pageViewPos == 2) {
            getEngagementData("year");
        }
    }

    private void getEngagementData(String period) {
        // The dialog is shown before enqueueing so it covers the whole request.
        getProgress();
        ObscuredSharedPreferences prefs = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        // Registration id saved under the login preferences; when the key is absent, an empty
        // string is sent.
        String regId = prefs.getString("regid", "");
        EngagementReqPayLoad engReq = new EngagementReqPayLoad();
        engReq.setRegId(regId);
        engReq.setPeriod(period);
        Call<EngagementResPayLoad> logincall = restAPI.getEngagementResPayLoadCall(engReq);
        engagementCall = logincall;
        logincall.enqueue(new Callback<EngagementResPayLoad>() {
            @Override
            public void onResponse(Call<EngagementResPayLoad> call, Response<EngagementResPayLoad> response) {
                // Only a 2xx reply replaces the payload; an error status keeps the previous data
                // on screen but still closes the dialog.
                if (response.isSuccessful()) {
                    EngagementResPayLoad body = response.body();
                    loadEngagementData(body);
                }
                dismissProgress();
            }

            @Override
            public void onFailure(Call<EngagementResPayLoad> call, Throwable t) {
                dismissProgress();
            }
        });
    }

    /**
     * Stores the reply and then rebinds the outer item, which creates a new inner adapter that
     * reads this field, so the assignment must come before the notify.
     */
    private void loadEngagementData(EngagementResPayLoad body) {
        engagementResPayLoad = body;
        leadBoardAdapter.notifyDataSetChanged();
    }

    private void getProgress() {
        // The dialog is created once and reused, and the isShowing check keeps a second load from
        // showing it twice.
        if (pg_dialog == null)
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }

    /**
     * Outer adapter holding exactly one item, which carries the period heading and the inner zone
     * list.
     */
    private class LeadBoardAdapter extends RecyclerView.Adapter<LeadBoardAdapter.ViewHolderCls> {

        public LeadBoardAdapter() {
        }


        @Override
        public ViewHolderCls onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_board_inf, parent, false);
            LinearLayout user_lead_linear = (LinearLayout) itemLayoutView.findViewById(R.id.user_lead_linear);
            LinearLayout zone_lead_linear = (LinearLayout) itemLayoutView.findViewById(R.id.zone_lead_linear);
            LinearLayout chart_lead_linear = (LinearLayout) itemLayoutView.findViewById(R.id.chart_lead_linear);


            // getItemViewType returns the position and getItemCount returns 1, so only type 0
            // arises here: the zone panel shows while the user and chart panels are hidden.
            if (viewType == 0) {
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.VISIBLE);
                chart_lead_linear.setVisibility(View.GONE);
            } else if (viewType == 1) {
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);
            } else if (viewType == 2) {
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);
            }

            return new ViewHolderCls(itemLayoutView, viewType);
        }

        @Override
        public void onBindViewHolder(LeadBoardAdapter.ViewHolderCls viewHolder, int i) {

            // A fresh inner adapter is made on each bind; it holds no data itself and reads
            // engagementResPayLoad, so rebinding after a reply is what refreshes the zone rows.
            zoneLeadBoardAdapter = new ZoneLeadBoardAdapter();
            viewHolder.zone_recycler_view.setAdapter(zoneLeadBoardAdapter);
            viewHolder.month_zone_view.setVisibility(View.INVISIBLE);


            // The heading runs from an earlier month to the current month; the two-digit year is
            // printed once when both ends share it, and after each month otherwise.
            if (pageViewPos == 0) {
                Calendar cal = Calendar.getInstance();
                // The day is set to 1 before the month moves, so a date such as the 31st cannot
                // spill into the following month.
                cal.set(Calendar.DAY_OF_MONTH, 1);

                // Month view in January: the start becomes December of the previous year, the
                // years differ, and the long form with both years is used.
                if (cal.get(Calendar.MONTH) == 0) {
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                    cal.set(Calendar.MONTH, 11);
                } else {
                    // For example, in May the start is April and the heading reads "April - May
                    // 'yy".
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
                }
                SimpleDateFormat date1 = new SimpleDateFormat("MMMM");
                SimpleDateFormat year1 = new SimpleDateFormat("yy");
                String startMonth = date1.format(cal.getTime());
                String startYear = year1.format(cal.getTime());

                SimpleDateFormat date2 = new SimpleDateFormat("MMMM");
                SimpleDateFormat year2 = new SimpleDateFormat("yy");
                Calendar calobj = Calendar.getInstance();
                String endMonth = date2.format(calobj.getTime());
                String endYear = year2.format(calobj.getTime());

                if (startYear.equalsIgnoreCase(endYear)) {
                    viewHolder.zone_lead_board_txt.setText(startMonth + " - " + endMonth + " '" + endYear);
                } else {
                    viewHolder.zone_lead_board_txt.setText(startMonth + " '" + startYear + " - " + endMonth + " '" + endYear);
                }
            } else if (pageViewPos == 1) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, 1);

                // Quarter view: January goes back to October of last year; other months subtract
                // 3, and the lenient Calendar carries a negative month into the prior year, so
                // February (1) minus 3 gives November of last year.
                if (cal.get(Calendar.MONTH) == 0) {
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                    cal.set(Calendar.MONTH, 9);
                } else {
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 3);
                }
                SimpleDateFormat date1 = new SimpleDateFormat("MMMM");
                SimpleDateFormat year1 = new SimpleDateFormat("yy");
                String startMonth = date1.format(cal.getTime());
                String startYear = year1.format(cal.getTime());

                SimpleDateFormat date2 = new SimpleDateFormat("MMMM");
                SimpleDateFormat year2 = new SimpleDateFormat("yy");
                Calendar calobj = Calendar.getInstance();
                String endMonth = date2.format(calobj.getTime());
                String endYear = year2.format(calobj.getTime());

                if (startYear.equalsIgnoreCase(endYear)) {
                    viewHolder.zone_lead_board_txt.setText(startMonth + " - " + endMonth + " '" + endYear);
                } else {
                    viewHolder.zone_lead_board_txt.setText(startMonth + " '" + startYear + " - " + endMonth + " '" + endYear);
                }
            } else if (pageViewPos == 2) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, 1);

                // Year view: January moves to January of last year, and other months subtract 12,
                // which the lenient Calendar turns into the same month last year; so the start and
                // end years always differ and the long form is used.
                if (cal.get(Calendar.MONTH) == 0) {
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                    cal.set(Calendar.MONTH, 0);
                } else {
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 12);
                }
                SimpleDateFormat date1 = new SimpleDateFormat("MMMM");
                SimpleDateFormat year1 = new SimpleDateFormat("yy");
                String startMonth = date1.format(cal.getTime());
                String startYear = year1.format(cal.getTime());

                SimpleDateFormat date2 = new SimpleDateFormat("MMMM");
                SimpleDateFormat year2 = new SimpleDateFormat("yy");
                Calendar calobj = Calendar.getInstance();
                String endMonth = date2.format(calobj.getTime());
                String endYear = year2.format(calobj.getTime());
                if (startYear.equalsIgnoreCase(endYear)) {
                    viewHolder.zone_lead_board_txt.setText(startMonth + " - " + endMonth + " '" + endYear);
                } else {
                    viewHolder.zone_lead_board_txt.setText(startMonth + " '" + startYear + " - " + endMonth + " '" + endYear);
                }
            }

        }

        @Override
        public int getItemCount() {
            // A constant single item, which is the whole leaderboard panel.
            return 1;
        }

        public class ViewHolderCls extends RecyclerView.ViewHolder {

            protected RecyclerView zone_recycler_view;
            protected RecyclerView user_recycler_view;
            protected LinearLayout user_lead_linear, zone_lead_linear, chart_lead_linear;
            protected LinearLayout zone_linear_layout, user_linear_layout;
            protected TextView zone_rank_txt, zone_short_name, zone_full_name, zone_points;
            protected TextView zone_lead_board_txt;
            protected TextView user_rank;
            protected ImageView user_pro_img;
            protected TextView user_name;
            protected TextView user_points;
            protected ImageView month_zone_view;
            protected HorizontalBarChart horizontal_chart;

            public ViewHolderCls(View zoneView, int viewType) {
                super(zoneView);

                user_lead_linear = (LinearLayout) zoneView.findViewById(R.id.user_lead_linear);
                zone_lead_linear = (LinearLayout) zoneView.findViewById(R.id.zone_lead_linear);
                chart_lead_linear = (LinearLayout) zoneView.findViewById(R.id.chart_lead_linear);

                zone_recycler_view = (RecyclerView) zoneView.findViewById(R.id.zone_recycler_view);
                // Uses the host activity as context, so zoneEngagementScreen must already be set
                // by onCreate when holders are created.
                zone_recycler_view.setLayoutManager(new LinearLayoutManager(zoneEngagementScreen,
                        LinearLayoutManager.VERTICAL, false));
                user_recycler_view = (RecyclerView) zoneView.findViewById(R.id.user_recycler_view);
                user_recycler_view.setLayoutManager(new LinearLayoutManager(zoneEngagementScreen,
                        LinearLayoutManager.VERTICAL, false));


                zone_linear_layout = (LinearLayout) zoneView.findViewById(R.id.zone_linear_layout);
                user_linear_layout = (LinearLayout) zoneView.findViewById(R.id.user_linear_layout);
                zone_rank_txt = (TextView) zoneView.findViewById(R.id.zone_rank_txt);
                zone_short_name = (TextView) zoneView.findViewById(R.id.zone_short_name);
                zone_full_name = (TextView) zoneView.findViewById(R.id.zone_full_name);
                zone_points = (TextView) zoneView.findViewById(R.id.zone_points);
                zone_lead_board_txt = (TextView) zoneView.findViewById(R.id.zone_lead_board_txt);
                user_rank = (TextView) zoneView.findViewById(R.id.user_rank);
                user_pro_img = (ImageView) zoneView.findViewById(R.id.user_pro_img);
                user_name = (TextView) zoneView.findViewById(R.id.user_name);
                user_points = (TextView) zoneView.findViewById(R.id.user_points);
                month_zone_view = (ImageView) zoneView.findViewById(R.id.month_zone_view);

                horizontal_chart = (HorizontalBarChart) zoneView.findViewById(R.id.horizontal_chart);


            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position doubles as the view type; onCreateViewHolder sets panel visibility from
            // it.
            return position;
        }

    }

    /**
     * Inner vertical list with one row per zone in the payload's leaderboard.
     */
    private class ZoneLeadBoardAdapter extends RecyclerView.Adapter<ZoneLeadBoardAdapter.ViewHolderCls> {

        public ZoneLeadBoardAdapter() {

        }

        @Override
        public ZoneLeadBoardAdapter.ViewHolderCls onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zone_borad_inf, parent, false);
            // create ViewHolder
            ViewHolderCls rcv = new ViewHolderCls(itemLayoutView, viewType);

            return rcv;
        }

        @Override
        public void onBindViewHolder(ZoneLeadBoardAdapter.ViewHolderCls holder, int position) {
            // Same non-empty check as getItemCount, so a row bound while no data is present is
            // left untouched.
            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null &&
                    engagementResPayLoad.getData().getZoneLeaderBoard() != null
                    && engagementResPayLoad.getData().getZoneLeaderBoard().size() > 0) {

                // Ranks 1 to 3 show a medal drawable in place of the number; 4 and above show the
                // number as text.
                if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() == 1) {
                    holder.zone_rank_img.setVisibility(View.VISIBLE);
                    holder.zone_rank_txt.setVisibility(View.GONE);
                    holder.zone_rank_img.setBackground(getActivity().getApplicationContext().getResources()
                            .getDrawable(R.drawable.rank_one_30));
                } else if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() == 2) {
                    holder.zone_rank_img.setVisibility(View.VISIBLE);
                    holder.zone_rank_txt.setVisibility(View.GONE);
                    holder.zone_rank_img.setBackground(getActivity().getApplicationContext().getResources()
                            .getDrawable(R.drawable.rank_two_30));
                } else if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() == 3) {
                    holder.zone_rank_img.setVisibility(View.VISIBLE);
                    holder.zone_rank_txt.setVisibility(View.GONE);
                    holder.zone_rank_img.setBackground(getActivity().getApplicationContext().getResources()
                            .getDrawable(R.drawable.rank_three_30));
                } else if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() >= 4) {
                    holder.zone_rank_img.setVisibility(View.GONE);
                    holder.zone_rank_txt.setVisibility(View.VISIBLE);
                    holder.zone_rank_txt.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() != null ?
                            "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() : "");
                }


                if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getTopRewardPointUsers() != null
                        && engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getTopRewardPointUsers().size() > 0) {
                    // Users are taken in pairs: the loop step plus the inner i++ advance two per
                    // pass, and each pass writes the same two views. With three users, pass one
                    // shows users 0 and 1, and pass two shows user 2 and leaves the opponent at
                    // user 1.
                    for (int i = 0; i < engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getTopRewardPointUsers().size(); i++) {

                        holder.user_name.setText(engagementResPayLoad.getData().getZoneLeaderBoard()
                                .get(position).getTopRewardPointUsers().get(i).getUserName() != null ?
                                "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position)
                                        .getTopRewardPointUsers().get(i).getUserName().getName() : "");
                        // Points read "(N pts)", and a null value shows "0".
                        holder.user_points.setText(engagementResPayLoad.getData().getZoneLeaderBoard()
                                .get(position).getTopRewardPointUsers().get(i).getRewardPoints() != null ?
                                "(" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position)
                                        .getTopRewardPointUsers().get(i).getRewardPoints() + " pts)" : "0");

                        if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position)
                                .getTopRewardPointUsers().size() > i + 1) {
                            // The next user in the list is shown as the opponent
                            i++;
                            holder.opnt_user_name.setText(engagementResPayLoad.getData().getZoneLeaderBoard()
                                    .get(position).getTopRewardPointUsers().get(i).getUserName() != null ?
                                    "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position)
                                            .getTopRewardPointUsers().get(i).getUserName().getName() : "");
                            holder.opnt_user_points.setText(engagementResPayLoad.getData().getZoneLeaderBoard()
                                    .get(position).getTopRewardPointUsers().get(i).getRewardPoints() != null ?
                                    "(" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position)
                                            .getTopRewardPointUsers().get(i).getRewardPoints() + " pts)" : "0");
                        }
                    }
                }

                // Highlight the user's own zone
                ObscuredSharedPreferences prefs = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "PROFILEIMG", Context.MODE_PRIVATE);
                // The user's zone short form is compared case-insensitively with this row's; a
                // match turns the short name and points red.
                String nativeZone = prefs.getString("nativeZone", "");
                // Colours are set here but not reset. Because the view type equals the position, a
                // holder is only reused for the same row.
                if(nativeZone.equalsIgnoreCase(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneShortForm())) {
                    holder.zone_short_name.setTextColor(Color.RED);
                    holder.zone_points.setTextColor(Color.RED);
                    holder.pts_txt.setTextColor(Color.RED);
                }
                // Null zone fields show as empty text.
                holder.zone_short_name.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneShortForm() != null ?
                        "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position)
                                .getZoneShortForm() : "");
                holder.zone_full_name.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneFullForm() != null ?
                        "" + engagementResPayLoad.getData().getZoneLeaderBoard()
                                .get(position).getZoneFullForm() : "");
                holder.zone_points.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRewardPoints() != null ?
                        "" + engagementResPayLoad.getData().getZoneLeaderBoard()
                                .get(position).getRewardPoints() : "");
            }
        }

        @Override
        public int getItemCount() {
            // The row count equals the zone list size, and it is 0 until a reply with a non-empty
            // list arrives.
            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null &&
                    engagementResPayLoad.getData().getZoneLeaderBoard() != null
                    && engagementResPayLoad.getData().getZoneLeaderBoard().size() > 0) {
                return engagementResPayLoad.getData().getZoneLeaderBoard().size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type gives every row its own type, so RecyclerView
            // pools holders per position.
            return position;
        }

        /**
         * Caches the row's views once per holder so that binding avoids repeated lookups.
         */
        public class ViewHolderCls extends RecyclerView.ViewHolder {
            protected ImageView zone_rank_img;
            protected TextView zone_rank_txt, zone_short_name, zone_full_name, zone_points, pts_txt;

            protected TextView user_name;
            protected TextView opnt_user_name;
            protected TextView user_points;
            protected TextView opnt_user_points;
            protected LinearLayout ll_second_rank;


            public ViewHolderCls(View v, int viewType) {
                super(v);

                zone_rank_img = (ImageView) v.findViewById(R.id.zone_rank_img);
                zone_rank_txt = (TextView) v.findViewById(R.id.zone_rank_txt);
                zone_short_name = (TextView) v.findViewById(R.id.zone_short_name);
                zone_full_name = (TextView) v.findViewById(R.id.zone_full_name);
                zone_points = (TextView) v.findViewById(R.id.zone_points);
                pts_txt = (TextView) v.findViewById(R.id.pts_txt);
                user_name = (TextView) v.findViewById(R.id.user_name);
                opnt_user_name = (TextView) v.findViewById(R.id.opnt_user_name);
                user_points = (TextView) v.findViewById(R.id.user_points);
                opnt_user_points = (TextView) v.findViewById(R.id.opnt_user_points);

                ll_second_rank = (LinearLayout) v.findViewById(R.id.ll_second_rank);
            }
        }
    }
}
