/*
 * Full-screen walkthrough activity that loads its pages from the server and leads to the login
 * screen. onCreate sets up the window, builds a Retrofit client and, when online, requests the
 * walkthrough data for the saved language. The async callback installs a WalkThroughAdapter, shows
 * the page indicator only for more than one page, and then calls addListener, which needs
 * indicator to be assigned first. While the user scrolls, the label of the single text button
 * switches between SKIP and GET STARTED, and any tap on it opens LoginActivity.
 */
package com.melnevel.connect.walkthrough;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.dialogs.DialogClass;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.MyCustomProgressDialog;
import com.melnevel.connect.utils.RestAPI;
import com.melnevel.connect.viewpagerindicator.CirclePageIndicator;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class WalkThroughScreen extends SuperCompatActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private TextView introductoryTextId;
    private ProgressDialog pg_dialog;
    private CirclePageIndicator indicator;
    private Retrofit retrofit;
    private RestAPI restAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before any content view is set, which is why the window
        // setup here runs before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_walk);
        // setStatusBarColor and the system-bar flag exist only from API 21, so older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        mViewPager = (ViewPager) findViewById(R.id.introductory_viewpager_id);

        introductoryTextId = (TextView) findViewById(R.id.introductory_text_id);
        introductoryTextId.setOnClickListener(this);

        // Timeouts: 1 minute to connect, 30 seconds between reads and 15 seconds between writes.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // Jackson turns the JSON at ApplicationContext.BASE_URL into WalkThroughResponsePayLoad
        // objects.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();

        restAPI = retrofit.create(RestAPI.class);

        // Without a connection only an alert is shown and no request is made, so the pager stays
        // without an adapter and the indicator is never assigned.
        if (checkInternet()){
            walkThroughResponse();
        }else {
            DialogClass.createDAlertDialog(this,getResources().getString(R.string.no_network),"alt",0);
        }

    }
    public void addListener() {

        // indicator is assigned only inside the success branch of walkThroughResponse, so this
        // method must not run before that point.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

                // For onPageScrolled, pos is the leftmost visible page. On the last page the label
                // becomes "GET STARTED".
                if(pos == mViewPager.getAdapter().getCount() - 1) {
                    introductoryTextId.setText("GET STARTED");
                } else {
                    introductoryTextId.setText("SKIP");
                }
            }

            @Override
            public void onPageSelected(int pos) {
            }
        });
    }
    private void walkThroughResponse() {
        try {
            pg_dialog = MyCustomProgressDialog.ctor(this);
            pg_dialog.show();
            // prefsLangData comes from the superclass, and "1" is used when no languageId has been
            // saved.
            String languageId=prefsLangData.getString("languageId","1");
            Call<WalkThroughResponsePayLoad> call=restAPI.getWalkThroughDts(languageId);
            call.enqueue(new Callback<WalkThroughResponsePayLoad>() {
                @Override
                public void onResponse(Call<WalkThroughResponsePayLoad> call, Response<WalkThroughResponsePayLoad> response) {
                    // These alerts cover 404, 503 and 408 only. Those codes are not successful, so
                    // the isSuccessful branch below is skipped and only the dialog appears.
                    if (response.code() == 404) {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status404),"title",1000);
                    }else if (response.code() == 503) {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status503),"title",1000);
                    }else if (response.code() == 408) {
                        DialogClass.createDAlertDialog(getApplicationContext(),getResources().getString(R.string.status408),"title",1000);
                    }
                    if(response.isSuccessful()){
                        final WalkThroughResponsePayLoad payLoad= response.body();
                        Log.v("Tag==>",""+payLoad.getStatusCode().equalsIgnoreCase("200"));
                        // Even after an HTTP success, the pages are used only when the body's own
                        // status code string equals "200", ignoring case.
                        if (payLoad.getStatusCode().equalsIgnoreCase("200")) {
                            mViewPager.setAdapter(new WalkThroughAdapter(getApplicationContext(),payLoad.getArrayList()));
                            indicator = (CirclePageIndicator) findViewById(R.id.indicator);
                            // With one page or none, the indicator is hidden and never bound to
                            // the pager.
                            if (payLoad.getArrayList().size()>1) {
                                indicator.setViewPager(mViewPager);
                                indicator.setVisibility(View.VISIBLE);
                            }else {
                                indicator.setVisibility(View.GONE);
                            }
                            addListener();
                        }
                    }
                    // The progress dialog is dismissed after every response, whatever its code,
                    // and also in onFailure.
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }

                @Override
                public void onFailure(Call<WalkThroughResponsePayLoad> call, Throwable t) {
                    if (pg_dialog != null)
                        pg_dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // This catch only covers errors thrown while creating the dialog or enqueueing the
            // call. The callbacks run later and are outside it.
            Log.v("TAG", "error>>" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // The click listener is registered on introductoryTextId, so a tap goes to login whether
        // the label says SKIP or GET STARTED, and finish drops this screen from the back stack.
        startActivity(new Intent(WalkThroughScreen.this, LoginActivity.class));
        finish();
    }

}
