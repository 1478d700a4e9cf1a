package com.melnevel.connect.engagement;

import android.support.v4.app.Fragment;

/**
 * Opened from the growth chart of the engagement screen: three GrowthFragment pages (month,
 * quarter, year).
 */
public class GrowthEngagementScreen extends PeriodTabsScreen {

    @Override
    protected Fragment newPage(int period) {
        return GrowthFragment.newInstance(period);
    }
}
