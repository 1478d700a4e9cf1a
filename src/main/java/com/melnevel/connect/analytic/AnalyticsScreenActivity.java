package com.melnevel.connect.analytic;

import android.support.v4.app.Fragment;

import com.melnevel.connect.engagement.PeriodTabsScreen;

/**
 * The analytics screen: the month, quarter and year figures (MonthFragment, QuarterFragment,
 * YearFragment) as tabs over a pager.
 */
public class AnalyticsScreenActivity extends PeriodTabsScreen {

    @Override
    protected Fragment newPage(int period) {
        return period == 0 ? new MonthFragment() : period == 1 ? new QuarterFragment() : new YearFragment();
    }
}
