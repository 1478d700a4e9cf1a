package com.melnevel.connect.analytic;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melnevel.connect.R;
import com.melnevel.connect.superclasses.SuperCompatActivity;

/**
 * The analytics screen: the month, quarter and year figures (MonthFragment, QuarterFragment,
 * YearFragment) under tabs. Only the selected period's page exists at a time, because the pages
 * share one topic list (ApplicationContext.topicnameResponse).
 */
public class AnalyticsScreenActivity extends SuperCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics_screen);
        allNotificationsServiceCount();
        setSupportActionBar((Toolbar) findViewById(R.id.htab_toolbar));
        // The title is the toolbar's own text view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout_analytics);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab added is selected, which shows the month page.
        tabs.addTab(tabs.newTab().setText(R.string.month));
        tabs.addTab(tabs.newTab().setText(R.string.quater));
        tabs.addTab(tabs.newTab().setText(R.string.year));
    }

    /** the page of the period: 0 month, 1 quarter, 2 year */
    private void showPage(int period) {
        Fragment page = period == 0 ? new MonthFragment() : period == 1 ? new QuarterFragment() : new YearFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.analytics_page, page).commit();
    }

    /**
     * The toolbar's back arrow (android:onClick in the layout).
     */
    public void onBackClick(View view) {
        onBackPressed();
    }
}
