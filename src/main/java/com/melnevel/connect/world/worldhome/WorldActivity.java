package com.melnevel.connect.world.worldhome;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.slider.Slider;
import com.melnevel.connect.superclasses.SuperCompatActivity;
import com.melnevel.connect.utils.ApplicationContext;

/**
 * Home screen of the world section. It shows four tabs in a pager and a notification icon that is
 * checked again every second.
 */
public class WorldActivity extends SuperCompatActivity implements View.OnClickListener {
   WorldViewPagerAdapter viewPagerAdapter;
   TabLayout tl_community;
   ViewPager community_pager;
    private CoordinatorLayout linearLayoutContentFrame;
    private ActionBarDrawerToggle mDrawerToggle;
    private FrameLayout notifFL;
    private Toolbar toolbar;
    private TextView notification_unread_count;
    private ImageView unreadMsg, readMsg,img_prf;
    private Thread background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world);
        // setStatusBarColor exists only from API 21, and the window paints the bar colour only
        // when this flag is set.
        if(Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        setBottomNavigationView(this, "world");

        unreadMsg = (ImageView) findViewById(R.id.unreadMSg);
        readMsg = (ImageView) findViewById(R.id.readMsg);
        notification_unread_count=(TextView) findViewById(R.id.notification_unread_count);
        img_prf=(ImageView) findViewById(R.id.img_prf);
        tl_community = (TabLayout) findViewById(R.id.tl_world);
        community_pager = (ViewPager) findViewById(R.id.world_pager);
        viewPagerAdapter = new WorldViewPagerAdapter(WorldActivity.this, getSupportFragmentManager());
        // One page on each side of the visible tab is kept created, so the neighbouring tab is not
        // rebuilt on a swipe.
        community_pager.setOffscreenPageLimit(1);
        community_pager.setAdapter(viewPagerAdapter);
        // This must come after setAdapter, because the tab titles are read from the adapter's
        // getPageTitle.
        tl_community.setupWithViewPager(community_pager);
        tl_community.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection sets the shared flag in utils.ApplicationContext. Nothing in
                // this class sets it back.
                ApplicationContext.tabSelected = true;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Reads the unread count once a second. Views may only be changed on the UI thread, so
        // each update is posted through runOnUiThread. The loop stops when the thread is
        // interrupted, and the exception then ends run without any action.
        background = new Thread() {
            public void run() {
                try {
                    // Refresh the notification icon every second
                    while (!isInterrupted()) {
                        Thread.sleep(1000);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            int unread =ApplicationContext.unReadNotificationCount;
                                // Only zero shows the plain icon. Any other value, negative
                                // included, shows the unread icon.
                                if (unread == 0) {
                                    ImageView v = (ImageView) findViewById(R.id.notification);
                                    v.setImageResource(R.drawable.nav_notification_60_54);
                                }
                                else {
                                    ImageView v = (ImageView) findViewById(R.id.notification);
                                    v.setImageResource(R.drawable.nav_notification_inread_60_54);
                                }
                            }
                        });
                    }

                } catch (InterruptedException e) {
                }
            }
        };

        background.start();


    }

private void getToggleAndSlider() {
    new Slider(this);
    linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
    notifFL = (FrameLayout) findViewById(R.id.notifFL);
    notifFL.setOnClickListener(this);
    this.toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
    setSupportActionBar(this.toolbar);
    // Both description strings are app_name. They serve only as accessibility labels for the
    // toggle.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
        @Override
        public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Hides the soft keyboard while the drawer opens.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            super.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // slideOffset runs from 0 to 1. The content moves by that fraction of the drawer width
            // and its height scales from 1.0 down to 0.9. At 0.5 with a 300px drawer it moves
            // 150px and scales to 0.95.
            float moveFactor = (float) (slideOffset * (float) linearmLeftDrawer.getWidth());
            float slideOffset1 = 1.0F - (1.0F - 0.9F) * slideOffset;
            // setTranslationX and setScaleY are available from API 11.
            if (Build.VERSION.SDK_INT >= 11) {
                linearLayoutContentFrame.setTranslationX(moveFactor);
                linearLayoutContentFrame.setScaleY(slideOffset1);
            }
        }
    };
    mDrawerLayout.setDrawerListener(mDrawerToggle);
    // Matches the toolbar indicator to whether the drawer is currently open or closed.
    mDrawerToggle.syncState();
}

    @Override
    protected void onResume() {
        super.onResume();
        // This is the ApplicationContext in superclasses, not the utils one imported above.
        // onResume and onPause both write the same value 1.
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 1;
    }

    @Override
    protected void onPause() {
        com.melnevel.connect.superclasses.ApplicationContext.selectedMenuItem = 1;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (background != null) background.interrupt();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // notifFL is the only view given this listener, and that happens only in
        // getToggleAndSlider.
        if (view.getId() == R.id.notifFL) {
            startActivity(new Intent(WorldActivity.this, NotificationActivity.class));
        }
    }
}
