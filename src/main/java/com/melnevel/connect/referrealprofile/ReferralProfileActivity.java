/*
 * Shows one referral user's profile. On each resume it checks the network and, if connected, posts
 * the referral id and the inherited regId to the profile service, then fills in the avatar, name,
 * join month and a list of topics whose referral status is "approve" or absent. A background
 * thread reads the shared unread notification count every second and swaps the read and unread
 * icons on the UI thread until onDestroy interrupts it. A help overlay pages through two favourite
 * tutorial images, and the favourite button picks add or delete by comparing its current drawable.
 */
package com.melnevel.connect.referrealprofile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.favourites.AddFavReqPojo;
import com.melnevel.connect.home.HelpViewPager;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.LastChatUpdateService;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ReferralProfileActivity extends SuperCompatActivity  implements View.OnClickListener{
    private ImageView ivReferralProfile,readMsg,unreadMsg;
    private TextView referral_profile_name, joinDate, notification_unread_count,no_topics,menber_since;
    private RecyclerView mRecyclerView;
    private RestAPI restAPI;
    private Retrofit retrofit;
    private Toolbar toolbar;
    /**
     * Read from the EXTRA_REFER_ID extra; it stays null when the intent has no extras, and is then
     * sent as null in both the profile and the favourite requests.
     */
    private String referralId;
    private ImageView back_btn;
    private CirclePageIndicator circlePageIndicator;
    private ViewRefferProfileAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private  ProgressDialog pg_dialog;
    /**
     * Every topic from the last successful reply, before the approval filter is applied.
     */
    private ArrayList<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos>topicOutputPojoses;
    private FrameLayout notifFL,fl_overlay;
    private ViewPager viewPager;
    private ArrayList<Integer> images;
    private TextView close_tutorial_txt;
    private ImageView help_img,addOrDeleteFav;
    /**
     * Notification poller started in onCreate and interrupted in onDestroy.
     */
    private Thread background;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_sme);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            referralId = b.getString("EXTRA_REFER_ID");
            Log.v("LOG", "referralId>>>>" + referralId);
        }
        back_btn = (ImageView)findViewById(R.id.backButton);
        referral_profile_name = (TextView) findViewById(R.id.referral_profile_name);
        addOrDeleteFav = (ImageView)findViewById(R.id.add_or_delete);
        addOrDeleteFav.setOnClickListener(this);
        new LastChatUpdateService(getApplicationContext());
        allNotificationsServiceCount();
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        notifFL = (FrameLayout)findViewById(R.id.notifFL);
        notifFL.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rvTopicsAdapter);
        no_topics = (TextView)findViewById(R.id.txt_no_topics) ;
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager  = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        fl_overlay = (FrameLayout)findViewById(R.id.fl_overlay);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        close_tutorial_txt = (TextView)findViewById(R.id.close_tutorial_txt);
        close_tutorial_txt.setOnClickListener(this);
        help_img = (ImageView)findViewById(R.id.help_img);
        help_img.setOnClickListener(this);
        // The same two-image list feeds both this pager and the one rebuilt each time help is
        // opened in onClick.
        images = new ArrayList<Integer>();
        images.add(R.drawable.add_fav);
        images.add(R.drawable.del_fav);
        HelpViewPager helpViewPager = new HelpViewPager(this, images);
        viewPager.setAdapter(helpViewPager);
        circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
        ivReferralProfile =(ImageView) findViewById(R.id.ivReferralProfile);
        joinDate = (TextView)findViewById(R.id.joinDate);
        menber_since = (TextView)findViewById(R.id.menber_since);
        // Allows up to one minute to connect, 30 seconds between reads and 15 seconds between
        // writes before a call fails into onFailure.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // The Jackson converter means the @JsonProperty names on the payload classes decide the
        // JSON keys sent and read.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient)
                .build();
        restAPI = retrofit.create(RestAPI.class);
        // Update the unread notification count
        unreadMsg = (ImageView)findViewById(R.id.unreadMSg) ;
        readMsg = (ImageView)findViewById(R.id.readMsg) ;
        notification_unread_count = (TextView)findViewById(R.id.notification_unread_count);
        // Wakes every 1000 ms. When onDestroy interrupts it, sleep throws InterruptedException,
        // which leaves the loop, and the isInterrupted check stops it when the interrupt lands
        // between sleeps.
        background = new Thread() {
            public void run() {

                try {
                    while (!this.isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be touched on the main thread, so each tick posts the
                        // icon update there rather than changing views from this thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A count of 0 shows the read icon and clears the badge. Any other
                                // value, for example 3, shows the unread icon with the text "3".
                                if (ApplicationContext.unReadNotificationCount == 0) {
                                    readMsg.setVisibility(View.VISIBLE);
                                    unreadMsg.setVisibility(View.INVISIBLE);
                                    notification_unread_count.setText("");
                                } else {
                                    readMsg.setVisibility(View.INVISIBLE);
                                    unreadMsg.setVisibility(View.VISIBLE);
                                    notification_unread_count.setText(ApplicationContext.unReadNotificationCount+"");
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        background.start();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows a progress dialog, then sends the profile request asynchronously. Retrofit runs the
     * callback on the Android main thread, so it updates views directly.
     */
    private void referralProfileService(){
        try {
            pg_dialog = MyCustomProgressDialog.ctor(this);
            pg_dialog.show();
            ViewReferralUserProfileServiceRequestPayLoad referralUserProfileServiceRequestPayLoad = new ViewReferralUserProfileServiceRequestPayLoad(referralId,regId);
            Call<ViewReferralProfileServiceResponsePayLoad> caller = restAPI.getViewReferralProfile(referralUserProfileServiceRequestPayLoad);
            caller.enqueue(new Callback<ViewReferralProfileServiceResponsePayLoad>() {
                @Override
                public void onResponse(Call<ViewReferralProfileServiceResponsePayLoad> call, Response<ViewReferralProfileServiceResponsePayLoad> response) {
                    // These three codes each show a message. They are never 2xx, so the success
                    // branch below does not also run for them.
                    if(response.code()==404){
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404),"title",1000);
                    }
                    else if(response.code()==503){
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503),"title",1000);
                    }
                    else if(response.code()==408){
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408),"title",1000);
                    }
                    // Only a 2xx reply whose body statusCode is "200" (any case) fills the screen.
                    // Any other reply leaves the earlier content in place.
                    if(response.isSuccessful()){
                        ViewReferralProfileServiceResponsePayLoad viewReferralProfileServiceResponsePayLoad= response.body();
                        Log.v("Tag==>",(viewReferralProfileServiceResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) +"");
                        if(viewReferralProfileServiceResponsePayLoad.getStatusCode().equalsIgnoreCase("200")){
                            // The image path is the base URL plus a fixed folder plus the returned
                            // file name. Glide shows dp_default while loading and when the load
                            // fails.
                            Glide.with(ReferralProfileActivity.this)
                                    .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getProfileImage())
                                    .placeholder(R.drawable.dp_default)
                                    .error(R.drawable.dp_default)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                                    .into(ivReferralProfile);
                            // A favourite flag of "y" in any case shows the delete icon, and null
                            // or any other value shows add. onClick later reads this icon to
                            // choose between the add and delete requests.
                            if(response.body().getProfileRequestData().getfFavourite()!=null  && response.body().getProfileRequestData().getfFavourite().equalsIgnoreCase("y")){
                                    addOrDeleteFav.setImageResource(R.drawable.del_fav_30);
                            }
                            else{
                                addOrDeleteFav.setImageResource(R.drawable.add_fav_30);
                            }
                            referral_profile_name.setText(viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getName());
                            // Split on hyphens, the first part is the year and the second the
                            // month, so a second part of "03" parses to 3 and the label reads
                            // "MARCH" followed by that year.
                            String inputString= viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getRegisterDate();
                            if(inputString!=null &&inputString.length()>0){
                                String year = inputString.split("-")[0];
                                String month = inputString.split("-")[1];
                                int int_month = Integer.parseInt(month);
                                String month_name = getMonthName(int_month);
                                joinDate.setText(month_name+" "+year);
                                joinDate.setVisibility(View.VISIBLE);
                                menber_since.setVisibility(View.VISIBLE);
                            }
                            else{
                                // The text is set but the label is hidden along with the
                                // member-since label, so a null or empty date shows nothing.
                                joinDate.setText("UNABLE TO GET JOIN DATE");
                                joinDate.setVisibility(View.GONE);
                                menber_since.setVisibility(View.GONE);
                            }
                            // The loop below keeps topics whose status is "approve" in any case,
                            // plus any with no status. For statuses [approve, pending, null], the
                            // first and third are kept.
                            topicOutputPojoses = viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getProfileTopicDetails();
                            ArrayList<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos> approvedTopics = new ArrayList<>();
                            for (int i = 0; i < topicOutputPojoses.size(); i++) {
                                if(topicOutputPojoses.get(i).getReferalStatus()!=null){
                                    if(topicOutputPojoses.get(i).getReferalStatus().equalsIgnoreCase("approve")){
                                        approvedTopics.add(topicOutputPojoses.get(i));
                                    }
                                }
                                else{
                                    approvedTopics.add(topicOutputPojoses.get(i));
                                }
                            }
                            // Topic rendering using recyclerview
                            if(approvedTopics.size()>0){
                                // Only the filtered topics reach the adapter, together with the
                                // profile's call and chat availability, ids, name, image, phone,
                                // country code and the referral id.
                                mAdapter = new ViewRefferProfileAdapter(ReferralProfileActivity.this, viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getCallAvailability(), viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getChatAvailability(), approvedTopics,response.body().getProfileRequestData().getRegId(),response.body().getProfileRequestData().getName(),response.body().getProfileRequestData().getProfileImage(),viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getUserIdQB(),viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getPhoneNumber(),viewReferralProfileServiceResponsePayLoad.getProfileRequestData().getCountryCode(),referralId);
                                mRecyclerView.setAdapter(mAdapter);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                no_topics.setVisibility(View.GONE);
                            }
                            else{
                                // With no approved topics, the list is hidden and the no-topics
                                // message is shown instead.
                                mRecyclerView.setVisibility(View.GONE);
                                no_topics.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    // Runs for every HTTP reply, success or not, so the progress dialog always
                    // closes once the server answers.
                    if(pg_dialog!=null){

                        pg_dialog.dismiss();
                    }
                }
                @Override
                public void onFailure(Call<ViewReferralProfileServiceResponsePayLoad> call, Throwable t) {
                    // A network or parsing failure only closes the progress dialog and shows no
                    // message.
                    if(pg_dialog!=null){

                        pg_dialog.dismiss();
                    }
                }
            });
        }catch(Exception e){
            Log.v("TAG",""+e);
        }
    }
    /**
     * Runs on first show and on every return to the screen. Each run either refetches the profile
     * behind a progress dialog or shows the no-network message.
     */
    protected void onResume(){
        super.onResume();
        if(checkInternet()){
            referralProfileService();
        }
        else{
            DialogClass.createDAlertDialog(this,getResources().getString(R.string.no_network),"tst",100);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        // Stopping the poller here keeps it from posting more updates to views of a destroyed
        // activity.
        if (background != null) {
            background.interrupt();
        }
        super.onDestroy();
    }
    public void onClick(View view) {
        switch(view.getId()){
            //Close help option
            case R.id.close_tutorial_txt:
                // Closing help only hides the overlay; the pager keeps its page until help is
                // opened again.
                fl_overlay.setVisibility(View.GONE);
                break;
            case R.id.help_img:
                hideKeyboard();
                // A fresh adapter and a reset to page 0 make the tutorial always restart at the
                // first image.
                HelpViewPager helpViewPager = new HelpViewPager(ReferralProfileActivity.this, images);
                viewPager.setAdapter(helpViewPager);
                viewPager.setCurrentItem(0);
                fl_overlay.setVisibility(View.VISIBLE);

                break;
            case R.id.notifFL:


                // Opens the notification list; this screen stays on the back stack underneath it.
                Intent i = new Intent(ReferralProfileActivity.this, NotificationActivity.class);

                startActivity(i);

                break;
            case R.id.add_or_delete:
                // Matching constant states mean the add icon is showing, so the user is not yet a
                // favourite and "add" is sent; otherwise "del" is sent. The icon and message
                // change at once, without waiting for the request's result.
                if (addOrDeleteFav.getDrawable().getConstantState()== getResources().getDrawable(R.drawable.add_fav_30).getConstantState()) {
                    addOrDeleteFavourite(prepareReq(),"add");
                    addOrDeleteFav.setImageResource(R.drawable.del_fav_30);
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.fav_added),"title",1000);
                }
                else{
                    addOrDeleteFavourite(prepareReq(),"del");
                    addOrDeleteFav.setImageResource(R.drawable.add_fav_30);
                    DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.fav_remove),"title",1000);
                }
                break;
            default:
        }
    }

    // Prepare request payload
    private ArrayList<AddFavReqPojo> prepareReq(){
        // Builds a one-element list pairing the inherited regId with referralId as the abuId; the
        // favourite call takes a list but receives just one entry here.
        ArrayList<AddFavReqPojo> arrayList = new ArrayList<>();
        AddFavReqPojo addFavReqPojo = new AddFavReqPojo();
        addFavReqPojo.setRegId(regId);
        addFavReqPojo.setAbuId(referralId);
        arrayList.add(addFavReqPojo);
        return arrayList;
    }

    /**
     * Maps 1 to 12 to upper-case English month names. Any other number, such as 0 or 13, gives an
     * empty string, so the join label would show a leading space and then the year.
     */
    public static String getMonthName(int monthNumber) {
        String month = "";
        switch(monthNumber) {
            case 1: month = "JANUARY";
                break;
            case 2: month = "FEBRUARY";
                break;
            case 3: month = "MARCH";
                break;
            case 4: month = "APRIL";
                break;
            case 5: month = "MAY";
                break;
            case 6: month = "JUNE";
                break;
            case 7: month = "JULY";
                break;
            case 8: month = "AUGUST";
                break;
            case 9: month = "SEPTEMBER";
                break;
            case 10: month = "OCTOBER";
                break;
            case 11: month = "NOVEMBER";
                break;
            case 12: month = "DECEMBER";
                break;
            default:month = "";

        }
        return month;
    }
}
