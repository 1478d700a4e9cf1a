package com.melnevel.connect.favourites;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.home.HelpViewPager;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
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

/**
 * Lists the user's favourites and offers a help overlay and a notification shortcut with an unread
 * badge.
 */
public class FavouriteActivity extends SuperCompatActivity implements View.OnClickListener{

    private FrameLayout notifFL;
    private CoordinatorLayout linearLayoutContentFrame;
    private Toolbar toolbar;
    private MyCustomProgressDialog pg_dialog;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerFavourites;
    FavoritesAdapter favoritesAdapter;
    private FrameLayout fl_overlay;
    private ImageView unreadMsg, readMsg;
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private ArrayList<Integer> images;
    private ImageView help_img;
    private TextView tv_no_data;
    private LinearLayout ll_datafount;
    private TextView close_tutorial_txt;
    private ImageView notification_image;
    private TextView notification_unread_count;
    private Thread thread;


    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        if (Build.VERSION.SDK_INT >= 21) {
            Window winApp = getWindow();
            winApp.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            winApp.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        initUIFiels();
        // onResume always follows onCreate, so on first start the list is fetched twice, each time
        // with its own progress dialog.
        favouritesService();



    }

    private void initUIFiels() {
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        notifFL = (FrameLayout) findViewById(R.id.notifFL);
        notifFL.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        fl_overlay = (FrameLayout) findViewById(R.id.fl_overlay);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        close_tutorial_txt = (TextView) findViewById(R.id.close_tutorial_txt);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        close_tutorial_txt.setOnClickListener(this);
        help_img = (ImageView) findViewById(R.id.help_img);
        ll_datafount = (LinearLayout) findViewById(R.id.ll_datafount);
        help_img.setOnClickListener(this);
        ImageView backpress = (ImageView) findViewById(R.id.img_back);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        images = new ArrayList<>();
        images.add(R.drawable.del_fav2);

        viewPager.setAdapter(new HelpViewPager(FavouriteActivity.this, images));
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
        recyclerFavourites = (RecyclerView) findViewById(R.id.rv_favourites);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerFavourites.setLayoutManager(mLayoutManager);
        recyclerFavourites.setItemAnimator(new DefaultItemAnimator());
        unreadMsg = (ImageView) findViewById(R.id.unreadMSg);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        notification_unread_count = (TextView) findViewById(R.id.notification_unread_count);
        // Polls the shared unread count once a second and redraws the badge on the UI thread,
        // because views may only be touched there. The loop ends only when the thread is
        // interrupted.
        thread = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                if (ApplicationContext.unReadNotificationCount == 0) {
                                    readMsg.setVisibility(View.VISIBLE);
                                    unreadMsg.setVisibility(View.INVISIBLE);
                                    notification_unread_count.setText("");
                                } else {
                                    readMsg.setVisibility(View.INVISIBLE);
                                    unreadMsg.setVisibility(View.VISIBLE);
                                    notification_unread_count.setText(ApplicationContext.unReadNotificationCount + "");
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login status check runs only when an inherited registration id is present.
        if (regId != null && regId.length() > 0) {
            loginStatusCheckingService();
        }
        favouritesService();
        // The selected menu item is set to 1 on both resume and pause.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 1;
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

      }

    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }
    @Override
    protected void onPause () {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 1;
        super.onPause();

    }
    @Override
    protected void onDestroy () {
        if (thread != null) thread.interrupt();
        super.onDestroy();
    }
    private void getProgress () {
        if (pg_dialog == null) pg_dialog = MyCustomProgressDialog.ctor(this);
        if (!pg_dialog.isShowing()) pg_dialog.show();
    }

    private void dismissProgress () {
        if (pg_dialog != null) pg_dialog.dismiss();
    }
/*Service call for details of my favorites*/
    private void  favouritesService(){
        // A new progress dialog is made for each call, separate from pg_dialog. It is dismissed on
        // response, on failure and on a setup exception.
        final MyCustomProgressDialog progressDialog = MyCustomProgressDialog.ctor(FavouriteActivity.this);
        try {
            progressDialog.show();
            ObscuredSharedPreferences loginPrefs = ObscuredSharedPreferences.getPrefs(getApplicationContext(), "LogInData", Context.MODE_PRIVATE);
            // Connect and read time out after 30 seconds, and writes after 15.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);
            OkHttpClient client = okHttpClientBuilder.build();
            // This assigns the retrofit and restAPI fields inherited from the superclass,
            // rebuilding them on every fetch.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContext.BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(client).build();
            restAPI = retrofit.create(RestAPI.class);
            // The registration id defaults to "" when none is stored in the login preferences.
            Call<FavListRespPojo> professionalListResp = restAPI.getFavoritesService(loginPrefs.getString("regid", ""));
            professionalListResp.enqueue(new Callback<FavListRespPojo>() {
                @Override
                public void onResponse (Call<FavListRespPojo> call, Response<FavListRespPojo> response) {
                    // The 404, 503 and 408 alerts do not return early. Those responses then fall
                    // into the else branch and show the no-data view.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status404), "title", 1000);
                    } else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status503), "title", 1000);
                    } else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(), getResources().getString(R.string.status408), "title", 1000);
                    }
                    // isSuccessful is checked first, so body() is only read on a 2xx response. An
                    // empty list shows the no-data view.
                    if (response.isSuccessful() && response.body().getData().size() > 0) {
                        ll_datafount.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                        // Each successful fetch replaces the adapter with a new one built over the
                        // response list. Deletes then edit that list in place.
                        favoritesAdapter = new FavoritesAdapter(FavouriteActivity.this, response.body().getData());
                        favoritesAdapter.notifyDataSetChanged();
                        recyclerFavourites.setAdapter(favoritesAdapter);
                    } else {
                        ll_datafount.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }


                    progressDialog.dismiss();

                }

                @Override
                public void onFailure (Call<FavListRespPojo> call, Throwable t) {
                    Log.e("TAG", "Favorites service error" + t.getMessage());
                    progressDialog.dismiss();
                }
            });

        } catch (Exception e) {
            Log.v("TAG", ">>>>>" + e.getMessage());
            progressDialog.dismiss();
        }

    }
    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.help_img:
                hideKeyboard();
                // Resetting the adapter and item restarts the help pager at its first page every
                // time help is opened.
                viewPager.setAdapter(new HelpViewPager(this, images));
                viewPager.setCurrentItem(0);
                fl_overlay.setVisibility(View.VISIBLE);
                break;
            case R.id.notifFL:
                Intent intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.close_tutorial_txt:
                fl_overlay.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        // Back always returns to HomeScreenActivity with showBanner false and finishes this
        // screen.
        Intent in = new Intent(this, HomeScreenActivity.class);
        in.putExtra("showBanner", false);
        startActivity(in);
        finish();
    }
}
