/*
 * Opens the growth board of the engagement screen's month page and checks that it starts the
 * growth screen. That screen's chart counts conversations by the starter's zone and registrations
 * by zone.
 */
package com.melnevel.connect.insight;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.melnevel.connect.R;
import com.melnevel.connect.engagement.GrowthEngagementScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class GrowthEngagementScreenTest extends InsightTest {

    @Test
    public void growthChartOpensInteractionsAndRegistrationsPerZone() throws Exception {
        signInAnna();
        conversation("call", "1", "2", 2);
        conversation("chat", "3", "1", 2);
        conversation("chat", "3", "2", 1);
        backend.store().find("users", "regId", "2").put("registerDate", System.currentTimeMillis() - 2 * DAY);

        Intent next = drillDown(2, R.id.growth_view);
        assertEquals(GrowthEngagementScreen.class.getName(), next.getComponent().getClassName());

        GrowthEngagementScreen screen = Robolectric.buildActivity(GrowthEngagementScreen.class, next).setup().get();
        final HorizontalBarChart chart = item((RecyclerView) page(screen, 0).findViewById(R.id.recycler_view), 0).findViewById(R.id.horizontal_chart);
        // Waits until the chart holds one entry per zone.
        waitFor(() -> chart.getBarData().getDataSets().get(0).getEntries().size() == 4);
        // User 1 in NORTH starts one call and user 3 in EAST two chats, giving [1, 0, 2, 0]. User
        // 2 in SOUTH registered two days ago, giving the 1 in the second set.
        assertEquals("[1.0, 0.0, 2.0, 0.0] [0.0, 1.0, 0.0, 0.0]",
                EngagementScreenTest.values(chart, 0) + " " + EngagementScreenTest.values(chart, 1));
    }
}
