/*
 * Activity that hosts three swipeable pages built by UserFragment.newInstance with positions 0, 1
 * and 2, titled month, quarter and year, with a TabLayout linked to the pager. Selecting a tab
 * moves the pager to that page. Two public methods turn swiping of the custom pager off or on.
 */
package com.melnevel.connect.engagement;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.melnevel.connect.R;
import com.melnevel.connect.superclasses.SuperCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class UserEngagementScreen extends SuperCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TabLayout tab_layout_analytics;
    private CustoScrollViewpager view_pager_analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_engagement_layout);
        // From Lollipop on, the window must draw the system bar backgrounds for the status bar
        // color below to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        initialize();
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
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * The adapter is attached before the tabs are linked, so setupWithViewPager can create one tab
     * per page from getPageTitle.
     */
    private void initialize() {
        allNotificationsServiceCount();
        toolbar = (Toolbar)findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        view_pager_analytics = (CustoScrollViewpager)findViewById(R.id.view_pager_analytics);
        setupViewPager(view_pager_analytics);
        tab_layout_analytics = (TabLayout)findViewById(R.id.tab_layout_analytics);
        tab_layout_analytics.setupWithViewPager(view_pager_analytics);
        // The listener moves the pager to the tapped tab itself and logs the tab index.
        tab_layout_analytics.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager_analytics.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        Log.e("TAG", "TAB1");
                        break;
                    case 1:
                        Log.e("TAG", "TAB2");
                        break;
                    case 2:
                        Log.e("TAG", "TAB3");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Passes false to setEnableSwipe, turning swiping off.
     */
    public void disableEndViewPager(){
        view_pager_analytics.setEnableSwipe(false);
    }
    /**
     * Passes true to setEnableSwipe, turning swiping back on.
     */
    public void disableStartViewPager(){
        view_pager_analytics.setEnableSwipe(true);
    }
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(UserFragment.newInstance(0), getResources().getString(R.string.month));
        adapter.addFrag(UserFragment.newInstance(1), getResources().getString(R.string.quater));
        adapter.addFrag(UserFragment.newInstance(2), getResources().getString(R.string.year));
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps ready-made fragments and titles in two parallel lists that addFrag fills together, so
     * index i in both lists is page i.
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
    @Override
    public void onClick(View view) {

    }
    /**
     * Takes a View so it fits the click-handler signature, and simply delegates to onBackPressed.
     */
    public void onBackClick(View view){
        onBackPressed();
    }
}
