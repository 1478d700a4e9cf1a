/*
 * Robolectric tests of the home screen's search box; each starts from home("1"), which signs the
 * user in and waits for his languages to be stored. Setting the search text starts lookups that
 * finish later, so each test waits on an adapter or a visibility change before reading topics,
 * experts or bots through rows() and row(). The tests then follow taps from the results to the
 * experts screen or an expert's profile, and check the toasts of the search button when no topic
 * has been chosen.
 */
package com.melnevel.connect.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The search on the home screen: topics, experts and bots as the user types. */
public class HomeSearchTest extends SearchTest {

    @Test
    public void typingATopicShowsItsExpertsAndBotsAndTheTopicOpensItsExperts() throws Exception {
        HomeScreenActivity home = home("1");
        // A partial topic name fills the topics, the experts and the bots lists at once.
        home.<TextView>findViewById(R.id.input_search).setText("Jav");
        final RecyclerView experts = home.findViewById(R.id.sme_profile_search);
        waitFor(() -> experts.getAdapter() != null);
        // the signed-in expert of the topic is left out
        assertEquals("Priya Nair", rows(experts, R.id.tv_user_name));
        assertEquals("Java Bot", rows(home.<RecyclerView>findViewById(R.id.rvChatbot), R.id.tvChatBot));

        // pickTopic() retypes the text, taps the matching row and returns the intent, whose extras
        // carry the topic name and its id as strings.
        Intent next = pickTopic(home, "Jav", "Java");
        assertEquals("Java", next.getStringExtra("SEARCH_TOPIC_VALUE"));
        assertEquals("1", next.getStringExtra("SEARCH_TOPIC_ID_VALUE"));
    }

    @Test
    public void anExpertFoundByNameOpensHisProfile() throws Exception {
        HomeScreenActivity home = home("1");
        // A person's name finds experts but no topic, so the topic section is hidden.
        home.<TextView>findViewById(R.id.input_search).setText("Lucas");
        final RecyclerView experts = home.findViewById(R.id.sme_profile_search);
        waitFor(() -> experts.getAdapter() != null);
        assertEquals(View.GONE, home.findViewById(R.id.ll_topic).getVisibility());

        row(experts, 0).findViewById(R.id.profile_ll).performClick();
        assertEquals("MEL1004", started(home, ReferralProfileActivity.class).getStringExtra("EXTRA_REFER_ID"));
    }

    @Test
    public void aSearchThatFindsNothingSaysSoAndTheSearchButtonAsksForATopic() throws Exception {
        final HomeScreenActivity home = home("1");
        // Text that matches nothing shows the no-result view and hides both the results and the
        // ongoing conversations.
        home.<TextView>findViewById(R.id.input_search).setText("Zq");
        waitFor(() -> home.findViewById(R.id.no_sme_topic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ll_search_results_data).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.on_going_con_layout).getVisibility());

        // With a search typed but no topic picked, the search button only toasts; after back
        // brings the ongoing conversations back, it asks for a keyword instead.
        home.findViewById(R.id.search_img).performClick();
        assertEquals("Please select topic", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.on_going_con_layout).getVisibility());
        home.findViewById(R.id.search_img).performClick();
        assertEquals(home.getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());
    }
}
