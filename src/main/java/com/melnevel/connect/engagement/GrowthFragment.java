/*
 * Shows one period page (month, quarter or year, chosen by the "position" argument) of user-growth
 * figures: a date-range heading and a horizontal grouped bar chart of interactions and
 * registrations per zone. Loading depends on visibility. onResume, and setUserVisibleHint once the
 * view exists, call loadData only while the page is visible to the user. loadData posts the stored
 * "regid" and a period string through a Retrofit client built in onCreate. A successful response
 * refills the shared xVals, yVals1 and yVals2 lists and notifies the one-item LeadBoardAdapter,
 * whose bind step builds the heading and rebuilds the chart from those lists.
 */
package com.melnevel.connect.engagement;

import android.app.Activity;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class GrowthFragment extends Fragment{
    private View view;
    /**
     * Host activity, cast in onCreate; it receives the touch callback from total_layout and serves
     * as the Context for the nested lists' layout managers.
     */
    private GrowthEngagementScreen growthEngagementScreen;
    private MyCustomProgressDialog pg_dialog;
    private Retrofit retrofit;
    private RestAPI restAPI;
    /**
     * Page index from the "position" argument: 0 is month, 1 is quarter, 2 is year. It picks both
     * the request period in loadData and the date-range heading in onBindViewHolder.
     */
    private int pageViewPos;
    private RecyclerView leadBoardLayout;
    private LeadBoardAdapter leadBoardAdapter;
    /**
     * Last response handed to loadEngagementData. setData reads it to size the x axis, so it must
     * stay in step with the three lists below.
     */
    private EngagementResPayLoad engagementResPayLoad;
    private boolean isLoaded = false;
    private LinearLayout total_layout;
    private boolean isVisibleToUser;
    /**
     * Kept so that onDestroy can cancel a request that is still in flight.
     */
    private Call<EngagementResPayLoad> engagementCall;
    /**
     * Zone names used as axis labels and the two bar series (interactions, registrations). They
     * are written only by loadEngagementData and read by setData on every bind, so they keep the
     * previous values when a response carries no growth rows.
     */
    private ArrayList xVals = new ArrayList();
    private ArrayList yVals1 = new ArrayList();
    private ArrayList yVals2 = new ArrayList();
    /**
     * The page index travels in the arguments Bundle rather than a constructor, so the fragment
     * can be recreated by the framework with the same index.
     */
    public static GrowthFragment newInstance(int page) {
        GrowthFragment fragment = new GrowthFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, the month page, when no position was stored.
        pageViewPos = getArguments().getInt("position", 0);
        // The host must be a GrowthEngagementScreen or this cast throws ClassCastException.
        growthEngagementScreen = (GrowthEngagementScreen) getActivity();
        // restAPI must exist before any loadData call, so the client is built here rather than on
        // first load.
        getRetraofitInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_analytic, container, false);
        leadBoardLayout = (RecyclerView)view.findViewById(R.id.recycler_view);
        // A horizontal list holding the single chart card supplied by LeadBoardAdapter.
        leadBoardLayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        total_layout = (LinearLayout)view.findViewById(R.id.total_layout);
        total_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the totals area calls back into the host activity. Returning false
                // lets the touch continue to the views underneath.
                growthEngagementScreen.disableStartViewPager();
                return false;
            }
        });
        leadBoardAdapter = new LeadBoardAdapter();
        leadBoardLayout.setAdapter(leadBoardAdapter);
        leadBoardLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch(action){
                    // On a finger lift over empty space (no child under the point) the event is
                    // intercepted and so kept from the children; a lift over a child passes
                    // through.
                    case MotionEvent.ACTION_UP:
                        View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                        if(null==view){
                            return true;
                        }else{
                            return false;
                        }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager makes this page visible after its view exists, the load is re-run through
        // onResume. Before the view exists there is nothing to bind into, so the hint alone does
        // nothing.
        if (isVisibleToUser && view != null) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages kept alive off-screen by the pager are resumed too; this check stops them from
        // sending requests until they are shown.
        if (!getUserVisibleHint()){
            return;
        }else {
            loadData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (isVisibleToUser && !isLoaded) {
            loadData();
            isLoaded = true;
        }
    }
    @Override
    public void onDestroy() {
        // Cancels an unfinished request and closes the dialog so neither outlives the fragment.
        if (engagementCall != null)
            engagementCall.cancel();
        dismissProgress();
        super.onDestroy();
    }
    private void getRetraofitInstance() {
        // Timeouts: up to one minute to connect, 30 seconds per read, 15 seconds per write.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        // Jackson converts the request and response bodies to and from JSON for every call made
        // through this RestAPI proxy.
        restAPI = retrofit.create(RestAPI.class);
    }
    public void loadData(){
        // Maps the page index to the period string the server expects; any index other than 0, 1
        // or 2 sends no request.
        if(pageViewPos == 0){
            getEngagementData("month");
        }else if(pageViewPos == 1){
            getEngagementData("quarter");
        }else if(pageViewPos == 2){
            getEngagementData("year");
        }
    }
    /**
     * Shows the progress dialog, builds the request from the stored registration id and the
     * period, and hands the parsed body to loadEngagementData on an HTTP success.
     */
    private void getEngagementData(String period) {
        getProgress();
        Context context = getActivity().getApplicationContext();
        ObscuredSharedPreferences common_pref = ObscuredSharedPreferences.getPrefs(context,
                "LogInData", Activity.MODE_PRIVATE);
        // Reads the id from the "LogInData" preferences; when none is stored, the default is sent.
        String registrationId = common_pref.getString("regid", "");
        EngagementReqPayLoad engagementReqPayLoad = new EngagementReqPayLoad();
        engagementReqPayLoad.setRegId(registrationId);
        engagementReqPayLoad.setPeriod(period);
        Call<EngagementResPayLoad> call = restAPI.getEngagementResPayLoadCall(engagementReqPayLoad);
        // Overwritten on each load, so onDestroy only cancels the most recent call.
        engagementCall = call;
        call.enqueue(new Callback<EngagementResPayLoad>() {
            @Override
            public void onResponse(Call<EngagementResPayLoad> call, Response<EngagementResPayLoad> response) {
                // A non-2xx response leaves the lists and chart as they were; the dialog is closed
                // in every case.
                if(response.isSuccessful()){
                    EngagementResPayLoad resobj = response.body();
                    loadEngagementData(resobj);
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
     * Stores the response, then rebuilds the label list and both bar series only when the payload
     * has at least one user-growth row.
     */
    private void loadEngagementData(EngagementResPayLoad resobj) {
        engagementResPayLoad = resobj;
        // A null body, null data, a null list or an empty list all skip the refill, but the
        // adapter is still notified below and redraws the previous values.
        if(engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getUserGrowth() != null &&
                engagementResPayLoad.getData().getUserGrowth().size()>0){
            // Clearing first stops a reload from appending a second copy of the zones.
            xVals.clear();yVals1.clear();yVals2.clear();
            if(engagementResPayLoad.getData().getUserGrowth().size()>0){
                for(int u = 0;u<engagementResPayLoad.getData().getUserGrowth().size();u++){
                    xVals.add(((EngagementResPayLoad.UserGrowth) engagementResPayLoad.getData().getUserGrowth().get(u)).getZoneName());
                    // X positions start at 1 and follow list order. With two zones, xVals holds
                    // both zone names and each series gets entries at x=1 and x=2; groupBars later
                    // moves them onto the group slots. Each row needs both counts, since intValue
                    // is called on them directly.
                    yVals1.add(new BarEntry(u + 1, ((EngagementResPayLoad.UserGrowth) engagementResPayLoad.getData().getUserGrowth().get(u)).getNumberOfInteractions().intValue()));
                    yVals2.add(new BarEntry(u+1, ((EngagementResPayLoad.UserGrowth) engagementResPayLoad.getData().getUserGrowth().get(u)).getNumberOfRegistrations().intValue()));
                }
            }
        }
        // Rebinds the single card, which rebuilds the chart from the refreshed lists.
        leadBoardAdapter.notifyDataSetChanged();
    }
    /**
     * Creates the dialog lazily on first use. The isShowing check keeps repeated loads from
     * calling show twice.
     */
    private void getProgress() {
        if (pg_dialog == null) {
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
        }
        if (!pg_dialog.isShowing()) {
            pg_dialog.show();
        }
    }

    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }
    /**
     * A one-item adapter whose only card holds the date-range heading and the grouped bar chart;
     * the user and zone sections of the card layout stay hidden.
     */
    private class LeadBoardAdapter extends RecyclerView.Adapter<LeadBoardAdapter.ViewHolderCls>{

        public LeadBoardAdapter() {

        }

        /**
         * Runs on every rebind, including after each notifyDataSetChanged, so the heading uses the
         * current date and the chart uses the current lists each time.
         */
        @Override
        public void onBindViewHolder(ViewHolderCls holder, int position) {
            holder.growth_view.setVisibility(View.INVISIBLE);
            if (pageViewPos == 0) {
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                // Month page: the start is the previous month. In January it is set to December of
                // the previous year.
                if (month == 0) {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                    calendar.set(Calendar.MONTH, 11);
                } else {
                    calendar.add(Calendar.MONTH, -1);
                }
                SimpleDateFormat format2 = new SimpleDateFormat("MMMM");
                String str3 = format2.format(calendar.getTime());
                SimpleDateFormat format3 = new SimpleDateFormat("yy");
                String str4 = format3.format(calendar.getTime());
                SimpleDateFormat format4 = new SimpleDateFormat("MMMM");
                String str5 = format4.format(Calendar.getInstance().getTime());
                SimpleDateFormat format5 = new SimpleDateFormat("yy");
                String str6 = format5.format(Calendar.getInstance().getTime());
                // Two-digit years decide the format. When start and end fall in the same year,
                // only the end gets the year suffix; otherwise both months get one, as on the
                // month page in January.
                if (str4.equalsIgnoreCase(str6)) {
                    holder.user_growth_txt.setText(str3 + " - " + str5 + " '" + str6);
                } else {
                    holder.user_growth_txt.setText(str3 + " '" + str4 + " - " + str5 + " '" + str6);
                }
            } else if (pageViewPos == 1) {
                // Quarter page: the start is three months back. Calendar is lenient, so a negative
                // month rolls into the previous year; in February, 1 - 3 = -2 gives November of
                // last year. In January the start is set to October of the previous year.
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                if (month == 0) {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                    calendar.set(Calendar.MONTH, 9);
                } else {
                    calendar.add(Calendar.MONTH, -3);
                }
                SimpleDateFormat format2 = new SimpleDateFormat("MMMM");
                String str3 = format2.format(calendar.getTime());
                SimpleDateFormat format3 = new SimpleDateFormat("yy");
                String str4 = format3.format(calendar.getTime());
                SimpleDateFormat format4 = new SimpleDateFormat("MMMM");
                String str5 = format4.format(Calendar.getInstance().getTime());
                SimpleDateFormat format5 = new SimpleDateFormat("yy");
                String str6 = format5.format(Calendar.getInstance().getTime());
                // Starts in January, February or March fall in the previous year and take the long
                // form. From April on, both months share a year.
                if (str4.equalsIgnoreCase(str6)) {
                    holder.user_growth_txt.setText(str3 + " - " + str5 + " '" + str6);
                } else {
                    holder.user_growth_txt.setText(str3 + " '" + str4 + " - " + str5 + " '" + str6);
                }
            } else if (pageViewPos == 2) {

                // Year page: 12 months back gives the same month one year earlier. January is set
                // to January of the previous year.
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                if (month == 0) {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                    calendar.set(Calendar.MONTH, 0);
                } else {
                    calendar.add(Calendar.MONTH, -12);
                }
                SimpleDateFormat format2 = new SimpleDateFormat("MMMM");
                String str3 = format2.format(calendar.getTime());
                SimpleDateFormat format3 = new SimpleDateFormat("yy");
                String str4 = format3.format(calendar.getTime());
                SimpleDateFormat format4 = new SimpleDateFormat("MMMM");
                String str5 = format4.format(Calendar.getInstance().getTime());
                SimpleDateFormat format5 = new SimpleDateFormat("yy");
                String str6 = format5.format(Calendar.getInstance().getTime());
                // The start is always exactly one year earlier, so the two-digit years always
                // differ and the year page always takes the long form.
                if (str4.equalsIgnoreCase(str6)) {
                    holder.user_growth_txt.setText(str3 + " - " + str5 + " '" + str6);
                } else {
                    holder.user_growth_txt.setText(str3 + " '" + str4 + " - " + str5 + " '" + str6);
                }
            }
            // The two trailing arguments are not read by setData.
            setData(holder.horizontal_chart,0,10);
        }
        /**
         * Configures the chart as static (no zoom, no highlight, legend off), then lays out one
         * group of two bars per zone with zone names as the axis labels.
         */
        private void setData(HorizontalBarChart mChart,int nextPage,int limit){
            mChart.setDescription(null);
            mChart.setPinchZoom(false);
            mChart.setScaleEnabled(false);
            mChart.setDrawBarShadow(false);
            mChart.setDrawGridBackground(false);
            // Stays 0 when there is no data, which gives an x axis spanning from 0 to 0.
            int cnt_val = 0;
            if(engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getUserGrowth() != null &&
                    engagementResPayLoad.getData().getUserGrowth().size()>0){
                cnt_val = engagementResPayLoad.getData().getUserGrowth().size();
            }
            BarDataSet set1, set2;
            set1 = new BarDataSet(yVals1, "A");
            set1.setColor(getActivity().getResources().getColor(R.color.action));
            set2 = new BarDataSet(yVals2, "B");
            set2.setColor(Color.BLACK);
            // Set order fixes the bar order inside each group: interactions first, then
            // registrations.
            BarData data = new BarData(set1, set2);
            data.setValueFormatter(new LargeValueFormatter());
            mChart.setData(data);
            // With two sets, group width is 2 × (0.3 + 0.0) + 0.4 = 1.0, so each zone takes
            // exactly one x unit.
            float groupSpace = 0.4f;
            float barSpace = 0.0f;
            float barWidth = 0.3f;
            int groupCount = cnt_val;

            mChart.getBarData().setBarWidth(barWidth);
            mChart.getXAxis().setAxisMinimum(0);
            // The axis spans 0 to the zone count. Three zones give 0 to 3.0.
            mChart.getXAxis().setAxisMaximum(0 + mChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
            // Repositions every entry by group starting from x=0, so zone i's pair sits within [i,
            // i+1], separated from the next pair by the 0.4 group space.
            mChart.groupBars(0, groupSpace, barSpace);
            mChart.getData().setHighlightEnabled(false);
            mChart.invalidate();
            Legend l = mChart.getLegend();
            l.setEnabled(false);
            l.setTextSize(8f);
            XAxis xAxis = mChart.getXAxis();
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            // Centering puts each label mid-group rather than on the group edges, and
            // IndexAxisValueFormatter turns the axis value into an index into xVals.
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(cnt_val);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
            mChart.getAxisRight().setEnabled(true);
            YAxis yAxis = mChart.getAxisLeft();
            yAxis.setValueFormatter(new LargeValueFormatter());
            yAxis.setDrawGridLines(true);
            // Bars grow from zero, so small counts stay proportional.
            yAxis.setAxisMinimum(0);
        }
        /**
         * Each view type shows a different section set. Only viewType 0 ever occurs, because
         * getItemCount is 1 and getItemViewType returns the position, so only the chart section is
         * shown.
         */
        @Override
        public LeadBoardAdapter.ViewHolderCls onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.lead_board_inf_chart, viewGroup, false);
            LinearLayout user_lead_linear = (LinearLayout)v.findViewById(R.id.user_lead_linear);
            LinearLayout zone_lead_linear = (LinearLayout)v.findViewById(R.id.zone_lead_linear);
            LinearLayout chart_lead_linear = (LinearLayout)v.findViewById(R.id.chart_lead_linear);
            if(viewType == 0){
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.VISIBLE);
            }else if(viewType == 1){
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);
            }else if(viewType == 2){
                user_lead_linear.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);
            }

            return new ViewHolderCls(v,viewType);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        /**
         * Returning the position gives each item its own view type, so a holder is never reused
         * across positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up every view of the card once. The two nested lists get vertical layout managers
         * even though the visible chart section does not use them.
         */
        public class ViewHolderCls extends RecyclerView.ViewHolder {
            protected RecyclerView zone_recycler_view,user_recycler_view;
            protected TextView zone_rank_txt,zone_short_name,zone_full_name,zone_points,user_growth_txt,user_rank,user_name,user_points;
            protected ImageView user_view,user_pro_img;
            protected LinearLayout zone_linear_layout,user_linear_layout,user_lead_linear,zone_lead_linear,chart_lead_linear;
            protected HorizontalBarChart horizontal_chart;
            protected ImageView month_zone_view,growth_view;
            public ViewHolderCls(View view,int viewType) {
                super(view);
                user_lead_linear = (LinearLayout)view.findViewById(R.id.user_lead_linear);
                zone_lead_linear = (LinearLayout)view.findViewById(R.id.zone_lead_linear);
                chart_lead_linear = (LinearLayout)view.findViewById(R.id.chart_lead_linear);

                zone_recycler_view = (RecyclerView)view.findViewById(R.id.zone_recycler_view);
                zone_recycler_view.setLayoutManager(new LinearLayoutManager(growthEngagementScreen, LinearLayoutManager.VERTICAL, false));
                user_recycler_view = (RecyclerView)view.findViewById(R.id.user_recycler_view);
                user_recycler_view.setLayoutManager(new LinearLayoutManager(growthEngagementScreen, LinearLayoutManager.VERTICAL, false));
                zone_linear_layout = (LinearLayout)view.findViewById(R.id.zone_linear_layout);
                user_linear_layout = (LinearLayout)view.findViewById(R.id.user_linear_layout);
                zone_rank_txt = (TextView)view.findViewById(R.id.zone_rank_txt);
                zone_short_name = (TextView)view.findViewById(R.id.zone_short_name);
                zone_full_name = (TextView)view.findViewById(R.id.zone_full_name);
                zone_points = (TextView)view.findViewById(R.id.zone_points);
                user_growth_txt = (TextView)view.findViewById(R.id.user_growth_txt);
                user_rank = (TextView)view.findViewById(R.id.user_rank);
                user_pro_img = (ImageView)view.findViewById(R.id.user_pro_img);
                user_name = (TextView)view.findViewById(R.id.user_name);
                user_points = (TextView)view.findViewById(R.id.user_points);
                month_zone_view = (ImageView)view.findViewById(R.id.month_zone_view);
                growth_view = (ImageView)view.findViewById(R.id.growth_view);
                horizontal_chart = (HorizontalBarChart)view.findViewById(R.id.horizontal_chart);
            }
        }
    }
}
