/*
 * Tests the engagement screen's pages, boards and links against the in-memory backend. Most tests
 * seed rewards, conversations and registrations and let the backend compute the figures. One
 * replaces the EngagementService answer with a hand-built payload to cover missing and null
 * fields. Each test first waits for the user's points text on the month page, or on the year page
 * after a tab switch, and reads board cards through the shared item and rows helpers.
 */
package com.melnevel.connect.insight;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.melnevel.connect.R;
import com.melnevel.connect.analytic.AnalyticsScreenActivity;
import com.melnevel.connect.engagement.EngagementScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EngagementScreenTest extends InsightTest {

    @Test
    public void monthPageShowsPointsBoardsTopicsActivityAndGrowth() throws Exception {
        signInAnna();
        reward("1", "Add_Topic", 15, 0);
        reward("2", "Add_Topic", 30, 0);
        // Users 1, 2 and 3 are in the NORTH, SOUTH and EAST zones, so these rewards make zone
        // totals of 15, 30 and 5.
        reward("3", "Registration", 5, 0);
        conversation("call", "1", "2", 2);
        conversation("chat", "1", "3", 2);
        conversation("chat", "2", "1", 1);
        backend.store().find("users", "regId", "4").put("registerDate", System.currentTimeMillis());

        EngagementScreen screen = Robolectric.buildActivity(EngagementScreen.class).setup().get();
        final View page = page(screen, 0);
        waitFor(() -> text(page, R.id.user_reward_points).length() > 0);
        // User 1 holds all 15 points of the home zone NORTH, hence 100% and a zone total of 15.
        assertEquals("15 pts(100%)", text(page, R.id.user_reward_points));
        assertEquals("15", text(page, R.id.user_zone_reward_points));
        assertEquals("(NORTH)", text(page, R.id.zone_short));
        PieChart pie = page.findViewById(R.id.pie_chart);
        assertEquals(15f, pie.getData().getDataSets().get(0).getEntries().get(1).getY(), 0f);
        assertEquals("[Anna Berg 15]", rows(page, R.id.highest_recycle_view, R.id.user_name, R.id.user_reward_points));
        // One call and two chats started this month, four users exist, and one of them registered
        // now.
        assertEquals("1 2 4 1", text(page, R.id.call_count) + " " + text(page, R.id.chat_count) + " "
                + text(page, R.id.total_reg_count) + " " + text(page, R.id.newly_reg_count));
        // Topic 2 has user 1's call and user 1's chat, topic 1 only user 2's chat, and neither has
        // posts.
        assertEquals("[Safety 2 0, Java 1 0]", rows(page, R.id.most_topics_recycle_view, R.id.topic_name, R.id.discussion_count, R.id.post_count));

        RecyclerView boards = page.findViewById(R.id.recycler_view);
        View zones = item(boards, 0);
        assertEquals("[SOUTH 30, NORTH 15, EAST 5]", rows(zones, R.id.zone_recycler_view, R.id.zone_short_name, R.id.zone_points));
        // The zone card ends with the home zone's own row: NORTH is second behind SOUTH.
        assertEquals("2 NORTH 15", text(zones, R.id.zone_rank_txt) + " " + text(zones, R.id.zone_short_name) + " " + text(zones, R.id.zone_points));
        View users = item(boards, 1);
        assertEquals("[Omar Haddad 30, Anna Berg 15, Priya Nair 5]", rows(users, R.id.user_recycler_view, R.id.user_name, R.id.user_points));
        assertEquals("2 Anna Berg 15", text(users, R.id.user_rank) + " " + text(users, R.id.user_name) + " " + text(users, R.id.user_points));
        HorizontalBarChart growth = item(boards, 2).findViewById(R.id.horizontal_chart);
        // Set 0 counts conversations by the starter's zone and set 1 new registrations, one bar
        // per zone in the order of users 1 to 4's zones. Two starts by user 1 and one by user 2
        // give [2, 1, 0, 0], and user 4's registration today gives the final 1.
        assertEquals("[2.0, 1.0, 0.0, 0.0] [0.0, 0.0, 0.0, 1.0]", values(growth, 0) + " " + values(growth, 1));
    }

    @Test
    public void boardsShowWhenTheUsersOwnFiguresAreMissing() throws Exception {
        signInAnna();
        final ObjectNode data = backend.store().newRow();
        data.putObject("userContributionToZone").put("userZoneRewardPoints", 40); // the user's own points are missing
        ArrayNode zones = data.putArray("zoneLeaderBoard");
        String[] zoneNames = {"SOUTH", "NORTH", "EAST"};
        for (int i = 0; i < 3; i++) {
            zones.addObject().put("ranking", i + 1).put("zoneShortForm", zoneNames[i]).put("rewardPoints", 40 - 10 * i);
        }
        data.putObject("userZoneDetails").put("ranking", 0).put("zoneShortForm", "NORTH");
        ArrayNode users = data.putArray("userLeaderBoard"); // and there are no userDetails
        String[] names = {"Omar Haddad", "Anna Berg", "Priya Nair"};
        for (int i = 0; i < 3; i++) {
            users.addObject().put("ranking", i + 1).put("regId", i + 2).put("name", names[i]).put("rewardPoints", 30 - 10 * i);
        }
        // The handler reads data each time it answers, so later edits to data shape the answer for
        // the next screen opened.
        backend.on("EngagementService", call -> new backend.BackendServer.Reply(200, backend.store().newRow().set("Data", data)));

        View page = open();
        // Only the part after "pts" is compared; with the user's own points absent the share reads
        // 0%.
        assertEquals("(0%)", text(page, R.id.user_reward_points).replaceAll(".*pts", ""));
        RecyclerView boards = page.findViewById(R.id.recycler_view);
        assertEquals("[SOUTH 40, NORTH 30, EAST 20]", rows(item(boards, 0), R.id.zone_recycler_view, R.id.zone_short_name, R.id.zone_points));
        assertEquals("[Omar Haddad 30, Anna Berg 20, Priya Nair 10]", rows(item(boards, 1), R.id.user_recycler_view, R.id.user_name, R.id.user_points));
        ((ObjectNode) zones.get(2)).putNull("zoneShortForm"); // a zone without its short form is listed unnamed
        // The rows helper adds a space only after a non-empty text, so an empty short name leaves
        // just "20".
        assertEquals("[SOUTH 40, NORTH 30, 20]", rows(item((RecyclerView) open().findViewById(R.id.recycler_view), 0), R.id.zone_recycler_view, R.id.zone_short_name, R.id.zone_points));

        data.with("userZoneDetails").putNull("ranking"); // a ranking that is missing hides the zone's card as 0 does
        // With the ranking null, the home zone's card is made invisible just as a ranking of 0
        // makes it.
        assertEquals(View.INVISIBLE, item((RecyclerView) open().findViewById(R.id.recycler_view), 0).findViewById(R.id.zone_linear_layout).getVisibility());
    }

    private static View open() throws Exception {
        // A new screen is built on each call, so the backend's current answer is fetched again.
        final View page = page(Robolectric.buildActivity(EngagementScreen.class).setup().get(), 0);
        waitFor(() -> text(page, R.id.user_reward_points).length() > 0);
        return page;
    }

    /** each tab asks for its own period: points older than a month count in the year only */
    @Test
    public void yearTabCountsOlderPoints() throws Exception {
        signInAnna();
        reward("1", "Add_Topic", 15, 0);
        // 40 days back is outside the month but inside the year; 400 days back is outside both, so
        // the year shows 15 + 20 = 35.
        reward("1", "Registration", 20, 40 * DAY);
        reward("1", "Registration", 50, 400 * DAY);
        EngagementScreen screen = Robolectric.buildActivity(EngagementScreen.class).setup().get();
        final View month = page(screen, 0);
        waitFor(() -> text(month, R.id.user_reward_points).length() > 0);
        assertEquals("15 pts(100%)", text(month, R.id.user_reward_points));

        ((TabLayout) screen.findViewById(R.id.tab_layout_analytics)).getTabAt(2).select();
        // The year page exists only after the tab is selected, so the page lookup sits inside the
        // wait.
        waitFor(() -> page(screen, 2) != null && text(page(screen, 2), R.id.user_reward_points).length() > 0);
        assertEquals("35 pts(100%)", text(page(screen, 2), R.id.user_reward_points));
    }

    @Test
    public void toolbarOpensTheAnalyticsWithItsFigures() throws Exception {
        signInAnna();
        conversation("call", "1", "2", 2);
        EngagementScreen screen = Robolectric.buildActivity(EngagementScreen.class).setup().get();
        // The toolbar text starts the analytics screen; built from that intent, its month page
        // shows the single call's receiver with 1.
        screen.findViewById(R.id.analytics_txt).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnalyticsScreenActivity.class.getName(), next.getComponent().getClassName());
        AnalyticsScreenActivity analytics = Robolectric.buildActivity(AnalyticsScreenActivity.class, next).setup().get();
        final View month = analytics.getSupportFragmentManager().findFragmentById(R.id.analytics_page).getView();
        waitFor(() -> text(month, R.id.receiver_name).length() > 0);
        assertEquals("Omar Haddad Calls: 1", text(month, R.id.receiver_name) + " " + text(month, R.id.mostcallReceivedCount));
    }

    static String values(HorizontalBarChart chart, int set) {
        // Collects the y value of each bar entry of the chosen data set, in entry order, for
        // comparison as a list string.
        List<Float> values = new ArrayList<>();
        for (BarEntry e : chart.getBarData().getDataSets().get(set).getEntries()) {
            values.add(e.getY());
        }
        return values.toString();
    }
}
