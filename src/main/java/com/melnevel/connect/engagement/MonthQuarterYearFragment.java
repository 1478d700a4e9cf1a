/*
 * Shows one period page (month, quarter or year) of an engagement dashboard, chosen by the
 * position that newInstance stores in the arguments. When the page is visible, onResume calls
 * loadData, which posts the stored regid and the period through Retrofit. The response lands in
 * engagementResPayLoad, and loadEngagementData turns parts of it into the bar and pie chart lists
 * and the text views, then asks each adapter to rebind. Every inner adapter reads the shared
 * engagementResPayLoad field directly, so what they show changes only after a new response is
 * stored and notifyDataSetChanged runs. The page holds a horizontal pager of three leaderboard
 * pages with their own nested zone and user lists, a second pager showing top earners two per
 * page, and a vertical list of up to three topics.
 */
package com.melnevel.connect.engagement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.profile.ProfileActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.rewardPointsInfo.RewardInfoActvity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Must be hosted by an EngagementScreen, because onCreate casts getActivity() to that type and the
 * touch listeners and nested layout managers use the cast reference.
 */
public class MonthQuarterYearFragment extends Fragment {

    private View view;
    private RecyclerView leadBoardLayout;
    private LinearLayout total_layout;
    private MyCustomProgressDialog pg_dialog;
    private EngagementScreen engagementScreen;
    /**
     * Holds 0 for month, 1 for quarter and 2 for year; loadData sends no request for any other
     * value.
     */
    private int pageViewPos;
    private Retrofit retrofit;
    private RestAPI restAPI;
    /**
     * The last response handed to loadEngagementData, which may be null when a successful response
     * had no body. It is the single source that every adapter reads in its count and bind methods.
     */
    private EngagementResPayLoad engagementResPayLoad;
    private LeadBoardAdapter leadBoardAdapter;
    /**
     * Replaced by a fresh instance each time a leaderboard page binds, so it refers only to the
     * nested list of the most recently bound page.
     */
    private UserLeadBoardAdapter userLeadBoardAdapter;
    private ZoneLeadBoardAdapter zoneLeadBoardAdapter;
    private RecyclerView highest_recycle_view;
    private HighestRewardAdapter highestRewardAdapter;
    private TextView user_reward_points;
    private TextView user_zone_reward_points;
    private TextView zone_short;
    /**
     * Set after the first load from onViewCreated, so that path loads at most once.
     */
    private boolean isLoaded = false;
    private boolean isVisibleToUser  ;
    /**
     * Holds the most recent request so onDestroy can cancel it; each new request overwrites it.
     */
    private Call<EngagementResPayLoad> engagementCall;
    private String zoneName;
    private PieChart pieChart;
    /**
     * Zone names used as bar chart axis labels, indexed from 0 in the same order as the entries in
     * yVals1 and yVals2.
     */
    private ArrayList xVals = new ArrayList();
    /**
     * Interaction counts per zone as bar entries. yVals2 below holds registration counts in the
     * same order, and setData reads both lists directly whenever a leaderboard page binds.
     */
    private ArrayList yVals1 = new ArrayList();
    private ArrayList yVals2 = new ArrayList();
    /**
     * Holds the two pie values, with the user's reward points at index 0 and the zone's at index
     * 1. The list lives in the fragment rather than the view, so onCreateView can redraw the chart
     * from it.
     */
    private ArrayList<Float> yData = new ArrayList<>();
    /**
     * Placeholder labels paired with yData; the pie chart is set up to draw no labels.
     */
    private ArrayList<String> xData = new ArrayList<>();
    private TextView call_count;
    private TextView chat_count;
    private TextView total_reg_count;
    private TextView newly_reg_count;
    private RecyclerView most_topics_recycle_view;
    private MostDiscussedTopicsAdapter mostDiscussedTopicsAdapter;


    /**
     * The position goes into the arguments bundle so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static MonthQuarterYearFragment newInstance(int position) {
        MonthQuarterYearFragment monthQuarterYearFragment = new MonthQuarterYearFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        monthQuarterYearFragment.setArguments(bundle);

        return monthQuarterYearFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to 0, the month page.
        pageViewPos = getArguments().getInt("position", 0);
        // The cast throws ClassCastException if the host activity is not an EngagementScreen.
        engagementScreen = (EngagementScreen) getActivity();

        // Built once per fragment instance, so every later request from this page reuses the same
        // restAPI.
        getRetraofitInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.month_quater_year_analytic, container, false);

        leadBoardLayout = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Horizontal, so the three leaderboard pages sit side by side. LeadBoardAdapter makes each
        // page slightly narrower than this list.
        leadBoardLayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        total_layout  = (LinearLayout) view.findViewById(R.id.total_layout);

        // Any touch inside the totals area calls disableStartViewPager. Returning false leaves the
        // event unconsumed, so child views still receive it.
        total_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                engagementScreen.disableStartViewPager();
                return false;
            }
        });

        LinearLayout how_reward_points = (LinearLayout) view.findViewById(R.id.how_reward_points);
        how_reward_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RewardInfoActvity.class);
                startActivity(intent);
            }
        });

        // The adapter exists before any data arrives. Until then its three pages bind with the
        // zone and user summaries invisible and a chart built from empty lists.
        leadBoardAdapter = new LeadBoardAdapter();
        leadBoardLayout.setAdapter(leadBoardAdapter);

        // Only ACTION_UP is inspected. Lifting over a page calls disableEndViewPager and returns
        // false, so the page gets the tap. Lifting over empty space calls disableStartViewPager
        // and returns true, so the list keeps the event. Every other action passes through
        // untouched.
        leadBoardLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child != null) {
                        engagementScreen.disableEndViewPager();
                        return false;
                    } else {
                        engagementScreen.disableStartViewPager();
                        return true;
                    }
                } else {
                    return false;
                }
            }

            // Left empty because interception happens only on ACTION_UP, and this listener does
            // not act on the events that follow it.
            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        user_reward_points = (TextView) view.findViewById(R.id.user_reward_points);
        user_zone_reward_points = (TextView) view.findViewById(R.id.user_zone_reward_points);
        zone_short = (TextView) view.findViewById(R.id.zone_short);

        pieChart = (PieChart) view.findViewById(R.id.pie_chart);
        // Turning rotation off keeps the slices fixed in place. A hole radius of 65 percent draws
        // a ring, and a transparent circle alpha of zero removes the translucent band around the
        // hole.
        pieChart.setRotationEnabled(false);
        pieChart.setDrawCenterText(false);
        pieChart.setHoleRadius(65);
        pieChart.setTransparentCircleAlpha(0);

        // The list is non-empty only when a response was handled earlier in this fragment's life.
        // In that case the ring is redrawn from the stored values without waiting for a new
        // request.
        if (yData.size() > 0){
            addDataSet();
        }

        highest_recycle_view = (RecyclerView) view.findViewById(R.id.highest_recycle_view);
        highest_recycle_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        highestRewardAdapter = new HighestRewardAdapter();
        highest_recycle_view.setAdapter(highestRewardAdapter);

        // Uses the same lift-based interception as the leaderboard list, with the same pager
        // calls.
        highest_recycle_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child != null) {
                        engagementScreen.disableEndViewPager();
                        return false;
                    } else {
                        engagementScreen.disableStartViewPager();
                        return true;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        call_count = (TextView) view.findViewById(R.id.call_count);
        chat_count = (TextView) view.findViewById(R.id.chat_count);
        total_reg_count = (TextView) view.findViewById(R.id.total_reg_count);
        newly_reg_count = (TextView) view.findViewById(R.id.newly_reg_count);

        most_topics_recycle_view = (RecyclerView) view.findViewById(R.id.most_topics_recycle_view);
        // Vertical, unlike the two pagers above, because topics are shown as stacked rows.
        most_topics_recycle_view.setLayoutManager(new LinearLayoutManager(getActivity() , LinearLayoutManager.VERTICAL , false));

        mostDiscussedTopicsAdapter = new MostDiscussedTopicsAdapter();
        most_topics_recycle_view.setAdapter(mostDiscussedTopicsAdapter);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && view != null){
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
            // Pages kept alive off screen also resume along with the activity; this check stops
            // them from sending requests.
            if (!getUserVisibleHint()) {
                return;
            }
            // The request is asynchronous and Retrofit delivers its callback on the main thread
            // later, so zoneName below is already set when the top earners bind with it.
            loadData();
            SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "PROFILEIMG", Context.MODE_PRIVATE);
            // An empty stored value shows as "()".
            zoneName = preferences.getString("nativeZone", "");
            zone_short.setText("(" + zoneName + ")");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      // Loads only when the isVisibleToUser field is true and nothing has loaded yet. isLoaded
      // then blocks any repeat from this path.
      if (isVisibleToUser && isLoaded == false) {
        loadData();
        isLoaded = true;
      }
    }

    @Override
    public void onDestroy() {
        if (engagementCall != null)
            engagementCall.cancel();
        // Dismissing the dialog here keeps one shown by getEngagementData from outliving the
        // fragment when its request is cancelled.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Builds a two-slice ring from yData, with slice sizes proportional to the values. For
     * example, 30 user points against 120 zone points gives the first slice one fifth of the ring.
     * The legend, description, entry labels and value text are all turned off, so the ring carries
     * no text. The first slice is drawn out by the selection shift.
     */
    private void addDataSet() {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList phoneSold = new ArrayList<>();

        for (int i=0; i < yData.size(); i++){
           // Each entry takes its value from yData; i is passed as the entry's data object.
           pieEntries.add(new PieEntry(yData.get(i), i));
        }

        for (int j=1; j < xData.size(); j++){
            phoneSold.add(xData.get(j));
        }

        // This label never appears because the legend is disabled below.
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "Employee Sales");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(12);
        pieDataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.RED);
        // Colours are applied in list order: red for the user slice and the action colour for the
        // zone slice.
        colors.add(getActivity().getResources().getColor(R.color.action));

        pieDataSet.setColors(colors);
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);


        PieData pieData = new PieData(pieDataSet);
        pieData.setHighlightEnabled(true);
        pieChart.setData(pieData);
        pieChart.setDrawEntryLabels(false);
        pieChart.getData().setDrawValues(false);
        // Highlights the first slice, the user's share, so it is pulled out by the 5 pixel
        // selection shift set above.
        pieChart.highlightValue(0f, pieDataSet.getIndexInEntries(0));
        pieChart.invalidate();
    }

    private void getRetraofitInstance() {
        // The client waits up to one minute to connect, 30 seconds between reads and 15 seconds
        // between writes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // ApplicationContext.BASE_URL is also the prefix that the adapters use for profile
        // pictures; Jackson converts both request and response bodies.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();
        restAPI = retrofit.create(RestAPI.class);
    }

    /**
     * Maps the page position to the period string sent to the server.
     */
    public void loadData(){
        if (pageViewPos == 0)
            getEngagementData("month");
        else if (pageViewPos == 1)
            getEngagementData("quarter");
        else if (pageViewPos == 2)
            getEngagementData("year");
    }

    /**
     * Shows the progress dialog, then posts the stored regid together with the period. Both
     * callbacks dismiss the dialog, so it stays up while the request is pending and closes
     * whatever the outcome.
     */
    private void getEngagementData(String period) {
        getProgress();
        // LogInData holds the regid that the adapters also compare against to spot the current
        // user.
        SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
        String regId = preferences.getString("regid", "");

        EngagementReqPayLoad engagementReqPayLoad = new EngagementReqPayLoad();
        engagementReqPayLoad.setRegId(regId);
        engagementReqPayLoad.setPeriod(period);

        Call<EngagementResPayLoad> call = restAPI.getEngagementResPayLoadCall(engagementReqPayLoad);
        // Stored so onDestroy can cancel it. A later call overwrites the field, and the earlier
        // request then finishes on its own.
        engagementCall = call;
        call.enqueue(new Callback<EngagementResPayLoad>() {
            @Override
            public void onResponse(Call<EngagementResPayLoad> call, Response<EngagementResPayLoad> response) {
                // Non-2xx responses are dropped without a message, and the screen keeps what it
                // showed before. A 2xx response with no body passes null on; loadEngagementData
                // stores it, so the adapters rebind as empty while the charts and texts keep their
                // earlier values.
                if (response.isSuccessful()) {
                    EngagementResPayLoad engagementResPayLoad = response.body();
                    loadEngagementData(engagementResPayLoad);
                }
                dismissProgress();
            }

            @Override
            public void onFailure(Call<EngagementResPayLoad> call, Throwable t) {
                // Network or parsing failures only show a toast, and earlier data stays on screen.
                // A call cancelled at destroy shows none, as the fragment is detached by then.
                if (!call.isCanceled())
                    Toast.makeText(getActivity(), "Failure !", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        });
    }

    /**
     * Stores the response first, because the adapters notified at the end read that field. It then
     * refreshes each section only when its part of the response is present: the bar chart lists,
     * then the pie values and point texts, then the padding of the top earners list. The bar and
     * pie data keep their earlier values when their part is missing.
     */
    private void loadEngagementData(EngagementResPayLoad engagementResPayLoadRes) {
        this.engagementResPayLoad = engagementResPayLoadRes;

        if (engagementResPayLoadRes!= null  && engagementResPayLoadRes.getData() != null && engagementResPayLoadRes.getData().getUserGrowth() != null
                && engagementResPayLoadRes.getData().getUserGrowth().size() > 0){
            // The three lists are cleared together so labels and both bar sets stay aligned by
            // index.
            xVals.clear();
            yVals1.clear();
            yVals2.clear();

            // Both branches copy the zones in server order. With 6 zones the first loop stops
            // after index 3, giving labels 0 to 3 and entries at x 1 to 4. With 2 zones the second
            // loop copies both.
            if (engagementResPayLoadRes.getData().getUserGrowth().size() >= 3){
                // at most four zones are charted
                for (int i = 0; i < 4 && i < engagementResPayLoadRes.getData().getUserGrowth().size(); i++){
                    xVals.add(engagementResPayLoadRes.getData().getUserGrowth().get(i).getZoneName());
                    // intValue() turns the server value into an int. The x of i + 1 is replaced
                    // later when setData groups the bars.
                    yVals1.add(new BarEntry( i + 1, engagementResPayLoadRes.getData().getUserGrowth().get(i).getNumberOfInteractions().intValue()));
                    yVals2.add(new BarEntry( i + 1,engagementResPayLoadRes.getData().getUserGrowth().get(i).getNumberOfRegistrations().intValue()));
                }
            }else if (engagementResPayLoadRes.getData().getUserGrowth().size() < 3){
                for (int i = 0; i < engagementResPayLoadRes.getData().getUserGrowth().size(); i++) {
                    xVals.add(engagementResPayLoadRes.getData().getUserGrowth().get(i).getZoneName());
                    yVals1.add(new BarEntry( i + 1, engagementResPayLoadRes.getData().getUserGrowth().get(i).getNumberOfInteractions().intValue()));
                    yVals2.add(new BarEntry( i + 1,engagementResPayLoadRes.getData().getUserGrowth().get(i).getNumberOfRegistrations().intValue()));
                }
            }
        }

        if (engagementResPayLoadRes!= null && engagementResPayLoadRes.getData() != null && engagementResPayLoadRes.getData().getUserContributionToZone() != null) {
            xData.clear();
            yData.clear();

            // A null point value becomes 0, so the pie always gets exactly two entries here.
            yData.add(Float.valueOf(engagementResPayLoadRes.getData().getUserContributionToZone().getUserRewardPoints() != null ? engagementResPayLoadRes.getData().getUserContributionToZone().getUserRewardPoints().intValue() : 0));
            xData.add("xVal");
            yData.add(Float.valueOf(engagementResPayLoadRes.getData().getUserContributionToZone().getUserZoneRewardPoints() != null ? engagementResPayLoadRes.getData().getUserContributionToZone().getUserZoneRewardPoints().intValue() : 0));
            xData.add("yVal");

                // The user's share of the zone's points, computed in double. For example, 30 of
                // 120 gives 25.0, which Math.round shows as 30 pts(25%). The share stays 0 when
                // either value is null.
                double per = 0;
                if (engagementResPayLoadRes.getData().getUserContributionToZone().getUserRewardPoints() != null && engagementResPayLoadRes.getData().getUserContributionToZone().getUserZoneRewardPoints() != null){
                    int user_reward_points = engagementResPayLoadRes.getData().getUserContributionToZone().getUserRewardPoints();
                    int zone_reward_points = engagementResPayLoadRes.getData().getUserContributionToZone().getUserZoneRewardPoints();

                     per = ((double) user_reward_points / zone_reward_points) * 100;
                }

            user_reward_points.setText(engagementResPayLoadRes.getData().getUserContributionToZone() != null ? engagementResPayLoadRes.getData().getUserContributionToZone().getUserRewardPoints() + " pts"+ "("+ Math.round(per) + "%)" : "0.0");
            // The zone total is shown as bare digits, with no unit.
            user_zone_reward_points.setText(engagementResPayLoadRes.getData().getUserContributionToZone() != null ? engagementResPayLoadRes.getData().getUserContributionToZone().getUserZoneRewardPoints() + "" : "0.0");
            // Redraws the ring from the two values just stored.
            addDataSet();
        }

        if (engagementResPayLoadRes!= null && engagementResPayLoadRes.getData() != null && engagementResPayLoadRes.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoadRes.getData().getHighestRewardPointsInUserZone().size() > 0){

            // Pads an odd-length list with a blank entry so that pairing by twos always finds a
            // second slot: 1 entry becomes 2, and 3 become 4. The blank has an empty name, 0
            // points and regId 0, which makes the second-slot click handlers ignore it. The
            // response's own list is changed in place.
            if (engagementResPayLoadRes.getData().getHighestRewardPointsInUserZone().size() == 1){
                EngagementResPayLoad.HighestRewardPointsInUserZone highestRewardPointsInUserZone = new EngagementResPayLoad.HighestRewardPointsInUserZone();
                highestRewardPointsInUserZone.setAbuid("");
                highestRewardPointsInUserZone.setName("");
                highestRewardPointsInUserZone.setProfileImage("");
                highestRewardPointsInUserZone.setQbid(null);
                highestRewardPointsInUserZone.setRegId(0);
                highestRewardPointsInUserZone.setRewardPoints(0);

                engagementResPayLoadRes.getData().getHighestRewardPointsInUserZone().add(highestRewardPointsInUserZone);
            }else if (engagementResPayLoadRes.getData().getHighestRewardPointsInUserZone().size() == 3){
                EngagementResPayLoad.HighestRewardPointsInUserZone highestRewardPointsInUserZone = new EngagementResPayLoad.HighestRewardPointsInUserZone();
                highestRewardPointsInUserZone.setAbuid("");
                highestRewardPointsInUserZone.setName("");
                highestRewardPointsInUserZone.setProfileImage("");
                highestRewardPointsInUserZone.setQbid(null);
                highestRewardPointsInUserZone.setRegId(0);
                highestRewardPointsInUserZone.setRewardPoints(0);

                engagementResPayLoadRes.getData().getHighestRewardPointsInUserZone().add(highestRewardPointsInUserZone);
            }
        }
        // All four views read engagementResPayLoad, so they are refreshed only after it is stored
        // above. Rebinding the leaderboard pages also rebuilds the bar chart from the refilled
        // lists.
        leadBoardAdapter.notifyDataSetChanged();
        highestRewardAdapter.notifyDataSetChanged();
        setvaluesToAppActivity();
        mostDiscussedTopicsAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the four app activity counters, showing 0 for any null counter. A missing app activity
     * section leaves the old numbers on screen.
     */
    private void setvaluesToAppActivity() {
        if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getAppActivity() != null) {
                    call_count.setText(engagementResPayLoad.getData().getAppActivity().getCalls() != null ? engagementResPayLoad.getData().getAppActivity().getCalls()+ "" : "0");
                    chat_count.setText(engagementResPayLoad.getData().getAppActivity().getChat() != null ? engagementResPayLoad.getData().getAppActivity().getChat()+ "" : "0");
                    total_reg_count.setText(engagementResPayLoad.getData().getAppActivity().getTotalRegistrations() != null ? engagementResPayLoad.getData().getAppActivity().getTotalRegistrations()+ "" : "0");
                    newly_reg_count.setText(engagementResPayLoad.getData().getAppActivity().getNewlyRegistrations() != null ? engagementResPayLoad.getData().getAppActivity().getNewlyRegistrations()+ "" : "0");
        }
    }

    /**
     * Creates the dialog once per fragment and reuses it. Showing is skipped when the dialog is
     * already up, so overlapping requests share one dialog, and the first one to finish dismisses
     * it.
     */
    private void getProgress() {
        if (pg_dialog == null)
            pg_dialog = MyCustomProgressDialog.ctor(getActivity());
        if (!pg_dialog.isShowing())
            pg_dialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void dismissProgress() {
        if (pg_dialog != null)
            pg_dialog.dismiss();
    }

    /**
     * Pages through top earners two at a time, with page p showing entries 2p and 2p + 1 in a
     * first and a second slot. With four entries, page 0 shows entries 0 and 1 and page 1 shows
     * entries 2 and 3. The adapter relies on loadEngagementData having padded the list to an even
     * length.
     */
    private class HighestRewardAdapter extends RecyclerView.Adapter<HighestRewardAdapter.ViewHolderCls>{

        @NonNull
        @Override
        public ViewHolderCls onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.highest_reward_inf, parent, false);

            if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() > 0){

                // More than two entries means two pages, so each page is made a ninth narrower
                // than the list to let the next page peek in. A 900 pixel wide list gives 900 -
                // 100 = 800 pixel pages. With two entries or fewer, the layout's own width is
                // kept.
                if (engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() > 2 ){
                    int wdidth = highest_recycle_view.getWidth()/9;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(highest_recycle_view.getWidth() - wdidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(layoutParams);
                }

                return new ViewHolderCls(view, viewType);
            }else {
                return new ViewHolderCls(view, viewType);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderCls viewHolderCls, int position) {

            if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() > 0) {

                // Each click listener captures the position at bind time and indexes into whatever
                // response is stored when the click happens.
                try {

                    // Page 0 uses position and position + 1, which equal 2p and 2p + 1 when p is
                    // 0. The other branch spells these out as position + position and position +
                    // position + 1.
                    if (position == 0) {

                        // Opens the user's own profile when the entry's regId equals the stored
                        // regid. Otherwise it opens the referral profile for the entry's abuid.
                        viewHolderCls.first_linear_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
                                String regid = preferences.getString("regid", "");
                                if (engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position).getRegId() == Integer.parseInt(regid)) {
                                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                                } else {
                                    Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                                    intent.putExtra("EXTRA_REFER_ID", engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position).getAbuid());
                                    startActivity(intent);
                                }
                            }
                        });

                        viewHolderCls.nxt_linear_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                              // A regId of 0 marks the blank padding entry, so clicking it does
                              // nothing.
                              if (engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getRegId() != 0) {
                                  SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
                                  String regid = preferences.getString("regid", "");
                                  if (engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getRegId() == Integer.parseInt(regid)) {
                                      startActivity(new Intent(getActivity(), ProfileActivity.class));
                                  } else {
                                      Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                                      intent.putExtra("EXTRA_REFER_ID", engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getAbuid());
                                      startActivity(intent);
                                  }
                              }
                            }
                        });
                    } else {
                        viewHolderCls.first_linear_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
                                String regid = preferences.getString("regid", "");
                                // On page 1 this reads entry 2, the first slot of the second pair.
                                if (engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position).getRegId() == Integer.parseInt(regid)) {
                                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                                } else {
                                    Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                                    intent.putExtra("EXTRA_REFER_ID", engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position).getAbuid());
                                    startActivity(intent);
                                }
                            }
                        });

                        viewHolderCls.nxt_linear_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
                                String regid = preferences.getString("regid", "");

                                if (engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getRegId() != 0) {
                                    if (engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getRegId() == Integer.parseInt(regid)) {
                                        startActivity(new Intent(getActivity(), ProfileActivity.class));
                                    } else {
                                        Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                                        intent.putExtra("EXTRA_REFER_ID", engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getAbuid());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }

                    // Each picture URL is the server's images path plus the entry's file name. The
                    // image is decoded at 45 by 45 pixels, dp_default shows while loading and on
                    // error, and dontAnimate turns off the fade-in.
                    if (position == 0) {

                        Glide.with(getActivity())
                                .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position).getProfileImage())
                                .placeholder(R.drawable.dp_default)
                                .error(R.drawable.dp_default)
                                .override(45, 45)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL) // both image and resized image
                                .into(viewHolderCls.user_pro_img);

                        // A null point value shows as 0.0, and a null name shows as empty text.
                        viewHolderCls.user_reward_points.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position).getRewardPoints() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position).getRewardPoints() + "" : "0.0");
                        viewHolderCls.user_name.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position).getName() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position).getName() + "" : "");

                        try {
                            // The second slot is made visible on every bind, so a slot hidden on
                            // an earlier bind shows again once the data has a second entry. If
                            // reading entry position + 1 throws ArrayIndexOutOfBoundsException,
                            // the slot is hidden instead.
                            viewHolderCls.nxt_linear_layout.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getProfileImage())
                                    .placeholder(R.drawable.dp_default)
                                    .error(R.drawable.dp_default)
                                    .override(45, 45)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL) // both image and resized image
                                    .into(viewHolderCls.nxt_user_pro_img);

                            viewHolderCls.nxt_user_reward_points.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getRewardPoints() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getRewardPoints() + "" : "0.0");
                            viewHolderCls.nxt_user_name.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getName() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + 1).getName() + "" : "");
                        }catch (ArrayIndexOutOfBoundsException e){
                            viewHolderCls.nxt_linear_layout.setVisibility(View.INVISIBLE);
                        }
                        // Uses the zoneName read from preferences in onResume.
                        viewHolderCls.zone_name_val.setText(" " + zoneName);

                    } else if (position >= 1) {
                        // space_layout is hidden whenever the adapter has one or two pages.
                        if (getItemCount() == 1){
                            viewHolderCls.space_layout.setVisibility(View.GONE);
                        }else if (getItemCount() == 2){
                            viewHolderCls.space_layout.setVisibility(View.GONE);
                        }

                        // If reading entry 2p throws ArrayIndexOutOfBoundsException, the whole
                        // first slot is hidden rather than left with stale content.
                        try {
                            Glide.with(getActivity())
                                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position).getProfileImage())
                                    .placeholder(R.drawable.dp_default)
                                    .error(R.drawable.dp_default)
                                    .override(45, 45)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL) // both image and resized image
                                    .into(viewHolderCls.user_pro_img);

                            viewHolderCls.user_reward_points.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position).getRewardPoints() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position).getRewardPoints() + "" : "0.0");
                            viewHolderCls.user_name.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position).getName() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position).getName() + "" : "");
                        }catch (ArrayIndexOutOfBoundsException e){
                            viewHolderCls.first_linear_layout.setVisibility(View.INVISIBLE);
                        }

                        // Same pattern for entry 2p + 1: shown first, then hidden if the read
                        // throws ArrayIndexOutOfBoundsException.
                        try {
                            viewHolderCls.nxt_linear_layout.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getProfileImage())
                                    .placeholder(R.drawable.dp_default)
                                    .error(R.drawable.dp_default)
                                    .override(45, 45)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL) // both image and resized image
                                    .into(viewHolderCls.nxt_user_pro_img);

                            viewHolderCls.nxt_user_reward_points.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getRewardPoints() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getRewardPoints() + "" : "0.0");
                            viewHolderCls.nxt_user_name.setText(engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getName() != null ? engagementResPayLoad.getData().getHighestRewardPointsInUserZone().get(position + position + 1).getName() + "" : "");
                        }catch (ArrayIndexOutOfBoundsException e){
                            viewHolderCls.nxt_linear_layout.setVisibility(View.INVISIBLE);
                        }
                        viewHolderCls.zone_name_val.setText(" " + zoneName);
                    }

                }catch (ArrayIndexOutOfBoundsException e){

                }
            }
        }

        /**
         * Counts pages, not entries: 1 or 2 entries give 1 page, and 3 or 4 entries give 2 pages.
         * Any other size, including more than four, gives 0, so nothing is shown. After padding,
         * lists of up to four hold only 2 or 4 entries.
         */
        @Override
        public int getItemCount() {
            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() > 0) {

                if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() == 1) {
                    return 1;
                }else if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() == 2) {
                    return 1;
                }
                else if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() == 3) {
                    return 2;
                }
                else if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone() != null && engagementResPayLoad.getData().getHighestRewardPointsInUserZone().size() == 4) {
                    return 2;
                }
            } else {
                return 0;
            }
            return 0;
        }

        /**
         * Returning the position as the view type keeps each page's holder separate, so a holder
         * created for page 0 is never rebound to page 1. onCreateViewHolder receives that position
         * as viewType.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds one page's two slots: the user_ views for the first slot and the nxt_ views for
         * the second, plus the zone label and a spacer.
         */
        public class ViewHolderCls extends RecyclerView.ViewHolder {

            protected CircleImageView user_pro_img;
            protected TextView user_reward_points;
            protected TextView user_name;
            protected LinearLayout nxt_linear_layout;
            protected LinearLayout first_linear_layout;
            protected TextView zone_name_val;
            protected CircleImageView nxt_user_pro_img;
            protected TextView nxt_user_reward_points;
            protected TextView nxt_user_name;
            protected LinearLayout space_layout;

            public ViewHolderCls(View itemView, int viewType) {
                super(itemView);

                user_pro_img = itemView.findViewById(R.id.user_pro_img);
                nxt_user_pro_img = itemView.findViewById(R.id.nxt_user_pro_img);
                user_reward_points = itemView.findViewById(R.id.user_reward_points);
                nxt_user_reward_points = itemView.findViewById(R.id.nxt_user_reward_points);
                user_name = itemView.findViewById(R.id.user_name);
                nxt_user_name = itemView.findViewById(R.id.nxt_user_name);
                zone_name_val = itemView.findViewById(R.id.zone_name_val);
                first_linear_layout = itemView.findViewById(R.id.first_linear_layout);
                nxt_linear_layout = itemView.findViewById(R.id.nxt_linear_layout);
                space_layout = itemView.findViewById(R.id.space_layout);
            }
        }
    }

    /**
     * Lists at most three discussed topics in server order. A list of five shows its first three,
     * and a list of two shows both.
     */
    private class MostDiscussedTopicsAdapter extends RecyclerView.Adapter<MostDiscussedTopicsAdapter.ViewHolderCls>{

        @NonNull
        @Override
        public ViewHolderCls onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.most_disscussed_inf, parent, false);

            return  new ViewHolderCls(view , viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderCls viewHolderCls, int position) {

            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getMostDiscussedTopic() != null && engagementResPayLoad.getData().getMostDiscussedTopic().size() > 0){

                viewHolderCls.topic_name.setText(engagementResPayLoad.getData().getMostDiscussedTopic().get(position).getTopicName() != null ? "" + engagementResPayLoad.getData().getMostDiscussedTopic().get(position).getTopicName() : "");
                // A discussion count of 0 leaves the field empty, while the post count is always
                // printed, even when it is 0.
                viewHolderCls.discussion_count.setText(engagementResPayLoad.getData().getMostDiscussedTopic().get(position).getNoOfDiscussions() != 0 ? "" + engagementResPayLoad.getData().getMostDiscussedTopic().get(position).getNoOfDiscussions() : "");
                viewHolderCls.post_count.setText("" + engagementResPayLoad.getData().getMostDiscussedTopic().get(position).getNoOfPosts());
            }
        }

        /**
         * The cap of three matches the number of rows the list is meant to show; a null or empty
         * list gives 0 rows.
         */
        @Override
        public int getItemCount() {

            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getMostDiscussedTopic() != null && engagementResPayLoad.getData().getMostDiscussedTopic().size() > 0){

                if (engagementResPayLoad.getData().getMostDiscussedTopic().size() < 3){
                    return engagementResPayLoad.getData().getMostDiscussedTopic().size();
                }else {
                    return 3;
                }

            }else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolderCls extends RecyclerView.ViewHolder{

            protected TextView topic_name;
            protected TextView discussion_count;
            protected TextView post_count;
            protected LinearLayout ll_posts_count;

            public ViewHolderCls(@NonNull View itemView, int viewType) {
                super(itemView);

                topic_name = (TextView)itemView.findViewById(R.id.topic_name);
                discussion_count = (TextView)itemView.findViewById(R.id.discussion_count);
                post_count = (TextView)itemView.findViewById(R.id.post_count);
                ll_posts_count = (LinearLayout)itemView.findViewById(R.id.ll_posts_count);
            }
        }
    }

    /**
     * Always three pages built from one layout. The view type, equal to the position, decides
     * which panel is visible: 0 shows the zone leaderboard, 1 the user leaderboard and 2 the
     * growth chart. Every page still binds all of its panels, including both nested lists and the
     * chart.
     */
    private class LeadBoardAdapter extends RecyclerView.Adapter<LeadBoardAdapter.ViewHolderCls> {

        @NonNull
        @Override
        public LeadBoardAdapter.ViewHolderCls onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_board_inf, parent, false);

            LinearLayout linearLayout = view.findViewById(R.id.user_lead_linear);
            LinearLayout zone_lead_linear = view.findViewById(R.id.zone_lead_linear);
            LinearLayout chart_lead_linear = view.findViewById(R.id.chart_lead_linear);

            if (viewType == 0) {
                linearLayout.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.VISIBLE);
                chart_lead_linear.setVisibility(View.GONE);
            } else if (viewType == 1) {
                linearLayout.setVisibility(View.VISIBLE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.GONE);

            } else if (viewType == 2) {
                linearLayout.setVisibility(View.GONE);
                zone_lead_linear.setVisibility(View.GONE);
                chart_lead_linear.setVisibility(View.VISIBLE);
            }

            // Uses the same peek width as the top earners pager: each page is the list width minus
            // a ninth.
            int wdidth = leadBoardLayout.getWidth()/9;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(leadBoardLayout.getWidth() - wdidth, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);

            return new ViewHolderCls(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderCls viewHolderCls, int position) {

            // A new nested adapter is made on every bind and stored in the fragment field,
            // replacing the one from the previous bind. The nested lists read engagementResPayLoad
            // themselves.
            zoneLeadBoardAdapter = new ZoneLeadBoardAdapter();
            viewHolderCls.zone_recycler_view.setAdapter(zoneLeadBoardAdapter);

            userLeadBoardAdapter = new UserLeadBoardAdapter();
            viewHolderCls.user_recycler_view.setAdapter(userLeadBoardAdapter);

            // The user's zone summary is shown only when its ranking is set and non-zero.
            // INVISIBLE rather than GONE keeps its space, so the page does not shift when data
            // arrives.
            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getUserZoneDetails() != null && engagementResPayLoad.getData().getUserZoneDetails().getRanking() != null && engagementResPayLoad.getData().getUserZoneDetails().getRanking() != 0) {
                viewHolderCls.zone_linear_layout.setVisibility(View.VISIBLE);

                viewHolderCls.zone_rank_txt.setText(engagementResPayLoad.getData().getUserZoneDetails().getRanking() != null ? "" + engagementResPayLoad.getData().getUserZoneDetails().getRanking() : "");
                viewHolderCls.zone_short_name.setText(engagementResPayLoad.getData().getUserZoneDetails().getZoneShortForm() != null ? "" + engagementResPayLoad.getData().getUserZoneDetails().getZoneShortForm() : "");
                viewHolderCls.zone_full_name.setText(engagementResPayLoad.getData().getUserZoneDetails().getZoneFullForm() != null ? "" + engagementResPayLoad.getData().getUserZoneDetails().getZoneFullForm() : "");
                viewHolderCls.zone_points.setText(engagementResPayLoad.getData().getUserZoneDetails().getRewardPoints() != null ? "" + engagementResPayLoad.getData().getUserZoneDetails().getRewardPoints().toString().trim() : "");

            }else {
                viewHolderCls.zone_linear_layout.setVisibility(View.INVISIBLE);
            }

            // The user's own summary follows the same rule, keyed on the user ranking.
            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getUserDetails() != null && engagementResPayLoad.getData().getUserDetails().getRanking() != null && engagementResPayLoad.getData().getUserDetails().getRanking() != 0) {

                viewHolderCls.user_linear_layout.setVisibility(View.VISIBLE);

                // Exceptions from the Glide call are ignored, and the view keeps whatever picture
                // it had.
                try {

                    Glide.with(getActivity())
                            .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + engagementResPayLoad.getData().getUserDetails().getProfileImage())
                            .placeholder(R.drawable.dp_default)
                            .error(R.drawable.dp_default)
                            .override(45, 45)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL) // both image and resized image
                            .into(viewHolderCls.user_pro_img);
                } catch (Exception e) {

                }
                viewHolderCls.user_rank.setText(engagementResPayLoad.getData().getUserDetails().getRanking() != null ? "" + engagementResPayLoad.getData().getUserDetails().getRanking() : "");
                viewHolderCls.user_name.setText(engagementResPayLoad.getData().getUserDetails().getName() != null ? "" + engagementResPayLoad.getData().getUserDetails().getName() : "");
                viewHolderCls.user_points.setText(engagementResPayLoad.getData().getUserDetails().getRewardPoints() != null ? "" + engagementResPayLoad.getData().getUserDetails().getRewardPoints() : "");

            }else {
                viewHolderCls.user_linear_layout.setVisibility(View.INVISIBLE);
            }

            // The three icons open the detailed zone, user and growth screens, starting them
            // without extras.
            viewHolderCls.month_zone_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZoneEngagementScreen.class);
                    getActivity().startActivity(intent);
                }
            });

            viewHolderCls.user_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserEngagementScreen.class);
                    getActivity().startActivity(intent);
                }
            });

            viewHolderCls.growth_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GrowthEngagementScreen.class);
                    getActivity().startActivity(intent);
                }
            });

            // The chart is rebuilt on each bind from the fragment's yVals1, yVals2 and xVals, so
            // new bars appear only after loadEngagementData refills those lists and the pages
            // rebind.
            setData(viewHolderCls.horizontal_chart , 0 , 10);

        }

        /**
         * Draws interactions (set A, in the action colour) and registrations (set B, in black) as
         * grouped bars per zone. With bar width 0.3, group space 0.4 and bar space 0, each group
         * is 2 × 0.3 + 0.4 = 1.0 wide, so four groups span x 0 to 4.
         */
        private void setData(HorizontalBarChart mChart, int start, int end) {

            mChart.setDescription(null);
            mChart.setPinchZoom(false);
            mChart.setScaleEnabled(false);
            mChart.setDrawBarShadow(false);
            mChart.setDrawGridBackground(false);

            BarDataSet set1 = new BarDataSet(yVals1, "A");
            set1.setColor(getActivity().getResources().getColor(R.color.action));

            BarDataSet set2 = new BarDataSet(yVals2, "B");
            set2.setColor(Color.BLACK);

            BarData data = new BarData(set1, set2);
            // LargeValueFormatter shortens large numbers, so 1500 is drawn as 1.5k.
            data.setValueFormatter(new LargeValueFormatter());
            mChart.setData(data);
            mChart.getBarData().setBarWidth(0.3f);
            mChart.getXAxis().setAxisMinimum(0);
            mChart.getXAxis().setAxisMaximum(0 + mChart.getBarData().getGroupWidth(0.4f, 0f) * 4);
            // groupBars sets the x of every entry, starting from 0, so zone i occupies [i, i + 1]
            // whatever x the entry was given in loadEngagementData.
            mChart.groupBars(0, 0.4f, 0f);
            ((BarData) mChart.getData()).setHighlightEnabled(false);
            mChart.invalidate();


            // hide the legend
            Legend legend = mChart.getLegend();

           // The legend is off, so the text size below does not show.
           legend.setEnabled(false);
           legend.setTextSize(8f);


            XAxis xAxis = mChart.getXAxis();
            // A granularity of 1 keeps labels one unit apart, one per group. Centring places zone
            // i's label at i + 0.5.
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(false);
            // Sets the maximum to 4 again, matching the four-group width computed above.
            xAxis.setAxisMaximum(4f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            // IndexAxisValueFormatter turns each label position into an index into xVals, so each
            // centred label names its zone. Positions beyond the list get an empty label.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
            mChart.getAxisRight().setEnabled(true);
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setValueFormatter(new LargeValueFormatter());
            leftAxis.setDrawGridLines(true);
            // The value axis starts at zero, so bars are drawn from a common base.
            leftAxis.setAxisMinimum(0f);
        }

        /**
         * Fixed at three pages whatever the response holds.
         */
        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Finds the views of every panel, because each page inflates all three panels. The two
         * nested lists get vertical layout managers once here.
         */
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

            protected TextView user_rank;
            protected ImageView user_pro_img;
            protected TextView user_name;
            protected TextView user_points;
            protected ImageView month_zone_view;
            protected ImageView user_view;
            protected ImageView growth_view;
            protected HorizontalBarChart horizontal_chart;

            public ViewHolderCls(View itemView, int viewType) {
                super(itemView);

                user_lead_linear = itemView.findViewById(R.id.user_lead_linear);
                zone_lead_linear = itemView.findViewById(R.id.zone_lead_linear);
                chart_lead_linear = itemView.findViewById(R.id.chart_lead_linear);
                zone_recycler_view = itemView.findViewById(R.id.zone_recycler_view);
                zone_recycler_view.setLayoutManager(new LinearLayoutManager(engagementScreen, LinearLayoutManager.VERTICAL, false));

                user_recycler_view = itemView.findViewById(R.id.user_recycler_view);
                user_recycler_view.setLayoutManager(new LinearLayoutManager(engagementScreen, LinearLayoutManager.VERTICAL, false));

                zone_linear_layout = itemView.findViewById(R.id.zone_linear_layout);
                user_linear_layout = itemView.findViewById(R.id.user_linear_layout);
                zone_rank_txt = itemView.findViewById(R.id.zone_rank_txt);
                zone_short_name = itemView.findViewById(R.id.zone_short_name);
                zone_full_name = (TextView) itemView.findViewById(R.id.zone_full_name);
                zone_points = (TextView) itemView.findViewById(R.id.zone_points);

                user_rank = itemView.findViewById(R.id.user_rank);

                user_pro_img = (ImageView) itemView.findViewById(R.id.user_pro_img);
                user_name = (TextView) itemView.findViewById(R.id.user_name);
                user_points = (TextView) itemView.findViewById(R.id.user_points);
                month_zone_view = (ImageView) itemView.findViewById(R.id.month_zone_view);
                user_view = (ImageView) itemView.findViewById(R.id.user_view);
                growth_view = (ImageView) itemView.findViewById(R.id.growth_view);
                horizontal_chart = (HorizontalBarChart)itemView.findViewById(R.id.horizontal_chart);
            }
        }
    }

    /**
     * Lists zones from the zone leaderboard in server order. Ranks 1 to 3 are shown as medal
     * images and rank 4 as text, and the user's native zone is coloured red.
     */
    private class ZoneLeadBoardAdapter extends RecyclerView.Adapter<ZoneLeadBoardAdapter.ViewHolderCls>{

        @NonNull
        @Override
        public ZoneLeadBoardAdapter.ViewHolderCls onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zone_lead_board_inf, parent, false);

            return new ZoneLeadBoardAdapter.ViewHolderCls(view , viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderCls viewHolderCls, int position) {

            if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getZoneLeaderBoard() != null && engagementResPayLoad.getData().getZoneLeaderBoard().size() > 0){

                // Ranks above 4 leave both rank views as the layout defines them.
                if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() == 1){
                    viewHolderCls.zone_rank_img.setVisibility(View.VISIBLE);
                    viewHolderCls.zone_rank_txt.setVisibility(View.GONE);
                    viewHolderCls.zone_rank_img.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_one_30));
                }else if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() == 2){
                    viewHolderCls.zone_rank_img.setVisibility(View.VISIBLE);
                    viewHolderCls.zone_rank_txt.setVisibility(View.GONE);
                    viewHolderCls.zone_rank_img.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_two_30));
                }else if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() == 3){
                    viewHolderCls.zone_rank_img.setVisibility(View.VISIBLE);
                    viewHolderCls.zone_rank_txt.setVisibility(View.GONE);
                    viewHolderCls.zone_rank_img.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_three_30));
                }else if (engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() == 4){
                    viewHolderCls.zone_rank_img.setVisibility(View.GONE);
                    viewHolderCls.zone_rank_txt.setVisibility(View.VISIBLE);
                    viewHolderCls.zone_rank_txt.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() != null ? "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRanking() : "");
                }

                // The native zone is read from preferences on every bind, and the match with the
                // zone short form ignores case.
                SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "PROFILEIMG", Context.MODE_PRIVATE);
                String zonename = preferences.getString("nativeZone", "");

                if (zonename.equalsIgnoreCase(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneShortForm())){
                    viewHolderCls.zone_short_name.setTextColor(Color.RED);
                    viewHolderCls.zone_points.setTextColor(Color.RED);
                    viewHolderCls.pts_txt.setTextColor(Color.RED);
                }

                viewHolderCls.zone_short_name.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneShortForm() != null ? "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneShortForm() : "");
                viewHolderCls.zone_full_name.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneFullForm() != null ? "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getZoneFullForm() : "");
                viewHolderCls.zone_points.setText(engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRewardPoints() != null ? "" + engagementResPayLoad.getData().getZoneLeaderBoard().get(position).getRewardPoints() : "");
            }
        }

        @Override
        public int getItemCount() {
            // Fewer than three zones are all shown. From three on, the list shows four rows (or
            // fewer if fewer exist) when the user's zone ranking is 0, and three rows otherwise.
            // With 6 zones, a ranking of 0 gives 4 rows and a ranking of 5 gives 3. A missing user
            // zone section or a null ranking also gives 3.
            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getZoneLeaderBoard() != null && engagementResPayLoad.getData().getZoneLeaderBoard().size() > 0) {

                if (engagementResPayLoad.getData().getZoneLeaderBoard().size() < 3){
                    return engagementResPayLoad.getData().getZoneLeaderBoard().size();
                }else if (engagementResPayLoad.getData().getZoneLeaderBoard().size() >= 3 && engagementResPayLoad.getData().getUserZoneDetails() != null && engagementResPayLoad.getData().getUserZoneDetails().getRanking() != null && engagementResPayLoad.getData().getUserZoneDetails().getRanking() == 0){
                    return Math.min(4, engagementResPayLoad.getData().getZoneLeaderBoard().size());
                }else {
                    return 3;
                }
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolderCls extends RecyclerView.ViewHolder {

            protected ImageView zone_rank_img;
            protected TextView zone_rank_txt;
            protected TextView zone_short_name;
            protected TextView zone_full_name;
            protected TextView zone_points;
            protected TextView pts_txt;

            public ViewHolderCls(View itemView, int viewType) {
                super(itemView);

                zone_rank_img = itemView.findViewById(R.id.zone_rank_img);
                zone_rank_txt = itemView.findViewById(R.id.zone_rank_txt);
                zone_short_name = itemView.findViewById(R.id.zone_short_name);
                zone_full_name = (TextView) itemView.findViewById(R.id.zone_full_name);
                zone_points = (TextView) itemView.findViewById(R.id.zone_points);
                pts_txt = itemView.findViewById(R.id.pts_txt);
            }
        }
    }

    /**
     * Applies the zone list's rules to users: medals for ranks 1 to 3, text for rank 4, and the
     * current user coloured red. Tapping a row opens a profile.
     */
    private class UserLeadBoardAdapter extends RecyclerView.Adapter<UserLeadBoardAdapter.ViewHolderCls> {

        @NonNull
        @Override
        public ViewHolderCls onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_lead_board_inf, parent, false);

            return new ViewHolderCls(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderCls viewHolderCls, int position) {

            if (engagementResPayLoad!= null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getUserLeaderBoard() != null && engagementResPayLoad.getData().getUserLeaderBoard().size() > 0) {

                if (engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() == 1){
                    viewHolderCls.user_rank.setVisibility(View.VISIBLE);
                    viewHolderCls.user_rank_txt.setVisibility(View.GONE);
                    viewHolderCls.user_rank.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_one_30));
                }else if (engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() == 2){
                    viewHolderCls.user_rank.setVisibility(View.VISIBLE);
                    viewHolderCls.user_rank_txt.setVisibility(View.GONE);
                    viewHolderCls.user_rank.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_two_30));
                }else if (engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() == 3){
                    viewHolderCls.user_rank.setVisibility(View.VISIBLE);
                    viewHolderCls.user_rank_txt.setVisibility(View.GONE);
                    viewHolderCls.user_rank.setBackground(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.rank_three_30));
                }else if (engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking() == 4){
                    viewHolderCls.user_rank.setVisibility(View.GONE);
                    viewHolderCls.user_rank_txt.setVisibility(View.VISIBLE);
                    viewHolderCls.user_rank_txt.setText("" + engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRanking());
                }


                // The regid is read once per bind; the click listener below captures it.
                SharedPreferences preferences = ObscuredSharedPreferences.getPrefs(getActivity().getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
                String regId = preferences.getString("regid", "");

                // Matches the current user by comparing the entry's regId, written as text, with
                // the stored regid, ignoring case.
                if (engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRegId().toString().equalsIgnoreCase(regId)) {
                    viewHolderCls.user_name.setTextColor(Color.RED);
                    viewHolderCls.user_points.setTextColor(Color.RED);
                    viewHolderCls.pts_txt.setTextColor(Color.RED);
                }

                try {
                    Glide.with(getActivity())
                            .load(ApplicationContext.BASE_URL + "/images/GAILCONNECT/" + engagementResPayLoad.getData().getUserLeaderBoard().get(position).getProfileImage())
                            .placeholder(R.drawable.dp_default)
                            .error(R.drawable.dp_default)
                            .override(45, 45)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL) // both image and resized image
                            .into(viewHolderCls.user_pro_img);
                }catch (Exception e){

                }
                // Opens the user's own profile when the regIds match, and otherwise the referral
                // profile for the entry's abuid.
                viewHolderCls.ll_user_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRegId() == Integer.parseInt(regId)) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                        } else {
                            Intent intent = new Intent(getActivity(), ReferralProfileActivity.class);
                            intent.putExtra("EXTRA_REFER_ID", engagementResPayLoad.getData().getUserLeaderBoard().get(position).getAbuid());
                            startActivity(intent);
                        }
                    }
                });

                viewHolderCls.user_name.setText(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getName() != null ? "" + engagementResPayLoad.getData().getUserLeaderBoard().get(position).getName() : "");
                viewHolderCls.user_points.setText(engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRewardPoints() != null ? "" + engagementResPayLoad.getData().getUserLeaderBoard().get(position).getRewardPoints() : "");
            }
        }

        @Override
        public int getItemCount() {
            // Fewer than three users are all shown. From three on, a user details section whose
            // regId is 0 shows the whole list with no cap, and any other case shows three rows.
            // With 8 users and regId 0, all 8 rows appear.
            if (engagementResPayLoad != null && engagementResPayLoad.getData() != null && engagementResPayLoad.getData().getUserLeaderBoard() != null && engagementResPayLoad.getData().getUserLeaderBoard().size() > 0) {

                if (engagementResPayLoad.getData().getUserLeaderBoard().size() < 3){
                    return engagementResPayLoad.getData().getUserLeaderBoard().size();
                }else if (engagementResPayLoad.getData().getUserLeaderBoard().size() >= 3 && engagementResPayLoad.getData().getUserDetails() != null && engagementResPayLoad.getData().getUserDetails().getRegId() == 0){
                    return engagementResPayLoad.getData().getUserLeaderBoard().size();
                }else {
                    return 3;
                }
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds one row: a medal image and a text field for the rank, plus the picture, name,
         * points and the tappable container.
         */
        public class ViewHolderCls extends RecyclerView.ViewHolder {

            protected ImageView user_rank;
            protected CircleImageView user_pro_img;
            protected TextView user_rank_txt;
            protected TextView user_name;
            protected TextView user_points;
            protected TextView pts_txt;
            protected LinearLayout ll_user_container;

            public ViewHolderCls(View itemView, int viewType) {
                super(itemView);

                user_rank = itemView.findViewById(R.id.user_rank);
                user_pro_img = itemView.findViewById(R.id.user_pro_img);
                user_rank_txt = itemView.findViewById(R.id.user_rank_txt);
                user_name = (TextView) itemView.findViewById(R.id.user_name);
                user_points = (TextView) itemView.findViewById(R.id.user_points);
                pts_txt = (TextView) itemView.findViewById(R.id.pts_txt);
                ll_user_container = itemView.findViewById(R.id.ll_user_container);
            }
        }
    }
}
