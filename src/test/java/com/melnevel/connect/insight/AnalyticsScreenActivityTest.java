/*
 * Drives the analytics screen against the in-memory backend of the shared test base. Each test
 * seeds conversations, rewards, invites or users, or makes the backend fail, then builds the
 * activity with Robolectric and waits for figures to reach the month, quarter or year page. The
 * tests check the leaders, counts and topic list for each period. They also check that answers
 * arriving after their page is replaced leave the shown page alone, and that avatars start a
 * profile only when figures loaded.
 */
package com.melnevel.connect.insight;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.analytic.AnalyticsScreenActivity;
import com.melnevel.connect.analytic.QuarterFragment;
import com.melnevel.connect.analytic.YearFragment;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.rewardPointsInfo.RewardInfoActvity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticsScreenActivityTest extends InsightTest {

    @Test
    public void monthShowsTheLeadersCountsAndTopics() throws Exception {
        signInAnna();
        // Topic 1 gets one call and three recent chats and topic 2 two calls, so the month lists
        // topic 1 with 4 and topic 2 with 2.
        conversation("call", "1", "2", 2);
        conversation("call", "1", "2", 2);
        conversation("call", "3", "4", 1);
        conversation("chat", "4", "3", 1);
        conversation("chat", "4", "3", 1);
        conversation("chat", "2", "3", 1);
        // Dated 40 days back, this chat is outside the month but inside the quarter. That is why
        // user 3's chat count goes from 3 to 4 on the quarter tab and topic 5 joins its list with
        // 1.
        conversation("chat", "2", "3", 5).put("startTime", System.currentTimeMillis() - 40 * DAY);
        reward("2", "Add_Topic", 30, 0);
        reward("1", "Add_Topic", 15, 0);
        for (String email : new String[]{"grace.okafor@melnevel.com", "tom.fischer@melnevel.com"}) {
            ObjectNode invite = backend.store().newRow();
            invite.put("regId", "1").put("email", email).put("time", System.currentTimeMillis());
            backend.store().insert("invites", invite);
        }
        // Makes user 4 a registration of this month, giving the download count of 1 beside the 2
        // invites sent by user 1.
        backend.store().find("users", "regId", "4").put("registerDate", System.currentTimeMillis());

        final AnalyticsScreenActivity screen = Robolectric.buildActivity(AnalyticsScreenActivity.class).setup().get();
        final View month = screen.getSupportFragmentManager().findFragmentById(R.id.analytics_page).getView();
        waitFor(() -> text(month, R.id.receiver_name).length() > 0);
        assertEquals("Omar Haddad Calls: 2", text(month, R.id.receiver_name) + " " + text(month, R.id.mostcallReceivedCount));
        assertEquals("Anna Berg Calls: 2", text(month, R.id.callmade_name) + " " + text(month, R.id.mostcallMadeCount));
        // Chats count for their receiver here: user 3 receives two chats from user 4 and one from
        // user 2, giving 3. User 4 started two chats and leads the asking side with 2.
        assertEquals("Priya Nair Chats: 3", text(month, R.id.adviceGiven_name) + " " + text(month, R.id.adviceGivencallCount));
        assertEquals("Lucas Moreau Chats: 2", text(month, R.id.adviceAsk_name) + " " + text(month, R.id.adviceaskcallCount));
        assertEquals("Omar Haddad Rewards: 30", text(month, R.id.reward_name) + " " + text(month, R.id.rewardPointCount));
        assertEquals("2 1", text(month, R.id.invite_count) + " " + text(month, R.id.download_count));
        ListView topics = month.findViewById(R.id.topics_list);
        assertEquals(2, topics.getAdapter().getCount());
        assertEquals("Java 4, Safety 2", topic(topics, 0) + ", " + topic(topics, 1));

        // the quarter counts the chat of 40 days ago too
        ((TabLayout) screen.findViewById(R.id.tab_layout_analytics)).getTabAt(1).select();
        // Waits both for the quarter fragment to replace the month's and for its list to get an
        // adapter, since the month page's views can still be found until then.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.analytics_page) instanceof QuarterFragment
                && ((ListView) screen.findViewById(R.id.topics_list)).getAdapter() != null);
        topics = screen.findViewById(R.id.topics_list);
        assertEquals("Java 4, Safety 2, Welding 1", topic(topics, 0) + ", " + topic(topics, 1) + ", " + topic(topics, 2));
        View quarter = screen.getWindow().getDecorView();
        assertEquals("Priya Nair Chats: 4", text(quarter, R.id.adviceGiven_name) + " " + text(quarter, R.id.adviceGivencallCount));

        screen.findViewById(R.id.receiveimg1).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReferralProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("MEL1002", profile.getStringExtra("EXTRA_REFER_ID"));
        screen.findViewById(R.id.txt_reward_points).performClick();
        assertEquals(RewardInfoActvity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answersThatComeAfterTheirPageIsGoneChangeNothing() throws Exception {
        signInAnna();
        reward("2", "Add_Topic", 30, 0);
        conversation("call", "1", "2", 2);
        ActivityController<AnalyticsScreenActivity> controller = Robolectric.buildActivity(AnalyticsScreenActivity.class).setup();
        // Recreating right after setup leaves the first instance's request outstanding, so its
        // answer arrives for a page that no longer exists.
        controller.recreate(); // turning the device while the month's figures are asked for
        final AnalyticsScreenActivity screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout_analytics);
        tabs.getTabAt(1).select();
        screen.getSupportFragmentManager().executePendingTransactions();
        // Switching on before the quarter's answer comes means that answer also lands on a
        // replaced page; only the year page's own answer may change the views read below.
        tabs.getTabAt(2).select(); // the quarter's answer has not come yet
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.analytics_page) instanceof YearFragment
                && text(screen.getWindow().getDecorView(), R.id.reward_name).length() > 0);
        settle();
        assertEquals("Omar Haddad", text(screen.getWindow().getDecorView(), R.id.reward_name));
    }

    @Test
    public void anAvatarOpensNothingWhenTheFiguresDidNotLoad() throws Exception {
        signInAnna();
        // Every analytics call fails with status 500 and no body, so no leader is ever known.
        backend.on("analyticsService", call -> new backend.BackendServer.Reply(500, null));
        final AnalyticsScreenActivity screen = Robolectric.buildActivity(AnalyticsScreenActivity.class).setup().get();
        // The progress dialog closes once the failed call is handled; the avatar clicks must come
        // after that.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int id : new int[]{R.id.receiveimg1, R.id.callsmadeimg2, R.id.adviceGivenimg3, R.id.adviceAskimg4, R.id.rewardNameimg2}) {
            screen.findViewById(id).performClick();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static String topic(ListView list, int position) {
        // Asks the adapter for a fresh row view, with no recycled view, so a row can be read
        // without scrolling; returns name and count joined by a space.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.topicName) + " " + text(row, R.id.topicCount);
    }
}
