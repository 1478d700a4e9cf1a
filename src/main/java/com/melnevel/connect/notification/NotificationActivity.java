/*
 * Shows the stored user's referral and certificate notifications and lets the user approve or deny
 * each one, or change a channel follow status. onCreate sends the user to the splash screen when
 * no stored user exists. Otherwise it builds a Retrofit client and starts two requests: an
 * inherited count refresh and the referral list. On a "200" status the referral callback saves its
 * payload and target views in fields, then requests certificate notifications. Only that second
 * callback chooses between a single list and a tabbed pager. Approve, deny and follow actions post
 * to the server and, on success, rerun the whole list chain.
 */
package com.melnevel.connect.notification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.R;
import com.melnevel.connect.SplashActivty;
import com.melnevel.connect.certificate.AllCertificateNotifyReqPojo;
import com.melnevel.connect.certificate.AllCertificateNotifyRespPojo;
import com.melnevel.connect.certificate.DenyOrApproveCertificateReqPojo;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.ApplicationContext;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.melnevel.connect.world.channelsdetails.pojos.FollowRespPojo;
import com.melnevel.connect.world.channelsdetails.pojos.UpdateFollowStatusReqPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * checkInternet, setBottomNavigationView, allNotificationsServiceCount and
 * loginStatusCheckingService are called below but not declared here, so they come from the
 * SuperCompatActivity hierarchy.
 */
public class NotificationActivity extends SuperCompatActivity {
    private static String LOG_TAG = "Notification RecyclerViewActivity";
    private Retrofit retrofit;
    private RestAPI restAPI;
    private RecyclerView mRecyclerView;
    /**
     * isNotificationsAvailable replaces this each time the referral list has items. The referral
     * approve/deny callback calls notifyDataSetChanged on it, so a referral list must have been
     * rendered before such an action completes.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Assigned only when isCertificateNotificationAvailable gets a non-null RecyclerView and a
     * non-empty list. The certificate approve/deny callback refreshes it.
     */
    private RecyclerView.Adapter mAdapterCert;


    private RecyclerView.LayoutManager mLayoutManager;

    private String notificationId;
    private ObscuredSharedPreferences osp;
    private String regId;
    private TextView no_notifications;
    private ProgressDialog progressDialog;
    private ProgressDialog progressDialog1;
    private NotificationAdapter notificationAdapter;
    private CoordinatorLayout linearLayoutContentFrame;
    /**
     * Stays at the "dont" value unless getIntentData reads an extra. When extras exist but lack
     * the key, the value becomes "openFirstNotification".
     */
    private String openFirstNotification = "dontOpenFirstNotification";
    /**
     * Last referral list body. The certificate callback reads it through isNotificationsAvailable,
     * so allNotificationsService must fill it before certificateNotificationService answers.
     */
    AllNotificationsResponsePayLoad responsePayLoad;
    /**
     * Last certificate response body. Retrofit gives a null body for non-2xx responses, and
     * isCertificateNotificationAvailable treats null as "no certificates".
     */
    AllCertificateNotifyRespPojo allCertResponsePayLoad;
    ViewPager notification_pager;
    TabLayout tl_notification;
    LinearLayout view_pager_ll,recycler_ll;
    /**
     * Set only inside the approve/deny callbacks. The two denyOrApprove methods return it right
     * after queuing, so the returned value reflects an earlier response, or false before any.
     */
    boolean denyOrApproveStatus;
    /**
     * Guards the pager so it is built and linked to the tabs once. Later refreshes after approve,
     * deny or follow only toggle container visibility.
     */
    boolean isViewPagerSet=false;
    /**
     * These two fields are captured from allNotificationsService's arguments so the later
     * certificate callback can render the referral list into the same views.
     */
    RecyclerView dynamicAllNotifyRecyclerView;
    TextView dynamicNodataTv;
    /**
     * Used only by updateFollowStatusService through getProgress and dismissProgress. The other
     * requests check progressDialog instead.
     */
    private ProgressDialog pg_dialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a stored user the screen cannot build its requests, so it hands off to the
        // splash screen and skips the walkthrough there.
        if (!SharedPreferencesUtil.hasQbUser()) {
            Intent intent=new Intent(NotificationActivity.this,SplashActivty.class);
            intent.putExtra("skipWalkthrough","skipWalkthrough");
            // CLEAR_TOP removes activities above an existing splash instance, so Back does not
            // return into this unusable screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Returning here matters: the layout is never inflated, so every findViewById below
            // would yield null.
            return;
        }
        setContentView(R.layout.notification_screen);

        // setStatusBarColor exists only from API 21, hence the version check. The draw flag is
        // required for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        // -1 marks that no drawer/menu item is selected while this screen is shown.
        ApplicationContext.selectedMenuItem=-1;
        getIntentData();
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        setBottomNavigationView(this,"notification");

        notification_pager=(ViewPager)findViewById(R.id.notification_pager);
        tl_notification=(TabLayout)findViewById(R.id.tl_notification);

        // Tab taps move the pager. tl_notification.setupWithViewPager later also links the two, so
        // this listener duplicates that direction of sync.
        tl_notification.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                notification_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rvNotification);
        // Fixed size lets RecyclerView skip a full relayout when item contents change but the
        // view's own size does not.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The "regid" entry in these obscured preferences is the user id sent with every request
        // on this screen.
        osp = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);

        no_notifications = (TextView) findViewById(R.id.no_notifications);
        view_pager_ll=(LinearLayout)findViewById(R.id.view_pager_ll);
        recycler_ll=(LinearLayout)findViewById(R.id.recycler_ll);

        // Connect may wait up to one minute, reads 30 seconds and writes 15 seconds. A timed-out
        // call reaches the callback's onFailure.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15,TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(com.melnevel.connect.utils.ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient)
                .build();
        // Each request method below uses this single RestAPI proxy, so it must be created before
        // any of them runs.
        restAPI = retrofit.create(RestAPI.class);

        // The count refresh and the list request are queued back to back and answer independently.
        // Only the list request leads on to the certificate request.
        if (checkInternet()) {
            allNotificationsServiceCount();
            allNotificationsService(mRecyclerView, no_notifications);
        } else {
            // Offline, nothing is requested, so both containers stay as the layout defines them.
            DialogClass.createDAlertDialog(NotificationActivity.this,getResources().getString(R.string.no_network),"tst",100);
        }
    }

    /**
     * Reads an optional flag from the launching intent. getExtras() is null when none were sent;
     * the resulting NullPointerException is caught and the default is restored.
     */
    private void getIntentData() {
        try {

            // The second argument applies only when extras exist but lack this key.
            openFirstNotification = getIntent().getExtras().getString("openFirstNotification", "openFirstNotification");

        } catch (NullPointerException e) {
            openFirstNotification = "dontOpenFirstNotification";
        } catch (Exception e) {
            openFirstNotification = "dontOpenFirstNotification";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Holds pages and titles in two parallel lists. addFrag keeps their indexes aligned, so
     * position N gives both the fragment and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Pages must be added before the adapter is set on the pager. getCount reads the list size
         * when the adapter is attached.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout.setupWithViewPager calls this to label each tab.
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Requires allCertResponsePayLoad to be non-null. The only callers run after
     * isCertificateNotificationAvailable returned true, which implies that.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The referral page is always position 0. The certificate page is added at position 1 only
        // when certificates exist; with a single page the tab strip is hidden.
        if(allCertResponsePayLoad.getData().size()>0) {
            tl_notification.setVisibility(View.VISIBLE);
            adapter.addFrag(new ReferralNotificationFrag(), getResources().getString(R.string.notification));
            adapter.addFrag(new CertificateNotificationFrag(), getResources().getString(R.string.certificates));
        }else{
            tl_notification.setVisibility(View.GONE);
            adapter.addFrag(new ReferralNotificationFrag(), getResources().getString(R.string.notification));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Marks one notification read on the server. On a "200" reply it reruns the inherited count
     * refresh so badge totals update; the list itself is not reloaded.
     */
    public void readNotificationService(int notifyId,String requestType) {
        try {
            ReadNotificationRequestPayLoad requestPayLoad = new ReadNotificationRequestPayLoad(notifyId);
            Call<ReadNotificationResponsePayLoad> readNotificationresponsePayLoadCall;
            // Any value other than "cert" selects the referral endpoint. A null requestType throws
            // here, the catch swallows it, and no request is sent.
            if(requestType.equals("cert")) {
                readNotificationresponsePayLoadCall = restAPI.readCertNotificationResponsePayLoadCall(requestPayLoad);
            }else{
                readNotificationresponsePayLoadCall = restAPI.getreadNotificationResponsePayLoadCall(requestPayLoad);
            }
                    readNotificationresponsePayLoadCall.enqueue(new retrofit2.Callback<ReadNotificationResponsePayLoad>() {
                @Override
                public void onResponse(Call<ReadNotificationResponsePayLoad> call, Response<ReadNotificationResponsePayLoad> response) {
                    // 404, 503 and 408 show a dialog. None of these is 2xx, so the isSuccessful
                    // block below is then skipped.
                    if(response.code()==404)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    }else if(response.code()==503)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }
                    else if(response.code()==408)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }
                    if (response.isSuccessful()) {
                        ReadNotificationResponsePayLoad readNotificationResponsePayLoad = response.body();
                        // The body's status code is a string here, compared ignoring case. The
                        // certificate response instead uses an int.
                        if (readNotificationResponsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            allNotificationsServiceCount();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ReadNotificationResponsePayLoad> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * First step of the list chain. It reads regId into the field, which onResume and
     * denyOrApproveReferralService also use.
     */
    public void allNotificationsService(RecyclerView mRecyclerView,final TextView no_notifications) {
        try {
            // An empty default still sends a request. Only the later certificate call fails on an
            // empty id, inside Integer.parseInt.
            regId = osp.getString("regid", "");
            AllNotificationsRequestPayLoad allNotificationsRequestPayLoad = new AllNotificationsRequestPayLoad(regId);
            Call<AllNotificationsResponsePayLoad> getallNotificationsResponsePayLoadCall = restAPI.getallNotificationsResponsePayLoadCall(allNotificationsRequestPayLoad);
            getallNotificationsResponsePayLoadCall.enqueue(new retrofit2.Callback<AllNotificationsResponsePayLoad>() {
                @Override
                public void onResponse(Call<AllNotificationsResponsePayLoad> call, Response<AllNotificationsResponsePayLoad> response) {
                    if(response.code()==404)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    }else if(response.code()==503)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }
                    else if(response.code()==408)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }
                    if (response.isSuccessful()) {
                        responsePayLoad = response.body();
                        // Saved before the status check so the certificate callback can reach the
                        // views even though it receives null arguments.
                        dynamicAllNotifyRecyclerView=mRecyclerView;
                        dynamicNodataTv=no_notifications;
                        if (responsePayLoad.getStatusCode().equalsIgnoreCase("200")) {
                               // Passing nulls makes isCertificateNotificationAvailable skip
                               // rendering and return true whenever the certificate status is 200.
                               // The pager then opens, and the certificate fragment presumably
                               // renders its own list.
                               certificateNotificationService(null,null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllNotificationsResponsePayLoad> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Posts the decision for one referral, then updates the tapped row in place and reloads. The
     * boolean returned is the field's value when the call is queued, not this request's outcome.
     */
    protected boolean denyOrApproveReferralService(final String status,String notifyId, String refId, String facultyOrStudent,final LinearLayout llApproveDeny,
                                                   final int expandedPosition, final ArrayList<AllNotificationsResponsePayLoad.DataDetails> mDataset) {
        try {

            // regId comes from the field set by allNotificationsService, so the list must have
            // loaded once before this is used.
            DenyorApproveReferralRequestPayLoad requestPayLoad = new DenyorApproveReferralRequestPayLoad(regId, refId,status,notifyId,facultyOrStudent);
            Call<DenyorApproveReferralResponsePayLoad> respPayLoadCall = restAPI.getDenyorApproveReferralResponsePayLoadCall(requestPayLoad);
            respPayLoadCall.enqueue(new retrofit2.Callback<DenyorApproveReferralResponsePayLoad>() {
                @Override
                public void onResponse(Call<DenyorApproveReferralResponsePayLoad> call, Response<DenyorApproveReferralResponsePayLoad> response) {
                    if(response.code()==404)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    }else if(response.code()==503)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }
                    else if(response.code()==408)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }
                    if (response.isSuccessful()) {
                        DenyorApproveReferralResponsePayLoad respPayLoad = response.body();
                        if (respPayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            // Notified before the row's status is changed below. The later reload
                            // in allNotificationsService rebuilds mAdapter anyway.
                            mAdapter.notifyDataSetChanged();
                            denyOrApproveStatus=true;
                            if (status.equalsIgnoreCase("approve")) {
                                llApproveDeny.setVisibility(View.GONE);
                                // Any status other than "approve", ignoring case, is recorded as
                                // "deny" in the row.
                                mDataset.get(expandedPosition).setReferalStatus("approve");
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.topic_approve), Toast.LENGTH_SHORT).show();
                            } else {
                                llApproveDeny.setVisibility(View.GONE);
                                mDataset.get(expandedPosition).setReferalStatus("deny");
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.topic_deny), Toast.LENGTH_SHORT).show();
                            }
                            // Reloads referrals and, through that chain, certificates, so both the
                            // list and the pager containers reflect the new state.
                            allNotificationsService(mRecyclerView,no_notifications);
                        } else {
                            denyOrApproveStatus=false;
                            Toast.makeText(getApplicationContext(), "" + respPayLoad.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DenyorApproveReferralResponsePayLoad> call, Throwable t) {
                    denyOrApproveStatus=false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {

        }
        // Typically false on the first call, since the callback has not yet run.
        return denyOrApproveStatus;
    }
    /**
     * Certificate counterpart of denyOrApproveReferralService, with the same response type and
     * reload path. The request carries the notification id, the user-certificate id and the
     * status.
     */
    protected boolean denyOrApproveCertificateService(final String status,String certNotifyId, String usrTopicCerId, String comment,final LinearLayout llCertApproveDeny,
                                                   final int expandedPosition, final ArrayList<AllCertificateNotifyRespPojo.Datum> mDataset) {
        try {

            DenyOrApproveCertificateReqPojo requestPayLoad = new DenyOrApproveCertificateReqPojo();
            requestPayLoad.setCertificateNotificationId(certNotifyId);
            requestPayLoad.setUserTopicCertificateId(usrTopicCerId);
            requestPayLoad.setCertificateStatus(status);

            // The reply parses into the referral response class; only its status code and message
            // are read.
            Call<DenyorApproveReferralResponsePayLoad> respPayLoadCall = restAPI.denyOrApproveCertService(requestPayLoad);
            respPayLoadCall.enqueue(new retrofit2.Callback<DenyorApproveReferralResponsePayLoad>() {
                @Override
                public void onResponse(Call<DenyorApproveReferralResponsePayLoad> call, Response<DenyorApproveReferralResponsePayLoad> response) {
                    if(response.code()==404)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    }else if(response.code()==503)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }
                    else if(response.code()==408)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }
                    if (response.isSuccessful()) {
                        DenyorApproveReferralResponsePayLoad respPayLoad = response.body();
                        if (respPayLoad.getStatusCode().equalsIgnoreCase("200")) {
                            mAdapterCert.notifyDataSetChanged();
                            denyOrApproveStatus=true;
                            if (status.equalsIgnoreCase("approve")) {
                                llCertApproveDeny.setVisibility(View.GONE);
                                // expandedPosition must index the same list that
                                // CertificateNotifyAdapter shows. After the sort in
                                // isCertificateNotificationAvailable, that is the sorted order.
                                mDataset.get(expandedPosition).setCertificateStatus("approve");
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.certificate_approve), Toast.LENGTH_SHORT).show();
                            } else {
                                llCertApproveDeny.setVisibility(View.GONE);
                                mDataset.get(expandedPosition).setCertificateStatus("deny");
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.certificate_deny), Toast.LENGTH_SHORT).show();
                            }
                            allNotificationsService(mRecyclerView,no_notifications);
                        } else {
                            denyOrApproveStatus=false;
                            Toast.makeText(getApplicationContext(), "" + respPayLoad.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DenyorApproveReferralResponsePayLoad> call, Throwable t) {
                    denyOrApproveStatus=false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {

        }
        return denyOrApproveStatus;
    }

    /**
     * Second step of the list chain. Its callback combines referral and certificate results and
     * chooses the layout. Non-null arguments also render the certificate list into them.
     */
    public void certificateNotificationService(RecyclerView certificateNotificationRV,TextView certNoNotificationTV) {
        try {
            regId = osp.getString("regid", "");
            AllCertificateNotifyReqPojo allCertificateNotifyReqPojo = new AllCertificateNotifyReqPojo();
            // The id is sent as an int. An empty or non-numeric regId throws NumberFormatException
            // here, the catch swallows it, and the screen keeps its current layout.
            allCertificateNotifyReqPojo.setRegId(Integer.parseInt(regId.trim()));
            Call<AllCertificateNotifyRespPojo> allCertNotifyRespCall = restAPI.getAllCertificatesNotificationService(allCertificateNotifyReqPojo);
            allCertNotifyRespCall.enqueue(new retrofit2.Callback<AllCertificateNotifyRespPojo>() {
                @Override
                public void onResponse(Call<AllCertificateNotifyRespPojo> call, Response<AllCertificateNotifyRespPojo> response) {

                    if(response.code()==404)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    }
                    else if(response.code()==503)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }
                    else if(response.code()==408)
                    {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }

                    if (response.isSuccessful())
                    {
                        allCertResponsePayLoad = response.body();
                        // Referral rendering happens here, not in allNotificationsService, so both
                        // lists are evaluated in the same pass.
                        boolean isReferralNotificationAvailable = isNotificationsAvailable(dynamicAllNotifyRecyclerView, dynamicNodataTv);
                        boolean isCertificateNotificationAvailable = isCertificateNotificationAvailable(certificateNotificationRV, certNoNotificationTV);
                        // This reduces to "certificates available" alone. With certificates the
                        // pager is shown whatever the referral result.
                        if ((isReferralNotificationAvailable && isCertificateNotificationAvailable) || (!isReferralNotificationAvailable && isCertificateNotificationAvailable)) {
                            view_pager_ll.setVisibility(View.VISIBLE);
                            recycler_ll.setVisibility(View.GONE);
                            // The first tab choice happens only once. A notificationType of "1" or
                            // empty opens the referral tab; any other value opens index 1.
                            if (!isViewPagerSet) {
                                setupViewPager(notification_pager);
                                tl_notification.setupWithViewPager(notification_pager);
                                if (com.melnevel.connect.utils.ApplicationContext.notificationType.equals("1") || com.melnevel.connect.utils.ApplicationContext.notificationType.equals("")) {
                                    notification_pager.setCurrentItem(0);
                                } else {
                                    notification_pager.setCurrentItem(1);
                                }
                                isViewPagerSet = true;
                            }

                        } else if ((isReferralNotificationAvailable && !isCertificateNotificationAvailable) || (!isReferralNotificationAvailable && !isCertificateNotificationAvailable)) {
                            view_pager_ll.setVisibility(View.GONE);
                            recycler_ll.setVisibility(View.VISIBLE);
                        }
                        // With both lists empty, the no-data text is shown and the activity's own
                        // RecyclerView is hidden.
                        if (!isReferralNotificationAvailable && !isCertificateNotificationAvailable) {
                            dynamicNodataTv.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }else{
                        allCertResponsePayLoad = response.body();
                        boolean isReferralNotificationAvailable = isNotificationsAvailable(dynamicAllNotifyRecyclerView, dynamicNodataTv);
                        boolean isCertificateNotificationAvailable = isCertificateNotificationAvailable(certificateNotificationRV, certNoNotificationTV);
                        if ((isReferralNotificationAvailable && isCertificateNotificationAvailable) || (!isReferralNotificationAvailable && isCertificateNotificationAvailable)) {
                            view_pager_ll.setVisibility(View.VISIBLE);
                            recycler_ll.setVisibility(View.GONE);
                            if (!isViewPagerSet) {
                                setupViewPager(notification_pager);
                                tl_notification.setupWithViewPager(notification_pager);
                                if (com.melnevel.connect.utils.ApplicationContext.notificationType.equals("1") || com.melnevel.connect.utils.ApplicationContext.notificationType.equals("")) {
                                    notification_pager.setCurrentItem(0);
                                } else {
                                    notification_pager.setCurrentItem(1);
                                }
                                isViewPagerSet = true;
                            }

                        } else if ((isReferralNotificationAvailable && !isCertificateNotificationAvailable) || (!isReferralNotificationAvailable && !isCertificateNotificationAvailable)) {
                            view_pager_ll.setVisibility(View.GONE);
                            recycler_ll.setVisibility(View.VISIBLE);
                        }
                        if (!isReferralNotificationAvailable && !isCertificateNotificationAvailable) {
                            dynamicNodataTv.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllCertificateNotifyRespPojo> call, Throwable t) {
                    // On network failure the referral list is still rendered from the saved
                    // payload. The pager is hidden only if it was never built, so an earlier
                    // tabbed view stays.
                    isNotificationsAvailable(dynamicAllNotifyRecyclerView, dynamicNodataTv);
                    if (!isViewPagerSet) {
                        view_pager_ll.setVisibility(View.GONE);
                        recycler_ll.setVisibility(View.VISIBLE);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }catch (Exception ex){

        }
    }

    @Override
    protected void onResume() {
        ApplicationContext.selectedMenuItem=-1;
        // regId is set synchronously in allNotificationsService, so after onCreate's first load
        // this check passes when an id is stored.
        if (regId != null && regId.length() > 0)
            loginStatusCheckingService();
        super.onResume();

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Renders the saved referral payload into the given views. It returns true when there are
     * items and false otherwise. responsePayLoad must be non-null.
     */
    private boolean isNotificationsAvailable(final RecyclerView mRecyclerView, final TextView no_notifications) {
        if (responsePayLoad.getDataDetailses().size() > 0) {
            no_notifications.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            ArrayList<AllNotificationsResponsePayLoad.DataDetails> dataDetailses = responsePayLoad.getDataDetailses();
            // newest first
            Collections.sort(dataDetailses, new Comparator<AllNotificationsResponsePayLoad.DataDetails>() {
                // Entries with a null timestamp sort first. Otherwise, for o1="100" and o2="200",
                // 200.compareTo(100)=1 puts o1 after o2.
                @Override
                public int compare(AllNotificationsResponsePayLoad.DataDetails o1, AllNotificationsResponsePayLoad.DataDetails o2) {
                    if(o1.getMsg_timestamp()==null)
                        return o2.getMsg_timestamp()==null ? 0 : -1;
                    if(o2.getMsg_timestamp()==null)
                        return 1;
                    Long filteredDate = null;
                    Long previousElement = null;
                    try {
                        // Timestamps are parsed as longs. An unparseable one is treated like a
                        // null and sorts first.
                        filteredDate = Long.parseLong(o1.getMsg_timestamp());
                    }catch (Exception ex){ex.printStackTrace();}
                    try {
                        previousElement = Long.parseLong(o2.getMsg_timestamp());
                    }catch (Exception ex){ex.printStackTrace();}
                    if(filteredDate==null)
                        return previousElement==null ? 0 : -1;
                    if(previousElement==null)
                        return 1;
                    return previousElement.compareTo(filteredDate);
                }
            });


            // A new adapter over the sorted list replaces any earlier one, so mAdapter always
            // matches the latest response.
            mAdapter = new NotificationAdapter(this, dataDetailses);
            mRecyclerView.setAdapter(mAdapter);
            return true;
        }else{
            // Falls back to the activity's own no-data view when the caller passed null.
            if(no_notifications==null){
                this.no_notifications.setVisibility(View.VISIBLE);
            }else{
                no_notifications.setVisibility(View.VISIBLE);
            }

            mRecyclerView.setVisibility(View.GONE);
            return false;
        }
    }
    private boolean isCertificateNotificationAvailable(final RecyclerView mRecyclerView, final TextView no_notifications) {
        // Anything but a non-null body with int status 200 counts as "no certificates", whatever
        // the list holds.
        if (allCertResponsePayLoad!=null&&allCertResponsePayLoad.getStatusCode()==200) {
            // A null view means the caller only wants availability. It returns true for a 200
            // status even with an empty list, and setupViewPager then adds just one page.
            if(mRecyclerView!=null) {
                if (allCertResponsePayLoad.getData().size() > 0) {
                    no_notifications.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    ArrayList<AllCertificateNotifyRespPojo.Datum> certificateNotifyList = allCertResponsePayLoad.getData();

                    // Entries are parsed to minutes. For example, "2020-01-02 10:30" sorts before
                    // "2020-01-01 09:00".
                    final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // newest first
                    Collections.sort(certificateNotifyList, new Comparator<AllCertificateNotifyRespPojo.Datum>() {
                        @Override
                        public int compare(AllCertificateNotifyRespPojo.Datum o1, AllCertificateNotifyRespPojo.Datum o2) {
                            // Null or unparseable dates sort first, the same as in the referral
                            // comparator.
                            if (o1.getStatusDateTime() == null)
                                return o2.getStatusDateTime() == null ? 0 : -1;
                            if (o2.getStatusDateTime() == null)
                                return 1;
                            Long previousElement = null;
                            Long filteredDate = null;
                            try {
                                Date  date1 = formatter.parse(o1.getStatusDateTime());
                                previousElement = date1.getTime();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                Date  date2   =  formatter.parse(o2.getStatusDateTime());
                                filteredDate = date2.getTime();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (previousElement == null)
                                return filteredDate == null ? 0 : -1;
                            if (filteredDate == null)
                                return 1;
                            // o2's time compared with o1's gives descending order.
                            return filteredDate.compareTo(previousElement);
                        }
                    });


                    // The adapter gets the sorted list, so row positions used by
                    // denyOrApproveCertificateService follow the sorted order.
                    mAdapterCert = new CertificateNotifyAdapter(this, certificateNotifyList);
                    mRecyclerView.setAdapter(mAdapterCert);
                    return true;
                } else {
                    no_notifications.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    return false;
                }
            }else{
                return true;
            }
        }else{
            return false;
        }
    }
    /**
     * Sends "Y" when status equals the localized approve string, ignoring case, and "N" otherwise.
     * On an int 200 reply it reloads the list chain.
     */
    public void updateFollowStatusService(final String status, String regId, String channelId) {
        try {
            // The spinner is shown before building the request, and it is dismissed in both
            // callbacks.
            getProgress();
            UpdateFollowStatusReqPojo pojo=new UpdateFollowStatusReqPojo();
            pojo.setRegId(regId);
            pojo.setChannelId(channelId);
            if (status.equalsIgnoreCase(getResources().getString(R.string.approve))) {
                pojo.setFollow("Y");
            } else {
                pojo.setFollow("N");
            }
            restAPI.updateFollowStatusService(pojo).enqueue(new retrofit2.Callback<FollowRespPojo>() {
                @Override
                public void onResponse(Call<FollowRespPojo> call, Response<FollowRespPojo> response) {
                     // Dismissed before the success check, so non-2xx replies also clear the
                     // spinner.
                     dismissProgress();
                    if (response.isSuccessful()) {
                        FollowRespPojo followRespPojo = response.body();
                        if (followRespPojo.getStatusCode()==200) {

                            allNotificationsService(mRecyclerView,no_notifications);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FollowRespPojo> call, Throwable t) {
                     dismissProgress();
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while building or queuing reach here. Network errors arrive
            // in onFailure instead.
            Log.v("TAG", "error>>" + ex.getMessage());
            DialogClass.createDAlertDialog(NotificationActivity.this,getResources().getString(R.string.server_not_responding),"tst",100);
        }
    }
    /**
     * Creates the dialog on first use and reuses it. It is shown only if not already visible, so
     * repeated calls do not stack dialogs.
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
     * Safe to call before getProgress ever ran, because of the null check.
     */
    private void dismissProgress() {
        if (pg_dialog != null) {
            pg_dialog.dismiss();
        }
    }
}
