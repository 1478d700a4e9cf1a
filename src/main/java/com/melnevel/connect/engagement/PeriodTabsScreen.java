package com.melnevel.connect.engagement;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melnevel.connect.R;
import com.melnevel.connect.superclasses.SuperCompatActivity;

/**
 * The frame of the screens that show one figure per period: back button, tabs and a
 * swipe-controllable pager with a month, a quarter and a year page.
 */
public abstract class PeriodTabsScreen extends SuperCompatActivity {
    private CustoScrollViewpager view_pager_analytics;

    /** the page of the period: 0 month, 1 quarter, 2 year */
    protected abstract Fragment newPage(int period);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_engagement_layout);
        allNotificationsServiceCount();
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // The title is the toolbar's own text view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        view_pager_analytics = (CustoScrollViewpager) findViewById(R.id.view_pager_analytics);
        final String[] titles = {getString(R.string.month), getString(R.string.quater), getString(R.string.year)};
        // The adapter has to be set before setupWithViewPager, because the tabs take their titles
        // from getPageTitle.
        view_pager_analytics.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return newPage(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout_analytics)).setupWithViewPager(view_pager_analytics);
    }

    /**
     * Turns pager swiping back on.
     */
    public void disableStartViewPager() {
        view_pager_analytics.setEnableSwipe(true);
    }

    /**
     * The toolbar's back arrow (android:onClick in the layout).
     */
    public void onBackClick(View view) {
        onBackPressed();
    }
}
