package com.melnevel.connect.engagement;

import android.support.v4.app.Fragment;

/**
 * Opened from the zone card of the engagement screen: three ZoneFragment pages (month, quarter,
 * year).
 */
public class ZoneEngagementScreen extends PeriodTabsScreen {

    @Override
    protected Fragment newPage(int period) {
        return ZoneFragment.newInstance(period);
    }
}
