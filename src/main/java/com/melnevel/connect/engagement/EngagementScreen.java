package com.melnevel.connect.engagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melnevel.connect.R;
import com.melnevel.connect.analytic.AnalyticsScreenActivity;
import com.melnevel.connect.slider.Slider;
import com.melnevel.connect.superclasses.ApplicationContext;
import com.melnevel.connect.superclasses.SuperCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The engagement screen of the bottom bar and the side menu's analytics row: three
 * MonthQuarterYearFragment pages (month, quarter, year) in a swipe-controllable pager with
 * matching tabs. Its pages open the zone, user and growth screens; the toolbar opens the analytics
 * screen.
 */
public class EngagementScreen extends SuperCompatActivity {
    private Toolbar toolbar;
    private TabLayout tab_layout_analytics;
    private CustoScrollViewpager view_pager_analytics;
    private CoordinatorLayout linearLayoutContentFrame;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engagement_screen);
        setupdrawerLayout();
        setBottomNavigationView(this, "engagement");
        initialize();
    }

    private void initialize() {
        allNotificationsServiceCount();
        getToggleAndSlider();
        view_pager_analytics = (CustoScrollViewpager) findViewById(R.id.view_pager_analytics);
        // The adapter has to be set before setupWithViewPager, because the tabs take their titles
        // from getPageTitle.
        setupViewPager(view_pager_analytics);
        tab_layout_analytics = (TabLayout) findViewById(R.id.tab_layout_analytics);
        tab_layout_analytics.setupWithViewPager(view_pager_analytics);
        findViewById(R.id.analytics_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EngagementScreen.this, AnalyticsScreenActivity.class));
            }
        });
    }

    /**
     * The side menu: its rows, the toolbar button that opens it, and the content sliding aside
     * while it opens.
     */
    private void getToggleAndSlider() {
        new Slider(this);
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // The title is the toolbar's own text view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                hideKeyboard();
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content moves by the visible part of the drawer and shrinks to 90% height.
                linearLayoutContentFrame.setTranslationX(linearmLeftDrawer.getWidth() * slideOffset);
                linearLayoutContentFrame.setScaleY(1.0f - (1.0f - 0.9f) * slideOffset);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Turns pager swiping off, so a horizontal list in a page can scroll.
     */
    public void disableEndViewPager() {
        view_pager_analytics.setEnableSwipe(false);
    }

    /**
     * Turns pager swiping back on.
     */
    public void disableStartViewPager() {
        view_pager_analytics.setEnableSwipe(true);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The index passed to each fragment equals its page position: 0 month, 1 quarter, 2 year.
        adapter.addFrag(MonthQuarterYearFragment.newInstance(0), getResources().getString(R.string.month));
        adapter.addFrag(MonthQuarterYearFragment.newInstance(1), getResources().getString(R.string.quater));
        adapter.addFrag(MonthQuarterYearFragment.newInstance(2), getResources().getString(R.string.year));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // The analytics row of the side menu (see SliderBaseAdapter) is the selected one.
        ApplicationContext.selectedMenuItem = 7;
        super.onResume();
    }

    @Override
    protected void onPause() {
        ApplicationContext.selectedMenuItem = 7;
        super.onPause();
    }

    /**
     * Pages and titles are kept in two parallel lists that addFrag keeps the same length.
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

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
